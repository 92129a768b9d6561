/*
 * Listens to a TeaLayer's properties and turns the object lists stored under a prefix into domain
 * object contexts for the subclass. When the shape list key itself changes, contexts built from
 * the old value go to removeContexts. Contexts for the current list then go to addContexts, and
 * after that the layer's onEnabledChanged is called.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.beans.PropertyChangeEvent;

public abstract class PropertyContextsAddon extends WeakPropertyListener {

  private String prefix;
  private String objectsKey;

  public PropertyContextsAddon(TeaLayer aObject, String aPrefix) {
    super(aObject);
    prefix = aPrefix;
    // The key is derived once, so the prefix cannot be changed later.
    objectsKey = ShapeListProperties.getShapeListKey(prefix);
  }

  @Override
  public boolean acceptsChange(PropertyChangeEvent aEvent) {
    // Every event is accepted, so any property change hands the full current list to addContexts
    // again.
    return true;
  }

  @Override
  public void handleChange(PropertyChangeEvent aEvent, Object aObject) {
    TeaLayer object = (TeaLayer) aObject;
    ALcyProperties properties = object.getProperties();

    // When the objects key itself changed, hand the contexts of the previously listed objects
    // to removeContexts, using the old value of the event
    if (objectsKey.equals(aEvent.getPropertyName())) {
      // Puts the old value into temporary properties, so getStringArray reads it the same way as a
      // stored value.
      TLcyStringProperties props = new TLcyStringProperties();
      props.put("old", aEvent.getOldValue());
      String[] old_objects = props.getStringArray("old", null);
      TLcyDomainObjectContext[] old_contexts = CacheUtils.createContexts(properties, prefix, old_objects);
      removeContexts(object, old_contexts);
    }

    // Hand the contexts of the currently listed objects to addContexts
    String[] new_objects = properties.getStringArray(objectsKey, null);
    TLcyDomainObjectContext[] new_contexts = CacheUtils.createContexts(properties, prefix, new_objects);
    addContexts(object, new_contexts);

    // Runs only after both the removal and the addition have been made.
    object.onEnabledChanged();
  }

  public abstract void removeContexts(TeaLayer aLayer, TLcyDomainObjectContext[] aContexts);

  public abstract void addContexts(TeaLayer aLayer, TLcyDomainObjectContext[] aContexts);

}
