package selveria.cfmu.chmi.task;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;

/**
 * Stand-in for the air-traffic host's CuaServiceProvider: only the members the map plug-in calls.
 */
public final class CuaServiceProvider {

    private CuaServiceProvider() {
    }

    /** The result of a remote call, or a RemoteCUAException with the server's message if the call failed. */
    public static <T> T handleMethodResult(MethodResult<T> aMethodResult) throws RemoteCUAException {
        if (aMethodResult == null) {
            throw new RemoteCUAException("No result from the CUA server");
        }
        if (!aMethodResult.isSuccessful()) {
            throw new RemoteCUAException(aMethodResult.getErrorMessage());
        }
        return aMethodResult.getResult();
    }
}
