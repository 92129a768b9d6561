/*
 * Turns touch input on a GXY view into selections made through a select controller model: single
 * taps, rectangle drags, and press-and-hold gestures. The select/edit controller supplies the
 * select and edit modes, the edit controller model and the edit delegate. A touch-down records the
 * touch's world position and starts a one-shot Swing timer. A move cancels that timer and may
 * select editable objects so editing can follow. A release applies a point or rectangle selection,
 * unless the hold already fired. When the timer fires, it selects, runs the hold action and shows
 * an icon; releasing that same point later runs the post-hold action from handleAWTEvent. The
 * lifecycle and paint overrides are empty; startInteractionInternal, terminateInteractionInternal
 * and paintOverlay reach the superclass instead.
 */
package com.luciad.view.gxy.controller.touch;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdActionAtLocationEvent;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.util.RectanglePainter;
import com.luciad.internal.view.gxy.controller.LayerSubsetList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdAssoc;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.TLcdGXYMultiPointEditControllerModel;
import com.luciad.view.gxy.controller.TLcdGXYSelectControllerModel2;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Touch controller that selects objects using a TLcdGXYSelectControllerModel2. It supports selection
 * by a single touch or by dragging a rectangle, and touch and hold gestures.
 */
class TouchSelectController extends ALcdGXYTouchChainableController {

  /**
   * These modes are passed to the model together with the selection rectangle. Point mode always
   * uses a 1x1 rectangle at the touch-down location, while rectangle mode spans from the original
   * location to the current location.
   */
  private static final int pointInputMode = TLcdGXYSelectControllerModel2.INPUT_MODE_POINT;
  private static final int rectangleInputMode = TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE;

  private TLcdGXYTouchSelectEditController selectEditController;
  private TLcdGXYSelectControllerModel2 selectControllerModel;
  /**
   * When true, a move draws a rectangle and a release in drag state selects by rectangle.
   * touchPointWithdrawn also returns the released point in this mode.
   */
  private boolean dragRectangle;

  private ILcdAction touchAndHoldAction;
  private ILcdAction postTouchAndHoldAction;
  private ILcdIcon touchAndHoldIcon;
  /**
   * Set only by TouchAndHoldListener when the hold delay has elapsed. It is cleared by
   * startTouchAndHold and stopTouchAndHold. While it is non-null, touchPointWithdrawn skips its
   * own selection, because the listener already applied one.
   */
  private Long touchAndHoldPointId;
  /**
   * Read only when a new timer is created, so a change takes effect at the next touch-down.
   */
  private int touchAndHoldDelay = 1000;
  /**
   * Null before any gesture, after stopTouchAndHold, and after the listener fires.
   * isTouchAndHoldRunning therefore means the hold is still pending.
   */
  private Timer touchAndHoldTimer;
  /**
   * True from the moment the hold fires until the next move, release or stop. paintOverlay draws
   * the hold icon only while this is true.
   */
  private boolean touchAndHoldActive = false;
  /**
   * Touch-down positions keyed by touch point id, kept in world coordinates. They stay on the same
   * map spot if the view transformation changes, and editingCandidates and viewPointOf convert
   * them back to view coordinates.
   */
  private Map<Long, ILcdPoint> trackedWorldPoints = new HashMap<Long, ILcdPoint>();
  private boolean haloEnabled = true;
  private int rectangleLineWidth = 2;
  private Color rectangleColor = new Color(0.6f, 0.6f, 0.85f);
  private Color haloColor = new Color(1.0f, 0.9f, 1.0f);
  private int haloThickness = 1;
  /**
   * Set by the first move in drag mode. On release it chooses rectangle selection over point
   * selection, and it is reset on every release.
   */
  private boolean dragInProgress = false;

  /**
   * Creates an instance of this controller with the given model for selection and the given select/edit controller.
   * @param aSelectControllerModel2 The TLcdGXYSelectControllerModel2 used when selecting objects.
   * @param aSelectEditController The select/edit controller that provides the select and edit modes.
   */
  public TouchSelectController(TLcdGXYSelectControllerModel2 aSelectControllerModel2,
                               TLcdGXYTouchSelectEditController aSelectEditController) {
    // Assigned before anything else, because the selection helpers delegate their mode choices to
    // this controller.
    selectEditController = aSelectEditController;
    // Throws NullPointerException for a null model, so construction fails rather than failing
    // later during selection.
    setSelectControllerModel(aSelectControllerModel2);
    setName("Touch Select Controller");
    setTouchAndHoldIcon(new TLcdImageIcon("images/gui/touchicons/pressandhold_80.png"));
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
  }

