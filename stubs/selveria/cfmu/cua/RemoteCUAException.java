package selveria.cfmu.cua;

import java.io.IOException;

/**
 * Stand-in for the air-traffic host's failure of a call to the CUA server: only the members the map plug-in calls.
 */
public class RemoteCUAException extends IOException {

    private static final long serialVersionUID = 1L;

    public RemoteCUAException(String aMessage) {
        super(aMessage);
    }

    public RemoteCUAException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
