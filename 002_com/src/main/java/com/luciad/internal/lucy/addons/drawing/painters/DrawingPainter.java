/*
 * Wraps a separate painter and editor so that one object can both paint and edit an
 * SldDomainObject, and hands the drawing's shape to both of them. Paint, bounds, hit, anchor, snap
 * and cursor calls go to the painter; edit, click-count and snap-acceptance calls go to the
 * editor. Property changes from both delegates, and undoables from an undo-capable editor, are
 * re-fired through this instance's own changeSupport and undoSupport by PropertyForwarder and
 * DrawingUndoForwarder, so listeners attach here rather than to the delegates.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DrawingPainter implements ILcdUndoableSource, ILcdGXYPainter, ILcdGXYEditor {

  private final static ILcdLogger LOG = TLcdLoggerFactory.getLogger(ILcdGXYPainter.class);

  private ILcdGXYPainter painter;
  private ILcdGXYEditor editor;
  private String displayName;
  /**
   * Package-private so PropertyForwarder can fire through it to listeners added with
   * addPropertyChangeListener.
   */
  PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Package-private so DrawingUndoForwarder can pass the editor's undoables to listeners added
   * here.
   */
  TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private SldDomainObject drawing;

  /**
   * painter and editor must be non-null, because registerListeners dereferences both at once and
   * would throw NullPointerException.
   */
  public DrawingPainter(ILcdGXYPainter painter, ILcdGXYEditor editor, String displayName) {
    this.painter = painter;
    this.editor = editor;
    this.registerListeners();
    this.displayName = displayName;
  }

  /**
   * Both delegates share one PropertyForwarder; the undo forwarder is added only when the editor
   * can emit undoables, so edits from any other editor reach no undo listener here.
   */
  private void registerListeners() {
    PropertyForwarder fwd = new PropertyForwarder(this);
    painter.addPropertyChangeListener(fwd);
    editor.addPropertyChangeListener(fwd);
    if (editor instanceof ILcdUndoableSource) {
      ((ILcdUndoableSource) editor).addUndoableListener(new DrawingUndoForwarder(this));
    }
  }

  public void addUndoableListener(ILcdUndoableListener undoableListener) {
    undoSupport.addUndoableListener(undoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener undoableListener) {
    undoSupport.removeUndoableListener(undoableListener);
  }

  /**
   * An object that is not an SldDomainObject never reaches the fields, since the check comes first
   * and the cast would throw before the assignment.
   */
  public void setObject(Object object) {
    Preconditions.checkTrue(object instanceof SldDomainObject, "Drawing painter used on a non drawing object");

    drawing = (SldDomainObject) object;
    // The delegates receive the drawing's shape, while getObject returns the whole drawing, so
    // callers and delegates see different objects.
    painter.setObject(drawing.getShape());
    editor.setObject(drawing.getShape());
  }

  public Object getObject() {
    return drawing;
  }

  public boolean edit(Graphics graphics, int i, ILcdGXYContext context) {
    return editor.edit(graphics, i, context);
  }

  public int getCreationClickCount() {
    return editor.getCreationClickCount();
  }

  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext context) {
    return editor.acceptSnapTarget(graphics, context);
  }

  public void paint(Graphics graphics, int i, ILcdGXYContext context) {
    painter.paint(graphics, i, context);
  }

  public void boundsSFCT(Graphics graphics, int i, ILcdGXYContext context, ILcd2DEditableBounds shape) throws TLcdNoBoundsException {
    painter.boundsSFCT(graphics, i, context, shape);
  }

  public boolean isTouched(Graphics graphics, int i, ILcdGXYContext context) {
    return painter.isTouched(graphics, i, context);
  }

  public void anchorPointSFCT(Graphics graphics, int i, ILcdGXYContext context, Point point) throws TLcdNoBoundsException {
    painter.anchorPointSFCT(graphics, i, context, point);
  }

  public boolean supportSnap(Graphics graphics, ILcdGXYContext context) {
    return painter.supportSnap(graphics, context);
  }

  public Object snapTarget(Graphics graphics, ILcdGXYContext context) {
    return painter.snapTarget(graphics, context);
  }

  public Cursor getCursor(Graphics graphics, int i, ILcdGXYContext context) {
    return painter.getCursor(graphics, i, context);
  }

  public String getDisplayName() {
    return displayName;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    changeSupport.removePropertyChangeListener(l);
  }

  /**
   * super.clone copies field references, so both delegates are cloned and both support objects are
   * recreated with the clone as source; reusing them would share listener lists with the original
   * and fire events naming it. registerListeners then hooks the cloned delegates to the clone's
   * forwarders, while the drawing reference stays shared.
   */
  public Object clone() {
    try {
      DrawingPainter clone = (DrawingPainter) super.clone();
      clone.painter = (ILcdGXYPainter) painter.clone();
      clone.editor = (ILcdGXYEditor) editor.clone();
      clone.changeSupport = new PropertyChangeSupport(clone);
      clone.undoSupport = new TLcdUndoSupport(clone);

      clone.registerListeners();

      return clone;
    } catch (CloneNotSupportedException e) {
      LOG.error(e.getMessage(), e);
      throw new RuntimeException(e);
    }
  }

  public ILcdGXYPainter getPainter() {
    return painter;
  }

  public void setEditor(ILcdGXYEditor editor) {
    this.editor = editor;
  }
}
