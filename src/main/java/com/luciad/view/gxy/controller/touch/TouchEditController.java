/*
 * Lets one or more touch points move, reshape or otherwise edit the objects or labels of a view.
 * Each tracked touch keeps a world-coordinate anchor from where the current edit step began. The
 * "from" points are those anchors mapped back to the view, and the "to" points are where the
 * touches are now. The accompanying select-edit controller picks the edit-how and edit-what modes
 * from these lists, and the multi-point edit model finds the candidates, applies the edit and
 * paints its preview. An edit is applied when a touch joins or leaves, or on every move with
 * instant editing, and the anchors are then reset to the current touch locations.
 */
package com.luciad.view.gxy.controller.touch;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.gxy.controller.GXYTouchUtil;
import com.luciad.internal.view.gxy.controller.StickyLabelSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.controller.ILcdGXYChainableController;
import com.luciad.view.gxy.controller.TLcdGXYEditControllerModel2;
import com.luciad.view.gxy.controller.TLcdGXYMultiPointEditControllerModel;
import com.luciad.view.gxy.controller.TLcdGXYSelectControllerModel2;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A touch controller that edits objects or labels of a view with one or more touch points.
 * Deciding what and how to edit, and performing the edits, is delegated to a
 * {@link com.luciad.view.gxy.controller.TLcdGXYMultiPointEditControllerModel}.
 * The edit modes and snappables are obtained from the accompanying {@link TLcdGXYTouchSelectEditController}.
 */
class TouchEditController extends ALcdGXYTouchChainableController implements ILcdUndoableSource {


  // World location of each tracked touch point, by touch id
  Map<Long, ILcdPoint> worldPoints = new HashMap<Long, ILcdPoint>();
  // Order of the touch ids used to build the from and to point lists
  List<Long> pointOrder = new LinkedList<Long>();

  /**
   * Set by setSnappables and read only by getSnappableLayers; every edit call takes its snappables
   * from selectEditController instead.
   */
  private ILcdGXYLayerSubsetList snappableLayers;
  private TLcdGXYMultiPointEditControllerModel editModel;
  private TLcdUndoSupport undoSupport;

  // Controller providing the edit modes and snappables
  TLcdGXYTouchSelectEditController selectEditController;

  /**
   * Current edit modes; editWhat equal to EDIT_WHAT_NO_CHANGE means no edit is in progress, so
   * rebuildWorldPoints skips applyEdit and paintWithEditing paints no preview.
   */
  private int editHow = TLcdGXYMultiPointEditControllerModel.EDIT_HOW_NO_CHANGE;
  private int editWhat = TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_NO_CHANGE;
  /**
   * Computed only when the set of edit points changes, then passed unchanged to every applyEdit
   * and paintEditing call until the next change.
   */
  private ILcdGXYLayerSubsetList editCandidates;
  private ViewBridgeSelectHelper labelHelper = new ViewBridgeSelectHelper();
  // False while start, terminate and paint are passed to super, so the next controller is not returned then
  private boolean chainEnabled = true;
  /**
   * Once this many touches are tracked, further touches are not added to the edit.
   */
  private int maxPoints;
  /**
   * When true, each move applies the edit at once and label candidates get sticky-label changes as
   * soon as they are chosen; otherwise a move only changes the painted preview.
   */
  private boolean instantEditing = false;
  /**
   * Re-fires each undoable of the current edit model through undoSupport, so listeners see this
   * controller as the source.
   */
  private final ILcdUndoableListener undoForwarder = new ILcdUndoableListener() {
    @Override
    public void undoableHappened( TLcdUndoableEvent aEvent ) {
      undoSupport.fireUndoableHappened( aEvent.getUndoable() );
    }
  };


