/*
 * Extends the touch select controller with three cycling action-bar toggles: tap versus
 * drag-rectangle selection, the select-how mode, and whether CHOOSE is added. The constructor
 * builds the toggles from properties under the config prefix. Their icon-index callbacks write
 * controller state: setDragRectangle, selectHowIndex and chooseEnabled. selectHowMode reads that
 * state when a selection is made, returning the current mode from selectHowModeList plus CHOOSE
 * when enabled. The toggles are inserted into the configured action bars when an interaction
 * starts and removed when it ends.
 */
package com.luciad.internal.lucy.addons.glmap.controller.touch;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.gui.CyclingIconAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.TLcdGLSelectControllerModel;
import com.luciad.view.opengl.controller.touch.TLcdGLTouchSelectController;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.EnumSet;

public class TouchSelectController extends TLcdGLTouchSelectController {

  /**
   * These three arrays are parallel: entry i of each describes the same select-how option (key,
   * mode, default icon).
   */
  private static final String[] selectHowKeys = new String[]{
      "selectHowFirstTouch",
      "selectHowAdd",
      "selectHowRemove",
      "selectHowInvert",
  };

  private static final TLcdGLSelectControllerModel.SelectHowMode[] selectHowModes = new TLcdGLSelectControllerModel.SelectHowMode[]{
      TLcdGLSelectControllerModel.SelectHowMode.FIRST_TOUCHED,
      TLcdGLSelectControllerModel.SelectHowMode.ADD,
      TLcdGLSelectControllerModel.SelectHowMode.REMOVE,
      TLcdGLSelectControllerModel.SelectHowMode.INVERT
  };

  private static final String[] selectHowIcons = new String[]{
      "images/gui/touchicons/selecttouch_64.png",
      "images/gui/touchicons/selectplus_64.png",
      "images/gui/touchicons/selectmin_64.png",
      "images/gui/touchicons/selectinvert_64.png",
  };

  private DragRectangleToggleAction dragRectangleAction;
  private SelectHowToggleAction selectHowAction;
  private ChooseToggleAction chooseAction;
  private ALcyProperties properties;
  private String configPrefix;
  private ILcyLucyEnv fLucyEnv;
  private ILcyGLMapComponent mapComponent;
  /**
   * Index into selectHowModeList, not into selectHowModes; 0 is always valid because
   * createSelectHowAction never leaves that list empty.
   */
  private int selectHowIndex = 0;
  private boolean chooseEnabled = false;
  private ArrayList<TLcdGLSelectControllerModel.SelectHowMode> selectHowModeList;

  public TouchSelectController(ALcyProperties aProperties, String aConfigPrefix, ILcyLucyEnv aLucyEnv, ILcyGLMapComponent aMapComponent) {
    properties = aProperties;
    configPrefix = aConfigPrefix;
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;

    createDragRectangleAction();
    createSelectHowAction();
    createChooseAction();
  }

  private void createDragRectangleAction() {
    // The toggle's id and its property keys share this prefix.
    String prefix = configPrefix + "dragRectangleActiveSettable";

    String icon_path = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/tap_64.png");
    String selected_icon_path = properties.getString(prefix + ".smallSelectedIcon", "images/gui/touchicons/drag_64.png");

    ILcdIcon[] icon_array = new ILcdIcon[2];
    icon_array[0] = new TLcdHaloIcon(new TLcdImageIcon(icon_path));
    icon_array[1] = new TLcdHaloIcon(new TLcdImageIcon(selected_icon_path));

    // Icon index 0 is the tap icon and index 1 the drag icon; onIconIndexChanged maps index 1 to
    // drag-rectangle selection.
    dragRectangleAction = new DragRectangleToggleAction(icon_array, prefix);
  }

