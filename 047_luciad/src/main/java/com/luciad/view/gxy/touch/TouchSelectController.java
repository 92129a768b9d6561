/*
 * Turns touches on a GXY view into selections, with a touch-and-hold gesture and an optional
 * rubber-band rectangle. An accepted touch has its world location stored and starts a one-shot
 * Swing timer. Moving or lifting before the delay cancels the timer; if the timer expires,
 * TouchAndHoldListener selects and fires touchAndHoldAction. performSelection builds a 1x1 point
 * rectangle or a drag rectangle from the original and current locations, asks the select
 * controller model for candidates and applies them. The base start, terminate and paint hooks are
 * left empty here, so the package calls startInteractionFromBase, terminateInteractionFromBase and
 * paintSelection instead.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.Action;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.ViewActionEvent;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchPointState;
import com.luciad.internal.util.PaintUtil;
import com.luciad.internal.view.gxy.interaction.BasicSnapSet;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.Association;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.GXYViewTransformation;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.SnapSetImpl;
import com.luciad.view.gxy.interaction.EditControllerModel;
import com.luciad.view.gxy.interaction.SelectControllerModel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Timer;

class TouchSelectController extends TouchInteractionController {
    /**
     * Supplies the edit controller, the edit and select modes and the snappables. A touch claimed
     * by its edit controller is not handled for selection in touchPointAvailable.
     */
    private TouchEditSelectController touchModel;
    private SelectControllerModel selectControllerModel;
    /**
     * When true, moves draw a rubber-band rectangle, and a lift can select with that rectangle
     * instead of a point.
     */
    private boolean dragRectangle;
    /**
     * Package-private so TouchAndHoldListener can fire it on timer expiry, but only if it is
     * enabled and the view is a Component.
     */
    Action touchAndHoldAction;
    /**
     * Fired when the finger whose hold expired is lifted; see handleAWTEvent.
     */
    private Action postTouchAndHoldAction;
    private ILcdIcon touchAndHoldIcon;
    /**
     * Id of the touch whose hold timer expired. It is null while a timer is still pending and
     * after stopTouchAndHold, which lets touchPointWithdrawn tell "never held" from "held".
     */
    Long touchAndHoldId;
    /**
     * Milliseconds, as javax.swing.Timer expects; 1000 is one second.
     */
    private int touchAndHoldDelay = 1000;
    /**
     * One-shot timer, set to null both after it fires and by stopTouchAndHold, so "non-null and
     * running" means a hold is pending.
     */
    Timer touchAndHoldTimer;
    /**
     * True from hold expiry until the next move, lift or stop. While it is true, paintSelection
     * draws the hold icon instead of the rectangle.
     */
    boolean touchAndHoldFired = false;
    /**
     * World-coordinate positions of accepted touches, keyed by touch id. Readers reproject them
     * with the view transform current at the time of reading.
     */
    private Map<Long, ILcdPoint> touchLocations = new HashMap<>();
    private boolean haloEnabled = true;
    private int rectangleLineWidth = 2;
    /**
     * Float components in the 0..1 range.
     */
    private Color rectangleColor = new Color(0.6f, 0.6f, 0.85f);
    private Color haloColor = new Color(1f, 0.9f, 1f);
    private int haloThickness = 1;
    private static final int pointInputMode = SelectControllerModel.INPUT_MODE_POINT;
    private static final int rectangleInputMode = SelectControllerModel.INPUT_MODE_RECTANGLE;
    /**
     * Set once a move happens in drag mode. A lift selects by rectangle only when both this and
     * dragRectangle are true. Cleared on every lift.
     */
    private boolean dragRectangleActive = false;

    /**
     * setSelectControllerModel throws on a null model, so construction fails for it. The touch
     * model is not checked, but most methods dereference it.
     */
    public TouchSelectController(SelectControllerModel aModel, TouchEditSelectController aTouchModel) {
        touchModel = aTouchModel;
        setSelectControllerModel(aModel);
        setName("Touch Select Controller");
        setTouchAndHoldIcon(new TLcdImageIcon("images/gui/touchicons/pressandhold_80.png"));
    }

    public boolean isHaloEnabled() {
        return haloEnabled;
    }

    public void setHaloEnabled(boolean aValue) {
        haloEnabled = aValue;
    }

    public int getRectangleLineWidth() {
        return rectangleLineWidth;
    }

    public void setRectangleLineWidth(int aValue) {
        rectangleLineWidth = aValue;
    }

    public Color getRectangleColor() {
        return rectangleColor;
    }

    public void setRectangleColor(Color aValue) {
        rectangleColor = aValue;
    }

    public Color getHaloColor() {
        return haloColor;
    }

    public void setHaloColor(Color aValue) {
        haloColor = aValue;
    }

    public int getHaloThickness() {
        return haloThickness;
    }

    public void setHaloThickness(int aValue) {
        haloThickness = aValue;
    }

    @Override
    public void handleAWTEvent(AWTEvent aAWTEvent) {
        TLcdTouchEvent touchEvent = null;
        boolean handleDetached = false;
        if (aAWTEvent instanceof TLcdTouchEvent) {
            touchEvent = (TLcdTouchEvent) aAWTEvent;
            // if up, but of an other finger
            if (touchEvent.getModifiedTouchPoint().getState() == TouchPointState.UP) {
                if (!getTouchPointIDs().contains(touchEvent.getModifiedTouchPoint().getId())) {
                    handleDetached = true;
                }
            }
        }
        super.handleAWTEvent(aAWTEvent);
        if (touchEvent != null) {
            if (touchEvent.getModifiedTouchPoint().getState() == TouchPointState.UP) {
                if (handleDetached) {
                    // For an untracked finger, only the drag flag and its stored location are
                    // dropped; no selection is made.
                    dragRectangleActive = false;
                    touchLocations.remove(touchEvent.getModifiedTouchPoint().getId());
                }
                // The post-hold action fires only for the lift of the very finger whose hold
                // expired. touchAndHoldId stays set until stopTouchAndHold or a new timer clears
                // it.
                if (touchAndHoldId != null && postTouchAndHoldAction != null
                        && postTouchAndHoldAction.isEnabled() && getGXYView() instanceof Component) {
                    if (touchAndHoldId.longValue() == touchEvent.getModifiedTouchPoint().getId()) {
                        dragRectangleActive = false;
                        postTouchAndHoldAction.actionPerformed(new ViewActionEvent(this,  (Component) getGXYView(), ActionEvent.ACTION_PERFORMED, "postTouchAndHoldAction", touchEvent.getModifiedTouchPoint().getLocation()));
                    }
                }
            }
        }
    }

    @Override
    protected void startInteractionImpl(ILcdGXYView aGXYView) {
        // do not call super.startInteractionImpl
    }

    void startInteractionFromBase(ILcdGXYView aGXYView) {
        super.startInteractionImpl(aGXYView);
    }

    @Override
    protected void terminateInteractionImpl(ILcdGXYView aGXYView) {
        // do not call super.terminateInteractionImpl
    }

    /**
     * Runs the base termination, then cancels any pending hold and clears a shown icon.
     */
    void terminateInteractionFromBase(ILcdGXYView aGXYView) {
        super.terminateInteractionImpl(aGXYView);
        stopTouchAndHold();
    }

    @Override
    protected void paintImpl(Graphics aGraphics) {
        // painting is done through paintSelection
    }

    /**
     * Base painting comes first. Then either the hold icon is drawn at the single current touch,
     * or, in drag mode with one original touch, the rubber band is drawn. The icon takes
     * precedence.
     */
    void paintSelection(Graphics aGraphics) {
        super.paintImpl(aGraphics);

        if (touchAndHoldFired && touchAndHoldIcon != null && getCurrentLocations().size() == 1) {
            Point startLocation = getCurrentLocations().get(0);
            int cX = 0;
            int cY = 0;
            // For an anchored icon, the offset moves the anchor point onto the touch. Example: an
            // 80x80 icon anchored at (40,80) gives cX=0 and cY=-40, so it is drawn at touchY-80
            // and its bottom-centre sits on the finger. An icon without an anchor is centred.
            if (touchAndHoldIcon instanceof ILcdAnchoredIcon) {
                Point point2D = new Point();
                ((ILcdAnchoredIcon) touchAndHoldIcon).anchorPointSFCT(point2D);
                cX = touchAndHoldIcon.getIconWidth() / 2 - point2D.x;
                cY = touchAndHoldIcon.getIconHeight() / 2 - point2D.y;
            }
            int iconOnViewX = startLocation.x - touchAndHoldIcon.getIconWidth() / 2 + cX;
            int iconOnViewY = startLocation.y - touchAndHoldIcon.getIconHeight() / 2 + cY;
            ILcdGXYView gxyView = getGXYView();
            touchAndHoldIcon.paintIcon(gxyView instanceof Component ? (Component) gxyView : null, aGraphics, iconOnViewX, iconOnViewY);
        } else if (isDragRectangle() && getOriginalLocations().size() == 1) {
            // The rectangle spans from the first finger's start to its current position,
            // normalised so drags in any direction work.
            Rectangle re = toRectangle(getOriginalLocations().get(0), getCurrentLocations().get(0));
            if (haloEnabled) {
                PaintUtil.drawHaloRectangle(aGraphics,
                                   rectangleLineWidth, rectangleColor, haloThickness, haloColor,
                                   re.x, re.y, re.width, re.height);
            } else {
                PaintUtil.drawRectangle(aGraphics,
                                   rectangleLineWidth, rectangleColor,
                                   re.x, re.y, re.width, re.height);
            }
        }
    }

    @Override
    protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> outstandingPoints, TLcdTouchPoint movedPoint) {
        if (isTouchAndHoldPending()) {
            stopTouchAndHold();
        } else {
            touchAndHoldFired = false;
            getGXYView().repaint();
        }
        if (isDragRectangle()) {
            getGXYView().repaint(); // update selection rectangle
            return handleMoveWithDrag(outstandingPoints, movedPoint);
        } else {
            return handleMoveWithoutDrag(outstandingPoints, movedPoint);
        }
    }

    private List<TLcdTouchPoint> handleMoveWithoutDrag(List<TLcdTouchPoint> outstandingPoints, TLcdTouchPoint movedPoint) {
        // Selection happens only when no edit candidate lies under the tracked touches. It keeps
        // objects from editable layers and skips an empty result. The method always returns an
        // empty list.
        if (getEditCandidates().size() == 0) {
            performSelection(true, true, false, false);
        }
        return new ArrayList<>();
    }

    private List<TLcdTouchPoint> handleMoveWithDrag(List<TLcdTouchPoint> outstandingPoints, TLcdTouchPoint movedPoint) {
        // Marks the drag as active so the later lift can select with the rectangle.
        dragRectangleActive = true;
        List<TLcdTouchPoint> remainingPoints = outstandingPoints;
        if (getEditCandidates().size() == 0) {
            performSelection(true, true, false, false);
        }
        // Queries again after the selection, since selecting may have produced edit candidates.
        // Outstanding points are handed back only when there are still none.
        if (getEditCandidates().size() == 0) {
            return remainingPoints;
        } else {
            return new ArrayList<TLcdTouchPoint>();
        }
    }

    /**
     * Projects the stored world locations to view pixels using the current transform. It asks the
     * touch model for the edit how and what modes, then asks the edit model for candidates. If
     * there is no edit model, it returns an empty SnapSetImpl.
     */
    private SnapSet getEditCandidates() {
        Collection<ILcdPoint> values = touchLocations.values();
        List<ILcdPoint> worldLocations = new ArrayList<>();
        worldLocations.addAll(values);
        List<Point> viewLocations = new ArrayList<>(worldLocations.size());
        GXYViewTransformation transform = getGXYView().getViewTransform();
        for (ILcdPoint point2D : worldLocations) {
            Point pt = new Point();
            transform.projectPoint(point2D, pt);
            viewLocations.add(pt);
        }
        List<Point> viewLocator = getCurrentLocations();
        int editHowMode = touchModel.editHowMode(
                viewLocations, viewLocator);
        EditControllerModel editModel = touchModel.getEditControllerModel();
        if (editModel != null) {
            int editWhatMode = touchModel.editWhatMode(
                    viewLocations, viewLocator,
                    editHowMode);
            return editModel.editCandidates(getGXYView(), touchModel.getSnappables(),
                                                    viewLocations, viewLocator,
                                                    editHowMode, editWhatMode);
        } else {
            return new SnapSetImpl();
        }
    }

    @Override
    protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> outstandingPoints, TLcdTouchPoint withdrawnPoint) {
        if (isTouchAndHoldPending()) {
            stopTouchAndHold();
            boolean rectangle = dragRectangleActive && isDragRectangle();
            performSelection(false, false, rectangle, false);
        } else if (touchAndHoldId == null) {
            boolean rectangle = dragRectangleActive && isDragRectangle();
            performSelection(false, false, rectangle, false);
        } else {
            touchAndHoldFired = false;
            getGXYView().repaint();
        }
        List<TLcdTouchPoint> remainingPoints = new ArrayList<>();
        // In drag mode the lifted point is handed back to the base controller.
        if (isDragRectangle()) {
            remainingPoints.add(withdrawnPoint);
        }
        touchLocations.remove(withdrawnPoint.getID());
        dragRectangleActive = false;
        return remainingPoints;
    }

    /**
     * Converts a view pixel to a new world point using the current view transform.
     */
    private ILcdPoint pointToShape(Point point) {
        MutablePoint2D worldPoint = new MutablePoint2D();
        getGXYView().getViewTransform().unprojectPoint(point, worldPoint);
        return worldPoint;
    }

    private Point shapeToPoint(ILcdPoint point2D) {
        Point viewPoint = new Point();
        getGXYView().getViewTransform().projectPoint(point2D, viewPoint);
        return viewPoint;
    }

    @Override
    protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> outstandingPoints, TLcdTouchPoint availablePoint) {
        List<TLcdTouchPoint> selectableTouches = filterByTouchIds(outstandingPoints);
        if (selectableTouches.isEmpty()) {
            selectableTouches.add(availablePoint);
        }

        List<TLcdTouchPoint> editSelectableTouches = touchModel.getEditController().filterByTouchIds(outstandingPoints);

        // If the edit controller owns any outstanding point, this controller takes nothing.
        if (!editSelectableTouches.isEmpty()) { //edit controller takes precedence
            return new ArrayList<>();
        } else if (selectableTouches.contains(availablePoint)) {
            // The new touch is one this controller handles: its hold timer starts and its world
            // position is stored.
            startTouchAndHoldTimer(availablePoint.getID());
            touchLocations.put(availablePoint.getID(), pointToShape(availablePoint.getLocation()));
        } else {
            if (selectableTouches.size() > 0) {
                // A second finger arrived while the first was held. In point mode, a pending hold
                // turns into an immediate point selection, and an empty list is returned.
                if (isTouchAndHoldPending()) {
                    stopTouchAndHold();
                    if (!isDragRectangle()) {
                        performSelection(true, false, false, false);
                        selectableTouches.clear(); // do not allow continuing in rubber band mode
                    }
                } else {
                    touchAndHoldFired = false;
                    getGXYView().repaint();
                }
            }
        }
        return selectableTouches;
    }

    private boolean isTouchAndHoldPending() {
        // A timer that has fired is both stopped and set to null, so this is true only before
        // expiry.
        return touchAndHoldTimer != null && touchAndHoldTimer.isRunning();
    }

    private void startTouchAndHoldTimer(long touchId) {
        touchAndHoldTimer = new Timer(touchAndHoldDelay, new TouchAndHoldListener(this, touchId));
        touchAndHoldTimer.setRepeats(false);
        // Clears the id of any earlier hold, so the post-hold action cannot fire for it.
        touchAndHoldId = null;
        touchAndHoldTimer.start();
    }

    /**
     * Safe to call repeatedly; it repaints only when the icon was showing.
     */
    private void stopTouchAndHold() {
        if (touchAndHoldTimer != null) {
            touchAndHoldTimer.stop();
        }
        touchAndHoldTimer = null;
        touchAndHoldId = null;
        if (touchAndHoldFired) {
            touchAndHoldFired = false;
            getGXYView().repaint();
        }
    }

    /**
     * Flags: skip applying when there are no candidates; keep only objects from editable layers;
     * use the drag rectangle instead of a point; return early if any candidate is already
     * selected. It needs at least one original and one current location. Example: an original
     * point at (100,50) gives Rectangle(100,50,1,1) in point mode.
     */
    final void performSelection(boolean aSkipIfEmpty, boolean aEditableOnly, boolean aDragRectangle, boolean aSkipIfSelected) {
        Rectangle aViewRectangle;
        int aInputMode;
        if (aDragRectangle) {
            aViewRectangle = toRectangle(getOriginalLocations().get(0),
                                                      getCurrentLocations().get(0));
            aInputMode = rectangleInputMode;
        } else {
            aViewRectangle = new Rectangle(getOriginalLocations().get(0),
                                                        new Dimension(1, 1));
            aInputMode = pointInputMode;
        }

        int aByWhatMode = selectByWhatMode(aViewRectangle, aInputMode);
        int aHowMode = selectHowMode(aViewRectangle, aInputMode, aByWhatMode);
        SnapSet aSnapSet = selectControllerModel.selectionCandidates(getGXYView(), aViewRectangle, aInputMode, null,
                                                                                aByWhatMode, aHowMode);
        if ((aEditableOnly) || (aSkipIfSelected)) {
            // Each association pairs a layer with a Vector of its candidate objects; the casts
            // below depend on that.
            Association[] layerArray = aSnapSet.asAssocs();
            if (aEditableOnly) {
                aSnapSet = new BasicSnapSet();
            }
            for (Association aLayerArray : layerArray) {
                ILcdGXYLayer aLayer = (ILcdGXYLayer) aLayerArray.getKey();
                if ((aEditableOnly) && (aLayer.isEditable())) {
                    Enumeration<?> objectEnumeration = ((Vector<?>) aLayerArray.getValue()).elements();
                    while (objectEnumeration.hasMoreElements()) {
                        aSnapSet.addElement(objectEnumeration.nextElement(), aLayer);
                    }
                }
                // This check covers every layer, editable or not. Returning here also skips
                // applySelection and the repaint.
                if (aSkipIfSelected) {
                    Enumeration<?> objectEnumeration = ((Vector<?>) aLayerArray.getValue()).elements();
                    while (objectEnumeration.hasMoreElements()) {
                        if (aLayer.isSelected(objectEnumeration.nextElement())) {
                            return;
                        }
                    }
                }
            }
        }
        // Without aSkipIfEmpty, an empty candidate set is still passed to applySelection.
        if (!(aSkipIfEmpty && aSnapSet.size() == 0)) {
            selectControllerModel.applySelection(getGXYView(), aViewRectangle, aInputMode,
                                                          getCurrentLocations().get(0).x,
                                                          getCurrentLocations().get(0).y,
                                                          aByWhatMode, aHowMode, aSnapSet);
        }
        getGXYView().repaint(); // clear manually drawn selection rectangle
    }

    public SelectControllerModel getSelectControllerModel() {
        return selectControllerModel;
    }

    public void setSelectControllerModel(SelectControllerModel aNewValue) {
        // Rejects null at once, so performSelection can use the model without checking it.
        if (aNewValue == null) {
            throw new NullPointerException("aSelectControllerModel must not be null");
        }
        selectControllerModel = aNewValue;
    }

    public boolean isDragRectangle() {
        return dragRectangle;
    }

    public void setDragRectangle(boolean aDragRectangle) {
        dragRectangle = aDragRectangle;
    }

    /**
     * Example: (10,40) and (30,20) give x=10, y=20, width=20, height=20.
     */
    private Rectangle toRectangle(Point p1, Point p2) {
        int x = Math.min(p1.x, p2.x);
        int y = Math.min(p1.y, p2.y);
        int w = Math.abs(p1.x - p2.x);
        int h = Math.abs(p1.y - p2.y);
        return new Rectangle(x, y, w, h);
    }

    /**
     * Ignores its arguments and returns the bitwise OR of four body and label flags, for click and
     * drag-contains.
     */
    int defaultSelectByWhatMode(Rectangle aViewRectangle, int aInputEventType) {
        return SelectControllerModel.SELECT_BY_WHAT_BODIES_ON_CLICK |
                            SelectControllerModel.SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS |
                            SelectControllerModel.SELECT_BY_WHAT_LABELS_ON_CLICK |
                            SelectControllerModel.SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS;
    }

    /**
     * The actual mode comes from the touch model, not from defaultSelectByWhatMode.
     */
    private int selectByWhatMode(Rectangle aViewRectangle, int aInputEventType) {
        return touchModel.selectByWhatMode(aViewRectangle, aInputEventType);
    }

    int defaultSelectHowMode(Rectangle aViewRectangle, int aInputEventType, int aByWhatMode) {
        return SelectControllerModel.SELECT_HOW_FIRST_TOUCHED;
    }

    /**
     * The actual mode comes from the touch model, not from defaultSelectHowMode.
     */
    private int selectHowMode(Rectangle aViewRectangle, int aInputEventType, int aByWhatMode) {
        return touchModel.selectHowMode(aViewRectangle, aInputEventType, aByWhatMode);
    }

    void attachToView(ILcdGXYView aGXYView) {
        setGXYView(aGXYView);
    }

    GXYViewTransformation getWorldTransformation() {
        return retrieveGXYViewXYWorldTransformation();
    }

    public Action getTouchAndHoldAction() {
        return touchAndHoldAction;
    }

    public void setTouchAndHoldAction(Action aTouchAndHoldAction) {
        touchAndHoldAction = aTouchAndHoldAction;
    }

    public ILcdIcon getTouchAndHoldIcon() {
        return touchAndHoldIcon;
    }

    public void setTouchAndHoldIcon(ILcdIcon aTouchAndHoldIcon) {
        touchAndHoldIcon = aTouchAndHoldIcon;
    }

    public Action getPostTouchAndHoldAction() {
        return postTouchAndHoldAction;
    }

    public void setPostTouchAndHoldAction(Action aPostTouchAndHoldAction) {
        postTouchAndHoldAction = aPostTouchAndHoldAction;
    }

    public int getTouchAndHoldDelay() {
        return touchAndHoldDelay;
    }

    /**
     * Applies only to timers started after the change; a running timer keeps its delay.
     */
    public void setTouchAndHoldDelay(int aValue) {
        touchAndHoldDelay = aValue;
    }

    /**
     * Reprojects the stored world position with the current view transform, so the result follows
     * pans and zooms. Returns null for ids that were never recorded or have been removed.
     */
    Point getTouchLocation(Long aId, TLcdTouchEvent aTouchEvent) {
        if (touchLocations.containsKey(aId)) {
            return shapeToPoint(touchLocations.get(aId));
        }
        return null;
    }

}
