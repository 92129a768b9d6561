package com.luciad.internal.view.gxy.select;

import com.luciad.gui.UndoManager;
import com.luciad.gui.ILcdUndoable;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.internal.view.gxy.painter.GestureState;
import com.luciad.view.gxy.interaction.AbstractCreationController;
import com.luciad.view.gxy.interaction.CommitState;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.SnapSetImpl;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

/**
 * Builds an object step by step through an AbstractCreationController. Entered points are kept in
 * world coordinates and converted back to view space when needed. Each step can be undone.
 */
public class GeometryEditor {

  private ILcdGXYView view;

  /**
   * The object being edited.
   */
  Object edited;

  /**
   * The current step count.
   */
  int stepCount = 0;

  /**
   * A list of MutablePoints that represent the path that is already
   * entered by the user.
   */
  LinkedList<ILcd2DEditablePoint> points = new LinkedList<ILcd2DEditablePoint>();

  /**
   * The last used anchor point.
   */
  private Point anchor;

  /**
   * reset() replaces this instance, so a context obtained earlier from getContext() keeps the old
   * state.
   */
  DeltaGXYContext context = new DeltaGXYContext();

  private SnapSet snappables = new SnapSetImpl();

  //the undo history of the current edit
  UndoManager undoManager = new UndoManager(Integer.MAX_VALUE);

  //the model object, used to create and manage editing
  private AbstractCreationController model;

  private int sensitivity;

  /**
   * Creates a controller based on an <code>ILcdGXYNewController</code>,
   * which will be used to allow for complex model creation strategies.
   */
  public GeometryEditor(AbstractCreationController aModel) {
    // The -1 sensitivity is passed to the context unchanged.
    this(aModel, -1);
  }

  public GeometryEditor(AbstractCreationController aModel, int aSensitivity) {
    model = aModel;
    sensitivity = aSensitivity;
    context.setSensitivity(aSensitivity);
  }

  /**
   * Retrieves the new controller controlling the model.
   */
  public AbstractCreationController getNewControllerModel() {
    return model;
  }

  /**
   * Sets the new controller establishing new edit model behavior.
   */
  public void setNewControllerModel(AbstractCreationController aControllerModel) {
    model = aControllerModel;
  }

  /**
   * Gets the object being edited.
   */
  public Object getObject() {
    return edited;
  }

  /**
   * Returns the current step count of the editing process.
   */
  public int getStepCount() {
    return stepCount;
  }

  /**
   * Retrieves the context set on this editor.
   */
  public DeltaGXYContext getContext() {
    return context;
  }

  /**
   * Sets the user input on the context so that it can be used to reflect
   * the last used input (and potentially the current selection).
   */
  public void updateInput(Point aPoint, GestureState aState) {
    // The view is set again on every update, so a view changed through setGXYView is picked up.
    context.setGXYView(view);
    if (aPoint != null) {
      //set the current point.
      context.setFirstLocationX(aPoint.x);
      context.setFirstLocationY(aPoint.y);
      //set the delta between the current point and the current anchor.
      if (aState != null) {
        // With a gesture state, the delta is taken from the anchor stored by the last call without
        // a state, which must have happened first. Anchor (100,50) and point (110,45) give
        // (10,-5).
        context.setFirstDeltaX(aPoint.x - anchor.x);
        context.setFirstDeltaY(aPoint.y - anchor.y);
      } else {
        // Input without a gesture state becomes the new anchor.
        anchor = aPoint;
        //set the delta between the current point and the last point.
        if (!points.isEmpty()) {
          Point lastPoint = lastPoint();
          context.setFirstDeltaX(aPoint.x - lastPoint.x);
          context.setFirstDeltaY(aPoint.y - lastPoint.y);
        } else {
          context.setFirstDeltaX(0);
          context.setFirstDeltaY(0);
        }
      }
    } else {
      // Without a point, location, delta and anchor are all cleared.
      context.setFirstLocationX(0);
      context.setFirstLocationY(0);
      context.setFirstDeltaX(0);
      context.setFirstDeltaY(0);
      anchor = null;
    }
    // The state is stored even when null, replacing the previous one.
    context.getProperties().put(GestureState.class, aState);
  }

