/*
 * Checked exception whose cause is kept only in its own field for getReason, so the standard
 * getCause returns null.
 */
package selveria.cfmu.util;

public class OperationVetoException extends Exception {

    public OperationVetoException(String message) {
        super(message);
    }
    
    public OperationVetoException(String message, Throwable reason) {
        this(message);
        this.reason = reason;
    }

    public Throwable getReason() {
        return reason;
    }

    Throwable reason;
    
	private static final long serialVersionUID = 1L;

}
