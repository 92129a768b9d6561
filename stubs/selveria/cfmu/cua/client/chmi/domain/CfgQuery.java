package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;

/**
 * Stand-in for the air-traffic host's configuration-database service of the CUA server: only the members the map plug-in calls.
 */
public interface CfgQuery {

    MethodResult<String[]> getDbtUnitNames(RemoteClientContext aContext) throws RemoteCUAException;

    MethodResult<String[]> getDbtUnitColumns(String aTable, RemoteClientContext aContext) throws RemoteCUAException;

    MethodResult<String[][]> queryWithSubstitution(String aTable, String[] aFields, String[] aKeys, String[] aValues,
                                                   RemoteClientContext aContext) throws RemoteCUAException;

    MethodResult<Boolean> setConfig(String aTable, String[] aKeys, String[] aValues, RemoteClientContext aContext)
            throws RemoteCUAException;

    MethodResult<Boolean> deleteConfig(String aTable, String[] aKeys, String[] aValues, RemoteClientContext aContext)
            throws RemoteCUAException;

    MethodResult<String[]> server_version(RemoteClientContext aContext) throws RemoteCUAException;
}
