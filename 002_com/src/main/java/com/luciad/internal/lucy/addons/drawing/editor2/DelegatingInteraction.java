/*
 * Routes each edit, create, paint, undo and snapping callback of an EditCreateInteraction to a
 * CurveTypeDrawingTool held in one mutable field. Each overridden method passes its arguments
 * unchanged to the tool's matching super-prefixed method and returns that result. The tool
 * therefore decides the behaviour, while this object stays the interaction the framework calls.
 * Shape construction goes to the tool's createShape and toShape. Because setDelegate can swap the
 * tool, the same interaction can take on another tool's behaviour between calls.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.shape.ShapeEntry;
import com.luciad.shape.ShapeModel;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYParameters;
import com.luciad.view.gxy.controller.CreationStatus;
import com.luciad.view.gxy.controller.EditCreateInteraction;
import com.luciad.view.gxy.controller.SnapTarget;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * <p>Interaction that forwards all its calls to a {@link CurveTypeDrawingTool}, so that the actual work can be
 * diverted to another interaction.</p>
 */
abstract class DelegatingInteraction extends EditCreateInteraction {

  /**
   * Target of all forwarding. It is null until setDelegate is called, and every forwarding method
   * dereferences it, so a tool must be set before the framework calls any of them.
   */
  private CurveTypeDrawingTool delegate;

  DelegatingInteraction(CurveCreationMode creationMode, ILcdGXYLayer layer) {
  }

  public CurveTypeDrawingTool getDelegate() {
    return delegate;
  }

  /**
   * The swap takes effect on the next forwarded call; this class keeps no other state, so nothing
   * else changes with it.
   */
  public void setDelegate(CurveTypeDrawingTool tool) {
    delegate = tool;
  }

  protected ShapeModel createShape() {
    return delegate.createShape();
  }

  /**
   * Converts an arbitrary object into a ShapeEntry through the tool's toShape, and returns
   * whatever the tool returns.
   */
  protected ShapeEntry createShapeFor(Object object) {
    return delegate.toShape(object);
  }

  public Object create(int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superCreate(index, graphics, event, context, params);
  }

  public ILcdGXYLayer getGXYLayer(Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superGetGXYLayer(graphics, event, context, params);
  }

  /**
   * Listeners go to the tool's superAddUndoableListener, and removal and firing are forwarded the
   * same way. Add, remove and fire therefore reach the same tool only as long as the delegate is
   * not swapped in between.
   */
  @Override
  public void addUndoableListener(ILcdUndoableListener listener) {
    delegate.superAddUndoableListener(listener);
  }

  @Override
  public void commit(Object object, int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    delegate.superCommit(object, index, graphics, event, context, params);
  }

  @Override
  public Object edit(Object object, int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superEdit(object, index, graphics, event, context, params);
  }

  @Override
  protected void fireUndoableHappened(ILcdUndoable undoable) {
    delegate.superFireUndoableHappened(undoable);
  }

  @Override
  public CreationStatus getCreationStatus(Object object, int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superGetCreationStatus(object, index, graphics, event, context, params);
  }

  @Override
  public Cursor mouseCursor(Object object, int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superMouseCursor(object, index, graphics, event, context, params);
  }

  @Override
  public void paint(Object object, int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    delegate.superPaint(object, index, graphics, event, context, params);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener listener) {
    delegate.superRemoveUndoableListener(listener);
  }

  /**
   * The should* queries pass an event mask rather than an index, unchanged; the tool's boolean
   * answer is returned as the decision.
   */
  @Override
  public boolean shouldCommit(Object object, int eventMask, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superShouldCommit(object, eventMask, graphics, event, context, params);
  }

  @Override
  public boolean shouldEdit(Object object, int eventMask, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superShouldEdit(object, eventMask, graphics, event, context, params);
  }

  @Override
  public boolean shouldUndo(Object object, int eventMask, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superShouldUndo(object, eventMask, graphics, event, context, params);
  }

  @Override
  public void cancel(Object object, int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    delegate.superCancel(object, index, graphics, event, context, params);
  }

  @Override
  protected ILcdUndoable createCommitUndoable(Object object, int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superCreateCommitUndoable(object, index, graphics, event, context, params);
  }

  @Override
  protected SnapTarget snapTarget(Object object, int index, Graphics graphics, MouseEvent event, ILcdGXYContext context, GXYParameters params) {
    return delegate.superSnapTarget(object, index, graphics, event, context, params);
  }
}
