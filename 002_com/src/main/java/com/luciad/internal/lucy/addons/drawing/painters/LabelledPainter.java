/*
 * Combines a shape painter, a shape editor and a label painter behind one object: painting and
 * hit-testing calls go to the painter, edit calls go to the editor, and label placement and label
 * painting go to the label painter. setObject gives all three the same object; getObject and
 * getDisplayName read from the painter alone. Property-change listeners are accepted but ignored.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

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

public class LabelledPainter extends com.luciad.ogc.sld.view.gxy.e implements ILcdGXYPainter, ILcdGXYEditor, ILcdGXYLabelPainter, Cloneable {
  private ILcdGXYLabelPainter labelPainter;
  private ILcdGXYPainter painter;
  private ILcdGXYEditor editor;

  public LabelledPainter(ILcdGXYLabelPainter labelPainter, ILcdGXYPainter painter, ILcdGXYEditor editor) {
    this.labelPainter = labelPainter;
    this.painter = painter;
    this.editor = editor;
  }

  /**
   * Listeners added here are dropped, so no property change from any delegate ever reaches them.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    // Empty
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    // Empty
  }

  @Override
  public void paint(Graphics graphics, int i, ILcdGXYContext context) {
    painter.paint(graphics, i, context);
  }

  @Override
  public void boundsSFCT(Graphics graphics, int i, ILcdGXYContext context, ILcd2DEditableBounds shape) throws TLcdNoBoundsException {
    painter.boundsSFCT(graphics, i, context, shape);
  }

  @Override
  public boolean isTouched(Graphics graphics, int i, ILcdGXYContext context) {
    return painter.isTouched(graphics, i, context);
  }

  @Override
  public void anchorPointSFCT(Graphics graphics, int i, ILcdGXYContext context, Point point) throws TLcdNoBoundsException {
    painter.anchorPointSFCT(graphics, i, context, point);
  }

  @Override
  public boolean supportSnap(Graphics graphics, ILcdGXYContext context) {
    return painter.supportSnap(graphics, context);
  }

  @Override
  public Object snapTarget(Graphics graphics, ILcdGXYContext context) {
    return painter.snapTarget(graphics, context);
  }

  @Override
  public Cursor getCursor(Graphics graphics, int i, ILcdGXYContext context) {
    return painter.getCursor(graphics, i, context);
  }

  @Override
  public String getDisplayName() {
    return painter.getDisplayName();
  }

  /**
   * All three delegates receive the same object in this order, and getObject later answers from
   * the painter only.
   */
  @Override
  public void setObject(Object object) {
    painter.setObject(object);
    labelPainter.setObject(object);
    editor.setObject(object);
  }

  @Override
  public Object getObject() {
    return painter.getObject();
  }

  @Override
  public boolean edit(Graphics graphics, int i, ILcdGXYContext context) {
    return editor.edit(graphics,i,context);
  }

  @Override
  public int getCreationClickCount() {
    return editor.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext context) {
    return editor.acceptSnapTarget(graphics, context);
  }

  /**
   * The location index is kept only in the label painter, so getLocationIndex returns whatever
   * that painter holds.
   */
  @Override
  public void setLocationIndex(int locationIndex) {
    labelPainter.setLocationIndex(locationIndex);
  }

  @Override
  public int getLocationIndex() {
    return labelPainter.getLocationIndex();
  }

  @Override
  public void paintLabel(Graphics graphics, int i, ILcdGXYContext context) {
    labelPainter.paintLabel(graphics, i, context);
  }

  @Override
  public int getPossibleLocationCount(Graphics graphics) {
    return labelPainter.getPossibleLocationCount(graphics);
  }

  /**
   * The passed rectangle goes to the label painter unchanged, and its double result is returned as
   * is.
   */
  @Override
  public double labelBoundsSFCT(Graphics graphics, int i, ILcdGXYContext context, Rectangle bouding) throws TLcdNoBoundsException {
    return labelPainter.labelBoundsSFCT(graphics,i,context,bouding);
  }

  /**
   * super.clone copies delegate references, so each of the three delegates is cloned; otherwise
   * the copy and the original would overwrite each other's object through setObject. A
   * CloneNotSupportedException is rethrown unchecked.
   */
  @Override
  public Object clone() {
    try {
      LabelledPainter out = (LabelledPainter) super.clone();
      out.labelPainter = (ILcdGXYLabelPainter)labelPainter.clone();
      out.painter = (ILcdGXYPainter)painter.clone();
      out.editor = (ILcdGXYEditor)editor.clone();
      return out;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
