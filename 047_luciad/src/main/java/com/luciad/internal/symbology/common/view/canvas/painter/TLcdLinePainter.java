package com.luciad.internal.symbology.common.view.canvas.painter;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.symbology.common.view.canvas.GeometryContext;
import com.luciad.internal.symbology.common.view.canvas.Painter;
import com.luciad.internal.symbology.common.view.canvas.partition.Partitions;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Painter that paints the geometry as line segments.
 */
public class TLcdLinePainter implements Painter {

  private Object fStroke;

  /**
   * Create a line painter using the stroke of the given prototype.
   *
   * @param aGfxTool   The graphics tool.
   * @param aPrototype The proto tree, may be null.
   */
  public TLcdLinePainter(Canvas aGfxTool, PropertyTree aPrototype) {
    // With a null prototype the canvas receives null rather than an empty tree, so any defaulting
    // of the stroke is left to createStroke.
    fStroke = aGfxTool.createStroke(aPrototype == null ? null :
                                             aPrototype.getTreeOrDefault("stroke",
                                                                         PropertyTree.EMPTY));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paint(Canvas aGfxTool, GeometryContext aGeometryContext, ShapeOperations aOperations) {
    // Throws IllegalArgumentException when the context offers no point sequence; this painter has
    // no fallback shape rendering.
    MutablePointSequence2D line = GeometryMapper.requireGeometry(aGeometryContext, ShapeKind.LINE_SEGMENTS);
    aGfxTool.drawPolyline(fStroke, null, false, true, line);
    // Segment edit handles are drawn on every paint; this painter never consults the context's
    // editable flag.
    aGfxTool.drawEditPolyline(line, Partitions.SEGMENTS, true);
  }

}
