/*
 * Coroutine body that MainFragmentAction2 kind 1 starts once the fragment is started. It takes the
 * view model from the hosting MainActivity and hands refreshDataCoroutine, for that view model
 * with false, to E2.a_2.q on GlobalScope. It then clears the fragment's session.
 */
package app.ui.handlers;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import app.images.data.BitmapCache;
import app.images.data.EditorViewModel;
import app.images.data.RefreshDataCoroutineKt;

public final class MainRefreshCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final MainFragment fragment;

  public MainRefreshCoroutine(MainFragment fragment, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.fragment = fragment;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    MainFragment fragment = this.fragment;
    // create gives each start a fresh instance bound to the same fragment. The scope argument is
    // not kept.
    MainRefreshCoroutine coroutine = new MainRefreshCoroutine(fragment, continuation);
    return coroutine;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    MainRefreshCoroutine coroutine = (MainRefreshCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    // invoke runs the body at once with Unit as the result value. The body has no suspension
    // point, so it completes within this call.
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    kotlin.ResultKt.throwOnFailure(obj);
    MainFragment fragment = this.fragment;
    EditorViewModel vm = ((MainActivity) fragment.requireActivity()).getViewModel();
    BitmapCache defaultsInstance = EditorViewModel.defaults;
    E2.a_2.q(kotlinx.coroutines.GlobalScope.INSTANCE, null, (kotlin.jvm.functions.Function2) (scope, cont) -> RefreshDataCoroutineKt.refreshDataCoroutine(vm, false, (kotlin.coroutines.Continuation) cont), 3);
    fragment.clearSession();
    return kotlin.Unit.INSTANCE;
  }
}
