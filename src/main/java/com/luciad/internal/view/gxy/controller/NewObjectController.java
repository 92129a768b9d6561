package com.luciad.internal.view.gxy.controller;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.gui.TLcdUndoableEvent;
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
 * Controller used to create a new object with given <code>ALcdGXYNewControllerModel2</code>.
 */
public class NewObjectController {

  /**
   * The model used to create a new object.
   */
  private ALcdGXYNewControllerModel2 model;

  private ILcdGXYView gxyView;

  /**
   * The current step of the object creation, i.e. the number of points added so far.
   */
  private int step = 0;

  /**
   * The points added so far, in world coordinates.
   */
  private LinkedList<ILcd2DEditablePoint> points = new LinkedList<ILcd2DEditablePoint>();

  /**
   * The current object that is being built.
   */
  private Object object;

  /**
   * Current TLcdGXYContext
   */
  private TLcdGXYContext context = new TLcdGXYContext();

  /**
   * Snappable objects
   */
  private ILcdGXYLayerSubsetList snappables = new TLcdGXYLayerSubsetList();

  private int sensitivity;

  /**
   * The capacity is not limited, so every edit step of one object can be undone. The history is
   * discarded on commit or cancel.
   */
  private TLcdUndoManager undoManager = new TLcdUndoManager( Integer.MAX_VALUE );

  public NewObjectController( ALcdGXYNewControllerModel2 aNewControllerModel ) {
    // The sensitivity -1 is passed to the context unchanged.
    this( aNewControllerModel, -1 );
  }

  public NewObjectController( ALcdGXYNewControllerModel2 aNewControllerModel, int aSensitivity ) {
    model = aNewControllerModel;
    sensitivity = aSensitivity;
    context.setSensitivity( aSensitivity );
  }

  public ALcdGXYNewControllerModel2 getNewControllerModel() {
    return model;
  }

  public void setNewControllerModel( ALcdGXYNewControllerModel2 aNewControllerModel ) {
    model = aNewControllerModel;
  }

  /**
   * Returns the object under construction.
   *
   * @return the object under construction.
   */
  public Object getObject() {
    return object;
  }

  /**
   * Returns the current mouse step. The first mouse step is 0.
   */
  public int getStep() {
    return step;
  }

  /**
   * Returns the TLcdGXYContext used with the used ALcdGXYNewControllerModel2.
   * The GXYContext contains the current mouse location.
   */
  public TLcdGXYContext getContext() {
    return context;
  }

  /**
   * Updates the TLcdGXYContext of this controller with the given mouse coordinates. The following values are set on
   * the GXYContext: the GXYView, the view coordinates of the mouse, the delta values based on the previous point. If
   * a null parameter is passed, the x, y, deltaX, and deltaY are set to 0.
   *
   * @param aLocation the location of the mouse, or null if the mouse cursor is not over the view
   */
  public void updateContext( Point aLocation ) {
    context.setGXYView( gxyView );

    // Deltas are measured from the last accepted point, converted back from world to view
    // coordinates. With no point yet, the delta is zero.
    if ( aLocation != null ) {
      context.setX( aLocation.x );
      context.setY( aLocation.y );
      if ( ! points.isEmpty() ) {
        Point point = lastPoint();
        int deltaX = aLocation.x - point.x;
        int deltaY = aLocation.y - point.y;
        context.setDeltaX( deltaX );
        context.setDeltaY( deltaY );
      } else {
        context.setDeltaX( 0 );
        context.setDeltaY( 0 );
      }
    } else {
      context.setX( 0 );
      context.setY( 0 );
      context.setDeltaX( 0 );
      context.setDeltaY( 0 );
    }
  }

  /**
   * Resets the X, Y and deltaX, deltaY values from the context based on what was last added to the {@link #points} list.
   */
  private void resetContext() {
    if ( points.isEmpty() ) {
      context.setX( 0 );
      context.setY( 0 );
      context.setDeltaX( 0 );
      context.setDeltaY( 0 );
    } else if ( points.size() == 1 ) {
      Point last = lastPoint();
      context.setX( last.x );
      context.setY( last.y );
      context.setDeltaX( 0 );
      context.setDeltaY( 0 );
    } else {
      Point last = lastPoint();
      // The delta is taken between the last two accepted points, in the view coordinates of the
      // current view. For example, points at (20,30) and then (25,28) give x 25, y 28 and deltas
      // of 5 and -2.
      Point secondLast = toViewPoint( points.get( points.size() - 2 ) );
      context.setX( last.x );
      context.setY( last.y );
      context.setDeltaX( last.x - secondLast.x );
      context.setDeltaY( last.y - secondLast.y );
    }
  }

