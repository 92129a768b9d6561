/*
 * Action named "Regulation Delays" whose launch, invoked from the base class's task, relays all
 * ten unpacked arguments without change or reordering to the stub's launchRegulationDelays.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class RegulationDelaysAction extends AbstractATFCMAction {

	/**
	 * The fixed label supplied here is what toString returns, what the task reports as its
	 * description and what the missing-component warning names.
	 */
	public RegulationDelaysAction(IServiceParameterProvider aServiceParameterProvider) {
		super("Regulation Delays", aServiceParameterProvider);
	}
	
	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
                       String trafficVolumeId, String regulationId, String qualifier, 
                       AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchRegulationDelays(wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset);
	}	
}
