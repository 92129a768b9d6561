package com.luciad.format.shp;

import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

import java.io.IOException;

/**
 * <p>
 * ILcdFeatured implementation which does a lazy loading of the underlying features.
 * </p>
 *
 */
public class TLcdSHPLazyFeatured implements ILcdFeatured {
  private final ShpFeatureFile featureFile;
  /**
   * Row of this record in the feature file; the features are read only on the first getFeature
   * call.
   */
  private int entryIndex = -1;
  private TLcdFeatureArray featureArray = null;
  private int defaultDisplayNameIndex = 0;

  TLcdSHPLazyFeatured(ShpFeatureFile aFeatureFile, int aEntry) {
    featureFile = aFeatureFile;
    entryIndex = aEntry;
  }

  /**
   * Before loading, the count comes from the file's keys, taken as the number of columns, so no
   * row has to be read.
   */
  public final int getFeatureCount() {
    if (featureArray != null) {
      return featureArray.getFeatureCount();
    } else {
      //make sure nobody else is using our featureFile while we count the keys
      synchronized (featureFile) {
        if (featureFile != null) {
          // suppose the number of features correspond to the number of columns
          return featureFile.getKeys().length;
        } else {
          return 0;
        }
      }
    }
  }

  public final synchronized Object getFeature(int aIndex) throws IndexOutOfBoundsException {

    try {
      //make sure nobody else is using our featureFile while we read the entry.
      if (featureArray == null) {
        // The feature file is shared by many records; the lock keeps readRow and getValues from
        // mixing with another record's read.
        synchronized (featureFile) {
          featureFile.readRow(entryIndex);
          featureArray = new TLcdFeatureArray(featureFile.getValues());
        }
      }
    } catch (IOException e) {
      // A failed read returns null and leaves the array unset, so the next call tries the read
      // again.
      return null;
    }
    return featureArray.getFeature(aIndex);
  }

  public void setFeature(int aIndex, Object aFeature) {
    // do nothing
  }

  public boolean canSetFeature(int aIndex) {
    // can never set a property
    return false;
  }

  public String getDisplayName() {
    // Concatenating with "" turns a null feature into the text "null" rather than throwing.
    return "" + getFeature(defaultDisplayNameIndex);
  }

  public void setDefaultDisplayNameIndex(int aDefaultDisplayNameIndex) {
    defaultDisplayNameIndex = aDefaultDisplayNameIndex;
  }

  public int getDefaultDisplayNameIndex() {
    return defaultDisplayNameIndex;
  }

  public String toString() {
    return getDisplayName();
  }
}
