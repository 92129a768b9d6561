package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.env.ab.AirblockPoint;
import selveria.cfmu.cua.domain.env.process.DataRelease;

/**
 * Stand-in for the air-traffic host's airblock service of the CUA server: only the members the map plug-in calls.
 */
public interface EnvAirblockService {

    MethodResult<String> getProposedCrisisBid(DataRelease aRelease, RemoteClientContext aContext) throws RemoteCUAException;

    MethodResult<AirblockPoint[]> convertClockwise(AirblockPoint[] aPoints, RemoteClientContext aContext)
            throws RemoteCUAException;
}
