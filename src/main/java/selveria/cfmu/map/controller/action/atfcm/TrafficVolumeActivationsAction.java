/*
 * Action named "Traffic Volume Activations" whose launch, run from the base class's task, forwards
 * all ten unpacked arguments unchanged and in the same order to the stub's
 * launchTrafficVolumeActivations.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class TrafficVolumeActivationsAction extends AbstractATFCMAction {

	/**
	 * The name supplied here becomes the toString result, the description of the task built by
	 * perform and the label in the warning logged without an ATFCM component.
	 */
	public TrafficVolumeActivationsAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Traffic Volume Activations", aServiceParameterProvider);
	}
	
	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchTrafficVolumeActivations(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}	
}
