/*
 * Gives a shape list painter an editor provider that never returns an editor, then checks the
 * creation click count it reports for a list with one point.
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import org.junit.jupiter.api.Test;

/**
 * A shape whose editor provider has no editor for it gives the fallback creation click count.
 */
class TLcdGXYShapeListPainterTest {

  @Test
  void creationClickCountFallsBackWhenTheLastShapeHasNoEditor() {
    TLcdGXYShapeListPainter painter = new TLcdGXYShapeListPainter();
    // The anonymous provider answers null for every object, so no shape in the list ever has an
    // editor.
    painter.setShapeGXYEditorProvider(new ILcdGXYEditorProvider() {
      @Override
      public ILcdGXYEditor getGXYEditor(Object aObject) {
        return null;
      }

      @Override
      public Object clone() {
        // Returning the same instance is enough here because the provider holds no state.
        return this;
      }
    });
    // With a single point, that point is also the last shape of the list, the one without an
    // editor.
    painter.setObject(new TLcdShapeList(new ILcdShape[]{new TLcdXYPoint(1, 2)}));
    assertEquals(-2, painter.getCreationClickCount());
  }
}
