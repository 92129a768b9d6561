/*
 * Holds the contact channels of an address as plain mutable properties: telephone, fax and e-mail
 * entries as lists of labels, one pager label, one home-page URI and a list of messaging URIs.
 * Values are stored and returned unchanged with no validation, so any field may be null, and
 * accept hands the whole object to the visitor's telecom-address callback.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcTelecomAddress extends ALinIfcAddress {

  /**
   * List of telephone numbers.
   */
  private List<TLinIfcLabel> telephoneNumbers;
  /**
   * List of facsimile (FAX) numbers.
   */
  private List<TLinIfcLabel> facsimileNumbers;
  /**
   * Number of the pager.
   */
  private TLinIfcLabel pagerNumber;
  /**
   * Number to the data network eletronic mail account(s).
   */
  private List<TLinIfcLabel> electronicMailAddresses;
  /**
   * Address of the World Wide Web site or sites.
   */
  private TLinIfcURIReference wWWHomePageURL;
  /**
   * Messaging identifiers are held as URI references, unlike the phone, fax and e-mail lists,
   * which hold labels.
   */
  private List<TLinIfcURIReference> messagingIDs;

  public List<TLinIfcLabel> getTelephoneNumbers() {
    return telephoneNumbers;
  }

  /**
   * The given list is kept by reference, not copied, so later changes by the caller show through
   * the getter; null is accepted.
   */
  public void setTelephoneNumbers( List<TLinIfcLabel> telephoneNumbers ) {
    this.telephoneNumbers = telephoneNumbers;
  }

  public List<TLinIfcLabel> getFacsimileNumbers() {
    return facsimileNumbers;
  }

  public void setFacsimileNumbers( List<TLinIfcLabel> facsimileNumbers ) {
    this.facsimileNumbers = facsimileNumbers;
  }

  public TLinIfcLabel getPagerNumber() {
    return pagerNumber;
  }

  public void setPagerNumber( TLinIfcLabel pagerNumber ) {
    this.pagerNumber = pagerNumber;
  }

  public List<TLinIfcLabel> getElectronicMailAddresses() {
    return electronicMailAddresses;
  }

  public void setElectronicMailAddresses( List<TLinIfcLabel> electronicMailAddresses ) {
    this.electronicMailAddresses = electronicMailAddresses;
  }

  public TLinIfcURIReference getWWWHomePageURL() {
    return wWWHomePageURL;
  }

  public void setWWWHomePageURL( TLinIfcURIReference wWWHomePageURL ) {
    this.wWWHomePageURL = wWWHomePageURL;
  }

  public List<TLinIfcURIReference> getMessagingIDs() {
    return messagingIDs;
  }

  public void setMessagingIDs( List<TLinIfcURIReference> messagingIDs ) {
    this.messagingIDs = messagingIDs;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTelecomAddress( this );
  }
}
