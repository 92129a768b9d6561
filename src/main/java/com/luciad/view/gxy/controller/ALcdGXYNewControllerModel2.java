package com.luciad.view.gxy.controller;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.samples.common.IdentityStringTranslator;
import com.luciad.internal.view.gxy.TLinGXYCreationContext;
import com.luciad.internal.view.gxy.controller.SnapSupport;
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

/**
 * Base abstract class for new controller models.
 * Subclasses must implement the {@link ALcdGXYNewControllerModel2#getGXYLayer} and
 * {@link ALcdGXYNewControllerModel2#create} methods to specify which object will be created, in which layer.
 * New objects are added to the model when committed, and an undoable is fired for the addition. Before adding, however,
 * the model's canAddElement() method is checked, so the object should be well constructed at this point.
 * <p>
 * Subclasses can override the other methods in order to customize this controller model's usual behavior, for
 * instance {@link ALcdGXYNewControllerModel2#shouldCommit}, {@link ALcdGXYNewControllerModel2#cancel},
 * {@link ALcdGXYNewControllerModel2#commit} and {@link ALcdGXYNewControllerModel2#shouldEdit}.
 */
public abstract class ALcdGXYNewControllerModel2 implements ILcdUndoableSource {

  /**
   * Shared by all instances; returned unchanged by mouseCursor.
   */
  private static final Cursor crosshairCursor = new Cursor( Cursor.CROSSHAIR_CURSOR );

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYNewControllerModel2.class.getName() );

  /**
   * This model is the source of every undoable it fires: committed creations and forwarded
   * creation steps.
   */
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  private ILcdStringTranslator stringTranslator = new IdentityStringTranslator();

  public enum CreationStatus {
    UNCOMMITTABLE,
    COMMITTABLE,
    FINISHED
  }

  /**
   * Returns the ILcdGXYLayer in which the object has to be searched in or added to.
   *
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   *
   * @return the layer to which the object will be added.
   */
  public abstract ILcdGXYLayer getGXYLayer(Graphics aGraphics,
                                           MouseEvent aMouseEvent,
                                           ILcdGXYLayerSubsetList aSnappables,
                                           ILcdGXYContext aContext);

  /**
   * This method creates a new object.
   *
   * @param aEventID     The current event ID.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The new created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   *
   * @return the created object, or null if no creation is necessary
   */
  public abstract Object create(
      int aEventID,
      Graphics aGraphics,
      MouseEvent aMouseEvent,
      ILcdGXYLayerSubsetList aSnappables,
      ILcdGXYContext aContext);

  /**
   * Edits the object currently being created. By default, the ILcdGXYEditor.edit method is called on the editor
   * retrieved from the layer's getGXYEditor(Object) method.
   *
   * @param aObject      The object to be edited.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   *
   * @return the edited object, or null, if the edit process needs to be canceled.
   */
  public Object edit(Object aObject,
                     int aEditCount,
                     Graphics aGraphics,
                     MouseEvent aMouseEvent,
                     ILcdGXYLayerSubsetList aSnappables,
                     ILcdGXYContext aContext) {

    // Properties are taken from aContext itself, not from this wrapper, so any property the editor
    // or snapping reads or stores goes to the caller's context.
    TLcdGXYContext context = new TLcdGXYContext( aContext ) {
      @Override
      public Map<Object, Object> getProperties() {
        return aContext.getProperties();
      }
    };

    SnapTargetInfo snap = snapTarget( aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, context );
    // Without snap info the context keeps whatever snap target it copied from aContext.
    if ( snap != null ) {
      context.setSnapTarget( snap.getSnapTarget() );
      context.setSnapTargetLayer( snap.getGXYLayer() );
    }

    // The editor comes from the context layer, not from the snap target layer.
    ILcdGXYEditor editor = aContext.getGXYLayer().getGXYEditor( aObject );
    // A new listener per call keeps the captured step local to this single edit.
    CreationStepListener editListener = new CreationStepListener();
    if ( editor instanceof ILcdUndoableSource ) {
      ( (ILcdUndoableSource) editor ).addUndoableListener( editListener );
    }
    else if ( aObject instanceof ILcdCloneable ) {
      // From here on the object returned by clone() is the one that is edited and returned, so
      // callers must continue with the return value of edit rather than with the object they
      // passed in.
      aObject = ( (ILcdCloneable) aObject ).clone();
      editor = aContext.getGXYLayer().getGXYEditor( aObject );
    }

    // The first edit starts the creation, later edits continue it.
    int CLICK_TYPE = ( aEditCount == 0 ) ? 512 : 256;
    boolean result = editor.edit( aGraphics, CLICK_TYPE, new TLinGXYCreationContext( context, true ) );

    if ( editor instanceof ILcdUndoableSource ) {
      ( (ILcdUndoableSource) editor ).removeUndoableListener( editListener );
    }

    if ( result ) {
      // An editor that is neither an undoable source nor given a cloneable object produces no step
      // undoable.
      if ( editor instanceof ILcdUndoableSource || aObject instanceof ILcdCloneable ) {
        editListener.fireCreationStep();
      }
      return aObject;
    }
    else {
      // Null tells the caller that the edit failed and creation should be cancelled.
      return null;
    }
  }

  /**
   * Finishes the object currently being created. This is where the creation of the element is commited to model
   * and where an undoable is fired.
   *
   * @param aObject      The created object.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   */
  public void commit(Object aObject,
                     int aEditCount,
                     Graphics aGraphics,
                     MouseEvent aMouseEvent,
                     ILcdGXYLayerSubsetList aSnappables,
                     ILcdGXYContext aContext) {

    ILcdGXYLayer layer = aContext.getGXYLayer();
    sLogger.trace( "finishNew: adding [" + aObject + "] in layer[" + layer.getLabel() + "] ..." );

    ILcdModel model = layer.getModel();
    // If the model refuses the object, nothing is added, selected or fired, and only an error is
    // logged.
    if ( model.canAddElement( aObject ) ) {
      addAndSelect( aObject, layer, aContext.getGXYView() );
      // The undoable is fired only after the object is in the model and selected, so listeners
      // never receive an undo for an element that was not added.
      undoSupport.fireUndoableHappened( createCommitUndoable( aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext ) );
    }
    else {
      sLogger.error( "Could not add object to model." );
    }
    return;
  }

  /**
   * Creates the undoable that will be fired after the commit method.
   *
   * @param aObject      The created object.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   */
  protected ILcdUndoable createCommitUndoable( Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext ) {
    // The object is formatted with MessageFormat, so a non-number, non-date object appears through
    // its toString. A translation containing single quotes is parsed as MessageFormat quoting.
    String displayName = new MessageFormat( stringTranslator.translate( "Create {0}" ) ).format( new Object[]{aObject} );
    return new CreateUndoable( displayName, aObject, aContext.getGXYLayer(), aContext.getGXYView() );
  }

  /**
   * Called when the creation is canceled. This implementation does nothing.
   *
   * @param aObject      The canceled object.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   */
  public void cancel(Object aObject,
                     int aEditCount,
                     Graphics aGraphics,
                     MouseEvent aMouseEvent,
                     ILcdGXYLayerSubsetList aSnappables,
                     ILcdGXYContext aContext) {

  }

  /**
   * paints the new object, and the snap target feedback.
   *
   * @param aObject      The created object.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   */
  public void paint(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {

    ILcdGXYLayer layer = aContext.getGXYLayer();
    if ( aObject != null && layer != null ) {

      // The object itself is drawn only after at least one edit. Snap feedback is drawn from the
      // first event on.
      if ( aEditCount > 0 ) {
        ILcdGXYPainter painter = layer.getGXYPainter( aObject );
        painter.paint( aGraphics, 257, new TLinGXYCreationContext( aContext, true ) );
      }

      SnapTargetInfo snap = snapTarget( aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext );
      // Snap info can exist with no snap object, for example when the snap lists are empty, so
      // both checks are needed.
      if ( ( snap != null ) && ( snap.getSnapObject() != null ) ) {
        ILcdGXYPainter snapTargetPainter = snap.getGXYLayer().getGXYPainter( snap.getSnapObject() );
        // The snap target is painted in its own layer's context, using the mouse position of the
        // current context.
        TLcdGXYContext snapTargetContext = new TLcdGXYContext( aContext.getGXYView(), snap.getGXYLayer() );
        snapTargetContext.setX( aContext.getX() );
        snapTargetContext.setY( aContext.getY() );
        snapTargetPainter.paint( aGraphics, 4, snapTargetContext );
      }

    }
  }

  /**
   * Returns whether the object must be edited.
   *
   * @param aObject      The eventually edited object.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   */
  public boolean shouldEdit(Object aObject,
                            int aEditCount,
                            Graphics aGraphics,
                            MouseEvent aMouseEvent,
                            ILcdGXYLayerSubsetList aSnappables,
                            ILcdGXYContext aContext) {
    // Double clicks are never edit steps, so the double click that shouldCommit accepts as the
    // commit gesture does not also add a point. Middle clicks are ignored.
    return ( ( aMouseEvent.getClickCount() < 2 ) &&
             ( ( aMouseEvent.getButton() == MouseEvent.BUTTON1 ) ||
               ( aMouseEvent.getButton() == MouseEvent.BUTTON3 ) ) );
  }

  /**
   * Returns whether the previous step in edition should be canceled. This implementation returns false.
   *
   * @param aObject      The canceled object.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   */
  public boolean shouldUndo(Object aObject,
                            int aEditCount,
                            Graphics aGraphics,
                            MouseEvent aMouseEvent,
                            ILcdGXYLayerSubsetList aSnappables,
                            ILcdGXYContext aContext) {
    return false;
  }

  /**
   * Returns true if the object should be commited.
   *
   * @param aObject      The commited object.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   */
  public boolean shouldCommit(Object aObject,
                              int aEditCount,
                              Graphics aGraphics,
                              MouseEvent aMouseEvent,
                              ILcdGXYLayerSubsetList aSnappables,
                              ILcdGXYContext aContext) {

    CreationStatus creationStatus = getCreationStatus( aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext );

    // && binds tighter than ||, so FINISHED commits on any event, while COMMITTABLE commits only
    // on a left double click or any right click.
    return
        ( ( creationStatus == CreationStatus.FINISHED ) ||
          ( creationStatus == CreationStatus.COMMITTABLE ) &&
          ( ( ( ( aMouseEvent.getButton() == MouseEvent.BUTTON1 ) &&
                ( aMouseEvent.getClickCount() == 2 ) ) ||
              ( aMouseEvent.getButton() == MouseEvent.BUTTON3 ) ) ) );
  }

  /**
   * Gets the creation status of the object currently being created.
   *
   * @param aObject      The created object.
   * @param aEditCount   the number of time an object has been edited.
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   */
  public CreationStatus getCreationStatus(Object aObject,
                                          int aEditCount,
                                          Graphics aGraphics,
                                          MouseEvent aMouseEvent,
                                          ILcdGXYLayerSubsetList aSnappables,
                                          ILcdGXYContext aContext) {

    // A negative creation click count marks a creator that may take more clicks than its minimum;
    // its absolute value is that minimum.
    ILcdGXYEditor editor = aContext.getGXYLayer().getGXYEditor( aObject );
    // Get the intended number of steps of currently active creator.
    if ( Math.abs( editor.getCreationClickCount() ) > aEditCount ) {
      return CreationStatus.UNCOMMITTABLE;
    }
    else if ( editor.getCreationClickCount() < 0 ) {
      return CreationStatus.COMMITTABLE;
    }
    else {
      return CreationStatus.FINISHED;
    }
  }

  /**
   * Returns the target to snap to.
   *
   * @param aObjectToSnap The object that is being edited.
   * @param aEditCount    the number of time an object has been edited.
   * @param aGraphics     The current Graphics object.
   * @param aMouseEvent   The newly created MouseEvent
   * @param aSnappables   The snappable objects.
   * @param aContext      The ILcdGXYContext sent by the event calling this method.
   */
  protected SnapTargetInfo snapTarget(Object aObjectToSnap,
                                      int aEditCount,
                                      Graphics aGraphics,
                                      MouseEvent aMouseEvent,
                                      ILcdGXYLayerSubsetList aSnappables,
                                      ILcdGXYContext aContext) {
    // A new helper is created per call, so no snapping state is carried between events.
    SnapSupport snappableUtil = new SnapSupport();
    int sensitivity = aContext.getSensitivity();
    SnapSupport.SnapInfo info = snappableUtil.snapPoint(
        aObjectToSnap,
        aContext.getGXYLayer(),
        aSnappables,
        aContext.getGXYView(),
        aContext.getX(),
        aContext.getY(),
        true,
        aContext.getDeltaX(),
        aContext.getDeltaY(),
        sensitivity,
        true,
        false
    );
    // Null means nothing within the context's sensitivity could be snapped to.
    return ( info != null ) ? new SnapTargetInfo( info ) : null;
  }

  /**
   * Returns the mouse cursor that should be used.
   * <p/>
   * This implementation returns a cross-hair cursor.
   *
   * @param aObject      The edited object.
   * @param aEditCount   The number of time a point has been edited in the current object
   * @param aGraphics    The current Graphics object.
   * @param aMouseEvent  The newly created MouseEvent
   * @param aSnappables  The snappable objects.
   * @param aContext     The ILcdGXYContext sent by the event calling this method.
   *
   * @return The cursor for this action.
   */
  public Cursor mouseCursor(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    // The default cursor for this model.
    return crosshairCursor;
  }

  public static class SnapTargetInfo {

    private ILcdGXYLayer gxyLayer;
    private Object snapObject;
    private Object snapTarget;

    public SnapTargetInfo(ILcdGXYLayer aGXYLayer, Object aSnapObject, Object aSnapTarget) {
      gxyLayer = aGXYLayer;
      snapObject = aSnapObject;
      snapTarget = aSnapTarget;
    }

    SnapTargetInfo(SnapSupport.SnapInfo aSnapTargetInfo) {
      this(
          ( aSnapTargetInfo.getLayers().size() > 0 ) ? aSnapTargetInfo.getLayers().get( 0 ) : null,
          ( aSnapTargetInfo.getSnapObjects().size() > 0 ) ? aSnapTargetInfo.getSnapObjects().get( 0 ) : null,
          ( aSnapTargetInfo.getSnapTargets().size() > 0 ) ? aSnapTargetInfo.getSnapTargets().get( 0 ) : null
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

  private static int bitFlag(int aNumber) {
    return ( 1 << aNumber );
  }

  private void addAndSelect(Object aObject, ILcdGXYLayer aLayer, ILcdGXYView aView) {
    ILcdModel model = aLayer.getModel();
    // The write lock is released before changes are fired, so model listeners run without holding
    // it.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock( model )) {
      model.addElement( aObject, 1 );
    }
    model.fireCollectedModelChanges();

    // Selection is cleared in every layer of the view first, so the new object ends up as the only
    // selected object.
    Enumeration layers = aView.layers();
    while ( layers.hasMoreElements() ) {
      ( (ILcdLayer) layers.nextElement() ).clearSelection( 0 );
    }
    aLayer.selectObject( aObject, true, 0 );
  }

  /**
   * Forwards the editor's own step undoable to this model's listeners. If the editor fired none
   * during the edit, a step whose undo and redo do nothing is fired instead, so every successful
   * step yields exactly one undoable.
   */
  private class CreationStepListener implements ILcdUndoableListener {
    private ILcdUndoable creationStep = null;

    public void fireCreationStep() {
      if ( creationStep == null ) {
        creationStep = new ALcdUndoable(
            stringTranslator.translate( "Creation step" ),
            new MessageFormat( stringTranslator.translate( "Undo {0}" ) ),
            new MessageFormat( stringTranslator.translate( "Redo {0}" ) )
        ) {
          @Override
          protected void undoImpl() throws TLcdCannotUndoRedoException {
            // Nothing to do.
          }

          @Override
          protected void redoImpl() throws TLcdCannotUndoRedoException {
            // Nothing to do.
          }
        };
      }
      fireUndoableHappened( creationStep );
    }

    @Override
    public void undoableHappened(TLcdUndoableEvent aEvent) {
      // Only the last undoable the editor fires is kept; earlier ones from the same edit are not
      // forwarded.
      creationStep = aEvent.getUndoable();
    }
  }

  private class CreateUndoable extends ALcdUndoable {
    private Object createdObject;
    private ILcdGXYLayer gxyLayer;
    private ILcdGXYView gxyView;

    public CreateUndoable(String aDisplayName, Object aObject, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
      super( aDisplayName, new MessageFormat( stringTranslator.translate( "Undo {0}" ) ), new MessageFormat( stringTranslator.translate( "Redo {0}" ) ) );
      createdObject = aObject;
      gxyLayer = aGXYLayer;
      gxyView = aGXYView;
    }

    @Override
    public void undoImpl() {
      ILcdModel model = gxyLayer.getModel();
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock( model )) {
        // Undo only removes the element. Selection in other layers is not restored, but redo
        // re-adds the element and selects it again.
        model.removeElement( createdObject, 1 );
      }
      model.fireCollectedModelChanges();
    }

    @Override
    public void redoImpl() {
      addAndSelect( createdObject, gxyLayer, gxyView );
    }

    @Override
    public void dieImpl() {
      // References are dropped so the undo history does not keep the object, layer or view alive
      // after the undoable dies.
      createdObject = null;
      gxyLayer = null;
      gxyView = null;
    }
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener( aListener );
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener( aListener );
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened( aUndoable );
  }

  /**
   * Returns the default string translator for this class.
   * @return the default string translator for this class.
   */
  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Sets the default string translator for this class.
   * @param aStringTranslator a translator object which can be used to lookup translations of internal descriptions.
   * Must not be null.
   */
  public void setStringTranslator( ILcdStringTranslator aStringTranslator ) {
    // Undoables read the translator when they are created, so a change here affects only later
    // display names.
    if ( aStringTranslator== null){
      throw new NullPointerException( "The string translator must not be null" );
    }
    stringTranslator = aStringTranslator;
  }
}