  public int getRectangleLineWidth() {
    return rectangleLineWidth;
  }

  public void setRectangleLineWidth(int aRectangleLineWidth) {
    rectangleLineWidth = aRectangleLineWidth;
  }

  public Color getRectangleColor() {
    return rectangleColor;
  }

  public void setRectangleColor(Color aRectangleColor) {
    rectangleColor = aRectangleColor;
  }

  public Color getHaloColor() {
    return haloColor;
  }

  public void setHaloColor(Color aHaloColor) {
    haloColor = aHaloColor;
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public void setHaloThickness(int aHaloThickness) {
    haloThickness = aHaloThickness;
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // shouldResetMoveFlag must be computed before super handles the event, because super may
    // change the set returned by getTouchPointIDs.
    TLcdTouchEvent touchEvent = null;
    boolean shouldResetMoveFlag = false;
    if (aEvent instanceof TLcdTouchEvent) {
      touchEvent = (TLcdTouchEvent) aEvent;
      // This marks the release of a point this controller does not track. Its cleanup happens
      // here, since touchPointWithdrawn handles tracked releases itself.
      if (touchEvent.getModifiedTouchPoint().getState() == TLcdTouchPoint.State.UP
          && !getTouchPointIDs().contains(touchEvent.getModifiedTouchPoint().getID())) {
        shouldResetMoveFlag = true;
      }
    }
    super.handleAWTEvent(aEvent);
    if (touchEvent != null && touchEvent.getModifiedTouchPoint().getState() == TLcdTouchPoint.State.UP) {
      if (shouldResetMoveFlag) {
        dragInProgress = false;
        trackedWorldPoints.remove(touchEvent.getModifiedTouchPoint().getID());
      }
      // touchAndHoldPointId is non-null only after the hold timer fired, so this runs solely when
      // the finger of a completed hold gesture lifts. The event carries the release location.
      if (touchAndHoldPointId != null &&
          postTouchAndHoldAction != null &&
          postTouchAndHoldAction.isEnabled() &&
          getGXYView() instanceof Component &&
          touchAndHoldPointId.longValue() == touchEvent.getModifiedTouchPoint().getID()) {
        dragInProgress = false; // Releasing the touch and hold point cancels a drag
        postTouchAndHoldAction.actionPerformed(
            new TLcdActionAtLocationEvent(
                this, (Component) getGXYView(), ActionEvent.ACTION_PERFORMED,
                "postTouchAndHoldAction",
                touchEvent.getModifiedTouchPoint().getLocation()));
      }
    }
  }

  /**
   * Empty on purpose; the superclass start logic runs only through startInteractionInternal.
   */
  @Override
  protected void startInteractionImpl(ILcdGXYView aGXYView) {
  }

  void startInteractionInternal(ILcdGXYView aGXYView) {
    super.startInteractionImpl(aGXYView);
  }

  @Override
  protected void terminateInteractionImpl(ILcdGXYView aGXYView) {
  }

  /**
   * Stopping the timer here keeps a pending hold from firing and selecting after interaction ends.
   * It also hides the icon if it was shown.
   */
  void terminateInteractionInternal(ILcdGXYView aGXYView) {
    super.terminateInteractionImpl(aGXYView);
    stopTouchAndHold();
  }

  @Override
  protected void paintImpl(Graphics aGraphics) {
  }

  /**
   * The superclass painting runs first, then either the hold icon or the drag rectangle is drawn
   * over it, never both.
   */
  void paintOverlay(Graphics aGraphics) {
    super.paintImpl(aGraphics);
    // The icon is drawn only while exactly one touch location exists.
    if (touchAndHoldActive && touchAndHoldIcon != null && getCurrentLocations().size() == 1) {
      Point point = getCurrentLocations().get(0);
      int offset_x = 0;
      int offset_y = 0;
      // Shifts the icon so that its anchor, rather than its centre, sits on the touch. For
      // example, an 80x80 icon anchored at (40,70) gives offset_y = 40 - 70 = -30, so y = point.y
      // - 40 - 30 = point.y - 70, placing the anchor on the finger.
      if (touchAndHoldIcon instanceof ILcdAnchoredIcon) {
        Point anchor = new Point();
        final ILcdAnchoredIcon icon = (ILcdAnchoredIcon) touchAndHoldIcon;
        icon.anchorPointSFCT(anchor);
        offset_x = touchAndHoldIcon.getIconWidth() / 2 - anchor.x;
        offset_y = touchAndHoldIcon.getIconHeight() / 2 - anchor.y;
      }
      final int x = point.x - touchAndHoldIcon.getIconWidth() / 2 + offset_x;
      final int y = point.y - touchAndHoldIcon.getIconHeight() / 2 + offset_y;
      ILcdGXYView view = getGXYView();
      touchAndHoldIcon.paintIcon(view instanceof Component ? (Component) view : null, aGraphics, x, y);
    } else if (isDragRectangle() && getOriginalLocations().size() == 1) {
      Rectangle rectangle = rectangleBetween(getOriginalLocations().get(0), getCurrentLocations().get(0));
      if (haloEnabled) {
        RectanglePainter.drawHaloRectangle(aGraphics,
                                           rectangleLineWidth, rectangleColor,
                                           haloThickness, haloColor,
                                           rectangle.x, rectangle.y, rectangle.width, rectangle.height);
      } else {
        RectanglePainter.drawPlainRectangle(aGraphics,
                                            rectangleLineWidth, rectangleColor,
                                            rectangle.x, rectangle.y, rectangle.width, rectangle.height);
      }
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
    // Any movement cancels a pending hold or hides an icon from a hold that already fired, so a
    // hold requires a still finger.
    if (isTouchAndHoldRunning()) {
      stopTouchAndHold();
    } else {
      touchAndHoldActive = false;
      getGXYView().repaint();
    }
    if (isDragRectangle()) {
      getGXYView().repaint();
      return touchMovedDragSelect(aTrackedTouchPoints, aTouchMoved);
    }
    return touchMovedSelect(aTrackedTouchPoints, aTouchMoved);
  }

  /**
   * When nothing editable lies under the moving touch, a selection is tried that is limited to
   * editable layers and applied only if it finds candidates. The method always returns an empty
   * list.
   */
  private List<TLcdTouchPoint> touchMovedSelect(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
    ILcdGXYLayerSubsetList editingCandidates = editingCandidates();
    if (editingCandidates.size() == 0) {
      applyTouchSelection(true, true, false, false);
    }
    return new ArrayList<TLcdTouchPoint>();
  }

  /**
   * The first attempt selects an editable object under the drag when none is editable yet.
   * Candidates are then recomputed, and the tracked points are returned only if there are still
   * none. Otherwise an empty list is returned.
   */
  private List<TLcdTouchPoint> touchMovedDragSelect(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
    dragInProgress = true;
    ILcdGXYLayerSubsetList editingCandidates = editingCandidates();
    if (editingCandidates.size() == 0) {
      applyTouchSelection(true, true, false, false);
    }
    editingCandidates = editingCandidates();
    if (editingCandidates.size() == 0) {
      return aTrackedTouchPoints;
    } else {
      return new ArrayList<TLcdTouchPoint>();
    }
  }

  /**
   * Pairs each stored touch-down point, converted to view coordinates with the current
   * transformation, with the current locations. The pairs go to the select/edit controller for the
   * edit-how and edit-what modes, and then to the edit controller model. Without an edit model the
   * result is an empty list.
   */
  private ILcdGXYLayerSubsetList editingCandidates() {
    Collection<ILcdPoint> trackedPoints = trackedWorldPoints.values();
    List<ILcdPoint> worldLocations = new ArrayList<ILcdPoint>();
    worldLocations.addAll(trackedPoints);

    List<Point> fromPoints = new ArrayList<Point>(worldLocations.size());
    ILcdGXYViewXYWorldTransformation transformation = getGXYView().getGXYViewXYWorldTransformation();
    for (ILcdPoint worldPoint : worldLocations) {
      Point viewPoint = new Point();
      transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      fromPoints.add(viewPoint);
    }
    List<Point> aTo = getCurrentLocations();
    int editHow = selectEditController.editHowMode(fromPoints, aTo);
    TLcdGXYMultiPointEditControllerModel editControllerModel = selectEditController.getEditControllerModel();
    return editControllerModel != null
           ? editControllerModel.editingCandidates(getGXYView(), selectEditController.getSnappables(),
                                                   fromPoints,
                                                   aTo, editHow,
                                                   selectEditController.editWhatMode(fromPoints, aTo, editHow))
           : new TLcdGXYLayerSubsetList();
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp) {
    // A still-pending timer means a short tap or drag. It is cancelled, then a rectangle selection
    // is applied if a drag happened in drag mode, or a point selection otherwise.
    if (isTouchAndHoldRunning()) {
      stopTouchAndHold();
      applyTouchSelection(false, false, dragInProgress && isDragRectangle(), false);
    } else if (touchAndHoldPointId == null) {
      applyTouchSelection(false, false, dragInProgress && isDragRectangle(), false);
    } else {
      touchAndHoldActive = false;
      getGXYView().repaint();
    }
    List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
    // Only in drag mode is the released point returned; otherwise the list stays empty.
    if (isDragRectangle()) {
      result.add(aTouchUp);
    }
    trackedWorldPoints.remove(aTouchUp.getID());
    dragInProgress = false;
    return result;
  }

  /**
   * Uses the view's current transformation, so the stored world point depends on the view state at
   * touch-down.
   */
  private ILcdPoint toWorldPoint(Point aViewPoint) {
    ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
    final ILcdGXYViewXYWorldTransformation transformation = getGXYView().getGXYViewXYWorldTransformation();
    transformation.viewAWTPoint2worldSFCT(aViewPoint, worldPoint);
    return worldPoint;
  }

  private java.awt.Point toViewPoint(ILcdPoint aWorldPoint) {
    java.awt.Point viewPoint = new java.awt.Point();
    final ILcdGXYViewXYWorldTransformation transformation = getGXYView().getGXYViewXYWorldTransformation();
    transformation.worldPoint2viewAWTPointSFCT(aWorldPoint, viewPoint);
    return viewPoint;
  }

  /**
   * Takes the points the superclass filter keeps, or claims the new touch if none are kept.
   */
  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown) {
    List<TLcdTouchPoint> result = filterTrackedPoints(aTouchPoints);
    if (result.isEmpty()) {
      result.add(aTouchDown);
    }

    // If the edit delegate already tracks any of these points, this controller claims none of them
    // and starts no hold.
    if (!selectEditController.getEditDelegate().filterTrackedPoints(aTouchPoints).isEmpty()) {
      // Edit point is already active, do not start select nor touch and hold action
      return new ArrayList<TLcdTouchPoint>();
    }

    // The new touch is claimed, so a hold timer starts for it and its world position is recorded
    // for later edit checks.
    if (result.contains(aTouchDown)) {
      startTouchAndHold(aTouchDown.getID());
      trackedWorldPoints.put(aTouchDown.getID(), toWorldPoint(aTouchDown.getLocation()));
    } else if (result.size() > 0) {
      if (isTouchAndHoldRunning()) {
        stopTouchAndHold();
        if (!isDragRectangle()) {
          applyTouchSelection(true, false, false, false);
          result.clear();
        }
      } else {
        touchAndHoldActive = false;
        getGXYView().repaint();
      }
    }
    return result;
  }

  private boolean isTouchAndHoldRunning() {
    return touchAndHoldTimer != null && touchAndHoldTimer.isRunning();
  }

  /**
   * Each gesture gets a fresh non-repeating timer. Clearing touchAndHoldPointId keeps a previously
   * completed hold from triggering the post-hold action for this new touch.
   */
  private void startTouchAndHold(long aTouchPointID) {
    touchAndHoldTimer = new Timer(touchAndHoldDelay, new TouchAndHoldListener(aTouchPointID));
    touchAndHoldTimer.setRepeats(false);
    touchAndHoldPointId = null;
    touchAndHoldTimer.start();
  }

  /**
   * The view is repainted only when the icon was visible, so stopping a pending timer causes no
   * extra repaint.
   */
  private void stopTouchAndHold() {
    if (touchAndHoldTimer != null) {
      touchAndHoldTimer.stop();
    }
    touchAndHoldTimer = null;
    touchAndHoldPointId = null;
    if (touchAndHoldActive) {
      touchAndHoldActive = false;
      getGXYView().repaint();
    }
  }

  /**
   * aOnlyApplyIfCandidatesFound skips applying when nothing was found. aOnlyApplyForEditableLayers
   * keeps only objects from editable layers. aDragMode selects by rectangle. aNotWhenOverSelection
   * aborts without applying or repainting if any candidate is already selected. The first original
   * location and the first current location are always used, so at least one touch must be
   * tracked.
   */
  private void applyTouchSelection(boolean aOnlyApplyIfCandidatesFound,
                                   boolean aOnlyApplyForEditableLayers,
                                   boolean aDragMode,
                                   boolean aNotWhenOverSelection) {
    Rectangle selectRectangle;
    int mode;
    if (aDragMode) {
      selectRectangle = rectangleBetween(getOriginalLocations().get(0), getCurrentLocations().get(0));
      mode = rectangleInputMode;
    } else {
      selectRectangle = new Rectangle(getOriginalLocations().get(0),
                                      new Dimension(1, 1));
      mode = pointInputMode;
    }

    int selectWhat = selectByWhatMode(selectRectangle, mode);
    int selectHow = selectHowMode(selectRectangle, mode, selectWhat);

    ILcdGXYLayerSubsetList selectionCandidates =
        selectControllerModel.selectionCandidates(getGXYView(), selectRectangle, mode, null,
                                                  selectWhat, selectHow);
    // The original candidates are read into layers before any filtering, so the loop walks the
    // unfiltered list even after selectionCandidates is replaced. The loop also relies on each
    // assoc value being a Vector of objects.
    if (aOnlyApplyForEditableLayers || aNotWhenOverSelection) {
      ILcdAssoc[] layers = selectionCandidates.asAssocs();
      if (aOnlyApplyForEditableLayers) {
        selectionCandidates = new LayerSubsetList();
      }
      for (ILcdAssoc layerAssoc : layers) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layerAssoc.getKey();
        if (aOnlyApplyForEditableLayers) {
          if (layer.isEditable()) {
            Enumeration enumeration = ((Vector) layerAssoc.getValue()).elements();
            while (enumeration.hasMoreElements()) {
              selectionCandidates.addElement(enumeration.nextElement(), layer);
            }
          }
        }
        if (aNotWhenOverSelection) {
          Enumeration enumeration = ((Vector) layerAssoc.getValue()).elements();
          while (enumeration.hasMoreElements()) {
            if (layer.isSelected(enumeration.nextElement())) {
              return;
            }
          }
        }
      }
    }
    // The click coordinates passed to the model are those of the first current location, not of
    // the touch-down.
    if (!aOnlyApplyIfCandidatesFound || selectionCandidates.size() != 0) {
      selectControllerModel.applySelection(
          getGXYView(), selectRectangle, mode,
          getCurrentLocations().get(0).x,
          getCurrentLocations().get(0).y,
          selectWhat, selectHow, selectionCandidates);
    }
    getGXYView().repaint();
  }

