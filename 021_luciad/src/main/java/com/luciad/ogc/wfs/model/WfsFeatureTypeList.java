package com.luciad.ogc.wfs.model;

/**
 * <p>Lists the feature types of a Web Feature Server.</p>
 *
 */
public class WfsFeatureTypeList extends WfsOperationsBase {
  /**
   * Adds a feature type to the list.
   *
   * @param featureType the feature type
   */
  public void addFeatureType(WfsFeatureType featureType) {
    // Appends to the live list; duplicates are kept.
    getFeatureTypes().add(featureType);
  }

  /**
   * Returns the number of feature types in the list.
   *
   * @return the number of feature types
   */
  public int getFeatureTypeCount() {
    return getFeatureTypes().size();
  }

  /**
   * Removes a feature type from the list.
   *
   * @param idx index of the feature type
   */
  public void removeFeatureType(int idx) {
    // Shifts later indices down by one.
    getFeatureTypes().remove(idx);
  }

  /**
   * Returns the indicated feature type.
   *
   * @param idx index of the feature type
   * @return the feature type
   */
  public WfsFeatureType getFeatureType(int idx) {
    return getFeatureTypes().get(idx);
  }
}
