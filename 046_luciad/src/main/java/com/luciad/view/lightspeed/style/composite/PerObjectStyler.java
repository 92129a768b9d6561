package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.internal.util.ObjectMap;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>Styler that allows a different set of <code>ALspStyle</code>s to be assigned to
 * different objects in a <code>Layer</code>.</p>
 *
 * <ul>
 *  <li>The <code>getDefaultStyles</code> and <code>setDefaultStyles</code> methods allow to retrieve or set the default styles.</li>
 *  <li>The <code>setObjectStyles</code> method allows to provide specific styles for specific objects.</li>
 * </ul>
 */
public class PerObjectStyler extends StyleBase {

  /**
   * The map is synchronized because style() holds its monitor while iterating, which a
   * synchronizedMap requires, while the setters may update it from other callers.
   */
  private final Map<Object, List<ALspStyle>> objectStyles = Collections.synchronizedMap(
      new ObjectMap<Object, List<ALspStyle>>()
  );

  private List<ALspStyle> styles;

  public PerObjectStyler() {
    this(null);
  }

  public PerObjectStyler(List<? extends ALspStyle> defaultStyles) {
    // The list is stored as given. The cast only widens the static type. A null list means objects
    // without their own entry are not submitted by style().
    this.styles = (List<ALspStyle>) defaultStyles;
  }

  /**
   * Returns the default styles.
   * @return The default styles
   */
  public List<ALspStyle> getDefaultStyles() {
    return styles;
  }

  /**
   * Sets the default styles that will be applied to all domain objects in the layer for which no
   * object-specific style has been set.
   * @param styles the styles
   */
  public void setDefaultStyles(List<? extends ALspStyle> styles) {
    this.styles = (List<ALspStyle>) styles;
    fireStyleChangeEvent();
  }

  /**
   * Configures domain objects with the given set of styles.
   *
   * @param model the model the domain object belongs to (may be <code>null</code>!)
   * @param object the domain object to configure
   * @param styles the styles to use
   */
  public void setObjectStyles(com.luciad.model.DomainModel model, Object object, List<? extends ALspStyle> styles) {
    // A null styles list is stored as an entry, so style() hides the object instead of using the
    // defaults. Calling this again for the same object replaces its entry.
    objectStyles.put(object, (List<ALspStyle>) styles);
    fireStyleChangeEvent(model, Collections.singleton(object), null);
  }

  /**
   * Removes the styles for the given domain object so that the default styles will be used instead.
   *
   * @param model the model the domain object belongs to (may be <code>null</code>!)
   * @param object the domain object to configure
   */
  public void removeObjectStyles(com.luciad.model.DomainModel model, Object object) {
    objectStyles.remove(object);
    fireStyleChangeEvent(model, Collections.singleton(object), null);
  }

  /**
   * Removes all custom styles so that the default styles will be used for all domain objects.
   */
  public void clearObjectStyles() {
    // The keys are captured before clear() so the event can still name every object that lost its
    // styles.
    TLcdIdentityHashSet<Object> domainObjects;
    synchronized (objectStyles) {
      domainObjects = new TLcdIdentityHashSet<>(objectStyles.keySet());
      objectStyles.clear();
    }
    fireStyleChangeEvent(null, domainObjects, null);
  }

  /**
   * Each object in the batch is submitted at most once: through its own entry if it has one,
   * otherwise with the defaults.
   */
  @Override
  public void style(Collection<?> domainObjects, ALspStyleCollector styleBuilder, TLspContext viewRef) {
    synchronized (objectStyles) {
      Collection<Object> remainingObjects = new ArrayList<>(domainObjects);
      // Any object with an entry, including a null entry, is left out of the default styling.
      remainingObjects.removeAll(objectStyles.keySet());
      if (getDefaultStyles() != null
          && !remainingObjects.isEmpty()) {
        styleBuilder.objects(remainingObjects).styles(getDefaultStyles()).submit();
      }
      for (Map.Entry<Object, List<ALspStyle>> entry : objectStyles.entrySet()) {
        // Only entries whose keys are in the current batch are submitted, so entries for other
        // objects are skipped.
        if (domainObjects.contains(entry.getKey())) {
          if (entry.getValue() == null) {
            styleBuilder.object(entry.getKey()).hide().submit();
          } else {
            styleBuilder.object(entry.getKey()).styles(entry.getValue()).submit();
          }
        }
      }
    }
  }
}
