package selveria.cfmu.map.settings;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.lang.ref.WeakReference;

/**
 * Abstract class to facilitate the creation of {@link PreferenceListener}
 * instances while preventing memory leaks. This listener ensures that
 * whatever object is linked to this listener can be GC.
 *
 */
public abstract class AbstractPreferenceListener<U> implements PreferenceListener {

    /**
     * Reference on the object connected to this listener
     */
    private WeakReference<U> fObject;

    /**
     * Creates a listener holding a weak reference on the given object
     */
    public AbstractPreferenceListener(U aObject) {
        // Held weakly so registering this listener does not keep the object alive.
        this.fObject = new WeakReference<U>(aObject);
    }

    /**
     * Implement the behaviour of this listener. This is not the same method as <code>preferenceChanged</code>
     * defined in <code>PreferenceListener</code> because the target listener of this listener
     * is passbed as a param of this method so it can be GC if not used anymore.
     *
     * @param <T>
     * @param aObject
     * @param aKey
     * @param aOldValue
     * @param aNewValue
     */
    public abstract <T> void preferenceChanged(U aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue);

    /**
     * Get the object connected to this listener and if not null execute the listener
     *
     *
     * @param <T>
     * @param aKey
     * @param aOldValue
     * @param aNewValue
     */
    @Override
    public <T> void preferenceChanged(PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
        // Read once into a local, so the object cannot be collected between the null check and the
        // call below.
        U object = this.fObject.get();
        // Once the object has been collected, the listener removes itself on the next change
        // event, and that event goes nowhere.
        if (object == null) {
            // Object is not used anymore remove listener completly
            PreferenceService.removePreferenceListener(this);
        } else {
            // Execute listener on the object
            this.preferenceChanged(object, aKey, aOldValue, aNewValue);
        }
    }
}
