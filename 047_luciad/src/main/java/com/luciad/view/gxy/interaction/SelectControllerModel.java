package com.luciad.view.gxy.interaction;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

import com.luciad.internal.input.InputModifierMatcher;
import com.luciad.internal.util.GxyLabelUtil;
import com.luciad.internal.view.gxy.select.LabelSelectionHelper;
import com.luciad.util.Association;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

/**
 * Implementation of applying selection rules to layer objects in a GXYView.
 */
public class SelectControllerModel {

  /**
   * The helper holds both sensitivities, so the getters and setters here only delegate and nothing
   * is stored twice.
   */
  private final LabelSelectionHelper selector = new LabelSelectionHelper();

  // popup used when the view is a Swing component
  private SwingPopupSelectionHandler popupSelection;
  // popup used for other views
  private SelectionPopup popupFallback;

  /**
   * The default popup offset is 20 pixels right of the click and 20 above it. These values are
   * copied into whichever popup handler applySelection uses, on every call.
   */
  private int popupDeltaX = 20;
  private int popupDeltaY = -20;

  private InputModifierMatcher gestures = new InputModifierMatcher();

  /**
   * Every mode constant is a distinct power of two, so modes combine with | and are tested with &.
   * For example, bitFlag(8) is 256.
   */
  private static int bitFlag(int bit) {
    return 1 << bit;
  }

  // mode flags and string conversion helpers
  public static final int SELECT_BY_WHAT_BODIES_ON_CLICK = bitFlag(0);
  public static final int SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS = bitFlag(1);
  public static final int SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS = bitFlag(2);
  public static final int SELECT_BY_WHAT_LABELS_ON_CLICK = bitFlag(3);
  public static final int SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS = bitFlag(4);
  public static final int SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS = bitFlag(5);

  /**
   * The value and name arrays are parallel: the i-th name must label the i-th value, because
   * toModeString receives both. Keep the order when adding a flag.
   */
  private static final int[] selectByWhatValues = new int[]{
          SELECT_BY_WHAT_BODIES_ON_CLICK,
          SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS,
          SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS,
          SELECT_BY_WHAT_LABELS_ON_CLICK,
          SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS,
          SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS
  };

  private static String[] selectByWhatNames = {
          "SELECT_BY_WHAT_BODIES_ON_CLICK",
          "SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS",
          "SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS",
          "SELECT_BY_WHAT_LABELS_ON_CLICK",
          "SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS",
          "SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS"
  };

  /**
   * The SELECT_HOW flags use bits 6 to 11. These are disjoint from SELECT_BY_WHAT (bits 0 to 5)
   * and the input modes (bits 12 and 13), so any mix stays unambiguous.
   */
  public static final int SELECT_HOW_CHOOSE = bitFlag(6);
  public static final int SELECT_HOW_FIRST_TOUCHED = bitFlag(7);
  public static final int SELECT_HOW_ADD = bitFlag(8);
  public static final int SELECT_HOW_REMOVE = bitFlag(9);
  public static final int SELECT_HOW_INVERT = bitFlag(10);
  public static final int SELECT_HOW_NO_CHANGE = bitFlag(11);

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

  /**
   * @deprecated use {@link #INPUT_MODE_RECTANGLE} instead
   */
  @Deprecated
  public final static int MOUSE_MODE_DRAG = bitFlag(12);
  /**
   * @deprecated use {@link #INPUT_MODE_POINT} instead
   */
  @Deprecated
  public final static int MOUSE_MODE_CLICK = bitFlag(13);

  /**
   * These are aliases, so the deprecated and new constants compare equal and code may pass either.
   */
  public final static int INPUT_MODE_RECTANGLE = MOUSE_MODE_DRAG;
  public final static int INPUT_MODE_POINT = MOUSE_MODE_CLICK;

  private static final int[] inputModeValues = {
          INPUT_MODE_RECTANGLE,
          INPUT_MODE_POINT
  };

