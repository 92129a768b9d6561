package selveria.cfmu.frame.controller;

import selveria.cfmu.frame.model.IDataModel;
import selveria.cfmu.frame.model.IModelDataListener;

import java.beans.PropertyChangeListener;

/**
 * Every controller is also a model listener, which lets setModel register the controller itself on
 * its data model.
 */
public interface IBusinessController
   extends IServicesResource, IServicesResourceClientListener, IModelDataListener
{
   /**
    * @return The <code>IDataModel</code> of the controller
    */
   public IDataModel getModel();

   /**
    * Sets a <code>IDataModel</code> to the controller
    *
    * @param aDataModel Data model
    */
   public void setModel(IDataModel aDataModel);

   /**
     * Adds a listener on the controller.
     * If listener is "null", no exception is thrown and no action is performed.
     *
     * @param listener - the listener.
     *
     * @see #removePropertyChangeListener(PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a lister on the controller.
     * If listener is "null", no exception is thrown and no
     * action is performed.
     *
     * @param listener - the listener;
     *
     * @see #addPropertyChangeListener(PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

}
