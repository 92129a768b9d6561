package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * Linked helper for {@link com.luciad.util.ILcdFeatured} methods.
 */
public class TLinFeaturedDataObjectUtil {

  /**
   * Obtains a specific feature of the dataobject. The given index is relative to the
   * properties of the data type of this data object.
   *
   * @param aIndex the feature index.
   *
   * @return the feature value.
   */
  public static Object getFeature(ILcdDataObject aDataObject, int aIndex) throws IndexOutOfBoundsException {
    // aIndex is a position in the data type's property list. An out-of-range index throws
    // IndexOutOfBoundsException from that list.
    return aDataObject.getValue((TLcdDataProperty) aDataObject.getDataType().getProperties().get(aIndex));
  }

  /**
   * Returns the feature count.
   *
   * @return the number of features in this dataobject.
   */
  public static int getFeatureCount(ILcdDataObject aDataObject) {
    // Counts every property of the data type, whether it holds a value or not.
    return aDataObject.getDataType().getProperties().size();
  }

  /**
   * Sets a specific feature of the dataobject.
   *
   * @param aIndex   the feature index.
   * @param aFeature the new value for the feature.
   */
  public static void setFeature(ILcdDataObject aDataObject, int aIndex, Object aFeature) {
    // Uses the same index-to-property mapping as getFeature.
    aDataObject.setValue((TLcdDataProperty) aDataObject.getDataType().getProperties().get(aIndex), aFeature);
  }
}
