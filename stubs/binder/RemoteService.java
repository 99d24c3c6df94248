// Stand-in: the Google Play services binder interface that RemoteServiceProxy (GMS BaseProxy-style
// source) implements. Play services is not served; R8 had left the interface no members, so none here.
package binder;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
