/*
 * Checks that PooledPainter clones its lead painter once and reuses that copy, even after a bounds
 * call on it has thrown.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PooledPainterTest {

  @Test
  void copyIsReusedAfterBoundsFail() {
    AtomicInteger clones = new AtomicInteger();
    ILcdGXYPainter[] lead = new ILcdGXYPainter[1];
    // A dynamic proxy implements the painter. clone is counted and returns the proxy itself, and
    // boundsSFCT always throws TLcdNoBoundsException. hashCode and equals go by identity, and
    // everything else returns null. The array lets the handler return the proxy it belongs to.
    lead[0] = (ILcdGXYPainter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ILcdGXYPainter.class}, (proxy, method, args) -> {
      switch (method.getName()) {
        case "clone":
          clones.incrementAndGet();
          return lead[0];
        case "boundsSFCT":
          throw new TLcdNoBoundsException("no bounds");
        case "hashCode":
          return System.identityHashCode(proxy);
        case "equals":
          return proxy == args[0];
        default:
          return null;
      }
    });
    PooledPainter painter = new PooledPainter(lead[0]);
    for (int i = 0; i < 2; i++) {
      assertThrows(TLcdNoBoundsException.class, () -> painter.boundsSFCT(null, 0, null, new TLcdXYBounds()));
    }
    // Two failing calls but one clone: the copy stays pooled after the exception.
    assertEquals(1, clones.get());
  }
}
