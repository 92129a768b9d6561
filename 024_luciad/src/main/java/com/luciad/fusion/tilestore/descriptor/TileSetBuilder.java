package com.luciad.fusion.tilestore.descriptor;

import com.luciad.fusion.tilestore.TileType;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.ogc.sld.b.U;
import com.luciad.shape.L;

import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder for a tile set information.
 */
public abstract class TileSetBuilder<B extends TileSetBuilder<B, P>, P extends TileSetEntry> extends InfoBase<B> {
  /**
   * Invariant: at most one of these lists is non-null. freezeEntries moves the editable list into
   * an unmodifiable view; mutableEntries copies the view back into a fresh editable list. A list
   * returned by freezeEntries therefore never changes under a caller when entries are added or
   * removed later.
   */
  private List<TileSetEntryBuilder> entriesView;
  private List<TileSetEntryBuilder> entryBuilders;

  private boolean typeDefaulted;
  private TileType type;
  private String format;

  private boolean coverageTypesDefaulted;
  private List<TileType> supportedCoverageTypes;
  private com.luciad.reference.a reference;
  private L clip;
  private int minLevel;
  private int maxLevel;
  private URI identifier;
  private URI location;
  private boolean stylesDefaulted;
  private List<U> styles;

  TileSetBuilder(String name,
                 String title,
                 String summary,
                 long creationTime,
                 long modificationTime,
                 com.luciad.format.metadata.model.p.b metadataSchema,
                 List<P> entries,
                 TileType type,
                 String format,
                 List<TileType> supportedCoverageTypes,
                 com.luciad.reference.a reference,
                 L clip,
                 int minLevel, int maxLevel,
                 URI identifier, URI location,
                 List<U> styles) {
    super(name, title, summary, creationTime, modificationTime, metadataSchema);

    // Type goes first so that defaulted coverage types in the next step can be derived from it.
    // Passing false skips resetCoverageTypes, since the coverage types are set right after.
    setTypeInternal(type, false);
    setSupportedCoverageTypesInternal(supportedCoverageTypes);
    // Styles are set before any entry builders exist. Defaulted styles therefore start empty and
    // only follow the entries once buildEntries runs with refreshDefaultStyles set.
    setStylesInternal(styles);
    // this.reference is assigned only below, so any reference lookup from an entry builder during
    // this call sees null.
    entryBuilders = toEntryBuilders(entries);
    this.format = format;
    this.reference = reference;
    this.clip = clip;
    this.minLevel = minLevel;
    this.maxLevel = maxLevel;
    this.identifier = identifier;
    this.location = location;
  }

  /**
   * @return A newly created builder object for an entry of this tile set.
   */
  public abstract TileSetEntryBuilder createEntryBuilder();

  private List<TileSetEntryBuilder> toEntryBuilders(Collection<? extends TileSetEntry> entries) {
    // A null collection throws here, so setEntries and the constructor need a non-null one. An
    // empty collection gives an empty editable list.
    List<TileSetEntryBuilder> entryBuilders = new ArrayList<>(entries.size());
    for (TileSetEntry entry : entries) {
      entryBuilders.add(entry.toBuilder(this));
    }
    return entryBuilders;
  }

  /**
   * Removes all entries from this builder.
   */
  public final B clearEntries() {
    clearEntryList();
    return (B) this;
  }

  /**
   * Replaces the entries with the given list of entries.
   * @param entries The new list of entries. A builder is created for each of them.
   */
  public final B setEntries(Collection<P> entries) {
    entryBuilders = toEntryBuilders(entries);
    // Dropping the frozen view keeps the invariant that only one of the two lists is set.
    entriesView = null;
    return (B) this;
  }

  /**
   * Same as {@link #setEntries(Collection)}.
   * @param entries The new list of entries.
   */
  public final B withEntries(Collection<P> entries) {
    return setEntries(entries);
  }

  /**
   * Sets this builder's entry list to match the contents of the given array.
   */
  public final B setEntryArray(P... entries) {
    return setEntries(Arrays.asList(entries));
  }

