package selveria.cfmu.frame.view;

import selveria.cfmu.util.IState;
import selveria.cfmu.util.SimpleState;

/** Constant state values which can occur when DataModels change.
 * 
 */
public interface IModelDataStates {

    /** Type of states. */
    public final static String DATAMODEL_STATE_TYPE = "dataModelState";

    /** This state occurs on first initialization of an IDataModel. */
    public final static IState NEW_DATAMODEL = new SimpleState(DATAMODEL_STATE_TYPE);

    /** This state occurs when the delegate of an IDataModel changes.(Only for the IDataModel).
     * If you are interested in the change of the model you have set, then you listen
     * to the model.*/
    public final static IState DATAMODEL_CHANGED = new SimpleState(DATAMODEL_STATE_TYPE);

}
