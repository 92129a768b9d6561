/*
 * Points a painter at a three-point polyline, selects the total label and location 1, clones the
 * painter, and changes the location on the clone only.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import org.junit.jupiter.api.Test;

/**
 * A clone of the ruler's label painter, as the asynchronous layer wrapper makes one for its paint
 * thread, places its labels without moving the labels of the painter it was cloned from.
 */
class RulerLabelPainterTest {

  @Test
  void placingTheTotalLabelOfACloneLeavesTheOriginalInPlace() {
    TLcdXYPolyline ruler = new TLcdXYPolyline(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
        new TLcdXYPoint(0, 0), new TLcdXYPoint(10, 0), new TLcdXYPoint(10, 10)}, false));
    RulerLabelPainter painter = new RulerLabelPainter();
    painter.setObject(ruler);
    // three points: segment labels 0 and 1, total label 2
    painter.setLabelIndex(2);
    painter.setLocationIndex(1);

    // The clone is made after the label and location are set, so it also starts at location 1.
    RulerLabelPainter clone = (RulerLabelPainter) painter.clone();
    clone.setLocationIndex(3);

    // The original still reports 1, so the location index is not shared between the original and
    // its clone.
    assertEquals(1, painter.getLocationIndex());
    assertEquals(3, clone.getLocationIndex());
  }
}
