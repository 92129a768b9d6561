/*
 * Tree node that carries a name and a list of data objects; getDataObjects returns the live list,
 * so additions made later are seen by every holder of that list.
 */
package com.luciad.internal.format.ifc;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.bim.BimNode;

import java.util.ArrayList;
import java.util.List;

public class NamedDataObjects extends BimNode {

  private final String name;
  private final List<ILcdDataObject> dataObjects = new ArrayList<>();

  public NamedDataObjects(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void addDataObject(ILcdDataObject object) {
    dataObjects.add(object);
  }

  public List<ILcdDataObject> getDataObjects() {
    return dataObjects;
  }

}
