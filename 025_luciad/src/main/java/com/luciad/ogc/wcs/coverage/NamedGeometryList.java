package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.geometry.GmlGeometry;

import java.util.Vector;

/**
 * One ordered list of geometries plus an optional label; the label is independent of the list
 * contents.
 */
public class NamedGeometryList {


  /**
   * Null until setLabel is called; nothing checks or derives it.
   */
  private String label;
  public String getLabel() {
    return label;
  }

  public void setLabel( String label ) {
    this.label = label;
  }

  /**
   * Raw Vector; getGeometry casts, so only addGeometry should populate it. Nulls and duplicates
   * are kept in insertion order.
   */
  private Vector geometries = new Vector();
  /**
   * Adds a given geometry to this NamedGeometryList object.
   *
   * @param geometry the geometry to add.
   */
  public void addGeometry( GmlGeometry geometry ) {
    geometries.addElement( geometry );
  }

  /**
   * Returns the amount of geometries contained in this
   * NamedGeometryList object.
   * @return the amount of geometries contained in this
   * NamedGeometryList object.
   */
  public int getGeometryCount () {
    return geometries.size();
  }
  /**
   * Removes the geometry of this NamedGeometryList object
   * of the given position.
   *
   * @param i The position of the geometry
   *  to remove.
   */
  public void removeGeometry( int i ) {
    // Later geometries shift down one; a position outside 0 to getGeometryCount() - 1 throws
    // ArrayIndexOutOfBoundsException.
    geometries.removeElementAt( i );
  }
  /**
   * Returns the geometry object of the given position
   * from the NamedGeometryList object.
   *
   * @param i The position of the geometry to return.
   * @return The geometry object from the given position.
   */
  public GmlGeometry getGeometry( int i ) {
    return ( GmlGeometry )geometries.elementAt( i );
  }


}
