package app.ui.handlers;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import app.images.data.BitmapCache;
import app.images.data.EditorViewModel;
import app.images.data.RefreshDataCoroutine;

/**
 * Starts RefreshDataCoroutine for the activity's view model with false, then clears the fragment's
 * session. a() builds a new instance for each start, and l() returns Unit.
 */
public final class MainRefreshCoroutine extends k3.g_2 implements p3.p_2 {

  public final MainFragment fragment;

  public MainRefreshCoroutine(MainFragment fragment, i3.e_2 continuation) {
    super(continuation);
    this.fragment = fragment;
  }

  @Override
  public final i3.e_2 a(Object obj, i3.e_2 continuation) {
    MainFragment fragment = this.fragment;
    MainRefreshCoroutine coroutine = new MainRefreshCoroutine(fragment, continuation);
    return coroutine;
  }

  @Override
  public final Object h(Object obj, Object obj2) {
    MainRefreshCoroutine coroutine = (MainRefreshCoroutine) a((y3.s_2) obj, (i3.e_2) obj2);
    f3.i_2 unit = f3.i_2.a;
    coroutine.l(unit);
    return unit;
  }

  @Override
  public final Object l(Object obj) {
    a2.e_2.p(obj);
    MainFragment fragment = this.fragment;
    EditorViewModel vm = ((MainActivity) fragment.requireActivity()).getViewModel();
    BitmapCache defaultsInstance = EditorViewModel.defaults;
    E2.a_2.q(y3.I_2.q, null, new RefreshDataCoroutine(vm, false, null), 3);
    fragment.clearSession();
    return f3.i_2.a;
  }
}
