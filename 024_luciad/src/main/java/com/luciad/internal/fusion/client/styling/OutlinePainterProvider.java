/*
 * Hands out one of two reused painters according to the type of the object: `M` objects get the
 * point painter, `com.luciad.shape.I` objects get the line painter, and anything else gets null.
 * The same painter instance is re-pointed at a new object on each call, so a painter returned
 * earlier changes target on the next call. `duplicate` yields a copy with its own painter
 * instances.
 */
package com.luciad.internal.fusion.client.styling;

import com.luciad.shape.M;
import com.luciad.view.gxy.I;
import com.luciad.view.gxy.J;
import com.luciad.view.gxy.K;
import com.luciad.view.gxy.c.aD;
import com.luciad.view.gxy.c.aO;

class OutlinePainterProvider implements J {

  private aD linePainter;
  private aO pointPainter;

  public OutlinePainterProvider() {
    linePainter = new aD();
    // The line painter is set to mode 4 for both normal and selection painting.
    linePainter.setMode(4);
    linePainter.setSelectionMode(4);

    pointPainter = new aO();
    pointPainter.b((J) linePainter);
  }

  public void setPaintCache(boolean aCache) {
    linePainter.setPaintCache(aCache);
  }

  public void setOutlineStyle(K aStyle) {
    linePainter.setLineStyle(aStyle);
  }

  @Override
  public I getGXYPainter(Object aObject) {
    // `M` is tested before `com.luciad.shape.I`, so an object of both types goes to the point
    // painter.
    if (aObject instanceof M) {
      pointPainter.setObject(aObject);
      return pointPainter;
    }

    if (aObject instanceof com.luciad.shape.I) {
      linePainter.setObject(aObject);
      return linePainter;
    }

    return null;
  }

  public OutlinePainterProvider duplicate() {
    try {
      OutlinePainterProvider clone = (OutlinePainterProvider) super.clone();
      // Both painters are cloned so the copy can be re-targeted and restyled without touching this
      // instance's painters.
      clone.linePainter = (aD) linePainter.clone();
      clone.pointPainter = (aO) pointPainter.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to `duplicate`, which wraps `CloneNotSupportedException` in a `RuntimeException`,
    // so this method never actually throws the checked exception.
    return duplicate();
  }
}
