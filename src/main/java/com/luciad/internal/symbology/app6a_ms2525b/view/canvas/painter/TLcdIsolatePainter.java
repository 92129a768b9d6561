/*
 * Draws an arc of 330 degrees around the shape's first point, with the radius set by the second
 * point, and adds seven spikes spread evenly along that sweep. The constructor reads two strokes
 * and the optional outside-spikes flag from the property tree. paint then draws the arc, then the
 * spikes, then the edit handles, and it falls back to plain point editing until two points exist.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for the isolate symbol
 */
public class TLcdIsolatePainter implements ILcdSymbologyPainter {

  private Object arcStroke;
  private Object decorationStroke;
  /**
   * Multiplier for the distance of each spike tip. paint sets it to 2 when outsideSpikes is on,
   * which moves the tips from 0.7 to 1.4 times the radius.
   */
  private int spikeCount = 1;
  private boolean outsideSpikes = false;

  private static final String OUTSIDE_SPIKES_KEY = "outsidespikes";

  public TLcdIsolatePainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    decorationStroke = aCanvas.createStroke(aArgs.getTree("decorationstroke", TLinPropertyTree.EMPTY_TREE));

    if (aArgs.hasKey(OUTSIDE_SPIKES_KEY)) {
      outsideSpikes = Boolean.valueOf(aArgs.getBoolean(OUTSIDE_SPIKES_KEY));
    }
  }

  private static final double ARC_SWEEP_DEGREES = 330;
  private static final int SPIKE_COUNT = 7;
  /**
   * Angular width of each spike in degrees; the tip sits at half this offset.
   */
  private static final double SPIKE_ANGLE_OFFSET = 20;
  // angular gap between two consecutive spikes
  private static final double SPIKE_GAP = ARC_SWEEP_DEGREES / SPIKE_COUNT - SPIKE_ANGLE_OFFSET;

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.ARC);
    if (pointList.getPointCount() >= 2) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      double p1p2 = aGeometrySupport.azimuth(p1, p2);
      double dist12 = aGeometrySupport.distance(p1, p2);

      // The same negative sweep is passed to the edit handles below, so the handles follow the
      // drawn arc.
      aCanvas.drawArc(arcStroke, p1, p2, -ARC_SWEEP_DEGREES);

      aCanvas.finish();

      for (int i = 0; i < SPIKE_COUNT; i++) {
        // SPIKE_GAP is 330/7 − 20 ≈ 27.14, so spike i starts at azimuth + 13.57 + i × 47.14
        // degrees. Spike 0 spans 13.57 to 33.57 and spike 6 spans 296.43 to 316.43, which leaves a
        // half gap at each end of the 330-degree range.
        double angle = p1p2 + SPIKE_GAP / 2 + i * (SPIKE_GAP + SPIKE_ANGLE_OFFSET);
        ILcdPoint pa = aGeometrySupport.pointAt(p1, dist12, angle);
        if (outsideSpikes) {
          spikeCount = 2;
        }
        ILcdPoint pb = aGeometrySupport.pointAt(p1, spikeCount * dist12 * 0.7, angle + SPIKE_ANGLE_OFFSET / 2);
        ILcdPoint pc = aGeometrySupport.pointAt(p1, dist12, angle + SPIKE_ANGLE_OFFSET);

        aCanvas.drawLine(decorationStroke, null, false, pa, pb, pc);
      }

      aCanvas.editableArc(pointList, 0, 1, -ARC_SWEEP_DEGREES);
    } else {
      // With fewer than two points only the points are editable, under the two-point constraint.
      aCanvas.editablePoints(pointList, Constraints.TWO_POINTS, false);
    }

  }
}
