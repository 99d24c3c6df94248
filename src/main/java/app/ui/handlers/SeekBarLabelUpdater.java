/*
 * Applies one seek bar's progress to a shape's glow or shadow settings and mirrors the value in
 * the matching label. The slider id decides the field: horizontal offset, blur passes, radius, or,
 * for any other id, vertical offset. It is invoked once per shape with the progress captured at
 * construction.
 */
package app.ui.handlers;

import android.widget.SeekBar;
import app.binding.FragmentBinding;
import runtime.Preconditions;
import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.fragments.MainFragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.shape.Shape;
import kotlin.Unit;

public final class SeekBarLabelUpdater extends Lambda implements Function1 {
    public final SeekBar $seekBar;
    public final MainFragment this$0;
    public final int $progress;

    public SeekBarLabelUpdater(int i2, SeekBar seekBar, MainFragment mainFragment) {
        super(1);
        this.$seekBar = seekBar;
        this.this$0 = mainFragment;
        this.$progress = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        Shape path = (Shape) obj;
        Preconditions.checkNotNullParameter("path", path);
        int id = this.$seekBar.getId();
        final MainFragment mainFragment = this.this$0;
        int i2 = this.$progress;
        // The offsets are centred on a progress of 25. For example, 40 shows "15" and sets the
        // offset to 0.15, while 0 gives -0.25.
        if (id == R.id.glowXSlider) {
            FragmentBinding fragmentBinding = mainFragment.binding;
            Preconditions.checkNotNull(fragmentBinding);
            fragmentBinding.shadowDxLabel.setText(String.valueOf(i2 - 25));
            path.shadowDx = (i2 - 25) / 100.0f;
        } else if (id == 2131296585) {
            FragmentBinding fragmentBinding2 = mainFragment.binding;
            Preconditions.checkNotNull(fragmentBinding2);
            fragmentBinding2.shadowAlphaLabel.setText(String.valueOf(i2));
            // The strength is the number of blur passes, the raw progress value.
            path.blurPasses = i2;
        } else if (id == R.id.glowWidthSlider) {
            FragmentBinding fragmentBinding3 = mainFragment.binding;
            Preconditions.checkNotNull(fragmentBinding3);
            fragmentBinding3.shadowRadiusLabel.setText(String.valueOf(i2));
            // The radius divides the progress by 300, so a progress of 30 becomes 0.1, while the
            // label shows the raw 30.
            path.shadowRadius = (i2 / 3.0f) / 100.0f;
        } else {
            // Any id not matched above lands here, so the vertical offset is the default target
            // and follows the same centring on 25 as the horizontal one.
            FragmentBinding fragmentBinding4 = mainFragment.binding;
            Preconditions.checkNotNull(fragmentBinding4);
            fragmentBinding4.shadowDyLabel.setText(String.valueOf(i2 - 25));
            path.shadowDy = (i2 - 25) / 100.0f;
        }
        return Unit.INSTANCE;
    }
}
