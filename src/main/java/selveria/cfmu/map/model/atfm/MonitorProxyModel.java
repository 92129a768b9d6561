package selveria.cfmu.map.model.atfm;

import selveria.cfmu.chmi.model.map.MapMonitor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Model for the monitor proxies. Listeners are notified when a proxy is
 * added, removed or refreshed.
 * 
 */

public class MonitorProxyModel {
    /**
     * These names are the property names of fired events; the proxy travels as the new value and
     * the old value is always null.
     */
    public static final String PROXY_ADDED = "proxyAdded";

    public static final String PROXY_REMOVED = "proxyRemoved";

    public static final String PROXY_REFRESHED = "proxyRefreshed";

    /**
     * Vector keeps each single add or remove synchronized, but an add together with its event is
     * not atomic.
     */
    private Vector<MapMonitor> proxies;

    private PropertyChangeSupport propertyChangeSupport;

    public MonitorProxyModel() {
        this.proxies = new Vector<MapMonitor>();
        this.propertyChangeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Add a new monitor proxy to the model
     * 
     * @param monitorProxy
     *            The MonitorProxy to add
     */
    public void addMonitorProxy(MapMonitor monitorProxy) {
        proxies.add(monitorProxy);
        // Listeners are notified after the list is updated, so they see the new count. Because the
        // old value is null, PropertyChangeSupport does not suppress the event.
        propertyChangeSupport.firePropertyChange(PROXY_ADDED, null, monitorProxy);
    }

    /**
     * Notify that a monitor proxy has changed.
     * 
     * @param monitorProxy
     *            The monitor proxy which has changed
     */
    public void refreshMonitorProxy(MapMonitor monitorProxy) {
        // Only fires an event; the list is not checked, so unknown proxies are reported too.
        propertyChangeSupport.firePropertyChange(PROXY_REFRESHED, null, monitorProxy);
    }

    /**
     * Remove a monitor proxy from the model
     * 
     * @param monitorProxy
     *            The monitor proxy to remove from the model
     */
    public void removeMonitorProxy(MapMonitor monitorProxy) {
        // Removes the first equal element only; the removed event fires even if nothing was
        // present.
        proxies.remove(monitorProxy);
        propertyChangeSupport.firePropertyChange(PROXY_REMOVED, null, monitorProxy);
    }

    /**
     * Get a monitor proxy from the model
     */
    public MapMonitor getMonitorProxyAt(int index) {
        // Throws ArrayIndexOutOfBoundsException when the index is outside 0 to count-1.
        return proxies.elementAt(index);
    }

    /**
     * Get the number of monitor proxies in the model
     */
    public int getMonitorProxyCount() {
        return proxies.size();
    }

    /**
     * Add a property change listener.
     * 
     * @param propertyChangeListener
     *            The listener used to be notified when a proxy is added or
     *            removed.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Remove a property change listener.
     * 
     * @param propertyChangeListener
     *            The listener used to be notified when a proxy is added or
     *            removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }
}
