/*
 * Action named "Flow Counts" whose launch, invoked by the base class's task, forwards every
 * unpacked argument, unchanged and in order, to the stub's launchFlowCounts.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class FlowCountsAction extends AbstractATFCMAction {

	/**
	 * This name is returned by toString, used as the task description and included in the
	 * missing-component warning.
	 */
	public FlowCountsAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Flow Counts", aServiceParameterProvider);
	}

	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchFlowCounts(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}	
}
