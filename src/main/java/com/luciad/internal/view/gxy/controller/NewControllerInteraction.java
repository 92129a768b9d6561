package com.luciad.internal.view.gxy.controller;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

/**
 * This class provides the essential object manipulation operations for
 * {@link com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2}s.
 */
public class NewControllerInteraction {

  private ILcdGXYView gxyView;
  private Object editObject;
  private int pointCount = 0;
  /**
   * Points are kept in world coordinates and turned back into view pixels on every read, so they
   * follow the current pan and zoom of the view.
   */
  private LinkedList<ILcd2DEditablePoint> points = new LinkedList<ILcd2DEditablePoint>();
  private Point lastLocation;
  private TLcdGXYContext gxyContext = new TLcdGXYContext();
  private ILcdGXYLayerSubsetList snappables = new TLcdGXYLayerSubsetList();
  /**
   * The undo history is bounded only by reset, which discards it all once the object is committed
   * or cancelled.
   */
  private TLcdUndoManager undoManager = new TLcdUndoManager(Integer.MAX_VALUE);
  private ALcdGXYNewControllerModel2 controllerModel;
  private int sensitivity;

  public NewControllerInteraction(ALcdGXYNewControllerModel2 aNewControllerModel) {
    // The sensitivity -1 is passed to the context as it is.
    this(aNewControllerModel, -1);
  }

  public NewControllerInteraction(ALcdGXYNewControllerModel2 aNewControllerModel, int aSensitivity) {
    controllerModel = aNewControllerModel;
    sensitivity = aSensitivity;
    gxyContext.setSensitivity(aSensitivity);
  }

  public ALcdGXYNewControllerModel2 getNewControllerModel() {
    return controllerModel;
  }

  public void setNewControllerModel(ALcdGXYNewControllerModel2 aNewControllerModel) {
    controllerModel = aNewControllerModel;
  }

  public Object getObject() {
    return editObject;
  }

  public int getPointCount() {
    return pointCount;
  }

  /**
   * Returns the object under creation once at least one edit added a point to it; a freshly
   * created object without points gives <code>null</code>.
   */
  public Object getEditedObject() {
    return pointCount > 0 ? editObject : null;
  }

  public TLcdGXYContext getGXYContext() {
    return gxyContext;
  }

  /**
   * Update the state of the gxy context of the view
   *
   * @param aLocation the new location
   */
  public void updateLocation(Point aLocation, TLinGXYContextUtil.DragStatus aDragging) {
    // A dragging call measures its delta from lastLocation, which only a non-dragging call with a
    // non-null location sets. Such a call must come first, or lastLocation is null when it is
    // read.
    gxyContext.setGXYView(gxyView);
    if(aLocation != null) {
      gxyContext.setX(aLocation.x);
      gxyContext.setY(aLocation.y);
      if(aDragging != null) {
        // delta with last drag location is used if dragging
        gxyContext.setDeltaX(aLocation.x - lastLocation.x);
        gxyContext.setDeltaY(aLocation.y - lastLocation.y);
      } else {
        // Later drag deltas are measured from this location, not from the previous drag event. For
        // example, a press at (10,10) followed by drags at (15,12) and (20,14) gives deltas (5,2)
        // and (10,4).
        lastLocation = aLocation;
        if(!points.isEmpty()) {
          // delta with last point is used
          Point point = getLastPoint();
          // For example, a last point at (100,50) and a location of (130,40) give a delta of
          // (30,-10).
          gxyContext.setDeltaX(aLocation.x - point.x);
          gxyContext.setDeltaY(aLocation.y - point.y);
        } else {
          // nothing drawn yet
          gxyContext.setDeltaX(0);
          gxyContext.setDeltaY(0);
        }
      }
    } else {
      gxyContext.setX(0);
      gxyContext.setY(0);
      gxyContext.setDeltaX(0);
      gxyContext.setDeltaY(0);
      lastLocation = null;
    }
    // use dragging as property of the context. Used by snapping/painting operations.
    gxyContext.getProperties().put(TLinGXYContextUtil.DragStatus.class, aDragging);
  }

  /**
   * Puts the context back on the remaining points after an undo. With two or more points, the
   * delta runs from the second last point to the last one, in view pixels.
   */
  private void resetContextToLastPoints() {
    if(points.isEmpty()) {
      gxyContext.setX(0);
      gxyContext.setY(0);
      gxyContext.setDeltaX(0);
      gxyContext.setDeltaY(0);
    } else if(points.size() == 1) {
      Point last = getLastPoint();
      gxyContext.setX(last.x);
      gxyContext.setY(last.y);
      gxyContext.setDeltaX(0);
      gxyContext.setDeltaY(0);
    } else {
      Point last = getLastPoint();
      Point secondLast = toViewPoint(points.get(points.size() - 2));
      gxyContext.setX(last.x);
      gxyContext.setY(last.y);
      gxyContext.setDeltaX(last.x - secondLast.x);
      gxyContext.setDeltaY(last.y - secondLast.y);
    }
  }

