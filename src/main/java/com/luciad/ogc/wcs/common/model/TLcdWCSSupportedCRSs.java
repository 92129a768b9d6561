/*
 * Groups the CRSs a coverage supports into four separate lists of GML code lists, named
 * request-response, request, response and native. Each list has add, count, remove-by-index and
 * get-by-index methods over its own Vector, in insertion order. A code list added to one list does
 * not appear in any other.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.base.ILcdGML3CodeList;

import java.util.Vector;

public class TLcdWCSSupportedCRSs {

  /**
   * Each entry is the ILcdGML3CodeList passed to the add method, stored by reference. Valid
   * indices run from 0 to count-1, and any other index throws ArrayIndexOutOfBoundsException.
   */
  private Vector/*ILcdGML3CodeList*/ requestResponseCRSs = new Vector();

  public void addRequestResponseCRSs(ILcdGML3CodeList aRequestResponseCRSs) {
    requestResponseCRSs.addElement(aRequestResponseCRSs);
  }

  public int getRequestResponseCRSsCount() {
    return requestResponseCRSs.size();
  }

  /**
   * Removal shifts later entries down: with three entries, removing index 1 makes the former index
   * 2 the new index 1.
   */
  public void removeRequestResponseCRSs(int aIndex) {
    requestResponseCRSs.removeElementAt(aIndex);
  }

  public ILcdGML3CodeList getRequestResponseCRSs(int aIndex) {
    return (ILcdGML3CodeList) requestResponseCRSs.elementAt(aIndex);
  }

  private Vector/*ILcdGML3CodeList*/ requestCRSs = new Vector();

  public void addRequestCRSs(ILcdGML3CodeList aRequestCRSs) {
    requestCRSs.addElement(aRequestCRSs);
  }

  public int getRequestCRSsCount() {
    return requestCRSs.size();
  }

  public void removeRequestCRSs(int aIndex) {
    requestCRSs.removeElementAt(aIndex);
  }

  public ILcdGML3CodeList getRequestCRSs(int aIndex) {
    return (ILcdGML3CodeList) requestCRSs.elementAt(aIndex);
  }

  private Vector/*ILcdGML3CodeList*/ responseCRSs = new Vector();

  public void addResponseCRSs(ILcdGML3CodeList aResponseCRSs) {
    responseCRSs.addElement(aResponseCRSs);
  }

  public int getResponseCRSsCount() {
    return responseCRSs.size();
  }

  public void removeResponseCRSs(int aIndex) {
    responseCRSs.removeElementAt(aIndex);
  }

  public ILcdGML3CodeList getResponseCRSs(int aIndex) {
    return (ILcdGML3CodeList) responseCRSs.elementAt(aIndex);
  }

  /**
   * Like the other three lists, this starts empty, so its count is 0 and any get throws until
   * something is added.
   */
  private Vector/*ILcdGML3CodeList*/ nativeCRSs = new Vector();

  public void addNativeCRSs(ILcdGML3CodeList aNativeCRSs) {
    nativeCRSs.addElement(aNativeCRSs);
  }

  public int getNativeCRSsCount() {
    return nativeCRSs.size();
  }

  public void removeNativeCRSs(int aIndex) {
    nativeCRSs.removeElementAt(aIndex);
  }

  public ILcdGML3CodeList getNativeCRSs(int aIndex) {
    return (ILcdGML3CodeList) nativeCRSs.elementAt(aIndex);
  }
}
