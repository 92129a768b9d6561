package com.luciad.format.shp;

import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

import java.io.IOException;

/**
 * Helper class for implementing a featured list that only parses the feature values from the DBF
 * structure when necessary. This implementation caches the parsed values.
 */
public class TLcdSHPLazyFeatured implements ILcdFeatured {
  /**
   * This reader is shared between entries. Access to it is synchronized because setRecordNumber
   * moves its position before getValues reads.
   */
  private final DbfReader featureFile;
  private int entry = -1;

  private TLcdFeatureArray featureArray = null; // Cached parsed shape properties.
  private int featureIndex = 0;

  /**
   * Creates a featured for the given feature file and entry number in that file.
   */
  TLcdSHPLazyFeatured(DbfReader aFeatureFile, int aEntry) {
    featureFile = aFeatureFile;
    entry = aEntry;
  }

  /**
   * Returns the number of features.
   *
   * @return the number of features.
   */
  public final int getFeatureCount() {
    // Before parsing, the count comes from the DBF field keys, so no record has to be read.
    if (featureArray != null) {
      return featureArray.getFeatureCount();
    }

    synchronized (featureFile) {
      if (featureFile != null) {
        return featureFile.getKeys().length;
      }
      return 0;
    }
  }

  public final synchronized Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    try {
      // Parsed only on first access. The reader stays locked from seek to read, so no other record
      // can interleave.
      if (featureArray == null) {
        synchronized (featureFile) {
          featureFile.setRecordNumber(entry);
          featureArray = new TLcdFeatureArray(featureFile.getValues());
        }
      }

      return featureArray.getFeature(aIndex);
    } catch (IOException e) {
      // A read failure yields null and leaves the cache unset, so the next call tries again.
      return null;
    }
  }

  public String getDisplayName() {
    return "" + getFeature(featureIndex);
  }

  public String toString() {
    return getDisplayName();
  }
}
