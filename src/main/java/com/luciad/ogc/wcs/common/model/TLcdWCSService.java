/*
 * Holds the service section of WCS capabilities on top of the inherited description. It stores
 * version and update sequence strings, ordered keyword groups, a responsible party, a fees code
 * list and an ordered list of access-constraint code lists. The single members are plain set/get
 * fields that are null until set. The two lists share one add, count, remove-by-index and
 * get-by-index pattern over a Vector and keep insertion order.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.base.ILcdGML3CodeList;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;
import com.luciad.ogc.ows.model.TLcdOWSResponsibleParty;

import java.util.Vector;

public class TLcdWCSService extends TLcdWCSAbstractDescription {

  private String updateSequence;

  private String version;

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

  //Elements

  private Vector/*TLcdOWSKeywords*/ keywords = new Vector();

  public void addKeywords(TLcdOWSKeywords aKeywords) {
    keywords.addElement(aKeywords);
  }

  public int getKeywordsCount() {
    return keywords.size();
  }

  public void removeKeywords(int aIndex) {
    keywords.removeElementAt(aIndex);
  }

  public TLcdOWSKeywords getKeywords(int aIndex) {
    return (TLcdOWSKeywords) keywords.elementAt(aIndex);
  }

  private TLcdOWSResponsibleParty responsibleParty;

  public TLcdOWSResponsibleParty getResponsibleParty() {
    return responsibleParty;
  }

  public void setResponsibleParty(TLcdOWSResponsibleParty aResponsibleParty) {
    responsibleParty = aResponsibleParty;
  }

  /**
   * Fees is a single code list, unlike access constraints, which can hold several.
   */
  private ILcdGML3CodeList fees;

  public ILcdGML3CodeList getFees() {
    return fees;
  }

  public void setFees(ILcdGML3CodeList aFees) {
    fees = aFees;
  }

  /**
   * Each add call appends one code list, so duplicate constraints are kept as separate entries.
   */
  private Vector/*ILcdGML3CodeList*/ accessConstraints = new Vector();

  public void addAccessConstraints(ILcdGML3CodeList aAccessConstraints) {
    accessConstraints.addElement(aAccessConstraints);
  }

  public int getAccessConstraintsCount() {
    return accessConstraints.size();
  }

  /**
   * Removal shifts later entries down; an index outside 0 to getAccessConstraintsCount()-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public void removeAccessConstraints(int aIndex) {
    accessConstraints.removeElementAt(aIndex);
  }

  public ILcdGML3CodeList getAccessConstraints(int aIndex) {
    return (ILcdGML3CodeList) accessConstraints.elementAt(aIndex);
  }

}
