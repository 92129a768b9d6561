/*
 * Action named "Regulation Description" whose launch, run from the base class's task, calls the
 * stub's launchRegulationDescription with only some of the unpacked arguments.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class RegulationDescriptionAction extends AbstractATFCMAction {

	public RegulationDescriptionAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Regulation Description", aServiceParameterProvider);
	}
	
	/**
	 * Only wefDate, regulationId, serverDestination, routingContext and dataset are forwarded;
	 * untDate, idType, id, trafficVolumeId and qualifier are accepted but unused, so regulationId
	 * must be set for this action.
	 */
	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchRegulationDescription(wefDate, regulationId, serverDestination, routingContext, dataset);
	}	
}