  public TLcdGXYSelectControllerModel2 getSelectControllerModel() {
    return selectControllerModel;
  }

  public void setSelectControllerModel(TLcdGXYSelectControllerModel2 aSelectControllerModel) {
    if (aSelectControllerModel == null) {
      throw new NullPointerException("aSelectControllerModel must not be null");
    }
    selectControllerModel = aSelectControllerModel;
  }

  public boolean isDragRectangle() {
    return dragRectangle;
  }

  public void setDragRectangle(boolean aDrag) {
    dragRectangle = aDrag;
  }

  /**
   * Normalises two corners into a rectangle with non-negative size. For example, (50,80) and
   * (20,100) give x=20, y=80, width 30 and height 20.
   */
  private Rectangle rectangleBetween(Point aPoint1, Point aPoint2) {
    final int x = Math.min(aPoint1.x,aPoint2.x);
    final int y = Math.min(aPoint1.y,aPoint2.y);
    final int width = Math.abs(aPoint1.x-aPoint2.x);
    final int height = Math.abs(aPoint1.y-aPoint2.y);

    return new Rectangle(x, y, width, height);
  }

  /**
   * Returns a fixed mask that selects bodies and labels, on a click or when fully contained by a
   * drag.
   */
  int defaultSelectByWhat(Rectangle aSelectionBounds, int aInputMode) {
    return
        TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_CLICK
        | TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS
        | TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_CLICK
        | TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS;
  }

