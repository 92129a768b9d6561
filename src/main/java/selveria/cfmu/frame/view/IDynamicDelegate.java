package selveria.cfmu.frame.view;

import java.beans.PropertyChangeListener;

/**
 * Interface to provide facilities for adding and removing property change listeners to the delegates.
 * This interface also provides a set of property names for any useful change events to which listeners may subscribe,
 * or actions performed on a delegate.
 * 
 */
public interface IDynamicDelegate {

    /** This constant keeps a property identifier for the display name property of delegate. */
    public static final String displayNamePropertyName = "displayName";
    /** This constant keeps a property identifier for the preferred size property of delegate. */
    public static final String preferredSizePropertyName = "preferredSize";
    /** This constant keeps a property identifier for the visibility property of delegate. */
    public static final String visibilityPropertyName = "visibility";
    /** This constant keeps a property identifier for the close property of delegate. */
    public static final String closePropertyName = "close";
    /** This constant keeps a property identifier for an action to bring the delegate to front. */
    public static final String toFrontPropertyName = "toFront";
    /** This constant keeps a property identifier for an action to move the delegate somewhere else. */
    public static final String movePropertyName = "move";
    /** This constant keeps a property identifier for actions triggered from the outside world to the delegate frame. */
    public static final String actionPropertyName = "action";

    /** Adds a property change listener to this delegate.
     *  It listens to the frame event properties and actions thereon.
     *
     * @param aListener property change listener
     */
    public void addDelegatePropertyChangeListener(PropertyChangeListener aListener);

    /** Removes property change listener.
     *
     * @param aListener property change listener
     */
    public void removeDelegatePropertyChangeListener(PropertyChangeListener aListener);

}