  /**
   * After undo or redo, the context's location is the last entered point, converted to view space
   * with the current transformation. With two or more points, the delta is last minus
   * second-to-last: (40,30) after (10,20) gives (30,10).
   */
  private void refreshContext() {
    //the current point in the context must be the last point entered on the undo stack.
    if (points.isEmpty()) {
      context.setFirstLocationX(0);
      context.setFirstLocationY(0);
      context.setFirstDeltaX(0);
      context.setFirstDeltaY(0);
    } else if (points.size() == 1) {
      Point lastPoint = lastPoint();
      context.setFirstLocationX(lastPoint.x);
      context.setFirstLocationY(lastPoint.y);
      context.setFirstDeltaX(0);
      context.setFirstDeltaY(0);
    } else {
      Point lastPoint = lastPoint();
      Point secondToLastPoint = toViewPoint(points.get(points.size() - 2));
      context.setFirstLocationX(lastPoint.x);
      context.setFirstLocationY(lastPoint.y);
      context.setFirstDeltaX(lastPoint.x - secondToLastPoint.x);
      context.setFirstDeltaY(lastPoint.y - secondToLastPoint.y);
    }
  }

  /**
   * Selects an <code>ILcdGXYLayer</code> at the given location (in view space).
   * If it was successful it will effectively change
   * the state of this <code>GeometryEditor</code>, by applying the selected <code>ILcdGXYLayer</code> to the
   * context.
   *
   * @param aPoint a point in view space.
   */
  private boolean selectLayerAt(Point aPoint) {
    // use the point to figure out the layer at which the point is located
    updateInput(aPoint, null);

    ILcdGXYView v = view;
    Graphics g = v.getGraphics();
    ILcdGXYLayer layer = model.getGXYLayer(g, null, snappables, context);
    // Only editable layers can start an edit.
    if ((layer != null) && (layer.isEditable())) {
      applyLayer(layer);
      return true;
    }
    return false;
  }

  final void applyLayer(ILcdGXYLayer aLayer) {
    // keep the current location and delta across the reset of the context
    int px = context.getPointX();
    int py = context.getPointY();
    int dx = context.getIndexX();
    int dy = context.getIndexY();

    context.reset(aLayer, view);

    context.setFirstLocationX(px);
    context.setFirstLocationY(py);
    context.setFirstDeltaX(dx);
    context.setFirstDeltaY(dy);
  }

  // edit behavior
  private void reset() {
    // A fresh context means the layer and properties of the previous edit do not carry over. The
    // sensitivity is applied again.
    context = new DeltaGXYContext();
    context.setSensitivity(sensitivity);
    edited = null;
    stepCount = 0;

    clearPoints();

    // Clearing the history keeps undo from reaching into a previous edit.
    undoManager.clear();
  }

  /**
   * Starts creating a new object at the given view point. Creation will take place in the
   * selected layer in which the point lies.
   *
   * @return a boolean indicating if the starting of an edit was successful.
   */
  public boolean startAt(Point aPoint) {
    if (selectLayerAt(aPoint)) {
      // stepCount is 0 here after the last reset, so create always gets the first step.
      edited = model.create(stepCount, view.getGraphics(), null, snappables, context);

      if (edited != null) {
        return true;
      }
    }

    // Cancelling on failure also resets the editor.
    cancel();
    return false;
  }

  /**
   * Continues the editing of the current model to the next editing step.
   *
   * @param aPoint a point in view space.
   */
  public void editAt(Point aPoint) {
    // The snapshot of the previous state is taken here, before the model edits. The listener is
    // attached only for this call, so it captures only undoables fired by this step.
    EditUndoable2 ue = new EditUndoable2(this);
    model.addUndoableListener(ue);
    Object o = model.edit(edited, stepCount, view.getGraphics(), null, snappables, context);
    if (o != null) {
      edited = o;

      // A point is added and stepCount advances only when the model returns an object.
      addPoint(aPoint);
    }
    // This must run before the listener is removed. If the model fired no undoable, nothing is
    // recorded and the step cannot be undone.
    ue.recordResult();
    model.removeUndoableListener(ue);
  }

