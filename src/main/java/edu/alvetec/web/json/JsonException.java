package edu.alvetec.web.json;

/**
 * Runtime exception class that can be thrown if an unexpected condition occurs while creating JSON.
 */
public class JsonException extends RuntimeException {

    /**
     * Fixed so serialized instances stay readable after compatible edits to this class; changing
     * it makes previously serialized exceptions fail to deserialize.
     */
    private static final long serialVersionUID = -8495975543552004541L;

    /**
     * No-arg constructor.
     */
    public JsonException() { }

    /**
     * Constructor that takes a {@code String} that represents a message describing what the issue is.
     *
     * @param s the exception message.
     */
    public JsonException(String s) {
        super(s);
    }

    /**
     * Constructor that takes a {@code Throwable} that represents the cause of the exception.
     *
     * @param throwable the cause.
     */
    public JsonException(Throwable throwable) {
        // The message becomes the cause's toString(), or null when the cause is null.
        super(throwable);
    }

    /**
     * Constructor that takes a {@code String} that represents a message describing what the issue is, and a
     * {@code Throwable} that represents the cause of the exception.
     *
     * @param s the exception message.
     * @param throwable the cause.
     */
    public JsonException(String s, Throwable throwable) {
        super(s, throwable);
    }

}
