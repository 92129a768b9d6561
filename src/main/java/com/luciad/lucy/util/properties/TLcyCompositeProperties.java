package com.luciad.lucy.util.properties;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Binds several {@link ALcyProperties} objects together, into one logical
 * properties object.
 * This object manages several {@link ALcyProperties}
 * children. {@link #get(String, Object)} query the children, beginning
 * with the last added one.<p>
 * Write operations on this object are forwarded to the last added
 * {@link ALcyProperties} object. Change events from the child ALcyProperties
 * objects are forwarded to listeners of
 * this object through a weak listener, so the children do not keep this object
 * from being garbage collected.
 */
public class TLcyCompositeProperties extends ALcyProperties {

  /**
   * The listener holds this composite only weakly, so children keeping it registered do not keep
   * this object alive.
   */
  private final CompositeChangeListener weakListener = new CompositeChangeListener(this);
  private final ArrayList<ALcyProperties> properties = new ArrayList<>();
  /**
   * Number of distinct keys over all children, or -1 when it must be recomputed; every change to
   * the child list or to a child resets it.
   */
  private int cachedSize = -1;

  /**
   * Adds an <code>ALcyProperties</code> object as a child of this composite object.
   * The object should not be null and should not already be one of the
   * child objects of this object.
   *
   * @param aProperties the properties to add to this composite object.
   */
  public void addProperties(ALcyProperties aProperties) {
    TLinCheck.checkNotNull(aProperties, "The ALcyProperties to add to the composite properties must not be null");
    // Adding a child twice would register the listener twice and give duplicate events.
    if (properties.contains(aProperties)) {
      throw new IllegalArgumentException("The specified ALcyProperties [" + aProperties +
                                         "] was already added to this composite properties [" + this +
                                         "]");
    }

    properties.add(aProperties);
    cachedSize = -1;
    // Registered after the child is in the list, so an event from it can already find its index.
    aProperties.addPropertyChangeListener(weakListener);
  }

  /**
   * Removes an <code>ALcyProperties</code> object as a child of this composite object.
   * This does not fire a <code>PropertyChangeEvent</code>.
   *
   * @param aProperties the properties to remove from this composite object.
   */
  public void removeProperties(ALcyProperties aProperties) {
    // Removing a child that was never added leaves the list unchanged but still resets the size
    // cache.
    properties.remove(aProperties);
    cachedSize = -1;
    aProperties.removePropertyChangeListener(weakListener);
  }

  /**
   * Returns the child <code>ALcyProperties</code> at the specified index.
   *
   * @param aIndex the index of the child properties.
   * @return the <code>ALcyProperties</code> at the specified index.
   */
  public ALcyProperties getProperties(int aIndex) {
    return properties.get(aIndex);
  }

  /**
   * Returns the number of child <code>ALcyProperties</code> objects.
   *
   * @return the number of child <code>ALcyProperties</code> objects.
   */
  public int getPropertiesCount() {
    return properties.size();
  }

  /**
   * Look for containing properties object in reverse order and get result from there.
   * If nothing can be found, null is returned.
   *
   * @param aKey key for which to fetch a value
   * @return a containing properties object's key's value
   */
  @Override
  protected Object getImpl(String aKey) {
    // Walk from the last added child down, so later children shadow earlier ones for the same key.
    for (int i = properties.size() - 1; i >= 0; i--) {
      ALcyProperties props = properties.get(i);
      if (props.containsKey(aKey)) {
        // The value is taken from the first child that contains the key, even if that value is
        // null; earlier children are not consulted.
        return props.getImpl(aKey);
      }
    }
    return null;
  }

  /**
   * Put in last properties object.
   *
   * @param aKey key to put a value with
   * @param aNewValue value to put
   */
  @Override
  protected void putImpl(String aKey, Object aNewValue) {
    getLastProperties().putImpl(aKey, aNewValue);
  }

  /**
   * @return the last properties object
   * @throws IllegalStateException if no properties have been added
   */
  private ALcyProperties getLastProperties() {
    // Writes need a target, so put, remove and clear on an empty composite throw instead of doing
    // nothing.
    if (properties.isEmpty()) {
      throw new IllegalStateException("Add at least one properties object to these composite properties" +
                                      " before modifying them. ");
    }

    return properties.get(properties.size() - 1);
  }

  /**
   * Remove directly from last properties object.
   *
   * @param aKey the key to remove
   */
  @Override
  public void remove(String aKey) {
    getLastProperties().remove(aKey);
  }

  /**
   * Counts the distinct keys of all children via {@link #keySet()}.
   * The result is cached until the children change.
   *
   * @return result of {@code keySet().size()}
   */
  @Override
  public int size() {
    // The cache is only as fresh as the change events: a child that changes its keys without
    // firing an event leaves a stale count.
    if (cachedSize == -1) {
      cachedSize = keySet().size();
    }
    return cachedSize;
  }

  /**
   * @return true, if one of the composite properties contain this key
   */
  @Override
  public boolean containsKey(String aKey) {
    // Stops at the first child that has the key, newest first.
    for (int i = properties.size() - 1; i >= 0; i--) {
      ALcyProperties props = properties.get(i);
      if (props.containsKey(aKey)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return key set of this composite properties object
   */
  @Override
  public Iterator<String> keys() {
    return keySet().iterator();
  }

  /**
   * Combine all properties into one key set.
   * Duplicate keys are kept only once.
   *
   * @return linked hash set, filled starting with the last added properties object
   */
  private Set<String> keySet() {
    // A linked set keeps the first occurrence, so keys of later children come first and a key
    // shared by two children is listed once.
    LinkedHashSet<String> keys = new LinkedHashSet<>();
    for (int i = properties.size() - 1; i >= 0; i--) {
      Iterator<String> currKeys = properties.get(i).keys();
      while (currKeys.hasNext()) {
        keys.add(currKeys.next());
      }
    }
    return keys;
  }

  /**
   * Clear the last properties object.
   */
  @Override
  public void clear() {
    getLastProperties().clear();
  }


  private static class CompositeChangeListener extends ALcdWeakPropertyChangeListener<TLcyCompositeProperties> {
    public CompositeChangeListener(TLcyCompositeProperties aComposite) {
      super(aComposite);
    }

    protected void handlePropertyChange(TLcyCompositeProperties aComposite,
                                        PropertyChangeEvent aPropertyChangeEvent) {
      String key = aPropertyChangeEvent.getPropertyName();
      // A null property name means "anything may have changed", so the event is passed on as-is
      // and the cached size is dropped.
      if (key == null) {
        // this event spec is in the interface, and could very well be implemented
        // in a properties object.
        aComposite.firePropertyChange(null, null, null);
        aComposite.cachedSize = -1;
      }
      else {
        ALcyProperties sourceProperties = (ALcyProperties) aPropertyChangeEvent.getSource();
        // The source is looked up in the list; if it is no longer a child this gives -1, and the
        // loop below then checks every child.
        int propIndex = aComposite.properties.indexOf(sourceProperties);

        // Only children added after the source can shadow it, because lookup goes from the last
        // child down.
        for (int i = propIndex + 1; i < aComposite.getPropertiesCount(); i++) {
          if (aComposite.getProperties(i).containsKey(key)) {
            // The property is overshadowed by another one later in the list.
            // Since the value of that property takes precedence,
            // and it hasn't changed, we won't pass on the change.
            return;
          }
        }

        Object oldValue = aPropertyChangeEvent.getOldValue();
        // When the source had no old value, the key may have fallen through to an earlier child;
        // that child's value is what listeners saw before. Example: children A(k=1), B(); B puts
        // k=2 with old value null, so the event reports old value 1.
        if (oldValue == null) {
          // Stops at the nearest earlier child that holds a non-null value.
          for (int i = propIndex - 1; i >= 0 && oldValue == null; i--) {
            ALcyProperties properties = aComposite.getProperties(i);
            if (properties.containsKey(key)) {
              oldValue = properties.get(key, null);
            }
          }
        }
        aComposite.firePropertyChange(key,
                                      oldValue,
                                      aPropertyChangeEvent.getNewValue());
        // A put or remove can add or drop a key, so the distinct key count is recomputed on next
        // use.
        aComposite.cachedSize = -1;
      }
    }

    @Override
    protected void propertyChangeImpl(TLcyCompositeProperties o, PropertyChangeEvent event) {
      handlePropertyChange(o, event);
    }
  }
}
