package selveria.cfmu.cua;

/**
 * Stand-in for the air-traffic host's failure of a call to the CUA server: only the members the map plug-in calls.
 * Unchecked: the plug-in's result unwrappers (handleMethodResult) declare none, and the plug-in catches it beside IOException.
 */
public class RemoteCUAException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RemoteCUAException(String aMessage) {
        super(aMessage);
    }

    public RemoteCUAException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
