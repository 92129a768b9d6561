/*
 * Index-based add, count, remove and get over the list from getEntries. Indexes follow
 * java.util.List rules.
 */
package com.luciad.internal.ogc.ows;

public class OwsEntryList extends OwsBaseEntryList {

  public void addEntry(String aValue) {
    getEntries().add(aValue);
  }

  public int entryCount() {
    return getEntries().size();
  }

  public void removeEntry(int aIndex) {
    getEntries().remove(aIndex);
  }

  public String getEntry(int aIndex) {
    return (String) getEntries().get(aIndex);
  }
}
