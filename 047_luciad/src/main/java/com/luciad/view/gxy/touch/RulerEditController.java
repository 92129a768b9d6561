/*
 * Turns touch points into edits through an EditControllerModel. When a touch arrives, the owner
 * picks a how-mode and a what-mode from the tracked locations, and the touch is claimed only if
 * the what-mode is not WHAT_NONE. Claimed touches are kept as ids, newest first, and as positions
 * unprojected through the view transform, then projected again whenever they are needed. When
 * touches come or go, and on every move when instant editing is on, refreshTouchPoints applies the
 * pending edit and restarts tracking from the current positions. Lifecycle and painting calls are
 * fenced so the base class neither forwards nor performs them.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.UndoSupport;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TouchPhase;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.gxy.interaction.HitTester;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.ViewTransform;
import com.luciad.view.gxy.interaction.EditControllerModel;
import com.luciad.view.gxy.interaction.EditWhatMode;
import com.luciad.view.gxy.interaction.GXYController;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class RulerEditController extends TouchInteractionController implements UndoableSource {

  // Controller options

  Map<Long, ILcdPoint> touchPointShapes = new HashMap<Long, ILcdPoint>();
  /**
   * Tracked touch ids, newest at index 0; every location list built below follows this order.
   */
  List<Long> touchPointIds = new LinkedList<Long>();
  private SnapSet snappables;
  private EditControllerModel editControllerModel;
  UndoSupport undoSupport;
  TouchEditSelectController owner;
  /**
   * How-mode and what-mode of the pending edit; WHAT_NONE means there is nothing to apply or
   * paint.
   */
  private int editHowMode = EditControllerModel.HOW_INITIAL;
  private int editWhatMode = EditControllerModel.WHAT_NONE;
  /**
   * Snap set made by the model for the pending edit and handed back to applyEdit and paintEdit.
   */
  private SnapSet editState;
  private RulerSelectController selectController = new RulerSelectController(this);
  /**
   * False while this controller runs its own base lifecycle or paint, which makes
   * getNextGXYController return null.
   */
  private boolean forwardingEnabled = true;
  /**
   * Once this many touches are tracked, further touches are not taken on.
   */
  private int maxTouchPoints;
  /**
   * When true, the edit is applied on every move instead of only when touches are added or
   * withdrawn.
   */
  private boolean instantEditing = false;
  private UndoForwarder undoForwarder;

  public RulerEditController(EditControllerModel controllerModel, int maxTouchPoints, TouchEditSelectController owner) {
    this.maxTouchPoints = maxTouchPoints;
    this.owner = owner;
    this.editControllerModel = controllerModel;

    undoSupport = new UndoSupport(this);
    undoForwarder = new UndoForwarder(this);
    // The forwarder re-fires the model's undoables through undoSupport; a null model registers
    // nothing.
    if (editControllerModel != null) {
      editControllerModel.addUndoableListener(undoForwarder);
    }
  }

  // Undoable support

  @Override
  public void addUndoableListener(ILcdUndoableListener undoableListener) {
    undoSupport.addUndoableListener(undoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener undoableListener) {
    undoSupport.removeUndoableListener(undoableListener);
  }

  // Touch interaction controller implementation

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> activePoints, TLcdTouchPoint newPoint) {
    // no controller model => no actions
    if (editControllerModel == null) {
      // An empty list claims no touch, so without a model every gesture goes elsewhere.
      return new ArrayList<TLcdTouchPoint>();
    }
    int oldSize = getCurrentLocations().size();
    // refreshTouchPoints empties touchPointIds, so the tracked ids are copied first and put back
    // after the pending edit is applied.
    if (oldSize > 0) { // save and restore state.
      LinkedList<Long> tpIds = new LinkedList<Long>(touchPointIds);
      refreshTouchPoints();
      touchPointIds = new LinkedList<Long>(tpIds);
    }
    // max touchpoints => let them go by
    if (oldSize >= maxTouchPoints) {
      // Example: with maxTouchPoints 2 and two touches tracked, a third touch is neither tracked
      // nor given a mode.
      return filterByTouchIds(activePoints);
    }

    List<Point> viewLocations = touchPointLocations();
    List<Point> originalViewLocations = viewLocationsFor(touchPointIds);
    // The new touch has not moved yet, so its current location goes into both lists.
    viewLocations.add(newPoint.getLocation());
    originalViewLocations.add(newPoint.getLocation());
    // Copies go to the owner, so nothing done to the lists there reaches the ones used below.
    int how = editHowMode(new ArrayList<Point>(viewLocations), new ArrayList<Point>(originalViewLocations));

    int what = editWhatMode(new ArrayList<Point>(viewLocations), new ArrayList<Point>(originalViewLocations), how);
    if (what != EditControllerModel.WHAT_NONE) {
      // claim this new touchpoint
      LinkedList<Long> tpIds = new LinkedList<Long>(touchPointIds);
      MutablePoint2D p2 = new MutablePoint2D();
      // Stored in world coordinates so touchPointLocations can project it again under whatever
      // transform the view has later.
      getGXYView().getViewTransform().unprojectPoint(newPoint.getLocation(), p2);
      touchPointShapes.put(newPoint.getID(), p2);
      List<TLcdTouchPoint> claimedTouches = filterByTouchIds(activePoints);
      claimedTouches.add(newPoint);

      editHowMode = how;
      editWhatMode = what;
      editState = editControllerModel.createSnapSet(getGXYView(), getSnappables(), new ArrayList(viewLocations), new ArrayList(originalViewLocations), editHowMode, editWhatMode);
      // With instant editing, a vertex or edge edit is selected at once and replaces any earlier
      // selection.
      if (instantEditing && (editWhatMode == EditWhatMode.VERTEX_EDIT || editWhatMode == EditWhatMode.EDGE_EDIT)) {
        selectController.clearSelection();
        selectController.setSelection(viewLocations, editState, false, true);
      }

      // Inserted at the front, so the newest touch leads every location list built from
      // touchPointIds.
      tpIds.add(0, newPoint.getID());
      touchPointIds = new LinkedList<Long>(tpIds);
      return claimedTouches;
    }
    // travel with; won't claim.
    return filterByTouchIds(activePoints);
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> activePoints, TLcdTouchPoint oldPoint) {
    // no controller model => no actions
    if (editControllerModel == null) {
      return new ArrayList<TLcdTouchPoint>();
    }
    // keep all TouchPoints for the editor, for now
    LinkedList<Long> tpIds = new LinkedList<Long>(touchPointIds);
    List<Point> viewLocations = touchPointLocations();
    List<Point> originalViewLocations = viewLocationsFor(touchPointIds);
    // Computed with the leaving touch still counted, so the edit applied by refreshTouchPoints
    // uses the mode the full gesture had.
    editHowMode = editHowMode(new ArrayList<Point>(viewLocations), new ArrayList<Point>(originalViewLocations));
    refreshTouchPoints();

    // the remaining touchpoints follow
    touchPointIds = new LinkedList<Long>(tpIds);
    touchPointIds.remove(oldPoint.getID());
    touchPointShapes.remove(oldPoint.getID());

    // Modes are chosen again from the touches that stay, now that the leaving touch is gone from
    // the ids and the shapes.
    viewLocations = touchPointLocations();
    originalViewLocations = viewLocationsFor(touchPointIds);
    int how = editHowMode(new ArrayList<Point>(viewLocations), new ArrayList<Point>(originalViewLocations));

    editWhatMode = editWhatMode(new ArrayList<Point>(viewLocations), new ArrayList<Point>(originalViewLocations), how);
    if (editWhatMode != EditControllerModel.WHAT_NONE) {
      // the remaining touchpoints still allow an edit
      editHowMode = how;
      editState = editControllerModel.createSnapSet(getGXYView(), getSnappables(), new ArrayList(viewLocations), new ArrayList(originalViewLocations), editHowMode, editWhatMode);
      if (instantEditing && (editWhatMode == EditWhatMode.VERTEX_EDIT || editWhatMode == EditWhatMode.EDGE_EDIT)) {
        selectController.clearSelection();
        selectController.setSelection(viewLocations, editState, false, true);
      }
      return filterByTouchIds(activePoints);
    } else {
      // no edit left: forget all touches and claim only the withdrawn one.
      touchPointShapes.clear();
      touchPointIds.clear();
      List<TLcdTouchPoint> claimedTouches = new ArrayList<TLcdTouchPoint>();
      claimedTouches.add(oldPoint);
      return claimedTouches;
    }

  }

  /**
   * Projects each stored world position through the current view transform, in touchPointIds
   * order, so a pan or zoom since storing changes the result.
   */
  private List<Point> touchPointLocations() {
    List<Point> locations = new LinkedList<Point>();
    ViewTransform transform = getGXYView().getViewTransform();
    for (Long id : touchPointIds) {
      Point p = new Point();
      transform.projectPoint(touchPointShapes.get(id), p);
      locations.add(p);
    }
    return locations;
  }

  /**
   * Looks each id up in getTouchPointIDs and takes the location at the same index of
   * getCurrentLocations, so the two lists must stay parallel; an id missing there gives index -1,
   * which List.get rejects with IndexOutOfBoundsException.
   */
  private List<Point> viewLocationsFor(List<Long> touchPointIds) {
    List<Point> currentLocations = getCurrentLocations();
    List<Point> result = new LinkedList<Point>();
    List<Long> currentIds = getTouchPointIDs();
    for (Long id : touchPointIds) {
      result.add(currentLocations.get(currentIds.indexOf(id)));
    }
    return result;
  }

  // applies the pending edit and restarts tracking from the current touch points
  private void refreshTouchPoints() {
    // The edit is applied using the stored positions, projected again, and the base class's
    // current locations, both in touchPointIds order.
    if (editWhatMode != EditControllerModel.WHAT_NONE) {
      editControllerModel.applyEdit(getGXYView(), getSnappables(), touchPointLocations(), viewLocationsFor(touchPointIds), editHowMode, editWhatMode, editState);
    }

    // Every id the base class tracks then gets a shape at its current location, while
    // touchPointIds is left empty for the caller to restore.
    List<Long> currentIds = getTouchPointIDs();
    touchPointShapes.clear();
    touchPointIds.clear();
    List<Point> points = viewLocationsFor(currentIds);
    ViewTransform transform = getGXYView().getViewTransform();
    for (int i = 0; i < points.size(); i++) {
      Point point = points.get(i);
      MutablePoint2D p2 = new MutablePoint2D();
      Long id = currentIds.get(i);
      transform.unprojectPoint(point, p2);
      touchPointShapes.put(id, p2);
    }
  }

  /**
   * Claims every active point by returning the list unchanged, and repaints so the edit feedback
   * follows the touches.
   */
  @Override
  protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> activePoints, TLcdTouchPoint movedPoint) {
    // only the how-mode is re-evaluated on movement; the what-mode is kept.
    editHowMode = editHowMode(touchPointLocations(), viewLocationsFor(touchPointIds));
    if (instantEditing) {
      // Copy and restore for the same reason as in touchPointAvailable: refreshTouchPoints empties
      // the id list.
      LinkedList<Long> tpIds = new LinkedList<Long>(touchPointIds);
      refreshTouchPoints();
      touchPointIds = new LinkedList<Long>(tpIds);
    }
    getGXYView().repaint();
    return activePoints;
  }

  void setLocalSnappables(SnapSet snappables) {
    this.snappables = snappables;
  }

  SnapSet getLocalSnappables() {
    return this.snappables;
  }

  /**
   * Snap points are read from the owner each time they are needed.
   */
  private SnapSet getSnappables() {
    return owner.getSnappables();
  }

  // controllerModel lifecycle

  public EditControllerModel getEditControllerModel() {
    return this.editControllerModel;
  }

  /**
   * The forwarder moves from the old model to the new one, so only the current model's undoables
   * are re-fired; with a null model, every touch callback claims nothing.
   */
  public void setEditControllerModel(EditControllerModel controllerModel) {
    if (this.editControllerModel != null) {
      this.editControllerModel.removeUndoableListener(undoForwarder);
    }
    this.editControllerModel = controllerModel;
    if (this.editControllerModel != null) {
      this.editControllerModel.addUndoableListener(undoForwarder);
    }
  }

  // edit mode selection

  int chooseEditMode(List<Point> viewLocations, List<Point> originalViewLocations, int how) {
    // Vertex snapping is tried first, so a touch near both a vertex and an edge gives WHAT_VERTEX;
    // the edge snap set is built only when no vertex is hit.
    SnapSet vertexState = editControllerModel.createSnapSet(getGXYView(), getSnappables(), viewLocations, originalViewLocations, how, EditControllerModel.WHAT_VERTEX);
    boolean snapsToVertex = HitTester.snapsToVertex(getGXYView(), vertexState, viewLocations, editControllerModel.getSensitivity());
    if (snapsToVertex) {
      return EditControllerModel.WHAT_VERTEX;
    }
    SnapSet edgeState = editControllerModel.createSnapSet(getGXYView(), getSnappables(), viewLocations, originalViewLocations, how, EditControllerModel.WHAT_EDGE);
    if (HitTester.snapsToEdge(getGXYView(), edgeState, viewLocations, editControllerModel.getSensitivity())) {
      if (how == EditControllerModel.HOW_NONE) {
        // no dedicated mode for this case
      }
      return EditControllerModel.WHAT_EDGE;
    }
    return EditControllerModel.WHAT_NONE;
  }

  /**
   * Mode choice is delegated to the owner; this controller keeps only the result.
   */
  private int editWhatMode(List<Point> viewLocations, List<Point> originalViewLocations, int how) {
    return owner.editWhatMode(viewLocations, originalViewLocations, how);
  }

  int defaultEditMode(List<Point> viewLocations, List<Point> originalViewLocations) {
    return EditControllerModel.HOW_DEFAULT;
  }

  private int editHowMode(List<Point> viewLocations, List<Point> originalViewLocations) {
    return owner.editHowMode(viewLocations, originalViewLocations);
  }

  // fencing of actions by the owner (no need to forward behaviour here)

  @Override
  public void startInteraction(ILcdGXYView gxyView) {
    // While the base class runs, getNextGXYController returns null, so nothing is passed on to the
    // next controller.
    forwardingEnabled = false;
    super.startInteraction(gxyView);
    forwardingEnabled = true;
  }

  /**
   * Empty, so the base start does nothing here; superStartInteractionImpl runs the base version
   * when it is called explicitly.
   */
  @Override
  protected void startInteractionImpl(ILcdGXYView gxyView) {
  }

  void superStartInteractionImpl(ILcdGXYView gxyView) {
    super.startInteractionImpl(gxyView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView gxyView) {
    forwardingEnabled = false;
    super.terminateInteraction(gxyView);
    forwardingEnabled = true;
  }

  @Override
  protected void terminateInteractionImpl(ILcdGXYView gxyView) {
  }

  /**
   * Runs the base termination that the empty override skips.
   */
  void superTerminateInteractionImpl(ILcdGXYView gxyView) {
    super.terminateInteractionImpl(gxyView);
  }

  @Override
  public void paint(Graphics graphics) {
    forwardingEnabled = false;
    super.paint(graphics);
    forwardingEnabled = true;
  }

  @Override
  protected void paintImpl(Graphics graphics) {
  }

  // paints the feedback of the current edit, if any

  void paintWithEditFeedback(Graphics graphics) {
    // The base class paints first, so the edit feedback is drawn on top.
    super.paintImpl(graphics);
    if (editWhatMode != EditControllerModel.WHAT_NONE) {
      editControllerModel.paintEdit(graphics, getGXYView(), getSnappables(), touchPointLocations(), viewLocationsFor(touchPointIds), editHowMode, editWhatMode, editState);
    }
  }

  void setViewFromOwner(ILcdGXYView gxyView) {
    setGXYView(gxyView);
  }

  @Override
  public GXYController getNextGXYController() {
    return forwardingEnabled ? super.getNextGXYController() : null;    //no forwarding
  }

  @Override
  Point getViewLocationForDown(Long touchId, TLcdTouchEvent event) {
    // The touch that goes down in this very event uses the base lookup. For other touches, the
    // owner's select controller is asked first, and the base lookup is the fallback when it finds
    // nothing.
    if (event.getModifiedTouchPoint().getId() == touchId && event.getModifiedTouchPoint().getPhase() == TouchPhase.DOWN) {
      return super.getViewLocationForDown(touchId, event);
    } else {
      Point down = owner.getSelectController().findTouchPoint(touchId, event);
      if (down == null) {
        return super.getViewLocationForDown(touchId, event);
      }
      return down;
    }
  }

  public boolean isInstantEditing() {
    return instantEditing;
  }

  public void setInstantEditing(boolean instantEditing) {
    this.instantEditing = instantEditing;
  }
}
