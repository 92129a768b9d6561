/*
 * Carries a site's reference latitude, longitude and elevation, a land title label and a postal
 * address, all plain fields that stay null until set; accept routes visitors to their site
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSite
 */
public class TLinIfcSite extends ALinIfcSpatialStructureElement {

  /**
   * Latitude and longitude use a compound plane angle measure type, while elevation is a length
   * measure; no range check is made on any of them here.
   */
  private TLinIfcCompoundPlaneAngleMeasure refLatitude;
  private TLinIfcCompoundPlaneAngleMeasure refLongitude;
  private TLinIfcLengthMeasure refElevation;
  private TLinIfcLabel landTitleNumber;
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSite(this);
  }
}
