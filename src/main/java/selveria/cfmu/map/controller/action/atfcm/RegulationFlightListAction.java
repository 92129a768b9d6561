/*
 * Action named "Regulation Flight List" whose launch, invoked from the base class's task, passes
 * all ten unpacked arguments unchanged and in order to the stub's launchRegulationFlightList.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class RegulationFlightListAction extends AbstractATFCMAction {

	/**
	 * The name given here is returned by toString, used as the task description and inserted into
	 * the warning logged when no ATFCM component is available.
	 */
	public RegulationFlightListAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Regulation Flight List", aServiceParameterProvider);
	}
	
	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchRegulationFlightList(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}	
}
