package com.pellania.framework.interfaces;

/**
 * Touch input of the canvas screens: TouchEventsHandler buffers these events and the screens poll
 * them.
 */
public interface Input {

    /**
     * type is 0 for a press, 1 for a release and 2 for a drag; pointer is the pointer id and x, y
     * are view pixels.
     */
    class TouchEvent {
        public int type;
        public int x, y;
        public int pointer;
    }
}
