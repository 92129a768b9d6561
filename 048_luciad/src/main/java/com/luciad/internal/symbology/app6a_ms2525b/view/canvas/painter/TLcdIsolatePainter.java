package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for the Isolate Symbol.
 */
public class TLcdIsolatePainter implements ILinSymbologyPainter {

  private static final double ARC_SWEEP = 330.0;
  private static final int SPIKE_COUNT = 7;
  private static final double SPIKE_TIP_ANGLE = 20.0;
  /**
   * With 330 degrees over 7 spikes each slot is about 47.14 degrees, so the gap between spikes is
   * about 27.14 degrees once the 20 degree tip is taken off.
   */
  private static final double SPIKE_SPACING_ANGLE = ARC_SWEEP / SPIKE_COUNT - SPIKE_TIP_ANGLE;
  private Object arcStroke;
  private Object decorationStroke;
  /**
   * Starts at 1 and is set to 2 during painting when outside spikes are on; it is never reset to
   * 1.
   */
  private int spikeLengthScale = 1;
  private boolean outsideSpikes = false;
  private static final String OUTSIDE_SPIKES_KEY = "outsidespikes";

  /**
   * Creates a new painter.
   *
   * @param aCanvas   A canvas which has methods for painting basic shapes.
   * @param aArgs     A property tree that contains the settings for painting this symbol
   *                  (stroke, icon, ...).
   */
  public TLcdIsolatePainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    decorationStroke = aCanvas.createStroke(aArgs.getTree("decorationstroke", TLinPropertyTree.EMPTY_TREE));

    // Without the key, spikes keep their default and are drawn at 0.7 times the radius, inside the
    // arc.
    if (aArgs.hasKey(OUTSIDE_SPIKES_KEY)) {
      outsideSpikes = aArgs.getBoolean(OUTSIDE_SPIKES_KEY);
    }
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {

    ILcdPoint p1 = null;
    ILcdPoint p2 = null;
    ILcd2DEditablePointList pointList = null;
    // Both interface checks are needed because the center comes from ILcdCircularArc and the start point
    // from ILcdCurve.
    if (aShape.isCustomGeometry() && aShape.getGeometry() instanceof ILcdCircularArc && aShape.getGeometry() instanceof ILcdCurve) {
      // When our custom geometry's supporting mapping is the same as what we need, we can use its geometry directly for drawing.
      p1 = ((ILcdCircularArc) aShape.getGeometry()).getCenter();
      p2 = ((ILcdCurve) aShape.getGeometry()).getStartPoint();
    } else {
      // Otherwise, we need to use the supported shape type to get to the points required for drawing the symbol.
      pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.ARC);
      // With fewer than two points nothing is drawn, but the gizmo below is still painted.
      if (pointList.getPointCount() >= 2) {
        p1 = pointList.getPoint(0);
        p2 = pointList.getPoint(1);
      }
    }

    if (p1 != null && p2 != null) {
      // Derive a few more properties from the supported geometry.
      double azimuth = aGeometrySupport.azimuth(p1, p2);
      double dist12 = aGeometrySupport.distance(p1, p2);

      // paint the main arc
      aCanvas.arc(arcStroke, p1, p2, -ARC_SWEEP);
      aCanvas.nextLayer();

      //paint the spikes
      for (int i = 0; i < SPIKE_COUNT; ++i) {
        // Each spike starts half a gap past the previous slot; for example, with azimuth 0 the
        // first spike runs from about 13.57 to 33.57 degrees.
        double angle = azimuth + 0.5 * SPIKE_SPACING_ANGLE + i * (SPIKE_SPACING_ANGLE + SPIKE_TIP_ANGLE);
        ILcdPoint pa = aGeometrySupport.point(p1, dist12, angle);
        if (outsideSpikes) {
          spikeLengthScale = 2;
        }
        // The tip sits halfway across the spike's angle, at 0.7 times the radius, or 1.4 times
        // when the scale is 2, which puts it outside the arc.
        ILcdPoint pb = aGeometrySupport.point(p1, spikeLengthScale * dist12 * 0.7, angle + 0.5 * SPIKE_TIP_ANGLE);
        ILcdPoint pc = aGeometrySupport.point(p1, dist12, angle + SPIKE_TIP_ANGLE);
        aCanvas.polyline(decorationStroke, null, false, pa, pb, pc);
      }
    }

    // Paint the gizmo.
    if (pointList != null) {
      // A point list exists only on the mapped path; the custom path edits the geometry itself.
      aCanvas.editableAsArc(pointList, 0, 1, -ARC_SWEEP);
    } else {
      aCanvas.editableAsShape((ILcdShape) aShape.getGeometry());
    }
  }
}
