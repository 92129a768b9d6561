/*
 * Site record that adds a reference latitude and longitude, a reference elevation, a land title
 * number label and a postal address to the inherited spatial structure element state. The fields
 * are independent and unchecked, so a site may have a latitude without a longitude. Visitors reach
 * it through the site visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSite extends ALinIfcSpatialStructureElement {

  /**
   * Latitude and longitude share the compound plane angle measure type, while elevation is a plain
   * length measure.
   */
  private TLinIfcCompoundPlaneAngleMeasure refLatitude;
  private TLinIfcCompoundPlaneAngleMeasure refLongitude;
  private TLinIfcLengthMeasure refElevation;
  private TLinIfcLabel landTitleNumber;
  /**
   * Holds the address object itself, so the site and the caller share one instance.
   */
  private TLinIfcPostalAddress siteAddress;

  public TLinIfcCompoundPlaneAngleMeasure getRefLatitude() {
    return refLatitude;
  }

  public void setRefLatitude(TLinIfcCompoundPlaneAngleMeasure aRefLatitude) {
    refLatitude = aRefLatitude;
  }

  public TLinIfcCompoundPlaneAngleMeasure getRefLongitude() {
    return refLongitude;
  }

  public void setRefLongitude(TLinIfcCompoundPlaneAngleMeasure aRefLongitude) {
    refLongitude = aRefLongitude;
  }

  public TLinIfcLengthMeasure getRefElevation() {
    return refElevation;
  }

  public void setRefElevation(TLinIfcLengthMeasure aRefElevation) {
    refElevation = aRefElevation;
  }

  public TLinIfcLabel getLandTitleNumber() {
    return landTitleNumber;
  }

  public void setLandTitleNumber(TLinIfcLabel aLandTitleNumber) {
    landTitleNumber = aLandTitleNumber;
  }

  public TLinIfcPostalAddress getSiteAddress() {
    return siteAddress;
  }

  public void setSiteAddress(TLinIfcPostalAddress aSiteAddress) {
    siteAddress = aSiteAddress;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSite(this);
  }
}
