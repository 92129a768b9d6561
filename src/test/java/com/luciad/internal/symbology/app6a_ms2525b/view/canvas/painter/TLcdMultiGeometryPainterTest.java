/*
 * Runs TLcdMultiGeometryPainter on a proxy shape whose point list is empty, with proxies for the
 * canvas and geometry support as well. It fails if painting takes longer than two seconds. The
 * property tree holds a single geometry of type points, so the painter must handle a point
 * geometry that has zero points.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.jupiter.api.Test;

/**
 * A shape whose point list is still empty is painted without hanging.
 */
class TLcdMultiGeometryPainterTest {

  @Test
  void paintsShapeWithoutPoints() {
    SymbologyCanvas canvas = stub(SymbologyCanvas.class);
    GeometrySupport geometry = stub(GeometrySupport.class);
    ILinSymbologyShape shape = stub(ILinSymbologyShape.class);
    TLcdMultiGeometryPainter painter = new TLcdMultiGeometryPainter(canvas,
        TLinPropertyTree.create("{ \"geometries\" : [ { \"geometry\" : { \"type\" : \"points\" } } ] }"));
    // assertTimeoutPreemptively aborts the call at the deadline, so a loop that never ends fails
    // the test instead of blocking the run.
    assertTimeoutPreemptively(Duration.ofSeconds(2), () -> painter.paint(canvas, shape, geometry));
  }

  /**
   * Answers false for booleans, an empty list for point lists, the given list for sub lists, and
   * null otherwise.
   */
  private static <T> T stub(Class<T> aClass) {
    return aClass.cast(Proxy.newProxyInstance(aClass.getClassLoader(), new Class<?>[]{aClass}, (proxy, method, args) -> {
      switch (method.getName()) {
      case "getPointList":
        return new TLcdLonLatPolyline();
      case "subPointList":
        // Returning the first argument keeps every sub list of an empty list empty.
        return args[0];
      default:
        // A boolean return must be false rather than null, which could not be unboxed to the
        // primitive type.
        return method.getReturnType() == boolean.class ? false : null;
      }
    }));
  }
}
