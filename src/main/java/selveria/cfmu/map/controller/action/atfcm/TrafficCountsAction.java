/*
 * Action named "Traffic Counts" whose launch, invoked from the base class's task, relays every one
 * of the ten unpacked arguments, in order and unchanged, to the stub's launchTrafficCounts.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class TrafficCountsAction extends AbstractATFCMAction {

	/**
	 * The fixed name here is returned by toString, reported as the task description and inserted
	 * into the missing-component warning.
	 */
	public TrafficCountsAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Traffic Counts", aServiceParameterProvider);
	}

	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id, 
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchTrafficCounts(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}	
}
