package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.geometry.GmlGeometry;

import java.util.Vector;

/**
 * Four separate geometry lists, A to D, with identical behaviour. Nothing here ties an entry in
 * one list to the entry at the same position in another; lengths may differ freely.
 */
public class GeometryLists {

  /**
   * Raw Vector; only addGeometryA keeps its contents GmlGeometry, which getGeometryA relies on
   * when it casts.
   */
  private Vector geometriesA = new Vector();
  /**
   * Adds a given GeometryA to this GeometryLists object.
   *
   * @param geometry the GeometryA to add.
   */
  public void addGeometryA( GmlGeometry geometry ) {
    // Appends at the end, so positions of existing entries do not change; null and the same
    // geometry twice are both stored.
    geometriesA.addElement( geometry );
  }

  /**
   * Returns the amount of GeometryA's contained in this
   * GeometryLists object.
   * @return the amount of GeometryA's contained in this
   * GeometryLists object.
   */
  public int getGeometryACount () {
    return geometriesA.size();
  }
  /**
   * Removes the GeometryA of this GeometryLists object
   * of the given position.
   *
   * @param i The position of the GeometryA-object
   *  to remove.
   */
  public void removeGeometryA( int i ) {
    // Shifts every later GeometryA down one position, so indices held from before the call may now
    // name a different geometry. Out-of-range positions throw ArrayIndexOutOfBoundsException.
    geometriesA.removeElementAt( i );
  }
  /**
   * Returns the GeometryA object of the given position
   * from the GeometryLists object.
   *
   * @param i The position of the geometry to return.
   * @return The geometry object from the given position.
   */
  public GmlGeometry getGeometryA( int i ) {
    // Valid positions are 0 to getGeometryACount() - 1; on an empty list every position throws.
    return ( GmlGeometry )geometriesA.elementAt( i );
  }

  /**
   * Same rules as geometriesA apply to B, C and D: order of insertion kept, removal shifts later
   * entries, bad positions throw ArrayIndexOutOfBoundsException.
   */
  private Vector geometriesB = new Vector();

  /**
   * Adds a given GeometryB to this GeometryLists object.
   *
   * @param geometry the GeometryB to add.
   */
  public void addGeometryB( GmlGeometry geometry ) {
    geometriesB.addElement( geometry );
  }

  /**
   * Returns the amount of GeometryB's contained in this
   * GeometryLists object.
   * @return the amount of GeometryB's contained in this
   * GeometryLists object.
   */
  public int getGeometryBCount () {
    return geometriesB.size();
  }
  /**
   * Removes the GeometryB of this GeometryLists object
   * of the given position.
   *
   * @param i The position of the GeometryB-object
   *  to remove.
   */
  public void removeGeometryB( int i ) {
    geometriesB.removeElementAt( i );
  }
  /**
   * Returns the GeometryB object of the given position
   * from the GeometryLists object.
   *
   * @param i The position of the geometry to return.
   * @return The geometry object from the given position.
   */
  public GmlGeometry getGeometryB( int i ) {
    return ( GmlGeometry )geometriesB.elementAt( i );
  }

  private Vector geometriesC = new Vector();

  /**
   * Adds a given GeometryC to this GeometryLists object.
   *
   * @param geometry the GeometryC to add.
   */
  public void addGeometryC( GmlGeometry geometry ) {
    geometriesC.addElement( geometry );
  }

  /**
   * Returns the amount of GeometryC's contained in this
   * GeometryLists object.
   * @return the amount of GeometryC's contained in this
   * GeometryLists object.
   */
  public int getGeometryCCount () {
    return geometriesC.size();
  }
  /**
   * Removes the GeometryC of this GeometryLists object
   * of the given position.
   *
   * @param i The position of the GeometryC-object
   *  to remove.
   */
  public void removeGeometryC( int i ) {
    geometriesC.removeElementAt( i );
  }
  /**
   * Returns the GeometryC object of the given position
   * from the GeometryLists object.
   *
   * @param i The position of the geometry to return.
   * @return The geometry object from the given position.
   */
  public GmlGeometry getGeometryC( int i ) {
    return ( GmlGeometry )geometriesC.elementAt( i );
  }

  private Vector geometriesD = new Vector();

  /**
   * Adds a given GeometryD to this GeometryLists object.
   *
   * @param geometry the GeometryD to add.
   */
  public void addGeometryD( GmlGeometry geometry ) {
    geometriesD.addElement( geometry );
  }

  /**
   * Returns the amount of GeometryD's contained in this
   * GeometryLists object.
   * @return the amount of GeometryD's contained in this
   * GeometryLists object.
   */
  public int getGeometryDCount () {
    return geometriesD.size();
  }
  /**
   * Removes the GeometryD of this GeometryLists object
   * of the given position.
   *
   * @param i The position of the GeometryD-object
   *  to remove.
   */
  public void removeGeometryD( int i ) {
    geometriesD.removeElementAt( i );
  }
  /**
   * Returns the GeometryD object of the given position
   * from the GeometryLists object.
   *
   * @param i The position of the geometry to return.
   * @return The geometry object from the given position.
   */
  public GmlGeometry getGeometryD( int i ) {
    return ( GmlGeometry )geometriesD.elementAt( i );
  }
}
