package com.luciad.view.gxy.controller.touch;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.controller.ALcdGXYChainableController;
import com.luciad.view.gxy.controller.ILcdGXYChainableController;
import com.luciad.view.gxy.controller.TLcdGXYMultiPointEditControllerModel;
import com.luciad.view.gxy.controller.TLcdGXYSelectControllerModel2;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * <p>Controller that combines selecting and editing using touch input.</p>
 *
 * <p>This controller has no actual functionality in itself. Instead it wraps two chained controllers:
 * an instance of {@link TouchSelectController} for selecting objects,
 * and an instance of {@link TouchEditController}, which allows moving sub positions of objects.
 * The select controller receives the events first and passes them on to the edit controller,
 * which is chained after it.</p>
 *
 * <p>Undoable events and status events of both wrapped controllers are relayed by this controller.</p>
 */
public class TLcdGXYTouchSelectEditController extends ALcdGXYChainableController implements ILcdUndoableSource {

  /**
   * Undo events are fired with this controller as their source.
   */
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );

  private TouchSelectController selectDelegate;
  private TouchEditController editDelegate;

  /**
   * Create a new instance of this controller, with a maximal number of input points of 1.
   */
  public TLcdGXYTouchSelectEditController() {
    // One edit control point by default.
    this( 1 );
  }

  /**
   * Create a new instance of this controller.
   * @param aMaximalNumberOfInputPoints the maximum amount of edit control points
   * of this controller.
   */
  public TLcdGXYTouchSelectEditController( int aMaximalNumberOfInputPoints ) {
    this( new TLcdGXYSelectControllerModel2(), new TLcdGXYMultiPointEditControllerModel(), aMaximalNumberOfInputPoints );
    // Sensitivity 15 is set only in this constructor; the three-argument constructor leaves
    // caller-supplied models as they are.
    getSelectControllerModel().setSensitivity( 15 );
    getEditControllerModel().setSensitivity( 15 );
  }

  /**
   * Create a new instance of this controller given associate models.
   * @param aSelectControllerModel the model used for selecting
   * @param aEditControllerModel the model used for editing
   * @param aMaximalNumberOfEditPoints the maximum amount of edit control points
   */
  public TLcdGXYTouchSelectEditController( TLcdGXYSelectControllerModel2 aSelectControllerModel, TLcdGXYMultiPointEditControllerModel aEditControllerModel, int aMaximalNumberOfEditPoints ) {
    // Both delegates receive this controller as owner at construction, before they are chained.
    selectDelegate = new TouchSelectController( aSelectControllerModel, this );
    editDelegate = new TouchEditController( aEditControllerModel, aMaximalNumberOfEditPoints, this );

    //Chain the delegate, this way it will apply the events as well.
    selectDelegate.setNextGXYController( editDelegate );

    //Relay undo events out
    editDelegate.addUndoableListener( new ILcdUndoableListener() {
      @Override
      public void undoableHappened( TLcdUndoableEvent aEvent ) {
        // Only the undoable is kept; listeners of this controller receive a new event whose source
        // is this controller's undo support, not the edit delegate.
        undoSupport.fireUndoableHappened( aEvent.getUndoable() );
      }
    } );

    //Relay status events out
    ILcdStatusListener statusListener = new StatusRelay();
    selectDelegate.addStatusListener( statusListener );
    editDelegate.addStatusListener( statusListener );

    setName( "Touch Edit/Select Controller" );
    setIcon( new TLcdImageIcon( "images/gui/touchicons/select_32.png" ) );
    setShortDescription( "Edit and select using touch input" );

    // Goes through setMoveThreshold so both delegates start with the same threshold of 10.
    setMoveThreshold( 10 );
  }

  /**
   * Indicates if a halo is drawn around a selected object.
   * @return whether the halo is enabled on the select delegate.
   * @see #setHaloEnabled(boolean)
   */
  public boolean isHaloEnabled() {
    return selectDelegate.isHaloEnabled();
  }

  /**
   * Sets whether a halo is drawn around a selected object.
   * @param aHaloEnabled the drawing mode
   * @see #isHaloEnabled()
   */
  public void setHaloEnabled( boolean aHaloEnabled ) {
    selectDelegate.setHaloEnabled( aHaloEnabled );
  }

  /**
   * Retrieves the line width of the selection rectangle.
   * @return the line width of the selection rectangle.
   * @see #setRectangleLineWidth(int)
   */
  public int getRectangleLineWidth() {
    return selectDelegate.getRectangleLineWidth();
  }

  /**
   * Sets the line width of the selection rectangle.
   * @param aRectangleLineWidth the width of the outline.
   * @see #getRectangleLineWidth()
   */
  public void setRectangleLineWidth( int aRectangleLineWidth ) {
    selectDelegate.setRectangleLineWidth( aRectangleLineWidth );
  }

  /**
   * Returns the color of the selection rectangle.
   * @return the color of the selection rectangle.
   * @see #setRectangleColor(java.awt.Color)
   */
  public Color getRectangleColor() {
    return selectDelegate.getRectangleColor();
  }

  /**
   * Sets the color of the selection rectangle.
   * @param aRectangleColor the color of the selection rectangle.
   * @see #getRectangleColor()
   */
  public void setRectangleColor( Color aRectangleColor ) {
    selectDelegate.setRectangleColor( aRectangleColor );
  }

  /**
   * Returns the color in which halos around selected objects are drawn.
   * @return the color of the halos around selected objects.
   * @see #setHaloColor(java.awt.Color)
   */
  public Color getHaloColor() {
    return selectDelegate.getHaloColor();
  }

  /**
   * Sets the color of the halos around selected objects.
   * @param aHaloColor the color of the halos around selected objects.
   * @see #getHaloColor()
   */
  public void setHaloColor( Color aHaloColor ) {
    selectDelegate.setHaloColor( aHaloColor );
  }

  /**
   * Retrieves the line width for a halo around selected objects.
   * @return the line width for the halo around selected objects.
   * @see #setHaloThickness(int)
   */
  public int getHaloThickness() {
    return selectDelegate.getHaloThickness();
  }

  /**
   * Sets the line width for the halo around selected objects.
   * @param aHaloThickness the line width for the halo around selected objects.
   * @see #getHaloThickness()
   */
  public void setHaloThickness( int aHaloThickness ) {
    selectDelegate.setHaloThickness( aHaloThickness );
  }

  @Override
  public void handleAWTEvent( AWTEvent aEvent ) {
    // Every event enters through the select delegate; the edit delegate only sees what the select
    // delegate passes along its chain.
    selectDelegate.handleAWTEvent( aEvent );
  }

  @Override
  public ILcdGXYView getGXYView() {
    return selectDelegate.getGXYView();
  }

  @Override
  protected void setGXYView( ILcdGXYView aGXYView ) {
    // Both delegates must share this view; only the select delegate is asked for it in getGXYView,
    // so setting only the edit delegate would leave getGXYView stale.
    selectDelegate.attachView( aGXYView );
    editDelegate.assignView( aGXYView );
  }

  @Override
  protected ILcdGXYViewXYWorldTransformation retrieveGXYViewXYWorldTransformation() {
    // The world transformation always comes from the select delegate, which shares its view with
    // the edit delegate.
    return selectDelegate.getViewTransformation();
  }

  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    //selectDelegate forwards it to editDelegate via the next chained controller.
    //startInteractionImpl is called inside startInteraction of the superclass.
    selectDelegate.startInteraction( aGXYView );
    // Runs after the delegates so this controller's own start hook, which starts both delegates
    // internally, sees them already attached to the view.
    super.startInteraction( aGXYView );
  }

  @Override
  protected void startInteractionImpl( ILcdGXYView aGXYView ) {
    selectDelegate.startInteractionInternal( aGXYView );
    editDelegate.startInteractionImplSuper( aGXYView );
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    //selectDelegate forwards it to editDelegate via the next chained controller.
    //terminateInteractionImpl is called inside terminateInteraction of the superclass.
    selectDelegate.terminateInteraction( aGXYView );
    // Runs after the delegates, mirroring startInteraction, so terminateInteractionImpl cleans up
    // both delegates once they have been detached.
    super.terminateInteraction( aGXYView );
  }

  @Override
  protected void terminateInteractionImpl( ILcdGXYView aGXYView ) {
    selectDelegate.terminateInteractionInternal( aGXYView );
    editDelegate.terminateInteractionImplSuper( aGXYView );
  }

  @Override
  public void paint( Graphics aGraphics ) {
    //Paint the edit delegate first, then let the superclass paint this controller.
    editDelegate.paint( aGraphics );
    // The superclass paint calls paintImpl, which paints both delegates internally, so the edit
    // delegate's own paint always runs before that step.
    super.paint( aGraphics );
  }

  @Override
  protected void paintImpl( Graphics aGraphics ) {
    selectDelegate.paintOverlay( aGraphics );
    editDelegate.paintWithEditing( aGraphics );
  }

  @Override
  public void setNextGXYController( ILcdGXYChainableController aNext ) {
    //The select delegate is chained to the edit delegate, so external controllers
    //are chained after the edit delegate.
    editDelegate.setNextGXYController( aNext );
  }

  @Override
  public ILcdGXYChainableController getNextGXYController() {
    // Reports what follows the edit delegate, matching setNextGXYController, so get and set stay
    // symmetric.
    return editDelegate.getNextGXYController();
  }

  @Override
  public void appendGXYController( ILcdGXYChainableController aEnd ) {
    // Appends at the end of the edit delegate's chain, keeping the select-then-edit order at the
    // head.
    editDelegate.appendGXYController( aEnd );
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }

  /**
   * Selection hooks delegate to the select delegate so subclasses of it can customise selection
   * through this controller.
   */
  protected int selectByWhatMode( Rectangle aSelectionBounds, int aInputMode ) {
    return selectDelegate.defaultSelectByWhat( aSelectionBounds, aInputMode );
  }

  protected int selectHowMode( Rectangle aSelectionBounds, int aInputMode, int aSelectByWhatMode ) {
    return selectDelegate.defaultSelectHow( aSelectionBounds, aInputMode, aSelectByWhatMode );
  }

  /**
   * Edit hooks delegate to the edit delegate; aFrom and aTo are the touch points before and after
   * the move.
   */
  protected int editWhatMode( List<Point> aFrom, List<Point> aTo, int aEditHow ) {
    return editDelegate.hitTestEditWhat( aFrom, aTo, aEditHow );
  }

  protected int editHowMode( List<Point> aFrom, List<Point> aTo ) {
    return editDelegate.translatingEditHow( aFrom, aTo );
  }

  public TLcdGXYSelectControllerModel2 getSelectControllerModel() {
    return selectDelegate.getSelectControllerModel();
  }

  public void setSelectControllerModel( TLcdGXYSelectControllerModel2 aSelectControllerModel ) {
    // A null model is rejected here before reaching the delegate; setEditControllerModel has no
    // such check.
    if ( aSelectControllerModel == null ) {
      throw new NullPointerException( "The TLcdGXYSelectControllerModel2 must not be null" );
    }
    selectDelegate.setSelectControllerModel( aSelectControllerModel );
  }

  public TLcdGXYMultiPointEditControllerModel getEditControllerModel() {
    return editDelegate.getEditControllerModel();
  }

  public void setEditControllerModel( TLcdGXYMultiPointEditControllerModel aEditControllerModel ) {
    editDelegate.setEditControllerModel( aEditControllerModel );
  }

  public void setSnappables( ILcdGXYLayerSubsetList aSnappables ) {
    editDelegate.setSnappables( aSnappables );
  }

  public ILcdGXYLayerSubsetList getSnappables() {
    return editDelegate.getSnappableLayers();
  }

  /**
   * Sets the move threshold of both the select and the edit delegate.
   *
   * @param aMoveThreshold the new move threshold
   * @see #getMoveThreshold()
   */
  public void setMoveThreshold( int aMoveThreshold ) {
    // Both delegates get the same value; getMoveThreshold reads only the select delegate, so
    // setting them separately would make it report one of two values.
    selectDelegate.setMoveThreshold( aMoveThreshold );
    editDelegate.setMoveThreshold( aMoveThreshold );
  }

  /**
   * Retrieves the move threshold of this controller.
   * @return The move threshold.
   */
  public int getMoveThreshold() {
    // Reflects the edit delegate too as long as thresholds are only changed through
    // setMoveThreshold.
    return selectDelegate.getMoveThreshold();
  }

  /**
   * Returns whether this controller shows a rectangle when dragging
   * @return whether this controller shows a rectangle when dragging
   */
  public boolean isDragRectangle() {
    return selectDelegate.isDragRectangle();
  }

  /**
   * Sets whether this controller shows a rectangle when dragging
   * @param aDrag whether this controller shows a rectangle when dragging
   */
  public void setDragRectangle( boolean aDrag ) {
    selectDelegate.setDragRectangle( aDrag );
  }

  public ILcdAction getTouchAndHoldAction() {
    return selectDelegate.getTouchAndHoldAction();
  }

  public void setTouchAndHoldAction( ILcdAction aTouchAndHoldAction ) {
    selectDelegate.setTouchAndHoldAction( aTouchAndHoldAction );
  }

  public ILcdIcon getTouchAndHoldIcon() {
    return selectDelegate.getTouchAndHoldIcon();
  }

  public void setTouchAndHoldIcon( ILcdIcon aTouchAndHoldIcon ) {
    selectDelegate.setTouchAndHoldIcon( aTouchAndHoldIcon );
  }

  public ILcdAction getPostTouchAndHoldAction() {
    return selectDelegate.getPostTouchAndHoldAction();
  }

  public void setPostTouchAndHoldAction( ILcdAction aPostTouchAndHoldAction ) {
    selectDelegate.setPostTouchAndHoldAction( aPostTouchAndHoldAction );
  }

  public int getTouchAndHoldDelay() {
    return selectDelegate.getTouchAndHoldDelay();
  }

  public void setTouchAndHoldDelay( int aTouchAndHoldDelay ) {
    selectDelegate.setTouchAndHoldDelay( aTouchAndHoldDelay );
  }

  /**
   * Package-private access to the delegates for code in this package; the delegates stay owned by
   * this controller.
   */
  TouchSelectController getSelectDelegate() {
    return selectDelegate;
  }

  TouchEditController getEditDelegate() {
    return editDelegate;
  }

  /**
   * Indicates whether instant editing is enabled on the edit delegate.
   *
   * @return instant edit mode or not
   */
  public boolean isInstantEditing() {
    return editDelegate.isInstantEditing();
  }

  /**
   * Enables or disables the instant edit mode
   *
   * @param aInstantEditing true to enable instant edit mode
   */
  public void setInstantEditing( boolean aInstantEditing ) {
    editDelegate.setInstantEditing( aInstantEditing );
  }

  /**
   * Inner class so it can fire on the enclosing controller.
   */
  private class StatusRelay implements ILcdStatusListener {
    @Override
    public void statusChanged( TLcdStatusEvent aStatusEvent ) {
      // The event is rebuilt with this controller as source, so listeners never see either
      // delegate; ID, message and value are copied unchanged.
      fireStatusEvent( new TLcdStatusEvent<>( TLcdGXYTouchSelectEditController.this, aStatusEvent.getID(), aStatusEvent.getMessage(), aStatusEvent.getValue() ) );
    }
  }

}
