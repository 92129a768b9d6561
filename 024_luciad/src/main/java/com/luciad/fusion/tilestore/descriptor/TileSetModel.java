package com.luciad.fusion.tilestore.descriptor;

import com.luciad.fusion.tilestore.TileType;
import com.luciad.ogc.sld.b.U;
import com.luciad.shape.L;

import java.net.URI;
import java.util.List;
import java.util.Objects;

/**
 * Model for a tile set data set descriptor.
 */
public abstract class TileSetModel extends AssetDescriptor implements com.luciad.shape.ILcdBounded {
  /**
   * Not null-checked, but matchesModel and computeHash call methods on it, so callers must pass a
   * non-null list, which may be empty.
   */
  private final List<? extends TileSetEntry> entries;
  private final com.luciad.reference.a reference;
  private final L clip;
  private final TileType type;
  private final String format;
  private final List<TileType> supportedCoverageTypes;
  private final int minLevel;
  private final int maxLevel;
  private final URI identifier;
  private final URI location;
  private final List<U> styles;

  //Lazily evaluated hash code for this descriptor.
  private boolean hashPending = true;
  /**
   * Caching is sound only while every field read by computeHash is final. A mutable field added to
   * the hash would leave the cached value stale.
   */
  private int cachedHash = 0;

  TileSetModel(String name,
               String label,
               String description,
               long created,
               long modified,
               com.luciad.format.metadata.model.p.b metadataDescriptor,
               List<? extends TileSetEntry> entries,
               TileType type,
               String format,
               List<TileType> supportedCoverageTypes,
               com.luciad.reference.a reference,
               L clip,
               int minLevel,
               int maxLevel,
               URI identifier,
               URI location,
               List<U> styles) {
    // Only these four are required. Format, clip, identifier and location may be null, and equals
    // and computeHash handle them as optional.
    super(name, label, description, created, modified, metadataDescriptor);
    Objects.requireNonNull(type, "Type is required");
    Objects.requireNonNull(supportedCoverageTypes, "Supported coverage types is required (may be empty)");
    Objects.requireNonNull(reference, "Geographic reference is required");
    Objects.requireNonNull(styles, "Styles are required");

    this.entries = entries;
    this.type = type;
    this.format = format;
    this.supportedCoverageTypes = supportedCoverageTypes;
    this.reference = reference;
    this.clip = clip;
    this.minLevel = minLevel;
    this.maxLevel = maxLevel;
    this.identifier = identifier;
    this.location = location;
    this.styles = styles;
  }

  /**
   * @return The entries of this tile set.
   */
  public List<? extends TileSetEntry> getEntries() {
    return entries;
  }

  /**
   * @return The type of tiles contained in this tile set.  May not be {@code null}.
   */
  public TileType getType() {
    return type;
  }

  /**
   * @return The optional format identifier for the tiles in this tile set.
   */
  public String getFormat() {
    return format;
  }

  /**
   * @return The type of coverage the tile set supports.  May not be {@code null}, but can be empty.
   */
  public List<TileType> getSupportedCoverageTypes() {
    return supportedCoverageTypes;
  }

  /**
   * @return The geographic reference of the tile set.
   */
  public com.luciad.reference.a getReference() {
    return reference;
  }

  /**
   * @return The clip shape of the tile set.  Can be {@code null}.
   */
  public L getClip() {
    return clip;
  }

  /**
   * @return Alias of {@link #getClip()}.
   */
  public L getClipShape() {
    return getClip();
  }

  /**
   * @return The bounds computed as union of tile set entry bounds, or {@code null} if no entry is available.
   */
  public com.luciad.shape.ILcdBounds computeBounds() {
    // The first entry's bounds are cloned so that later unions change the copy, not the entry's
    // own bounds. With no entries the loop never runs and null is returned.
    com.luciad.shape.shape2D.ILcd2DEditableBounds bounds = null;
    for (TileSetEntry entry : getEntries()) {
      if (bounds == null) {
        bounds = entry.getBounds().cloneAs2DEditableBounds();
      } else {
        bounds.setTo2DUnion(entry.getBounds());
      }
    }
    return bounds;
  }

  /**
   * @return {@link #computeBounds() Computed bounds}.
   */
  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    // Not cached. Every call walks all entries again.
    return computeBounds();
  }

  /**
   * @return The minimum level.
   */
  public int getMinLevel() {
    return minLevel;
  }

  /**
   * @return The maximum level.
   */
  public int getMaxLevel() {
    return maxLevel;
  }

  /**
   * @return The identifier of the tile set, or {@code null} if not set.
   */
  public URI getIdentifier() {
    return identifier;
  }

  /**
   * @return The location of the tile set, or {@code null} if not set.
   */
  public URI getLocation() {
    return location;
  }

  /**
   * @return The styles on this tile set.  May not be {@code null}.
   */
  public List<U> getStyles() {
    return styles;
  }

  /**
   * Creates a builder for a tile set.
   */
  public abstract TileSetBuilder<?, ?> createBuilder();

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes keeps equals symmetric: two different subclasses are never equal,
    // even when all shared fields match.
    if (o == null || getClass() != o.getClass()) return false;

    return matchesModel((TileSetModel) o);
  }

  /**
   * Package-private so subclasses can add their own fields while still requiring these. Keep this
   * field list in step with computeHash.
   */
  boolean matchesModel(TileSetModel that) {
    if (!super.equalsFields(that)) return false;

    if (maxLevel != that.maxLevel) return false;
    if (minLevel != that.minLevel) return false;
    if (!entries.equals(that.entries)) return false;
    if (clip != null ? !clip.equals(that.clip) : that.clip != null) return false;
    if (format != null ? !format.equals(that.format) : that.format != null) return false;
    if (!reference.equals(that.reference)) return false;
    if (location != null ? !location.equals(that.location) : that.location != null) return false;
    if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null) return false;
    if (supportedCoverageTypes != null ? !supportedCoverageTypes.equals(that.supportedCoverageTypes) : that.supportedCoverageTypes != null) return false;
    if (type != that.type) return false;
    if (!com.luciad.internal.d.i.m(styles, that.styles)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // A separate flag is used instead of testing cachedHash for 0, so a hash that really is 0 is
    // also computed only once.
    if (hashPending) {
      cachedHash = computeHash();
      hashPending = false;
    }
    return cachedHash;
  }

  private int computeHash() {
    int result = super.hashCode();
    result = 31 * result + entries.hashCode();
    result = 31 * result + reference.hashCode();
    result = 31 * result + (clip != null ? clip.hashCode() : 0);
    result = 31 * result + (type != null ? type.hashCode() : 0);
    result = 31 * result + (format != null ? format.hashCode() : 0);
    result = 31 * result + (supportedCoverageTypes != null ? supportedCoverageTypes.hashCode() : 0);
    result = 31 * result + minLevel;
    result = 31 * result + maxLevel;
    result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
    result = 31 * result + (location != null ? location.hashCode() : 0);
    result = 31 * result + com.luciad.internal.d.i.cm(styles);
    return result;
  }

  @Override
  public InfoBase createInfo() {
    // The info object for a model is its builder, so editing starts from the model's current
    // values.
    return createBuilder();
  }
}
