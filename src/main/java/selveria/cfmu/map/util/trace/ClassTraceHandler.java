package selveria.cfmu.map.util.trace;

/**
 * This interface defines the methods that need to be implemented in order to be able to handle
 * debugging traces from any product. A user of this interface will not need to know which
 * implementation is used for debugging. Handlers are created by the
 * {@link ClassTraceHandlerFactory factory}.
 */
interface ClassTraceHandler {

    /**
     * @return the name of the class trace handler.
     */
    public String getName();

    /**
     * @return the type of the class trace handler.
     */
    public String getType();

    /**
     * Switches logging for this trace on or off.
     */
    public void setLogEnabled(boolean aLogEnabled);

    /**
     * @return whether logging is enabled for this trace
     */
    public boolean isLogEnabled();
}
