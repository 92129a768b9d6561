package selveria.cfmu.frame.controller;

import selveria.cfmu.util.IStatusListener;

import java.beans.PropertyChangeListener;

/**
 * Interface for the implementation of business actions.
 *
 * @param <T> The return type of the <code>perform</code> operation
 */
public interface BusinessAction<T>
{

    /**
     * Performs an action with all the resources it needs
     *
     * @param $aObject the resources needed by action
     *
     * @return Return something whatever
     *
     * @throws BusinessActionException if action could not be performed
     */
    public T perform(Object[] $aObject) throws BusinessActionException;

    /**
     * Returns the name of the action.
     *
     * @return the name of the action.
     */
    public String getName();

    /**
     * Returns a short description of the action.
     *
     * @return the short description of the action.
     */
    public String getDescription();

    /**
     * Returns whether the action is allowed within the current context.
     *
     * @return whether the action is allowed within the current context.
     */
    public boolean isAllowed();


    /**
     * Adds a status listener on the action.
     *
     * @param listener the <code>IStatusListener</code> listener.
     */
    public void addStatusListener(IStatusListener listener);

    /**
     * Removes a status listener on the action.
     *
     * @param listener the <code>IStatusListener</code> listener.
     */
    public void removeStatusListener(IStatusListener listener);

    /** add a listener */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /** remove a listener */
    public void removePropertyChangeListener(PropertyChangeListener listener);

}
