/*
 * Action named "Traffic Capacity" whose launch, run from the base class's task, passes all ten
 * unpacked arguments unchanged and in order to the stub's launchTrafficCapacity.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class TrafficCapacityAction extends AbstractATFCMAction {

	/**
	 * This name serves as the toString result, the description of the queued task and the label in
	 * the warning logged when no ATFCM component is present.
	 */
	public TrafficCapacityAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Traffic Capacity", aServiceParameterProvider);
	}
	
	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchTrafficCapacity(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}	
}
