package com.luciad.internal.lucy.map.touch;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.gui.CyclingIconAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYMultiPointEditControllerModel;
import com.luciad.view.gxy.controller.TLcdGXYSelectControllerModel2;
import com.luciad.view.gxy.controller.touch.TLcdGXYTouchSelectEditController;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch controller for selecting and editing. Action bar entries are added for the selection style (drag rectangle, select how, choose) and editing style (reshape or translate).
 */
public class TouchSelectEditActionController extends TLcdGXYTouchSelectEditController {

  /**
   * Used for icon paths and to place and remove the actions in the configured action bars.
   */
  private ALcyProperties properties;
  private ILcyLucyEnv fLucyEnv;
  private ILcyMapComponent mapComponent;

  // Edit fields
  private EditHowToggleAction reshapeAction;
  /**
   * False means translating: editHowMode returns EDIT_HOW_TRANSLATING until the edit toggle shows
   * its second icon.
   */
  private boolean reshaping = false;
  // configuration prefixes
  private String editConfigPrefix;
  private String selectConfigPrefix;

  // Select fields
  private DragRectangleToggleAction dragRectangleAction;
  private SelectHowToggleAction selectHowAction;
  private SelectChooseToggleAction chooseAction;
  private boolean chooseEnabled;
  /**
   * Index into selectHowValues, not into selectHowModes; it only changes when
   * SelectHowToggleAction reports a new icon index.
   */
  private int selectHowIndex = 0;
  private ArrayList<Integer> selectHowValues;
  /**
   * selectHowNames, selectHowModes and selectHowIconPaths are parallel arrays: entry i of each
   * describes the same select mode, so they must keep the same length and order.
   */
  private static final String[] selectHowNames = {"selectHowFirstTouch", "selectHowAdd", "selectHowRemove", "selectHowInvert"};
  private static final int[] selectHowModes = {TLcdGXYSelectControllerModel2.SELECT_HOW_FIRST_TOUCHED, TLcdGXYSelectControllerModel2.SELECT_HOW_ADD, TLcdGXYSelectControllerModel2.SELECT_HOW_REMOVE, TLcdGXYSelectControllerModel2.SELECT_HOW_INVERT};
  private static final String[] selectHowIconPaths = {
      "images/gui/touchicons/selecttouch_64.png",
      "images/gui/touchicons/selectplus_64.png",
      "images/gui/touchicons/selectmin_64.png",
      "images/gui/touchicons/selectinvert_64.png"
  };

  /**
   * Creates a touch controller for selecting and editing.
   *
   * @param aSelectControllerModel  the select controller model
   * @param aEditControllerModel    the edit controller model
   * @param aMaximalNumberOfInputPoints the maximal number of input points
   * @param aProperties             the properties to use
   * @param aSelectControllerConfigPrefix the search location prefix for select action configuration in the properties file
   * @param aEditControllerConfigPrefix   the search location prefix for edit action configuration in the properties file
   * @param aLucyEnv                the Lucy back-end whose action bar manager receives the actions
   * @param aMapComponent           the map component whose action bars receive the actions
   */
  public TouchSelectEditActionController(TLcdGXYSelectControllerModel2 aSelectControllerModel, TLcdGXYMultiPointEditControllerModel aEditControllerModel, int aMaximalNumberOfInputPoints, ALcyProperties aProperties, String aSelectControllerConfigPrefix, String aEditControllerConfigPrefix, ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    super(aSelectControllerModel, aEditControllerModel, aMaximalNumberOfInputPoints);
    properties = aProperties;
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    selectConfigPrefix = aSelectControllerConfigPrefix;
    editConfigPrefix = aEditControllerConfigPrefix;
    //create edit actions
    createReshapeAction();
    //create select actions
    createDragRectangleAction();
    createSelectHowAction();
    createChooseAction();
  }