  /**
   * Tries to find the first editable layer from the given location.
   *
   * @param aLocation the location to pick the ILcdGXYLayer
   *
   * @return true if the editable layer was found, false otherwise.
   */
  private boolean findEditableLayer( Point aLocation ) {
    updateContext( aLocation );
    // The model picks the layer using the context filled in just above, so updateContext must run
    // first.
    ILcdGXYLayer gXYLayer = model.getGXYLayer( gxyView.getGraphics(),
                                               null,
                                               snappables,
                                               context );
    if ( gXYLayer != null && gXYLayer.isEditable() ) {
      setGXYLayer( gXYLayer );
      return true;
    } else {
      return false;
    }
  }

  private void setGXYLayer( ILcdGXYLayer aGXYLayer ) {
    // Keep the current x,y mouse position and deltas across the reset of the context
    int x = context.getX();
    int y = context.getY();
    int deltaX = context.getDeltaX();
    int deltaY = context.getDeltaY();
    context.resetFor( aGXYLayer, gxyView );
    context.setX( x );
    context.setY( y );
    context.setDeltaX( deltaX );
    context.setDeltaY( deltaY );
  }

  private void resetAll() {
    // A new context replaces the old one, so any reference to it obtained earlier through
    // getContext is no longer updated.
    context = new TLcdGXYContext();
    context.setSensitivity( sensitivity );
    object = null;
    step = 0;
    clearPoints();

    undoManager.discardAll();
  }

  /**
   * Initiates the creation of a new object. The mouse position is used to find the layer to which the new object has to
   * be added. Returns true if the controller is successfully initiated, false otherwise.
   *
   * @param aLocation the location of the mouse
   *
   * @return whether start was successful
   */
  public boolean start( Point aLocation ) {
    // When no editable layer is found, or the model creates nothing, cancel runs, which resets all
    // controller state.
    if ( findEditableLayer( aLocation ) ) {
      object = model
          .create( step, gxyView.getGraphics(), null, snappables, context );
      if ( object != null ) {
        return true;
      }
    }
    cancel();
    return false;
  }

  /**
   * Attempts to add a new point to the object under construction.
   *
   * @param aLocation the location clicked
   */
  public void edit( Point aLocation ) {
    //Keep track of undo's and redo's
    UndoListener editUndoListener = new UndoListener();
    // The listener only collects undoables that the model reports during this one edit call, and
    // it is removed right after.
    model.addUndoableListener( editUndoListener );
    Object editedObject = model.edit( object, step,
                                      gxyView.getGraphics(),
                                      null, snappables, context );
    // A null result means the point was refused: no point is added and the step is unchanged.
    if ( editedObject != null ) {
      object = editedObject;
      addPoint( aLocation );
    }
    // This must run after addPoint, because it records the new object, step, layer and last point
    // for redo.
    editUndoListener.finishEdit();
    model.removeUndoableListener( editUndoListener );
  }

  public boolean isFinished() {
    ALcdGXYNewControllerModel2.CreationStatus creationStatus =
        model.getCreationStatus(
            object, step,
            gxyView.getGraphics(),
            null, snappables, context ) ;
    return creationStatus == ALcdGXYNewControllerModel2.CreationStatus.FINISHED;
  }

  public boolean canCommit() {
    ALcdGXYNewControllerModel2.CreationStatus creationStatus =
        model.getCreationStatus(
            object, step,
            gxyView.getGraphics(),
            null, snappables, context ) ;
    return creationStatus == ALcdGXYNewControllerModel2.CreationStatus.COMMITTABLE;
  }

  public boolean canUndo() {
    ILcdUndoable undo = undoManager.getCurrentUndo();
    return undo != null && undo.canUndo();
  }

  public boolean canRedo() {
    ILcdUndoable redo = undoManager.getCurrentRedo();
    return redo != null && redo.canRedo();
  }

  /**
   * Commits the {@link #object}.
   */
  public void commit() {
    model.commit( object, step,
                  gxyView.getGraphics(),
                  null, snappables, context );
    resetAll();
  }

  /**
   * Cancels the {@link #object}.
   */
  public void cancel() {
    model.cancel( object, step,
                  gxyView.getGraphics(),
                  null, snappables, context );
    resetAll();
  }

  public void undo( boolean aResetContext ) {
    if ( undoManager.getCurrentUndo() != null ) {
      undoManager.undo();
      if ( aResetContext ) {
        resetContext();
      }
      gxyView.repaint();
    }
  }

  public void redo( boolean aResetContext ) {
    if ( undoManager.getCurrentRedo() != null ) {
      undoManager.redo();
      if ( aResetContext ) {
        resetContext();
      }
      gxyView.repaint();
    }
  }

