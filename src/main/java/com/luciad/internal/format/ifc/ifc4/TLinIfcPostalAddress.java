/*
 * Holds a postal address as label fields plus an ordered list of address lines, all null until
 * set, and passes itself to visitIfcPostalAddress. It extends ALinIfcAddress, the element type of
 * the addresses list in TLinIfcPerson, so a person can hold it there.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Class TLinIfcPostalAddress declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPostalAddress extends ALinIfcAddress {

  private TLinIfcLabel internalLocation;
  /**
   * Address lines keep the order and repeats they are given; the setter stores the caller's list
   * itself, so later changes to that list show through the getter.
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
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPostalAddress(this);
  }

}
