/*
 * Action named "Reroutings" whose launch, run from the base class's task, forwards each of the ten
 * unpacked arguments, unchanged and in the same order, to the stub's launchReroutings.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class ReroutingsAction extends AbstractATFCMAction {
	/**
	 * The fixed name is what toString returns, the description of the task perform builds, and the
	 * label in the missing-component warning.
	 */
	public ReroutingsAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Reroutings", aServiceParameterProvider);
	}

	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchReroutings(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}
}