  /**
   * Same as {@link #setEntryArray(TileSetEntry[])}.
   */
  public final B withEntryArray(P... entries) {
    return setEntryArray(entries);
  }

  /**
   * Appends the given entry descriptor to the list of
   * entries that will eventually be included in the dataset.
   */
  public final B addEntry(P entry) {
    // After a freeze this copies the frozen view back into an editable list before appending.
    mutableEntries().add(entry.toBuilder(this));
    return (B) this;
  }

  /**
   * Appends all the elements of the given collection to the list of entries
   * that will eventually be included in the dataset.
   */
  public final B addEntries(Collection<P> entries) {
    List<TileSetEntryBuilder> mainList = mutableEntries();
    for (TileSetEntry entry : entries) {
      mainList.add(entry.toBuilder(this));
    }
    return (B) this;
  }

  /**
   * Appends all the elements of the given array to the list of
   * entries that will eventually be included in the dataset.
   */
  public final B addEntryArray(P... entries) {
    return addEntries(Arrays.asList(entries));
  }

  /**
   * Recomputes the styles if they were defaulted.
   */
  void resetStyles() {
    // Only defaulted styles follow the entries. Explicitly set styles are kept.
    if (stylesDefaulted) {
      setStyleList((List<U>) null);
    }
  }

  /**
   * Sets the type of tiles stored in this tile set.
   * If not specified, defaults to {@link #defaultType()}.
   * @param type The type of tiles in the tile set.
   */
  public B setType(TileType type) {
    return setTypeInternal(type, true);
  }

  /**
   * @see #setType(TileType)
   * @param resetStyles {@code true} if defaulted coverage types should be recomputed when the type changes.
   */
  B setTypeInternal(TileType type, boolean resetStyles) {
    // A null type means "use the default". The flag records that, so listeners can tell a
    // defaulted value from an explicit one.
    typeDefaulted = type == null;
    if (typeDefaulted) {
      type = defaultType();
    }
    // No event is fired and coverage types are left alone unless the effective type really
    // changes.
    if (!Objects.equals(this.type, type)) {
      TileType old = this.type;
      this.type = type;
      firePropertyChange("type", old, type, typeDefaulted);
      // Despite the flag's name, this recomputes the coverage types. Only defaulted coverage types
      // follow the type; an explicit list is kept.
      if (resetStyles) {
        resetCoverageTypes();
      }
    }
    return (B) this;
  }

  /**
   * Customizes the default returned by {@link #getType()}
   * when an explicit type has not been specified.
   * @see #setType(TileType)
   */
  abstract TileType defaultType();

  void resetCoverageTypes() {
    if (coverageTypesDefaulted) {
      setSupportedCoverageTypes((Collection<TileType>) null);
    }
  }

  /**
   * Sets the format of tiles stored in this tile set.
   * @param format The format string for tiles in this tile set.
   */
  public final B setFormat(String format) {
    this.format = format;
    return (B) this;
  }

  /**
   * Same as {@link #setType(TileType)}.
   * @param type The type of tiles stored in this tile set.
   */
  public final B withType(TileType type) {
    return setType(type);
  }

  /**
   * Sets this builder's coverage type list to match the contents of the given array.
   */
  public final B setCoverageTypeArray(TileType... types) {
    // A null array is passed on as null, which restores the default coverage types.
    return setSupportedCoverageTypes(types == null ? null : Arrays.asList(types));
  }

  /**
   * Same as {@link #setCoverageTypeArray(TileType[])}.
   */
  public final B withCoverageTypeArray(TileType... types) {
    return setCoverageTypeArray(types);
  }

