/*
 * Records each preference listener it registers with the preference service, either against one
 * key or for all keys with a null key, so the whole set can be detached and reattached together.
 * executeWithoutListeners detaches everything, runs a task, and reattaches in a finally block, so
 * the listeners come back even when the task throws. All changes to the bookkeeping happen under
 * one private lock, and clean detaches and forgets every listener.
 */
package selveria.cfmu.map.settings;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TPreferencePropertyListenerManager {

    /**
     * Holds one listener per key; registering a second one for a key already present throws.
     */
    private Map<PreferenceKey, PreferenceListener> preferenceServiceListeners = new HashMap<PreferenceKey, PreferenceListener>();
    /**
     * Listeners for all keys, in registration order; each was added to the service with a null
     * key.
     */
    private List<PreferenceListener> allPreferenceServiceListeners = new ArrayList<PreferenceListener>();

    private final Object lock = new Object();

    public TPreferencePropertyListenerManager() {

    }

    public void clean() {
        synchronized (lock) {
            unregisterAllListeners();
            preferenceServiceListeners.clear();
            allPreferenceServiceListeners.clear();

        }
    }

    /**
     * execute a runnable without any listeners attached.
     *
     * @param aRunnable
     */
    public void executeWithoutListeners(Runnable aRunnable) {
        // The lock is held only while detaching and reattaching, not while the task runs.
        synchronized (lock) {
            unregisterAllListeners();
        }
        try {
            aRunnable.run();
        }
        finally {
            synchronized (lock) {
                registerAllListeners();
            }
        }
    }

    /**
     * Register a preference listener on the preference service for key :
     *
     * @param aKey
     * @param aListener
     */
    public void registerPreferencePropertyListener(PreferenceKey aKey, PreferenceListener aListener) {
        synchronized (lock) {
            // Duplicates are found by key equality; the exception is thrown before anything is
            // recorded or registered.
            if (preferenceServiceListeners.containsKey(aKey)) {
                throw new RuntimeException("Duplicate listener found [key:" + aKey.getId() + "]");
            }
            preferenceServiceListeners.put(aKey, aListener);
            PreferenceService.addPreferenceListener(aKey, aListener);
        }
    }

    /**
     * Register a preference listener on the preference service.
     *
     * @param aListener
     */
    public void registerPreferencePropertyListener(PreferenceListener aListener) {
        synchronized (lock) {
            // contains uses the listener's equals, so an equal but separate instance also counts
            // as a duplicate.
            if (allPreferenceServiceListeners.contains(aListener)) {
                throw new RuntimeException("Duplicate listener found");
            }
            allPreferenceServiceListeners.add(aListener);
            PreferenceService.addPreferenceListener(null, aListener);
        }
    }

    /**
     * Unregister a listener previously attached
     *
     * @param aListener
     */
    public void unregisterPreferencePropertyListener(PreferenceListener aListener) {
        // Only the all-keys list is checked, so a listener registered for a single key is left in
        // place here; a listener that is not found is ignored.
        synchronized (lock) {
            if (allPreferenceServiceListeners.contains(aListener)) {
                allPreferenceServiceListeners.remove(aListener);
                PreferenceService.removePreferenceListener(aListener);
            }
        }
    }

    /**
     * The caller must hold the lock; it replays both maps against the service, with the all-keys
     * listeners again under a null key.
     */
    private void registerAllListeners() {
        Iterator<PreferenceKey> keys = preferenceServiceListeners.keySet().iterator();
        while (keys.hasNext()) {
            PreferenceKey key = keys.next();
            PreferenceListener listener = preferenceServiceListeners.get(key);
            PreferenceService.addPreferenceListener(key, listener);

        }
        for (PreferenceListener l : allPreferenceServiceListeners) {
            PreferenceService.addPreferenceListener((PreferenceKey)null, l);
        }
    }

    /**
     * The service removes by listener alone, so each keyed listener is removed without its key
     * being passed.
     */
    private void unregisterAllListeners() {
        Iterator<PreferenceKey> keys = preferenceServiceListeners.keySet().iterator();
        while (keys.hasNext()) {
            PreferenceKey key = keys.next();
            PreferenceListener listener = preferenceServiceListeners.get(key);
            PreferenceService.removePreferenceListener(listener);

        }
        for (PreferenceListener l : allPreferenceServiceListeners) {
            PreferenceService.removePreferenceListener(l);
        }
    }

}