  /**
   * This array is parallel to inputModeValues and only the labels differ from inputModeNames.
   */
  private static final String[] mouseModeNames = {
          "MOUSE_MODE_DRAG",
          "MOUSE_MODE_CLICK"
  };

  private static final String[] inputModeNames = {
          "INPUT_MODE_RECTANGLE",
          "INPUT_MODE_POINT"
  };

  // formatter for menu items in the popup
  private final ControllerFormatterAdapter formatterAdapter = new ControllerFormatterAdapter(this);

  public int getSensitivity() {
    return selector.getSensitivity();
  }

  public void setSensitivity(int sensitivityPixels) {
    selector.setSensitivity(sensitivityPixels);
  }

  public int getPopupDeltaX() {
    return popupDeltaX;
  }

  public void setPopupDeltaX(int popupDeltaX) {
    this.popupDeltaX = popupDeltaX;
  }

  public int getPopupDeltaY() {
    return popupDeltaY;
  }

  public void setPopupDeltaY(int popupDeltaY) {
    this.popupDeltaY = popupDeltaY;
  }

  /**
   * Subclasses may override this to provide a display
   * name for an object selected in the given layer.
   */
  protected String formatObject(Object obj, ILcdGXYLayer layer) {
    // This is the default display name. A null obj throws NullPointerException.
    return obj.toString();
  }


  /**
   * Returns the click sensitivity in pixels used when collecting selection candidates.
   */
  public int getClickSensitivity() {
    return selector.getClickSensitivity();
  }

  /**
   * @see #getClickSensitivity()
   */
  public void setClickSensitivity(int pixels) {
    selector.setClickSensitivity(pixels);
  }

  /**
   * @param view  The GXYView in which the selection is being requested.
   * @param box   The bounding box embedding the selection rectangle.
   * @param type  Current input mode as defined in {@link #INPUT_MODE_RECTANGLE}
   *              and {@link #INPUT_MODE_POINT}
   * @param trigger The mouse event that triggered the selection.
   * @return      The SELECT_BY_WHAT_ flags to use for the selection.
   */
  @Deprecated
  public int selectByWhatMode(ILcdGXYView view, Rectangle box, int type, MouseEvent trigger) {
    // All arguments are ignored. The result always covers bodies and labels for click and
    // drag-contains, and never the OVERLAPS variants.
    return SELECT_BY_WHAT_BODIES_ON_CLICK | SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS |
            SELECT_BY_WHAT_LABELS_ON_CLICK | SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS;
  }

  /**
   * @param view  The GXYView in which the selection is being requested.
   * @param box   The bounding box embedding the selection rectangle.
   * @param type  Current input mode as defined in {@link #INPUT_MODE_RECTANGLE}
   *              and {@link #INPUT_MODE_POINT}
   * @param trigger The mouse event that triggered the selection.
   * @param which The SELECT_BY_WHAT_ flags of the selection.
   * @return      The SELECT_HOW_ flags determining the effects of the triggered selection.
   */
  @Deprecated
  public int selectHowMode(ILcdGXYView view, Rectangle box, int type, MouseEvent trigger, int which) {
    // Without button 1 or meta down, the result stays NO_CHANGE.
    int selectHow = SELECT_HOW_NO_CHANGE;

    // modes to act on mouse pressed 1 or context menu event
    if (gestures.isButton1Down(trigger) || gestures.isMetaDown(trigger)) {
      // keep the selection when an already selected object is hit
      selectHow = hasSelectedCandidate(view, box, type, trigger, which) ? SELECT_HOW_NO_CHANGE :
              SELECT_HOW_FIRST_TOUCHED;

      if (gestures.isAltDown(trigger) && gestures.isButton1Down(trigger))
        selectHow = SELECT_HOW_ADD;
      // Shift overrides both the touched result and ADD.
      if (gestures.isShiftDown(trigger))
        selectHow = SELECT_HOW_INVERT;
      // CHOOSE is ORed onto the result so far, so the popup later applies that HOW. For example,
      // alt+shift+button1 gives CHOOSE | INVERT.
      if (gestures.isAltDown(trigger) && gestures.isButton1Down(trigger))
        selectHow = SELECT_HOW_CHOOSE | selectHow;
    }
    return selectHow;
  }

