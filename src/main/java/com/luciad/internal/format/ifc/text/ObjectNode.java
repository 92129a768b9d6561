/*
 * A tree node pairing one data object with a list of child nodes. getChildren returns the live
 * list, which IfcDataMaps.updateHierarchy walks recursively.
 */
package com.luciad.internal.format.ifc.text;

import com.luciad.datamodel.ILcdDataObject;

import java.util.ArrayList;
import java.util.List;

public class ObjectNode {

  private final ILcdDataObject dataObject;
  private final List<ObjectNode> children;

  public ObjectNode(ILcdDataObject aDataObject) {
    dataObject = aDataObject;
    children = new ArrayList<>();
  }

  public ILcdDataObject getDataObject() {
    return dataObject;
  }

  public List<ObjectNode> getChildren() {
    return children;
  }

  public void addChild(final ObjectNode aChild) {
    children.add(aChild);
  }

}
