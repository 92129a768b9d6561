package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.beans.PropertyChangeEvent;

/**
 * Base class for performing an action on the shapes listed under a property.
 */
public abstract class PropertyGroupListener extends WeakPropertyListener {

  private String propertyName;
  private String prefix;

  /**
   * Create the listener for specific property names.
   */
  public PropertyGroupListener(AbstractTeaLayer layer, String propertyName) {
    super(layer);
    this.propertyName = propertyName;
    // The shape-list key for this property. Events on that key carry the previous list as their
    // old value.
    this.prefix = ShapeListUtil.shapeListKey(propertyName);
  }

  /**
   * Whether the property change is accepted by this listener.
   */
  @Override
  public boolean accepts(PropertyChangeEvent evt) {
    // Every event is accepted, and the key filtering happens in apply.
    return true;
  }

  /**
   * Ready to fire the property change event.
   */
  @Override
  public void apply(PropertyChangeEvent evt, Object owner) {
    AbstractTeaLayer layer = (AbstractTeaLayer) owner;
    ALcyProperties props = layer.getProperties();
    // Check the explicit shape list first
    if (prefix.equals(evt.getPropertyName())) {
      // The old value goes into a scratch TLcyStringProperties so getStrings can convert it. A null old
      // value is removed there, leaving keys null.
      TLcyStringProperties oldProperties = new TLcyStringProperties();
      oldProperties.put("old", evt.getOldValue());
      String[] keys = oldProperties.getStringArray("old", null);
      // Get the old shapes found and update
      TLcyDomainObjectContext[] oldObjects = TeaUtil.getAllByNames(props, propertyName, keys);
      // onMatched runs before onUnmatched, and only when the shape-list key itself changed.
      onMatched(layer, oldObjects);
    }
    // Runs for every event, using the list as it is currently stored.
    String[] unmatchedKeys = props.getStringArray(prefix, null);
    TLcyDomainObjectContext[] unmatchedObjects = TeaUtil.getAllByNames(props, propertyName, unmatchedKeys);
    onUnmatched(layer, unmatchedObjects);
    // The layer is notified last, after both callbacks.
    layer.onPropertyChanged();
  }

  /**
   * Called with the objects listed before the shape list changed.
   * @param layer listening layer.
   * @param objects previously listed objects.
   */
  public abstract void onMatched(AbstractTeaLayer layer, TLcyDomainObjectContext[] objects);

  /**
   * Called with the objects currently listed.
   * @param layer listening layer.
   * @param objects currently listed objects.
   */
  public abstract void onUnmatched(AbstractTeaLayer layer, TLcyDomainObjectContext[] objects);
}