  /**
   * Sets the supported coverage types for this tile set.
   *
   * <p>If no types are set, the supported coverage types default to a list holding only the type of this tile set.
   *
   * @param types The coverage types that this tile set can support.  May be {@code null} for default value.
   */
  public final B setSupportedCoverageTypes(Collection<TileType> types) {
    return setSupportedCoverageTypesInternal(AssetDescriptor.unmodifiableListCopy(types));
  }
  private final B setSupportedCoverageTypesInternal(List<TileType> types) {
    coverageTypesDefaulted = types == null;
    if (coverageTypesDefaulted) {
      types = defaultCoverageTypes();
    }
    // A property change is fired only when the resulting list differs, including when the default
    // is recomputed.
    if (!Objects.equals(this.supportedCoverageTypes, types)) {
      List<TileType> old = this.supportedCoverageTypes;
      this.supportedCoverageTypes = types;
      firePropertyChange("supportedCoverageTypes", old, this.supportedCoverageTypes, coverageTypesDefaulted);
    }

    return (B) this;
  }

  /**
   * Empty while no type is set, otherwise a single-element list holding the current type.
   */
  private List<TileType> defaultCoverageTypes() {
    if (type == null) {
      return Collections.emptyList();
    }
    return Collections.singletonList(type);
  }

   /**
     * Same as {@link #setSupportedCoverageTypes(Collection)}.
     */
  public final B withCoverageTypes(Collection<TileType> types) {
    return setSupportedCoverageTypes(types);
  }

  /**
   * Sets the CRS for this asset and converts the bounds of the entries to it.
   */
  public final B setReference(com.luciad.reference.a reference) {
    // Setting an equal reference skips converting all entry bounds again.
    if (!Objects.equals(this.reference, reference)) {
      this.reference = reference;
      refreshEntryBounds();
    }
    return (B) this;
  }

  void refreshEntryBounds() {
    // Going through mutableEntries unfreezes the entry list as a side effect, even though no entry
    // is added or removed.
    for (TileSetEntryBuilder entry : mutableEntries()) {
      entry.refreshBounds();
    }
  }

  /**
   * Shorthand that provides for initialization of the
   *   coordinate reference system of this builder via an expression.
   * @see #setReference
   */
  public final B withReference(com.luciad.reference.a reference) {
    return setReference(reference);
  }  /**
   * Sets optional clip shape for this tile set.
   *
   * @param clip An optional clip for this tile set.
   */
  public final B setClip(L clip) {
    this.clip = clip;
    return (B) this;
  }

  /**
   * Shorthand that provides for initialization of the
   *   clip shape of this builder via an expression.
   * @see #setClip
   */
  public final B withClip(L clip) {
    return setClip(clip);
  }  /**
   * Sets optional minimum level this tile set supports.
   *
   * @param minLevel An optional minimum level for this tile set.
   */
  public final B setMinLevel(int minLevel) {
    this.minLevel = minLevel;
    return (B) this;
  }

  /**
   * Shorthand that provides for initialization of the
   *   minimum level of this builder via an expression.
   * @see #setMinLevel
   */
  public final B withMinLevel(int minLevel) {
    return setMinLevel(minLevel);
  }  /**
   * Sets optional maximum level this tile set supports.
   *
   * @param maxLevel An optional maximum level for this tile set.
   */
  public final B setMaxLevel(int maxLevel) {
    this.maxLevel = maxLevel;
    return (B) this;
  }

  /**
   * Shorthand that provides for initialization of the
   *   maximum level of this builder via an expression.
   * @see #setMaxLevel
   */
  public final B withMaxLevel(int maxLevel) {
    return setMaxLevel(maxLevel);
  }  public final B setIdentifier(URI identifier) {
    this.identifier = identifier;
    return (B) this;
  }

  public final B setLocation(URI location) {
    this.location = location;
    return (B) this;
  }
  /**
   * Sets the style(s) of the pyramid.
   *
   * @param styles An list of styles, or {@code null} to derive them from the entries.
   */
  public B setStyles(final U... styles) {
    return setStylesInternal(AssetDescriptor.unmodifiableListOf(styles));
  }

  public B setStyleList(final Collection<? extends U> styles) {
    return setStylesInternal(AssetDescriptor.unmodifiableListCopy(styles));
  }

