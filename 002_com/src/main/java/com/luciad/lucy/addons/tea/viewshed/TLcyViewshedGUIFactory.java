/*
 * Builds the Swing settings panel for a viewshed layer out of actions, components and panels that
 * the base class hands out by numeric id. Each create method switches on an id, and larger pieces
 * fetch smaller ones through getAction, getComponent or getPanel, so a piece that comes back null
 * is simply left out of whatever contains it. Components are combined into titled panels, and
 * buildRootPanel arranges those panels into one root panel. The add-on is looked up from the Lucy
 * environment whenever one of its preferences or its preferences tool is needed.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.bA;
import com.luciad.internal.lucy.addons.tea.bD;
import com.luciad.internal.lucy.addons.tea.bI;
import com.luciad.internal.lucy.addons.tea.bn;
import com.luciad.internal.lucy.addons.tea.f_2;
import com.luciad.internal.samples.common.aA;
import com.luciad.lucy.gui.aE;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class TLcyViewshedGUIFactory extends com.luciad.lucy.gui.s {

  /**
   * Action ids start at 0, panel ids at 10 and component ids at 100, so the three ranges do not
   * overlap.
   */
  public static final int ACTION_ID_ADD_SHAPE = 0;
  public static final int ACTION_ID_CLEAR = 1;

  public static final int PANEL_ID_EYE_POINTS = 10;
  public static final int PANEL_ID_STYLE = PANEL_ID_EYE_POINTS + 1;
  public static final int PANEL_ID_STATUS = PANEL_ID_EYE_POINTS + 2;
  public static final int PANEL_ID_OPTIONS = PANEL_ID_EYE_POINTS + 3;
  public static final int PANEL_ID_AREA_BOUNDS = PANEL_ID_EYE_POINTS + 4;

  public static final int COMPONENT_ID_VIEWSHED_SHAPE_LIST = 100;
  public static final int COMPONENT_ID_AREA_SHAPE_LIST = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 1;
  public static final int COMPONENT_ID_VIEWSHED_EDITOR = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 2;
  public static final int COMPONENT_ID_PREFERENCES = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 3;
  public static final int COMPONENT_ID_CLEAR_BUTTON = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 4;
  public static final int COMPONENT_ID_CLEAR_ITEM = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 5;
  public static final int COMPONENT_ID_AUTO_UPDATE_TOGGLE = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 6;
  public static final int COMPONENT_ID_QUALITY_EDITOR = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 7;
  public static final int COMPONENT_ID_QUALITY_CHOOSER = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 8;
  public static final int COMPONENT_ID_LAYER_COMPONENT = COMPONENT_ID_VIEWSHED_SHAPE_LIST + 9;

  /**
   * These id arrays are handed to the base constructor, and each id must have a matching case in
   * its create method, which throws for any other id.
   */
  private static final int[] actionIds = new int[]{
      ACTION_ID_ADD_SHAPE,
      ACTION_ID_CLEAR,
  };

  private static final int[] panelIds = new int[]{
      PANEL_ID_EYE_POINTS,
      PANEL_ID_STYLE,
      PANEL_ID_STATUS,
      PANEL_ID_OPTIONS,
      PANEL_ID_AREA_BOUNDS,
  };

  static final int[] componentIds = new int[]{
      COMPONENT_ID_VIEWSHED_SHAPE_LIST,
      COMPONENT_ID_AREA_SHAPE_LIST,
      COMPONENT_ID_VIEWSHED_EDITOR,
      COMPONENT_ID_PREFERENCES,
      COMPONENT_ID_CLEAR_BUTTON,
      COMPONENT_ID_CLEAR_ITEM,
      COMPONENT_ID_AUTO_UPDATE_TOGGLE,
      COMPONENT_ID_QUALITY_EDITOR,
      COMPONENT_ID_QUALITY_CHOOSER,
      COMPONENT_ID_LAYER_COMPONENT
  };

  public TLcyViewshedGUIFactory(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // The empty array registers no active settables, which matches createActiveSettable rejecting
    // every id.
    super(aLucyEnv, actionIds, new int[]{}, componentIds, panelIds);
  }

  TLcyViewshedAddOn getViewshedAddOn() {
    // Looked up again on every call instead of being cached, so it depends on the add-on being
    // registered with the environment.
    return getLucyEnv().retrieveAddOnByClass(TLcyViewshedAddOn.class);
  }

  /**
   * Lays out eye points, area bounds and options from top to bottom in a left column, puts style
   * to the right behind a vertical separator, and puts status below. If all five panels are null
   * it returns null, so no content is created.
   */
  protected Component buildRootPanel(a_2 aLayerProperties) {

    Component tSensorsPanel = getPanel(PANEL_ID_EYE_POINTS);
    Component tStylePanel = getPanel(PANEL_ID_STYLE);
    Component tStatusPanel = getPanel(PANEL_ID_STATUS);
    Component tOptionsPanel = getPanel(PANEL_ID_OPTIONS);
    Component tAreaPanel = getPanel(PANEL_ID_AREA_BOUNDS);

    // Any single non-null panel is enough to build the whole frame; the remaining null slots are
    // just left empty.
    if (tSensorsPanel == null && tStylePanel == null && tStatusPanel == null && tOptionsPanel == null && tAreaPanel == null) {
      return null;
    }

    JPanel tTopPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
                                                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    // Rows are only used by panels that exist: with no eye-points panel, the area panel takes row
    // 0 and options row 1.
    if (tSensorsPanel != null) {
      gbc.gridx = 0;
      tTopPanel.add(tSensorsPanel, gbc);
      gbc.gridy++;
    }
    if (tAreaPanel != null) {
      gbc.gridx = 0;
      tTopPanel.add(tAreaPanel, gbc);
      gbc.gridy++;
    }
    if (tOptionsPanel != null) {
      gbc.gridx = 0;
      tTopPanel.add(tOptionsPanel, gbc);
      gbc.gridy++;
    }
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // The glue row takes all spare vertical weight, which keeps the panels above it pinned to the
    // top of the column.
    gbc.weighty = 1.0;
    tTopPanel.add(Box.createVerticalGlue(), gbc);
    gbc.gridy++;

    JPanel tCenterPanel = new JPanel(new BorderLayout(5, 0));
    tCenterPanel.add(BorderLayout.WEST, tTopPanel);
    if (tStylePanel != null) {
      JPanel tSeparator = new JPanel(new BorderLayout());
      tSeparator.add(BorderLayout.CENTER, new JSeparator(SwingConstants.VERTICAL));

      JPanel tPlusPanel = new JPanel(new BorderLayout(5, 0));
      tPlusPanel.add(BorderLayout.WEST, tSeparator);
      tPlusPanel.add(BorderLayout.CENTER, tStylePanel);

      // The separator is only added together with the style panel, so without style no divider is
      // left hanging at the edge.
      tCenterPanel.add(BorderLayout.CENTER, tPlusPanel);
    }

    JPanel tMainPanel = new JPanel(new BorderLayout());
    tMainPanel.add(BorderLayout.CENTER, tCenterPanel);
    if (tStatusPanel != null) {
      tMainPanel.add(BorderLayout.SOUTH, tStatusPanel);
    }
    JPanel tRootPanel = new JPanel(new BorderLayout());
    tRootPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Placed in NORTH so the content keeps its preferred height instead of stretching to fill the
    // container.
    tRootPanel.add(BorderLayout.NORTH, tMainPanel);

    return tRootPanel;
  }

  @Override
  protected com.luciad.gui.ILcdAction createAction(int aActionId, a_2 aLayerProperties) {
    switch (aActionId) {
      case ACTION_ID_ADD_SHAPE:
        // Both cases return fresh action objects bound to the given layer properties.
        return createViewshedAction(aLayerProperties);
      case ACTION_ID_CLEAR:
        return createClearAction(aLayerProperties);

      default:
        throw new IllegalArgumentException("Action ID[" + aActionId + "] unknown");
    }
  }

  @Override
  protected com.luciad.lucy.gui.C createActiveSettable(int aId, a_2 aLayerProperties) {
    switch (aId) {
      default:
        throw new IllegalArgumentException("Active settable ID[" + aId + "] unknown");
    }
  }

  private com.luciad.gui.ILcdAction createViewshedAction(a_2 aLayerProperties) {
    ViewshedLayerDialog tViewshedDialogAction = new ViewshedLayerDialog(getLucyEnv(), aLayerProperties, getViewshedAddOn());
    // The dialog is bound to whichever map component is active when the action is created, not
    // when it is later run.
    tViewshedDialogAction.setLayer(getLucyEnv().getMapManager().getActiveMapComponent());
    return tViewshedDialogAction;
  }

  private com.luciad.gui.ILcdAction createClearAction(a_2 aLayerProperties) {
    // Also used by the clear button, the clear item and the auto-update toggle, which all fetch it
    // through getAction(ACTION_ID_CLEAR).
    com.luciad.gui.ILcdAction tViewshedClearAction = UpdateViewshedAction.create(getLucyEnv(), aLayerProperties);
    return tViewshedClearAction;
  }

  @Override
  protected Component createComponent(int aComponentId, a_2 aLayerProperties) {
    switch (aComponentId) {
      case COMPONENT_ID_VIEWSHED_SHAPE_LIST:
        return createViewshedShapeList(aLayerProperties);

      case COMPONENT_ID_AREA_SHAPE_LIST:
        return createAreaShapeList(aLayerProperties);

      case COMPONENT_ID_VIEWSHED_EDITOR:
        return createViewshedEditor(aLayerProperties);

      case COMPONENT_ID_PREFERENCES:
        return createPreferencesComponent(aLayerProperties);

      case COMPONENT_ID_CLEAR_BUTTON:
        return createClearButton();

      case COMPONENT_ID_CLEAR_ITEM:
        return createClearItem();

      case COMPONENT_ID_AUTO_UPDATE_TOGGLE:
        return createAutoUpdateToggle(aLayerProperties);

      case COMPONENT_ID_QUALITY_EDITOR:
        return createQualityEditor(aLayerProperties);

      case COMPONENT_ID_QUALITY_CHOOSER:
        return createQualityChooser(aLayerProperties);
      case COMPONENT_ID_LAYER_COMPONENT:
        return createLayerComponent(aLayerProperties);
      default:
        throw new IllegalArgumentException("Component ID[" + aComponentId + "] unknown");
    }
  }

  private Component createLayerComponent(a_2 aLayerProperties) {
    // The fixed height offset is read and written under the viewshed layer key prefix, and its
    // default comes from the same layer properties.
    return new com.luciad.internal.lucy.addons.tea.O(getLucyEnv(), aLayerProperties, ViewshedDefaults.fixedHeightOffsetKey("TLcyViewshedAddOn.layer.tea.viewshed."),
                                                     ViewshedDefaults.getDefaultFixedHeightOffset(aLayerProperties));
  }

  private JComponent createViewshedShapeList(a_2 aLayerProperties) {
    // Feature names come from the add-on preferences, and null is the fallback when the key is
    // missing; the area list below reads the same key.
    String[] tFeatureNames = getViewshedAddOn().getPreferences().getStringArray("TLcyViewshedAddOn.gui.shapeListFeatureNames", null);
    com.luciad.internal.lucy.addons.tea.af tShapeListPanel = new com.luciad.internal.lucy.addons.tea.af(getLucyEnv(), aLayerProperties, "TLcyViewshedAddOn.layer.tea.viewshed.",
                                                                                                         "TLcyViewshedAddOn.gui.viewshed.", tFeatureNames, new com.luciad.internal.lucy.addons.tea.g());
    return tShapeListPanel;
  }

  private JComponent createAreaShapeList(a_2 aLayerProperties) {
    String[] tFeatureNames = getViewshedAddOn().getPreferences().getStringArray("TLcyViewshedAddOn.gui.shapeListFeatureNames", null);
    // Uses the same panel class as the viewshed list but with area key prefixes and an f_2
    // instance where the viewshed list passes g.
    com.luciad.internal.lucy.addons.tea.af tAreaShapeListPanel =
        new com.luciad.internal.lucy.addons.tea.af(getLucyEnv(), aLayerProperties, "TLcyViewshedAddOn.layer.tea.area.", "TLcyViewshedAddOn.layer.tea.area", tFeatureNames, new f_2());
    return tAreaShapeListPanel;
  }

  private JComponent createViewshedEditor(a_2 aLayerProperties) {
    return new ViewshedSettingsPanel(getLucyEnv(), aLayerProperties, "TLcyViewshedAddOn.layer.tea.viewshed.", "TLcyViewshedAddOn.gui.viewshed.");
  }

  private JComponent createQualityChooser(a_2 aLayerProperties) {
    // The chooser and the editor below pass the same quality key, numeric argument and item list,
    // so they present the same setting and must be changed together.
    return new com.luciad.internal.lucy.addons.tea.J(aLayerProperties, "TLcyViewshedAddOn.layer.tea.quality", 1000.0,
                                                     "TLcyViewshedAddOn.gui.quality.items", TLcyViewshedAddOn.QUALITY_ITEMS, getLucyEnv());
  }

  private Component createQualityEditor(a_2 aLayerProperties) {
    return new bI(aLayerProperties, "TLcyViewshedAddOn.layer.tea.quality", 1000.0,
                  "TLcyViewshedAddOn.gui.quality.items", TLcyViewshedAddOn.QUALITY_ITEMS, "TLcyViewshedAddOn.gui.quality.descriptions",
                  TLcyViewshedAddOn.QUALITY_DESCRIPTIONS, getLucyEnv());
  }

  private JPanel createQualityPanel() {
    // Row 0 holds the title label across two columns; the editor, if present, sits in row 2 behind
    // a 6-pixel gap in row 1 and a 5-pixel indent in column 0.
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    JPanel tOptionsPanel = new JPanel(new GridBagLayout());
    c.gridx = 0;
    c.gridwidth = 2;
    tOptionsPanel.add(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Terrain Sampling Quality")), c);
    c.gridx++;

    // Without the quality editor the panel is just the label.
    Component tQualityItem = getComponent(COMPONENT_ID_QUALITY_EDITOR);
    if (tQualityItem != null) {
      c.gridy++;
      tOptionsPanel.add(Box.createVerticalStrut(6), c);
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 1;
      c.weightx = 0;
      tOptionsPanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      c.weightx = 1;
      tOptionsPanel.add(tQualityItem, c);
    }
    return tOptionsPanel;
  }

  /**
   * Each row is a label or sub-panel, a 5-pixel strut and a field that takes all spare width.
   * Returns null when neither the quality chooser nor the layer component exists.
   */
  private JPanel createOptionsPanel() {
    Component tQualityField = getComponent(COMPONENT_ID_QUALITY_CHOOSER);
    Component tLayerField = getComponent(COMPONENT_ID_LAYER_COMPONENT);
    if (tQualityField == null && tLayerField == null) {
      return null;
    }

    JPanel tOptionsPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    if (tQualityField != null) {
      c.gridx = 0;
      // The quality sub-panel, which may hold the editor, is placed only when the chooser exists,
      // so the editor never shows without the chooser.
      tOptionsPanel.add(createQualityPanel(), c);
      c.gridx++;
      tOptionsPanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      c.weightx = 1;
      tOptionsPanel.add(tQualityField, c);
      c.weightx = 0;
      c.gridy++;

      // The 5-pixel vertical gap only goes in when a second row follows it.
      if (tLayerField != null) {
        tOptionsPanel.add(Box.createVerticalStrut(5), c);
        c.gridy++;
      }
    }

    if (tLayerField != null) {
      c.gridx = 0;
      tOptionsPanel.add(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Fixed Height Offset")), c);
      c.gridx++;
      tOptionsPanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      c.weightx = 1;
      tOptionsPanel.add(tLayerField, c);
      // Weight is reset after each stretching field so the labels and struts on the next row do
      // not take spare width.
      c.weightx = 0;
      c.gridy++;
    }

    JPanel tPanel = new JPanel(new BorderLayout());
    // The grid is wrapped through aE.fIF().k together with the localized title.
    tPanel.add(BorderLayout.CENTER, aE.fIF().k(com.luciad.lucy.util.language.TLcyLang.getString("Options"), tOptionsPanel));
    return tPanel;
  }

  private JComponent createPreferencesComponent(a_2 aLayerProperties) {
    // The colour map editor gets both the layer properties and the add-on's shared preferences
    // taken from its preferences tool.
    a_2 preferences = getViewshedAddOn().getPreferencesTool().fLu();
    ViewshedColorMapEditor tColorMapEditor = new ViewshedColorMapEditor(getLucyEnv(), aLayerProperties, preferences, "TLcyViewshedAddOn.layer.tea.viewshed.",
                                                                        null,
                                                                        bD.GKx);
    return tColorMapEditor;
  }

  private JComponent createClearButton() {
    // Without a clear action there is nothing to press, so the button is left out.
    com.luciad.gui.ILcdAction tAction = getAction(ACTION_ID_CLEAR);
    if (tAction == null) {
      return null;
    }
    JButton tButton = new JButton(new com.luciad.gui.swing.ad(tAction));
    // makeSquare is applied after the button is built from the action, so its size follows the
    // action's content.
    aA.makeSquare(tButton);
    return tButton;
  }

  private JComponent createClearItem() {
    com.luciad.gui.ILcdAction tAction = getAction(ACTION_ID_CLEAR);
    if (tAction == null) {
      return null;
    }
    ClearItem tItem = new ClearItem(new com.luciad.gui.swing.ad(tAction));
    return tItem;
  }

  private JComponent createAutoUpdateToggle(a_2 aEncodingProperties) {
    com.luciad.gui.ILcdAction tAction = getAction(ACTION_ID_CLEAR);
    // The toggle only exists when the clear action is a bn; for any other action, or none, it
    // returns null and the status panel goes without it.
    return tAction instanceof bn ?
           new bA(tAction, aEncodingProperties, "TLcyViewshedAddOn.layer.tea.autoUpdate", false) :
           null;
  }

  @Override
  protected Component createPanel(int aId, a_2 aLayerProperties) {
    switch (aId) {
      case PANEL_ID_EYE_POINTS:
        // Panels pull their parts from components, which in turn pull from actions.
        return createEyePointsPanel();
      case PANEL_ID_STYLE:
        return createStylePanel(aLayerProperties);

      case PANEL_ID_STATUS:
        return createStatusPanel();

      case PANEL_ID_OPTIONS:
        return createOptionsPanel();

      case PANEL_ID_AREA_BOUNDS:
        return createAreaBoundsPanel();

      default:
        throw new IllegalArgumentException("Panel ID[" + aId + "] unknown");
    }
  }

  /**
   * Stacks the viewshed shape list above the viewshed editor with a 5-pixel gap only when both are
   * present. Returns null only when none of the three components it fetches exists.
   */
  private JPanel createEyePointsPanel() {
    Component tComponentSelect = getComponent(COMPONENT_ID_VIEWSHED_SHAPE_LIST);
    Component tComponentAreaSelect = getComponent(COMPONENT_ID_AREA_SHAPE_LIST);
    Component tComponentList = getComponent(COMPONENT_ID_VIEWSHED_EDITOR);
    if (tComponentSelect == null && tComponentList == null && tComponentAreaSelect == null) {
      return null;
    }

    JPanel tEyePointsPanel = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    if (tComponentSelect != null) {
      c.gridx = 0;
      tEyePointsPanel.add(tComponentSelect, c);
      c.gridy++;
      if (tComponentList != null) {
        tEyePointsPanel.add(Box.createVerticalStrut(5), c);
        c.gridy++;
      }
    }
    if (tComponentList != null) {
      c.gridx = 0;
      tEyePointsPanel.add(tComponentList, c);
      c.gridy++;
    }

    JPanel tPanel = new JPanel(new BorderLayout());
    tPanel.add(BorderLayout.CENTER, aE.fIF().k(com.luciad.lucy.util.language.TLcyLang.getString("Eye Points"), tEyePointsPanel));
    return tPanel;
  }

  /**
   * Wraps the area shape list on its own under a localized title, or returns null when that list
   * is absent.
   */
  private JPanel createAreaBoundsPanel() {
    Component tAreaBoundsSelect = getComponent(COMPONENT_ID_AREA_SHAPE_LIST);
    if (tAreaBoundsSelect == null) {
      return null;
    }

    JPanel tAreaBoundsPanel = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    if (tAreaBoundsSelect != null) {
      c.gridx = 0;
      tAreaBoundsPanel.add(tAreaBoundsSelect, c);
      c.gridy++;
    }

    JPanel tPanel = new JPanel(new BorderLayout());
    tPanel.add(BorderLayout.CENTER, aE.fIF().k(com.luciad.lucy.util.language.TLcyLang.getString("Area Bounds"), tAreaBoundsPanel));
    return tPanel;
  }

  private JPanel createStylePanel(a_2 aLayerProperties) {
    // The preferences component only decides whether the panel exists; its content is a
    // ViewshedPanel built from this factory and the layer properties.
    Component tStyleComponent = getComponent(COMPONENT_ID_PREFERENCES);
    if (tStyleComponent == null) {
      return null;
    }

    JPanel tPreferencesPanel = new JPanel(new BorderLayout());
    tPreferencesPanel.add(BorderLayout.WEST, new ViewshedPanel(this, aLayerProperties));
    JPanel tPanel = new JPanel(new BorderLayout());
    tPanel.add(BorderLayout.CENTER, aE.fIF().k(com.luciad.lucy.util.language.TLcyLang.getString("Style"), tPreferencesPanel));
    return tPanel;
  }

  private JPanel createStatusPanel() {
    // Any of the three components may be null here; m.a receives them as they are.
    return com.luciad.internal.lucy.addons.tea.m.a(getComponent(COMPONENT_ID_CLEAR_BUTTON), getComponent(COMPONENT_ID_CLEAR_ITEM), getComponent(COMPONENT_ID_AUTO_UPDATE_TOGGLE));
  }

  @Override
  protected Object createGUIContent(a_2 aLayerProperties) {
    // May return null when buildRootPanel finds no panels at all.
    return buildRootPanel(aLayerProperties);
  }

}
