/*
 * Holds a postal address as label fields for internal location, postal box, town, region, postal
 * code and country, plus an ordered list of address lines. Each setter stores the given reference,
 * and accept sends the node to the postal address visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPostalAddress extends ALinIfcAddress {
  private TLinIfcLabel internalLocation;
  /**
   * Several street lines in order; unlike the other parts this one is a list, and the caller's
   * list is shared rather than copied.
   */
  private List<TLinIfcLabel> addressLines;
  private TLinIfcLabel postalBox;
  private TLinIfcLabel town;
  private TLinIfcLabel region;
  private TLinIfcLabel postalCode;
  private TLinIfcLabel country;

  public TLinIfcLabel getInternalLocation() {
    return internalLocation;
  }

  public void setInternalLocation(TLinIfcLabel internalLocation) {
    this.internalLocation = internalLocation;
  }

  public List<TLinIfcLabel> getAddressLines() {
    return addressLines;
  }

  public void setAddressLines(List<TLinIfcLabel> addressLines) {
    this.addressLines = addressLines;
  }

  public TLinIfcLabel getPostalBox() {
    return postalBox;
  }

  public void setPostalBox(TLinIfcLabel postalBox) {
    this.postalBox = postalBox;
  }

  public TLinIfcLabel getTown() {
    return town;
  }

  public void setTown(TLinIfcLabel town) {
    this.town = town;
  }

  public TLinIfcLabel getRegion() {
    return region;
  }

  public void setRegion(TLinIfcLabel region) {
    this.region = region;
  }

  public TLinIfcLabel getPostalCode() {
    return postalCode;
  }

  public void setPostalCode(TLinIfcLabel postalCode) {
    this.postalCode = postalCode;
  }

  public TLinIfcLabel getCountry() {
    return country;
  }

  public void setCountry(TLinIfcLabel country) {
    this.country = country;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Dispatches to the postal address method rather than a generic address method, so a visitor
    // can read these fields directly.
    aVisitor.visitIfcPostalAddress(this);
  }
}
