/*
 * Runnable that calls back into a MyImagesFragment, with the int passed at construction choosing
 * the call: onLoadComplete or applySearchFilter.
 */
package app.ui.handlers;

import com.pellania.addtexttophoto.fragments.MyImagesFragment;

import runtime.Preconditions;

public final class MyImagesRunnable implements Runnable {
    public final int mode;
    public final MyImagesFragment this$0;

    public MyImagesRunnable(MyImagesFragment myImagesFragment, int mode) {
        this.mode = mode;
        this.this$0 = myImagesFragment;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        MyImagesFragment myImagesFragment = this.this$0;
        // Only 0 selects onLoadComplete; any other value, negative ones included, runs
        // applySearchFilter.
        switch (currentMode) {
            case 0: {
                int selectionNone = MyImagesFragment.SELECTION_NONE;
                Preconditions.checkNotNullParameter("this$0", myImagesFragment);
                myImagesFragment.onLoadComplete();
                return;
            }
            default: {
                int selectionNone = MyImagesFragment.SELECTION_NONE;
                Preconditions.checkNotNullParameter("this$0", myImagesFragment);
                myImagesFragment.applySearchFilter();
                return;
            }
        }
    }
}