  private void createSelectHowAction() {
    String prefix = configPrefix + "toggleSelectHowAction";

    ArrayList<ILcdIcon> icons = new ArrayList<ILcdIcon>();
    selectHowModeList = new ArrayList<TLcdGLSelectControllerModel.SelectHowMode>();
    // Options are kept in array order; each one is included unless its ".include" property is
    // false, and its icon can be overridden by its ".icon" property.
    for (int i = 0; i < 4; i++) {
      if (properties.getBoolean(configPrefix + selectHowKeys[i] + ".include", true)) {
        selectHowModeList.add(selectHowModes[i]);
        String icon_path = properties.getString(configPrefix + selectHowKeys[i] + ".icon", selectHowIcons[i]);
        icons.add(new TLcdHaloIcon(new TLcdImageIcon(icon_path)));
      }
    }

    // With fewer than two options there is nothing to cycle through, so no toggle is made and the
    // single mode stays in use.
    if (icons.size() < 2) {
      selectHowAction = null;
      // If every option is excluded, first-touched selection is used so selectHowModeList still
      // has an entry for index 0.
      if (icons.isEmpty()) {
        selectHowModeList.add(selectHowModes[0]);
      }
    } else {
      ILcdIcon[] icon_array = new ILcdIcon[icons.size()];
      icons.toArray(icon_array);
      selectHowAction = new SelectHowToggleAction(icon_array, prefix);
    }
  }

  private void createChooseAction() {
    String prefix = configPrefix + "toggleSelectChooseAction";

    String icon_path = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/nochoose_64.png");
    String selected_icon_path = properties.getString(prefix + ".smallSelectedIcon", "images/gui/touchicons/choose_64.png");

    ILcdIcon[] icon_array = new ILcdIcon[2];
    icon_array[0] = new TLcdHaloIcon(new TLcdImageIcon(icon_path));
    icon_array[1] = new TLcdHaloIcon(new TLcdImageIcon(selected_icon_path));

    chooseAction = new ChooseToggleAction(icon_array, prefix);
  }

  @Override
  protected void startInteractionImpl(ILcdGLView aGLView) {
    super.startInteractionImpl(aGLView);
    TLcyActionBarUtil.insertInConfiguredActionBars(dragRectangleAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(selectHowAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(chooseAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  @Override
  protected void terminateInteractionImpl(ILcdGLView aGLView) {
    super.terminateInteractionImpl(aGLView);
    TLcyActionBarUtil.removeFromConfiguredActionBars(dragRectangleAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(selectHowAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(chooseAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  protected EnumSet<TLcdGLSelectControllerModel.SelectHowMode> selectHowMode(Rectangle aSelectionBounds, TLcdGLSelectControllerModel.InputMode aInputMode, EnumSet<TLcdGLSelectControllerModel.SelectByWhatMode> aSelectByWhatMode) {
    // Example: with only Add and Invert included the list is [ADD, INVERT]; at index 1 with choose
    // on, this returns {INVERT, CHOOSE}.
    EnumSet<TLcdGLSelectControllerModel.SelectHowMode> select_how = EnumSet.of(selectHowModeList.get(selectHowIndex));
    if (chooseEnabled) {
      select_how.add(TLcdGLSelectControllerModel.SelectHowMode.CHOOSE);
    }
    return select_how;
  }

  private class SelectHowToggleAction extends CyclingIconAction {
    private SelectHowToggleAction(ILcdIcon[] aIconArray, String aId) {
      super(aIconArray, aId);
    }

    @Override
    protected void onIconIndexChanged(int aMode) {
      // Icons and modes are appended together in the same loop, so an icon index is also the
      // position of its mode in selectHowModeList.
      selectHowIndex = aMode;
    }

  }

  private class DragRectangleToggleAction extends CyclingIconAction {
    private DragRectangleToggleAction(ILcdIcon[] aIconArray, String aId) {
      super(aIconArray, aId);
    }

    @Override
    protected void onIconIndexChanged(int aMode) {
      // Index 1 (the selected icon) switches to drag-rectangle selection; index 0 goes back to tap
      // selection.
      setDragRectangle(aMode == 1);
    }
  }

  private class ChooseToggleAction extends CyclingIconAction {
    private ChooseToggleAction(ILcdIcon[] aIconArray, String aId) {
      super(aIconArray, aId);
    }

    @Override
    protected void onIconIndexChanged(int aMode) {
      // Index 1 makes selectHowMode add CHOOSE to the chosen mode; index 0 leaves it out.
      chooseEnabled = aMode == 1;
    }
  }

}
