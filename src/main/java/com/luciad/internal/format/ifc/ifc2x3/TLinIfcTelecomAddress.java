/*
 * Holds telecom contact data for an address: three lists of labels for telephone, fax and e-mail
 * entries, plus single labels for a pager number and a home page. Every list is stored and
 * returned as the same reference the caller supplied. Each field is null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcTelecomAddress extends ALinIfcAddress {

  /**
   * A list left null and a list set to empty stay distinct, so readers need to handle both.
   */
  private List<TLinIfcLabel> telephoneNumbers;
  private List<TLinIfcLabel> facsimileNumbers;
  private TLinIfcLabel pagerNumber;
  private List<TLinIfcLabel> electronicMailAddresses;
  /**
   * The field starts with a lower-case w, while the accessors use WWWHomePageURL, which is the
   * name callers see.
   */
  private TLinIfcLabel wWWHomePageURL;

  public TLinIfcTelecomAddress() {
  }

  public List<TLinIfcLabel> getTelephoneNumbers() {
    return telephoneNumbers;
  }

  public void setTelephoneNumbers(List<TLinIfcLabel> aTelephoneNumbers) {
    telephoneNumbers = aTelephoneNumbers;
  }

  public List<TLinIfcLabel> getFacsimileNumbers() {
    return facsimileNumbers;
  }

  public void setFacsimileNumbers(List<TLinIfcLabel> aFacsimileNumbers) {
    facsimileNumbers = aFacsimileNumbers;
  }

  public TLinIfcLabel getPagerNumber() {
    return pagerNumber;
  }

  public void setPagerNumber(TLinIfcLabel aPagerNumber) {
    pagerNumber = aPagerNumber;
  }

  public List<TLinIfcLabel> getElectronicMailAddresses() {
    return electronicMailAddresses;
  }

  public void setElectronicMailAddresses(List<TLinIfcLabel> aElectronicMailAddresses) {
    electronicMailAddresses = aElectronicMailAddresses;
  }

  public TLinIfcLabel getWWWHomePageURL() {
    return wWWHomePageURL;
  }

  public void setWWWHomePageURL(TLinIfcLabel aWWWHomePageURL) {
    wWWHomePageURL = aWWWHomePageURL;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTelecomAddress(this);
  }
}
