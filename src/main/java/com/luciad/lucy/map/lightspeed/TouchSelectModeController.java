/*
 * Provides a touch select-and-edit controller whose select mode and select choice are driven by
 * two cycling toolbar actions rather than by the touch input itself. The constructor reads the
 * enabled select modes and icons from the properties under the configuration prefix, builds the
 * actions, hides them and inserts them into the configured action bars. The actions' index
 * callbacks write selectModeIndex and chooseMode, which selectMode and selectChoice read on each
 * selection. Starting an interaction shows the actions and terminating it hides them again.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lucy.gui.CyclingIconAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.selection.ALspSelectInput;
import com.luciad.view.lightspeed.controller.selection.TLspSelectChoice;
import com.luciad.view.lightspeed.controller.selection.TLspSelectMode;
import com.luciad.view.lightspeed.controller.touch.TLspTouchSelectEditController;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Touch Edit Controller with one button which cycles through the available select modes and one button which toggles the choose mode.
 */
class TouchSelectModeController extends TLspTouchSelectEditController {

  /**
   * Entry order sets the cycling order, because included modes and their icons are appended in the
   * same loop, so icon index i maps to selectModes position i; for example, with "selectHow.add"
   * excluded, index 1 means REMOVE.
   */
  private static final SelectModeEntry[] selectHowEntries = new SelectModeEntry[]{
      new SelectModeEntry("selectHow.replace", TLspSelectMode.REPLACE, "images/gui/touchicons/selecttouch_64.png"),
      new SelectModeEntry("selectHow.add", TLspSelectMode.ADD, "images/gui/touchicons/selectplus_64.png"),
      new SelectModeEntry("selectHow.remove", TLspSelectMode.REMOVE, "images/gui/touchicons/selectmin_64.png"),
      new SelectModeEntry("selectHow.invert", TLspSelectMode.INVERT, "images/gui/touchicons/selectinvert_64.png")
  };
  private ILcdAction selectHowAction;
  private ILcdAction chooseAction;
  private ALcyProperties properties;
  private String configPrefix;
  private ILcyLucyEnv fLucyEnv;
  private ILcyLspMapComponent mapComponent;
  /**
   * Stays 0 when no select-how action is created, so selectMode then returns the single remaining
   * mode.
   */
  private int selectModeIndex = 0;
  private List<TLspSelectMode> selectModes;
  /**
   * True only while the choose action shows its second icon, index 1.
   */
  private boolean chooseMode = false;

  public TouchSelectModeController(ALcyProperties aProperties, String aConfigPrefix, ILcyLucyEnv aLucyEnv, ILcyLspMapComponent aMapComponent) {
    properties = aProperties;
    configPrefix = aConfigPrefix;
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    createSelectHowAction();
    createChooseAction();

    // selectHowAction is null when fewer than two modes are included, so null entries are skipped;
    // actions start hidden until an interaction starts.
    for (ILcdAction action : getActions()) {
      if (action != null) {
        action.putValue("Visible", false);
        TLcyActionBarUtil.insertInConfiguredActionBars(action, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
      }
    }
  }

  private void createChooseAction() {
    String prefix = configPrefix + "toggleSelectChooseAction";
    // Property keys are the prefix plus ".smallIcon" and ".smallSelectedIcon", with the built-in
    // touch icons as defaults.
    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/nochoose_64.png");
    String selectedIconIdentifier = properties.getString(prefix + ".smallSelectedIcon", "images/gui/touchicons/choose_64.png");
    ILcdIcon[] icon_array = new ILcdIcon[2];
    icon_array[0] = new TLcdHaloIcon(TLcdIconFactory.create(iconIdentifier));
    icon_array[1] = new TLcdHaloIcon(TLcdIconFactory.create(selectedIconIdentifier));

    chooseAction = new CyclingIconAction(icon_array, prefix) {
      @Override
      protected void onIconIndexChanged(int aMode) {
        // Index 0 is the unselected icon and index 1 the selected one, so only index 1 turns
        // choose mode on.
        chooseMode = (aMode == 1);
      }
    };
  }

  private void createSelectHowAction() {
    List<ILcdIcon> icons = new ArrayList<ILcdIcon>();
    selectModes = new ArrayList<TLspSelectMode>();
    for (SelectModeEntry selectHowContainer : selectHowEntries) {
      String suffix = selectHowContainer.suffix;
      TLspSelectMode mode = selectHowContainer.selectMode;
      String icon = selectHowContainer.icon;
      // A mode is included unless its ".include" property is false, and its icon can be overridden
      // with the ".icon" property.
      boolean include = properties.getBoolean(configPrefix + suffix + ".include", true);
      if (include) {
        selectModes.add(mode);
        String iconIdentifier = properties.getString(configPrefix + suffix + ".icon", icon);
        icons.add(new TLcdHaloIcon(TLcdIconFactory.create(iconIdentifier)));
      }
    }
    // if we have less than two modes then we cannot cycle through them.
    if (selectModes.size() < 2) {
      // Without a cycling action, selectModeIndex is never changed from 0.
      selectHowAction = null;
      if (selectModes.isEmpty()) {
        // Falling back to REPLACE keeps selectModes.get(0) in selectMode valid when every mode is
        // excluded.
        selectModes.add(TLspSelectMode.REPLACE);
      }
    } else {
      selectHowAction = new CyclingIconAction(icons.toArray(new ILcdIcon[icons.size()]), configPrefix + "toggleSelectHowAction") {
        @Override
        protected void onIconIndexChanged(int aMode) {
          // aMode indexes the icon array, which runs parallel to selectModes, so it is a valid
          // list index.
          selectModeIndex = aMode;
        }
      };
    }
  }

  @Override
  protected TLspSelectChoice selectChoice(TLcdTouchPoint aTouchPoint, ALspSelectInput aInput, Set<TLspPaintRepresentation> aRepresentations) {
    // Touch point, input and representations are ignored; only the choose toggle decides between
    // CHOOSE and DEFAULT.
    return chooseMode ? TLspSelectChoice.CHOOSE : TLspSelectChoice.DEFAULT;
  }

  @Override
  protected TLspSelectMode selectMode(TLcdTouchPoint aTouchPoint, ALspSelectInput aInput, Set<TLspPaintRepresentation> aRepresentations, TLspSelectChoice aChoice) {
    return selectModes.get(selectModeIndex);
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {
    super.startInteractionImpl(aView);
    //lets make visible the button when the controller is activated.
    ILcdAction[] actions = getActions();
    for (ILcdAction action : actions) {
      if (action != null) {
        // Shows each non-null action only after the superclass has started the interaction.
        action.putValue("Visible", true);
      }
    }
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    super.terminateInteractionImpl(aView);
    //lets hide the button when the controller is terminated.
    ILcdAction[] actions = getActions();
    for (ILcdAction action : actions) {
      if (action != null) {
        action.putValue("Visible", false);
      }
    }
  }

  private ILcdAction[] getActions() {
    // Builds a new array on each call; the first element may be null.
    return new ILcdAction[]{selectHowAction, chooseAction};
  }

  /**
   * Pairs a property-key suffix, a select mode and a default icon path for one cycle position.
   */
  private static final class SelectModeEntry {

    private final String suffix;
    private final TLspSelectMode selectMode;
    private final String icon;

    private SelectModeEntry(String aSuffix, TLspSelectMode aSelectMode, String aIcon) {
      suffix = aSuffix;
      selectMode = aSelectMode;
      icon = aIcon;
    }
  }
}
