package com.luciad.internal.lucy.map.editing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.EditLogic;
import com.luciad.view.gxy.controller.SelectLogic;
import com.luciad.view.gxy.controller.editing.SelectEditController;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller to select and edit objects, offering actions to switch its selection and edit modes.
 */
public class SelectionController extends SelectEditController {

  private ALcyProperties settings;
  private ILcyLucyEnv lucyEnv;
  private ILcyMapComponent mapLayer;
  private ReshapeAction reshapeAction;
  private DragRectangleAction dragRectangleAction;
  private SelectHowAction toggleSelectHowAction;

  // Toggles whether the "choose" flag is added to the select mode.
  private SelectChooseAction toggleSelectChooseAction;

  // It is possible for the user to select between edit vertices or move the whole object when dragging an object.
  boolean reshapeMode = false;

  private String reshapeKeyPrefix;


  private String selectKeyPrefix;
  // It is possible for the user to select between certain types of selection gestures.
  int selectHowIndex = 0;
  // Whether the "choose" flag is added to the select mode.
  boolean chooseMode;

  /**
   * The included select modes, in SELECT_HOW_KEYS order. selectHowIndex indexes this list, not
   * SELECT_HOW_VALUES. After construction it is never empty.
   */
  private ArrayList<Integer> selectHowModes;
  /**
   * The three arrays below are parallel: entry i of the keys, values and icons describes one mode,
   * so keep their length and order equal.
   */
  private static final String[] SELECT_HOW_KEYS = new String[]{"selectHowFirstTouch", "selectHowAdd", "selectHowRemove", "selectHowInvert"};
  private static final int[] SELECT_HOW_VALUES = new int[]{
        SelectLogic.SELECT_HOW_FIRST_TOUCHED,
        SelectLogic.SELECT_HOW_ADD,
        SelectLogic.SELECT_HOW_REMOVE,
        SelectLogic.SELECT_HOW_INVERT};
  private static final String[] SELECT_HOW_ICONS = new String[]{
        "images/gui/touchicons/selecttouch_64.png",
        "images/gui/touchicons/selectplus_64.png",
        "images/gui/touchicons/selectmin_64.png",
        "images/gui/touchicons/selectinvert_64.png"};

  /**
   * Creates the custom controller.
   * @param inSelectLogic The logic that we encapsulate implementing operations regarding selection.
   * @param inEditLogic The logic that we encapsulate implementing operations regarding editing.
   * @param inXor Passed on to the super class.
   * @param inSettings The data set with settings for this property.
   * @param inSelectKeyPrefix A name indicating where to find selection settings.
   * @param inReshapeKeyPrefix A name indicating where to find reshape settings.
   */
  public SelectionController(SelectLogic inSelectLogic,
                             EditLogic inEditLogic,
                             int inXor,
                             ALcyProperties inSettings,
                             String inSelectKeyPrefix,
                             String inReshapeKeyPrefix,
                             ILcyLucyEnv lucyEnv,
                             ILcyMapComponent mapLayer) {
    super(inSelectLogic, inEditLogic, inXor);
    settings = inSettings;
    this.lucyEnv = lucyEnv;
    this.mapLayer = mapLayer;

    selectKeyPrefix = inSelectKeyPrefix;
    reshapeKeyPrefix = inReshapeKeyPrefix;


    // The prefixes and settings must be assigned before this point, because every create method
    // reads them.
    createReshapeAction();
    createDragRectangleAction();
    createToggleSelectHowAction();
    createToggleSelectChooseAction();
  }

  public SelectionController(ALcyProperties inSettings,
                             String inSelectKeyPrefix,
                             String inEditKeyPrefix,
                             ILcyLucyEnv lucyEnv,
                             ILcyMapComponent mapLayer) {
    // The xor argument is fixed at 1 here.
    this(new SelectLogic(),
         new EditLogic(),
         1,
         inSettings,
         inSelectKeyPrefix,
         inEditKeyPrefix,
         lucyEnv,
         mapLayer);

    // Use a larger sensitivity.
    getSelectControllerModel().setSensitivity(15);
    getEditControllerModel().setSensitivity(15);
  }

  private void createReshapeAction() {
    String key = reshapeKeyPrefix + "reshapeActiveSettable";
    String notSelectedIconPath = settings.getString(key + ".smallIcon",
                                                    "images/gui/touchicons/translate_64.png");
    String selectedIconPath = settings.getString(key + ".smallSelectedIcon",
                                                 "images/gui/touchicons/reshape_64.png");
    // Index 0 is the icon for cycling state 0 (translate) and index 1 for state 1 (reshape), as
    // ReshapeAction reads it.
    ILcdIcon[] icons = new ILcdIcon[]{TLcdIconFactory.create(notSelectedIconPath),
                                                           TLcdIconFactory.create(selectedIconPath)};
    reshapeAction = new ReshapeAction(this, icons, key);
  }