  private void addPoint( Point aPoint ) {
    points.add( toWorldPoint( aPoint ) );
    step++;
  }

  /**
   * Returns the latest point stored in this controller.
   * @return the latest point stored in this controller.
   */
  public Point lastPoint() {
    if ( points.isEmpty() ) {
      return null;
    } else {
      return toViewPoint( points.getLast() );
    }
  }

  private void clearPoints() {
    points.clear();
    step = 0;
  }

  private ILcd2DEditablePoint toWorldPoint( Point aAWTPoint ) {
    ILcd2DEditablePoint point = new TLcdXYPoint();
    gxyView.
        getGXYViewXYWorldTransformation().
        viewAWTPoint2worldSFCT( aAWTPoint, point );
    return point;
  }

  private Point toViewPoint( ILcd2DEditablePoint aWorldPoint ) {
    Point point = new Point();
    gxyView.
        getGXYViewXYWorldTransformation().
        worldPoint2viewAWTPointSFCT( aWorldPoint, point );
    return point;
  }

  /**
   * Sets the view on which the controllers works.
   * @param aGXYView the view on which the controllers works.
   */
  public void setGXYView( ILcdGXYView aGXYView ) {
    this.gxyView = aGXYView;
  }

  /**
   * Sets the objects from which the new objects may snap.
   * @param aSnappables the objects from which the new objects may snap.
   */
  public void setSnappables( ILcdGXYLayerSubsetList aSnappables ) {
    this.snappables = aSnappables;
  }

  /**
   * Returns the objects from which the new objects may snap.
   * @return the objects from which the new objects may snap.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  /**
   * This method performs the painting of the {@link #object}. Before the <code>paint</code> method is invoked on the {@link #model}
   * it first checks whether the used TLcdGXYContext contains a transformation and updates it with the current XYWorldReference.
   * @param aGraphics a Graphics context.
   */
  public void paint( Graphics aGraphics ) {
    if ( context.getModelXYWorldTransformation() != null ) {
      context.getModelXYWorldTransformation().
          setXYWorldReference( gxyView.getXYWorldReference() );
    }

    model.paint( object, step, aGraphics, null, snappables, context );
  }

  /**
   * Returns the sensitivity of this controller.
   * @return the sensitivity of this controller.
   */
  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Sets the sensitivity of this controller.
   * @param aSensitivity the sensitivity of this controller.
   */
  public void setSensitivity( int aSensitivity ) {
    sensitivity = aSensitivity;
    context.setSensitivity( aSensitivity );
  }

  public Cursor getMouseCursor( MouseEvent aMouseEvent ) {
    return model.mouseCursor(  object, step,
                               gxyView.getGraphics(),
                               aMouseEvent, snappables, context );
  }

  private class UndoListener implements ILcdUndoableListener {
    private ILcdUndoable undoable;

    private Object initialObject;
    private int initialStep;
    private ILcdGXYLayer initialLayer;

    private Object finalObject;
    private int finalStep;
    private ILcdGXYLayer finalLayer;

    private ILcd2DEditablePoint lastPoint;

    private UndoListener() {
      initialObject = object;
      initialStep = step;
      initialLayer = context.getGXYLayer();
    }

    public void finishEdit() {
      // When the model reported no undoable, nothing is registered and this edit cannot be undone.
      if ( undoable == null ) {
        return;
      }
      finalObject = object;
      finalStep = step;
      finalLayer = context.getGXYLayer();
      lastPoint = points.getLast();

      undoManager.undoableHappened( new TLcdUndoableEvent(
          this,
          new ALcdUndoable( "Irrelevant" ) {
            @Override
            public String getDisplayName() {
              return undoable.getDisplayName();
            }

            public String getRedoDisplayName() {
              return undoable.getRedoDisplayName();
            }

            public String getUndoDisplayName() {
              return undoable.getUndoDisplayName();
            }

            protected void undoImpl() throws TLcdCannotUndoRedoException {
              undoable.undo();
              object = initialObject;
              step = initialStep;
              // Assumes each registered undoable added exactly one point, so undo removes one
              // point and redo puts it back.
              points.removeLast();
              setGXYLayer( initialLayer );
            }

            protected void redoImpl() throws TLcdCannotUndoRedoException {
              undoable.redo();
              object = finalObject;
              step = finalStep;
              points.addLast( lastPoint );
              setGXYLayer( finalLayer );
            }
          }
      ) );
    }

    public void undoableHappened( TLcdUndoableEvent aEvent ) {
      //Only remembered here; it is registered with the undo manager in finishEdit
      undoable = aEvent.getUndoable();
    }
  }
}