  /**
   * The mode actually used comes from the select/edit controller, not from defaultSelectByWhat.
   */
  private int selectByWhatMode(Rectangle aSelectionBounds, int aInputMode) {
    return selectEditController.selectByWhatMode(aSelectionBounds, aInputMode);
  }

  int defaultSelectHow(Rectangle aSelectionBounds, int aInputMode,
                       int aSelectByWhatMode) {
    // Only the first object touched is selected by default.
    return TLcdGXYSelectControllerModel2.SELECT_HOW_FIRST_TOUCHED;
  }

  private int selectHowMode(Rectangle aSelectionBounds, int aInputMode, int aSelectByWhatMode) {
    return selectEditController.selectHowMode(aSelectionBounds, aInputMode, aSelectByWhatMode);
  }

  void attachView(ILcdGXYView aGXYView) {
    setGXYView(aGXYView);
  }

  ILcdGXYViewXYWorldTransformation getViewTransformation() {
    return retrieveGXYViewXYWorldTransformation();
  }

  /**
   * Returns the action that is executed when the touch and hold timer ends. Note that before the actionPerformed()
   * method is called on this action, a point selection may already have been applied.
   * @return the current action
   */
  public ILcdAction getTouchAndHoldAction() {
    return touchAndHoldAction;
  }

