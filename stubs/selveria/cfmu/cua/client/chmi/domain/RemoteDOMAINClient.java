package selveria.cfmu.cua.client.chmi.domain;

import java.io.IOException;
import selveria.cfmu.cua.RemoteCUAException;

/**
 * Stand-in for the air-traffic host's client of the CUA server: only the members the map plug-in calls.
 */
public interface RemoteDOMAINClient {

    CfgQuery getCfgQuery() throws RemoteCUAException;

    MapService getMapService() throws RemoteCUAException;

    EnvAirblockService getEnvAirblockService() throws RemoteCUAException;

    byte[] getWebResource(String aPath) throws IOException;
}
