/*
 * Base for segments that split an arc into sub-arcs. Subclasses fill fSubArcs, fSubCoordinates and
 * fSubSegmentBounds, and every accessor here only reads those arrays, so they must be populated
 * before any accessor is called.
 */
package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

public abstract class ALinArcSegment extends ALinSegment {

  protected ILcdArc fArc;
  protected ILcdArc[] fSubArcs;
  protected TLinCoordinate[] fSubCoordinates;
  protected ILcd2DEditableBounds[] fSubSegmentBounds;

  protected ALinArcSegment(ILcdArc aArc) {
    fArc = aArc;
  }

  public ILcdBounds getBounds() {
    // Bounds of the whole arc, taken from the arc itself rather than merged from the sub-arc
    // bounds.
    return fArc.getBounds();
  }

  public ILcdBounds[] getSubSegmentBounds() {
    return fSubSegmentBounds;
  }

  public ILcdBounds getSubSegmentBounds(int aSubSegmentIndex) {
    return fSubSegmentBounds[aSubSegmentIndex];
  }

  public TLinCoordinate[] getSubVertices() {
    return fSubCoordinates;
  }

  public TLinCoordinate getSubVertex(int aSubVertexIndex) {
    return fSubCoordinates[aSubVertexIndex];
  }

  /**
   * n sub-vertices delimit n-1 sub-arcs, e.g. 5 sub-vertices give 4 sub-segments.
   */
  public int getNrSubSegments() {
    return fSubCoordinates.length - 1;
  }

  public ILcdShape getSubSegment(int aSubSegmentIndex) {
    return fSubArcs[aSubSegmentIndex];
  }

  public String getSegmentType() {
    return "elliptical"; //NON-NLS
  }

  public abstract ALinAdvancedBinaryTopologyUtil getTopologyUtil();
}
