/*
 * Controller that registers six named business actions for map dossiers and runs them against a
 * dossier source. Callers look an action up by its name constant and call perform. The inner
 * actions read the enclosing controller's dossierSource and statusListener, which they pass to
 * every source call. Listing available dossiers also pushes the result into the controller's data
 * model through the AWT task executor. Adding and saving turn the source's error codes into
 * BusinessActionException, which the public helpers report to the status listener. Model data
 * change events are ignored.
 */
package selveria.cfmu.map.controller.action;

import selveria.cfmu.frame.controller.ABusinessController;
import selveria.cfmu.frame.controller.AbstractBusinessAction;
import selveria.cfmu.frame.controller.BusinessActionException;
import selveria.cfmu.frame.model.ADataIndexedModel;
import selveria.cfmu.frame.model.IDataModel;
import selveria.cfmu.frame.model.ModelDataEvent;
import selveria.cfmu.map.model.dossier.DossierInfo;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.util.StatusEvent;

public class DossierExplorerController extends ABusinessController
{

    public static final String GET_AVAILABLE_DOSSIER = "DossierExplorerController.getAvailableDossierAction";

    public static final String GET_DOSSIER = "DossierExplorerController.getDossierAction";

    public static final String DELETE_DOSSIER = "DossierExplorerController.deleteDossierAction";

    public static final String CLEAN_DOSSIER = "DossierExplorerController.cleanDossierAction";

    public static final String ADD_DOSSIER = "DossierExplorerController.addDossierAction";

    public static final String SAVE_DOSSIER = "DossierExplorerController.saveDossierAction";

    /**
     * The single source through which all actions list, fetch, add, save, clean and delete
     * dossiers.
     */
    private DossierSource dossierSource;

    /**
     * Null until setStatusListener is called. Both public helpers dereference it when an action
     * fails, so it must be set before they run.
     */
    private IStatusListener statusListener;