  /**
   * Sets the correct ILcdGXYLayer on the gxy context if the given point is on an editable layer of the GXY view.
   * Returns whether such a layer is found.
   *
   * @param aLocation The picking location to examine the layers
   * @return whether an editable layer is found at the given location.
   */
  private boolean pickEditableLayer(Point aLocation) {
    // The context must hold the clicked position before the controller model picks a layer with
    // it.
    updateLocation(aLocation, null);
    ILcdGXYLayer gXYLayer = controllerModel.getGXYLayer(gxyView.getGraphics(), null, snappables, gxyContext);
    if(gXYLayer != null && gXYLayer.isEditable()) {
      setGXYLayer(gXYLayer);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sets the layer on the gxy context and resets the other properties to match the new layer.
   * Preserves x, y and the deltas.
   *
   * @param aGXYLayer layer that was picked to create the object
   */
  private void setGXYLayer(ILcdGXYLayer aGXYLayer) {
    int x = gxyContext.getX();
    int y = gxyContext.getY();
    int deltaX = gxyContext.getDeltaX();
    int deltaY = gxyContext.getDeltaY();
    // resetFor also clears the position and the deltas, which is why they are saved before it and
    // restored after it.
    gxyContext.resetFor(aGXYLayer, gxyView);
    gxyContext.setX(x);
    gxyContext.setY(y);
    gxyContext.setDeltaX(deltaX);
    gxyContext.setDeltaY(deltaY);
  }

  private void reset() {
    // This is a new context, not a reset of the old one. A context obtained earlier through
    // getGXYContext is no longer updated.
    gxyContext = new TLcdGXYContext();
    gxyContext.setSensitivity(sensitivity);
    editObject = null;
    pointCount = 0;
    clearPoints();
    undoManager.discardAll();
  }

  /**
   * Starts a create operation if a location was clicked on an editable layer.
   *
   * @param aLocation The clicked location
   * @return <code>true</code> if successful, <code>false</code> otherwise.
   */
  public boolean startCreate(Point aLocation) {
    // Only start create operation if the user clicks on an editable layer
    if(pickEditableLayer(aLocation)) {
      // pointCount is still 0 here, and the clicked location is not added to points; only editAt
      // adds points.
      editObject = controllerModel.create(pointCount, gxyView.getGraphics(), null, snappables, gxyContext);
      if(editObject != null) {
        return true;
      }
    }
    // This also runs when no editable layer was hit, so the model's cancel gets the current
    // editObject, which is null unless an object was created before.
    cancel(); // clean up if unsuccessful
    return false;
  }

  /**
   * Extends the curve by the given location
   *
   * @param aLocation The location where to extend the curve
   */
  public void editAt(Point aLocation) {
    // The listener saves editObject, pointCount and the layer when it is constructed, before the
    // edit, so its undo restores the state from before this edit.
    EditUndoListener editUndoListener = new EditUndoListener();
    controllerModel.addUndoableListener(editUndoListener);
    //get new edit object from controller model
    Object editedObject = controllerModel.edit(editObject, pointCount, gxyView.getGraphics(), null, snappables, gxyContext);
    if(editedObject != null) {
      // Only a returned edited object replaces the edit object and adds the location as a point;
      // when the controller model returns null, the edit object and the points stay unchanged.
      editObject = editedObject;
      addPoint(aLocation);
    }
    // An undo entry is recorded only when the model fired an undoable during edit.
    editUndoListener.recordUndoable();
    controllerModel.removeUndoableListener(editUndoListener);
  }

  public boolean canUndo() {
    ILcdUndoable undo = undoManager.getCurrentUndo();
    return undo != null && undo.canUndo();
  }

  /**
   * Finalizes any edits done on the create object
   */
  public void commit() {
    // notify the controller model that we are done with the object
    controllerModel.commit(editObject, pointCount, gxyView.getGraphics(), null, snappables, gxyContext);
    reset();
  }

  /**
   * Removes any edits done on the create object and resets our internal state
   */
  public void cancel() {
    // notify the controller model that we are canceling this object
    controllerModel.cancel(editObject, pointCount, gxyView.getGraphics(), null, snappables, gxyContext);
    reset();
  }

  /**
   * Undoes the last edit if available.
   *
   * @param aResetContext whether the gxy context is reset to the remaining points afterwards
   */
  public void undo(boolean aResetContext) {
    // Does nothing when there is nothing to undo.
    if(undoManager.getCurrentUndo() != null) {
      undoManager.undo();
      if(aResetContext) {
        resetContextToLastPoints();
      }
      gxyView.repaint();
    }
  }

  /**
   * Returns whether the controller model judges the object being created ready to be committed.
   */
  public boolean canCommit() {
    return controllerModel.getCreationStatus(editObject, pointCount, gxyView.getGraphics(), null, snappables, gxyContext) ==
           ALcdGXYNewControllerModel2.CreationStatus.COMMITTABLE;
  }

  public boolean canRedo() {
    ILcdUndoable redo = undoManager.getCurrentRedo();
    return redo != null && redo.canRedo();
  }

  /**
   * Redoes the last undone edit if available.
   *
   * @param aResetContext whether the gxy context is reset to the points afterwards
   */
  public void redo(boolean aResetContext) {
    if(undoManager.getCurrentRedo() != null) {
      undoManager.redo();
      if(aResetContext) {
        resetContextToLastPoints();
      }
      gxyView.repaint();
    }
  }

  private void addPoint(Point aPoint) {
    points.add(toWorldPoint(aPoint));
    pointCount++;
  }

  public Point getLastPoint() {
    if(points.isEmpty()) {
      return null;
    } else {
      return toViewPoint(points.getLast());
    }
  }

  private void clearPoints() {
    points.clear();
    pointCount = 0;
  }

  private ILcd2DEditablePoint toWorldPoint(Point aAWTPoint) {
    ILcd2DEditablePoint point = new TLcdXYPoint();
    gxyView.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(aAWTPoint, point);
    return point;
  }

  private Point toViewPoint(ILcd2DEditablePoint aWorldPoint) {
    Point point = new Point();
    gxyView.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(aWorldPoint, point);
    return point;
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    snappables = aSnappables;
  }

  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  public void paint(Graphics aGraphics) {
    // Aligns the model transformation with the view's current world reference before the model
    // paints.
    if(gxyContext.getModelXYWorldTransformation() != null) {
      gxyContext.getModelXYWorldTransformation().setXYWorldReference(gxyView.getXYWorldReference());
    }
    controllerModel.paint(editObject, pointCount, aGraphics, null, snappables, gxyContext);
  }

  public Cursor getMouseCursor(MouseEvent aMouseEvent) {
    return controllerModel.mouseCursor(editObject, pointCount, gxyView.getGraphics(), aMouseEvent, snappables, gxyContext);
  }

  /**
   * Wraps the model's undoable so that undo and redo also restore this class's object, point
   * count, points and layer.
   */
  private class EditUndoListener implements ILcdUndoableListener {
    private ILcdUndoable undoable;
    private Object savedObject;
    private int savedPointCount;
    private ILcdGXYLayer savedLayer;
    private Object redoObject;
    private int redoPointCount;
    private ILcdGXYLayer redoLayer;
    private ILcd2DEditablePoint redoPoint;

    private EditUndoListener() {
      savedObject = editObject;
      savedPointCount = pointCount;
      savedLayer = gxyContext.getGXYLayer();
    }

    public void recordUndoable() {
      if(undoable == null) {
        return;
      }
      redoObject = editObject;
      redoPointCount = pointCount;
      redoLayer = gxyContext.getGXYLayer();
      // Read after addPoint, so when the edit returned an object this is the point it appended.
      // Undo removes this point and redo appends it again.
      redoPoint = pointCount > savedPointCount ? points.getLast() : null;
      // The display name given here is never shown, because getDisplayName forwards to the wrapped
      // undoable.
      undoManager.undoableHappened(new TLcdUndoableEvent(this, new ALcdUndoable("Irrelevant") {
        @Override
        public String getDisplayName() {
          return undoable.getDisplayName();
        }

        @Override
        protected void undoImpl() throws TLcdCannotUndoRedoException {
          // The model state is undone first, and only then the local state.
          undoable.undo();
          editObject = savedObject;
          pointCount = savedPointCount;
          if(redoPoint != null) {
            points.removeLast();
          }
          setGXYLayer(savedLayer);
        }

        @Override
        protected void redoImpl() throws TLcdCannotUndoRedoException {
          undoable.redo();
          editObject = redoObject;
          pointCount = redoPointCount;
          if(redoPoint != null) {
            points.addLast(redoPoint);
          }
          setGXYLayer(redoLayer);
        }
      }));
    }

    @Override
    public void undoableHappened(TLcdUndoableEvent aEvent) {
      // If the model fires several undoables during one edit, only the last one is kept.
      undoable = aEvent.getUndoable();
    }
  }
}
