package selveria.cfmu.map.controller.action;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.controller.EnvApplicationControllerStub;
import selveria.cfmu.map.settings.MapContext;

/**
 * Provides the map context and the application components used by the services.
 */
public interface IServiceParameterProvider {

	public abstract MapContext getMapContext();
	
	public abstract EnvApplicationControllerStub getEnvComponent();
	
	public abstract AtfcmApplicationControllerStub getAtfcmComponent();


}
