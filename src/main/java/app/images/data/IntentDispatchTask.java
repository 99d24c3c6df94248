package app.images.data;

import android.content.Intent;

import com.pellania.addtexttophoto.MainActivity;

import app.ui.handlers.BaseFragment;

/**
 * Hands the intent to whichever fragment is current when the task runs. If there is none, the
 * intent is dropped.
 */
public final class IntentDispatchTask extends k3.g_2 implements p3.p_2 {
    public final MainActivity activity;
    public final Intent intent;

    public IntentDispatchTask(MainActivity mainActivity, Intent intent, i3.e_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
        this.intent = intent;
    }

    @Override
    public final i3.e_2 a(Object obj, i3.e_2 continuation) {
        return new IntentDispatchTask(activity, intent, continuation);
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        IntentDispatchTask task = (IntentDispatchTask) this.a((y3.s_2) obj, (i3.e_2) continuation);
        f3.i_2 unit = f3.i_2.a;
        task.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        a2.e_2.p(obj);
        BaseFragment baseFragment = this.activity.currentFragment;
        if (baseFragment != null) {
            baseFragment.onIntentReceived(this.intent);
        }
        return f3.i_2.a;
    }
}
