package selveria.cfmu.chmi;

import selveria.cfmu.chmi.controller.AbstractMapApplicationController;
import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.controller.EnvApplicationControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;

/**
 * Stand-in for the air-traffic host's host controller: the applications it runs (map, environment, ATFCM): only the members the map plug-in calls.
 */
public class ChmiControllerImpl {

    private volatile AbstractMapApplicationController mapApplication;
    private final EnvApplicationControllerStub envApplication = new EnvApplicationControllerStub();
    private final AtfcmApplicationControllerStub atfcmApplication = new AtfcmApplicationControllerStub();

    public AbstractMapApplicationController getMapApplication() {
        return mapApplication;
    }

    public void setMapApplication(AbstractMapApplicationController aMapApplication) {
        mapApplication = aMapApplication;
    }

    public EnvApplicationControllerStub getEnvApplication() {
        return envApplication;
    }

    public AtfcmApplicationControllerStub getAtfcmApplication() {
        return atfcmApplication;
    }

    /**
     * The data release selected in the host, as kept by the controller of ChmiAccess.
     */
    public ChmiDataRelease getCurrentDataRelease() {
        return ChmiAccess.getChmiControllerInstance().getCurrentDataRelease();
    }
}
