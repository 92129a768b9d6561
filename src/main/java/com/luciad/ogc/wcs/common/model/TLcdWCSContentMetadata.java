/*
 * Holds the content metadata of a WCS capabilities document. It stores update sequence, version
 * and remote schema strings, a group of XLink attribute strings exposed through ILcdXMLSimpleLink,
 * and an ordered list of coverage offering briefs. Every setter stores its argument unchanged with
 * no checking, and every getter returns that value, which is null until set. The brief list is
 * managed through index-based add, count, remove and get methods over one Vector.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.xml.xlink.ILcdXMLSimpleLink;

import java.util.Vector;

public class TLcdWCSContentMetadata implements ILcdXMLSimpleLink {

  private String updateSequence;
  private String version;

  private String remoteSchema;

  //XLink Attributes
  private String actuate;
  /**
   * These XLink fields, together with actuate, hold attribute values as raw strings, and nothing
   * here checks them against the values XLink allows.
   */
  private String arcrole;
  private String href;
  private String role;
  private String show;
  private String title;
  private String type;

  /**
   * Elements
   */
  private Vector/*TLcdWCSCoverageOfferingBrief*/ coverageOfferingBriefs = new Vector();

  public String getUpdateSequence() {
    return updateSequence;
  }

  public void setUpdateSequence(String aUpdateSequence) {
    updateSequence = aUpdateSequence;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String aVersion) {
    version = aVersion;
  }

  public String getRemoteSchema() {
    return remoteSchema;
  }

  public void setRemoteSchema(String aRemoteSchema) {
    remoteSchema = aRemoteSchema;
  }

  public String getActuate() {
    return actuate;
  }

  public void setActuate(String aActuate) {
    actuate = aActuate;
  }

  public String getArcrole() {
    return arcrole;
  }

  public void setArcrole(String aArcrole) {
    arcrole = aArcrole;
  }

  public String getHref() {
    return href;
  }

  public void setHref(String aHref) {
    href = aHref;
  }

  public String getRole() {
    return role;
  }

  public void setRole(String aRole) {
    role = aRole;
  }

  public String getShow() {
    return show;
  }

  public void setShow(String aShow) {
    show = aShow;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public String getType() {
    return type;
  }

  public void setType(String aType) {
    type = aType;
  }

  /**
   * Appends at the end, so indices follow insertion order; a null argument is accepted and later
   * returned as is by getCoverageOfferingBrief.
   */
  public void addCoverageOfferingBrief(TLcdWCSCoverageOfferingBrief aCoverageOfferingBrief) {
    coverageOfferingBriefs.addElement(aCoverageOfferingBrief);
  }

  public int getCoverageOfferingBriefCount() {
    return coverageOfferingBriefs.size();
  }

  /**
   * Removing shifts every later brief down one index; an index outside 0 to
   * getCoverageOfferingBriefCount()-1 throws ArrayIndexOutOfBoundsException.
   */
  public void removeCoverageOfferingBrief(int aIndex) {
    coverageOfferingBriefs.removeElementAt(aIndex);
  }

  public TLcdWCSCoverageOfferingBrief getCoverageOfferingBrief(int aIndex) {
    // The cast cannot fail, because the private list is filled only through
    // addCoverageOfferingBrief.
    return (TLcdWCSCoverageOfferingBrief) coverageOfferingBriefs.elementAt(aIndex);
  }

}
