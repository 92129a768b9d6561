/*
 * Builds a geodetic buffer bent at a right angle through (0,0), (1,0) and (1,1), wraps it with
 * TLinMilitarySymbologyBuffer.create, and expects the BufferEditor outline to produce two style
 * targets. The edit context carries the buffer as its geometry. An anonymous TLspContext supplies
 * a geodetic model reference, and every other context call keeps its default.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.TLinMilitarySymbologyBuffer;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The buffer editor draws a geodetic buffer's outline as its two sides.
 */
class BufferEditorTest {

  @Test
  void outlineOfBentBufferGivesBothSides() {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    TLcdLonLatBuffer lonLatBuffer = new TLcdLonLatBuffer(new ILcd2DEditablePoint[]{
        new TLcdLonLatPoint(0, 0), new TLcdLonLatPoint(1, 0), new TLcdLonLatPoint(1, 1)}, 1000, ellipsoid);
    TLinMilitarySymbologyBuffer buffer = TLinMilitarySymbologyBuffer.create(lonLatBuffer, ellipsoid);
    TLspEditContext editContext = new TLspEditContext();
    editContext.setGeometry(buffer);
    TLspContext context = new TLspContext() {
      @Override
      public ILcdModelReference getModelReference() {
        return new TLcdGeodeticReference();
      }
    };
    List<Object> targets = new ArrayList<>();
    // getStyleTargetsSFCT appends to the given list, so the list's size after this single call is
    // the number of outline targets produced for the buffer.
    new BufferEditor().createOutlineTargets(editContext).getStyleTargetsSFCT(buffer, context, targets);
    assertEquals(2, targets.size());
  }
}
