package com.luciad.lucy.gui.formatbar;

import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

/**
 * The base edition and viewing component for format specific properties of a view and specific layers.
 * <p/>
 * A typical implementation will dynamically hide or disable specific controls based on the set layer.
 *
 * @see ALcyFormatBarFactory
 */
public abstract class ALcyFormatBar implements ILcdPropertyChangeSource {

  /**
   * Only used to warn about weak listeners registered for a single property name.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyFormatBar.class);

  /**
   * Every event fired by this bar uses the bar itself as source.
   */
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Backs getValue/putValue. A HashMap accepts a null key and null values, so putting null is
   * indistinguishable from an absent key for getValue.
   */
  private final HashMap<String, Object> values = new HashMap<>();

  private ILcdLayer currentLayer;

  /**
   * Constant for value
   *
   * @see #getValue(String)
   * @see #putValue(String, Object)
   */
  public static final String NAME = "Name";

  /**
   * Constant for value
   *
   * @see #getValue(String)
   * @see #putValue(String, Object)
   */
  public static final String SMALL_ICON = "SmallIcon";

  /**
   * Constant for value
   *
   * @see #getValue(String)
   * @see #putValue(String, Object)
   */
  public static final String SHORT_DESCRIPTION = "ShortDescription";

  /**
   * Constant for value
   *
   * @see #getValue(String)
   * @see #putValue(String, Object)
   */
  public static final String LONG_DESCRIPTION = "LongDescription";

  /**
   * Creates a new instance.
   */
  protected ALcyFormatBar() {
    // Every bar starts with a NAME value, so getValue(NAME) is non-null until a subclass or caller
    // overwrites it.
    values.put(NAME, "Toolbar");
  }

  /**
   * Add a {@link PropertyChangeListener} to this format bar.
   *
   * @param aListener the listener to be added
   *
   * @see #removePropertyChangeListener(PropertyChangeListener)
   */
  @Override
  public void addPropertyChangeListener(final PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Adds a {@link PropertyChangeListener} for a specific property key. Whenever the action is notified of a change to this property, it calls{@link
   * PropertyChangeListener#propertyChange(PropertyChangeEvent)}.
   *
   * @param aProperty one of the property keys of this class
   * @param aListener the listener to be added
   *
   * @see #removePropertyChangeListener(String, PropertyChangeListener)
   */
  public void addPropertyChangeListener(final String aProperty, final PropertyChangeListener aListener) {
    // A weak listener registered per property cannot remove itself later, so it would stay
    // registered; it is still added, only a warning is logged.
    if (aListener instanceof ALcdWeakPropertyChangeListener) {
      LOGGER.warn("The ALcdWeakPropertyChangeListener [" + aListener + "] is registered to an ALcyFormatBar instance [" + this
                  + "] for a specific property name [" + aProperty + "]."
                  + " The listener will never be able to de-register itself. Consult the class javadoc of ALcdWeakPropertyChangeListener for more information."
      );
    }
    fPropertyChangeSupport.addPropertyChangeListener(aProperty, aListener);
  }

  /**
   * Removes a {@link PropertyChangeListener} from this action.
   *
   * @param aListener the listener to be removed
   *
   * @see #addPropertyChangeListener(String, PropertyChangeListener)
   */
  @Override
  public void removePropertyChangeListener(final PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Removes a {@link PropertyChangeListener} for a specific property key.
   *
   * @param aProperty one of the property keys listed above
   * @param aListener the listener to be removed
   *
   * @see #addPropertyChangeListener(String, PropertyChangeListener)
   */
  public void removePropertyChangeListener(final String aProperty, final PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aProperty, aListener);
  }

  /**
   * Stores the specified value under the specified key as part of this action. If the value is changed, it fires a property change event. When this
   * method's returned, the {@link #getValue(String)} method, called with the same name parameter, returns the specified value.
   *
   * @param aKey   the name of the value to be stored
   * @param aValue the value to be stored
   *
   * @see #getValue(String)
   */
  public void putValue(final String aKey, final Object aValue) {
    // HashMap.put returns the previous value, or null if none, which becomes the event's old
    // value.
    Object oldValue = values.put(aKey, aValue);
    // PropertyChangeSupport skips the event when old and new values are equal and non-null, so
    // repeating the same value notifies nobody.
    firePropertyChange(aKey, oldValue, aValue);
  }

  /**
   * Gets the value of the property with the specified key.
   *
   * @param aKey the name of the requested value
   *
   * @return the <code>Object</code> which is the value for the specified key, or <code>null</code> if there isn't one
   *
   * @see ALcyFormatBar#putValue(String, Object)
   */
  public Object getValue(final String aKey) {
    return values.get(aKey);
  }

  /**
   * Fires a property change event to all listeners registered for the specified property.
   *
   * @param aProperty the name of the changed property
   * @param aOldValue the old value of the property
   * @param aNewValue the new value of the property
   */
  protected void firePropertyChange(String aProperty, Object aOldValue, Object aNewValue) {
    fPropertyChangeSupport.firePropertyChange(aProperty, aOldValue, aNewValue);
  }

  /**
   * Returns the layer of the edited view that is currently set for this format bar, or null
   *
   * @return the layer set on this format bar
   */
  public ILcdLayer getLayer() {
    return currentLayer;
  }

  /**
   * Sets the layer for this format bar.
   * <p/>
   * The new layer can be null. In that case the bar may deactivate all components.
   *
   * @param aLayer the layer for which the format bar should be configured
   *
   * @throws IllegalArgumentException if null or the given aLayer is not accepted
   */
  public void setLayer(ILcdLayer aLayer) {
    // Null must pass canSetLayer; a bar refusing null is treated as a contract violation with its
    // own message, distinct from rejecting a real layer.
    if (!canSetLayer(aLayer)) {
      if (aLayer == null) {
        throw new IllegalArgumentException("canSetLayer(null) returned false for format bar[" + this + "]. " +
                                           "Null must be accepted, it is used for (temporary) de-initialization, see documentation for details.");
      }
      throw new IllegalArgumentException("canSetLayer for layer[" + aLayer + "] returned false for format bar[" + this + "], so it cannot be set on this format bar.");
    }
    // The field is updated before updateForLayer runs, so subclasses calling getLayer() there
    // already see the new layer.
    ILcdLayer old = currentLayer;
    currentLayer = aLayer;

    // updateForLayer runs only when the reference changes; setting the same layer again skips it,
    // and the event fired next is then suppressed too for a non-null layer.
    if (old != aLayer) {
      updateForLayer(old, aLayer);
    }
    // Listeners see the change only after the subclass has reconfigured itself.
    firePropertyChange("layer", old, aLayer);
  }

  /**
   * Subclasses process the setting of a new layer in this method.
   *
   * @param aOldLayer the old layer
   * @param aNewLayer the new layer
   */
  protected abstract void updateForLayer(ILcdLayer aOldLayer, ILcdLayer aNewLayer);

  /**
   * Returns whether the given layer, which may be null, can be set on this format bar.
   *
   * @param aLayer the layer to check
   *
   * @return true if the layer can be set
   */
  public abstract boolean canSetLayer(ILcdLayer aLayer);

  /**
   * Returns the visual top level component of the format bar.
   *
   * @return the visual top level component of the format bar.
   */
  public abstract Component getComponent();
}
