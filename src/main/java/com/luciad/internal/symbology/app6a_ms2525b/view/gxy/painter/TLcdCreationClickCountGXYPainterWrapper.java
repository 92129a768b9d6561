/*
 * Wraps a military line painter so that it also acts as a GXY editor and reports a fixed creation
 * click count. Painting, bounds, hit testing, snapping, style, object and listener calls go
 * straight to the wrapped painter. Edit and snap-accept calls go to that same object, cast to an
 * editor. The count is set at construction and nothing in this class reassigns it. Clone copies
 * the wrapped painter and carries the count over.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;

/**
 * painter wrapper for an ILcdMS2525bGXYLinePainter
 * that exposes the creationClickCount attribute
 */
class TLcdCreationClickCountGXYPainterWrapper implements ILcdMS2525bGXYLinePainter, ILcdGXYEditor {

  /**
   * Package-private so that the path subclass can clone the wrapped painter.
   */
  final ILcdMS2525bGXYLinePainter painter;
  private final ILcdGXYEditor editor;
  private int creationPointCount;

  public TLcdCreationClickCountGXYPainterWrapper(ILcdMS2525bGXYLinePainter aPainter, int aCreationPointCount) {
    painter = aPainter;
    // The painter must also implement ILcdGXYEditor. Otherwise this cast throws a
    // ClassCastException here, at construction, rather than on a later edit.
    editor = (ILcdGXYEditor) painter;
    creationPointCount = aCreationPointCount;
  }

  public int getCreationPointCount() {
    return this.creationPointCount;
  }

  /**
   * Wraps a clone of the inner painter rather than the inner painter itself, so the new wrapper's
   * editor view is recast from that clone.
   */
  public Object clone() {
    ILcdMS2525bGXYLinePainter clonedPainter = (ILcdMS2525bGXYLinePainter) painter.clone();
    return new TLcdCreationClickCountGXYPainterWrapper(clonedPainter, creationPointCount);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    painter.removePropertyChangeListener(aPropertyChangeListener);
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    painter.addPropertyChangeListener(aPropertyChangeListener);
  }

  public String getDisplayName() {
    return painter.getDisplayName();
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return painter.getCursor(aGraphics, aMode, aGXYContext);
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return painter.snapTarget(aGraphics, aGXYContext);
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return painter.supportSnap(aGraphics, aGXYContext);
  }

  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return painter.isTouched(aGraphics, aMode, aGXYContext);
  }

  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    painter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    painter.paint(aGraphics, aMode, aGXYContext);
  }

  public Object getObject() {
    return painter.getObject();
  }

  public void setObject(Object aObject) {
    painter.setObject(aObject);
  }

  public void setDefaultStyle(ILinSymbologyStyle aPainterStyle) {
    painter.setDefaultStyle(aPainterStyle);
  }

  public ILinSymbologyStyle getStyle() {
    return painter.getStyle();
  }

  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Snap acceptance is answered by the editor view of the wrapped object, not by the painter
    // view.
    return editor.acceptSnapTarget(aGraphics, aGXYContext);
  }

  /**
   * Returns the same value as getCreationPointCount, under the click-count name.
   */
  public int getCreationClickCount() {
    return creationPointCount;
  }

  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return editor.edit(aGraphics, aMode, aGXYContext);
  }

}
