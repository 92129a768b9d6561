/*
 * Base for tile store resource metadata whose id, name, abstract, update sequence, global update
 * sequence and ISO 19115 record are final fields, set once by a concrete subclass's Builder. The
 * nested Builder fills in defaults: a random UUID for a null id and NEW_UPDATE_SEQUENCE for a
 * negative update sequence. It reports id and update-sequence changes to registered listeners as
 * DefaultablePropertyChangeEvent, which carries whether the value was defaulted, and replays its
 * current values to each listener as it is added. Static helpers copy lists, maps and SLD styles
 * for subclasses, which also supply visitor dispatch and conversion back to a builder.
 */
package com.luciad.fusion.tilestore.metadata;

import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public abstract class ALfnResourceMetadata {

  public static final String LTS_XML_NAMESPACE = "http://www.luciad.com/lts/1.1.1";
  public static final String XLINK_XML_NAMESPACE = "http://www.w3.org/1999/xlink";

  public static final String ISO19115_GMD_XML_NAMESPACE = "http://www.isotc211.org/2005/gmd";
  public static final String ISO19115_GCO_XML_NAMESPACE = "http://www.isotc211.org/2005/gco";

  // By convention, the value 0 implies that the UpdateSequence was not set yet.
  public static final long NEW_UPDATE_SEQUENCE = 0;

  private final String id;
  private final String name;
  private final String abstractText;
  /**
   * Zero (NEW_UPDATE_SEQUENCE) means not set yet; Builder.getUpdateSequence never returns a
   * negative value, because the builder maps negatives to zero.
   */
  private final long updateSequence;
  private final TLcdISO19115Metadata iso19115Metadata;
  private final long globalUpdateSequence;

  /**
   * Package-private, so instances come only through subclasses; the values are stored as given,
   * with no copying or null checks.
   */
  ALfnResourceMetadata( String aId,
                        String aName,
                        String aAbstract,
                        long aUpdateSequence,
                        long aGlobalUpdateSequence,
                        TLcdISO19115Metadata aIso19115Metadata) {
    id = aId;
    name = aName;
    abstractText = aAbstract;
    updateSequence = aUpdateSequence;
    iso19115Metadata = aIso19115Metadata;
    globalUpdateSequence = aGlobalUpdateSequence;
  }

  public final String getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  public String getAbstract() {
    return abstractText;
  }

  public final long getUpdateSequence() {
    return updateSequence;
  }

  public TLcdISO19115Metadata getISO19115Metadata() {
    return iso19115Metadata;
  }

  public final long getGlobalUpdateSequence() {
    return globalUpdateSequence;
  }

  /**
   * Requires the exact same runtime class, so two different subclasses never compare equal even
   * when their fields match; the field comparison itself is in matchesFields.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    } else if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    } else if (!matchesFields((ALfnResourceMetadata) aObject)) {
      return false;
    }
    return true;
  }

  /**
   * Compares the long fields first, then the id with equals and no null check, then the nullable
   * fields null-safely; the builder always supplies a non-null id, so builder-made instances meet
   * that precondition.
   */
  boolean matchesFields(ALfnResourceMetadata aThat) {
    if (updateSequence != aThat.updateSequence) {
      return false;
    }
    if (!id.equals(aThat.id)) {
      return false;
    }
    if (name != null ? !name.equals(aThat.name) : aThat.name != null) {
      return false;
    }
    if (abstractText != null ? !abstractText.equals(aThat.abstractText) : aThat.abstractText != null) {
      return false;
    }
    if (globalUpdateSequence != aThat.globalUpdateSequence) {
      return false;
    }
    if (iso19115Metadata != null ? !iso19115Metadata.equals(aThat.iso19115Metadata) : aThat.iso19115Metadata != null) {
      return false;
    }
    return true;
  }

  /**
   * Folds the fields with multiplier 31 and leaves globalUpdateSequence out, which still keeps
   * equal objects hashing equal because equals checks every field used here. The long is folded as
   * high word XOR low word, so 0x100000002 contributes 3.
   */
  @Override
  public int hashCode() {
    int result = id.hashCode();
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (abstractText != null ? abstractText.hashCode() : 0);
    result = 31 * result + (int) (updateSequence ^ (updateSequence >>> 32));
    result = 31 * result + (iso19115Metadata != null ? iso19115Metadata.hashCode() : 0);
    return result;
  }

  /**
   * Returns only the id, so logs and string concatenation show the identifier alone.
   */
  @Override
  public final String toString() {
    return id;
  }

  /**
   * Implementations call the visitor overload for their own concrete type.
   */
  public abstract void accept(ALfnResourceMetadataVisitor aVisitor);

  /**
   * Returns a builder preloaded with this instance's values, so a changed copy can be built from
   * it.
   */
  public abstract Builder<?> asBuilder();

  /**
   * Null gives null and no elements gives the shared empty list; otherwise the elements are
   * copied, so later writes to the array don't show through the read-only list.
   */
  static <E> List<E> unmodifiableListOf(E... aElements) {
    if (aElements == null) {
      return null;
    }
    if (aElements.length == 0) {
      return Collections.emptyList();
    }
    ArrayList<E> list = new ArrayList<E>(aElements.length);
    for (E e : aElements) {
      list.add(e);
    }
    return Collections.unmodifiableList(list);
  }

  /**
   * Same null and empty rules as unmodifiableListOf, taking a snapshot of the collection in its
   * iteration order.
   */
  static <E> List<E> unmodifiableCopyOf(Collection<? extends E> aCollection) {
    if (aCollection == null) {
      return null;
    }
    if (aCollection.isEmpty()) {
      return Collections.emptyList();
    }
    ArrayList<E> list = new ArrayList<E>(aCollection.size());
    list.addAll(aCollection);
    return Collections.unmodifiableList(list);
  }

  /**
   * LinkedHashMap keeps the source map's iteration order in the read-only copy; a null map stays
   * null.
   */
  static <K, V> Map<K, V> unmodifiableMapCopy(Map<? extends K, ? extends V> aMap) {
    if (aMap == null) {
      return null;
    }
    if (aMap.isEmpty()) {
      return Collections.emptyMap();
    }
    Map<K, V> map = new LinkedHashMap<K, V>(aMap.size());
    map.putAll(aMap);
    return Collections.unmodifiableMap(map);
  }

  /**
   * Unlike the copying helpers, Arrays.asList wraps the array itself: the list has a fixed size
   * but allows set, and writes to the array show through it.
   */
  static <E> List<E> asFixedList(E... aElements) {
    if (aElements == null) {
      return null;
    } else if (aElements.length == 0) {
      return Collections.emptyList();
    } else {
      return Arrays.asList(aElements);
    }
  }

  /**
   * An empty list is returned as the same instance. Otherwise each non-null style is cloned into a
   * new mutable list and null entries are dropped, so [a, null, b] yields [clone of a, clone of
   * b]. The argument must not be null, because isEmpty is called on it directly.
   */
  static List<TLcdSLDFeatureTypeStyle> cloneStyles(List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
    List<TLcdSLDFeatureTypeStyle> featureTypeStylesClone = aFeatureTypeStyles;
    if (!aFeatureTypeStyles.isEmpty()) {
      featureTypeStylesClone = new ArrayList<TLcdSLDFeatureTypeStyle>(aFeatureTypeStyles.size());
      if (!aFeatureTypeStyles.isEmpty()) {
        for (TLcdSLDFeatureTypeStyle style : aFeatureTypeStyles) {
          if (style != null) {
            featureTypeStylesClone.add((TLcdSLDFeatureTypeStyle) style.clone());
          }
        }
      }
    }
    return featureTypeStylesClone;
  }

  /**
   * Mutable, self-typed builder: every setter returns B, so chained calls on a subclass builder
   * keep its type, and each setX method only delegates to its fluent counterpart.
   */
  public static abstract class Builder<B extends Builder<B>> {

    /**
     * Listeners are called in registration order, and a listener added twice is called twice.
     */
    private final List<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>(0);

    private String id;
    /**
     * True when the current id was generated because null was given.
     */
    private boolean idDefaulted;
    private String name;
    private String abstractText;
    /**
     * Starts at -1, below any value updateSequence can store, so the constructor's first call
     * always counts as a change.
     */
    private long updateSequence = -1;
    /**
     * True when a negative value was replaced by NEW_UPDATE_SEQUENCE.
     */
    private boolean updateSequenceDefaulted;
    private TLcdISO19115Metadata iso19115Metadata;
    private long globalUpdateSequence = -1;

    /**
     * Runs before any listener can be attached, so the events fired here reach no one; the id is
     * set without cascading.
     */
    Builder( String aId,
             String aName,
             String aAbstract,
             long aUpdateSequence,
             long aGlobalUpdateSequence,
             TLcdISO19115Metadata aIso19115Metadata) {
      setIdInternal(aId, false);
      name(aName);
      abstract_(aAbstract);
      updateSequence(aUpdateSequence);
      globalUpdateSequence(aGlobalUpdateSequence);
      iso19115Metadata(aIso19115Metadata);
    }

    public final B globalUpdateSequence(long aGlobalUpdateSequence) {
      globalUpdateSequence = aGlobalUpdateSequence;
      return (B) this;
    }

    public final B id(String aId) {
      return setIdInternal(aId, true);
    }

    /**
     * A null id becomes a fresh random UUID flagged as defaulted, and because each call draws a
     * new UUID, passing null twice fires two changes. An event fires only when the id differs from
     * the current one, and cascadeIdChanged runs only with aCascade, which id() passes and the
     * constructor does not.
     */
    final B setIdInternal(String aId, boolean aCascade) {
      if (idDefaulted = (aId == null)) {
        aId = UUID.randomUUID().toString();
      }
      if (!Objects.equals(id, aId)) {
        String oldId = id;
        id = aId;
        firePropertyChange("id", oldId, aId, idDefaulted);
        if (aCascade) {
          cascadeIdChanged();
        }
      }
      return (B) this;
    }

    /**
     * Hook that subclass builders in this package can override to react after id() changes the id;
     * it does nothing here.
     */
    void cascadeIdChanged() {
    }

    public final B setId(String aId) {
      return id(aId);
    }

    public final B name(String aName) {
      name = aName;
      return (B) this;
    }

    public final B setName(String aName) {
      return name(aName);
    }

    public final B abstract_(String aAbstract) {
      abstractText = aAbstract;
      return (B) this;
    }

    public final B setAbstract(String aAbstract) {
      return abstract_(aAbstract);
    }

    /**
     * A negative input means unset: it is stored as NEW_UPDATE_SEQUENCE and flagged defaulted, so
     * -7 becomes 0. Objects.equals compares the boxed values, and an event fires only when the
     * stored value changes.
     */
    public final B updateSequence(long aUpdateSequence) {
      if (updateSequenceDefaulted = (aUpdateSequence < 0)) {
        aUpdateSequence = NEW_UPDATE_SEQUENCE;
      }
      if (!Objects.equals(updateSequence, aUpdateSequence)) {
        long oldUpdateSequence = updateSequence;
        updateSequence = aUpdateSequence;
        firePropertyChange("updateSequence", oldUpdateSequence, aUpdateSequence, updateSequenceDefaulted);
      }
      return (B) this;
    }

    public final B setUpdateSequence(long aUpdateSequence) {
      return updateSequence(aUpdateSequence);
    }

    public final B iso19115Metadata(TLcdISO19115Metadata aIso19115Metadata) {
      iso19115Metadata = aIso19115Metadata;
      return (B) this;
    }

    public final B setISO19115Metadata(TLcdISO19115Metadata aIso19115Metadata) {
      return iso19115Metadata(aIso19115Metadata);
    }

    public abstract ALfnResourceMetadata build();

    public final long getGlobalUpdateSequence() {
      return globalUpdateSequence;
    }

    public final String getId() {
      return id;
    }

    public final String getName() {
      return name;
    }

    public final String getAbstract() {
      return abstractText;
    }

    public final long getUpdateSequence() {
      return updateSequence;
    }

    public final TLcdISO19115Metadata getISO19115Metadata() {
      return iso19115Metadata;
    }

    /**
     * Replays the current values to the new listener before registering it, so the listener starts
     * in sync and doesn't receive those initial events twice.
     */
    final void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      fireInitialPropertyChanges(aPropertyChangeListener);
      propertyChangeListeners.add(aPropertyChangeListener);
    }

    final void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      propertyChangeListeners.remove(aPropertyChangeListener);
    }

    /**
     * Each replayed event has a null old value; name, abstract and the ISO record count as
     * defaulted when they are null, and the global update sequence is not replayed.
     */
    void fireInitialPropertyChanges(PropertyChangeListener aPropertyChangeListener) {
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "id",  null, id, idDefaulted));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "name",  null, name, name == null));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "abstract",  null, abstractText, abstractText == null));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "updateSequence",  null, updateSequence, updateSequenceDefaulted));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "iso19115Metadata",  null, iso19115Metadata, iso19115Metadata == null));
    }

    /**
     * Builds one event and hands that same instance to every listener.
     */
    final void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue, boolean aDefault) {
      PropertyChangeEvent event = new DefaultablePropertyChangeEvent(this, aPropertyName, aOldValue, aNewValue, aDefault);
      for (PropertyChangeListener listener : propertyChangeListeners) {
        listener.propertyChange(event);
      }
    }

  }

  /**
   * Adds a flag telling listeners whether the new value was filled in by the builder or left
   * unset, rather than given by the caller.
   */
  static final class DefaultablePropertyChangeEvent extends PropertyChangeEvent {

    private final boolean defaultFlag;

    DefaultablePropertyChangeEvent(Object aSource, String aPropertyName, Object aOldValue, Object aNewValue, boolean aDefault) {
      super(aSource, aPropertyName, aOldValue, aNewValue);
      defaultFlag = aDefault;
    }

    public boolean isDefault() {
      return defaultFlag;
    }

  }

}
