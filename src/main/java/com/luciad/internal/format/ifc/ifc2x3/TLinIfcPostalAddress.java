/*
 * Mutable holder for the optional parts of a postal address: internal location, address lines,
 * postal box, town, region, postal code and country. The no-argument constructor sets nothing, so
 * every field starts null and stays null until its setter runs. A null getter result therefore
 * means the attribute was never given. Visitors reach the object through accept, which calls the
 * postal-address callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * <code>IfcPostalAddress =
 *      ENTITY
 *         SUBTYPE OF ( IfcAddress);
 *             InternalLocation                        : OPTIONAL IfcLabel;
 *             AddressLines                            : OPTIONAL LIST [1:?] OF IfcLabel;
 *             PostalBox                               : OPTIONAL IfcLabel;
 *             Town                                    : OPTIONAL IfcLabel;
 *             Region                                  : OPTIONAL IfcLabel;
 *             PostalCode                              : OPTIONAL IfcLabel;
 *             Country                                 : OPTIONAL IfcLabel;
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcPostalAddress extends ALinIfcAddress {

  private TLinIfcLabel internalLocation;
  /**
   * Keeps the very list passed to the setter, so later changes the caller makes to that list show
   * here too; the list order is the order of the lines.
   */
  private List<TLinIfcLabel> addressLines;
  private TLinIfcLabel postalBox;
  private TLinIfcLabel town;
  private TLinIfcLabel region;
  private TLinIfcLabel postalCode;
  private TLinIfcLabel country;

  public TLinIfcPostalAddress() {
  }

  public TLinIfcLabel getInternalLocation() {
    return internalLocation;
  }

  public void setInternalLocation(TLinIfcLabel aInternalLocation) {
    internalLocation = aInternalLocation;
  }

  public List<TLinIfcLabel> getAddressLines() {
    return addressLines;
  }

  /**
   * No size check is made, so a null or empty list is stored as given.
   */
  public void setAddressLines(List<TLinIfcLabel> aAddressLines) {
    addressLines = aAddressLines;
  }

  public TLinIfcLabel getPostalBox() {
    return postalBox;
  }

  public void setPostalBox(TLinIfcLabel aPostalBox) {
    postalBox = aPostalBox;
  }

  public TLinIfcLabel getTown() {
    return town;
  }

  public void setTown(TLinIfcLabel aTown) {
    town = aTown;
  }

  public TLinIfcLabel getRegion() {
    return region;
  }

  public void setRegion(TLinIfcLabel aRegion) {
    region = aRegion;
  }

  public TLinIfcLabel getPostalCode() {
    return postalCode;
  }

  public void setPostalCode(TLinIfcLabel aPostalCode) {
    postalCode = aPostalCode;
  }

  public TLinIfcLabel getCountry() {
    return country;
  }

  public void setCountry(TLinIfcLabel aCountry) {
    country = aCountry;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Double dispatch: selects the visitor method for this exact type rather than one for the
    // general address type.
    visitor.visitIfcPostalAddress(this);
  }
}
