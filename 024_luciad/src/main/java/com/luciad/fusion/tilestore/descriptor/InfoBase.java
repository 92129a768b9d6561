package com.luciad.fusion.tilestore.descriptor;

import com.luciad.format.metadata.model.iso.IsoMetadata;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Base for builders whose properties fire FlaggedPropertyChangeEvents. The flag marks values that
 * are automatic or unset.
 */
public abstract class InfoBase<B extends InfoBase<B>> {

  // Listener registration
  private final List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>(0);

  // General
  private String id;
  private boolean idAuto;
  private String name;
  private String abstractText;

  /**
   * Starts at -1, so the first setUpdateSequence from the constructor stores a value even when it
   * is 0.
   */
  private long updateSequence = -1;
  private boolean updateSequenceAuto;

  private IsoMetadata metadata;

  private long lastModified = -1;

  /**
   * refresh is false, so the overridable onIdChanged is not invoked before subclass fields are
   * initialized.
   */
  InfoBase(String id, String name, String abstractText, long updateSequence, long lastModified, IsoMetadata metadata) {
    applyId(id, false);
    setName(name);
    setAbstractText(abstractText);
    setUpdateSequence(updateSequence);
    setLastModified(lastModified);
    setMetadata(metadata);
  }

  public final B setLastModified(long lastModified)
  {
    this.lastModified = lastModified;
    return (B) this;
  }

  /**
   * Set the unique tile store resource id. If set to {@code null}, a random UUID will be generated.
   *
   * @param id the desired ID or {@code null} for an auto-generated UUID style ID.
   * @return this builder (for chaining)
   */
  public final B setId(String id) {
    return applyId(id, true);
  }

  /**
   * A null id generates a new random UUID on every call. Each setId(null) therefore changes the id
   * and fires an event.
   */
  final B applyId(String id, boolean refresh) {
    this.idAuto = id == null;
    if (idAuto) {
      id = UUID.randomUUID().toString();
    }

    if (!Objects.equals(this.id, id)) {
      String oldValue = this.id;
      this.id = id;
      firePropertyChange("id", oldValue, id, idAuto);
      if (refresh) {
        onIdChanged();
      }
    }
    return (B) this;
  }

  void onIdChanged() {

  }

  /**
   * Same as {@link #setId(String)}.
   */
  public final B setIdAlias(String id) {
    return setId(id);
  }

  /**
   * Set the name of the tile store resource; can be {@code null}.
   *
   * @param name the desired name
   * @return this builder (for chaining)
   */
  public final B setName(String name) {
    this.name = name;
    return (B) this;
  }

  /**
   * Same as {@link #setName(String)}.
   */
  public final B setNameAlias(String name) {
    return setName(name);
  }

  /**
   * Set an optional longer description of the tile store resource.
   *
   * @param abstractText the desired description
   * @return this builder (for chaining)
   */
  public final B setAbstractText(String abstractText) {
    this.abstractText = abstractText;
    return (B) this;
  }

  /**
   * Same as {@link #setAbstractText(String)}.
   */
  public final B setAbstractTextAlias(String abstractText) {
    return setAbstractText(abstractText);
  }

  /**
   * Set the update sequence for this resource; a negative value resets it to automatic (0).
   *
   * @param updateSequence the desired update sequence
   * @return this builder (for chaining)
   */
  public final B setUpdateSequence(long updateSequence) {
    // A negative value is stored as 0 and flagged automatic. For example, -5 becomes 0.
    this.updateSequenceAuto = updateSequence < 0;
    if (this.updateSequenceAuto) {
      updateSequence = 0;
    }
    if (!Objects.equals(this.updateSequence, updateSequence)) {
      long oldValue = this.updateSequence;
      this.updateSequence = updateSequence;
      firePropertyChange("updateSequence", oldValue, updateSequence, this.updateSequenceAuto);
    }
    return (B) this;
  }

  /**
   * Same as {@link #setUpdateSequence(long)}.
   */
  public final B setUpdateSequenceAlias(long updateSequence) {
    return setUpdateSequence(updateSequence);
  }

  /**
   * Set (optional) metadata; can be {@code null}.
   *
   * @param metadata the desired metadata or {@code null}
   * @return this builder (for chaining)
   */
  public final B setMetadata(IsoMetadata metadata) {
    this.metadata = metadata;
    return (B) this;
  }

  /**
   * Same as {@link #setMetadata(IsoMetadata)}.
   */
  public final B setMetadataAlias(IsoMetadata metadata) {
    return setMetadata(metadata);
  }

  public abstract AssetDescriptor createDescriptor();

  /**
   * Returns the last-modified value; -1 if it was not set.
   *
   * @return the last-modified value
   */
  public final long getLastModified()
  {
    return lastModified;
  }

  /**
   * @return the pyramid id as configured or auto-generated if no ID was set explicitly
   */
  public final String getId() {
    return id;
  }

  /**
   * @return the name configured, or {@code null} if it is not set
   */
  public final String getName() {
    return name;
  }

  /**
   * @return the abstract text configured, or {@code null} if it is not set
   */
  public final String getAbstractText() {
    return abstractText;
  }

  /**
   * @return the update sequence value
   */
  public final long getUpdateSequence() {
    return updateSequence;
  }

  /**
   * @return the metadata setting
   */
  public final IsoMetadata getMetadata() {
    return metadata;
  }

  /**
   * Add a listener for flagged property change events. The listener first receives the current value of each property.
   */
  final void addListener(PropertyChangeListener listener) {
    // Initial values are fired before registration, so the listener sees the current state before
    // any change events.
    fireInitialProperties(listener);
    this.listeners.add(listener);
  }

  final void removeListener(PropertyChangeListener listener) {
    this.listeners.remove(listener);
  }

  void fireInitialProperties(PropertyChangeListener listener) {

    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "id", null, this.id, this.idAuto));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "name", null, this.name, this.name == null));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "abstract", null, this.abstractText, this.abstractText == null));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "updateSequence", null, this.updateSequence, this.updateSequenceAuto));

    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "iso19115Metadata", null, this.metadata, this.metadata == null));
  }

  /**
   * Events are delivered synchronously in registration order. A listener must not add or remove
   * listeners while the list is being iterated.
   */
  final void firePropertyChange(String propertyName, Object oldValue, Object newValue, boolean flag) {
    FlaggedPropertyChangeEvent event = new FlaggedPropertyChangeEvent(this, propertyName, oldValue, newValue, flag);
    for (PropertyChangeListener listener : this.listeners) {
      listener.propertyChange(event);
    }
  }
}
