/*
 * Decides how a mouse gesture should change the selection of a view, and applies that change.
 * Modes are bit flags: the SELECT_BY_WHAT bits say which parts of objects count, the SELECT_HOW
 * bits say how the selection changes, and the input mode bits say point or rectangle.
 * selectHowMode derives the how bits from buttons and modifiers, selectionCandidates gathers
 * candidate objects per layer through TLinGXYSelectControllerSupport, and applySelection then
 * either edits the layers directly or, with SELECT_HOW_CHOOSE, hands the candidates to a popup
 * controller that applies the user's pick later. Popup labels come from formatObject through
 * ModelFormatterDelegate.
 */
package com.luciad.view.gxy.controller;

import com.luciad.internal.input.TLinMouseEventTester;
import com.luciad.internal.view.gxy.controller.TLinGXYSelectControllerSupport;
import com.luciad.util.ILcdAssoc;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class TLcdGXYSelectControllerModel2 {

  /**
   * Popup controllers are created lazily on the first CHOOSE and then reused; the Swing one serves
   * JComponent views, the AWT one serves every other view.
   */
  private TLcdGXYSelectControllerModelSW swSelectController;
  private TLcdGXYSelectControllerModel selectController;


  /**
   * Pushed into whichever popup controller is used on every CHOOSE; note the Y default is -20
   * here, against 20 in the AWT controller.
   */
  private int popupDeltaX = 20;
  private int popupDeltaY = -20;


  /**
   * Returns 1 << aNumber, so bit(8) = 256; every constant below is a distinct power of two, so
   * modes combine with | and are tested with &.
   */
  private static int bit(int aNumber) {
    return 1 << aNumber;
  }

  public static final int SELECT_BY_WHAT_BODIES_ON_CLICK = bit(0);
  public static final int SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS = bit(1);
  public static final int SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS = bit(2);
  public static final int SELECT_BY_WHAT_LABELS_ON_CLICK = bit(3);
  public static final int SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS = bit(4);
  public static final int SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS = bit(5);
  /**
   * Parallel to selectByWhatNames: index i of the names array holds the constant name for index i
   * of this array.
   */
  private static final int[] selectByWhatValues = {
      SELECT_BY_WHAT_BODIES_ON_CLICK,
      SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS,
      SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS,
      SELECT_BY_WHAT_LABELS_ON_CLICK,
      SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS,
      SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS,
  };
  private static String[] selectByWhatNames = {
      "SELECT_BY_WHAT_BODIES_ON_CLICK",
      "SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS",
      "SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS",
      "SELECT_BY_WHAT_LABELS_ON_CLICK",
      "SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS",
      "SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS",
  };


  public static final int SELECT_HOW_CHOOSE = bit(6);
  public static final int SELECT_HOW_FIRST_TOUCHED = bit(7);
  public static final int SELECT_HOW_ADD = bit(8);
  public static final int SELECT_HOW_REMOVE = bit(9);
  public static final int SELECT_HOW_INVERT = bit(10);
  public static final int SELECT_HOW_NO_CHANGE = bit(11);
  private static final int[] selectHowValues = {
      SELECT_HOW_CHOOSE,
      SELECT_HOW_FIRST_TOUCHED,
      SELECT_HOW_ADD,
      SELECT_HOW_REMOVE,
      SELECT_HOW_INVERT,
      SELECT_HOW_NO_CHANGE
  };
  private static final String[] selectHowNames = {
      "SELECT_HOW_CHOOSE",
      "SELECT_HOW_FIRST_TOUCHED",
      "SELECT_HOW_ADD",
      "SELECT_HOW_REMOVE",
      "SELECT_HOW_INVERT",
      "SELECT_HOW_NO_CHANGE"
  };

  @Deprecated
  public static final int MOUSE_MODE_DRAG = bit(12);

  @Deprecated
  public static final int MOUSE_MODE_CLICK = bit(13);

  /**
   * Aliases of the deprecated mouse modes with identical values, so INPUT_MODE_POINT ==
   * MOUSE_MODE_CLICK == bit(13) == 8192 and either spelling passes the same tests.
   */
  public static final int INPUT_MODE_RECTANGLE = MOUSE_MODE_DRAG;
  public static final int INPUT_MODE_POINT = MOUSE_MODE_CLICK;
  private static final int[] inputModeValues = {
      INPUT_MODE_RECTANGLE,
      INPUT_MODE_POINT
  };
  private static final String[] mouseModeNames = {
      "MOUSE_MODE_DRAG",
      "MOUSE_MODE_CLICK",
  };
  private static final String[] inputModeNames = {
      "INPUT_MODE_RECTANGLE",
      "INPUT_MODE_POINT",
  };


  /**
   * Does the actual search for candidate objects under the given bounds.
   */
  private final TLinGXYSelectControllerSupport selectionSupport = new TLinGXYSelectControllerSupport();

  /**
   * Default popup label is toString, so aObject must not be null; subclasses override this to
   * change the text shown on popup items.
   */
  protected String formatObject(Object aObject, ILcdGXYLayer aGXYLayer) {
    return aObject.toString();
  }
  private final ModelFormatterDelegate formatterDelegate = new ModelFormatterDelegate();
  private TLinMouseEventTester mouseEventTester = new TLinMouseEventTester();

  private class ModelFormatterDelegate implements TLcdGXYSelectControllerModel.ObjectFormatter {

    @Override
    public String formatObject(Object aObject, ILcdGXYLayer aGXYLayer) {
      return TLcdGXYSelectControllerModel2.this.formatObject(aObject, aGXYLayer);
    }
  }


  @Deprecated
  public int selectByWhatMode(ILcdGXYView aGXYView,
                              Rectangle aSelectionBounds,
                              int aMouseMode,
                              MouseEvent aMouseEvent) {
    // All arguments are ignored; the result is always bits 0, 1, 3 and 4, that is 1 + 2 + 8 + 16 =
    // 27, so drag-overlaps modes are never requested.
    return SELECT_BY_WHAT_BODIES_ON_CLICK
        | SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS
        | SELECT_BY_WHAT_LABELS_ON_CLICK
        | SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS;
  }


  @Deprecated
  public int selectHowMode(ILcdGXYView aGXYView,
                           Rectangle aSelectionBounds,
                           int aMouseMode,
                           MouseEvent aMouseEvent,
                           int aSelectByWhatMode) {

    // Starts as NO_CHANGE, so a gesture with neither the left nor the right button never alters
    // the selection.
    int select_how = SELECT_HOW_NO_CHANGE;
    if (mouseEventTester.leftButton(aMouseEvent)
        || mouseEventTester.rightButton(aMouseEvent)) {

      // If a candidate is already selected, the selection is kept as it is; otherwise
      // FIRST_TOUCHED replaces the whole selection with the candidates.
      select_how = anyCandidateSelected(aGXYView, aSelectionBounds, aMouseMode, aMouseEvent, aSelectByWhatMode)
                   ? SELECT_HOW_NO_CHANGE
                   : SELECT_HOW_FIRST_TOUCHED;

      // The later tests overwrite the earlier results: Alt+left gives ADD, Shift then replaces
      // whatever was set with INVERT, and Alt+left finally ORs in CHOOSE.
      if (mouseEventTester.isAltDown(aMouseEvent)
          && mouseEventTester.leftButton(aMouseEvent)) {

        select_how = SELECT_HOW_ADD;

      }

      if (mouseEventTester.isShiftDown(aMouseEvent)) {

        select_how = SELECT_HOW_INVERT;

      }

      // Worked results: Alt+left gives ADD|CHOOSE = 256 + 64 = 320, and Alt+Shift+left gives
      // INVERT|CHOOSE = 1024 + 64 = 1088.
      if (mouseEventTester.isAltDown(aMouseEvent)
          && mouseEventTester.leftButton(aMouseEvent)) {

        select_how |= SELECT_HOW_CHOOSE;

      }

    }

    return select_how;
  }


  // True when modifier bit 4 is set on a point click and one of the candidates is already selected.
  private boolean anyCandidateSelected(ILcdGXYView aGXYView,
                                       Rectangle aSelectionBounds,
                                       int aMouseMode,
                                       MouseEvent aMouseEvent,
                                       int aSelectByWhatMode) {
    if ((aMouseEvent.getModifiers() & 4) != 0) {
      if (aMouseMode == INPUT_MODE_POINT) {

        // Candidates are requested with SELECT_HOW_CHOOSE regardless of the final mode, and only
        // point input reaches this search.
        ILcdGXYLayerSubsetList would_be_selected = selectionCandidates(
            aGXYView, aSelectionBounds, aMouseMode, aMouseEvent, aSelectByWhatMode, SELECT_HOW_CHOOSE);
        ILcdAssoc[] assocs = would_be_selected.asAssocs();
        for (int i = 0; i < assocs.length; i++) {
          ILcdAssoc assoc = assocs[i];
          ILcdGXYLayer layer = (ILcdGXYLayer) assoc.getKey();
          // The value of each assoc is cast to Vector; the loop returns on the first selected
          // object it meets.
          Iterator elems = ((Vector) assoc.getValue()).iterator();
          while (elems.hasNext()) {
            Object object = elems.next();
            if (layer.isSelected(object)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }


  public ILcdGXYLayerSubsetList selectionCandidates(ILcdGXYView aGXYView,
                                                       Rectangle aSelectionBounds,
                                                       int aMouseMode,
                                                       MouseEvent aMouseEvent,
                                                       int aSelectByWhatMode,
                                                       int aSelectHowMode) {
    // The mouse event is not passed on, and the last argument is always null.
    return selectionSupport.selectionCandidates(aGXYView, aSelectionBounds, aMouseMode, aSelectByWhatMode, aSelectHowMode, null);
  }


  /**
   *
   * @param aSelectHowMode SELECT_HOW_...
   * @param aMouseMode MOUSE_MODE_DRAG or MOUSE_MODE_CLICK.
   * @param aSelectByWhatMode One or more in SELECT_BY_WHAT_...
   */
  @Deprecated
   public void applySelection(ILcdGXYView aGXYView,
                              Rectangle aSelectionBounds,
                              int aMouseMode,
                              MouseEvent aMouseEvent,
                              int aSelectByWhatMode,
                              int aSelectHowMode,
                              ILcdGXYLayerSubsetList aSelectionCandidates) {
     // Forwards to the coordinate overload using the event's position as the popup anchor.
     applySelection(aGXYView, aSelectionBounds, aMouseMode, aMouseEvent.getX(), aMouseEvent.getY(), aSelectByWhatMode, aSelectHowMode, aSelectionCandidates);
   }

    public void applySelection(ILcdGXYView aGXYView,
                               Rectangle aSelectionBounds,
                               int aInputMode,
                               int aX,
                               int aY,
                               int aSelectByWhatMode,
                               int aSelectHowMode,
                               ILcdGXYLayerSubsetList aSelectionCandidates) {

    // NO_CHANGE beats every other bit, so NO_CHANGE|ADD also returns without touching any layer.
    if ((aSelectHowMode & SELECT_HOW_NO_CHANGE) != 0) {
      // no selection change
      return;
    }

    ArrayList<ILcdGXYLayer> changed_layers = new ArrayList<ILcdGXYLayer>();

    // FIRST_TOUCHED first clears every layer of the view and records those layers, so their
    // collected changes can be fired later.
    if ((aSelectHowMode & SELECT_HOW_FIRST_TOUCHED) != 0) {

      Enumeration layers = aGXYView.layers();
      while (layers.hasMoreElements()) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        changed_layers.add(layer);
        layer.clearSelection(1);
      }
    }

    // With CHOOSE the clear is announced at once, because the real selection happens only when the
    // user picks a popup item; the full how mode travels with each item to shouldSelect.
    if ((aSelectHowMode & SELECT_HOW_CHOOSE) != 0) {
      for (ILcdGXYLayer changed_layer : changed_layers) {
        changed_layer.fireCollectedSelectionChanges();
      }
      if (aGXYView instanceof JComponent) {
        if (swSelectController == null) {
          swSelectController = new TLcdGXYSelectControllerModelSW();
        }
        swSelectController.setPopupDeltaX(popupDeltaX);
        swSelectController.setPopupDeltaY(popupDeltaY);
        swSelectController.showPopup(aGXYView, aSelectionCandidates, aSelectHowMode, aX, aY, formatterDelegate);
      }
      else {
        if (selectController == null) {
          selectController = new TLcdGXYSelectControllerModel();
        }
        selectController.setPopupDeltaX(popupDeltaX);
        selectController.setPopupDeltaY(popupDeltaY);
        selectController.showPopup(aGXYView, aSelectionCandidates, aSelectHowMode, aX, aY, formatterDelegate);
      }
    }
    else {

      Enumeration layers = aSelectionCandidates.layers();

      while (layers.hasMoreElements()) {

        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        changed_layers.add(layer);

        Vector<Object> to_select = new Vector<Object>(aSelectionCandidates.size());
        Vector<Object> to_deselect = new Vector<Object>(aSelectionCandidates.size());

        Enumeration subset = aSelectionCandidates.layerSubset(layer);
        while (subset.hasMoreElements()) {
          Object object = subset.nextElement();
          // Stays null when no how bit matches, leaving the object untouched; shouldSelect would
          // select it in that case.
          Boolean select = null;

          if ((aSelectHowMode & SELECT_HOW_ADD) != 0
              || (aSelectHowMode & SELECT_HOW_FIRST_TOUCHED) != 0) {
            select = true;
          }
          else if ((aSelectHowMode & SELECT_HOW_REMOVE) != 0) {
            select = false;
          }
          else if ((aSelectHowMode & SELECT_HOW_INVERT) != 0) {
            // INVERT flips each object on its own, so a selected candidate is deselected and an
            // unselected one is selected in the same gesture.
            select = !layer.isSelected(object) ? true : false;
          }

          if (select != null) {
            if (select) {
              to_select.add(object);
            }
            else {
              to_deselect.add(object);
            }
          }
        }

        // Changes are only collected on the layer here; they are announced in one pass per layer
        // by the loop below.
        for (int i = 0; i < to_deselect.size(); i++) {
          layer.selectObject(to_deselect.elementAt(i), false, 1);
        }
        for (int i = 0; i < to_select.size(); i++) {
          layer.selectObject(to_select.elementAt(i), true, 1);
        }
      }

      // Fires the collected changes once per recorded layer, after all of its selects and
      // deselects have been made.
      for (ILcdGXYLayer changed_layer : changed_layers) {
        changed_layer.fireCollectedSelectionChanges();
      }
    }
  }
}
