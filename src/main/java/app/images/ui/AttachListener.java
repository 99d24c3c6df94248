package app.images.ui;

import s0.U_2;
import s0.e_2;

/**
 * Each adapter passes its own position value, from 0 to 3.
 */
public final class AttachListener implements e_2 {
    public final int position;
    public final U_2 owner;

    public AttachListener(U_2 owner, int position) {
        this.position = position;
        this.owner = owner;
    }
}
