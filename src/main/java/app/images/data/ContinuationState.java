/*
 * Holds the suspended state of MainActivity.loadAndShowProject, whose fields keep its locals
 * across a suspension. On resume, invokeSuspend stores the value in result and reenters
 * loadAndShowProject with null arguments and this object as the continuation.
 */
package app.images.data;

import com.pellania.addtexttophoto.MainActivity;

public final class ContinuationState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public MainActivity currentActivity;
    public MediaItem item;
    public kotlin.jvm.internal.Ref.IntRef resultUri;
    public Object result;
    public int suspendInput;
    public final MainActivity activity;

    public ContinuationState(MainActivity mainActivity, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the continuation as being resumed
        this.suspendInput |= Integer.MIN_VALUE;
        return this.activity.loadAndShowProject(null, null, this);
    }
}