  /**
   * Sets an action that is executed when the touch and hold timer ends. Note that before the actionPerformed()
   * method is called on this action, a point selection may already have been applied.
   * @param aTouchAndHoldAction the action to set
   */
  public void setTouchAndHoldAction(ILcdAction aTouchAndHoldAction) {
    touchAndHoldAction = aTouchAndHoldAction;
  }

  /**
   * Returns the icon that is painted when a touch and hold gesture is active.
   * @return the current icon
   */
  public ILcdIcon getTouchAndHoldIcon() {
    return touchAndHoldIcon;
  }

  /**
   * Sets the icon to paint when a touch and hold gesture is active.
   * @param aTouchAndHoldIcon the icon to set
   */
  public void setTouchAndHoldIcon(ILcdIcon aTouchAndHoldIcon) {
    touchAndHoldIcon = aTouchAndHoldIcon;
  }

  /**
   * Returns the action that is executed when the touch point of a completed touch and hold gesture is released.
   * A TLcdActionAtLocationEvent is passed to the action when performed; its location is the location of the
   * released touch point.
   * @return the current action
   */
  public ILcdAction getPostTouchAndHoldAction() {
    return postTouchAndHoldAction;
  }
  /**
   * Sets the action that is executed when the touch point of a completed touch and hold gesture is released.
   * A TLcdActionAtLocationEvent is passed to the action when performed; its location is the location of the
   * released touch point.
   * @param aAction the action to set
   */
  public void setPostTouchAndHoldAction(ILcdAction aAction) {
    postTouchAndHoldAction = aAction;
  }

