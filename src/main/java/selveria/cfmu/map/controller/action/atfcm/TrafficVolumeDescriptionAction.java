/*
 * Action named "Traffic Volume Description" whose launch, run from the base class's task, passes
 * each of the ten unpacked arguments unchanged and in order to the stub's
 * launchTrafficVolumeDescription.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class TrafficVolumeDescriptionAction extends AbstractATFCMAction {

	/**
	 * This fixed label is what toString returns, the task's description and the name that appears
	 * in the warning logged when no ATFCM component exists.
	 */
	public TrafficVolumeDescriptionAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Traffic Volume Description", aServiceParameterProvider);
	}
	
	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchTrafficVolumeDescription(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}	
}
