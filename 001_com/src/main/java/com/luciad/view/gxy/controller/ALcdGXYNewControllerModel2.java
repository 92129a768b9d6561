package com.luciad.view.gxy.controller;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.samples.common.o;
import com.luciad.internal.view.gxy.controller.e;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * <p>Specifies the reaction to mouse events and performed operation(s) for the creation
 * of a new {@link Object}.
 * <p>
 * The sequence is defined as a series of click-or-drag gestures.
 * Examples: a rectangle-creation, (2 click-or-drag gestures), a bezier-polyline (many click-or-drag gestures).
 * <p>
 * The creation logic handles {@link java.awt.event.MouseEvent#MOUSE_DRAGGED dragged},
 * {@link java.awt.event.MouseEvent#MOUSE_RELEASED released}
 * and {@link java.awt.event.MouseEvent#MOUSE_CLICKED clicked} events.
 */
public abstract class ALcdGXYNewControllerModel2 implements ILcdUndoableSource {

  /**
   * getCreationStatus returns one of these values and shouldCommit uses it. Only COMMITTABLE
   * depends on the mouse gesture to decide whether to commit.
   */
  public enum CreationStatus {

    /**
     * Indicates the creation cannot be committed yet. The user
     * should still provide more information to complete the creation.
     */
    UNCOMMITTABLE,

    /**
     * Indicates the creation can be committed already, but the user can still
     * provide more information to complete the creation.
     */
    COMMITTABLE,

    /**
     * Indicates the creation cannot continue anymore, and hence its finished.
     */
    FINISHED
  }

  /**
   * A crosshair cursor is created once and shared. mouseCursor returns it for every step and
   * object.
   */
  private static final Cursor crosshairCursor = Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR );

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYNewControllerModel2.class.getName() );

  // register the undoable source
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  /**
   * This translator supplies the display texts for the create, undo, redo and placeholder
   * undoables.
   */
  private ILcdStringTranslator stringTranslator = new o();

  /**
   * Returns the (top-most) <code>ILcdGXYLayer</code> that can handle the creation
   * of a new object.
   * @param aGraphics          The graphics context in which the painting occurs.
   * @param aMouseEvent        The original mouse event triggering the pen tool.
   * @param aSnappables        All available snappable layers, with their respective candidates.
   * @param aGXYContext        Contains the snap target to which the created object should connect
   *                           to during the creation. If the snap target is not <code>null</code> then
   *                           it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   * @return The GXY layer in which the object should be created.
   */
  public abstract ILcdGXYLayer getGXYLayer( Graphics aGraphics, MouseEvent aMouseEvent,
                                            ILcdGXYLayerSubsetList aSnappables,
                                            ILcdGXYContext aGXYContext );

  /**
   * Creates an object based on on the given creation step and the provided information.
   * <p>
   * During the creation, the creation step increases by one at each click.
   * This provides a convenient way to fully control the steps to be performed and thus the
   * the sequence of steps traversed during the creation.
   *
   * @param aCreationStep 0 for the first creation step, 1 for second, and so on.
   * @param aGraphics      The graphics context in which the painting occurs.
   * @param aMouseEvent    The original mouse event triggering the pen tool.
   * @param aSnappables    All available snappable layers, with their respective candidates.
   * @param aGXYContext    Contains the snap target to which the created object should connect
   *                       to during the creation. If the snap target is not <code>null</code> then
   *                       it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   * @return the newly created object.
   */
  public abstract Object create( int aCreationStep,
                                 Graphics aGraphics,
                                 MouseEvent aMouseEvent,
                                 ILcdGXYLayerSubsetList aSnappables,
                                 ILcdGXYContext aGXYContext );

  /**
   * Edits the given object according to the given creation step and the provided information.
   * <p>
   * During the edition, the creation step increases by one at each click.
   * This provides a convenient way to fully control the steps to be performed and thus the
   * the sequence of steps traversed during the edition.
   *
   * @param aObject        a newly created object.
   * @param aCreationStep  0 for the first creation step, 1 for second, and so on.
   * @param aGraphics      The graphics context in which the painting occurs.
   * @param aMouseEvent    The original mouse event triggering the pen tool.
   * @param aSnappables    All available snappable layers, with their respective candidates.
   * @param aGXYContext    Contains references to the <code>ILcdGXYView</code> that started the
   *                       interaction, the <code>ILcdGXYLayer</code> containing the object
   *                       being painted, and the <code>ILcdGXYController</code> that started
   *                       the interaction.
   * @return the edited object, or <code>null</code> if the edit failed.
   */
  public Object edit( Object aObject,
                      int aCreationStep,
                      Graphics aGraphics,
                      MouseEvent aMouseEvent,
                      ILcdGXYLayerSubsetList aSnappables,
                      ILcdGXYContext aGXYContext ) {
    // If the editor of the object is an ILcdUndoableSource, we register an UndoableListener.
    // When a creation step is finished, we should generate an ILcdUndoableEvent for that step.
    ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor( aObject );

    // A new listener is created for each call, so it only collects undoables fired by the editor
    // during this one creation step.
    CreationStepListener editListener = new CreationStepListener();
    // With an undoable editor, the editor's own undoable becomes the step undoable. The object is
    // edited in place and not cloned.
    if ( editor instanceof ILcdUndoableSource ) {
      ( (ILcdUndoableSource) editor ).addUndoableListener( editListener );
    }
    else if ( aObject instanceof ILcdCloneable ) {
      // Clone the object when the editor is not an ILcdUndoableSource but
      // the object is an ILcdCloneable.
      aObject = ( (ILcdCloneable) aObject ).clone();
    }

    // 512 for the first creation step, 256 for the next steps
    int editMode = aCreationStep == 0 ? 512 : 256;

    // for a drag that starts the creation, first edit at the drag's start point without delta
    boolean firstEditWorked = false;
    // Only the first step of a creation that starts with an ongoing drag gets two edits: one at
    // the drag start with zero delta, then the normal one. For example, a context at (120,80) with
    // delta (20,-5) is first edited at (100,85) with delta 0, then at (120,80) with delta (20,-5).
    boolean editDragAtOrigin = aCreationStep == 0 &&
            aGXYContext.getProperties().get( TLinGXYContextUtil.DragStatus.class ) == TLinGXYContextUtil.DragStatus.ONGOING;
    if ( editDragAtOrigin ) {
      int context_x = aGXYContext.getX() - aGXYContext.getDeltaX();
      int context_y = aGXYContext.getY() - aGXYContext.getDeltaY();
      int context_delta_x = 0;
      int context_delta_y = 0;
      firstEditWorked = applyEdit( aObject, aCreationStep, aGraphics, aMouseEvent, aSnappables, aGXYContext, editMode, context_x, context_y, context_delta_x, context_delta_y );
      // After the edit at the drag origin, the full edit runs with the mode used for later steps,
      // not the first-step mode.
      editMode = 256;
    }

    // perform the full edit, unless the edit at the drag's start point failed
    boolean editWorked = firstEditWorked;
    // If the edit at the drag origin failed, the full edit is skipped and the method returns null.
    if ( !editDragAtOrigin || firstEditWorked ) {
      int context_x = aGXYContext.getX();
      int context_y = aGXYContext.getY();
      int context_delta_x = aGXYContext.getDeltaX();
      int context_delta_y = aGXYContext.getDeltaY();
      // The flag is ORed in, so the step counts as successful if either edit succeeded.
      editWorked |= applyEdit( aObject, aCreationStep, aGraphics, aMouseEvent, aSnappables, aGXYContext, editMode, context_x, context_y, context_delta_x, context_delta_y );
    }

    // The listener is detached before the step is fired, so later edits by the same editor are no
    // longer recorded into this step's listener.
    if ( editor instanceof ILcdUndoableSource ) {
      ( (ILcdUndoableSource) editor ).removeUndoableListener( editListener );
    }

    // When the object was cloned above, the clone is returned. Callers must continue with the
    // returned object, not the one they passed in.
    if ( editWorked ) {
      // We fire one undoable for each creation step.
      // This is only done if we have an editor that is an ILcdUndoableSource, or if we
      // have an object that is an ILcdCloneable.
      if ( editor instanceof ILcdUndoableSource || aObject instanceof ILcdCloneable ) {
        // At most one undoable is fired per successful step. It is the editor's last undoable, or
        // a no-op placeholder when the editor fired none.
        editListener.fireCreationStep();
      }
      return aObject;
    }
    else {
      // Null signals a failed step. No undoable is fired in that case.
      return null;
    }
  }

  /**
   * Applies the actual creation edit.
   * Wrapper method grouping all subsequent calls to the editor with the details to do correct drag handling.
   */
  private boolean applyEdit( Object aObject, int aCreationStep, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, final ILcdGXYContext aGXYContext, int aEditMode, int aX, int aY, int aDeltaX, int aDeltaY ) {
    // The copy shares the caller's property map instead of copying it. This lets the CreationMode
    // written below and the DragStatus read by callers stay visible across steps.
    TLcdGXYContext ctx = new TLcdGXYContext( aGXYContext ) {
      @Override
      public Map<Object, Object> getProperties() {
        return aGXYContext.getProperties();
      }
    };
    // The edit mode and the coordinates are set on the copy only, so the caller's context keeps
    // its own position and delta.
    TLinGXYContextUtil.setEditMode( ctx, aEditMode );
    ctx.setX( aX );
    ctx.setY( aY );
    ctx.setDeltaX( aDeltaX );
    ctx.setDeltaY( aDeltaY );
    // put snap target info in the context
    SnapTargetInfo snapInfo = snapTarget( aObject, aCreationStep, aGraphics, aMouseEvent, aSnappables, ctx );
    ctx.setSnapTarget( snapInfo != null ? snapInfo.getSnapTarget() : null );
    ctx.setSnapTargetLayer( snapInfo != null ? snapInfo.getGXYLayer() : null );
    // actual creation edit
    ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor( aObject );
    // The editor is looked up for the object actually being edited, which can be the clone made in
    // edit.
    boolean editWorked = editor.edit( aGraphics, aEditMode, ctx );

    // The creation mode is recorded only once, on the first applied edit. It is DRAG if any
    // DragStatus is present, otherwise CLICK. After that it decides whether drags are accepted in
    // shouldEdit and shouldCommit.
    if ( !aGXYContext.getProperties().containsKey( TLinGXYContextUtil.CreationMode.class ) ) {
      boolean drag = aGXYContext.getProperties().get( TLinGXYContextUtil.DragStatus.class ) != null;
      aGXYContext.getProperties().put( TLinGXYContextUtil.CreationMode.class, drag ? TLinGXYContextUtil.CreationMode.DRAG : TLinGXYContextUtil.CreationMode.CLICK );
    }
    return editWorked;
  }

  /**
   * Adds the given object to the GXY layer, selects it and fires an undoable for the creation.
   *
   * @param aObject        the new object
   * @param aCreationStep  the creation index.
   * @param aGraphics      The graphics context in which the painting occurs.
   * @param aMouseEvent    The original mouse event triggering the pen tool.
   * @param aSnappables    All available snappable layers, with their respective candidates.
   * @param aGXYContext    Contains the snap target to which the created object should connect
   *                       to during the creation. If the snap target is not <code>null</code> then
   *                       it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   */
  public void commit( Object aObject,
                      int aCreationStep,
                      Graphics aGraphics,
                      MouseEvent aMouseEvent,
                      ILcdGXYLayerSubsetList aSnappables,
                      ILcdGXYContext aGXYContext ) {
    ILcdGXYLayer gxyLayer = aGXYContext.getGXYLayer();
    // Trace output only. It calls toString on the object and reads the layer label.
    sLogger.trace( "finishNew: adding [" + aObject + "] in layer[" + gxyLayer.getLabel() + "] ..." );
    ILcdModel model = gxyLayer.getModel();
    // If the model refuses the element, nothing is added or selected and no undoable is fired.
    // Only an error is logged.
    if ( model.canAddElement( aObject ) ) {
      addAndSelect( aObject, gxyLayer, aGXYContext.getGXYView() );

      // Fire the undoable for the creation.
      undoSupport.fireUndoableHappened( createCommitUndoable( aObject, aCreationStep, aGraphics, aMouseEvent, aSnappables, aGXYContext ) );
    }
    else {
      sLogger.error( "Could not add object to model." );
    }
  }

  /**
   * Creates the undoable corresponding to the commit step.
   *
   * @param aObject        the created object
   * @param aCreationStep  the creation index.
   * @param aGraphics      The graphics context in which the painting occurs.
   * @param aMouseEvent    The original mouse event triggering the pen tool.
   * @param aSnappables    All available snappable layers, with their respective candidates.
   * @param aGXYContext    Contains the snap target to which the created object should connect
   *                       to during the creation. If the snap target is not <code>null</code> then
   *                       it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   */
  protected ILcdUndoable createCommitUndoable( Object aObject,
                                               int aCreationStep,
                                               Graphics aGraphics,
                                               MouseEvent aMouseEvent,
                                               ILcdGXYLayerSubsetList aSnappables,
                                               ILcdGXYContext aGXYContext ) {
    // The object's string form fills {0} in the translated "Create {0}" pattern to form the undo
    // display name.
    MessageFormat format = new MessageFormat( stringTranslator.translate( "Create {0}" ) );
    String displayName = format.format( new Object[]{aObject} );
    // The undoable keeps the layer and view so that redo can add the element again and select it
    // in the same view.
    return new CreateUndoable( displayName, aObject, aGXYContext.getGXYLayer(), aGXYContext.getGXYView() );
  }

  /**
   * Takes action called after the cancellation of the creation of the given object.
   * By default this implementation does nothing.
   *
   * @param aObject        a newly created object.
   * @param aCreationStep  the creation index.
   * @param aGraphics      The graphics context in which the painting occurs.
   * @param aMouseEvent    The original mouse event triggering the pen tool.
   * @param aSnappables    All available snappable layers, with their respective candidates.
   * @param aGXYContext    Contains the snap target to which the created object should connect
   *                       to during the creation. If the snap target is not <code>null</code> then
   *                       it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   */
  public void cancel( Object aObject,
                      int aCreationStep,
                      Graphics aGraphics,
                      MouseEvent aMouseEvent,
                      ILcdGXYLayerSubsetList aSnappables,
                      ILcdGXYContext aGXYContext ) {
  }

  /**
   * Paints the given object using the <code>ILcdGXYPainter</code> in the layer passed in the
   * <code>ILcdGXYContext</code>.
   * Also paints information about snap targets if the controller is about to snap to that target.
   *
   * @param aObject       the object to paint.
   * @param aCreationStep  the creation index.
   * @param aGraphics      The graphics context in which the painting occurs.
   * @param aMouseEvent    The original mouse event triggering the pen tool.
   * @param aSnappables    All available snappable layers, with their respective candidates.
   * @param aGXYContext    Contains references to the <code>ILcdGXYView</code> that started the
   *                       interaction, the <code>ILcdGXYLayer</code> containing the object
   *                       being painted, and the <code>ILcdGXYController</code> that started
   *                       the interaction.
   */
  public void paint( Object aObject,
                     int aCreationStep,
                     Graphics aGraphics,
                     MouseEvent aMouseEvent,
                     ILcdGXYLayerSubsetList aSnappables,
                     ILcdGXYContext aGXYContext ) {
    ILcdGXYLayer gxyLayer = aGXYContext.getGXYLayer();
    if ( aObject != null && gxyLayer != null ) {
      // At step 0 the object itself is not painted. Only snap feedback can be drawn.
      if ( aCreationStep > 0 ) {
        ILcdGXYPainter gxyPainter = gxyLayer.getGXYPainter( aObject );

        // The edit mode is changed only while the painter runs, and the previous value is put back
        // afterwards so the shared context is unchanged.
        Object oldMode = TLinGXYContextUtil.setEditMode( aGXYContext, 256 );
        //Now call the painter
        gxyPainter.paint( aGraphics, 259, aGXYContext );
        TLinGXYContextUtil.setEditMode( aGXYContext, oldMode );
      }

      SnapTargetInfo info = snapTarget( aObject, aCreationStep, aGraphics, aMouseEvent, aSnappables, aGXYContext );
      // Snap feedback is painted only when a snap object was found. A target without an object
      // draws nothing.
      if ( info != null && ( info.getSnapObject() != null ) ) {
        ILcdGXYPainter gxyPainter = info.getGXYLayer().getGXYPainter( info.getSnapObject() );
        // A fresh context for the snap layer receives only the mouse X and Y. Delta and snap
        // fields keep their defaults.
        TLcdGXYContext ctx = new TLcdGXYContext(
                aGXYContext.getGXYView(),
                info.getGXYLayer()
        );
        ctx.setX( aGXYContext.getX() );
        ctx.setY( aGXYContext.getY() );
        // paint the snap object in snapped mode
        gxyPainter.paint( aGraphics, 4, ctx );
      }
    }
  }

  /**
   * Returns whether the editing should occur for the given object.
   * <p>
   * This implementation checks if a single left-click, a single right-click or a left drag occurred.</p>
   *
   * @param aObject        a newly created object.
   * @param aCreationStep  the creation index.
   * @param aGraphics      The graphics context in which the painting occurs.
   * @param aMouseEvent    The original mouse event triggering the pen tool.
   * @param aSnappables    All available snappable layers, with their respective candidates.
   * @param aGXYContext    Contains the snap target to which the created object should connect
   *                       to during the creation. If the snap target is not <code>null</code> then
   *                       it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   * @return Whether the mouse event conditions the creation to be (further) performed.
   */
  public boolean shouldEdit( Object aObject,
                             int aCreationStep,
                             Graphics aGraphics,
                             MouseEvent aMouseEvent,
                             ILcdGXYLayerSubsetList aSnappables,
                             ILcdGXYContext aGXYContext ) {
    // A click count below 2 leaves double-clicks to shouldCommit, so a double-click does not also
    // add a step.
    boolean leftMouseDown = ( ( aMouseEvent.getID() == MouseEvent.MOUSE_RELEASED || aMouseEvent.getID() == MouseEvent.MOUSE_CLICKED ) &&
            SwingUtilities.isLeftMouseButton( aMouseEvent ) && aMouseEvent.getClickCount() < 2 );
    boolean rightMouseDown = ( ( aMouseEvent.getID() == MouseEvent.MOUSE_RELEASED || aMouseEvent.getID() == MouseEvent.MOUSE_CLICKED ) &&
            SwingUtilities.isRightMouseButton( aMouseEvent ) && aMouseEvent.getClickCount() < 2 );

    TLinGXYContextUtil.CreationMode creationMode = (TLinGXYContextUtil.CreationMode) aGXYContext.getProperties().get( TLinGXYContextUtil.CreationMode.class );
    // Drags are accepted while the mode is still unknown or is DRAG. Once a creation is in CLICK
    // mode, drags are ignored.
    boolean leftMouseDrag = ( ( creationMode == null || creationMode == TLinGXYContextUtil.CreationMode.DRAG ) && aMouseEvent.getID() == MouseEvent.MOUSE_DRAGGED && SwingUtilities.isLeftMouseButton( aMouseEvent ) );
    return leftMouseDrag || leftMouseDown || rightMouseDown;
  }

  /**
   * Returns whether the editing on the given object should be undone.
   * <p>
   * This implementation always returns <code>false</code>. Typically, subclass implementations
   * will override this method and check if the creation undo should be performed because the
   * user clicked some 'undo' button.</p>
   *
   * @param aObject        a newly created object.
   * @param aCreationStep  the creation index.
   * @param aGraphics      The graphics context in which the painting occurs.
   * @param aMouseEvent    The original mouse event triggering the pen tool.
   * @param aSnappables    All available snappable layers, with their respective candidates.
   * @param aGXYContext    Contains the snap target to which the created object should connect
   *                       to during the creation. If the snap target is not <code>null</code> then
   *                       it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   * @return Whether the mouse event condition the creation to be undone.
   */
  public boolean shouldUndo( Object aObject,
                             int aCreationStep,
                             Graphics aGraphics,
                             MouseEvent aMouseEvent,
                             ILcdGXYLayerSubsetList aSnappables,
                             ILcdGXYContext aGXYContext ) {
    return false;
  }

  /**
   * Returns whether the creation of the given object should be committed.
   * <p>This implementation checks which {@link CreationStatus} is returned by {@link #getCreationStatus}:
   * <ul>
   * <li>{@link CreationStatus#FINISHED}: always returns <code>true</code> when not in the middle of a drag operation</li>
   * <li>{@link CreationStatus#COMMITTABLE}: returns <code>true</code> when a left drag ends, a left double-click
   * or a right-click occurs (and <code>false</code> in any other case).</li>
   * <li>{@link CreationStatus#UNCOMMITTABLE}: returns <code>false</code></li>
   * </ul>
   *
   * @param aEditableObject a newly created object.
   * @param aCreationStep   the creation index.
   * @param aGraphics       The graphics context in which the painting occurs.
   * @param aMouseEvent     The original mouse event triggering the pen tool.
   * @param aSnappables     All available snappable layers, with their respective candidates.
   * @param aGXYContext     Contains the snap target to which the created object should connect
   *                        to during the creation. If the snap target is not <code>null</code> then
   *                        it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   */
  public boolean shouldCommit( Object aEditableObject, int aCreationStep, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aGXYContext ) {
    CreationStatus creationStatus = getCreationStatus( aEditableObject, aCreationStep, aGraphics, aMouseEvent, aSnappables, aGXYContext );

    boolean leftDoubleClick = SwingUtilities.isLeftMouseButton( aMouseEvent ) && aMouseEvent.getClickCount() == 2 && ( aMouseEvent.getID() == MouseEvent.MOUSE_RELEASED || aMouseEvent.getID() == MouseEvent.MOUSE_CLICKED );
    // Unlike the left double-click, a right click commits regardless of click count.
    boolean rightClick = SwingUtilities.isRightMouseButton( aMouseEvent ) && ( aMouseEvent.getID() == MouseEvent.MOUSE_RELEASED || aMouseEvent.getID() == MouseEvent.MOUSE_CLICKED );

    TLinGXYContextUtil.CreationMode creationMode = (TLinGXYContextUtil.CreationMode) aGXYContext.getProperties().get( TLinGXYContextUtil.CreationMode.class );
    boolean endOfLeftMouseDrag = SwingUtilities.isLeftMouseButton( aMouseEvent ) && creationMode == TLinGXYContextUtil.CreationMode.DRAG &&
            aGXYContext.getProperties().get( TLinGXYContextUtil.DragStatus.class ) == TLinGXYContextUtil.DragStatus.DONE;
    boolean onGoingLeftMouseDrag = SwingUtilities.isLeftMouseButton( aMouseEvent ) && creationMode == TLinGXYContextUtil.CreationMode.DRAG &&
            aGXYContext.getProperties().get( TLinGXYContextUtil.DragStatus.class ) == TLinGXYContextUtil.DragStatus.ONGOING;

    // A FINISHED creation does not commit while a left drag is still ongoing. A COMMITTABLE one
    // needs an explicit end gesture. An UNCOMMITTABLE one never commits.
    return ( creationStatus == CreationStatus.FINISHED && !onGoingLeftMouseDrag ) ||
            ( creationStatus == CreationStatus.COMMITTABLE && ( endOfLeftMouseDrag || leftDoubleClick || rightClick ) );
  }

  /**
   * Examines the given object and returns the status of the creation corresponding to this
   * object. By default, this implementation returns {@link CreationStatus#UNCOMMITTABLE}
   * when the {@link ILcdGXYEditor GXY editor} of the given object requires more clicks than the
   * creation step, returns {@link CreationStatus#COMMITTABLE}
   * when the number of clicks required by the GXY editor is negative, and finally,
   * returns {@link CreationStatus#FINISHED} when the number of clicks is positive or 0.
   *
   * @param aEditableObject the edited object.
   * @param aCreationStep   the creation index.
   * @param aGraphics       The graphics context in which the painting occurs.
   * @param aMouseEvent     The original mouse event triggering the pen tool.
   * @param aSnappables     All available snappable layers, with their respective candidates.
   * @param aGXYContext     Contains the snap target to which the created object should connect
   *                        to during the creation. If the snap target is not <code>null</code> then
   *                        it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   */
  public CreationStatus getCreationStatus( Object aEditableObject, int aCreationStep, Graphics aGraphics,
                                           MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aGXYContext ) {

    ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor( aEditableObject );
    // The sign of the click count has meaning. A negative count means at least |count| clicks are
    // needed, and more are allowed after that.
    int requiredClicks = editor.getCreationClickCount();
    //if we need more clicks than we have received, then we are not done yet
    if ( Math.abs( requiredClicks ) > aCreationStep ) {
      return CreationStatus.UNCOMMITTABLE;
    }
    else {
      // The editor is queried again here, which assumes it returns the same count as in the check
      // above.
      if ( editor.getCreationClickCount() < 0 ) {
        //a negative click count means more clicks are still allowed
        return CreationStatus.COMMITTABLE;
      }
      else {
        //the required number of clicks has been reached
        return CreationStatus.FINISHED;
      }
    }
  }

  /**
   * Returns the snap target information for the given object. By default, it searches for
   * snappable objects in the given layers, views, and proximity (given by the sensitivity).
   *
   * @param aEditableObject The edited object for which the snap target(s) to be found.
   * @param aCreationStep   the creation index.
   * @param aGraphics       The graphics context in which the painting occurs.
   * @param aMouseEvent     The original mouse event triggering the pen tool.
   * @param aSnappables     All available snappable layers, with their respective candidates.
   * @param aGXYContext     Contains the snap target to which the created object should connect
   *                        to during the creation. If the snap target is not <code>null</code> then
   *                        it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   */
  protected SnapTargetInfo snapTarget( Object aEditableObject, int aCreationStep, Graphics aGraphics,
                                       MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aGXYContext ) {
    // Retrieve snap targets
    e util = new e();
    // The context's sensitivity sets how far from the mouse snap candidates are searched.
    final int sensitivity = aGXYContext.getSensitivity();
    e.c snapTargetData = util.a( aEditableObject, aGXYContext.getGXYLayer(), aSnappables,
            aGXYContext.getGXYView(), aGXYContext.getX(), aGXYContext.getY(),
            true, aGXYContext.getDeltaX(), aGXYContext.getDeltaY(), sensitivity,
            true, false
    );
    // Null means no snap data was produced, and callers then leave the snap fields null.
    return snapTargetData != null ? new SnapTargetInfo( snapTargetData ) : null;
  }

  /**
   * Returns the mouse cursor to be used when the user is in the middle of a creation.
   *
   * @param aEditableObject The edited object for which the cursor to be retrieved.
   * @param aCreationStep   the creation index.
   * @param aGraphics       The graphics context in which the painting occurs.
   * @param aMouseEvent     The original mouse event triggering the pen tool.
   * @param aSnappables     All available snappable layers, with their respective candidates.
   * @param aGXYContext     Contains the snap target to which the created object should connect
   *                        to during the creation. If the snap target is not <code>null</code> then
   *                        it is an <code>ILcdPoint</code>, else the snap object is <code>null</code>.
   */
  public Cursor mouseCursor( Object aEditableObject, int aCreationStep, Graphics aGraphics,
                             MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aGXYContext ) {

    return crosshairCursor;
  }


  //================================================================================
  // SnapTargetInfo
  //================================================================================

  public static class SnapTargetInfo {

    private ILcdGXYLayer gxyLayer;
    private Object snapObject;
    private Object snapTarget;

    public SnapTargetInfo( ILcdGXYLayer gxyLayer, Object snapObject, Object snapTarget ) {
      this.gxyLayer = gxyLayer;
      this.snapObject = snapObject;
      this.snapTarget = snapTarget;
    }

    /**
     * Creates a new <code>SnapTargetInfo</code> from the first layer, snap object and snap target
     * of the given snap data.
     */
    SnapTargetInfo( e.c aSnapTargetInfo ) {
      // Only the first entry of each list is used. An empty list leaves that field null, so a
      // layer can be present while the snap object is null.
      this(
              aSnapTargetInfo.bqD().size() > 0 ? (ILcdGXYLayer) aSnapTargetInfo.bqD().get( 0 ) : null,
              aSnapTargetInfo.bqE().size() > 0 ? aSnapTargetInfo.bqE().get( 0 ) : null,
              aSnapTargetInfo.bqF().size() > 0 ? aSnapTargetInfo.bqF().get( 0 ) : null
      );
    }

    public ILcdGXYLayer getGXYLayer() {
      return gxyLayer;
    }

    public Object getSnapObject() {
      return snapObject;
    }

    public Object getSnapTarget() {
      return snapTarget;
    }
  }

  //================================================================================
  // Helper classes
  //================================================================================

  private void addAndSelect( Object aObject, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView ) {
    ILcdModel model = aGXYLayer.getModel();
    // The element is added under the write lock, but changes are fired after the lock is released,
    // so listeners never run while the lock is held.
    try ( TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock( model ) ) {
      // 1: collect the model change, fired below
      model.addElement( aObject, 1 );
    }
    model.fireCollectedModelChanges();
    // Every layer of the view is cleared first, leaving the new object as the only selection in
    // the view.
    Enumeration layers = aGXYView.layers();
    while ( layers.hasMoreElements() ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      layer.clearSelection( 0 );
    }
    aGXYLayer.selectObject( aObject, true, 0 );
  }

  /**
   * This undoable removes the element on undo, and on redo adds it again and selects it.
   */
  private class CreateUndoable extends ALcdUndoable {

    private Object element;
    private ILcdGXYLayer gxyLayer;
    private ILcdGXYView gxyView;

    public CreateUndoable( String aDisplayName, Object aObject, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView ) {
      super(
              aDisplayName,
              new MessageFormat( stringTranslator.translate( "Undo {0}" ) ),
              new MessageFormat( stringTranslator.translate( "Redo {0}" ) )
      );
      element = aObject;
      gxyLayer = aGXYLayer;
      gxyView = aGXYView;
    }

    @Override
    public void undoImpl() {
      // Undo only removes the element from the model. The selection is not touched.
      ILcdModel model = gxyLayer.getModel();
      try ( TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock( model ) ) {
        // 1: collect the model change, fired below
        model.removeElement( element, 1 );
      }
      model.fireCollectedModelChanges();
    }

    @Override
    public void redoImpl() {
      addAndSelect( element, gxyLayer, gxyView );
    }

    @Override
    public void dieImpl() {
      // References are dropped when the undoable dies, so it must not be undone or redone after
      // that.
      element = null;
      gxyLayer = null;
      gxyView = null;
    }
  }

  /**
   * Listens to the undoables fired by the editor during a creation step. When the step is
   * completed, the last received undoable is fired again, or a placeholder "Creation step"
   * undoable if none was received.
   */
  private class CreationStepListener implements ILcdUndoableListener {

    public CreationStepListener() {
    }

    /**
     * The last undoable received from the editor, or the placeholder undoable.
     */
    private ILcdUndoable undoable = null;

    public void fireCreationStep() {
      // in case the undoable is not yet defined
      if ( undoable == null ) {
        // The placeholder undoes and redoes nothing. It only fills the step's slot in the undo
        // history.
        undoable = new ALcdUndoable(
                stringTranslator.translate( "Creation step" ),
                new MessageFormat( stringTranslator.translate( "Undo {0}" ) ),
                new MessageFormat( stringTranslator.translate( "Redo {0}" ) )
        ) {
          @Override
          protected void undoImpl() throws TLcdCannotUndoRedoException {
            //do nothing
          }

          @Override
          protected void redoImpl() throws TLcdCannotUndoRedoException {
            //do nothing
          }
        };
      }
      //if the undoable is already defined, then we fire it again.
      fireUndoableHappened( undoable );
    }

    @Override
    public void undoableHappened( TLcdUndoableEvent aEvent ) {
      // Only the last undoable from the editor is kept. Earlier ones from the same step are not
      // fired again.
      undoable = aEvent.getUndoable();
    }
  }

  //================================================================================
  // ILcdUndoableSource implementation
  //================================================================================

  /**
   * Registers an <code>ILcdUndoableListener</code> object to
   * this controller model.
   * Notifies the registered <code>ILcdUndoableListener</code>
   * objects of the creation steps and of the commit of a creation.
   * The registered listeners should implement redo/undo accordingly.
   *
   * @param aListener an <code>ILcdUndoableListener</code>
   */
  @Override
  public void addUndoableListener( ILcdUndoableListener aListener ) {
    // Listeners receive one undoable for each successful creation step and one for each commit.
    undoSupport.addUndoableListener( aListener );
  }

  /**
   * Unregisters an <code>ILcdUndoableListener</code> from
   * this controller model.
   * An unregistered <code>ILcdUndoableListener</code>
   * does not receive notifications anymore.
   *
   * @param aListener an <code>ILcdUndoableListener</code>
   */
  @Override
  public void removeUndoableListener( ILcdUndoableListener aListener ) {
    undoSupport.removeUndoableListener( aListener );
  }

  /**
   * Sends a <code>TLcdUndoableEvent</code> for the specified <code>ILcdUndoable</code> to
   * all <code>ILcdUndoableListener</code> objects that registered for such
   * notifications via {@link #addUndoableListener(ILcdUndoableListener)}.
   *
   * @param aUndoable the undoable to be undone/redone in this source.
   */
  protected void fireUndoableHappened( ILcdUndoable aUndoable ) {
    // Undoables are sent to the listeners added through addUndoableListener.
    undoSupport.fireUndoableHappened( aUndoable );
  }
}
