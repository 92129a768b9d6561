/*
 * Keeps four separate insertion-ordered lists of g values, each with its own add, count,
 * remove-by-index and get-by-index methods. The lists share no state, and duplicates and nulls are
 * stored as given.
 */
package com.luciad.ogc.wcs.collections;

import com.luciad.format.gml3.b.a.g;

import java.util.Vector;

public class GeometryCollections
{
  private Vector firstGeometries = new Vector();
  public void addFirstGeometry(g geometry)
  {
    firstGeometries.addElement(geometry);
  }
  public int firstGeometryCount()
  {
    return firstGeometries.size();
  }
  /**
   * Removal shifts every later element down one place: with [A, B, C], removing index 0 leaves [B,
   * C], so getFirstGeometry(0) then returns B and the count is 2.
   */
  public void removeFirstGeometry(int index)
  {
    firstGeometries.removeElementAt(index);
  }
  /**
   * The index must lie from 0 to count minus 1, otherwise Vector throws
   * ArrayIndexOutOfBoundsException; the cast holds because only g values are added.
   */
  public g getFirstGeometry(int index)
  {
    return (g)firstGeometries.elementAt(index);
  }

  private Vector secondGeometries = new Vector();
  public void addSecondGeometry(g geometry)
  {
    secondGeometries.addElement(geometry);
  }
  public int secondGeometryCount()
  {
    return secondGeometries.size();
  }
  public void removeSecondGeometry(int index)
  {
    secondGeometries.removeElementAt(index);
  }
  public g getSecondGeometry(int index)
  {
    return (g)secondGeometries.elementAt(index);
  }

  private Vector thirdGeometries = new Vector();
  public void addThirdGeometry(g geometry)
  {
    thirdGeometries.addElement(geometry);
  }
  public int thirdGeometryCount()
  {
    return thirdGeometries.size();
  }
  public void removeThirdGeometry(int index)
  {
    thirdGeometries.removeElementAt(index);
  }
  public g getThirdGeometry(int index)
  {
    return (g)thirdGeometries.elementAt(index);
  }

  private Vector fourthGeometries = new Vector();
  public void addFourthGeometry(g geometry)
  {
    fourthGeometries.addElement(geometry);
  }
  public int fourthGeometryCount()
  {
    return fourthGeometries.size();
  }
  public void removeFourthGeometry(int index)
  {
    fourthGeometries.removeElementAt(index);
  }
  public g getFourthGeometry(int index)
  {
    return (g)fourthGeometries.elementAt(index);
  }

}
