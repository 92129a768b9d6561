/*
 * Immutable pair of title and abstract, set once by the constructor. The field is named
 * abstractText because abstract is a Java keyword.
 */
package com.luciad.ogc.ows.model;

/**
 * The identification of an OGC web service: its title and abstract.
 */
public class TLcdOWSServiceIdentification {

  private final String title;
  private final String abstractText;

  public TLcdOWSServiceIdentification(String aTitle, String aAbstract) {
    title = aTitle;
    abstractText = aAbstract;
  }

  public String getTitle() {
    return title;
  }

  public String getAbstract() {
    return abstractText;
  }
}
