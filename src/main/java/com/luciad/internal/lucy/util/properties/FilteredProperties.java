/*
 * Presents a view over another ALcyProperties that exposes only the keys the filter accepts,
 * renamed through a key morpher. Lookups, writes and removals first turn a view key back into the
 * wrapped key with the un-morpher. The filter is always tested against wrapped-side keys. An inner
 * listener on the wrapped properties re-fires accepted changes under the morphed name and drops
 * the cached size, so size stays in step with the wrapped store.
 */
package com.luciad.internal.lucy.util.properties;

import com.luciad.internal.lucy.util.iterator.FilteredIterator;
import com.luciad.internal.lucy.util.iterator.MorphingIterator;
import com.luciad.internal.util.ILinWeaklyReferenced;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.ALcyPropertiesWrapper;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

public class FilteredProperties extends ALcyPropertiesWrapper {

  /**
   * Leaves keys unchanged; the two-argument constructor uses it for both directions, so view keys
   * equal wrapped keys.
   */
  private static final ILcdMorphingFunction<String, String> identityMorpher = new ILcdMorphingFunction<String, String>() {
    @Override
    public String morph(String aKey) {
      return identity(aKey);
    }
  };

  private final ILcdFilter<String> keyFilter;
  private final ILcdMorphingFunction<String, String> keyMorpher;
  private final ILcdMorphingFunction<String, String> keyUnMorpher;
  /**
   * A value of -1 means the count must be recomputed; the change forwarder resets it to -1 on
   * every forwarded change.
   */
  private int cachedSize = -1;

  private PropertyChangeForwarder changeForwarder;

  public FilteredProperties(ALcyProperties aProperties, ILcdFilter<String> aKeyFilter) {
    this(aProperties, aKeyFilter, identityMorpher, identityMorpher);
  }

  public FilteredProperties(ALcyProperties aProperties, ILcdFilter<String> aKeyFilter, ILcdMorphingFunction<String, String> aKeyMorpher, ILcdMorphingFunction<String, String> aKeyUnMorpher) {
    super(aProperties);
    keyFilter = aKeyFilter;
    keyMorpher = aKeyMorpher;
    keyUnMorpher = aKeyUnMorpher;

    changeForwarder = new PropertyChangeForwarder();
    // Registered once, at construction, on the wrapped properties; the view's events and size
    // invalidation depend on it.
    aProperties.addPropertyChangeListener(changeForwarder);
  }

  public ILcdFilter getKeyFilter() {
    return keyFilter;
  }

  public ILcdMorphingFunction getKeyMorpher() {
    return keyMorpher;
  }

  public ILcdMorphingFunction getKeyUnMorpher() {
    return keyUnMorpher;
  }

  @Override
  protected Object getImpl(String aKey) {
    // The key is un-morphed to its wrapped name, and the filter is checked on that name, so a
    // rejected key reads as null even if the wrapped properties hold it.
    return keyFilter.accept(keyUnMorpher.morph(aKey)) ? getProperties().get(keyUnMorpher.morph(aKey), null) : null;
  }

  @Override
  protected void putImpl(String aKey, Object aNewValue) {
    getProperties().put(keyUnMorpher.morph(aKey), aNewValue);
  }

  @Override
  public void remove(String aKey) {
    getProperties().remove(keyUnMorpher.morph(aKey));
  }

  @Override
  public int size() {
    if (cachedSize == -1) {
      cachedSize = 0;
      // Counts by walking the filtered, morphed key iterator. This full pass happens only when the
      // cache is -1.
      for (Iterator<String> iterator = keys(); iterator.hasNext(); iterator.next()) {
        cachedSize += 1;
      }
    }
    return cachedSize;
  }

  @Override
  public boolean containsKey(String aKey) {
    String unmorphedKey = keyUnMorpher.morph(aKey);
    // Both checks use the wrapped-side name, matching what getImpl reads.
    return keyFilter.accept(unmorphedKey) && getProperties().containsKey(unmorphedKey);
  }

  @Override
  public Iterator<String> keys() {
    // Filters the wrapped keys first, then morphs the survivors into view names.
    return new MorphingIterator<String, String>(new FilteredIterator<String>(getProperties().keys(), keyFilter), keyMorpher);
  }

  @Override
  public void clear() {
    final Iterator<String> iterator = keys();
    // Keys are copied out before any removal, so no entry is removed while the wrapped key
    // iteration is still running; remove then un-morphs each view key.
    ArrayList<String> to_clear = new ArrayList<String>();
    while (iterator.hasNext()) {
      to_clear.add(iterator.next());
    }
    for (String aTo_clear : to_clear) {
      remove(aTo_clear);
    }
  }

  @Override
  public void putAll(ALcyProperties aFromNode) {
    // Source keys are treated as view names: each is un-morphed into a temporary store, which is
    // then handed to the wrapped properties in a single putAll.
    TLcyProperties convertedProperties = new TLcyProperties();
    for (final Iterator<String> iterator = aFromNode.keys(); iterator.hasNext(); ) {
      String key = iterator.next();
      convertedProperties.put(keyUnMorpher.morph(key), aFromNode.get(key, null));
    }
    getProperties().putAll(convertedProperties);
  }

  private static String identity(String aObject) {
    return aObject;
  }

  private class PropertyChangeForwarder implements ILinWeaklyReferenced, PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      String prop = evt.getPropertyName();
      // A null property name is passed through unchanged and still resets the cached size.
      if (prop == null) {
        firePropertyChange(prop, evt.getOldValue(), evt.getNewValue());
        cachedSize = -1;
      } else if (keyFilter.accept(prop)) {
        firePropertyChange(keyMorpher.morph(prop), evt.getOldValue(), evt.getNewValue());
        cachedSize = -1;
      }
    }
  }
}
