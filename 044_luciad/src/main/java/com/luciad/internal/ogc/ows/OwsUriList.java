/*
 * Index-based add, count, remove and get over the list from getUris. Indexes follow java.util.List
 * rules.
 */
package com.luciad.internal.ogc.ows;

public class OwsUriList extends OwsAbstractUriList {

  public void addUri(String aValue) {
    getUris().add(aValue);
  }

  public int uriCount() {
    return getUris().size();
  }

  public void removeUri(int aIndex) {
    getUris().remove(aIndex);
  }

  public String getUri(int aIndex) {
    return (String) getUris().get(aIndex);
  }
}
