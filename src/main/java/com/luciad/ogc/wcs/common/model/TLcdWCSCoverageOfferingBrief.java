/*
 * Adds a longitude/latitude envelope and an ordered list of keyword groups to the inherited
 * description, with one TLcdOWSKeywords stored per add call. TLcdWCSCoverageOffering extends this
 * class, so full offerings carry these members as well.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.ogc.ows.model.TLcdOWSKeywords;

import java.util.Vector;

/**
 * Class to hold a WCS coverage offering brief.
 * 
 */
public class TLcdWCSCoverageOfferingBrief extends TLcdWCSAbstractDescription {

  private TLcdWCSLonLatEnvelope lonLatEnvelope;

  public TLcdWCSLonLatEnvelope getLonLatEnvelope() {
    return lonLatEnvelope;
  }

  public void setLonLatEnvelope(TLcdWCSLonLatEnvelope aLonLatEnvelope) {
    lonLatEnvelope = aLonLatEnvelope;
  }

  /**
   * Keyword groups stay in insertion order; removeKeywords shifts later groups down, and an index
   * outside 0 to getKeywordsCount()-1 throws ArrayIndexOutOfBoundsException.
   */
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
}
