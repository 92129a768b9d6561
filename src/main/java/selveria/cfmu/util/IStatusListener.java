package selveria.cfmu.util;

/**
 * Listens for status information about an operation
 */
public interface IStatusListener {
    
    /**
     * Called for each status update of an observed operation.
     */
    void statusChanged(StatusEvent aEvent);
}
