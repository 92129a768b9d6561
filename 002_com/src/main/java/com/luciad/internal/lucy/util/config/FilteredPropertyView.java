/*
 * Presents a subset of a backing property store under translated keys. The view lists the backing
 * keys the filter accepts, each passed through the external morph. Reads, writes and removals send
 * a view key through the internal morph to reach the backing key. Adding a listener to the view
 * makes it subscribe once to the backing store through a PropertyChangeForwarder, which re-fires
 * accepted changes under view keys.
 */
package com.luciad.internal.lucy.util.config;

import com.luciad.internal.lucy.util.iterators.FilteredIterator;
import com.luciad.internal.lucy.util.iterators.MorphingIterator;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.ALcyPropertiesWrapper;
import com.luciad.util.ILcdFilter;
import com.luciad.util.morphing.Morpher;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * View on backing properties that only exposes the keys accepted by a filter, with morphed keys.
 *
 */
public class FilteredPropertyView extends ALcyPropertiesWrapper {

  /**
   * Default for both morphs, so view keys equal backing keys and the view only filters.
   */
  private static final ILcdMorphingFunction<String, String> IDENTITY = (String anInput) -> anInput;

  /**
   * Applied to backing keys, never to view keys; getRawValue morphs the view key before testing
   * it.
   */
  final ILcdFilter<String> keyFilter;
  final ILcdMorphingFunction<String, String> externalKeyMorph;
  private final ILcdMorphingFunction<String, String> internalKeyMorph;

  /**
   * Null until the first listener registration, so a view without listeners adds no listener to
   * the backing store.
   */
  private PropertyChangeForwarder listener;

  public FilteredPropertyView(ALcyProperties aBacking,
                              ILcdFilter<String> aKeyFilter) {
    this(aBacking, aKeyFilter, IDENTITY, IDENTITY);
  }

  /**
   * Create a new filtered property view.
   * @param aBacking backing properties
   * @param aKeyFilter filter for keys
   * @param aExternalKeyMorph morpher for keys from backing --> this
   * @param aInternalKeyMorph morpher for key from this --> backing
   */
  public FilteredPropertyView(ALcyProperties aBacking, ILcdFilter<String> aKeyFilter,
                              ILcdMorphingFunction<String, String> aExternalKeyMorph,
                              ILcdMorphingFunction<String, String> aInternalKeyMorph) {
    super(aBacking);
    keyFilter = aKeyFilter;
    externalKeyMorph = aExternalKeyMorph;
    internalKeyMorph = aInternalKeyMorph;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPCL) {
    ensureListening();
    super.addPropertyChangeListener(aPCL);
  }

  @Override
  public void addPropertyChangeListener(String aKey, PropertyChangeListener aPCL) {
    ensureListening();
    super.addPropertyChangeListener(aKey, aPCL);
  }

  private void ensureListening() {
    if (listener == null) {
      listener = new PropertyChangeForwarder(this);
      getProperties().addPropertyChangeListener(listener);
    }
  }

  public ILcdFilter getKeyFilter() {
    return keyFilter;
  }

  public ILcdMorphingFunction getExternalKeyMorph() {
    return externalKeyMorph;
  }

  public ILcdMorphingFunction getInternalKeyMorph() {
    return internalKeyMorph;
  }

  @Override
  protected Object getRawValue(String aKey) {
    // A listed key k can be read only if internalKeyMorph(externalKeyMorph(k)) gives back its
    // backing key. For example, if the external morph strips the prefix "a." and the internal
    // morph adds it, view key "x" reads backing key "a.x". Backing keys the filter rejects read as
    // null.
    return keyFilter.accept(internalKeyMorph.morph(aKey)) ? getProperties().getOrDefault(internalKeyMorph.morph(aKey), null) : null;
  }

  @Override
  protected void setRawValue(String aKey, Object aValue) {
    // The write goes to the morphed backing key; the filter is not checked here.
    getProperties().setOrRemove(internalKeyMorph.morph(aKey), aValue);
  }

  @Override
  public void remove(String aKey) {
    getProperties().remove(internalKeyMorph.morph(aKey));
  }

  @Override
  public int size() {
    int count = 0;
    // Counts by walking the filtered key iterator, so the cost grows with the size of the backing
    // store.
    for (Iterator i = keys(); i.hasNext(); i.next()) {
      ++count;
    }
    return count;
  }

  @Override
  public boolean containsKey(String aKey) {
    String morphed = internalKeyMorph.morph(aKey);
    return keyFilter.accept(morphed) && getProperties().containsKey(morphed);
  }

  @Override
  public Iterator<String> keys() {
    return new MorphingIterator<>(new FilteredIterator<>(getProperties().keys(), keyFilter), externalKeyMorph);
  }

  @Override
  public void clear() {
    // Keys are collected first so that removal does not happen while the backing key iterator is
    // still in use; remove then morphs each key back.
    Iterator keys = keys();
    ArrayList toRemove = new ArrayList();
    while (keys.hasNext()) {
      toRemove.add(keys.next());
    }
    for (Object key : toRemove) {
      remove((String) key);
    }
  }

  @Override
  public void putAll(ALcyProperties aProps) {
    // Keys are morphed into a temporary map so the backing store receives a single putAll; the
    // filter is not consulted.
    PropertyMap backing = new PropertyMap();
    for (Iterator i = aProps.keys(); i.hasNext(); ) {
      String key = (String) i.next();
      String morphedKey = internalKeyMorph.morph(key);
      backing.put(morphedKey, aProps.get(key, null));
    }
    getProperties().putAll(backing);
  }

}