  /**
   * Returns the touch and hold delay, in milliseconds. If a touch and hold gesture is not cancelled and lasts this delay
   * then it will execute.
   * @return the current delay.
   */
  public int getTouchAndHoldDelay() {
    return touchAndHoldDelay;
  }

  /**
   * Sets the touch and hold delay, in milliseconds. If a touch and hold gesture is not cancelled and lasts this delay
   * then it will execute.
   * @param aTouchAndHoldDelay the delay to use
   */
  public void setTouchAndHoldDelay(int aTouchAndHoldDelay) {
    touchAndHoldDelay = aTouchAndHoldDelay;
  }

  /**
   * Returns the touch-down position of the given point, mapped through the current view
   * transformation, or null when that id is not tracked.
   */
  java.awt.Point viewPointOf(Long aPointToAdd, TLcdTouchEvent aTouchEvent) {
    if (trackedWorldPoints.containsKey(aPointToAdd)) {
      return toViewPoint(trackedWorldPoints.get(aPointToAdd));
    }
    return null;
  }

  /**
   * Fires once the touch and hold delay has elapsed for the given touch point.
   */
  private class TouchAndHoldListener implements ActionListener {

    private final long touchPointId;

    private TouchAndHoldListener(long aTouchPointID) {
      touchPointId = aTouchPointID;
    }

    @Override
    public void actionPerformed(ActionEvent aActionEvent) {
      // The id is set before anything else, so that the later release of this finger is recognised
      // in handleAWTEvent and in touchPointWithdrawn.
      touchAndHoldPointId = touchPointId;
      // A point selection is made unless the touch lies over an already selected object, in which
      // case the existing selection is kept for the hold action.
      applyTouchSelection(false, false, false, true);
      if (getGXYView() instanceof Component &&
          touchAndHoldAction != null && touchAndHoldAction.isEnabled()) {
        touchAndHoldAction.actionPerformed(
            new TLcdActionAtLocationEvent(
                this, (Component) getGXYView(), ActionEvent.ACTION_PERFORMED,
                "touchAndHoldAction",
                getCurrentLocations().get(0)));
      }
      // Clearing the timer makes isTouchAndHoldRunning false. Setting touchAndHoldActive and
      // repainting then shows the hold icon.
      touchAndHoldTimer = null;
      touchAndHoldActive = true;
      getGXYView().repaint();
    }
  }
}
