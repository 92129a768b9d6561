/*
 * Wraps a failure either as a message or as the underlying cause, which stays reachable through
 * getCause.
 */
package selveria.cfmu.map.service;

/**
 * Thrown when a map service provider cannot be created or used.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String aMessage) {
        super(aMessage);
    }

    public ServiceException(Throwable aCause) {
        super(aCause);
    }
}
