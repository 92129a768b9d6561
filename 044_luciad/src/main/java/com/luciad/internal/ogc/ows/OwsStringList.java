/*
 * Index-based add, count, remove and get over the list from getValues. Indexes follow
 * java.util.List rules.
 */
package com.luciad.internal.ogc.ows;

public class OwsStringList extends OwsAbstractStringList {

  public void addString(String aValue) {
    getValues().add(aValue);
  }

  public int stringCount() {
    return getValues().size();
  }

  public void removeString(int aIndex) {
    getValues().remove(aIndex);
  }

  public String getString(int aIndex) {
    return (String) getValues().get(aIndex);
  }
}
