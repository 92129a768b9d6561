package selveria.cfmu.map.service.datamanagement;

import selveria.cfmu.map.settings.MapContext;

import java.beans.PropertyChangeListener;

/**
 * Interface definition representing a client to the
 * {@link DataManager}.
 * 
 */
public interface IDataManagerClient {

    /**
     * Property name constant for the new load request property.
     * 
     * @see java.beans.PropertyChangeListener
     */
    public static final String NEW_LOAD_REQUEST_PN = "newLoadRequest";

    /**
     * Property name constant for the client died property.
     * 
     * @see java.beans.PropertyChangeListener
     */
    public static final String CLIENT_DIED_PN = "clientDied";

    /**
     * The context corresponding to the view in which this client is used.
     * 
     * @return the mapContext
     */
    public MapContext getMapContext();

    /**
     * Get the load policy of the client.
     * Might return null.
     * @return The load policy.
     */
    public LoadPolicy getLoadPolicy();

    /**
     * Add a propertychangelistener.
     * 
     * @param aListener the property change listener
     * @see java.beans.PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener aListener);

    /**
     * Remove a propertychangelistener.
     * 
     * @param aListener the property change listener
     * @see java.beans.PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener aListener);
}