    public DossierExplorerController(IDataModel aDataModel, DossierSource aDossierSource)
    {
        super(aDataModel);
        this.dossierSource = aDossierSource;
        // GetAvailableDossierAction action
        this.addService(new GetAvailableDossierAction(GET_AVAILABLE_DOSSIER));

        // GetDossierAction action
        this.addService(new GetDossierAction(GET_DOSSIER));

        // DeleteDossierAction action
        this.addService(new DeleteDossierAction(DELETE_DOSSIER));

        // CleanDossierAction action
        this.addService(new CleanDossierAction(CLEAN_DOSSIER));

        // AddDossierAction action
        this.addService(new AddDossierAction(ADD_DOSSIER));

        // SaveDossierAction action
        this.addService(new SaveDossierAction(SAVE_DOSSIER));
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.frame.controller.ABusinessController#modelDataChange(selveria.cfmu.frame.model.ModelDataEvent)
     */
    public void modelDataChange(ModelDataEvent aModelDataEvent)
    {
    }

    public void setStatusListener(IStatusListener aStatusListener)
    {
        this.statusListener = aStatusListener;
    }

    /**
     * Used to fill-up the list of saved Dossier.
     */
    public void retrieveAvailableDossier()
    {
        try
        {
            // Passes null arguments, which GetAvailableDossierAction does not read.
            this.getService(GET_AVAILABLE_DOSSIER).perform(null);
        } catch(BusinessActionException ex)
        {
            // The status code ERROR and value FAILURE_ERROR are passed through to the status
            // listener as they stand.
            this.statusListener.statusChanged(this, StatusEvent.ERROR, "Could not retrieve available Dossier: " + ex.getMessage(), StatusEvent.FAILURE_ERROR);
        }
    }
    
    public void saveDossier(Object[] aDossier)
    {
        try
        {
            // aDossier[0] must be a MapDossier. Error codes from the source arrive here as a
            // BusinessActionException whose message is appended to the status text.
            this.getService(SAVE_DOSSIER).perform(aDossier);
        } catch(BusinessActionException ex)
        {
            this.statusListener.statusChanged(this, StatusEvent.ERROR, "Could not save the Dossier: " + ex.getMessage(), StatusEvent.FAILURE_ERROR);
        }
    }

    class GetAvailableDossierAction extends AbstractBusinessAction
    {
        GetAvailableDossierAction(String aName)
        {
            super(aName);
        }

        protected Object doPerform(Object[] aArguments)
        {
            // The fetch runs on the caller's thread; only the model update is deferred.
            final DossierInfo[] dossierInfo = dossierSource.getMapDossierInfo(statusListener);

            ITask setModelTask = new ITask()
            {
                public void execute()
                {
                    ((ADataIndexedModel)getModel()).setData(dossierInfo);
                }

                public String getDescription()
                {
                    return "set model";
                }
            };

            // The data model is updated later through the AWT task executor, while the array is
            // returned at once, so a caller may get the result before the model shows it.
            TTaskExecutor.getAWTTaskExecutor().executeTaskLater(setModelTask);

            return dossierInfo;
        }
    }

    class GetDossierAction extends AbstractBusinessAction
    {
        GetDossierAction(String aName)
        {
            super(aName);
        }

        protected Object doPerform(Object[] aArguments)
        {
            // Requires non-null arguments with at least one element; the first element is passed
            // to the source unchanged.
            MapDossier dossier = dossierSource.getMapDossier(aArguments[0], statusListener);
            return dossier;
        }
    }

    class CleanDossierAction extends AbstractBusinessAction
    {
        CleanDossierAction(String aName)
        {
            super(aName);
        }

        protected Object doPerform(Object[] aArguments)
        {
            dossierSource.cleanMapDossier(statusListener);
            return null;
        }
    }

    class DeleteDossierAction extends AbstractBusinessAction
    {
        DeleteDossierAction(String aName)
        {
            super(aName);
        }

        protected Object doPerform(Object[] aArguments)
        {
            // Same contract as GetDossierAction: the first argument is passed to the source
            // unchanged as the dossier to delete.
            dossierSource.deleteMapDossier(aArguments[0], statusListener);
            return null;
        }
    }

    class AddDossierAction extends AbstractBusinessAction
    {
        AddDossierAction(String aName)
        {
            super(aName);
        }

        protected Object doPerform(Object[] aArguments) throws BusinessActionException
        {
            // With null arguments, add does nothing and returns null.
            if(aArguments != null)
            {

                int result = dossierSource.addMapDossier((MapDossier) aArguments[0], statusListener);
                String errorMessage;
                // Code 2 means a missing name, 1 a duplicate name and -1 an unknown failure; any
                // other value, such as 0, counts as success and returns null. For example, result
                // 1 for a dossier named X throws "Not saved because the name X already exists."
                switch(result)
                {
                    case 2:
                        errorMessage = "Not saved because the name is mandatory";
                        break;
                    case 1:
                        errorMessage = "Not saved because the name " + ((MapDossier) aArguments[0]).getName()
                                + " already exists.";
                        break;
                    case -1:
                        errorMessage = "Not saved because of an unknown reason";
                        break;
                    default:
                        return null;
                }

                // Reached only through the three error cases, since the default branch has already
                // returned.
                throw new BusinessActionException(errorMessage);
            }

            return null;
        }
    }

    class SaveDossierAction extends AbstractBusinessAction
    {
        SaveDossierAction(String aName)
        {
            super(aName);
        }

        protected Object doPerform(Object[] aArguments) throws BusinessActionException
        {
            // Uses the same result-code mapping as AddDossierAction, but without a null check on
            // the arguments.
            int result = dossierSource.saveMapDossier((MapDossier) aArguments[0], statusListener);
            String errorMessage;
            switch(result)
            {
                case 2:
                    errorMessage = "Not saved because the name is mandatory";
                    break;
                case 1:
                    errorMessage = "Not saved because the name " + ((MapDossier) aArguments[0]).getName()
                            + " already exists.";
                    break;
                case -1:
                    errorMessage = "Not saved because of an unknown reason";
                    break;
                default:
                    return null;
            }

            throw new BusinessActionException(errorMessage);
        }
    }

}