  /**
   * Creates a touch controller for selecting and editing with default select and edit controller models, and a maximal number of input points of one.
   *
   * @param aProperties             the properties to use
   * @param aSelectControllerConfigPrefix the search location prefix for select action configuration in the properties file
   * @param aEditControllerConfigPrefix   the search location prefix for edit action configuration in the properties file
   * @param aLucyEnv                the Lucy back-end whose action bar manager receives the actions
   * @param aMapComponent           the map component whose action bars receive the actions
   */
  public TouchSelectEditActionController(ALcyProperties aProperties, String aSelectControllerConfigPrefix, String aEditControllerConfigPrefix, ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    // this(...) must be the first statement, so the sensitivity of 15 can only be set afterwards
    // and applies only when this constructor creates the default models.
    this(new TLcdGXYSelectControllerModel2(), new TLcdGXYMultiPointEditControllerModel(), 1, aProperties, aSelectControllerConfigPrefix, aEditControllerConfigPrefix, aLucyEnv, aMapComponent);
    getSelectControllerModel().setSensitivity(15);
    getEditControllerModel().setSensitivity(15);
  }

  private void createReshapeAction() {
    // Icon index 0 is the unselected icon and index 1 the selected one; EditHowToggleAction treats
    // index 1 as reshaping.
    String prefix = editConfigPrefix + "reshapeActiveSettable";
    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/translate_64.png");
    String selectedIconIdentifier = properties.getString(prefix + ".smallSelectedIcon", "images/gui/touchicons/reshape_64.png");

    // Array order decides meaning: translate first, reshape second, matching the aMode == 1 test
    // in EditHowToggleAction.
    ILcdIcon[] icon_array = new ILcdIcon[]{TLcdIconFactory.create(iconIdentifier), TLcdIconFactory.create(selectedIconIdentifier)};
    reshapeAction = new EditHowToggleAction(icon_array, prefix);
  }

  private void createDragRectangleAction() {
    String prefix = selectConfigPrefix + "dragRectangleActiveSettable";
    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/tap_64.png");
    String selectedIconIdentifier = properties.getString(prefix + ".smallSelectedIcon", "images/gui/touchicons/drag_64.png");

    // Index 0 is the tap icon and index 1 the drag icon; DragRectangleToggleAction turns the drag
    // rectangle on only for index 1.
    ILcdIcon[] icon_array = new ILcdIcon[]{TLcdIconFactory.create(iconIdentifier), TLcdIconFactory.create(selectedIconIdentifier)};
    dragRectangleAction = new DragRectangleToggleAction(icon_array, prefix);
  }

  private void createSelectHowAction() {
    String prefix = selectConfigPrefix + "toggleSelectHowAction";
    ArrayList<ILcdIcon> icons = new ArrayList<ILcdIcon>();
    selectHowValues = new ArrayList<Integer>();

    // The bound 4 is the length of the three parallel select-how arrays.
    for (int i = 0; i < 4; i++) {
      // A mode is included unless its ".include" property is false; its value and icon are added
      // together, so icon index i always maps to selectHowValues.get(i).
      if (properties.getBoolean(selectConfigPrefix + selectHowNames[i] + ".include", true)) {
        selectHowValues.add(selectHowModes[i]);
        String iconIdentifier = properties.getString(selectConfigPrefix + selectHowNames[i] + ".icon", selectHowIconPaths[i]);
        icons.add(TLcdIconFactory.create(iconIdentifier));
      }
    }

    // A cycling action with fewer than two icons cannot switch modes, so none is created and
    // selectHowIndex stays 0. For example, with only selectHowAdd included, selectHowValues is
    // [SELECT_HOW_ADD] and every selection adds.
    if (icons.size() < 2) {
      selectHowAction = null;
      // With no mode included, selectHowValues would be empty and selectHowMode would throw on
      // get(0).
      if (icons.isEmpty()) {
        // Always add the first touched since it's the default
        selectHowValues.add(selectHowModes[0]);
      }
    } else {
      ILcdIcon[] icon_array = new ILcdIcon[icons.size()];
      icons.toArray(icon_array);
      selectHowAction = new SelectHowToggleAction(icon_array, prefix);
    }
  }

