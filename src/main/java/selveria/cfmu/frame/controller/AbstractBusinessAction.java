package selveria.cfmu.frame.controller;

import selveria.cfmu.util.IStatusListener;
import selveria.cfmu.util.StatusEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Abstract action
 *
 * @param <T> The return type of the <code>perform</code> operation
 */

public class AbstractBusinessAction<T>
        implements BusinessAction<T>, PropertyChangeListener
{
    private final String          name;
    private       String          description;
    private PropertyChangeSupport changeSupport;
    // Status listener vector
    private Vector<IStatusListener> statusListeners;

    private IBusinessActionFilter fContextFilter;

    /**
     * Constructs an business action with void name.
     */
    public AbstractBusinessAction()
    {
        // The empty-string name is kept as is, so actions built this way all share the same key in
        // a controller's service table.
        this("");
    }

    /**
     * Constructs an business action with a name.
     *
     * @param name - the name.
     */
    public AbstractBusinessAction(String name)
    {
        this.name = name;
    }

    /** @see BusinessAction#perform(Object[]) */
    public T perform(Object[] aArguments) throws BusinessActionException
    {
        // The filter is checked on every call, so a filter change sent by the controller takes
        // effect at the next perform.
        if (isAllowed())
        {
            // Subclasses override doPerform rather than perform, so the filter check always runs
            // first.
            return doPerform(aArguments);
        }
        else
        {
            // A refused action throws rather than returning null, because null is also a valid
            // result of doPerform.
            throw new BusinessActionException("Action not allowed!");
        }
    }

    /** Reports success by default. */
    protected T doPerform(Object[] aArguments) throws BusinessActionException
    {
        // The default reports success to the status listeners and returns null.
        fileReport(true, "OK");
        return null;
    }

    /**
     * Returns the context filter of the business action.
     *
     * @return The context filter. It may return null, in this case, the action is allowed to be performed within any
     * context.
     */
    private IBusinessActionFilter getContextFilter()
    {
        return fContextFilter;
    }

    /**
     * Sets the context filter of the business action.
     * If <code>aContextFilter</code> is null, the business action can be performed in all contexts.
     *
     * @param aContextFilter the context filter.
     */
    protected void setContextFilter(IBusinessActionFilter aContextFilter)
    {
        fContextFilter = aContextFilter;
    }

    /**
     * Returns true if action is allowed to be performed.
     *
     * @return Whether action is allowed to be performed within this context.
     */
    public boolean isAllowed()
    {
        // A null filter allows the action in every context; otherwise the filter judges this
        // action.
        return (getContextFilter() == null) || getContextFilter().accept(this);
    }

    /**
     * @return The name
     *
     * @see BusinessAction#getName()
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return The description
     *
     * @see BusinessAction#getDescription()
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param aDescription The description
     */
    protected void setDescription(String aDescription)
    {
        this.description = aDescription;
    }

    /** @see PropertyChangeListener */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        String propertyName = propertyChangeEvent.getPropertyName();
        // Only the controller's context filter property is handled; any other property name is
        // ignored.
        if (ABusinessController.CONTEXT_FILTER_PROPERTY.equals(propertyName))
        {
            // The new value may be null, which clears the filter and allows the action everywhere.
            IBusinessActionFilter filter = (IBusinessActionFilter)propertyChangeEvent.getNewValue();
            setContextFilter(filter);
        }
    }

    /**
     * Reports success or failure and diagnotic from the task.
     *
     * @param aSuccess    Indicates success or failure
     * @param aDiagnostic A Diagnostic for the report
     */
    protected void fileReport(boolean aSuccess, Object aDiagnostic)
    {
        if (aSuccess)
        {
            // Success is sent as type 512 with progress 1, meaning complete.
            fileReport(this,
                       512,
                       aDiagnostic.toString(),
                       1);
        }
        else
        {
            // Failure is sent as type 1 with progress -3, the value the report contract gives for
            // an error result.
            fileReport(this,
                       1,
                       aDiagnostic.toString(),
                       -3);
        }
    }

    /**
     *  Fires a <code>StatusEvent</code> to all <code>IStatusListener</code> registered on the action.
     *
     * @param aSource   Source of the report. <br>
     * @param aType     Type of the report being sent (see <code>IStatusEvent</code> ) <br>
     * @param aMessage  Report elements. <br> <br>
     * @param aProgress In the case of a status of the <code>IStatusEvent.PROGRESS</code> report, <br> a progess
     *                  estimate in the range [0.0, 1.0] <br> -1 indicates a neutral <code>IStatusEvent</code> <br> -2
     *                  indicates an unknown progress.<br> -3 And an error result from execution
     *
     * @see selveria.cfmu.util.StatusEvent
     * @see selveria.cfmu.util.IStatusListener
     */
    protected void fileReport(Object aSource,
                              int aType,
                              String aMessage,
                              double aProgress)
    {
        // The event object is only created when someone listens.
        if ((statusListeners == null) || statusListeners.isEmpty())
        {
            return;
        }
        // Create a status event
        StatusEvent event = new StatusEvent(aSource, aType, aMessage, aProgress);
        // Notify all the status listeners
        for (IStatusListener statusListener : new Vector<>(statusListeners))
        {
            // The loop walks a copy of the Vector, so a listener may add or remove status
            // listeners during the call.
            statusListener.statusChanged(event);
        }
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
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Adds a status listener on the action.
     *
     * @param listener - the <code>IStatusEvent</code> listener.
     *
     * @see #removeStatusListener(IStatusListener)
     */
    public synchronized void addStatusListener(IStatusListener listener)
    {
        if (statusListeners == null)
        {
            statusListeners = new Vector<>();
        }
        // Duplicates are kept, so a listener added twice is notified twice per report.
        statusListeners.add(listener);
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

    /**
     * Removes a status listener from the action.
     * If listener is  null, no exception is thrown and no action is performed.
     *
     * @param listener - the <code>IStatusEvent</code> listener.
     *
     * @see #addStatusListener(IStatusListener)
     */
    public synchronized void removeStatusListener(IStatusListener listener)
    {
        if (statusListeners == null)
        {
            return;
        }
        statusListeners.remove(listener);
    }
}