  /**
   * Returns true when any point-input candidate is already selected and the modifier bit tested
   * below is set. Rectangle input always returns false.
   */
  private boolean hasSelectedCandidate(ILcdGXYView view, Rectangle box, int type, MouseEvent trigger, int which) {
    boolean lastSelected = false;
    // only for point input with the meta (right button) modifier mask
    if (((trigger.getModifiers() & 4) != 0) &&
            type == INPUT_MODE_POINT) {
      // Candidates are collected with SELECT_HOW_CHOOSE. Each association maps a layer to a Vector
      // of its hits.
      Association[] chosen = selectionCandidates(view, box, type,
              trigger, which, SELECT_HOW_CHOOSE
      ).asAssocs();
      for (int j = 0; j < chosen.length; j++) {
        Association candidate = chosen[j];
        ILcdGXYLayer layer = (ILcdGXYLayer) candidate.getKey();
        Vector candidates = (Vector) candidate.getValue();
        for (Object obj : candidates) {
          if (layer.isSelected(obj)) {
            lastSelected = true;
            break;
          }
        }
      }
    }
    return lastSelected;
  }

  /**
   * @param type  Current input mode as defined in {@link #INPUT_MODE_RECTANGLE}
   *              and {@link #INPUT_MODE_POINT}
   * @param whats combination of the SELECT_BY_WHAT_ flags, usually from {@link #selectByWhatMode}
   * @param hows  combination of the SELECT_HOW_ flags
   */
  public SnapSet selectionCandidates(ILcdGXYView view, Rectangle box, int type,
                                     MouseEvent trigger, int whats, int hows) {
    // The trigger is not used for collecting, and the last argument is passed as null.
    return selector.collectCandidates(view, box, type, whats, hows, null);
  }

  /**
   * Applies the Hows to the hits.
   */
  @Deprecated
  public void applySelection(ILcdGXYView view, Rectangle box, int mode,
                             MouseEvent trigger, int whats, int hows, SnapSet hits) {
    // The event's x and y anchor any popup.
    applySelection(view, box, mode, trigger.getX(), trigger.getY(), whats, hows, hits);
  }

