/*
 * Checks that cloning a CompositeGXYProvider keeps both its painter and its editor providers.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import org.junit.jupiter.api.Test;

class CompositeGXYProviderTest {

  @Test
  void cloneKeepsTheProvidersOfBoth() {
    // TLcdGXYShapePainter is both a painter and an editor, so one instance fills both roles.
    // assertSame on the copy shows that the clone hands out that same instance.
    TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
    CompositeGXYProvider composite = new CompositeGXYProvider();
    composite.addPainterProvider(painter);
    composite.addEditorProvider(painter);

    CompositeGXYProvider copy = (CompositeGXYProvider) composite.clone();

    TLcdLonLatPoint point = new TLcdLonLatPoint(4, 50);
    assertSame(painter, composite.getGXYPainter(point));
    assertSame(painter, composite.getGXYEditor(point));
    assertSame(painter, copy.getGXYPainter(point));
    assertSame(painter, copy.getGXYEditor(point));
  }
}
