package com.luciad.lucy.util.properties;

import com.luciad.internal.lucy.util.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class combines a set of properties into one. Whenever a property is requested, the properties are queried in reverse order of
 * addition, so the properties added last take precedence.
 * <p>
 * All method calls that modify the properties in this object, will actually modify the last properties (which were added last).
 */
public class CompositeProperties extends AbstractProperties {

  private final CompositeChangeListener changeListener;
  /**
   * The order of children is precedence order: the last child added wins on reads and receives all
   * writes.
   */
  final ArrayList<AbstractProperties> children;
  /**
   * A value of -1 means the key count is unknown. It is reset when a child is added or removed, and
   * by the change listener whenever any child fires an event.
   */
  int cachedSize = -1;

  public CompositeProperties() {
    changeListener = new CompositeChangeListener(this);
    children = new ArrayList<AbstractProperties>();
  }

  /**
   * Adds aProperties to the internal array. aProperties will not get sorted, and remain at the last location.
   *
   * @param aProperties The property to add.
   */
  public void addChild(AbstractProperties aProperties) {
    Preconditions.checkNotNull(aProperties, "The ALcyProperties to add to the composite properties must not be null");

    // The same child may not be added twice, because it would then receive the shared listener
    // twice.
    if (children.contains(aProperties)) {
      throw new IllegalArgumentException("The specified ALcyProperties [" + aProperties + "] was already added to this composite properties [" + this + "]");
    }
    children.add(aProperties);
    cachedSize = -1;
    // The listener is weak, so children do not keep this composite alive.
    aProperties.addPropertyChangeListener(changeListener);
  }

  /**
   * Removes aProperties from the internal array.
   *
   * @param aProperties The property to remove.
   */
  public void removeChild(AbstractProperties aProperties) {
    children.remove(aProperties);
    cachedSize = -1;
    aProperties.removePropertyChangeListener(changeListener);
  }

  public AbstractProperties getChild(int aIndex) {
    return children.get(aIndex);
  }

  public int childCount() {
    return children.size();
  }

  @Override
  protected Object getRawValue(String aKey) {
    // Walk through the sets from last to first, until one containsKey one.
    for (int i = children.size() - 1; i >= 0; i--) {
      AbstractProperties properties = children.get(i);
      // containsKey is checked rather than a null result, so a child that has the key always
      // shadows earlier children.
      if (properties.containsKey(aKey)) {
        return properties.getRawValue(aKey);
      }
    }
    return null;
  }

  @Override
  protected void setRawValue(String aKey, Object aValue) {
    lastChild().setRawValue(aKey, aValue);
  }

  /**
   * @return The latest child.
   * @throws IllegalStateException if there is no child.
   */
  private AbstractProperties lastChild() {
    if (children.isEmpty()) {
      throw new IllegalStateException("Add at least one properties object to these composite properties before modifying them. ");
    }
    return children.get(children.size() - 1);
  }

  @Override
  public void remove(String aKey) {
    // Removal only affects the last child. A key that is also present in an earlier child remains
    // visible afterwards.
    lastChild().remove(aKey);
  }

  @Override
  public int size() {
    if (cachedSize == -1) {
      Set<String> keys = keySet();
      cachedSize = keys.size();
    }
    return cachedSize;
  }

  @Override
  public boolean containsKey(String aKey) {
    for (int i = children.size() - 1; i >= 0; i--) {
      AbstractProperties properties = children.get(i);
      if (properties.containsKey(aKey)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Iterator<String> keyIterator() {
    return keySet().iterator();
  }

  private Set<String> keySet() {
    // A LinkedHashSet removes keys that several children share, and lists the keys of later
    // children first.
    LinkedHashSet<String> result = new LinkedHashSet<String>();
    for (int i = children.size() - 1; i >= 0; i--) {
      AbstractProperties properties = children.get(i);
      Iterator<String> stringIterator = properties.keyIterator();
      while (stringIterator.hasNext()) {
        String key = stringIterator.next();
        result.add(key);
      }
    }
    return result;
  }

  @Override
  public void clear() {
    lastChild().clear();
  }
}
