/*
 * Concrete service data object adding index-based helpers for three of its list properties: URIs,
 * titles and strings. Each add creates and stores the list object on first use. Each count reports
 * 0 while that list is absent. The entry list gets no helpers here.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.datamodel.TLcdDataType;

public class OwsService extends OwsAbstractService {

  /**
   * Uses getCapabilitiesType through the OwsAbstractService default constructor.
   */
  public OwsService() {
  }

  public OwsService(TLcdDataType aDataType) {
    super(aDataType);
  }

  // uriList

  public void addUri(String aValue) {
    // The list is created and attached on first use, so later calls find it through getUriList.
    OwsUriList uriList = getUriList();
    if (uriList == null) {
      uriList = new OwsUriList();
      setUriList(uriList);
    }
    uriList.addUri(aValue);
  }

  public int uriCount() {
    OwsUriList uriList = getUriList();
    return uriList == null ? 0 : uriList.uriCount();
  }

  /**
   * Remove and get do not create the list, so calling them while no URI list is set throws
   * NullPointerException.
   */
  public void removeUri(int aIndex) {
    OwsUriList uriList = getUriList();
    uriList.removeUri(aIndex);
  }

  public String getUri(int aIndex) {
    OwsUriList uriList = getUriList();
    return uriList.getUri(aIndex);
  }

  // titleList

  public void addTitle(String aValue) {
    OwsTitleList titleList = getTitleList();
    if (titleList == null) {
      titleList = new OwsTitleList();
      setTitleList(titleList);
    }
    titleList.getTitles().add(aValue);
  }

  public int titleCount() {
    OwsTitleList titleList = getTitleList();
    return titleList == null ? 0 : titleList.getTitles().size();
  }

  /**
   * Like removeUri, this assumes a title list is already set.
   */
  public void removeTitle(int aIndex) {
    OwsTitleList titleList = getTitleList();
    titleList.getTitles().remove(aIndex);
  }

  public String getTitle(int aIndex) {
    OwsTitleList titleList = getTitleList();
    return (String) titleList.getTitles().get(aIndex);
  }

  // stringList

  public void addString(String aValue) {
    OwsStringList stringList = getStringList();
    if (stringList == null) {
      stringList = new OwsStringList();
      setStringList(stringList);
    }
    stringList.getValues().add(aValue);
  }

  public int stringCount() {
    OwsStringList stringList = getStringList();
    return stringList == null ? 0 : stringList.getValues().size();
  }

  /**
   * Like removeUri, this assumes a string list is already set.
   */
  public void removeString(int aIndex) {
    OwsStringList stringList = getStringList();
    stringList.getValues().remove(aIndex);
  }

  public String getString(int aIndex) {
    OwsStringList stringList = getStringList();
    return (String) stringList.getValues().get(aIndex);
  }
}
