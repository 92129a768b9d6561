package selveria.cfmu.frame.controller;

/**
 * Exception thrown when a business action cannot be performed.
 */
public class BusinessActionException
        extends Exception
{
    /** for serialization purposes */
    private static final long serialVersionUID = -1104719773325354998L;

    /** @see Exception#Exception(String) */
    public BusinessActionException(String message)
    {
        // Delegates with a null cause, so getCause returns null.
        this(message, null);
    }

    /** @see Exception#Exception(Throwable) */
    public BusinessActionException(Throwable cause)
    {
        // Copies the cause's message so getMessage shows it; a null cause gives a null message.
        this((cause != null) ? cause.getMessage() : null, cause);
    }

    /** @see Exception#Exception(String, Throwable) */
    public BusinessActionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
