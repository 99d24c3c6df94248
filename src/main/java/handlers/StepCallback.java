package handlers;

/** Told which row of a StepperAdapter was tapped: a numbered row, or the "-" or "+" row after them. */
public interface StepCallback {
    /** [position] is the tapped row; baseCount is the "-" row and baseCount + 1 the "+" row. */
    void onStep(int position);
}
