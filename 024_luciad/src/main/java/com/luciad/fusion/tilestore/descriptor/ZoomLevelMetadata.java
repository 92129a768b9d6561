package com.luciad.fusion.tilestore.descriptor;

import com.luciad.shape.ILcdBounds;

import java.net.URI;

/**
 * Metadata for a zoom level for vector coverages.
 * @deprecated
 */
@Deprecated
public class ZoomLevelMetadata extends TileSetEntry {

  private final int scaleDenominator;

  /**
   * The hash is computed on the first call and then reused. Nothing here sets hashDirty back to
   * true, so it assumes the fields it reads do not change afterwards.
   */
  private boolean hashDirty = true;
  private int cachedHash = 0;

  /**
   * Creates a new descriptor, initialized with the given values.
   * @param identifier         The identifier.
   * @param locationAttribute  The location attribute.
   * @param bounds             The bounds.
   * @param scaleDenominator   The scale denominator, -1 or higher.
   */
  ZoomLevelMetadata(URI identifier, URI locationAttribute, ILcdBounds bounds, int scaleDenominator) {
    super(identifier, locationAttribute, bounds);
    // -1 is accepted as "unset", the value empty levels start with. Zero is accepted too; anything
    // below -1 throws.
    if (scaleDenominator < -1) {
      throw new IllegalArgumentException("Illegal scale denominator: " + scaleDenominator);
    }
    this.scaleDenominator = scaleDenominator;
  }

  /**
   * Returns the scale denominator.
   *
   * @return the scale denominator.
   */
  public int getScaleDenominator() {
    return scaleDenominator;
  }

  @Override
  TileSetEntryBuilder toBuilder(TileSetBuilder owner) {
    // The owner must be a VectorTileSetMetadataBuilder, or this cast throws ClassCastException.
    return new ZoomLevelMetadataBuilder((VectorTileSetMetadataBuilder) owner, getIdentifier(), getLocation(), getBounds(), getScaleDenominator());
  }

  /**
   * Checks for model equality
   * @param o The other object.
   *
   * @return whether the two objects are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ZoomLevelMetadata that = (ZoomLevelMetadata) o;

    // Inherited fields are compared by matchesEntry, and only the scale denominator is added here.
    if (!super.matchesEntry(that)) {
      return false;
    }
    if (scaleDenominator != that.scaleDenominator) {
      return false;
    }

    return true;
  }

  /**
   * Returns the hash code of the descriptor.
   *
   * @return The hash code.
   */
  @Override
  public int hashCode() {
    if (hashDirty) {
      cachedHash = computeHash();
      hashDirty = false;
    }
    return cachedHash;
  }

  private int computeHash() {
    int result = super.hashCode();
    // For example, a super hash of 10 and denominator 5000 give 31 * 10 + 5000 = 5310.
    result = 31 * result + scaleDenominator;
    return result;
  }

}