  /**
   * Applies the Hows to the hits.
   */
  public void applySelection(ILcdGXYView view, Rectangle box, int mode,
                             int screenX, int screenY, int whats, int hows, SnapSet hits) {
    // NO_CHANGE wins over every other HOW bit it is combined with.
    if ((hows & SELECT_HOW_NO_CHANGE) != 0)
      return;

    // These are the layers whose selection was touched. Each later gets a single
    // fireCollectedSelectionChanges, so listeners see one batched change per layer.
    ArrayList changedLayers = new ArrayList();
    // FIRST_TOUCHED clears every layer of the view, not only layers with hits, so the hits become
    // the whole selection.
    if ((hows & SELECT_HOW_FIRST_TOUCHED) != 0) {
      for (Enumeration l = view.layers(); l.hasMoreElements();) {
        ILcdGXYLayer layer = (ILcdGXYLayer) l.nextElement();
        changedLayers.add(layer);
        layer.clearSelection(1);
      }
    }

    // With CHOOSE, the clearing is announced before the popup opens. The hits are not applied
    // here; the chosen menu item applies them later.
    if ((hows & SELECT_HOW_CHOOSE) != 0) {

      for (Iterator iter = changedLayers.iterator(); iter.hasNext();) {
        ((ILcdGXYLayer) iter.next()).fireCollectedSelectionChanges();
      }
      // Swing views get the Swing popup. Each handler is created lazily once and reused, with the
      // current deltas copied in on every call.
      if (view instanceof JComponent) {
        if (popupSelection == null)
          popupSelection = new SwingPopupSelectionHandler();
        popupSelection.setPopupDeltaX(popupDeltaX);
        popupSelection.setPopupDeltaY(popupDeltaY);
        popupSelection.showPopup(view, hits, hows, screenX, screenY, formatterAdapter);
      } else {

        if (popupFallback == null)
          popupFallback = new SelectionPopup();
        popupFallback.setPopupDeltaX(popupDeltaX);
        popupFallback.setPopupDeltaY(popupDeltaY);
        popupFallback.showPopup(view, hits, hows, screenX, screenY, formatterAdapter);
      }
    } else {
      // apply the selection change to the hits of each layer
      for (Enumeration l = hits.layers(); l.hasMoreElements();) {
        ILcdGXYLayer layer = (ILcdGXYLayer) l.nextElement();
        changedLayers.add(layer);
        // collect the objects to select and to deselect; deselection is applied first
        Vector adds = new Vector(hits.size());
        Vector removes = new Vector(hits.size());
        for (Enumeration e = hits.layerSubset(layer); e.hasMoreElements();) {
          Object obj = e.nextElement();
          Boolean add = null;
          // ADD and FIRST_TOUCHED take precedence over REMOVE, which takes precedence over INVERT.
          // With none of these set, the hit is left unchanged.
          if ((hows & SELECT_HOW_ADD) != 0 || (hows & SELECT_HOW_FIRST_TOUCHED) != 0)
            add = Boolean.TRUE;
          else if ((hows & SELECT_HOW_REMOVE) != 0)
            add = Boolean.FALSE;
          else if ((hows & SELECT_HOW_INVERT) != 0)
            add = layer.isSelected(obj) ? Boolean.FALSE : Boolean.TRUE;
          if (add != null) {
            if (add.booleanValue())
              adds.add(obj);
            else
              removes.add(obj);
          }
        }

        // Changes are applied only after the whole layer subset has been read, so INVERT decisions
        // see the state as it was before this layer changed.
        for (int j = 0; j < removes.size(); j++)
          layer.selectObject(removes.elementAt(j), false, 1);
        for (int j = 0; j < adds.size(); j++)
          layer.selectObject(adds.elementAt(j), true, 1);
      }
      // tell the layers something changed
      for (Iterator iter = changedLayers.iterator(); iter.hasNext();) {
        ((ILcdGXYLayer) iter.next()).fireCollectedSelectionChanges();
      }
    }
  }

  // Package interface: clears the selection of all layers of the view
  void clearAllSelections(ILcdGXYView view) {
    // This uses the same batching as applySelection: clear every layer first, then fire once per
    // layer.
    ArrayList changedLayers = new ArrayList();
    for (Enumeration l = view.layers(); l.hasMoreElements();) {
      ILcdGXYLayer layer = (ILcdGXYLayer) l.nextElement();
      changedLayers.add(layer);
      layer.clearSelection(1);
    }
    // tell the layers something changed
    for (Iterator iter = changedLayers.iterator(); iter.hasNext();) {
      ((ILcdGXYLayer) iter.next()).fireCollectedSelectionChanges();
    }
  }

  /** Utilities for string conversion of modes. */
  @Deprecated
  public static String mouseModeAsString(int mode) {
    // The deprecated names share inputModeValues because the deprecated constants equal the new
    // ones.
    return GxyLabelUtil.toModeString(mode, inputModeValues, mouseModeNames);
  }

  public static String inputModeAsString(int mode) {
    return GxyLabelUtil.toModeString(mode, inputModeValues, inputModeNames);
  }

  public static String selectByWhatAsString(int mode) {
    return GxyLabelUtil.toModeString(mode, selectByWhatValues, selectByWhatNames);
  }

  public static String selectHowAsString(int mode) {
    return GxyLabelUtil.toModeString(mode, selectHowValues, selectHowNames);
  }

}
