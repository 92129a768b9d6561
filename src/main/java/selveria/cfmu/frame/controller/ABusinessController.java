package selveria.cfmu.frame.controller;

import selveria.cfmu.frame.model.IDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

/** ABusinessController listens to its <code>IDataModel</code> and holds the named <code>BusinessAction</code> services
 * of a controller. <br>
 * Changes of the context filter are propagated to the registered <code>AbstractBusinessAction</code> services.
 */
public abstract class ABusinessController
        implements IBusinessController
{
    /* Contex filter property */
    public static final String CONTEXT_FILTER_PROPERTY = "contextFilter";

    /**
     * Listeners are moved from the old model to the new one in setModel, so only the current model
     * ever reports to this controller.
     */
    private IDataModel fDataModel;

    private Hashtable fServices;

    private PropertyChangeSupport changeSupport;

    private IBusinessActionFilter fContextFilter;

    private ServicesResourceSupport fServicesResourceSupport;


    /** Constructs a controller on the given data model */
    public ABusinessController(IDataModel aDataModel)
    {
        // When setModel runs from a constructor, the model receives this controller as a listener
        // before any subclass fields are set.
        setModel(aDataModel);
    }

    public ABusinessController(IDataModel aDataModel, IBusinessActionFilter aContextFilter)
    {
        setModel(aDataModel);
        // No property change listeners exist yet during construction, so this call fires nothing;
        // actions added later read the filter in addService.
        setContextFilter(aContextFilter);
    }

    public IDataModel getModel()
    {
        return fDataModel;
    }

    public void setModel(IDataModel model)
    {
        // Removing from the old model and adding to the new one run under one lock, so concurrent
        // calls cannot leave the controller registered on two models.
        synchronized (this)
        {
            if (null != fDataModel)
            {
                fDataModel.removeModelDataListener(this);
            }

            fDataModel = model;
            if (null != fDataModel)
            {
                fDataModel.addModelDataListener(this);
            }
        }
    }

    /**
     * @return the context filter
     */
    public IBusinessActionFilter getContextFilter()
    {
        return fContextFilter;
    }

    /**
     * Fires <code>PropertyChangeEvent</code> on property <code>CONTEXT_FILTER_PROPERTY</code> with old value and new
     * value being the old and new <code>BusinessActionFilter</code>
     *
     * @param aContextFilter The new context filter
     */
    public void setContextFilter(IBusinessActionFilter aContextFilter)
    {
        IBusinessActionFilter old = fContextFilter;
        fContextFilter = aContextFilter;
        // PropertyChangeSupport sends nothing when old and new are equal and both non-null, so
        // setting the same filter again does not notify actions.
        firePropertyChange(CONTEXT_FILTER_PROPERTY, old, fContextFilter);
    }

    /**
     * Returns true if the context filter is null or the context filter accepts aBusinessAction
     */
    protected boolean accept(BusinessAction aBusinessAction)
    {
        return (getContextFilter() == null) || getContextFilter().accept(aBusinessAction);
    }

    public void addServicesResourceListener(IServicesResourceListener aServicesResource)
    {
        if (fServicesResourceSupport == null)
        {
            // The listener support is created on first registration, so a controller nobody
            // listens to holds none.
            fServicesResourceSupport = new ServicesResourceSupport(this);
        }

        fServicesResourceSupport.addServicesResourceListener(aServicesResource);
    }

    public void removeServicesResourceListener(IServicesResourceListener aServicesResource)
    {
        if (fServicesResourceSupport != null)
        {
            fServicesResourceSupport.removeServicesResourceListener(aServicesResource);
        }
    }

    /**
     * Check if <code>IServicesResourceClient</code> are listening for <code>ServicesResourceEvent</code>
     *
     * @return Whether <code>IServicesResourceClient</code> are listening for <code>ServicesResourceEvent</code>
     */
    protected boolean hasResourceClientListeners()
    {
        // False both before any listener was added and after all were removed.
        return (null != fServicesResourceSupport) && fServicesResourceSupport.hasListeners();
    }

    /**
     * Adds or replaces a <code>BusinessAction</code>
     *
     * @param aService new <code>BusinessAction</code>
     *
     * @throws NullPointerException throws <code>BusinessAction</code> is null.
     */
    protected void addService(BusinessAction aService)
    {
        // A null action is rejected before any state changes, so a failed call leaves the table
        // and the listeners as they were.
        if (aService == null)
        {
            throw new NullPointerException("Unexpected null for BusinessAction");
        }
        if (fServices == null)
        {
            // Hashtable also rejects a null key, so an action whose getName returns null throws
            // NullPointerException at the put below after it was already wired as a listener.
            fServices = new Hashtable<>(5);
        }

        if (aService instanceof AbstractBusinessAction)
        {
            AbstractBusinessAction action = (AbstractBusinessAction)aService;
            // The current filter is copied into the action at once, because the action only hears
            // about later changes through the listener added next.
            action.setContextFilter(getContextFilter());
            addPropertyChangeListener(action);
        }
        // A second action with the same name replaces the first in the table, but the first stays
        // registered as a property change listener and keeps receiving filter changes.
        fServices.put(aService.getName(), aService);
    }

    /**
     * @return the <code>BusinessAction</code> associated to a name aServiceName, or null if there is none
     *
     * @see #addService(BusinessAction)
     */
    public BusinessAction getService(String aServiceName)
    {
        return (fServices != null) ? (BusinessAction)fServices.get(aServiceName) : null;
    }

    /** Does nothing by default. */
    public void handleServicesResourceClientEvent(ServicesResourceClientEvent aServicesResourceClientEvent)
    {
    }

    /**
     * Fires a property change event.
     *
     * @param propertyName the property name
     * @param oldValue     the old value
     * @param newValue     the new value
     */
    protected void firePropertyChange(String propertyName,
                                      Object oldValue,
                                      Object newValue)
    {
        // Without any listener there is nothing to notify, so the event is not built.
        if (changeSupport == null)
        {
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Adds a property change listener.
     * If listener is null, no exception is thrown and no action is performed.
     *
     * @param listener - the property change listener.
     *
     * @see #removePropertyChangeListener(PropertyChangeListener)
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Created lazily under the object lock; firePropertyChange reads the field without the
        // lock.
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener.
     * If listener is null, no exception is thrown and no action is performed.
     *
     * @param listener - the property change listener.
     *
     * @see #addPropertyChangeListener(PropertyChangeListener)
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (changeSupport == null)
        {
            return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }

}
