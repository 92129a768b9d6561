/*
 * Describes a coverage's range set: a reference system and its label, a semantic string, an
 * ordered list of axis descriptions, and a value enumeration for null values. The strings and the
 * enumeration are stored by reference and returned as given, and they are null until set.
 */
package com.luciad.ogc.wcs.common.model;

import java.util.Vector;

public class TLcdWCSRangeSet extends TLcdWCSAbstractDescription {

  private String refSys;

  private String refSysLabel;

  private String semantic;

  /**
   * Axis descriptions keep insertion order; removeAxisDescription shifts later ones down, and
   * indices outside 0 to getAxisDescriptionCount()-1 throw ArrayIndexOutOfBoundsException.
   */
  private Vector/*TLcdWCSAxisDescription*/ axisDescriptions = new Vector/*TLcdWCSAxisDescription*/();

  /**
   * Holds the enumerated null values of the range; a null field means none were set.
   */
  private TLcdWCSValueEnum nullValues;

  public String getRefSys() {
    return refSys;
  }

  public void setRefSys(String aRefSys) {
    refSys = aRefSys;
  }

  public String getRefSysLabel() {
    return refSysLabel;
  }

  public void setRefSysLabel(String aRefSysLabel) {
    refSysLabel = aRefSysLabel;
  }

  public String getSemantic() {
    return semantic;
  }

  public void setSemantic(String aSemantic) {
    semantic = aSemantic;
  }

  public void addAxisDescription(TLcdWCSAxisDescription aAxisDescription) {
    axisDescriptions.addElement(aAxisDescription);
  }

  public int getAxisDescriptionCount() {
    return axisDescriptions.size();
  }

  public void removeAxisDescription(int aIndex) {
    axisDescriptions.removeElementAt(aIndex);
  }

  public TLcdWCSAxisDescription getAxisDescription(int aIndex) {
    return (TLcdWCSAxisDescription) axisDescriptions.elementAt(aIndex);
  }

  public TLcdWCSValueEnum getNullValues() {
    return nullValues;
  }

  public void setNullValues(TLcdWCSValueEnum aNullValues) {
    nullValues = aNullValues;
  }
}
