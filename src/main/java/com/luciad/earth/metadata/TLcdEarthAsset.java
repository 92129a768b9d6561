package com.luciad.earth.metadata;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * TLcdEarthAsset is a simple ILcdEarthAsset implementation.
 */
public class TLcdEarthAsset implements ILcdEarthAsset {

  private final String sourceName;
  private final ILcdModelDecoder modelDecoder;
  private final ILcdBounds bounds;
  private final int sortOrder;
  private final ILcdEarthTileSetCoverage.CoverageType coverageType;
  private final Date modificationDate;

  /**
   * Creates a new asset with the given properties.
   * @param aSourceName the source name.
   * @param aModelDecoder the model decoder.
   * @param aBounds the bounds.
   * @param aCoverageType the coverage type.
   * @param aModificationDate the modification date of the file that represents this asset.
   * @param aSortOrder a sort order used to sort the elements in the model.
   */
  public TLcdEarthAsset(String aSourceName, ILcdModelDecoder aModelDecoder, ILcdBounds aBounds, ILcdEarthTileSetCoverage.CoverageType aCoverageType, Date aModificationDate, int aSortOrder) {
    sourceName = aSourceName;
    modelDecoder = aModelDecoder;
    bounds = aBounds;
    sortOrder = aSortOrder;
    coverageType = aCoverageType;
    modificationDate = aModificationDate;
  }

  /**
   * Returns the source name.
   *
   * @return the source name.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Returns the model decoder used to load the asset data.
   *
   * @return the model decoder.
   */
  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  /**
   * Returns the bounds of the data.
   *
   * @return the bounds.
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns the coverage type that is described by the data of this asset.
   *
   * @return the coverage type.
   */
  public ILcdEarthTileSetCoverage.CoverageType getCoverageType() {
    return coverageType;
  }

  /**
   * Returns the modification date of the file that represents this asset.
   *
   * @return Modification date
   */
  public Date getModificationDate() {
    return modificationDate;
  }

  /**
   * Returns a sort order for this asset.
   * @return the sort order.
   */
  public int getSortOrder() {
    return sortOrder;
  }

  @Override
  public int compareTo(Object o) {
    if (o instanceof TLcdEarthAsset) {
      // Ordering is descending: the argument's sort order is compared against this one's, so an
      // asset with a higher sort order comes first. Non-TLcdEarthAsset arguments compare as equal.
      return new Integer(((TLcdEarthAsset)o).getSortOrder()).compareTo(new Integer(getSortOrder()));
    } else {
      return 0;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdEarthAsset that = (TLcdEarthAsset) o;

    if (sortOrder != that.sortOrder) return false;
    // Assumes coverageType, modificationDate and sourceName are non-null; a null in any of them
    // throws NullPointerException here and in hashCode.
    if (!coverageType.equals(that.coverageType)) return false;
    // Decoders are compared by class only, not by instance, so two assets using separate decoder
    // instances of the same type are equal. A null decoder only equals another null decoder.
    if (modelDecoder == null ? that.modelDecoder != null : that.modelDecoder == null || modelDecoder.getClass() != that.modelDecoder.getClass()) return false;
    if (!modificationDate.equals(that.modificationDate)) return false;
    if (!sourceName.equals(that.sourceName)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Bounds and decoder are left out of the hash, which stays consistent with equals because
    // equal assets always share the fields used here.
    int result = sourceName.hashCode();
    result = 31 * result + sortOrder;
    result = 31 * result + coverageType.hashCode();
    result = 31 * result + modificationDate.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() + "{" +
           "source name='" + sourceName + '\'' +
           ", coverage type=" + coverageType +
           '}';
  }
}
