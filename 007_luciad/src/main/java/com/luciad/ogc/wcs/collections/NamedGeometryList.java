/*
 * Pairs a name, null until set, with one insertion-ordered list of g values that it never checks
 * against the name.
 */
package com.luciad.ogc.wcs.collections;

import com.luciad.format.gml3.b.a.g;

import java.util.Vector;

public class NamedGeometryList
{

  private String name;
  public String getName()
  {
    return name;
  }
  public void setName(String name)
  {
    this.name = name;
  }

  private Vector geometries = new Vector();
  public void addGeometry(g geometry)
  {
    geometries.addElement(geometry);
  }
  public int geometryCount()
  {
    return geometries.size();
  }
  /**
   * Later elements shift down one index after removal.
   */
  public void removeGeometry(int index)
  {
    geometries.removeElementAt(index);
  }
  public g getGeometry(int index)
  {
    return (g)geometries.elementAt(index);
  }
}
