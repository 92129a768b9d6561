/*
 * Combines three delegates into one object that paints, labels and edits a single domain object.
 * Shape painting, bounds, touch, snap and cursor queries go to the painter, label calls go to the
 * label painter, and edit calls go to the editor. setObject pushes the same object into all three,
 * so the delegates stay in step only when the object is set through this class. Cloning copies
 * each delegate too, so a clone can be given a different object without changing the original.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

public class CompositeLabelPainterEditor extends ALcdSLDSymbolizerPainter implements ILcdGXYEditor, ILcdGXYLabelPainter, ILcdGXYPainter, Cloneable {

  /**
   * Receives setObject along with the other two delegates and handles every label placement and
   * label painting call.
   */
  private ILcdGXYLabelPainter labelPainter;

  /**
   * Besides shape painting queries, this is the only source for getObject and getDisplayName.
   */
  private ILcdGXYPainter painter;
  private ILcdGXYEditor editor;

  public CompositeLabelPainterEditor(ILcdGXYLabelPainter aLabelPainter, ILcdGXYPainter aPainter, ILcdGXYEditor aEditor) {
    this.labelPainter = aLabelPainter;
    this.painter = aPainter;
    this.editor = aEditor;
  }

  /**
   * Stores nothing, so a listener passed here is not registered with any of the delegates.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  /**
   * Has nothing to remove, since addPropertyChangeListener keeps no listeners.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  public void paint(Graphics aGraphics, int mode, ILcdGXYContext aILcdGXYContext) {
    painter.paint(aGraphics, mode, aILcdGXYContext);
  }

  public void boundsSFCT(Graphics aGraphics, int mode, ILcdGXYContext aILcdGXYContext, ILcd2DEditableBounds aILcd2DEditableBounds) throws TLcdNoBoundsException {
    painter.boundsSFCT(aGraphics, mode, aILcdGXYContext, aILcd2DEditableBounds);
  }

  public boolean isTouched(Graphics aGraphics, int mode, ILcdGXYContext aILcdGXYContext) {
    return painter.isTouched(aGraphics, mode, aILcdGXYContext);
  }

  public void anchorPointSFCT(Graphics aGraphics, int mode, ILcdGXYContext aILcdGXYContext, Point aPoint) throws TLcdNoBoundsException {
    painter.anchorPointSFCT(aGraphics, mode, aILcdGXYContext, aPoint);
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return painter.supportSnap(aGraphics, aILcdGXYContext);
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return painter.snapTarget(aGraphics, aILcdGXYContext);
  }

  public Cursor getCursor(Graphics aGraphics, int mode, ILcdGXYContext aILcdGXYContext) {
    return painter.getCursor(aGraphics, mode, aILcdGXYContext);
  }

  public String getDisplayName() {
    return painter.getDisplayName();
  }

  /**
   * All three delegates receive the object, so a later paint, paintLabel or edit call works on the
   * same object; skipping one would leave that delegate on a stale object.
   */
  public void setObject(Object aObject) {
    painter.setObject(aObject);
    labelPainter.setObject(aObject);
    editor.setObject(aObject);
  }

  /**
   * Reads only the painter, which matches what the other delegates hold as long as objects are set
   * through setObject here.
   */
  public Object getObject() {
    return painter.getObject();
  }

  public boolean edit(Graphics aGraphics, int mode, ILcdGXYContext aGXYContext) {
    return editor.edit(aGraphics, mode, aGXYContext);
  }

  public int getCreationClickCount() {
    return editor.getCreationClickCount();
  }

  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return editor.acceptSnapTarget(aGraphics, aGXYContext);
  }

  public void setLocationIndex(int mode) {
    labelPainter.setLocationIndex(mode);
  }

  public int getLocationIndex() {
    return labelPainter.getLocationIndex();
  }

  public void paintLabel(Graphics aGraphics, int mode, ILcdGXYContext aILcdGXYContext) {
    labelPainter.paintLabel(aGraphics, mode, aILcdGXYContext);
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return labelPainter.getPossibleLocationCount(aGraphics);
  }

  public double labelBoundsSFCT(Graphics aGraphics, int mode, ILcdGXYContext aILcdGXYContext, Rectangle aRectangle) throws TLcdNoBoundsException {
    return labelPainter.labelBoundsSFCT(aGraphics, mode, aILcdGXYContext, aRectangle);
  }

  /**
   * Each delegate is cloned after the shallow copy and replaces the shared reference, otherwise
   * calling setObject on the clone would also change the original's delegates.
   * CloneNotSupportedException is wrapped in an unchecked exception so callers need not handle it.
   */
  public Object clone() {
    try {
      CompositeLabelPainterEditor clone = (CompositeLabelPainterEditor) super.clone();
      clone.labelPainter = (ILcdGXYLabelPainter) this.labelPainter.clone();
      clone.painter = (ILcdGXYPainter) this.painter.clone();
      clone.editor = (ILcdGXYEditor) this.editor.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
