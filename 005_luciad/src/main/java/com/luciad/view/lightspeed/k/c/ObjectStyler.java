package com.luciad.view.lightspeed.k.c;

import com.luciad.util.a.G;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An <code>ObjectStyler</code> is a helper styler that can be configured with a styling per object, or default
 * styling for all objects.
 */
public class ObjectStyler extends AbstractStyler {

  private List<e> defaultStyles;
  /**
   * Every access in style() holds this map's lock, so concurrent puts wait until a styling pass
   * finishes.
   */
  private final Map<Object, List<e>> objectStyles = Collections.synchronizedMap(new G());

  /**
   * Constructs a new <code>ObjectStyler</code> without default styles.
   */
  public ObjectStyler() {
    // Null default styles mean objects without their own entry get no styling at all.
    this(null);
  }

  /**
   * Constructs a new <code>ObjectStyler</code> with the given default styles.
   *
   * @param defaultStyles default styles, may be <code>null</code>.
   */
  public ObjectStyler(List<? extends e> defaultStyles) {
    this.defaultStyles = (List<e>) defaultStyles;
  }

  /**
   * Returns the default styles for this styler, which are used for objects without a specific styling. This will return <code>null</code> if
   * default styling is disabled.
   *
   * @return the default styles for this styler, <code>null</code> if default styling is disabled.
   */
  public List<e> getDefaultStyles() {
    return defaultStyles;
  }

  /**
   * Changes the default styles for this styler, which are used for objects without a specific styling.
   * Disables default styling when called with a <code>null</code> parameter.
   *
   * @param defaultStyles the new default styles, disables default styling if <code>null</code>.
   */
  public void setDefaultStyles(List<? extends e> defaultStyles) {
    this.defaultStyles = (List<e>) defaultStyles;
    fireStyleChangeEvent();
  }

  /**
   * Changes the style for the given "mapping key", an object for which styling will be requested.
   *
   * @param modelReference the model the <code>mappingKey</code> belongs to; null if not applicable.
   * @param mappingKey     the key object.
   * @param styles         the styles that will be applied to the object; <code>null</code> hides the object.
   */
  public void putStyles(com.luciad.model.ILcdModel modelReference, Object mappingKey, List<? extends e> styles) {
    // Storing null is kept as an entry and means hide, unlike removeStyles which falls back to the
    // defaults.
    objectStyles.put(mappingKey, (List<e>) styles);
    fireStyleChangeEvent(modelReference, Collections.singleton(mappingKey), null);
  }

  /**
   * Removes a custom style for the given object.
   *
   * @param modelReference the model the <code>mappingKey</code> belongs to; null if not applicable.
   * @param mappingKey     the <code>mappingKey</code> for which the custom styles will be removed
   * @see #putStyles(com.luciad.model.m, Object, java.util.List)
   */
  public void removeStyles(com.luciad.model.ILcdModel modelReference, Object mappingKey) {
    objectStyles.remove(mappingKey);
    fireStyleChangeEvent(modelReference, Collections.singleton(mappingKey), null);
  }

  /**
   * Removes all custom styles from this styler; after this call styling will be obtained from the default styles.
   */
  public void clearStyles() {
    // Keys are copied before clear so the event can name the objects that lost their styles.
    com.luciad.util.a.z previous;
    synchronized (objectStyles) {
      previous = new com.luciad.util.a.z(objectStyles.keySet());
      objectStyles.clear();
    }
    fireStyleChangeEvent(null, previous, null);
  }

  @Override
  public void style(Collection<?> aShapeObjects, StyleCollector aStyleCollector, TLspContext aMapView) {
    synchronized (objectStyles) {
      // Copy so removing keyed objects does not change the caller's collection.
      List aAllObjects = new ArrayList<Object>(aShapeObjects);

      // Objects with their own entry, including hidden ones, never get the default styles.
      aAllObjects.removeAll(objectStyles.keySet());

      // Default styles go out in one submission for all remaining objects; an empty remainder
      // submits nothing.
      if (this.getDefaultStyles() != null && !aAllObjects.isEmpty()) {
        aStyleCollector.objects(aAllObjects).styles(this.getDefaultStyles()).submit();
      }

      for (Map.Entry<Object, List<e>> entry : objectStyles.entrySet()) {
        Object key = entry.getKey();
        // Walks all keys and costs one contains per key, so a large map is scanned on each styling
        // pass.
        if (aShapeObjects.contains(key)) {
          if (entry.getValue() == null) {
            aStyleCollector.object(key).hide().submit();
          } else {
            aStyleCollector.object(key).styles(entry.getValue()).submit();
          }
        }
      }
    }
  }

}