  private void createChooseAction() {
    String prefix = selectConfigPrefix + "toggleSelectChooseAction";
    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/nochoose_64.png");
    String selectedIconIdentifier = properties.getString(prefix + ".smallSelectedIcon", "images/gui/touchicons/choose_64.png");
    // Index 1 is the choose icon; SelectChooseToggleAction enables choosing only for that index.
    ILcdIcon[] icon_array = new ILcdIcon[]{TLcdIconFactory.create(iconIdentifier), TLcdIconFactory.create(selectedIconIdentifier)};
    chooseAction = new SelectChooseToggleAction(icon_array, prefix);
  }

  /**
   * The arguments are ignored; the mode comes only from the toggle actions. SELECT_HOW_CHOOSE is
   * OR-ed onto the current mode as an extra flag bit.
   */
  protected int selectHowMode(Rectangle aSelectionBounds, int aInputMode, int aSelectByWhatMode) {
    if (chooseEnabled) {
      return selectHowValues.get(selectHowIndex) | TLcdGXYSelectControllerModel2.SELECT_HOW_CHOOSE;
    }
    return selectHowValues.get(selectHowIndex);
  }

  @Override
  public void startInteractionImpl(ILcdGXYView aGXYView) {
    super.startInteractionImpl(aGXYView);
    //insert the select and edit actions in the action bars
    TLcyActionBarUtil.insertInConfiguredActionBars(dragRectangleAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    // selectHowAction is null when fewer than two select modes are configured.
    if (selectHowAction != null) {
      TLcyActionBarUtil.insertInConfiguredActionBars(selectHowAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    }
    TLcyActionBarUtil.insertInConfiguredActionBars(chooseAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(reshapeAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  @Override
  public void terminateInteractionImpl(ILcdGXYView aGXYView) {
    // Removes exactly the actions startInteractionImpl inserted, under the same null check.
    super.terminateInteractionImpl(aGXYView);
    TLcyActionBarUtil.removeFromConfiguredActionBars(dragRectangleAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    if (selectHowAction != null) {
      TLcyActionBarUtil.removeFromConfiguredActionBars(selectHowAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    }
    TLcyActionBarUtil.removeFromConfiguredActionBars(chooseAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(reshapeAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  /**
   * The touch points are ignored; only the reshape toggle decides between reshaping and
   * translating.
   */
  protected int editHowMode(List<Point> aFrom, List<Point> aTo) {
    return reshaping ? TLcdGXYMultiPointEditControllerModel.EDIT_HOW_RESHAPING : TLcdGXYMultiPointEditControllerModel.EDIT_HOW_TRANSLATING;
  }

  /*****************************************************************************************************************************************************************
   * The following classes respond to toggle buttons and toggle the value in the controller
   ******************************************************************************************************************************************************************/

  private class EditHowToggleAction extends CyclingIconAction {

    EditHowToggleAction(ILcdIcon[] aIconArray, String aId) {
      super(aIconArray, aId);
    }

    @Override
    protected void onIconIndexChanged(int aMode) {
      reshaping = (aMode == 1);
    }
  }

  private class SelectHowToggleAction extends CyclingIconAction {

    private SelectHowToggleAction(ILcdIcon[] aIconArray, String aId) {
      super(aIconArray, aId);
    }

    @Override
    protected void onIconIndexChanged(int aMode) {
      // The icon index equals the index into selectHowValues because createSelectHowAction filled
      // icons and values in step.
      selectHowIndex = aMode;
    }
  }


  private class DragRectangleToggleAction extends CyclingIconAction {

    private DragRectangleToggleAction(ILcdIcon[] aIconArray, String aId) {
      super(aIconArray, aId);
    }

    @Override
    protected void onIconIndexChanged(int aMode) {
      setDragRectangle(aMode == 1);
    }
  }

  private class SelectChooseToggleAction extends CyclingIconAction {

    private SelectChooseToggleAction(ILcdIcon[] aIconArray, String aId) {
      super(aIconArray, aId);
    }

    @Override
    protected void onIconIndexChanged(int aMode) {
      chooseEnabled = (aMode == 1);
    }
  }
}
