/*
 * Models a spatial domain as three independent ordered lists of GML geometry: envelopes, grids and
 * polygons. Each list has its own add, count, remove and get methods. Nothing ties the lists
 * together, so index 0 of envelopes and index 0 of grids are unrelated.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.coverages.ILcdGML3Grid;
import com.luciad.format.gml3.model.geometry.ILcdGML3Envelope;
import com.luciad.format.gml3.model.geometry.ILcdGML3Polygon;

import java.util.Vector;

/**
 * <p>Represents a WCS spatialDomain element.</p>
 *
 */
public class TLcdWCSSpatialDomain {

  /**
   * Add appends at the end, while get and remove take a 0-based index and throw
   * ArrayIndexOutOfBoundsException outside 0 to count-1. Remove shifts later entries down. The
   * same holds for the grid and polygon lists below.
   */
  private Vector/*ILcdGML3Envelope*/ envelopes = new Vector();

  public void addEnvelope(ILcdGML3Envelope aEnvelope) {
    envelopes.addElement(aEnvelope);
  }

  public int getEnvelopeCount() {
    return envelopes.size();
  }

  public void removeEnvelope(int aIndex) {
    envelopes.removeElementAt(aIndex);
  }

  public ILcdGML3Envelope getEnvelope(int aIndex) {
    return (ILcdGML3Envelope) envelopes.elementAt(aIndex);
  }

  private Vector/*ILcdGML3Grid*/ grids = new Vector();

  public void addGrid(ILcdGML3Grid aGrid) {
    grids.addElement(aGrid);
  }

  public int getGridCount() {
    return grids.size();
  }

  public void removeGrid(int aIndex) {
    grids.removeElementAt(aIndex);
  }

  public ILcdGML3Grid getGrid(int aIndex) {
    return (ILcdGML3Grid) grids.elementAt(aIndex);
  }

  /**
   * Entries are cast back to ILcdGML3Polygon on read; addPolygon is the only way entries get in,
   * so the cast holds.
   */
  private Vector/*ILcdGML3Polygon*/ polygons = new Vector();

  public void addPolygon(ILcdGML3Polygon aPolygon) {
    polygons.addElement(aPolygon);
  }

  public int getPolygonCount() {
    return polygons.size();
  }

  public void removePolygon(int aIndex) {
    polygons.removeElementAt(aIndex);
  }

  public ILcdGML3Polygon getPolygon(int aIndex) {
    return (ILcdGML3Polygon) polygons.elementAt(aIndex);
  }
}
