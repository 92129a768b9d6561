/*
 * Action named "Flight List" whose launch, run from the base class's task, passes all ten unpacked
 * arguments unchanged and in the same order to the stub's launchFlightList.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class FlightListAction extends AbstractATFCMAction {

	/**
	 * The fixed name becomes the toString result, the task description and part of the warning
	 * logged when no ATFCM component exists.
	 */
	public FlightListAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Flight List", aServiceParameterProvider);
	}
	
	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchFlightList(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}	
}