  /**
   * Returns <code>true</code> if further editing is not possible. <br>
   *
   * @return if further editing is not possible.
   */
  public boolean isFinished() {
    return model.getCreationStatus(edited, stepCount, view.getGraphics(), null, snappables, context) == CommitState.FINISHED;
  }

  /**
   * Returns whether the object that is being edited can be committed. <br>
   *
   * @return if the object can be committed.
   */
  public boolean canCommit() {
    return model.getCreationStatus(edited, stepCount, view.getGraphics(), null, snappables, context) == CommitState.COMMITTABLE;
  }

  /**
   * Determines whether there is an option to undo the last edit operation.
   */
  public boolean canUndo() {
    ILcdUndoable lastUndoable = undoManager.getLastSignificantUndoable();
    return lastUndoable != null && lastUndoable.canUndo();
  }

  public boolean canRedo() {
    ILcdUndoable nextUndoable = undoManager.getLastSignificantRedoable();
    return nextUndoable != null && nextUndoable.canRedo();
  }

  /**
   * Commits the object that is being edited.
   */
  public void commit() {
    model.commit(edited, stepCount, view.getGraphics(), null, snappables, context);
    // Reset after commit so the editor can start a new object.
    reset();
  }

  /**
   * Cancels editing of the current object.
   */
  public void cancel() {
    model.cancel(edited, stepCount, view.getGraphics(), null, snappables, context);
    reset();
  }

  public void undo(boolean refresh) {
    if (undoManager.getLastSignificantUndoable() != null) {
      // Undo restores the edited object, stepCount, points and layer through EditCommand.
      // refreshContext is optional, so the context may keep the latest input.
      undoManager.undo();
      if (refresh) {
        refreshContext();
      }
      view.repaint();
    }
  }

  public void redo(boolean refresh) {
    if (undoManager.getLastSignificantRedoable() != null) {
      undoManager.redo();
      if (refresh) {
        refreshContext();
      }
      view.repaint();
    }
  }

  /**
   * Adds a Point to the List of Points that are entered by the user thus far
   * during the current creation/edit. The Point is specified in view coordinates.
   *
   * @param aViewPoint the view location to be added as an editing point
   */
  private void addPoint(Point aViewPoint) {
    // Stored in world coordinates, so a later change of the view transformation does not move
    // entered points.
    points.add(toShape(aViewPoint));
    stepCount++;
  }

  /**
   * Returns the last entered point of the edit as a view space point.
   */
  public Point lastPoint() {
    if (points.isEmpty()) {
      return null;
    }
    return toViewPoint(points.getLast());
  }

  /**
   * Clears the points currently edited.
   */
  private void clearPoints() {
    points.clear();
    stepCount = 0;
  }

  /**
   * Converts a view point to a point in world coordinates using the view's transformation.
   */
  private ILcd2DEditablePoint toShape(Point aViewPoint) {
    MutablePoint2D shape = new MutablePoint2D();
    view.getLabelStyle().viewToWorld(aViewPoint, shape);
    return shape;
  }

  /**
   * Converts a world point back to a view point using the view's transformation.
   */
  private Point toViewPoint(ILcd2DEditablePoint aShape) {
    Point p = new Point();
    view.getLabelStyle().worldToView(aShape, p);
    return p;
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    view = aGXYView;
  }

  public void setSnappables(SnapSet aSnappables) {
    snappables = aSnappables;
  }

  public SnapSet getSnappables() {
    return snappables;
  }

  //paint behavior

  public void paint(Graphics aGraphics) {
    // The reference is updated before painting so the transformation matches the view's current
    // reference.
    if (context.getTransformation() != null) {
      context.getTransformation().setReference(view.getReference());
    }
    model.paint(edited, stepCount, aGraphics, null, snappables, context);
  }

  public int getSensitivity() {
    return sensitivity;
  }

  public void setSensitivity(int aSensitivity) {
    sensitivity = aSensitivity;
    context.setSensitivity(aSensitivity);
  }

  public Cursor getCursor(MouseEvent aEvent) {
    return model.mouseCursor(edited, stepCount, view.getGraphics(), aEvent, snappables, context);
  }
}
