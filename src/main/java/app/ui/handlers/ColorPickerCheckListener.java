/*
 * Radio group listener for the editor fragment. It sets the active style's type from the checked
 * button and redraws the render view, but only while the color picker container is visible.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.RadioGroup;

import app.binding.FragmentBinding;
import com.pellania.addtexttophoto.fragments.MainFragment;

public final class ColorPickerCheckListener implements RadioGroup.OnCheckedChangeListener {

  public final MainFragment fragment;

  public ColorPickerCheckListener(MainFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    int none = MainFragment.NONE;
    MainFragment fragment = this.fragment;
    E2.a_2.h("this$0", fragment);
    FragmentBinding binding = fragment.binding;
    E2.a_2.e(binding);
    View colorPickerContainer = binding.colorPickerContainer;
    E2.a_2.g("colorPickerContainer", colorPickerContainer);
    // 0 is View.VISIBLE. A check change while the picker is hidden or gone is ignored, with no
    // type change and no redraw.
    if (colorPickerContainer.getVisibility() == 0) {
      switch (checkedId) {
        case 2131296809:
          fragment.getActiveStyle().setType(1);
          break;
        case 2131296810:
          fragment.getActiveStyle().setType(2);
          break;
        case 2131296811:
          fragment.getActiveStyle().setType(3);
          break;
        // Any other checked id, including -1 when the group is cleared, keeps the current type but
        // still redraws.
        default:
          break;
      }
      fragment.getRenderView().invalidate();
    }
  }
}
