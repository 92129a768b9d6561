/*
 * Collects what a coverage capabilities document holds: title, version, identifier, contents, an
 * ItemList of offerings, service metadata and bounding boxes. All fields start null and carry no
 * validation, and each setter stores the reference it is given, so later changes to those objects
 * are visible through the getters.
 */
package com.luciad.internal.ogc.wcs.common.capabilities;

import com.luciad.ogc.wcs.model.capabilities.ServiceMetadata;

public class CoverageCapabilities {

  // Element Types
  private String title;
  private String version;
  private String identifier;
  private ContentsInfo contents;
  /**
   * Offerings are kept as NamedItem entries, since ItemList accepts only NamedItem through
   * addItem.
   */
  private ItemList offerings;
  private ServiceMetadata serviceMetadata;
  private BoundingBoxes boundingBoxes;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getIdentifier() {
    return identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public ContentsInfo getContents() {
    return contents;
  }

  public void setContents(ContentsInfo contents) {
    this.contents = contents;
  }

  public ItemList getOfferings() {
    return offerings;
  }

  public void setOfferings(ItemList offerings) {
    this.offerings = offerings;
  }

  public ServiceMetadata getServiceMetadata() {
    return serviceMetadata;
  }

  public void setServiceMetadata(ServiceMetadata serviceMetadata) {
    this.serviceMetadata = serviceMetadata;
  }

  public BoundingBoxes getBoundingBoxes() {
    return boundingBoxes;
  }

  public void setBoundingBoxes(BoundingBoxes boundingBoxes) {
    this.boundingBoxes = boundingBoxes;
  }

}
