package app.images.data;

import com.pellania.addtexttophoto.MainActivity;

/**
 * Saves the editor session under MainActivity.lock, with adsPaused held true for the duration.
 */
public final class RefreshCanvasTask extends k3.g_2 implements p3.p_2 {
    public final MainActivity activity;

    public RefreshCanvasTask(MainActivity mainActivity, i3.e_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final i3.e_2 a(Object obj, i3.e_2 continuation) {
        return new RefreshCanvasTask(this.activity, continuation);
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        RefreshCanvasTask task = (RefreshCanvasTask) this.a((y3.s_2) obj, (i3.e_2) continuation);
        f3.i_2 unit = f3.i_2.a;
        task.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        a2.e_2.p(obj);
        // If saveSession throws, the exception is printed and adsPaused stays true, because the
        // reset is inside the try.
        try {
            this.activity.adsPaused = true;
            synchronized (MainActivity.lock) {
                this.activity.getViewModel().saveSession();
            }
            this.activity.adsPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f3.i_2.a;
    }
}
