/*
 * Returns a single shared painter for every object. When a painter is present, it is first pointed
 * at the requested object, so one object must be finished before the next request. Cloning clones
 * the painter and rethrows any failure unchecked.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

public class TLinRasterGXYPainterProvider implements ILcdGXYPainterProvider {
  private final ILcdGXYPainter painter;

  private TLinRasterGXYPainterProvider(ILcdGXYPainter aPainter) {
    painter = aPainter;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (painter != null) {
      painter.setObject(aObject);
    }

    return painter;
  }

  @Override
  public Object clone() {
    try {
      return new TLinRasterGXYPainterProvider((ILcdGXYPainter) painter.clone());
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // rethrows any throwable unchanged, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
