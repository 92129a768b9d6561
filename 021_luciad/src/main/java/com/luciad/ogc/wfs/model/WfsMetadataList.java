package com.luciad.ogc.wfs.model;

public class WfsMetadataList extends WfsMetadataListBase {
  /**
   * Adds a metadata object to the list.
   *
   * @param metadata the metadata object
   */
  public void addMetadata(WfsMetadata metadata) {
    // Appends to the live list; duplicates are kept.
    getMetadataList().add(metadata);
  }

  /**
   * Returns the number of metadata objects in the list.
   *
   * @return the number of metadata objects
   */
  public int getMetadataCount() {
    return getMetadataList().size();
  }

  /**
   * Removes a metadata object from the list.
   *
   * @param idx index of the metadata object
   */
  public void removeMetadata(int idx) {
    // Shifts later indices down by one.
    getMetadataList().remove(idx);
  }

  /**
   * Returns the indicated metadata object.
   *
   * @param idx index of the metadata object
   * @return the metadata object
   */
  public WfsMetadata getMetadata(int idx) {
    return getMetadataList().get(idx);
  }
}
