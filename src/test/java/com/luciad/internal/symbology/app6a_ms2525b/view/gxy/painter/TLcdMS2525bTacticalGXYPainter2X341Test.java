/*
 * Calls paintSegments of TLcdMS2525bTacticalGXYPainter2X341 in drag mode with a two-point list and
 * expects no exception. The context is built by stub, which answers nested proxies for interface
 * return types, default values for primitives and null for everything else, so the painter can
 * query it without a real view.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

/**
 * Dragging a shape that has only one circle paints that circle without reading missing points.
 */
class TLcdMS2525bTacticalGXYPainter2X341Test {

  @Test
  void dragsShapeWithTwoPoints() {
    Graphics2D graphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics();
    TLcd2DEditablePointList points = new TLcd2DEditablePointList(new TLcdXYPoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(3, 4)}, false);
    ILcdGXYContext context = stub(ILcdGXYContext.class);
    assertDoesNotThrow(() -> new TLcdMS2525bTacticalGXYPainter2X341()
        .paintSegments(graphics, 0x40, context, 2, -1, true, points, 0, 0, 1, 1));
  }

  /**
   * Answers a stub for interfaces, the default value for primitives and null otherwise.
   */
  private static <T> T stub(Class<T> aClass) {
    return aClass.cast(Proxy.newProxyInstance(aClass.getClassLoader(), new Class<?>[]{aClass}, (proxy, method, args) -> {
      Class<?> type = method.getReturnType();
      if (type.isInterface()) {
        // Recursing lets chained calls on the context return proxies too, instead of null.
        return stub(type);
      }
      // A one-element primitive array starts with the type's default, for example 0 for int or
      // false for boolean; void is excluded because no void array can exist.
      return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }));
  }
}
