package selveria.cfmu.cua.client;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's client context sent with each call to the CUA server: only the members the map plug-in calls.
 */
public class RemoteClientContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String context;

    /** Tells the server in which context (e.g. "Map.Query") a call is made. */
    public RemoteClientContext(String aContext) {
        context = aContext;
    }

    public String getContext() {
        return context;
    }

    @Override
    public String toString() {
        return context;
    }
}
