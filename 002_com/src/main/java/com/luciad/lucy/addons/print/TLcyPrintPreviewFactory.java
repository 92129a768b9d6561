package com.luciad.lucy.addons.print;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;

import java.awt.Component;

/**
 * Builds a print preview component. The preview is assembled from a set of actions,
 * components and panels, each identified by one of the ID constants of this class.
 */
public class TLcyPrintPreviewFactory extends AbstractPrintPreviewFactory<PrintLayoutView> {

  /**
   * ID of the action created by {@link #createAction}.
   *
   * @see #getAction
   */
  public static final int ACTION_PRINT_PREVIEW = 0;

  /**
   * ID of the page setup panel. It equals PANEL_BASE_ID, so getPanel finds it at index 0.
   */
  public static final int PANEL_PAGE_SETUP = 10;

  /**
   * Offset of the panel IDs in the panel array.
   */
  private static final int PANEL_BASE_ID = 10;

  /**
   * Panel IDs must run on from PANEL_BASE_ID without gaps and in the order of PANEL_IDS, because
   * getPanel indexes by ID minus PANEL_BASE_ID. PANEL_FOOTER (14) lands at index 4.
   */
  public static final int PANEL_ZOOM = 11;

  public static final int PANEL_STATUS = 12;

  public static final int PANEL_NAVIGATION = 13;

  public static final int PANEL_FOOTER = 14;

  /**
   * ID of the component that shows a preview of the printable of the view.
   */
  public static final int COMPONENT_PRINTABLE_VIEW = 100;

  /**
   * Offset of the component IDs in the component array.
   */
  private static final int COMPONENT_BASE_ID = 100;

  /**
   * Each of these IDs minus COMPONENT_BASE_ID is its index in the component array, so
   * COMPONENT_IDS must keep this order. For example, PREVIEW_COMPONENT_105 sits at index 5.
   */
  public static final int PREVIEW_COMPONENT_101 = COMPONENT_BASE_ID + 1;
  public static final int PREVIEW_COMPONENT_102 = COMPONENT_BASE_ID + 2;
  public static final int PREVIEW_COMPONENT_103 = COMPONENT_BASE_ID + 3;
  public static final int PREVIEW_COMPONENT_104 = COMPONENT_BASE_ID + 4;
  public static final int PREVIEW_COMPONENT_105 = COMPONENT_BASE_ID + 5;
  public static final int PREVIEW_COMPONENT_106 = COMPONENT_BASE_ID + 6;
  public static final int PREVIEW_COMPONENT_107 = COMPONENT_BASE_ID + 7;
  public static final int PREVIEW_COMPONENT_108 = COMPONENT_BASE_ID + 8;
  public static final int PREVIEW_COMPONENT_109 = COMPONENT_BASE_ID + 9;
  public static final int PREVIEW_COMPONENT_110 = COMPONENT_BASE_ID + 10;
  public static final int PREVIEW_COMPONENT_111 = COMPONENT_BASE_ID + 11;
  public static final int PREVIEW_COMPONENT_112 = COMPONENT_BASE_ID + 12;
  public static final int PREVIEW_COMPONENT_113 = COMPONENT_BASE_ID + 13;
  public static final int PREVIEW_COMPONENT_114 = COMPONENT_BASE_ID + 14;
  public static final int PREVIEW_COMPONENT_115 = COMPONENT_BASE_ID + 15;
  public static final int PREVIEW_COMPONENT_116 = COMPONENT_BASE_ID + 16;
  public static final int PREVIEW_COMPONENT_117 = COMPONENT_BASE_ID + 17;
  public static final int PREVIEW_COMPONENT_118 = COMPONENT_BASE_ID + 18;
  public static final int PREVIEW_COMPONENT_119 = COMPONENT_BASE_ID + 19;

