/*
 * Pairs a single native format string with an ordered list of format code lists. setNativeFormat
 * does not touch the list, so the native format appears among the formats only if it is added
 * there separately.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.base.ILcdGML3CodeList;

import java.util.Vector;

public class TLcdWCSSupportedFormats {

  private String nativeFormat;

  public String getNativeFormat() {
    return nativeFormat;
  }

  public void setNativeFormat(String aNativeFormat) {
    nativeFormat = aNativeFormat;
  }

  //Elements

  private Vector/*ILcdGML3CodeList*/ formats = new Vector();

  public void addFormats(ILcdGML3CodeList aFormats) {
    formats.addElement(aFormats);
  }

  public int getFormatsCount() {
    return formats.size();
  }

  /**
   * Later entries shift down one index; an index outside 0 to getFormatsCount()-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public void removeFormats(int aIndex) {
    formats.removeElementAt(aIndex);
  }

  public ILcdGML3CodeList getFormats(int aIndex) {
    return (ILcdGML3CodeList) formats.elementAt(aIndex);
  }
}
