package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.process.DataRelease;

/**
 * Stand-in for the air-traffic host's map data service of the CUA server: only the members the map plug-in calls.
 */
public interface MapService {

    MethodResult<byte[]> mapQuery(DataRelease aRelease, Object aTypes, Period aPeriod, DateTime aLastUpdate,
                                  double[][] aBounds, RemoteClientContext aContext) throws RemoteCUAException;

    MethodResult<byte[]> mapGlobalQuery(DataRelease aRelease, String aPreviousDataRelease, String aCurrentDataRelease,
                                        Object aTypes, Period aPeriod, DateTime aLastUpdate, double[][] aBounds,
                                        RemoteClientContext aContext) throws RemoteCUAException;

    MethodResult<Boolean> exportMapCache(String aPath, DataRelease aRelease, String aPreviousDataRelease,
                                         String aCurrentDataRelease, Object aTypes, Period aPeriod, DateTime aLastUpdate,
                                         double[][] aBounds, RemoteClientContext aContext) throws RemoteCUAException;

    MethodResult<byte[]> retrieveAD(DataRelease aRelease, String[] aUids, Period aPeriod, RemoteClientContext aContext)
            throws RemoteCUAException;

    MethodResult<byte[]> retrieveAB(DataRelease aRelease, String[] aUids, Period aPeriod, RemoteClientContext aContext)
            throws RemoteCUAException;

    MethodResult<byte[]> retrieveAS(DataRelease aRelease, String[] aUids, Period aPeriod, RemoteClientContext aContext)
            throws RemoteCUAException;

    MethodResult<byte[]> retrievePT(DataRelease aRelease, String[] aUids, Period aPeriod, RemoteClientContext aContext)
            throws RemoteCUAException;

    MethodResult<byte[]> retrieveRS(DataRelease aRelease, String[] aUids, Period aPeriod, RemoteClientContext aContext)
            throws RemoteCUAException;

    MethodResult<byte[]> retrieveRT(DataRelease aRelease, String[] aUids, Period aPeriod, RemoteClientContext aContext)
            throws RemoteCUAException;

    MethodResult<byte[]> retrieveAZ(DataRelease aRelease, String[] aUids, Period aPeriod, RemoteClientContext aContext)
            throws RemoteCUAException;
}
