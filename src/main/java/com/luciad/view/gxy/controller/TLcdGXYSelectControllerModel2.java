package com.luciad.view.gxy.controller;

import com.luciad.internal.util.TLinAdaptableUtil;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.gxy.controller.GXYLayerUtil;
import com.luciad.internal.view.gxy.controller.LayerSubsetList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * <p>
 * This model determines what mouse gestures result in what kind of selection.
 * It can be used in your own custom controllers.
 * </p>
 *
 * <p>
 * Typically you use this model when the default select behavior does
 * not meet your requirements.
 * </p>
 *
 * <p>
 * If you want to change the default behavior you can extend this class and override one or more
 * of the following methods:
 * <ul>
 * <li> {@link #selectByWhatMode(ILcdGXYView, Rectangle, int, MouseEvent)} </li>
 * <li> {@link #selectHowMode(ILcdGXYView, Rectangle, int, MouseEvent, int) } </li>
 * </ul>
 * </p>
 *
 * <p>
 * Note that in most cases these methods need to able to look at more than
 * just the current <code>MouseEvent</code>. For example, an override can call
 * {@link #selectionCandidates} to inspect the objects that would be selected, and
 * return a composite of select behaviors such as <code>SELECT_HOW_INVERT | SELECT_HOW_CHOOSE</code>.
 * </p>
 */
public class TLcdGXYSelectControllerModel2 {

    // Each mode value is a distinct bit, so that modes can be combined into a mask.
    public static final int SELECT_BY_WHAT_BODIES_ON_CLICK = modeBit(0);
    public static final int SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS = modeBit(1);
    public static final int SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS = modeBit(2);
    public static final int SELECT_BY_WHAT_LABELS_ON_CLICK = modeBit(3);
    public static final int SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS = modeBit(4);
    public static final int SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS = modeBit(5);


    /**
     * These value arrays line up index by index with the name arrays below. The debug string
     * methods rely on that order.
     */
    private static final int[] selectByWhatValues =
            new int[]{SELECT_BY_WHAT_BODIES_ON_CLICK, SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS, SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS,
                      SELECT_BY_WHAT_LABELS_ON_CLICK, SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS, SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS};
    private static String[] selectByWhatNames = {"SELECT_BY_WHAT_BODIES_ON_CLICK",
                                                 "SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS",
                                                 "SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS",
                                                 "SELECT_BY_WHAT_LABELS_ON_CLICK",
                                                 "SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS",
                                                 "SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS"};

    public static final int SELECT_HOW_CHOOSE = modeBit(6);
    public static final int SELECT_HOW_FIRST_TOUCHED = modeBit(7);
    public static final int SELECT_HOW_ADD = modeBit(8);
    public static final int SELECT_HOW_REMOVE = modeBit(9);
    public static final int SELECT_HOW_INVERT = modeBit(10);
    public static final int SELECT_HOW_NO_CHANGE = modeBit(11);

    private static final int[] selectHowValues =
            new int[]{SELECT_HOW_CHOOSE, SELECT_HOW_FIRST_TOUCHED, SELECT_HOW_ADD, SELECT_HOW_REMOVE, SELECT_HOW_INVERT, SELECT_HOW_NO_CHANGE};
    private static final String[] selectHowNames =
            {"SELECT_HOW_CHOOSE", "SELECT_HOW_FIRST_TOUCHED", "SELECT_HOW_ADD", "SELECT_HOW_REMOVE", "SELECT_HOW_INVERT", "SELECT_HOW_NO_CHANGE"};

    /**
     * Indicates that the select by what and select how mode methods have been
     * called because the user made a drag gesture.
     */
    public static final int MOUSE_MODE_DRAG = modeBit(12);
    /**
     * Indicates that the select by what and select how mode methods have been
     * called because the user made a click gesture.
     */
    public static final int MOUSE_MODE_CLICK = modeBit(13);

    /**
     * Same value as {@link #MOUSE_MODE_DRAG}.
     */
    public static final int INPUT_MODE_RECTANGLE = MOUSE_MODE_DRAG;
    /**
     * Same value as {@link #MOUSE_MODE_CLICK}.
     */
    public static final int INPUT_MODE_POINT = MOUSE_MODE_CLICK;
    /**
     * Mouse modes and input modes share the same values, so one value array serves both name
     * arrays.
     */
    private static final int[] inputModeValues = new int[]{INPUT_MODE_RECTANGLE, INPUT_MODE_POINT};
    private static final String[] mouseModeNames = {"MOUSE_MODE_DRAG", "MOUSE_MODE_CLICK"};
    private static final String[] inputModeNames = {"INPUT_MODE_RECTANGLE", "INPUT_MODE_POINT"};

    /**
     * This is the total enlargement in pixels, split evenly between opposite sides.
     */
    private int clickSensitivity = 64;
    /**
     * The sensitivity is passed to each context that the search creates. The value -1 is the
     * default.
     */
    private int sensitivity = -1;
    private TLcdGXYSelectControllerModelSW swSelectionModel;
    private TLcdGXYSelectControllerModel selectionModel;
    private int popupDeltaX = 20;
    private int popupDeltaY = -20;

    /**
     * Bits 0 to 13 are used, so every mode fits in an int and can be combined freely with OR.
     */
    private static int modeBit(int aNumber) {
        return 1 << aNumber;
    }

    /**
     * A single adapter is reused for every chooser. It routes the chooser's formatting to the
     * overridable formatObject.
     */
    private final FormatAdapter formatter = new FormatAdapter();

    /**
     * Returns the sensitivity set on the context used to determine selection candidates.
     * The default is -1.
     * @return the sensitivity used to determine selection candidates.
     */
    public int getSensitivity() {
        return sensitivity;
    }

    /*
     * Changes the sensitivity of the selection model.
     *
     * @param aSensitivity  The sensitivity set on the context used to determine selection candidates.
     */
    public void setSensitivity(int aSensitivity) {
        this.sensitivity = aSensitivity;
    }

    /**
     * Returns the pixel delta in X direction from the origin of the mouse-event
     * to the origin of the displayed selection chooser.
     * @return the pixel delta in X direction from the origin of the mouse-event
     *         to the origin of the displayed selection chooser.
     */
    public int getPopupDeltaX() {
        return popupDeltaX;
    }

    /**
     * Sets the delta in pixels in X direction from the origin of the
     * mouse-event to the origin of the displayed selection chooser.
     * @param aPopupDeltaX the pixel delta in X direction from the origin of the mouse-event
     *                     to the origin of the displayed selection chooser.
     */
    public void setPopupDeltaX(int aPopupDeltaX) {
        this.popupDeltaX = aPopupDeltaX;
    }

    /**
     * Returns the pixel delta in Y direction from the origin of the mouse-event
     * to the origin of the displayed selection chooser.
     * @return the pixel delta in Y direction from the origin of the mouse-event
     *         to the origin of the displayed selection chooser.
     */
    public int getPopupDeltaY() {
        return popupDeltaY;
    }

    /**
     * Sets the delta in pixels in Y direction from the origin of the
     * mouse-event to the origin of the displayed selection chooser.
     * @param aPopupDeltaY the pixel delta in Y direction from the origin of the mouse-event
     *                     to the origin of the displayed selection chooser.
     */
    public void setPopupDeltaY(int aPopupDeltaY) {
        this.popupDeltaY = aPopupDeltaY;
    }

    /**
     * Formats a given object so that it can be used in the selection chooser.
     * Override this method to provide a custom formatting.
     * <p/>
     * By default, this method will return <code>aObject.toString()</code>.
     *
     * @param aObject     the selected object on which the formatting is based.
     * @param aGXYLayer   the layer on which the selected object is defined. May obviously
     *                    not be <code>null</code>.
     *
     * @return The formatted string to be used inside the selection chooser.
     */
    protected String formatObject(Object aObject, ILcdGXYLayer aGXYLayer) {
        // aObject must not be null, because toString is called on it directly.
        return aObject.toString();
    }

    /**
     * Forwards the formatting requests of the selection chooser to
     * {@link TLcdGXYSelectControllerModel2#formatObject}.
     */
    private class FormatAdapter implements TLcdGXYSelectControllerModel.ObjectFormatter {
        @Override
        public String formatObject(Object aObject, ILcdGXYLayer aGXYLayer) {
            return TLcdGXYSelectControllerModel2.this.formatObject(aObject, aGXYLayer);
        }
    }

    /**
     * Returns the total sensitivity when selecting an object by clicking on it.
     * The selection area is enlarged by this number of pixels when looking for objects.
     * @return the total sensitivity for selecting an object by clicking on it.
     */
    public int getClickSensitivity() {
        return clickSensitivity;
    }

    /**
     * Sets the total sensitivity when selecting an object by clicking on it.
     * The selection area is enlarged by this number of pixels when looking for objects.
     *
     * @param aClickSensitivity the total sensitivity for selecting an object by clicking on it.
     */
    public void setClickSensitivity(int aClickSensitivity) {
        this.clickSensitivity = aClickSensitivity;
    }

    /**
     * Returns a mode mask that specify what objects to select, depending on the input
     * parameters.
     * <p>
     * By default, this method returns
     * <code>SELECT_BY_WHAT_BODIES_ON_CLICK | SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS |
     * SELECT_BY_WHAT_LABELS_ON_CLICK | SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS</code>,
     * whatever the mouse mode.
     * In other words, labels and objects are selected by a drag gesture only if they are
     * completely contained in the selection area, and by a click if the mouse cursor
     * touches them.
     * </p>
     * @param aGXYView       the <code>ILcdGXYView</code> in which the selection takes place
     * @param aRectangle     the selected area, in view coordinates; <code>aRectangle.width</code>
     *                       and <code>aRectangle.height</code> are zero in <code>MOUSE_MODE_CLICK</code> mode
     * @param aMouseMode     a value indicating whether the selection occurred after a
     *                       <code>MOUSE_MODE_DRAG</code> or a <code>MOUSE_MODE_CLICK</code>
     * @param aMouseEvent    the <code>MouseEvent</code> that caused the selection
     * @return a mode mask that specify what objects to select
     */
    public int selectByWhatMode(ILcdGXYView aGXYView, Rectangle aRectangle, int aMouseMode, MouseEvent aMouseEvent) {
        // The same mask is returned for clicks and drags. The click bits matter only for point
        // input, and the drag bits only for rectangle input.
        return SELECT_BY_WHAT_BODIES_ON_CLICK | SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS | SELECT_BY_WHAT_LABELS_ON_CLICK
               | SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS;
    }

    /**
     * Returns a mode mask that specifies how selected objects should be handled.
     * By default this is equivalent to checking the input MouseEvent and returning a value that
     * only contains a combination of one or more of these modes:
     * <ul>
     * <li>SELECT_HOW_CHOOSE: this lets the user choose among the matching objects in a popup</li>
     * <li>SELECT_HOW_FIRST_TOUCHED: this selects the first object touched by the selection area and automatically deselects all other objects</li>
     * <li>SELECT_HOW_ADD: this selects the matching objects, leaving the already selected objects as they are</li>
     * <li>SELECT_HOW_REMOVE: this removes the matching objects from the selection list, leaving other selected objects as they are</li>
     * <li>SELECT_HOW_INVERT: this flips the selection state of the matching objects,
     * selecting the deselected ones and deselecting the selected ones</li>
     * <li>SELECT_HOW_NO_CHANGE: this never selects any objects</li>
     * </ul>
     * @param aGXYView           the <code>ILcdGXYView</code> in which the selection takes place
     * @param aRectangle         the rectangle in view coordinates from which objects could be
     *                           selected.
     * @param aInputMode         a value indicating that the selection occurred by rectangle or
     *                           by point.
     * @param aMouseEvent        the mouse event that caused the selection.
     * @param aSelectByWhatMode  a mode combination indicating what gets selected.
     * @return a mode mask that specifies how all objects will be handled.
     */
    public int selectHowMode(ILcdGXYView aGXYView, Rectangle aRectangle, int aInputMode, MouseEvent aMouseEvent, int aSelectByWhatMode) {
        int select_how = SELECT_HOW_NO_CHANGE;
        // Holding control suppresses every selection change, because the result then stays
        // SELECT_HOW_NO_CHANGE.
        if ((eventChecker.isLeftButtonDown(aMouseEvent) || eventChecker.isRightButtonDown(aMouseEvent) || eventChecker.isAltDown(aMouseEvent)) && (!eventChecker.isControlDown(aMouseEvent))) {
            // A right-click or alt-click on an object that is already selected leaves the
            // selection as it is. Otherwise only the first touched object becomes selected.
            select_how = hasSelectedCandidate(aGXYView, aRectangle, aInputMode, aMouseEvent, aSelectByWhatMode) ? SELECT_HOW_NO_CHANGE :
                         SELECT_HOW_FIRST_TOUCHED;
            if (eventChecker.isAltDown(aMouseEvent) && eventChecker.isRightButtonDown(aMouseEvent)) {
                select_how = SELECT_HOW_ADD;
            }
            // Shift takes precedence over the add mode set just above. The choose bit is then
            // combined with whichever of the two is in effect.
            if (eventChecker.isShiftDown(aMouseEvent)) {
                select_how = SELECT_HOW_INVERT;
            }
            if (eventChecker.isAltDown(aMouseEvent) && eventChecker.isRightButtonDown(aMouseEvent)) {
                // Choose is OR-ed in rather than assigned, so the chooser still knows whether to
                // add, invert or select the first touched object.
                select_how = SELECT_HOW_CHOOSE | select_how;
            }
        }
        return select_how;
    }

    private ModifierTracker eventChecker = new ModifierTracker();

    private boolean hasSelectedCandidate(ILcdGXYView aGXYView, Rectangle aRectangle, int aInputMode, MouseEvent aMouseEvent, int aSelectByWhatMode) {
        //the mouse event has the third mouse button and is a mouse-click (point selection)?
        if (((aMouseEvent.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) &&
            (aInputMode == INPUT_MODE_POINT)) {
            //test whether a choose selection would result in selecting an already-selected element.
            //if so, don't change the current selection...
            ILcdGXYLayerSubsetList would_be_selected = selectionCandidates(aGXYView, aRectangle,
                                                                                 aInputMode, aMouseEvent, aSelectByWhatMode,
                                                                                 SELECT_HOW_CHOOSE);
            ILcdAssoc[] assocs = would_be_selected.asAssocs();
            for (int i = 0; i < assocs.length; i++) {
                ILcdAssoc assoc = assocs[ i ];
                ILcdGXYLayer layer = (ILcdGXYLayer) assoc.getKey();
                // The subset list is expected to store each layer's objects as a Vector; any other
                // value type fails this cast.
                Iterator elems = ((Vector) assoc.getValue()).iterator();
                while (elems.hasNext()) {
                    if (layer.isSelected(elems.next())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the selection candidates that fulfill a certain selection mode.
     * @param aGXYView the <code>ILcdGXYView</code> in which the selection takes place
     * @param aRectangle the bounds of the selection area, in view coordinates; <code>aRectangle.width</code>
     *                   and <code>aRectangle.height</code> are zero in <code>MOUSE_MODE_CLICK</code> mode
     * @param aMouseMode a value indicating whether the selection occurred after a
     *                       <code>MOUSE_MODE_DRAG</code> or a <code>MOUSE_MODE_CLICK</code>
     * @param aMouseEvent the mouse event that caused the selection
     * @param aSelectByWhatMode the "by what" selection mode, determining if we consider graphical objects,
     *                          labels, or both
     * @param aSelectHowMode the "how" selection mode, determining if we perform a new selection,
     *                       remove objects, first touched, ...
     * @return the candidates that fulfill the conditions
     */
    public ILcdGXYLayerSubsetList selectionCandidates(ILcdGXYView aGXYView,
                                                      Rectangle aRectangle,
                                                      int aMouseMode,
                                                      MouseEvent aMouseEvent,
                                                      int aSelectByWhatMode,
                                                      int aSelectHowMode) {
        LayerSubsetList subset = new LayerSubsetList();
        //only look for selection candidates if the selection may change
        if ((aSelectHowMode & SELECT_HOW_NO_CHANGE) == 0) {
            Graphics graphics = aGXYView.getGraphics();
            try {
                // The search area grows by clickSensitivity in total, half on each side. With the
                // default of 64 and a click at (100, 100), the search rectangle is (68, 68, 64,
                // 64). Only the body search uses this enlarged area; the exact hit test still uses
                // aRectangle.
                Rectangle enlarged_bounds = new Rectangle(aRectangle.x - clickSensitivity / 2,
                                                          aRectangle.y - clickSensitivity / 2,
                                                          aRectangle.width + clickSensitivity,
                                                          aRectangle.height + clickSensitivity);

                // create the selection function that does the actual computations
                SelectionFunction select_function =
                        new SelectionFunction(subset, graphics, aRectangle, aMouseMode, sensitivity);

                //walk the layers in reverse drawing order
                Enumeration layers = aGXYView.layersBackwards();
                // Label hits are collected before body hits. In single-select mode the loop stops
                // at the first layer that yields a candidate, so a label on top wins over any body
                // underneath.
                while (layers.hasMoreElements() && (subset.size() == 0 || isMultiSelect(aSelectHowMode, aMouseMode))) {
                    ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
                    // The adaptation returns null for layers without editable labels, and those
                    // layers are skipped.
                    ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
                    if (hasLabelSelection(aSelectByWhatMode) && GXYLayerUtil.isSelectable(layer)
                        && GXYLayerUtil.isLabelVisibleAtScale(aGXYView, layer)) {
                        if (labels_layer != null){
                            select_function.applyOnLabelLayer(aGXYView, labels_layer, aSelectByWhatMode);
                        }
                    }
                }
                layers = aGXYView.layersBackwards();
                // This loop also stops as soon as the subset is non-empty in single-select mode,
                // so a label found above prevents any body search at all.
                while (layers.hasMoreElements() && (subset.size() == 0 || isMultiSelect(aSelectHowMode, aMouseMode))) {
                    ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
                    //keep searching further layers until something is found, unless several objects may be selected
                    if (hasBodySelection(aSelectByWhatMode) && GXYLayerUtil.isSelectable(layer)
                        && GXYLayerUtil.isVisibleAtScale(aGXYView, layer)) {
                        select_function.applyOnLayer(aGXYView, layer, aSelectByWhatMode, enlarged_bounds);
                    }
                }
            } finally {
                // getGraphics may return null for a view that is not displayed. When it isn't
                // null, the graphics object is disposed here because it was obtained for this call
                // only.
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        }
        //if we can only pick one object at this point, make sure that we only select the top object
        if (!isMultiSelect(aSelectHowMode, aMouseMode) && subset.size() > 0) {
            // In single-select mode only one candidate survives: the last object of the first
            // layer in the subset. Layers were visited backwards, so the first layer is the
            // topmost one that had a hit.
            ILcdAssoc firstAssoc = subset.asAssocs()[ 0 ];
            Vector<?> topLayerObjects = (Vector<?>) firstAssoc.getValue();
            Object topObject = topLayerObjects.get(topLayerObjects.size() - 1);
            subset = new LayerSubsetList();
            subset.addElement(topObject, (ILcdGXYLayer) firstAssoc.getKey());
        }
        return subset;
    }

    private static boolean hasBodySelection(int aSelectByMode) {
        return (((aSelectByMode & SELECT_BY_WHAT_BODIES_ON_CLICK) != 0 ||
                 (aSelectByMode & SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS) != 0 ||
                 (aSelectByMode & SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS) != 0));
    }

    private static boolean hasBodyDragSelection(int aSelectByMode) {
        return (((aSelectByMode & SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS) != 0 ||
                 (aSelectByMode & SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS) != 0));
    }

    private static boolean hasLabelSelection(int aSelectByMode) {
        return (((aSelectByMode & SELECT_BY_WHAT_LABELS_ON_CLICK) != 0 ||
                 (aSelectByMode & SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS) != 0 ||
                 (aSelectByMode & SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS) != 0));
    }

    private static boolean hasLabelDragSelection(int aSelectByMode) {
        return (((aSelectByMode & SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS) != 0 ||
                 (aSelectByMode & SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS) != 0));
    }

    private static boolean isMultiSelect(int aSelectHowMode, int aInputMode) {
        // Rectangle input, or any mask that contains the choose bit, may yield several candidates.
        // Click input without choose yields at most one.
        return (aInputMode == INPUT_MODE_RECTANGLE) || ((aSelectHowMode & SELECT_HOW_CHOOSE) != 0);
    }

    /**
     * Applies the selection. When the aSelectionCandidates parameter contains more than
     * one element, the SELECT_HOW_CHOOSE parameter should be set, so that an appropriate dialog can be shown
     * to the user, from which zero or one elements can be selected.
     *
     * @param aGXYView the <code>ILcdGXYView</code> in which the selection takes place
     * @param aRectangle the rectangle in view coordinates from which objects could be selected.
     * @param aMouseMode a value indicating whether the selection occurred after a
     *                       <code>MOUSE_MODE_DRAG</code> or a <code>MOUSE_MODE_CLICK</code>
     * @param aMouseEvent the mouse event that caused the selection.
     * @param aSelectByWhatMode a mode combination indicating what gets selected.
     * @param aSelectHowMode a mode mask that specifies how all objects will be handled.
     * @param aSelectionCandidates the selection candidates found with {@link #selectionCandidates}
     */
    public void applySelection(ILcdGXYView aGXYView,
                               Rectangle aRectangle,
                               int aMouseMode,
                               MouseEvent aMouseEvent,
                               int aSelectByWhatMode,
                               int aSelectHowMode,
                               ILcdGXYLayerSubsetList aSelectionCandidates) {
        applySelection(aGXYView,
                       aRectangle,
                       aMouseMode,
                       aMouseEvent.getX(),
                       aMouseEvent.getY(),
                       aSelectByWhatMode,
                       aSelectHowMode,
                       aSelectionCandidates);
    }

    /**
     * Applies the selection. When the aSelectionCandidates parameter contains more than
     * one element, the SELECT_HOW_CHOOSE parameter should be set, so that an appropriate dialog can be shown
     * to the user, from which zero or one elements can be selected.
     *
     * @param aGXYView the <code>ILcdGXYView</code> in which the selection takes place
     * @param aRectangle the rectangle in view coordinates from which objects could be selected.
     * @param aMouseMode a value indicating whether the selection occurred after a
     *                       <code>MOUSE_MODE_DRAG</code> or a <code>MOUSE_MODE_CLICK</code>
     * @param aX the X coordinate of the mouse event that caused the selection
     * @param aY the Y coordinate of the mouse event that caused the selection
     * @param aSelectByWhatMode a mode combination indicating what gets selected.
     * @param aSelectHowMode a mode mask that specifies how all objects will be handled.
     * @param aSelectionCandidates the selection candidates found with {@link #selectionCandidates}
     */
    public void applySelection(ILcdGXYView aGXYView,
                               Rectangle aRectangle,
                               int aMouseMode,
                               int aX,
                               int aY,
                               int aSelectByWhatMode,
                               int aSelectHowMode,
                               ILcdGXYLayerSubsetList aSelectionCandidates) {

        //no change? then do nothing.
        if ((aSelectHowMode & SELECT_HOW_NO_CHANGE) != 0) {
            // The no-change bit overrides every other bit in the mask, including first-touched
            // clearing.
            return;
        }
        ArrayList<ILcdGXYLayer> changedLayers = new ArrayList<ILcdGXYLayer>();
        //first touched? Then unselect everything...
        if ((aSelectHowMode & SELECT_HOW_FIRST_TOUCHED) != 0) {
            Enumeration layers = aGXYView.layers();
            while (layers.hasMoreElements()) {
                ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
                changedLayers.add(layer);
                /* the selection changes are collected per layer until fireCollectedSelectionChanges() is called */
                layer.clearSelection(1);
            }
        }
        //ask the user?
        if ((aSelectHowMode & SELECT_HOW_CHOOSE) != 0) {
            // fire the selection changes collected so far before showing the chooser
            for (ILcdGXYLayer changedLayer : changedLayers) {
                changedLayer.fireCollectedSelectionChanges();
            }
            // Swing-based views get the Swing chooser; every other view type falls back to the
            // other model. Both choosers are created lazily and reused, and they receive the
            // current popup deltas each time.
            if (aGXYView instanceof JComponent) {
                if (swSelectionModel == null) {
                    swSelectionModel = new TLcdGXYSelectControllerModelSW();
                }
                swSelectionModel.setPopupDeltaX(popupDeltaX);
                swSelectionModel.setPopupDeltaY(popupDeltaY);
                swSelectionModel.showMenu(aGXYView, aSelectionCandidates,
                                                 aSelectHowMode, aX, aY, formatter);
            } else {
                if (selectionModel == null) {
                    selectionModel = new TLcdGXYSelectControllerModel();
                }
                selectionModel.setPopupDeltaX(popupDeltaX);
                selectionModel.setPopupDeltaY(popupDeltaY);
                selectionModel.showMenu(aGXYView, aSelectionCandidates,
                                                aSelectHowMode, aX, aY, formatter);
            }
        } else {
            Enumeration layers = aSelectionCandidates.layers();
            //for every layer
            while (layers.hasMoreElements()) {
                ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
                changedLayers.add(layer);
                // The vectors are sized for the whole candidate list, which is an upper bound on
                // any one layer's share.
                Vector toSelect = new Vector(aSelectionCandidates.size());
                Vector toDeselect = new Vector(aSelectionCandidates.size());
                //for every object
                //decide, depending on the select-how mode, whether to select or deselect it
                for (Enumeration subset = aSelectionCandidates.layerSubset(layer); subset.hasMoreElements();) {
                    Object object = subset.nextElement();
                    Boolean select = null;
                    //make it selected
                    if (((aSelectHowMode & SELECT_HOW_ADD) != 0) ||
                        ((aSelectHowMode & SELECT_HOW_FIRST_TOUCHED) != 0)) {
                        select = Boolean.TRUE;
                    } else if ((aSelectHowMode & SELECT_HOW_REMOVE) != 0) {                //make it deselected
                        select = Boolean.FALSE;
                    } else if ((aSelectHowMode & SELECT_HOW_INVERT) != 0) {
                        //toggle the selection state
                        select = layer.isSelected(object) ? Boolean.FALSE : Boolean.TRUE;
                    }
                    if (select != null) {
                        if (select) {
                            toSelect.add(object);
                        } else {
                            toDeselect.add(object);
                        }
                    }
                }
                // All deselections are applied before all selections, and both happen only after
                // every object's state has been read. Because of this, the inverted state never
                // depends on earlier changes made in the same pass.
                for (int i = 0; i < toDeselect.size(); i++) {
                    layer.selectObject(toDeselect.elementAt(i), false, 1);
                }
                for (int i = 0; i < toSelect.size(); i++) {
                    layer.selectObject(toSelect.elementAt(i), true, 1);
                }
            }
            // Every changed layer fires exactly once, including layers that were only cleared by
            // first-touched mode.
            for (ILcdGXYLayer changedLayer : changedLayers) {
                changedLayer.fireCollectedSelectionChanges();
            }
        }
    }

    /**
     * Return a comprehensive name of a given mouse mode, for debugging purposes.
     *
     * @param aMouseMode  A mouse mode, as used when selecting objects
     * @return  A comprehensive name for the given mouse mode.
     */
    public static String mouseModeAsString(int aMouseMode) {
        return TLinLabelPainter2Util.modeAsString(aMouseMode, inputModeValues, mouseModeNames);
    }

    /**
     * Returns a comprehensive name of the given input mode, for debugging purposes.
     *
     * @param aInputMode a "input mode" constant, as used when selecting objects.
     * @return the name of the given input mode constant.
     */
    public static String inputModeAsString(int aInputMode) {
        return TLinLabelPainter2Util.modeAsString(aInputMode, inputModeValues, inputModeNames);
    }

    /**
     * Return a comprehensive name of a given selection mode, for debugging purposes.
     *
     * @param aSelectByWhat  A selection mode constant, as used when selecting objects
     * @return  A comprehensive name for the given selection mode.
     */
    public static String selectByWhatAsString(int aSelectByWhat) {
        return TLinLabelPainter2Util.modeAsString(aSelectByWhat, selectByWhatValues, selectByWhatNames);
    }

    /**
     * Return a comprehensive name of a given select-how mode, for debugging purposes.
     *
     * @param aSelectHow A select-how constant, as used when selecting objects.
     * @return A comprehensive name for the given select-how mode.
     */
    public static String selectHowAsString(int aSelectHow) {
        return TLinLabelPainter2Util.modeAsString(aSelectHow, selectHowValues, selectHowNames);
    }

    /**
     * The {@link ILcdFunction} that is used for determining selection candidates.
     * It is applied to the objects found with {@link ILcdGXYLayer#applyOnInteract} and to
     * the painted label locations, and adds the applicable ones to the selection subset.
     */
    private static class SelectionFunction extends ALcdLabelLocations.LabelLocationFunction implements ILcdFunction {

        private final TLcdGXYContext context = new TLcdGXYContext();
        private final TLcdXYBounds objectBounds = new TLcdXYBounds();
        private final Rectangle labelBounds = new Rectangle();
        private final TLinHandyLabelPainter labelPainter = new TLinHandyLabelPainter(null);

        private LayerSubsetList subset;
        private Graphics graphics;
        private Rectangle bounds;
        private TLcdXYBounds selectionBounds;
        private int mouseMode;
        private int selectByWhatMode;

        /**
         * Width and height are zero for a click. The sensitivity is set once here and survives
         * each per-layer reset of the context.
         */
        public SelectionFunction(LayerSubsetList aSubsetSFCT, Graphics aGraphics, Rectangle aBounds, int aMouseMode, int aSensitivity) {
            subset = aSubsetSFCT;
            graphics = aGraphics;
            bounds = aBounds;
            selectionBounds = new TLcdXYBounds(aBounds.x, aBounds.y, aBounds.getWidth(), aBounds.getHeight());
            mouseMode = aMouseMode;
            context.setSensitivity(aSensitivity);
        }

        //calls from the controller model
        public void applyOnLayer(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer, int aSelectByWhatMode, Rectangle aEnlargedBounds) {
            resetContext(aGXYView, aGXYLayer, aSelectByWhatMode);
            aGXYLayer.applyOnInteract(this, aEnlargedBounds, false, aGXYView);
        }

        public void applyOnLabelLayer(ILcdGXYView aGXYView, ILcdGXYEditableLabelsLayer aGXYLayer, int aSelectByWhatMode) {
            resetContext(aGXYView, aGXYLayer, aSelectByWhatMode);
            aGXYLayer.getLabelLocations().applyOnPaintedLabelLocations(aGXYView, this);
        }

        private void resetContext(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer, int aSelectByWhatMode) {
            context.resetFor(aGXYLayer, aGXYView);
            selectByWhatMode = aSelectByWhatMode;
            // For a point selection the context position is the centre of the rectangle. A click
            // rectangle has zero width and height, so this is the click point itself. For a drag,
            // position (0, 0) is set because only bounds are compared.
            if (mouseMode == INPUT_MODE_POINT) {
                context.setX(bounds.x + bounds.width / 2);
                context.setY(bounds.y + bounds.height / 2);
            } else {
                context.setX(0);
                context.setY(0);
            }
        }

        //some inversion of responsibility, so that we can re-use the code to handle labels.
        @Override
        public boolean applyOn(Object aObject) throws IllegalArgumentException {
            if (isBodyHit(aObject)) {
                subset.addElement(aObject, context.getGXYLayer());
            }
            // Returning true keeps the layer's enumeration going, so every interacting object is
            // tested.
            return true;
        }

        private boolean isBodyHit(Object aObject) {
            ILcdGXYPainter painter = context.getGXYLayer().getGXYPainter(aObject);
            if (painter != null) {
                // The paint mode depends on whether the object is already selected, so hit testing
                // uses the same mode the object is currently painted with.
                int mode = 1 | (context.getGXYLayer().isSelected(aObject) ? 34 : 16);
                if (mouseMode == INPUT_MODE_POINT && (selectByWhatMode & SELECT_BY_WHAT_BODIES_ON_CLICK) != 0) {
                    return painter.isTouched(graphics, mode, context);
                } else if (mouseMode == INPUT_MODE_RECTANGLE && hasBodyDragSelection(selectByWhatMode)) {
                    try {
                        painter.boundsSFCT(graphics, mode, context, objectBounds);
                        return matchesSelection(false, selectByWhatMode, selectionBounds, objectBounds, 0.0);
                    } catch (TLcdNoBoundsException e) {
                        //well, we can't show it anyway...
                        return false;
                    }
                }
            }
            return false;
        }

        //calls from the label locations...
        //some inversion of responsibility, so that we can re-use the code to handle labels.
        @Override
        public boolean applyOnLabelLocation(Object aObject,
                                            int aLabelIndex,
                                            int aSubLabelIndex,
                                            ILcdView aView,
                                            TLcdLabelLocation aLocation) {
            // An object that has already been added through one of its labels is not tested again
            // for its other labels. This keeps each object in the subset only once per layer.
            if (!subset.containsElement(aObject, context.getGXYLayer())) {
                ILcdGXYLabelPainter label_painter = context.getGXYLayer().getGXYLabelPainter(aObject);
                if (label_painter != null) {
                    labelPainter.init(label_painter);
                    labelPainter.setLabelIndex(aLabelIndex);
                    labelPainter.setSubLabelIndex(aSubLabelIndex);
                    labelPainter.setLabelLocation(aLocation);
                    if (isLabelHit(aObject)) {
                        subset.addElement(aObject, context.getGXYLayer());
                    }
                    // The painter is detached again after each label so the shared helper never
                    // holds a stale painter between calls.
                    labelPainter.init(null);
                }
            }
            return true;
        }

        private boolean isLabelHit(Object aObject) {
            int mode = 1 | (context.getGXYLayer().isSelected(aObject) ? 32 : 16);
            if (mouseMode == INPUT_MODE_POINT && (selectByWhatMode & SELECT_BY_WHAT_LABELS_ON_CLICK) != 0) {
                return labelPainter.isLabelTouched(graphics, mode, context);
            } else if (mouseMode == INPUT_MODE_RECTANGLE && hasLabelDragSelection(selectByWhatMode)) {
                try {
                    // The label painter returns the label's rotation. The axis-aligned rectangle
                    // is copied into objectBounds so the rotation-aware tests can use it.
                    double rotation = labelPainter.labelBoundsSFCT(graphics, mode, context, labelBounds);
                    objectBounds.move2D(labelBounds.getX(), labelBounds.getY());
                    objectBounds.setWidth(labelBounds.getWidth());
                    objectBounds.setHeight(labelBounds.getHeight());
                    return matchesSelection(true, selectByWhatMode, selectionBounds, objectBounds, rotation);
                } catch (TLcdNoBoundsException e) {
                    return false;
                }
            }
            return false;
        }

        private boolean matchesSelection(boolean aLabel, int aSelectByWhatMode, TLcdXYBounds aSelectionBounds, TLcdXYBounds aObjectBounds, double aObjectBoundsRotation) {
            // The contains test applies whenever the matching contains bit is set, even if the
            // overlap bit is set as well. Overlap is used only when contains is absent.
            if ((aLabel && (aSelectByWhatMode & SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS) != 0) || (!aLabel && (aSelectByWhatMode & SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS) != 0)) {
                return containsRotated(aSelectionBounds, aObjectBounds, aObjectBoundsRotation);
            } else {
                return interactsRotated(aSelectionBounds, aObjectBounds, aObjectBoundsRotation);
            }
        }

        // We have to check if aBounds1 contains the rotated aBounds2:
        // the pivot corner and the 3 rotated other corners should be inside aBounds1
        private static boolean containsRotated(TLcdXYBounds aBounds1, TLcdXYBounds aBounds2, double aBounds2Rot) {
            // With zero rotation a plain bounds containment test is exact, so the trigonometry is
            // skipped.
            if (aBounds2Rot == 0.0) {
                return aBounds1.contains2D(aBounds2);
            }
            //The rotation is around the corner with min. X and min. Y, using the negated angle
            aBounds2Rot = -aBounds2Rot;
            double cos = Math.cos(aBounds2Rot);
            double sin = Math.sin(aBounds2Rot);
            double x = aBounds2.getLocation().getX();
            double y = aBounds2.getLocation().getY();
            double w = aBounds2.getWidth();
            double h = aBounds2.getHeight();
            // The rotated rectangle is inside only if all four of its corners are inside the
            // selection bounds.
            return aBounds1.contains2D(x, y) &&
                   isCornerInside(cos, sin, x, y, x + w, y    , aBounds1) &&
                   isCornerInside(cos, sin, x, y, x + w, y + h, aBounds1) &&
                   isCornerInside(cos, sin, x, y, x    , y + h, aBounds1);
        }

        private static boolean isCornerInside(double aCos, double aSin, double aPivotX, double aPivotY,
                                              double aUnrotatedX, double aUnrotatedY, TLcdXYBounds aBounds) {
            double x = aUnrotatedX - aPivotX;
            double y = aUnrotatedY - aPivotY;
            // This applies the standard 2D rotation with the negated angle. For example, with
            // angle 90 degrees (cos 0, sin 1), pivot (0, 0) and corner (10, 0), the result is (0,
            // -10).
            double rotatedX = aPivotX + (x * aCos + y * aSin);
            double rotatedY = aPivotY + (y * aCos - x * aSin);
            return aBounds.contains2D(rotatedX, rotatedY);
        }

        private static boolean interactsRotated(TLcdXYBounds aBounds1, TLcdXYBounds aBounds2, double aBounds2Rot) {
            if (aBounds2Rot == 0.0) {
                return aBounds1.interacts2D(aBounds2);
            }
            aBounds2Rot = -aBounds2Rot; //see explanation above
            double x2 = aBounds2.getLocation().getX();
            double y2 = aBounds2.getLocation().getY();
            // The not-rotated corners (ll = lower-left, etc ...):
            Point2D ll = new Point2D.Double(x2, y2);
            Point2D lr = new Point2D.Double(x2 + aBounds2.getWidth(), y2);
            Point2D ur = new Point2D.Double(x2 + aBounds2.getWidth(), y2 + aBounds2.getHeight());
            Point2D ul = new Point2D.Double(x2, y2 + aBounds2.getHeight());
            // Now the rotated corners.
            TLinLabelPainter2Util.rotatePoint(aBounds2Rot, x2, y2, lr);
            TLinLabelPainter2Util.rotatePoint(aBounds2Rot, x2, y2, ur);
            TLinLabelPainter2Util.rotatePoint(aBounds2Rot, x2, y2, ul);
            //Now take the bounds of the rotated corners, including the originally not rotated "ll".
            TLcdXYBounds converted = new TLcdXYBounds(ll.getX(), ll.getY(), 0, 0);
            converted.setToIncludePoint2D(lr.getX(), lr.getY());
            converted.setToIncludePoint2D(ur.getX(), ur.getY());
            converted.setToIncludePoint2D(ul.getX(), ul.getY());
            //If these new bounds already don't interact, no use looking further
            if (aBounds1.interacts2D(converted)) {
                //Check if the different sides interact...
                Rectangle2D.Double b1 = new Rectangle2D.Double(aBounds1.getLocation().getX(), aBounds1.getLocation().getY(),
                                                               aBounds1.getWidth(), aBounds1.getHeight());
                // The selection rectangle may lie wholly inside the rotated bounds: one of its
                // corners, rotated back, is then inside aBounds2.
                // Otherwise each of the four rotated edges is tested against the selection
                // rectangle. Any one crossing or contained edge counts as a hit.
                return isCornerInside(Math.cos(-aBounds2Rot), Math.sin(-aBounds2Rot), x2, y2, b1.getX(), b1.getY(), aBounds2) ||
                       b1.intersectsLine(ll.getX(), ll.getY(), ul.getX(), ul.getY()) ||
                       b1.intersectsLine(ul.getX(), ul.getY(), ur.getX(), ur.getY()) ||
                       b1.intersectsLine(ur.getX(), ur.getY(), lr.getX(), lr.getY()) ||
                       b1.intersectsLine(lr.getX(), lr.getY(), ll.getX(), ll.getY());
            } else {
                return false;
            }
        }
    }
}
