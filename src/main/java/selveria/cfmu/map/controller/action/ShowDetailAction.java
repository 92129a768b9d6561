/*
 * Asks the environment component to show details for a map object. perform resolves an
 * IUniqueIdentifier from the first argument, either directly or through IUnique.getSystemId, and,
 * when the provider has an env component, runs a task on a new thread through TTaskExecutor. That
 * task builds an object header from the id and calls showDetailInCurrentDR with the map timeline's
 * time. perform returns null on every path. isApplicable requires the env component and bit 1 of
 * the context.
 */
package selveria.cfmu.map.controller.action;

import selveria.cfmu.airspace.iem.BasicEnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.controller.MapContext;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

public class ShowDetailAction implements IBusinessAction {
    private static final Logger LOG = new Logger(ShowDetailAction.class);
    private IServiceParameterProvider serviceParameterProvider;

    public ShowDetailAction(IServiceParameterProvider serviceParameterProvider) {
        this.serviceParameterProvider = serviceParameterProvider;
    }

    @Override
	public String toString() {
        return getName();
    }

    public String getName() {
        return "Show Detail";
    }

    public Object perform(Object[] arguments) {
        // A null or empty argument array does nothing.
        if (arguments == null || arguments.length == 0) {
            return null;
        }

        IUniqueIdentifier id;
        if (arguments[0] instanceof IUniqueIdentifier) {
            id = (IUniqueIdentifier) arguments[0];
        } else if (arguments[0] instanceof IUnique) {
            id = ((IUnique) arguments[0]).getSystemId();
        } else {
            // Objects that are neither identifiers nor IUnique are logged at debug level and
            // ignored.
            LOG.debug("[ShowDetailAction] wrong object type: " + arguments[0].getClass());
            return null;
        }

        if (this.serviceParameterProvider.getEnvComponent() != null) {
            // Final copies let the anonymous task read the id and the object after perform
            // returns.
            final IUniqueIdentifier lid = id;
            final Object objToDisplay = arguments[0];
            
            ITask showDetail = new ITask() {

                public String getDescription() {
                    return "Show detail";
                }

                public void execute() {
                    BasicEnvObjectHeader ref = new BasicEnvObjectHeader();
                    // The business id is the internal id text up to the first colon: "ABC:12"
                    // gives business id "ABC" and uid "ABC:12"; without a colon both are the same
                    // text.
                    String uid = lid.getInternalId().toString();

                    String bid = uid;
                    int index = uid.indexOf(':');
                    if (index != -1) {
                        bid = bid.substring(0, index);
                    }
                    
                    Object detailInfo = null;
                    
                    // Only significant points send extra detail, their old point id; every other
                    // object sends null.
                    if(objToDisplay instanceof ISignificantPoint) {
                    	detailInfo = ((ISignificantPoint)objToDisplay).getOldDBEPointId();
                    }
                    
                    ref.setBusinessId(bid);
                    ref.setUid(uid);
                    ref.setType(EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(lid.getObjectType()));
                    serviceParameterProvider
                            .getEnvComponent()
                            .showDetailInCurrentDR(
                                    new UsageContext(MapContext.Map).append(MapContext.ShowDetail),
                                    ref,
                                    DateHelper.createDateTime(serviceParameterProvider.getMapContext().getTimeLine().getTime()),
                                    detailInfo);
                }

            };

            TTaskExecutor.executeTaskInNewThread(showDetail);
        } else {
            LOG.warn("No env component found, unable to show detail.");
        }

        return null;

    }

    public boolean isApplicable(int context) {
        // Bitwise test of the lowest bit: context 3 is applicable, context 2 is not, and neither
        // is any context while the provider has no env component.
        return (serviceParameterProvider.getEnvComponent() != null
                && (context & getCategory()) != 0)
				? true
				: false;
    }

    private static int getCategory() {
	    return 1;
    }
}
