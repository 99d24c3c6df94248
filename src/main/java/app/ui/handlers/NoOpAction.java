package app.ui.handlers;

import functions.DismissCallback;
import lambdas.LambdaBase;
import units.UnitValue;

/**
 * Callback that does nothing and returns UnitValue. Use the shared INSTANCE.
 */
public final class NoOpAction extends LambdaBase implements DismissCallback {
    public static final NoOpAction INSTANCE = new NoOpAction(0);

    @Override
    public final Object invoke() {
        return UnitValue.INSTANCE;
    }

    public NoOpAction(int i2) {
        super(i2);
    }
}
