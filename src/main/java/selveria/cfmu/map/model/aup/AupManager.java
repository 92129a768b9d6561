/*
 * Keeps the list of loaded AUPs and mirrors their routes and airspaces into a shared Repository,
 * telling registered listeners of each addition, removal or clear. Adding an AUP also merges its
 * MonitorPaintProvider into the single provider stored under the "monitorPaintProvider"
 * application setting. A property change listener on that provider writes it back to the setting
 * whenever it changes. Repository changes are flushed in one batch before listeners hear of the
 * AUP event.
 */
package selveria.cfmu.map.model.aup;

import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.monitor.DefaultMonitorPaintProvider;
import selveria.cfmu.map.settings.TApplicationSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class AupManager
{
    private Repository repository;

    private List<AupManagerListener> listeners;

    private List<Aup> aups = new ArrayList<Aup>();

    private PropertyChangeListener paintProviderPropertyChangeListener = new PaintProviderPropertyChangeListener();

    public AupManager(Repository aupRepository)
    {
        this.repository = aupRepository;
    }

    public void addAUP(Aup aup)
    {
        // Duplicates are decided by equals, so a MapAup with the same name and period times as one
        // already held is ignored and its routes are not added to the repository twice.
        if (!aups.contains(aup))
        {
            aups.add(aup);
            // The order is: merge the provider, add the routes and airspaces, flush the collected
            // changes, then fire AUP_ADDED.
            updateCurrentMapMonitorPaintProvider(aup.getMonitorPaintProvider());
            repository.addObjects(aup.getRoutes(), EnvObjectType.ROUTE, 1);
            repository.addObjects(aup.getAirspaces(), EnvObjectType.AIRSPACE, 1);
            // Flushes the changes gathered by the two addObjects calls as one notification.
            repository.fireCollectedModelChanges();

            fireEvent(new AupManagerEvent(AupManagerEvent.AUP_ADDED, aup));
        }
    }

    public void removeAUP(Aup aup)
    {
        // There is no presence check, so removing an AUP that was never added still removes its
        // objects from the repository and fires AUP_REMOVED.
        aups.remove(aup);
        repository.removeObjects(aup.getRoutes(), EnvObjectType.ROUTE, 1);
        repository.removeObjects(aup.getAirspaces(), EnvObjectType.AIRSPACE, 1);
        repository.fireCollectedModelChanges();

        fireEvent(new AupManagerEvent(AupManagerEvent.AUP_REMOVED, aup));
    }

    public List<Aup> getAups()
    {
        return aups;
    }

    public void removeAll()
    {
        aups.clear();
        // Clears the whole repository, not only objects that came from AUPs.
        repository.clear();
        fireEvent(new AupManagerEvent(AupManagerEvent.CLEARED));
    }

    public void addListener(AupManagerListener listener)
    {
        // The list is created on first registration, and fireEvent and removeListener treat null
        // as having no listeners.
        if (listeners == null)
        {
            listeners = new ArrayList<AupManagerListener>();
        }

        listeners.add(listener);
    }

    public void removeListener(AupManagerListener listener)
    {
        if (listeners != null)
        {
            listeners.remove(listener);
        }
    }

    private void fireEvent(AupManagerEvent event)
    {
        if (listeners != null)
        {
            // Listeners are called over a copy, so one can add or remove listeners inside
            // managerChanged without a ConcurrentModificationException.
            AupManagerListener[] listeners_clone = new AupManagerListener[listeners.size()];
            listeners.toArray(listeners_clone);

            for (AupManagerListener listener : listeners_clone)
            {
                listener.managerChanged(event);
            }
        }
    }

    public void updateCurrentMapMonitorPaintProvider(MonitorPaintProvider newPaintProvider)
    {
        // There are three cases: if both providers are null a default is installed; if both exist
        // the new states are merged into the current provider; if only the new one exists it is
        // installed; a null new provider leaves an existing one unchanged.
        final MonitorPaintProvider currentPaintProvider = (MonitorPaintProvider)TApplicationSettings.getApplicationSettings().get("monitorPaintProvider");
        if (newPaintProvider == null)
        {
            if (currentPaintProvider == null)
            {
                final MonitorPaintProvider paintProvider = new DefaultMonitorPaintProvider();
                paintProvider.addPropertyChangeListener(paintProviderPropertyChangeListener);
                TApplicationSettings.getApplicationSettings().set("monitorPaintProvider", paintProvider, this);
            }
        }
        else if (currentPaintProvider != null)
        {
            // The listener is detached during the merge so the merge's own property changes don't
            // reach it; the set that follows writes the merged result once.
            currentPaintProvider.removePropertyChangeListener(paintProviderPropertyChangeListener);
            currentPaintProvider.addStatesOfMonitorPaintProvider(newPaintProvider);
            currentPaintProvider.addPropertyChangeListener(paintProviderPropertyChangeListener);
            TApplicationSettings.getApplicationSettings().set("monitorPaintProvider", currentPaintProvider, this);
        }
        else
        {
            newPaintProvider.addPropertyChangeListener(paintProviderPropertyChangeListener);
            TApplicationSettings.getApplicationSettings().set("monitorPaintProvider", newPaintProvider, this);
        }
    }

    private class PaintProviderPropertyChangeListener implements PropertyChangeListener
    {
        /**
         * Each time the provider reports a property change, the current provider is written back
         * under the same key, with this inner listener as the source.
         */
        public void propertyChange(PropertyChangeEvent propertyChangeEvent)
        {
            final MonitorPaintProvider currentPaintProvider = (MonitorPaintProvider)TApplicationSettings.getApplicationSettings().get("monitorPaintProvider");
            TApplicationSettings.getApplicationSettings().set("monitorPaintProvider", currentPaintProvider, this);
        }
    }
}