  /**
   * This is the creation order within each build. getAction hard-codes index 0 for
   * ACTION_PRINT_PREVIEW.
   */
  private static final int[] ACTION_IDS = new int[] {
      ACTION_PRINT_PREVIEW,
  };
  private static final int[] COMPONENT_IDS = new int[] {
      COMPONENT_PRINTABLE_VIEW,
      PREVIEW_COMPONENT_101,
      PREVIEW_COMPONENT_102,
      PREVIEW_COMPONENT_103,
      PREVIEW_COMPONENT_104,
      PREVIEW_COMPONENT_105,
      PREVIEW_COMPONENT_106,
      PREVIEW_COMPONENT_107,
      PREVIEW_COMPONENT_108,
      PREVIEW_COMPONENT_109,
      PREVIEW_COMPONENT_110,
      PREVIEW_COMPONENT_111,
      PREVIEW_COMPONENT_112,
      PREVIEW_COMPONENT_113,
      PREVIEW_COMPONENT_114,
      PREVIEW_COMPONENT_115,
      PREVIEW_COMPONENT_116,
      PREVIEW_COMPONENT_117,
      PREVIEW_COMPONENT_118,
      PREVIEW_COMPONENT_119,
  };

  private static final int[] PANEL_IDS = new int[] {
      PANEL_PAGE_SETUP,
      PANEL_ZOOM,
      PANEL_STATUS,
      PANEL_NAVIGATION,
      PANEL_FOOTER
  };

  /**
   * List of actions, that are created by {@link #createAction(int, PrintLayoutView, MenuAction)}.
   */
  private ILcdAction[] actions;

  /**
   * List of components, that are created by {@link #createComponentById(int, PrintLayoutView, MenuAction)}.
   */
  private Component[] components;

  /**
   * List of panels that are created by {@link #createPanelById(int, PrintLayoutView, MenuAction)}.
   */
  private Component[] panels;

  /**
   * Holds the Lucy environment; getLucyEnv and setLucyEnv only delegate to it.
   */
  private final PrintPreviewProvider helper;

  /**
   * Constructs a new <code>TLcyPrintPreviewFactory</code>.
   */
  public TLcyPrintPreviewFactory() {
    helper = new PrintPreviewProvider(this);
  }

