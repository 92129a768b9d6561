/*
 * Keeps contact entries for an address object: four lists of labels or URI references, plus a
 * single pager label and a single home-page URI. Getters and setters pass references straight
 * through, and accept routes visitors to visitIfcTelecomAddress.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcTelecomAddress extends ALinIfcAddress {

  /**
   * List fields keep the caller's list object itself, because the setter assigns the reference and
   * the getter returns it. Later changes to that list through either side therefore show up here,
   * and a list set to null stays null.
   */
  private List<TLinIfcLabel> telephoneNumbers;
  private List<TLinIfcLabel> facsimileNumbers;
  private TLinIfcLabel pagerNumber;
  private List<TLinIfcLabel> electronicMailAddresses;
  private TLinIfcURIReference wWWHomePageURL;
  private List<TLinIfcURIReference> messagingIDs;

  public List<TLinIfcLabel> getTelephoneNumbers() {
    return telephoneNumbers;
  }

  public void setTelephoneNumbers(List<TLinIfcLabel> telephoneNumbers) {
    this.telephoneNumbers = telephoneNumbers;
  }

  public List<TLinIfcLabel> getFacsimileNumbers() {
    return facsimileNumbers;
  }

  public void setFacsimileNumbers(List<TLinIfcLabel> facsimileNumbers) {
    this.facsimileNumbers = facsimileNumbers;
  }

  public TLinIfcLabel getPagerNumber() {
    return pagerNumber;
  }

  public void setPagerNumber(TLinIfcLabel pagerNumber) {
    this.pagerNumber = pagerNumber;
  }

  public List<TLinIfcLabel> getElectronicMailAddresses() {
    return electronicMailAddresses;
  }

  public void setElectronicMailAddresses(List<TLinIfcLabel> electronicMailAddresses) {
    this.electronicMailAddresses = electronicMailAddresses;
  }

  public TLinIfcURIReference getWWWHomePageURL() {
    return wWWHomePageURL;
  }

  public void setWWWHomePageURL(TLinIfcURIReference wWWHomePageURL) {
    this.wWWHomePageURL = wWWHomePageURL;
  }

  public List<TLinIfcURIReference> getMessagingIDs() {
    return messagingIDs;
  }

  public void setMessagingIDs(List<TLinIfcURIReference> messagingIDs) {
    this.messagingIDs = messagingIDs;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTelecomAddress(this);
  }
}
