package app.coroutine;

/**
 * Stand-in for the Play services (dynamite module loader) thread that CoroutineUtils creates: the
 * library is not on Maven Central. Like the original it only parks, so that its context class
 * loader can be read under its lock.
 */
final class DynamiteLoaderThread extends Thread {

    DynamiteLoaderThread(ThreadGroup group, String name) {
        super(group, name);
    }

    @Override
    public void run() {
        synchronized (this) {
            while (true) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
