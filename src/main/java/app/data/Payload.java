package app.data;

/** The input of CoroutineUtils.process: a subclass says what it carries. */
public class Payload {
}