  /**
   * Constructs a new <code>TLcyPrintPreviewFactory</code> for the specified
   * Lucy environment.
   *
   * @param aLucyEnv an environment.
   */
  public TLcyPrintPreviewFactory(ILcyLucyEnv aLucyEnv) {
    helper = new PrintPreviewProvider(this, aLucyEnv);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return helper.getLucyEnv();
  }

  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    helper.setLucyEnv(aLucyEnv);
  }

  /**
   * <p>Creates the PrintLayout preview-component assembling the various
   * parts that make up the complete preview panel, i.e. create all
   * the actions, components and panels, and hand them to the main panel.</p>
   * @param aView the PrintLayoutView
   * @param aParent the action parent
   * @return the preview component
   */
  @Override
  public Component buildPreviewComponent(final PrintLayoutView aView, final ILcdAction aParent) {
    // Actions are built first, then components, then panels. A later creator can therefore already
    // read the earlier parts through getAction and getComponent.
    actions = new ILcdAction[ACTION_IDS.length];
    for (int i = 0; i < ACTION_IDS.length; i++) {
      actions[i] = createAction(ACTION_IDS[i], aView, aParent);
    }

    components = new Component[COMPONENT_IDS.length];
    for (int i = 0; i < COMPONENT_IDS.length; i++) {
      components[i] = createComponentById(COMPONENT_IDS[i], aView, aParent);
    }

    panels = new Component[PANEL_IDS.length];
    for (int i = 0; i < PANEL_IDS.length; i++) {
      panels[i] = createPanelById(PANEL_IDS[i], aView, aParent);
    }

    // The main component is built while all three arrays are filled, so it can reach every part
    // through the getters.
    Component mainComponent = createMainComponent(aView, aParent);

    // The parts are held only during one build. Afterwards, getAction, getComponent and getPanel
    // throw NullPointerException for known IDs.
    actions = null;
    components = null;
    panels = null;

    return mainComponent;
  }

  /**
   * <p>Creates the component that contains the whole PrintLayout preview panel.</p>
   *
   * @param aView the print layout view
   * @param aParent the parent action
   * @return The main component of the preview panel
   */
  protected Component createMainComponent(final PrintLayoutView aView, final ILcdAction aParent) {
    // Called by buildPreviewComponent after all parts exist; overrides may read them with the
    // getters.
    return (helper.createPreviewPanel(false));
  }

  /**
   * Creates the action associated to the parameter action ID.
   */
  protected ILcdAction createAction(final int aActionID, final PrintLayoutView aView, final ILcdAction aParent) {
    switch (aActionID) {
    case ACTION_PRINT_PREVIEW:
      // The editor gets the current Lucy environment and aParent as its parent action.
      PrintAreaEditor editor = new PrintAreaEditor(getLucyEnv(), aView);
      editor.setParentAction(aParent);
      return editor;
    }
    // An unknown action ID yields null, which is stored in the array as is.
    return null;
  }

  protected ILcdAction getAction(final int aActionID) {
    switch (aActionID) {
    case ACTION_PRINT_PREVIEW:
      // Valid only during buildPreviewComponent; an unknown ID returns null.
      return actions[0];
    }
    return null;
  }

  /**
   * Creates the component associated to the parameter component ID.
   *
   * @param aID component ID.
   * @return the requested component, or <code>null</code> for an unknown ID.
   */
  protected Component createComponentById(final int aID, final PrintLayoutView aView, final ILcdAction aAction) {
    // Read before the switch, so aView must not be null even for an unknown ID.
    PropertyMap properties = aView.getProperties();

    switch (aID) {
    case COMPONENT_PRINTABLE_VIEW:
      return PrintUtils.createPreview(getLucyEnv(), aView, aView.createPrintable());

    case PREVIEW_COMPONENT_101:
      return (helper.createPreviewComponent101());
    case PREVIEW_COMPONENT_102:
      return (helper.createPreviewComponent102(aAction));
    case PREVIEW_COMPONENT_103:
      return (helper.createPreviewComponent103(aView));
    case PREVIEW_COMPONENT_104:
      return (helper.createPreviewComponent104(properties));
    case PREVIEW_COMPONENT_105:
      return (helper.createPreviewComponent105(properties));
    case PREVIEW_COMPONENT_106:
      return (helper.createPreviewComponent106(properties));
    case PREVIEW_COMPONENT_107:
      return (helper.createPreviewComponent107(properties));
    case PREVIEW_COMPONENT_108:
      return (helper.createPreviewComponent108(properties));
    case PREVIEW_COMPONENT_109:
      return (helper.createPreviewComponent109(properties));
    case PREVIEW_COMPONENT_110:
      return (helper.createPreviewComponent110(aView, properties));
    case PREVIEW_COMPONENT_111:
      return (helper.createPreviewComponent111(aView, properties));
    case PREVIEW_COMPONENT_112:
      return (helper.createPreviewComponent112(properties));
    case PREVIEW_COMPONENT_113:
      return (helper.createPreviewComponent113(properties));
    case PREVIEW_COMPONENT_114:
      return (helper.createPreviewComponent114(properties));
    case PREVIEW_COMPONENT_115:
      return (helper.createPreviewComponent115(properties));
    case PREVIEW_COMPONENT_116:
      return (helper.createPreviewComponent116(properties));
    case PREVIEW_COMPONENT_117:
      return (helper.createPreviewComponent117(properties));
    case PREVIEW_COMPONENT_118:
      return (helper.createPreviewComponent118(properties));
    case PREVIEW_COMPONENT_119:
      return (helper.createPreviewComponent119(properties));
    }

    return null;
  }

  protected Component getComponent(final int aID) {
    // Valid only during buildPreviewComponent. An ID outside 100 to 119 gives an index outside the
    // array and throws ArrayIndexOutOfBoundsException.
    return components[aID - COMPONENT_BASE_ID];
  }

  /**
   * Creates the panel associated to the parameter panel ID.
   * @param aID panel ID
   * @return the requested panel, or <code>null</code> for an unknown ID
   */
  protected Component createPanelById(final int aID, final PrintLayoutView aView, final ILcdAction aParent) {
    switch (aID) {
    case PANEL_PAGE_SETUP:
      return (helper.createPageSetupPanel(aView));
    case PANEL_ZOOM:
      return (helper.createZoomPanel(aView));
    case PANEL_STATUS:
      return (helper.createStatusPanel());
    case PANEL_NAVIGATION:
      return (helper.createNavigationPanel());
    case PANEL_FOOTER:
      return (helper.createFooterPanel());
    }

    return null;
  }

  /**
   * <p>Returns a panel that was created by {@link #createPanelById(int, PrintLayoutView, MenuAction)}
   * for the panel ID, see one of the "PANEL..." constants.</p>
   * @param aID panel ID
   * @return the panel
   */
  protected Component getPanel(final int aID) {
    // The same rule as getComponent applies: valid only during a build, with IDs 10 to 14 mapping
    // to indices 0 to 4.
    return panels[aID - PANEL_BASE_ID];
  }

}
