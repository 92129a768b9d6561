/*
 * Touch selection controller whose choice and mode come from two toolbar actions rather than from
 * the gesture. The constructor reads the settings under the key prefix to build a mode cycler from
 * the included modes and a choose toggle with its icons. It then hides both actions and configures
 * them on the map component's action bar. The actions write their state back into chooseSelected
 * and selectedModeIndex, which selectChoice and selectMode read on each touch. The actions are
 * shown only between the start and the termination of an interaction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.IconWrapper;
import com.luciad.gui.ILcdAction;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.selection.SelectChoice;
import com.luciad.view.lightspeed.controller.selection.SelectInput;
import com.luciad.view.lightspeed.controller.selection.SelectMode;
import com.luciad.view.lightspeed.controller.touch.TouchSelectController;
import com.luciad.view.lightspeed.layer.SelectionCandidate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Touch selection controller with two cycling actions that are only visible while the
 * controller is active.
 *
 * The first action lets you choose how the selection gets updated, from the modes
 * that are included in the configuration:
 * - replace the selection
 * - add to the selection
 * - remove from the selection
 * - invert the current selection
 * If fewer than two modes are included, this action is not created.
 *
 * The second action toggles the choose behaviour of the selection on or off.
 */
class TouchSelectionController extends TouchSelectController {

  /**
   * The order here sets the cycling order, but state i of the mode action selects the i-th
   * included entry, which is not necessarily MODES[i].
   */
  private static final SelectModeDescriptor[] MODES = {
      new SelectModeDescriptor("selectHow.replace", SelectMode.REPLACE, "images/gui/touchicons/selecttouch_64.png"),
      new SelectModeDescriptor("selectHow.add", SelectMode.ADD, "images/gui/touchicons/selectplus_64.png"),
      new SelectModeDescriptor("selectHow.remove", SelectMode.REMOVE, "images/gui/touchicons/selectmin_64.png"),
      new SelectModeDescriptor("selectHow.invert", SelectMode.INVERT, "images/gui/touchicons/selectinvert_64.png")
  };

  private ILcdAction selectHowAction;
  private ILcdAction chooseAction;
  private ALcyProperties settings;
  private String keyPrefix;
  private ILcyLucyEnv fLucyEnv;
  private MapComponent mapComponent;

  /**
   * Index into availableModes, not into MODES; it stays 0 when fewer than two modes are included,
   * because no action then exists to change it.
   */
  int selectedModeIndex = 0;
  private List<SelectMode> availableModes;

  // set by ChooseToggleAction
  boolean chooseSelected = false;

  /**
   * Create a new controller, for a specific configuration.
   */
  public TouchSelectionController(ALcyProperties settings, String keyPrefix, ILcyLucyEnv lucyEnv, MapComponent mapComponent) {
    this.settings = settings;
    this.keyPrefix = keyPrefix;
    this.fLucyEnv = lucyEnv;
    this.mapComponent = mapComponent;
    // The mode action may be null afterwards, which is why the loop below and the interaction
    // hooks skip null actions.
    createSelectHowAction();
    createChooseAction();

    for (ILcdAction action : getToggleActions()) {
      if (action != null) {
        // Actions start hidden and become visible only while an interaction runs.
        action.putValue("Visible", false);
        com.luciad.lucy.gui.ActionBarUtil.configureAction(action, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), this.settings);
      }
    }
  }

  private void createChooseAction() {
    String actionKey = keyPrefix + "toggleSelectChooseAction";
    String selectUnselected = settings.getString(actionKey + "" + ".smallIcon", "images/gui/touchicons/nochoose_64.png");
    String selectSelected = settings.getString(actionKey + "" + ".smallSelectedIcon", "images/gui/touchicons/choose_64.png");
    // Icon index 0 is the off state and index 1 the on state, matching ChooseToggleAction, which
    // treats state 1 as choose on.
    ILcdIcon[] shs = new ILcdIcon[2];
    shs[0] = new IconWrapper(TLcdIconFactory.create(selectUnselected));
    shs[1] = new IconWrapper(TLcdIconFactory.create(selectSelected));
    chooseAction = new ChooseToggleAction(this, shs, actionKey);
  }

  private void createSelectHowAction() {
    List<ILcdIcon> listIcons = new ArrayList<>();
    availableModes = new ArrayList<>();
    for (SelectModeDescriptor mode : MODES) {
      String option = mode.key;
      SelectMode selectionMode = mode.mode;
      String defaultValue = mode.iconPath;
      // Every mode is included unless switched off. With prefix p., for example, the add mode is
      // controlled by p.selectHow.add.include and its icon by p.selectHow.add.icon.
      boolean include = settings.getBoolean(keyPrefix + option + ".include", true);
      if (include) {
        availableModes.add(selectionMode);
        String selectSelected = settings.getString(keyPrefix + option + ".icon", defaultValue);
        ILcdIcon directIcon = new IconWrapper(TLcdIconFactory.create(selectSelected));
        listIcons.add(directIcon);
      }
    }
    // With a single included mode that mode is fixed and no cycler is built; with none, REPLACE is
    // added so that index 0 always exists. Example: excluding add, remove and invert leaves
    // [REPLACE] and no action.
    if (availableModes.size() < 2) {
      selectHowAction = null;
      if (availableModes.isEmpty()) {
        availableModes.add(SelectMode.REPLACE);
      }
    } else {
      ILcdIcon[] sadIcons = listIcons.toArray(new ILcdIcon[listIcons.size()]);
      String actionKey = keyPrefix + "toggleSelectHowAction";
      // The icons were collected in the same loop as availableModes, so icon i stands for mode i.
      selectHowAction = new SelectModeAction(this, sadIcons, actionKey);
    }
  }

  // uses the state of the choose toggle action
  protected SelectChoice selectChoice(TLcdTouchEvent e, SelectInput aLspInput, Set<SelectionCandidate> candidates) {
    if (chooseSelected) {
      return SelectChoice.CHOOSE;
    } else {
      return SelectChoice.DIRECT;
    }
  }

  // uses the mode picked with the select-how action
  protected SelectMode selectMode(TLcdTouchEvent e, SelectInput aLspInput, Set<SelectionCandidate> candidates, SelectChoice choice) {
    // selectedModeIndex is the mode action's state, and that action was given one icon per entry
    // of availableModes.
    return availableModes.get(selectedModeIndex);
  }

  @Override
  protected void startInteractionImpl(ILspView aLspAWTView) {
    // The superclass starts first and the actions are shown afterwards; termination follows the
    // same order when hiding them.
    super.startInteractionImpl(aLspAWTView);

    for (ILcdAction action : getToggleActions()) {
      if (action != null) {
        action.putValue("Visible", true);
      }
    }
  }

  @Override
  protected void terminateInteractionImpl(ILspView aLspAWTView) {
    super.terminateInteractionImpl(aLspAWTView);

    for (ILcdAction action : getToggleActions()) {
      if (action != null) {
        action.putValue("Visible", false);
      }
    }
  }

  private ILcdAction[] getToggleActions() {
    // A new array is built on each call and may hold a null mode action, which every caller skips.
    return new ILcdAction[]{selectHowAction, chooseAction};
  }
}
