/*
 * Supplies action code with the map context and with the env and ATFCM application controller
 * stubs. The stubs are fetched once, in the constructor, from the shared ChmiControllerAccess
 * instance, while the context is read from the map on every call.
 */
package selveria.cfmu.map.view;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.controller.EnvApplicationControllerStub;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;
import selveria.cfmu.map.settings.MapContext;

public class MapServiceParameterProvider implements IServiceParameterProvider {

    private EnvApplicationControllerStub envComponent;
    private AtfcmApplicationControllerStub atfcmComponent;
    private Map map;

    public MapServiceParameterProvider(Map map) {
        this.map = map;

        envComponent = ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication();
        atfcmComponent = ChmiControllerAccess.getChmiControllerImplInstance().getAtfcmApplication();
        // Only a missing env stub is reported on the status bar; a missing ATFCM stub passes
        // silently and getAtfcmComponent returns null.
        if (envComponent == null) {
            String mss = "Did not recieve show detail service from env application, show detail will not function.";
            map.getStatusBar().setText(mss);
        }
    }

    /**
     * Returns a map context.
     */
    @Override
    public MapContext getMapContext() {
        // Delegated on each call rather than cached, so it follows any context the map holds at
        // that moment.
        return map.getMapContext();
    }

    /**
     * gets env component.
     */
    @Override
    public EnvApplicationControllerStub getEnvComponent() {
        return envComponent;
    }

    @Override
    public AtfcmApplicationControllerStub getAtfcmComponent() {
        return atfcmComponent;
    }
}
