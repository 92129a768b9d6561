/*
 * Index-based add, count, remove and get over the list from getTitles. Indexes follow
 * java.util.List rules.
 */
package com.luciad.internal.ogc.ows;

public class OwsTitleList extends OwsAbstractTitleList {

  public void addTitle(String aValue) {
    getTitles().add(aValue);
  }

  public int titleCount() {
    return getTitles().size();
  }

  public void removeTitle(int aIndex) {
    getTitles().remove(aIndex);
  }

  public String getTitle(int aIndex) {
    return (String) getTitles().get(aIndex);
  }
}
