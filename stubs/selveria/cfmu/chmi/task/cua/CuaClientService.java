package selveria.cfmu.chmi.task.cua;

import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.client.chmi.domain.RemoteDOMAINClient;

/**
 * Stand-in for the air-traffic host's connection to the CUA server (no server is rebuilt: connecting fails): only the members the map plug-in calls.
 */
public abstract class CuaClientService implements RemoteDOMAINClient {

    /**
     * Connects to the CUA server. This stand-in has no server to reach: it always fails with a
     * RemoteCUAException, which the callers report and get past.
     */
    public static CuaClientService connect() throws RemoteCUAException {
        throw new RemoteCUAException("No CUA server is available");
    }

    public static RemoteClientContext createDefaultClientContext(String aContext) {
        return new RemoteClientContext(aContext);
    }
}