  private void createDragRectangleAction() {
    String key = selectKeyPrefix + "dragRectangleActiveSettable";
    String notSelectedIconPath = settings.getString(key + ".smallIcon",
                                                    "images/gui/touchicons/tap_64.png");
    String selectedIconPath = settings.getString(key + ".smallSelectedIcon",
                                                 "images/gui/touchicons/drag_64.png");
    ILcdIcon[] icons = new ILcdIcon[]{TLcdIconFactory.create(notSelectedIconPath),
                                                           TLcdIconFactory.create(selectedIconPath)};
    dragRectangleAction = new DragRectangleAction(this, icons, key);
  }


  private void createToggleSelectHowAction() {
    // Add a toggle handler to choose the select mode.
    String key = selectKeyPrefix + "toggleSelectHowAction";

    // Add the icons.
    ArrayList iconList = new ArrayList();
    selectHowModes = new ArrayList();
    for (int i = 0; i < SELECT_HOW_KEYS.length; i++) {
      // A mode is included unless its ".include" setting is false. With prefix "sel." this reads
      // "sel.selectHowAdd.include", and the icon comes from "sel.selectHowAdd.icon".
      if (settings.getBoolean(selectKeyPrefix + SELECT_HOW_KEYS[i] + ".include", true)) {
        selectHowModes.add(SELECT_HOW_VALUES[i]);
        iconList.add(TLcdIconFactory.create(settings.getString(selectKeyPrefix + SELECT_HOW_KEYS[i] + ".icon", SELECT_HOW_ICONS[i])));
      }
    }

    // No toggle is created for fewer than two modes. When none is included, first-touched is used,
    // so index 0 always exists for selectHowMode.
    if (iconList.size() < 2) {
      // No point creating an action that doubles in cycling between 1 mode.
      toggleSelectHowAction = null;

      if (iconList.isEmpty()) {
        selectHowModes.add(SELECT_HOW_VALUES[0]);
      }
      return;
    }

    ILcdIcon[] icons = new ILcdIcon[iconList.size()];
    iconList.toArray(icons);
    // Cycling state i selects selectHowModes entry i through SelectHowAction, so the icon order
    // must follow the list order.
    toggleSelectHowAction = new SelectHowAction(this, icons, key);
  }

  private void createToggleSelectChooseAction() {
    // Add a toggle handler to choose the "choose drawing" mode.
    String key = selectKeyPrefix + "toggleSelectChooseAction";
    // Setup the icons for this action.
    String notSelectedIconPath = settings.getString(key + ".smallIcon",
                                                    "images/gui/touchicons/nochoose_64.png");
    String selectedIconPath = settings.getString(key + ".smallSelectedIcon",
                                                 "images/gui/touchicons/choose_64.png");
    ILcdIcon[] icons = new ILcdIcon[]{TLcdIconFactory.create(notSelectedIconPath),
                                                           TLcdIconFactory.create(selectedIconPath)};
    toggleSelectChooseAction = new SelectChooseAction(this, icons, key);
  }

  /**
   * The rectangle and int arguments are ignored. Example: with all four modes included and index
   * 1, this returns SELECT_HOW_ADD, or SELECT_HOW_ADD | SELECT_HOW_CHOOSE when chooseMode is set.
   */
  protected int selectHowMode(final Rectangle rectangle, final int d, final int someFlag) {
    // Get the correct select mode, adding the "choose" flag if necessary.
    int selectHowMode = selectHowModes.get(selectHowIndex);
    return chooseMode ? selectHowMode | SelectLogic.SELECT_HOW_CHOOSE : selectHowMode;
  }



  @Override
  public void startInteractionImpl(ILcdGXYView inView) {
    super.startInteractionImpl(inView);
    // Activate the actions for this handler, after the super class did it.
    ActionBarUtil.configureSettable(dragRectangleAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    // This is null when fewer than two select modes are included, and then no button is shown.
    if (toggleSelectHowAction != null) {
      ActionBarUtil.configureSettable(toggleSelectHowAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    }
    ActionBarUtil.configureSettable(toggleSelectChooseAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);

    ActionBarUtil.configureSettable(reshapeAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
  }

  @Override
  public void terminateInteractionImpl(ILcdGXYView inView) {
    super.terminateInteractionImpl(inView);
    // Remove the actions for this handler, after the super class did it.
    ActionBarUtil.removeSettable(dragRectangleAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    // Guarded the same way as in startInteractionImpl, because the action may be null.
    if (toggleSelectHowAction != null) {
      ActionBarUtil.removeSettable(toggleSelectHowAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    }
    ActionBarUtil.removeSettable(toggleSelectChooseAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);

    ActionBarUtil.removeSettable(reshapeAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
  }

  /**
   * The point lists are ignored; only the reshape toggle decides between reshape and translate.
   */
  protected int editHowMode(List<Point> points3, List<Point> points) {
    return reshapeMode ? EditLogic.EDIT_HOW_RESHAPE : EditLogic.EDIT_HOW_TRANSLATE;
  }
}
