/*
 * Base for actions that open an ATFCM view from a ten-element argument array. perform wraps the
 * unpacking and a call to the subclass's launch in an ITask, then hands that task to
 * TTaskExecutor.executeTaskInNewThread. Each subclass supplies only a display name and a launch
 * that forwards the values to one controller-stub method. The stub comes from the shared
 * IServiceParameterProvider, which is consulted in isApplicable, in perform and again when the
 * task executes.
 */
package selveria.cfmu.map.controller.action.atfcm;

import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.action.IServiceParameterProvider;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

public abstract class AbstractATFCMAction implements IBusinessAction {

	private static final Logger LOG = new Logger(AbstractATFCMAction.class);
    
    private String name;
    
    private IServiceParameterProvider serviceParameterProvider;
    
    public AbstractATFCMAction(String aName, IServiceParameterProvider aServiceParameterProvider) {
    	name = aName;
    	serviceParameterProvider = aServiceParameterProvider;
	}

    
	public abstract void launch(AtfcmApplicationControllerStub aApplicationControllerStub, DateTime wefDate, DateTime untDate, int idType, String id,
			                    String trafficVolumeId, String regulationId, String qualifier,
			                    AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset);

	@Override
	public String toString() {
        return name;
    }

	@Override
	public Object perform(final Object[] arguments) {
		// A null or empty array returns at once; any other array must hold at least ten elements
		// of the types cast below, or the failure surfaces inside the task rather than here.
		if (arguments == null || arguments.length == 0) return null;

		if(serviceParameterProvider.getAtfcmComponent() != null){
			ITask showDetail = new ITask() {
				@Override
				public String getDescription() {
					return name;
				}
				@Override
				public void execute() {
					DateTime wefDate = (DateTime) arguments[0];
					DateTime untDate = (DateTime) arguments[1];
					// Unboxing needs a non-null Integer at index 2.
					int idType = (Integer)arguments[2];
					String id = (String)arguments[3];
					String trafficVolumeId = (String)arguments[4];
					String regulationId = (String)arguments[5];
					String qualifier = (String)arguments[6];
					
					AtfcmServerDestination serverDestination = (AtfcmServerDestination)arguments[7];
					RoutingContext routingContext = (RoutingContext)arguments[8];
					Dataset dataset = (Dataset)arguments[9];
					
					// The component is fetched again at execution time rather than reusing the
					// value checked before the task was built.
					AbstractATFCMAction.this.launch(serviceParameterProvider.getAtfcmComponent(), wefDate, untDate, idType, id, trafficVolumeId, regulationId, qualifier,
							                        serverDestination, routingContext, dataset);
					}
			};
			TTaskExecutor.executeTaskInNewThread(showDetail);
		} else {
			LOG.warn("No ATFCM component found, unable to show " + name + ".");
    	}
    	// Every path returns null, so the caller cannot tell whether a task was started.
    	return null;
	}

	/**
	 * Needs an ATFCM component and bit 0 of context, because getCategory returns 1: context 3
	 * gives 3 & 1 = 1 and applies, context 2 gives 0 and does not.
	 */
	public boolean isApplicable(int context) {
		return serviceParameterProvider.getAtfcmComponent() != null && (context & getCategory()) != 0;
	}
	
	private static int getCategory() {
		return 1;
	}	
}
