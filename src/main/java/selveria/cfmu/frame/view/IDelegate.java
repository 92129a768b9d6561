package selveria.cfmu.frame.view;

import selveria.cfmu.frame.controller.IServicesResourceClient;
import selveria.cfmu.frame.controller.IServicesResourceListener;
import selveria.cfmu.frame.model.IDataModel;
import selveria.cfmu.frame.model.IModelDataListener;
import selveria.cfmu.util.IStateMachine;

import java.beans.PropertyChangeListener;

/** Interface for all delegates.
 *
 */
public interface IDelegate extends IServicesResourceClient,
                                    IServicesResourceListener,
                                    IModelDataListener,
                                    IActionHolder,
                                    IMessageProducer,
                                    IWorkspaceComponentClient,
                                    IStateMachine,
                                    PropertyChangeListener {

    /** Provides access to the specific data model associated
     *  to this delegate.
     *
     * @return the specific data model associated to this delegate
     */
    public abstract IDataModel getModel();

    /** Sets the specific data model associated to this delegate.
     *
     * @param aModel the specific data model associated to this delegate
     */
    public abstract void setModel(IDataModel aModel);

    /** Sets controls of the view enabled.
     *
     * @param enabled defines whether controls
     * enabled
     */
    public abstract void setControlsEnabled(boolean enabled);

    /** Returns an indicator to identify if controls associated with the
     *  delegate are enabled.
     *
     * @return an indicator to identify if controls
     * associated with the delegate are enabled.
     */
    public abstract boolean isControlsEnabled();

    /** Updates the view.
     *
     */
    public abstract void refresh();

    /** Sets a resource manager for this delegate.
     *
     * @param aResourceManager a resource manager for this delegate
     */
    public abstract void setResourceManager(IResourceManager aResourceManager);

}
