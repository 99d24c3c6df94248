/*
 * A coroutine body with no suspension point. create rebuilds this object with the same fragment
 * and name around a new continuation. invoke makes one and runs invokeSuspend at once, and
 * invokeSuspend does all its work in one pass. The message is shown before clearSession runs.
 */
package app.ui.handlers;

import android.content.Context;
import android.widget.Toast;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import app.images.data.AppUtilsKt;

/**
 * After "New" has saved the work under a name: shows Saved as "name" the way the other name
 * messages do, then the new work starts on a clear canvas.
 */
public final class MessageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final MainFragment fragment;
  public final String name;

  public MessageCoroutine(MainFragment fragment, String name, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.fragment = fragment;
    this.name = name;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new MessageCoroutine(fragment, name, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    MessageCoroutine coroutine = (MessageCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // A failed resume value is rethrown here, so then neither the toast nor clearSession happens.
    kotlin.ResultKt.throwOnFailure(obj);
    // requireActivity throws when the fragment is detached.
    Context mainActivity = (MainActivity) fragment.requireActivity();
    String string = fragment.getString(2131886464) + " \"" + name + "\"";
    Toast toast = Toast.makeText(mainActivity, string, Toast.LENGTH_SHORT);
    // 48 is Gravity.TOP: the toast sits at the top, offset down by 56 dp converted to pixels.
    toast.setGravity(48, 0, AppUtilsKt.dpToPx(mainActivity, 56));
    toast.show();
    fragment.clearSession();
    return kotlin.Unit.INSTANCE;
  }
}
