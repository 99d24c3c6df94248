package checks;

/** The same checks as runtime.Preconditions, under the name some files call them by. */
public final class NullChecks extends runtime.Preconditions {
}
