package com.luciad.fusion.tilestore.descriptor;

import com.luciad.fusion.tilestore.TileType;
import com.luciad.ogc.sld.b.U;

import java.util.List;
import java.util.Objects;

/**
 * Model of the properties of a pyramid descriptor.
 */
public abstract class PyramidModel extends AssetDescriptor implements com.luciad.shape.ILcdBounded {
  private final TileType type;
  private final long startTime;
  private final long endTime;
  private final List<Integer> scales;
  private final com.luciad.shape.ILcdBounds bounds;
  private final com.luciad.reference.a reference;
  private final String format;
  private final String description2;
  private final LevelType kind;
  private final List<AssetInfo> assetInfos;
  private final String label;
  private final boolean published;
  private final boolean precomputed;
  private final List<U> styles;

  PyramidModel(String name,
               String title,
               String description,
               long created,
               long modified,
               com.luciad.format.metadata.model.p.b metadataDescriptor,
               TileType type,
               long startTime,
               long endTime,
               com.luciad.shape.ILcdBounds bounds,
               com.luciad.reference.a reference,
               String format,
               String description2,
               List<AssetInfo> assetInfos,
               List<Integer> scales,
               LevelType kind,
               String label,
               boolean published,
               boolean precomputed,
               List<U> styles) {
    super(name, title, description, created, modified, metadataDescriptor);
    // Asset infos and styles are null-checked. Scales is also effectively required, since the loop
    // below dereferences it.
    Objects.requireNonNull(assetInfos, "Asset infos are required");
    // Each element is unboxed, so a null element throws. Zero is accepted; only negative scales
    // are rejected.
    for (int scale : scales) {
      if (scale < 0) {
        throw new IllegalArgumentException("Invalid scale 1:" + scales);
      }
    }
    Objects.requireNonNull(styles, "Styles are required");
    this.type = type;
    this.startTime = startTime;
    this.endTime = endTime;
    this.bounds = bounds;
    this.reference = reference;
    this.format = format;
    this.description2 = description2;
    this.assetInfos = assetInfos;
    this.scales = scales;
    this.kind = kind;
    this.label = label;
    this.published = published;
    this.precomputed = precomputed;
    this.styles = styles;
  }

  /**
   * @return The optional tile type of this pyramid, or {@code null} if not set.
   */
  public TileType getType() {
    return type;
  }

  /**
   * @return Whether the pyramid is precomputed.
   */
  public boolean isPrecomputed() {
    return precomputed;
  }

  /**
   * @return The styles of this pyramid.  May not be {@code null}.
   */
  public List<U> getStyles() {
    return styles;
  }

  /**
   * @return The start time of the data.
   */
  public long getStartTime() {
    return startTime;
  }

  /**
   * @return The end time of the data.
   */
  public long getEndTime() {
    return endTime;
  }

  /**
   * @return The bounds of the pyramid.
   */
  public com.luciad.shape.ILcdBounds getBounds2() {
    return bounds;
  }

  /**
   * @return The coordinate reference of this pyramid.
   */
  public com.luciad.reference.a getReference() {
    return reference;
  }

  /**
   * @return The optional format identifier for the tiles.
   */
  public String getFormat() {
    return format;
  }

  /**
   * @return The optional second description of the pyramid.
   */
  public String getDescription2() {
    return description2;
  }

  /**
   * @return The asset infos of the pyramid.
   */
  public List<AssetInfo> getAssetInfos() {
    return assetInfos;
  }

  /**
   * @return The scale levels for each tile level.
   */
  public List<Integer> getScales() {
    return scales;
  }

  /**
   * @return The kind of the pyramid levels.
   */
  public LevelType getKind() {
    return kind;
  }

  /**
   * @return The same bounds as {@link #getBounds2()}.
   */
  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    // Returns the stored bounds. Unlike TileSetModel, nothing is derived from entries.
    return getBounds2();
  }

  /**
   * @return The label of the pyramid.
   */
  public String getLabel() {
    return label;
  }

  /**
   * @return Whether this pyramid is published.
   */
  public boolean isPublished() {
    return published;
  }

  /**
   * Creates a builder for this pyramid.
   */
  public abstract TileSourceBuilder<?> createDefaultBuilder();

  /**
   * Creates a builder for this pyramid using the given asset lookup.
   */
  public abstract TileSourceBuilder<?> createBuilder(AssetLookup lookup);

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    return matchesPyramid((PyramidModel) o);
  }

  /**
   * Keep this field list in step with hashCode. Bounds and reference are dereferenced without null
   * checks.
   */
  boolean matchesPyramid(PyramidModel that) {
    if (!super.equalsFields(that)) return false;

    if (precomputed != that.precomputed) return false;
    if (published != that.published) return false;
    if (endTime != that.endTime) return false;
    if (startTime != that.startTime) return false;
    if (!assetInfos.equals(that.assetInfos)) return false;
    if (!bounds.equals(that.bounds)) return false;
    if (kind != that.kind) return false;
    if (!com.luciad.internal.d.i.m(styles, that.styles)) return false;
    if (format != null ? !format.equals(that.format) : that.format != null) return false;
    if (description2 != null ? !description2.equals(that.description2) : that.description2 != null) return false;
    if (!reference.equals(that.reference)) return false;
    if (label != null ? !label.equals(that.label) : that.label != null) return false;
    if (!scales.equals(that.scales)) return false;
    if (type != that.type) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Computed on every call; nothing is cached, unlike TileSetModel.
    int result = super.hashCode();
    result = 31 * result + (type != null ? type.hashCode() : 0);
    // Folds the 64-bit time into 32 bits. For example, 0x1_00000005 ^ 0x1 = 0x1_00000004, which
    // the int cast turns into 4.
    result = 31 * result + (int)(startTime ^ (startTime >>> 32));
    result = 31 * result + (int)(endTime ^ (endTime >>> 32));
    result = 31 * result + scales.hashCode();
    result = 31 * result + bounds.hashCode();
    result = 31 * result + reference.hashCode();
    result = 31 * result + (format != null ? format.hashCode() : 0);
    result = 31 * result + (description2 != null ? description2.hashCode() : 0);
    result = 31 * result + (kind != null ? kind.hashCode() : 0);
    result = 31 * result + assetInfos.hashCode();
    result = 31 * result + (label != null ? label.hashCode() : 0);
    // Booleans contribute 1 or 0. That is consistent with equals; it does not need to match
    // Boolean.hashCode.
    result = 31 * result + (published ? 1 : 0);
    result = 31 * result + (precomputed ? 1 : 0);
    result = 31 * result + com.luciad.internal.d.i.cm(styles);
    return result;
  }

  @Override
  public InfoBase createInfo() {
    // The info object for a pyramid is its default builder.
    return createDefaultBuilder();
  }
}
