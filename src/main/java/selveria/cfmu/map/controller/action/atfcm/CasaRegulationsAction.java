/*
 * Action labelled "CASA Regulations" whose launch, run from the base class's task, calls the
 * stub's launchCasaRegulations with a reduced set of the unpacked arguments.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;

public class CasaRegulationsAction extends AbstractATFCMAction {

	public CasaRegulationsAction(IServiceParameterProvider aServiceParameterProvider) {
		super("CASA Regulations", aServiceParameterProvider);
	}

	/**
	 * Only wefDate, the identifier and the three routing values are used: wefDate is converted
	 * with DateHelper.createDate and the identifier is wrapped in a one-element array; untDate,
	 * idType, trafficVolumeId, regulationId and qualifier are ignored.
	 */
	@Override
	public void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String tvSet,
                       String trafficVolumeId, String regulationId, String qualifier,
			           AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		aApplicationControllerStub.launchCasaRegulations(DateHelper.createDate(wefDate), new String[] {tvSet}, serverDestination, routingContext, dataset);
	}	
}