  private B setStylesInternal(final List<U> styles) {
    stylesDefaulted = styles == null;
    // With null styles, the default is derived from the entries as they are built right now.
    List<U> newStyles = stylesDefaulted ? defaultStyles() : styles;
    if (!com.luciad.internal.d.i.m(this.styles, newStyles)) {
      List<U> old = this.styles;
      this.styles = newStyles;
      firePropertyChange("featureTypeStyles", old, newStyles, stylesDefaulted);
    }
    return (B) this;
  }

  private List<U> defaultStyles() {
    // Passing false is required. With true, buildEntries calls resetStyles, which returns here
    // through setStyleList, and the recursion never ends. This call also freezes the entry list.
    List<P> built = buildEntries(false);
    if (built == null || built.size() <= 0) {
      return Collections.EMPTY_LIST;
    } else {
      return TileStoreUtils.loadSldStyles(built);
    }
  }

  /**
   * @return The type to specify in the model.
   */
  public final TileType getType() {
    return type;
  }

  /**
   * @return The format to specify in the model.
   */
  public final String getFormat() {
    return format;
  }

  /**
   * @return The supported coverage types to specify in the model.
   */
  public final List<TileType> getSupportedCoverageTypes() {
    return supportedCoverageTypes;
  }

  /**
   * @return The reference to specify in the model.
   */
  public final com.luciad.reference.a getReference() {
    return reference;
  }

  List<TileSetEntryBuilder> mutableEntries() {
    // Both lists can only be null before the constructor assigns entryBuilders. Calling this
    // earlier would fail on the null view.
    if (entryBuilders == null) {
      entryBuilders = new ArrayList<TileSetEntryBuilder>(entriesView);
      entriesView = null;
    }
    return entryBuilders;
  }

  List<TileSetEntryBuilder> clearEntryList() {
    List<TileSetEntryBuilder> result = mutableEntries();
    result.clear();
    return result;
  }

  public final List<TileSetEntryBuilder> freezeEntries() {
    // Repeated calls without edits in between return the same view object.
    if (entryBuilders != null) {
      entriesView = Collections.unmodifiableList(entryBuilders);
      entryBuilders = null;
    }
    return entriesView;
  }

  /**
   * @return The clip to be configured on the asset model.
   */
  public final L getClip() {
    return clip;
  }

  /**
   * @return The minimum level to be configured on the asset model.
   */
  public final int getMinLevel() {
    return minLevel;
  }

  /**
   * @return The maximum level to be configured on the asset model.
   */
  public final int getMaxLevel() {
    return maxLevel;
  }

  public final URI getIdentifier() {
    return identifier;
  }

  public final URI getLocation() {
    return location;
  }
  /**
   * @return The style to be configured on the asset.
   */
  public final List<U> getStyles() {
    return styles;
  }

  /**
   * Creates the tile set model described by this builder.
   */
  public abstract TileSetModel createModel();

  /**
   * Each call builds new entry objects from the current entry builders. Pass true so that
   * defaulted styles are re-derived from those entries afterwards.
   */
  List<P> buildEntries(boolean refreshDefaultStyles) {
    List<P> buildEntries;
    List<TileSetEntryBuilder> entryList = freezeEntries();
    if (entryList != null) {
      buildEntries = new ArrayList<>(entryList.size());
      for (TileSetEntryBuilder eb : entryList) {
        buildEntries.add((P) eb.build());
      }
    } else {
      buildEntries = Collections.emptyList();
    }
    if (refreshDefaultStyles) {
      resetStyles();
    }
    return buildEntries;
  }

  @Override
  void fireInitialProperties(PropertyChangeListener callback) {
    super.fireInitialProperties(callback);
    // The old value is null because this reports the starting state to a new listener rather than
    // a change.
    callback.propertyChange(new FlaggedPropertyChangeEvent(this, "supportedCoverageTypes", null, supportedCoverageTypes, coverageTypesDefaulted));
  }

  @Override
  public AssetDescriptor createDescriptor() {
    return createModel();
  }
}