  public TouchEditController( TLcdGXYMultiPointEditControllerModel aEditControllerModel, int aMaximumNumberOfPoints, TLcdGXYTouchSelectEditController aSelectEditController ) {
    maxPoints = aMaximumNumberOfPoints;
    selectEditController = aSelectEditController;
    editModel = aEditControllerModel;
    // Undoables from the model are re-fired with this controller as source. setEditControllerModel
    // moves this forwarding to the new model.
    undoSupport = new TLcdUndoSupport( this );
    if ( editModel != null ) {
      editModel.addUndoableListener( undoForwarder );
    }
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }


  @Override
  protected List<TLcdTouchPoint> touchPointAvailable( List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown ) {
    // With no edit model, no touch point is taken.
    if ( editModel == null ) {
      return new ArrayList<TLcdTouchPoint>();
    }

    // Here we decide whether or not to start editing with the new point added to the points being edited.

    int size = getCurrentLocations().size();
    // Closes the running edit step so the new point starts from the present state. Example: a
    // finger anchored at view (100,100) is now at (110,100); the rebuild applies that edit and
    // re-anchors it at (110,100). rebuildWorldPoints empties pointOrder, so the order is saved and
    // restored around it.
    if ( size > 0 ) {
      List<Long> order = new LinkedList<Long>( pointOrder );
      rebuildWorldPoints();
      pointOrder = new LinkedList<Long>( order );
    }

    // The check comes after the rebuild, so the edit so far is applied even when the new touch is
    // refused.
    if ( size >= maxPoints ) {
      return filterTrackedPoints( aTouchPoints );
    }
    List<Point> fromPoints = getCurrentViewPoints();
    List<Point> toPoints = toViewPoints( pointOrder );

    // The new touch has the same from and to location, so it adds no movement yet. Each mode query
    // gets copies, which leaves fromPoints and toPoints intact for editingCandidates.
    fromPoints.add( aTouchDown.getLocation() );
    toPoints.add( aTouchDown.getLocation() );
    int editHow = editHowMode( new ArrayList<Point>( fromPoints ), new ArrayList<Point>( toPoints ) );
    int editWhat = editWhatMode( new ArrayList<Point>( fromPoints ), new ArrayList<Point>( toPoints ), editHow );

    // The modes are held in locals and only stored here, so a touch that yields no edit leaves the
    // running edit as it was.
    if ( editWhat != TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_NO_CHANGE ) {
      List<Long> order = new LinkedList<Long>( pointOrder );
      ILcd2DEditablePoint newWorldPoint = new TLcdXYPoint();
      // Anchors the new touch at its down location in world coordinates.
      getGXYView().getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT( aTouchDown.getLocation(), newWorldPoint );
      worldPoints.put( aTouchDown.getID(), newWorldPoint );
      List<TLcdTouchPoint> currents = filterTrackedPoints( aTouchPoints );
      currents.add( aTouchDown );
      this.editHow = editHow;
      this.editWhat = editWhat;
      editCandidates = editModel.editingCandidates( getGXYView(), getSnappables(), new ArrayList<Point>( fromPoints ), new ArrayList<Point>( toPoints ), this.editHow, this.editWhat );
      if ( instantEditing && ( this.editWhat == TLcdGXYEditControllerModel2.EDIT_WHAT_LABELS || this.editWhat == TLcdGXYEditControllerModel2.EDIT_WHAT_FIRST_TOUCHED_LABEL ) ) {
        // Drops the helper's earlier sticky-label changes before applying them again for the new
        // candidates.
        labelHelper.undoChanges();
        labelHelper.applyStickyLabels( fromPoints, editCandidates, false, true );
      }
      // Appended last, so its position matches the from and to lists built above.
      order.add( aTouchDown.getID() );
      pointOrder = new LinkedList<Long>( order );
      return currents;
    } else {
      return filterTrackedPoints( aTouchPoints );
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn( List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp ) {
    if ( editModel == null ) {
      return new ArrayList<TLcdTouchPoint>(); // If there is no model to edit with, it is useless to do anything with edit rules
    }
    // First edit with the points that were being edited.
    List<Long> order = new LinkedList<Long>( pointOrder );
    List<Point> fromPoints = getCurrentViewPoints();
    List<Point> toPoints = toViewPoints( pointOrder );
    // Refreshes the mode with all points, the withdrawn one included, so that the rebuild below
    // applies this last step with it.
    editHow = editHowMode( new ArrayList<Point>( fromPoints ), new ArrayList<Point>( toPoints ) );
    rebuildWorldPoints();

    // Edit over, now we remove the 1 point.
    pointOrder = new LinkedList<Long>( order );
    // The id is passed as a Long, so List.remove takes the remove(Object) overload and removes the
    // id, not an index.
    pointOrder.remove( aTouchUp.getID() );
    worldPoints.remove( aTouchUp.getID() );

    fromPoints = getCurrentViewPoints();
    toPoints = toViewPoints( pointOrder );
    // Local mode for the remaining points; the field takes it only if an edit still results, while
    // editWhat is stored at once.
    int editHow = editHowMode( new ArrayList<Point>( fromPoints ), new ArrayList<Point>( toPoints ) );
    editWhat = editWhatMode( new ArrayList<Point>( fromPoints ), new ArrayList<Point>( toPoints ), editHow );

    if ( editWhat != TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_NO_CHANGE ) {
      this.editHow = editHow;
      editCandidates = editModel.editingCandidates( getGXYView(), getSnappables(), new ArrayList<Point>( fromPoints ), new ArrayList<Point>( toPoints ), this.editHow, editWhat );
      if ( instantEditing && ( editWhat == TLcdGXYEditControllerModel2.EDIT_WHAT_LABELS || editWhat == TLcdGXYEditControllerModel2.EDIT_WHAT_FIRST_TOUCHED_LABEL ) ) {
        labelHelper.undoChanges();
        labelHelper.applyStickyLabels( fromPoints, editCandidates, false, true );
      }
      return filterTrackedPoints( aTouchPoints );
    } else {
      // No edit remains: every anchor is dropped, editWhat stays EDIT_WHAT_NO_CHANGE, and the
      // result holds only the withdrawn point rather than the remaining tracked ones.
      worldPoints.clear();
      pointOrder.clear();
      List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
      result.add( aTouchUp );
      return result;
    }
  }

  /**
   * Maps each anchor in pointOrder back to the view with the current transformation, so a change
   * of that transformation moves the from points with the map.
   */
  private List<Point> getCurrentViewPoints() {
    List<Point> points = new LinkedList<Point>();
    ILcdGXYViewXYWorldTransformation transformation = getGXYView().getGXYViewXYWorldTransformation();
    for ( Long id : pointOrder ) {
      Point viewPoint = new Point();
      transformation.worldPoint2viewAWTPointSFCT( worldPoints.get( id ), viewPoint );
      points.add( viewPoint );
    }
    return points;
  }

  /**
   * Looks each id up in the base class's parallel lists of current locations and ids. Each id must
   * be tracked; otherwise indexOf gives -1 and get throws IndexOutOfBoundsException.
   */
  private List<Point> toViewPoints( List<Long> aPointIDOrder ) {
    List<Point> locationsViewCoordinates = getCurrentLocations();
    List<Point> result = new LinkedList<Point>();
    List<Long> ids = getTouchPointIDs();
    for ( Long id : aPointIDOrder ) {
      result.add( locationsViewCoordinates.get( ids.indexOf( id ) ) );
    }
    return result;
  }

  /**
   * Applies the pending edit from the anchors to the current locations, then re-anchors every
   * tracked touch at its current location in the base class's id order. It leaves pointOrder
   * empty, so callers restore their saved order.
   */
  private void rebuildWorldPoints() {
    if ( editWhat != TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_NO_CHANGE ) {
      editModel.applyEdit( getGXYView(), getSnappables(), getCurrentViewPoints(), toViewPoints( pointOrder ), editHow, editWhat, editCandidates );
    }
    List<Long> ids = getTouchPointIDs();
    worldPoints.clear();
    pointOrder.clear();
    // Uses the ids' own order, so index i of currentViewPoints belongs to ids.get(i).
    List<Point> currentViewPoints = toViewPoints( ids );
    ILcdGXYViewXYWorldTransformation transformation = getGXYView().getGXYViewXYWorldTransformation();
    for ( int i = 0; i < currentViewPoints.size(); i++ ) {
      Point viewPoint = currentViewPoints.get( i );
      ILcd2DEditablePoint point = new TLcdXYPoint();
      Long id = ids.get( i );
      transformation.viewAWTPoint2worldSFCT( viewPoint, point );
      worldPoints.put( id, point );
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved( List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved ) {
    // The mode is re-evaluated on every move because the gesture can change shape while the
    // touches stay down.
    editHow = editHowMode( getCurrentViewPoints(), toViewPoints( pointOrder ) );
    // Each move becomes an applied edit, and the anchors reset to the current touch locations.
    if ( instantEditing ) {
      List<Long> order = new LinkedList<Long>( pointOrder );
      rebuildWorldPoints();
      pointOrder = new LinkedList<Long>( order );
    }
    // The repaint also shows the preview that paintWithEditing draws when edits are not applied at
    // once.
    getGXYView().repaint();
    return aTrackedTouchPoints;
  }

  void setSnappables( ILcdGXYLayerSubsetList aSnappables ) {
    this.snappableLayers = aSnappables;
  }

  ILcdGXYLayerSubsetList getSnappableLayers() {
    return this.snappableLayers;
  }

  private ILcdGXYLayerSubsetList getSnappables() {
    return selectEditController.getSnappables();
  }

  public TLcdGXYMultiPointEditControllerModel getEditControllerModel() {
    return editModel;
  }

  /**
   * Moves undo forwarding from the old model to the new one, so only the current model's undoables
   * are re-fired.
   */
  public void setEditControllerModel( TLcdGXYMultiPointEditControllerModel aEditControllerModel ) {
    if ( editModel != null ) {
      editModel.removeUndoableListener( undoForwarder );
    }
    this.editModel = aEditControllerModel;
    if ( editModel != null ) {
      editModel.addUndoableListener( undoForwarder );
    }
  }

  /**
   * Labels are tested before objects, so a touch hitting both gives EDIT_WHAT_LABELS; a hit on
   * neither gives EDIT_WHAT_NO_CHANGE.
   */
  int hitTestEditWhat( List<Point> aFrom, List<Point> aTo, int aEditHow ) {
    ILcdGXYLayerSubsetList labels = editModel.editingCandidates( getGXYView(), getSnappables(), aFrom, aTo, aEditHow, TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_LABELS );
    if ( GXYTouchUtil.labelsTouchedIn( getGXYView(), labels, aFrom, editModel.getSensitivity() ) ) {
      return TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_LABELS;
    }
    ILcdGXYLayerSubsetList objects = editModel.editingCandidates( getGXYView(), getSnappables(), aFrom, aTo, aEditHow, TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_OBJECTS );
    if ( GXYTouchUtil.painterTouchedIn( getGXYView(), objects, aFrom, editModel.getSensitivity() ) ) {
      if ( aEditHow == TLcdGXYMultiPointEditControllerModel.EDIT_HOW_RESHAPING ) {
        // Reshaping gets no extra filtering of the candidates.
      }
      return TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_OBJECTS;
    }
    return TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_NO_CHANGE;
  }

  private int editWhatMode( List<Point> aFrom, List<Point> aTo, int aEditHow ) {
    return selectEditController.editWhatMode( aFrom, aTo, aEditHow );
  }

  /**
   * Ignores both point lists and always returns EDIT_HOW_TRANSLATING.
   */
  int translatingEditHow( List<Point> aFrom, List<Point> aTo ) {
    return TLcdGXYMultiPointEditControllerModel.EDIT_HOW_TRANSLATING;
  }

  private int editHowMode( List<Point> aFrom, List<Point> aTo ) {
    return selectEditController.editHowMode( aFrom, aTo );
  }


  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    chainEnabled = false;
    super.startInteraction( aGXYView );
    chainEnabled = true;
  }

  @Override
  protected void startInteractionImpl( ILcdGXYView aGXYView ) {
    // redirect to startInteractionImplSuper(view) when this method is needed, instead of startInteraction(view)
  }

  /**
   * This method should be called by anyone requiring startInteraction behavior of the base implementation.
   *
   * @param aGXYView The view.
   */
  void startInteractionImplSuper( ILcdGXYView aGXYView ) {
    // Runs the base start behaviour, which startInteractionImpl itself leaves out.
    super.startInteractionImpl( aGXYView );
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    chainEnabled = false;
    super.terminateInteraction( aGXYView );
    chainEnabled = true;
  }

  @Override
  protected void terminateInteractionImpl( ILcdGXYView aGXYView ) {
    // redirect to terminateInteractionImplSuper(view) when this method is needed, instead of terminateInteraction(view)
  }

  /**
   * This method should be called by anyone requiring terminateInteraction behavior of the base implementation.
   *
   * @param aGXYView The view.
   */
  void terminateInteractionImplSuper( ILcdGXYView aGXYView ) {
    // Runs the base terminate behaviour, which terminateInteractionImpl itself leaves out.
    super.terminateInteractionImpl( aGXYView );
  }

  @Override
  public void paint( Graphics aGraphics ) {
    chainEnabled = false;
    super.paint( aGraphics );
    chainEnabled = true;
  }

  @Override
  protected void paintImpl( Graphics aGraphics ) {
  }

  /**
   * Paints the base content, then, while an edit is in progress, the model's preview of the edit
   * from anchors to current touch locations.
   */
  void paintWithEditing( Graphics aGraphics ) {
    super.paintImpl( aGraphics );
    if ( editWhat != TLcdGXYMultiPointEditControllerModel.EDIT_WHAT_NO_CHANGE ) {
      editModel.paintEditing( aGraphics, getGXYView(), getSnappables(), getCurrentViewPoints(), toViewPoints( pointOrder ), editHow, editWhat, editCandidates );
    }
  }

  void assignView( ILcdGXYView aGXYView ) {
    setGXYView( aGXYView );
  }

  /**
   * Returns null while chainEnabled is false, which is during the start, terminate and paint calls
   * passed to super.
   */
  @Override
  public ILcdGXYChainableController getNextGXYController() {
    return chainEnabled ? super.getNextGXYController() : null;
  }

  @Override
  Point getViewLocationForDown( Long aPointToAdd, TLcdTouchEvent aTouchEvent ) {
    // The touch that caused this event and went down in it uses the base location. Other touches
    // take the location the select delegate reports, or the base one if it reports null.
    if ( aTouchEvent.getModifiedTouchPoint().getID() == aPointToAdd && aTouchEvent.getModifiedTouchPoint().getState() == TLcdTouchPoint.State.DOWN ) {
      return super.getViewLocationForDown( aPointToAdd, aTouchEvent );
    } else {
      Point result = selectEditController.getSelectDelegate().viewPointOf( aPointToAdd, aTouchEvent );
      return result != null ? result : super.getViewLocationForDown( aPointToAdd, aTouchEvent );
    }
  }

  public boolean isInstantEditing() {
    return instantEditing;
  }

  public void setInstantEditing( boolean aInstantEditing ) {
    instantEditing = aInstantEditing;
  }

  /**
   * Feeds the outer controller's view to the sticky-label support used for instant label edits.
   */
  private class ViewBridgeSelectHelper extends StickyLabelSupport{

    @Override
    protected ILcdGXYView getGXYView() {
      return TouchEditController.this.getGXYView();
    }

    @Override
    protected TLcdGXYSelectControllerModel2 getSelectControllerModel() {
      // No select controller model is available through this helper.
      throw new UnsupportedOperationException();
    }
  }
}
