package com.luciad.view.lightspeed.measure;

import com.luciad.internal.view.ruler.RulerMeasurement;
import com.luciad.internal.view.ruler.RulerSegmentBuilder;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.EditablePointList3D;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class SegmentTargetProvider extends ALspStyleTargetProvider {
  final MeasurementStyle owner;
  private int segmentIndex;

  public SegmentTargetProvider(MeasurementStyle owner, int aSegmentIndex) {
    this.owner = owner;
    segmentIndex = aSegmentIndex;
  }

  @Override
  public void getStyleTargetsSFCT(Object aFeature, TLspContext aLayerViewRef, List<Object> aResult) {
    if (aFeature instanceof ILcdPointList) {
      ILcdPointList featureLine = (ILcdPointList) aFeature;
      // Segment i needs points i and i+1. For example, index 2 needs at least 4 points. If the
      // line has since lost points, no target is added and the label has no geometry.
      if (featureLine.getPointCount() >= segmentIndex + 2) {
        ILcdPoint p1 = featureLine.getPoint(segmentIndex);
        ILcdPoint p2 = featureLine.getPoint(segmentIndex + 1);
        // The two-point segment uses the measure mode of the whole feature, so its label is
        // measured the same way as the full line.
        MeasureMode mode = RulerSegmentBuilder.getMeasureMode(aLayerViewRef.getModel(), featureLine);
        EditablePointList3D line = RulerMeasurement.createDelegate(new Polyline3D(), mode);
        // Inserting at 0 and then at 1 keeps the order p1, p2.
        line.insert3DPoint(0, p1.getX(), p1.getY(), p1.getZ());
        line.insert3DPoint(1, p2.getX(), p2.getY(), p2.getZ());
        aResult.add(line);
      }

    }
  }
}
