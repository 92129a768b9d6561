package com.luciad.view.gxy.interaction;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.view.gxy.creation.CreationMode;
import com.luciad.internal.view.gxy.creation.DragState;
import com.luciad.internal.view.gxy.creation.EditModeSupport;
import com.luciad.internal.view.gxy.snap.SnapHelper;
import com.luciad.internal.view.gxy.snap.SnapResult;
import com.luciad.model.ILcdModel;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SnapSet;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

/**
 * Base class for all controllers that support creating a new object.
 * <p/>
 * This class provides helper methods for tracking the object creation and
 * uses the methods available in {@link GXYEditor} to accomplish this task.
 * <p/>
 * This Base class implements the following steps:
 * <p/>
 * step 0: User defines the first coordinate of a new element.
 * <p/>
 * step 1: User defines the second coordinate of a new element.
 * <p/>
 * ...
 */
public abstract class AbstractCreationController implements UndoableSource {

  /**
   * One shared cursor instance serves every controller; mouseCursor always returns it regardless
   * of step or event.
   */
  private static final Cursor crosshairCursor = Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR );

  // this string translator
  ILcdStringTranslator stringTranslator = TLcdCompositeStringTranslator.createDefault();

  // undo information
  private TLcdUndoSupport undoableSupport = new TLcdUndoSupport( this );

  private static Logger sLogger = LoggerFactory.getLogger( AbstractCreationController.class.getName() );

  /**
   * Returns the layer for creating the element, or <code>null</code> if no layer
   * is currently supported by this controller.
   *
   * @param vGraphics         the graphics context for the current view.
   * @param vAWTEvent         the AWT event triggering the current operation.
   * @param vSnapTargets      a SnapTarget object which can be used for snapping to a range
   * @param vLabelContext     context information of the view and layer.
   * @return the layer for creating the element. Return null when no layer is currently supported by this controller.
   */
  public abstract ILcdGXYLayer getGXYLayer( Graphics vGraphics,
                                        MouseEvent vAWTEvent,
                                        SnapSet vSnapTargets,
                                        ILcdGXYContext vLabelContext );

  /**
   * Creates a model element and initializes its coordinates for
   * the given step.
   *
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the graphics context for the current view.
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        a SnapTarget object which can be used for snapping to a range.
   * @param vLabelContext       context information of the view and layer.
   * @return the created object.
   */
  public abstract Object create( int vStep,
                                 Graphics vGraphics,
                                 MouseEvent vAWTEvent,
                                 SnapSet vSnapTargets,
                                 ILcdGXYContext vLabelContext );

  /**
   * Edits the given element by delegating to the {@link GXYEditor#edit} of the element's
   * editor. If that editor is an {@link UndoableSource}, or the element is a cloned
   * {@link Buffer3}, the step is recorded when the object has been edited.
   *
   * @param vElementToEdit      the element being edited.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is calculated for.
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   * @return the updated element or <code>null</code> when nothing was edited.
   */
  public Object edit( Object vElementToEdit,
                                 int vStep,
                                 Graphics vGraphics,
                                 MouseEvent vAWTEvent,
                                 SnapSet vSnapTargets,
                                 ILcdGXYContext vLabelContext ) {

    // The editor is looked up once here so the listener added below is removed from the same
    // instance; tryEdit looks it up again per call.
    ILcdGXYEditor editor = vLabelContext.getGXYLayer().getGXYEditor( vElementToEdit );
    // Collects undoables the editor fires during this call so they can be recorded as one creation
    // step afterwards.
    CreationStepRecorder stepRecorder = new CreationStepRecorder( this );

    // Only one of the two recording paths applies: an undoable-aware editor is listened to,
    // otherwise a Buffer3 element is cloned so the original stays untouched if the edit fails.
    if ( editor instanceof UndoableSource ) {
      ( (UndoableSource) editor ).addUndoableListener( stepRecorder );
    } else if ( vElementToEdit instanceof Buffer3 ) {
// If the element is a Buffer, make a clone and edit this clone.
      vElementToEdit = ( (Buffer3) vElementToEdit ).clone();
    }

    int mode;
    // Step 0 edits with mode 512 and later steps with 256; the first call of an ongoing drag below
    // also uses 512 before switching.
    if ( vStep == 0 ) {
      mode = 512;
    } else {
      mode = 256;
    }
    boolean edit = false;
    // True only on the first step while a drag is still in progress; then the edit is split into
    // two calls.
    boolean drawOngoingOverlayOnly = ( vStep == 0 ) && vLabelContext.getProperties().get( DragState.class ) == DragState.ONGOING;

    // The first call places the point where the drag started (current point minus index) with a
    // zero delta, so the element begins at the press location.
    if ( drawOngoingOverlayOnly ) {
      // first edit with the point shifted back by the index and no index
      edit = tryEdit( vElementToEdit, vStep, vGraphics, vAWTEvent, vSnapTargets, vLabelContext,
                      mode,
                      vLabelContext.getX() - vLabelContext.getDeltaX(),
                      vLabelContext.getY() - vLabelContext.getDeltaY(),
                      0, 0 );
      // Once the start point is placed, the follow-up call must extend the element rather than
      // create it again.
      mode = 256;
    }
    // The second call runs when no split is needed, or when the first call succeeded; if the first
    // failed on a drag, nothing more is tried and null is returned.
    if ( !drawOngoingOverlayOnly || edit ) {
      // edit with the actual point and index
      edit |= tryEdit( vElementToEdit, vStep, vGraphics, vAWTEvent, vSnapTargets, vLabelContext, mode,
                       vLabelContext.getX(),
                       vLabelContext.getY(),
                       vLabelContext.getDeltaX(),
                       vLabelContext.getDeltaY() );
    }

    // Removed before recording so undoables fired later by the editor are not attributed to this
    // step.
    if ( editor instanceof UndoableSource ) {
      ( (UndoableSource) editor ).removeUndoableListener( stepRecorder );
    }

    // A false result from every tryEdit means the caller receives null and no step is recorded.
    if ( edit ) {
      if ( editor instanceof UndoableSource ||
           vElementToEdit instanceof Buffer3 ) {
        stepRecorder.recordCreation();
      }

    } else {
      return null;
    }
    return vElementToEdit;
  }

  /**
   * Runs a single editor call with the given location and delta, resolving a snap target first so
   * the editor can attach to it.
   */
  private boolean tryEdit( Object vElementToEdit, int vStep, Graphics vGraphics, MouseEvent vAWTEvent, SnapSet vSnapTargets, ILcdGXYContext vLabelContext, int mode, int vPointX, int vPointY, int vIndexX, int vIndexY ) {
    DeltaGXYContext context = new CreationDeltaContext( this, vLabelContext, vLabelContext );
    EditModeSupport.setEditMode( context, mode );

    context.setFirstLocationX( vPointX );
    context.setFirstLocationY( vPointY );
    context.setFirstDeltaX( vIndexX );
    context.setFirstDeltaY( vIndexY );
    // The snap search uses the context just configured, so the location and delta must be set
    // before this call.
    EditContext target = snapTarget( vElementToEdit, vStep, vGraphics, vAWTEvent, vSnapTargets, context );
    context.setFirstObject( target != null ? target.getSecondElement() : null );
    context.setFirstLayer( target != null ? target.getGXYLayer() : null );
    // The editor is fetched again for the element, which may be the Buffer3 clone rather than the
    // original.
    boolean edit = vLabelContext.getGXYLayer().getGXYEditor( vElementToEdit ).edit( vGraphics, mode, context );

    // The creation mode is fixed on the first edit only: if a drag state exists at that time the
    // whole creation counts as DRAG, otherwise CLICK. Later edits never change it.
    if ( !vLabelContext.getProperties().containsKey( CreationMode.class ) ) {
      boolean isDrag = vLabelContext.getProperties().get( DragState.class ) != null;
      vLabelContext.getProperties().put( CreationMode.class,
                                                  isDrag ? CreationMode.DRAG : CreationMode.CLICK );
    }

    return edit;
  }

  /**
   * Commits the current object: adds it to the model of the layer, selects it
   * and fires an undoable.
   *
   * @param vElementToCommit    the element to commit.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is drawn
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   */
  public void commit( Object vElementToCommit,
                      int vStep,
                      Graphics vGraphics,
                      MouseEvent vAWTEvent,
                      SnapSet vSnapTargets,
                      ILcdGXYContext vLabelContext ) {
    // The layer's model decides acceptance; a rejected element is only logged, not inserted, and
    // no undoable is fired.
    ILcdGXYLayer gxyLayer = vLabelContext.getGXYLayer();
    sLogger.trace( "finishNew: adding [" + vElementToCommit + "] in layer[" + gxyLayer.getLabel() + "] ..." );
    if ( gxyLayer.getModel().canAddElement( vElementToCommit ) ) {
      insertNewObject( vElementToCommit, gxyLayer, vLabelContext.getGXYView() );
      // Inserted before the undoable is fired so listeners see the element already in the model.
      undoableSupport.fireUndoableHappened( createCommitUndoable( vElementToCommit, vStep, vGraphics, vAWTEvent, vSnapTargets, vLabelContext ) );
    } else {
      sLogger.error( "Could not add object to model." );
    }
  }

  /**
   * Hook for providing a custom undoable at commit time.
   *
   * @param vElementToCommit    the object to commit.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is drawn
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   * @return the undoable, or <code>null</code> if no undoable must be fired at commit time.
   */
  protected ILcdUndoable createCommitUndoable( Object vElementToCommit,
                                                             int vStep,
                                                             Graphics vGraphics,
                                                             MouseEvent vAWTEvent,
                                                             SnapSet vSnapTargets,
                                                             ILcdGXYContext vLabelContext ) {

    // The pattern is translated first, then formatted with the element's toString, e.g. "Create "
    // followed by that text.
    MessageFormat format = new MessageFormat( stringTranslator.translate(
        "Create {0}" ) );
    String msg = format.format( new Object[]{ vElementToCommit } );

    // Undoing a creation means removing the element from the same layer and view again.
    return new RemoveElementUndo( this, msg, vElementToCommit,
                                             vLabelContext.getGXYLayer(),
                                             vLabelContext.getGXYView() );
  }

  /**
   *
   * @param vElementCurrentlyBeingCreated    the element you can cancel.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is drawn
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   */
  public void cancel( Object vElementCurrentlyBeingCreated, int vStep, Graphics vGraphics, MouseEvent vAWTEvent, SnapSet vSnapTargets, ILcdGXYContext vLabelContext ) {
    // do nothing by default, may be used by subclasses if needed
  }

  /**
   * Paints the element being created and the current snap target, if any,
   * for the given step.
   *
   * @param vElementToPaint     the element to paint.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is drawn
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   */
  public void paint( Object vElementToPaint,
                     int vStep,
                     Graphics vGraphics,
                     MouseEvent vAWTEvent,
                     SnapSet vSnapTargets,
                     ILcdGXYContext vLabelContext ) {
    ILcdGXYLayer gxyLayer = vLabelContext.getGXYLayer();
    // Nothing is painted without an element or layer; the snap highlight is skipped too.
    if ( vElementToPaint == null || gxyLayer == null ) {
      return;
    }
    // At step 0 the element has no coordinates yet, so only the snap target is painted.
    if ( vStep > 0 ) {
      ILcdGXYPainter painter = gxyLayer.getGXYPainter( vElementToPaint );

      // paint with edit mode 256, then restore the previous mode
      Object mode = EditModeSupport.setEditMode( vLabelContext, 256 );

      painter.paint( vGraphics, 259, vLabelContext );

      EditModeSupport.restoreEditMode( vLabelContext, mode );
    }
    // The snap target is highlighted at the current pointer location using a fresh context on the
    // target's own layer.
    EditContext context = snapTarget( vElementToPaint, vStep, vGraphics, vAWTEvent, vSnapTargets, vLabelContext);
    if (context != null && context.getElement() != null) {
      ILcdGXYPainter painter = context.getGXYLayer().getGXYPainter( context.getElement() );
      DeltaGXYContext deltaGXYContext = new DeltaGXYContext( vLabelContext.getGXYView(), context.getGXYLayer());
      deltaGXYContext.setFirstLocationX( vLabelContext.getX() );
      deltaGXYContext.setFirstLocationY( vLabelContext.getY() );
      painter.paint( vGraphics, 4, deltaGXYContext );
    }
  }

  /**
   * Checks whether the current operation is meant for editing the element.
   *
   * @param vElementToEdit      the element being edited.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is drawn
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   * @return true if the event is meant for editing the object, false otherwise.
   */
  public boolean shouldEdit( Object vElementToEdit,
                             int vStep,
                             Graphics vGraphics,
                             MouseEvent vAWTEvent,
                             SnapSet vSnapTargets,
                             ILcdGXYContext vLabelContext ) {

    // Despite the name this matches a single (click count below 2) left release or click, each of
    // which adds a point.
    boolean doubleClickLeft =
        ( ( vAWTEvent.getID() == MouseEvent.MOUSE_RELEASED ) || ( vAWTEvent.getID() == MouseEvent.MOUSE_CLICKED ) ) &&
        SwingUtilities.isLeftMouseButton( vAWTEvent ) &&
        ( vAWTEvent.getClickCount() < 2 );

    boolean doubleClickRight =
        ( ( vAWTEvent.getID() == MouseEvent.MOUSE_RELEASED ) || ( vAWTEvent.getID() == MouseEvent.MOUSE_CLICKED ) ) &&
        SwingUtilities.isRightMouseButton( vAWTEvent ) &&
        ( vAWTEvent.getClickCount() < 2 );

    // A null mode means no edit has set it yet, so a left drag is accepted before the mode is
    // known; once CLICK is fixed, drags are ignored.
    CreationMode v = (CreationMode) vLabelContext.getProperties().get( CreationMode.class );
    boolean dragLeft = ( ( v == null || v == CreationMode.DRAG ) && vAWTEvent.getID() == MouseEvent.MOUSE_DRAGGED ) &&
                       SwingUtilities.isLeftMouseButton( vAWTEvent );

    return dragLeft || doubleClickLeft || doubleClickRight;
  }

  /**
   * Checks whether the current operation is meant for undo.
   *
   * By default, we do not undo when drawing elements.
   * @param vElementToEdit      the element being edited.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is drawn
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   * @return true if the event is meant for undoing edit the object, false otherwise.
   */
  public boolean shouldUndo( Object vElementToEdit,
                             int vStep,
                             Graphics vGraphics,
                             MouseEvent vAWTEvent,
                             SnapSet vSnapTargets,
                             ILcdGXYContext vLabelContext ) {

    return false;
  }

  /**
   * Checks whether the current operation is meant for committing the element.
   *
   * @param vElementToCommit    the element being edited.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is drawn
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   * @return true if the event is meant for committing the object, false otherwise.
   */
  public boolean shouldCommit( Object vElementToCommit,
                               int vStep,
                               Graphics vGraphics,
                               MouseEvent vAWTEvent,
                               SnapSet vSnapTargets,
                               ILcdGXYContext vLabelContext ) {

    // Status comes from the editor's creation click count compared with the step.
    CommitState state = getCreationStatus( vElementToCommit, vStep, vGraphics, vAWTEvent, vSnapTargets, vLabelContext );

    boolean doubleClickLeft =
        SwingUtilities.isLeftMouseButton( vAWTEvent ) &&
        ( vAWTEvent.getClickCount() == 2 ) &&
        ( ( vAWTEvent.getID() == MouseEvent.MOUSE_RELEASED ) || ( vAWTEvent.getID() == MouseEvent.MOUSE_CLICKED ) );

    // Any right release or click commits a committable element, whatever the click count.
    boolean doubleClickRight =
        SwingUtilities.isRightMouseButton( vAWTEvent ) &&
        ( ( vAWTEvent.getID() == MouseEvent.MOUSE_RELEASED ) || ( vAWTEvent.getID() == MouseEvent.MOUSE_CLICKED ) );

    CreationMode v = (CreationMode) vLabelContext.getProperties().get( CreationMode.class );
    // A finished left drag commits only when the creation was recorded as a drag.
    boolean dropLeft =
        SwingUtilities.isLeftMouseButton( vAWTEvent ) &&
        ( v == CreationMode.DRAG ) &&
        ( vLabelContext.getProperties().get( DragState.class ) == DragState.DONE );

    // a left drag that is still ongoing
    boolean ongoingLeft =
        SwingUtilities.isLeftMouseButton( vAWTEvent ) &&
        ( v == CreationMode.DRAG ) &&
        ( vLabelContext.getProperties().get( DragState.class ) == DragState.ONGOING );

    // A finished element commits on any event except while a left drag is still ongoing; a
    // committable one needs an explicit drop, double left click or right click.
    return ( ( state == CommitState.FINISHED ) && !ongoingLeft )
           ||
           ( ( state == CommitState.COMMITTABLE ) && ( dropLeft || doubleClickLeft || doubleClickRight ) );

  }

  /**
   * Checks object state the controller is generating.
   *
   * @param vElementToCommit    the element being edited.
   * @param vStep               the step number of the edit process.
   * @param vGraphics           the current graphics context the new element is drawn
   * @param vAWTEvent           the AWT event triggering the current operation.
   * @param vSnapTargets        the snap targets for the new element.
   * @param vLabelContext       context information of the view and layer.
   * @return the creation status derived from the editor's creation click count and the step.
   */
  public CommitState getCreationStatus( Object vElementToCommit,
                                        int vStep,
                                        Graphics vGraphics,
                                        MouseEvent vAWTEvent,
                                        SnapSet vSnapTargets,
                                        ILcdGXYContext vLabelContext ) {

    // The absolute click count is the number of steps required; a negative count means more points
    // may follow. With count -3: steps 0..2 give UNCOMMITTABLE, step 3 and later COMMITTABLE. With
    // count 2: steps 0..1 UNCOMMITTABLE, then FINISHED.
    ILcdGXYEditor editor = vLabelContext.getGXYLayer().getGXYEditor( vElementToCommit );
    return ( Math.abs( editor.getCreationClickCount() ) > vStep )
           ? CommitState.UNCOMMITTABLE
           : editor.getCreationClickCount() < 0
             ? CommitState.COMMITTABLE
             : CommitState.FINISHED;
  }

  /**
   * Returns null when nothing lies within the context's sensitivity around the current point and
   * index.
   */
  protected EditContext snapTarget( Object vElementToCommit, int vStep, Graphics vGraphics, MouseEvent vAWTEvent, SnapSet vSnapTargets, ILcdGXYContext vLabelContext ) {
    SnapHelper helper = new SnapHelper();
    int sensitivity = vLabelContext.getSensitivity();
    SnapResult target = helper.findSnapTarget(
        vElementToCommit,
        vLabelContext.getGXYLayer(), vSnapTargets, vLabelContext.getGXYView(), vLabelContext.getX(), vLabelContext.getY(), true, vLabelContext.getDeltaX(), vLabelContext.getDeltaY(), sensitivity, true, false );
    return target != null ? new EditContext( target ) : null;
  }

  /**
   * Returns the crosshair cursor.
   *
   * @param vElementToPrimaryEdit the object related to the cursor.
   * @param vStep                 the step showing the cursor.
   * @param vGraphics             the graphic context to calculate the cursor shape.
   * @param vAWTEvent             the AWTEvent indicating current mouse position, etc.
   * @param vSnapTargets          candiate target for snapping.
   * @param vLabelContext         additional context information
   */
  public Cursor mouseCursor(
                             Object vElementToPrimaryEdit,
                             int vStep,
                             Graphics vGraphics,
                             MouseEvent vAWTEvent,
                             SnapSet vSnapTargets,
                             ILcdGXYContext vLabelContext ) {
    return crosshairCursor;
  }

  /**
   * @see UndoableSource
   */
  @Override
  public void addUndoableListener( ILcdUndoableListener l ) {
    undoableSupport.addUndoableListener( l );
  }

  /**
   * @see UndoableSource
   */
  @Override
  public void removeUndoableListener( ILcdUndoableListener l ) {
    undoableSupport.removeUndoableListener( l );
  }

  /**
   * Sends the given undoable object to all UndoableListener objects.
   * @param vUndoable the undoable to send.
   */
  protected void fireUndoableHappened( ILcdUndoable vUndoable ) {
    undoableSupport.fireUndoableHappened( vUndoable );
  }

  /**
   * Returns the string translator used for translating the strings
   * in the GUI of this controller.
   * @return the used string translator.
   */
  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Sets the string translator used for translating the strings in
   * the GUI of this controller.
   * @param translator the ILcdStringTranslator to use.
   */
  public void setStringTranslator( ILcdStringTranslator translator ) {
    // A null translator is rejected here so createCommitUndoable never has to check it.
    if ( translator == null ) {
      throw new NullPointerException( "The string translator must not be null" );
    }
    stringTranslator = translator;
  }

  private static int bitmask( final int vBit ) {
    return 1 << vBit;
  }

  final void insertNewObject( Object vNewElement, ILcdGXYLayer vGXYLayer, ILcdGXYView vGXYView ) {
    final ILcdModel model = vGXYLayer.getModel();
    // The model is leased only for the insertion; change events are fired after the lease is
    // released.
    try ( Releasable lease = ResourceTracker.lease( model ) ) {
      model.addElement( vNewElement, 1 );
    }
    model.fireCollectedModelChanges();
    // Selection is cleared in every layer of the view so only the new element ends up selected.
    Enumeration layers = vGXYView.layers();
    while ( layers.hasMoreElements() ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      layer.clearSelection( 0 );
    }
    vGXYLayer.selectObject( vNewElement, true, 0 );
  }
}
