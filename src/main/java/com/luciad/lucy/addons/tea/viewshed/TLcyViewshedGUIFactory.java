/*
 * Builds the Swing user interface of the viewshed add-on from numeric ids: two actions, five
 * panels and ten components, each made by createAction, createPanel or createComponent through a
 * switch on its id. Panels are assembled from components fetched back by id, and createGUIContent
 * arranges the panels, so anything that comes back null is left out of the layout rather than
 * shown empty. The settings widgets read and write ALcyProperties keys, mostly under the
 * "TLcyViewshedAddOn.layer.tea.viewshed." prefix. The create-layer action stores a model reference
 * and then asks the user for layer properties in an OK/Cancel dialog.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.AreaShapeFilter;
import com.luciad.internal.lucy.addons.tea.PointShapeFilter;
import com.luciad.internal.lucy.addons.tea.PanelFactory;
import com.luciad.internal.lucy.addons.tea.PropertySlider;
import com.luciad.internal.lucy.addons.tea.AltitudeFormatProperty;
import com.luciad.internal.lucy.addons.tea.ShapeListPanel;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.ListSelectorLabel;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.TeaUpdateAction;
import com.luciad.internal.lucy.addons.tea.AutoUpdateCheckBox;
import com.luciad.internal.lucy.addons.tea.LayerPropertiesPanel;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * GUI factory for the Viewshed Add-On.
 */
public class TLcyViewshedGUIFactory extends ALcyGUIFactory<Component> {

  /**
   * Action ids are handled by createAction, panel ids by createPanel and component ids by
   * createComponent; an id that the matching switch does not list makes that method throw
   * IllegalArgumentException.
   */
  public static final int CREATE_LAYER_ACTION = 0;
  public static final int UPDATE_LAYER_ACTION = 1;
  public static final int VIEWSHED_SETTINGS_PANEL = 10;
  public static final int STYLE_PANEL = 11;
  public static final int ACTION_PANEL = 12;
  public static final int OPTIONS_PANEL = 13;
  public static final int AREA_BOUNDS_LIST_PANEL = 14;
  /**
   * Component ids run 100 to 109 with no gaps, which ColorMapPanel depends on when it maps an id
   * to an array index.
   */
  public static final int VIEWSHED_SETTINGS_PANEL_EYEPOINT_LIST_COMPONENT = 100;
  public static final int AREA_BOUNDS_LIST_COMPONENT = 101;
  public static final int VIEWSHED_PANEL_SETTINGS_COMPONENT = 102;
  public static final int STYLE_PANEL_COLOR_MAP_COMPONENT = 103;
  public static final int ACTION_PANEL_CREATE_LAYER_COMPONENT = 104;
  public static final int ACTION_PANEL_UPDATE_LAYER_COMPONENT = 105;
  public static final int ACTION_PANEL_AUTO_UPDATE_COMPONENT = 106;
  public static final int TERRAIN_CURRENT_QUALITY_COMPONENT = 107;
  public static final int TERRAIN_QUALITY_COMPONENT = 108;
  public static final int VIEWSHED_FIXED_HEIGHT_OFFSET_COMPONENT = 109;

  private static final int[] actionIds = new int[]{
      CREATE_LAYER_ACTION,
      UPDATE_LAYER_ACTION
  };

  private static final int[] panelIds = new int[]{
      VIEWSHED_SETTINGS_PANEL,
      STYLE_PANEL,
      ACTION_PANEL,
      OPTIONS_PANEL,
      AREA_BOUNDS_LIST_PANEL
  };

  /**
   * Must list the component ids in ascending consecutive order starting at the first entry,
   * because ColorMapPanel stores components[i] for componentIds[i] and later reads index id minus
   * componentIds[0]; a gap or reordering would return the wrong component or index out of bounds.
   */
  private static final int[] componentIds = new int[]{
      VIEWSHED_SETTINGS_PANEL_EYEPOINT_LIST_COMPONENT,
      AREA_BOUNDS_LIST_COMPONENT,
      VIEWSHED_PANEL_SETTINGS_COMPONENT,
      STYLE_PANEL_COLOR_MAP_COMPONENT,
      ACTION_PANEL_CREATE_LAYER_COMPONENT,
      ACTION_PANEL_UPDATE_LAYER_COMPONENT,
      ACTION_PANEL_AUTO_UPDATE_COMPONENT,
      TERRAIN_CURRENT_QUALITY_COMPONENT,
      TERRAIN_QUALITY_COMPONENT,
      VIEWSHED_FIXED_HEIGHT_OFFSET_COMPONENT
  };

  public TLcyViewshedGUIFactory(ILcyLucyEnv aLucyEnv) {
    // The empty array sits beside the action, component and panel id arrays; createActiveSettable
    // has no cases, so no active settable can be built.
    super(aLucyEnv, actionIds, new int[0], componentIds, panelIds);
  }

  TLcyViewshedAddOn getViewshedAddOn() {
    // Looks the add-on up in the Lucy environment on every call; used for preferences and for the
    // create-layer action.
    return getLucyEnv().retrieveAddOnByClass(TLcyViewshedAddOn.class);
  }

  @Override
  protected Component createGUIContent(ALcyProperties aProperties) {
    // Each panel may be null (for example createStylePanel returns null when there is no color map
    // component), so every placement below is guarded.
    Component viewshed_settings = getPanel(VIEWSHED_SETTINGS_PANEL);
    Component style_panel = getPanel(STYLE_PANEL);
    Component action_panel = getPanel(ACTION_PANEL);
    Component options_panel = getPanel(OPTIONS_PANEL);
    Component area_list_panel = getPanel(AREA_BOUNDS_LIST_PANEL);

    // With all five panels missing there is nothing to show, so no content component is created at
    // all.
    if (viewshed_settings == null && style_panel == null && action_panel == null && options_panel == null && area_list_panel == null) {
      return null;
    }

    // Left column: eye points, area bounds and options are stacked top to bottom in that order,
    // each on the next gridy row, skipping absent ones.
    JPanel content_top_left = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints(
        0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (viewshed_settings != null) {
      gbc.gridx = 0;
      content_top_left.add(viewshed_settings, gbc);
      ++gbc.gridy;
    }

    if (area_list_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(area_list_panel, gbc);
      ++gbc.gridy;
    }

    if (options_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(options_panel, gbc);
      ++gbc.gridy;
    }

    // A glue row with weighty 1 takes all spare height, which keeps the panels above pinned to the
    // top; REMAINDER makes it span the whole row.
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 1;
    content_top_left.add(Box.createVerticalGlue(), gbc);
    ++gbc.gridy;

    JPanel content_top_panel = new JPanel(new BorderLayout(5, 0));
    content_top_panel.add(BorderLayout.WEST, content_top_left);

    // The style panel goes right of the left column, preceded by a vertical separator in the west
    // slot of its own wrapper; without a style panel the top area holds only the left column.
    if (style_panel != null) {
      JPanel content_top_center = new JPanel(new BorderLayout());
      content_top_center.add(BorderLayout.CENTER, new JSeparator(SwingConstants.VERTICAL));
      JPanel content_top_right = new JPanel(new BorderLayout(5, 0));
      content_top_right.add(BorderLayout.WEST, content_top_center);
      content_top_right.add(BorderLayout.CENTER, style_panel);
      content_top_panel.add(BorderLayout.CENTER, content_top_right);
    }

    JPanel content_action_panel = new JPanel(new BorderLayout());
    content_action_panel.add(BorderLayout.CENTER, content_top_panel);

    // Action buttons sit below both columns.
    if (action_panel != null) {
      content_action_panel.add(BorderLayout.SOUTH, action_panel);
    }

    JPanel full_component = new JPanel(new BorderLayout());
    full_component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Placed in NORTH so the content keeps its preferred height instead of stretching with the
    // surrounding container; the empty border adds 5 pixels on every side.
    full_component.add(BorderLayout.NORTH, content_action_panel);

    return full_component;
  }

  @Override
  protected ILcdAction createAction(int aID, ALcyProperties aProperties) {
    switch (aID) {
    case CREATE_LAYER_ACTION:
      return createCreateLayerAction(aProperties);
    case UPDATE_LAYER_ACTION:
      return createUpdateLayerAction(aProperties);
    default:
      throw new IllegalArgumentException("Action ID[" + aID + "] unknown");
    }
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    // Every id ends in the default branch and throws, as this factory declares no active
    // settables.
    switch (aActiveSettableID) {
    default:
      throw new IllegalArgumentException("Active settable ID[" + aActiveSettableID + "] unknown");
    }
  }

  private ILcdAction createCreateLayerAction(ALcyProperties aProperties) {
    CreateLayerAction action = new CreateLayerAction(getLucyEnv(), aProperties, getViewshedAddOn());
    // The map component that is active when the action is built is handed over here.
    action.setActiveMapComponent(getLucyEnv().getMapManager().getActiveMapComponent());
    return action;
  }

  private ILcdAction createUpdateLayerAction(ALcyProperties aProperties) {
    return UpdateViewshedAction.createAction(getLucyEnv(), aProperties);
  }

  @Override
  protected Component createComponent(int aID, ALcyProperties aProperties) {
    switch (aID) {
    case VIEWSHED_SETTINGS_PANEL_EYEPOINT_LIST_COMPONENT:
      return createEyepointListComponent(aProperties);
    case AREA_BOUNDS_LIST_COMPONENT:
      return createAreaBoundsListComponent(aProperties);
    case VIEWSHED_PANEL_SETTINGS_COMPONENT:
      return createViewshedPanelSettingsComponent(aProperties);
    case STYLE_PANEL_COLOR_MAP_COMPONENT:
      return createColorMapComponent(aProperties);
    case ACTION_PANEL_CREATE_LAYER_COMPONENT:
      return createCreateLayerButton();
    case ACTION_PANEL_UPDATE_LAYER_COMPONENT:
      return createUpdateLayerButton();
    case ACTION_PANEL_AUTO_UPDATE_COMPONENT:
      return createAutoUpdateComponent(aProperties);
    case TERRAIN_CURRENT_QUALITY_COMPONENT:
      return createCurrentQualityComponent(aProperties);
    case TERRAIN_QUALITY_COMPONENT:
      return createQualityComponent(aProperties);
    case VIEWSHED_FIXED_HEIGHT_OFFSET_COMPONENT:
      return createFixedHeightOffsetComponent(aProperties);
    default:
      throw new IllegalArgumentException("Component ID[" + aID + "] unknown");
    }
  }

  private Component createFixedHeightOffsetComponent(ALcyProperties aProperties) {
    // The key is derived from the viewshed layer prefix and the default value is taken from the
    // same properties.
    return new AltitudeFormatProperty(getLucyEnv(), aProperties,
                                      ViewshedProperties.fixedHeightOffsetKey("TLcyViewshedAddOn.layer.tea.viewshed."),
                                      ViewshedProperties.getDefaultFixedHeightOffset(aProperties));
  }

  private JComponent createEyepointListComponent(ALcyProperties aProperties) {
    // Feature names come from the add-on preferences, with null as the fallback when the key is
    // not set.
    String[] feature_names = getViewshedAddOn().getPreferences().getStringArray("TLcyViewshedAddOn.gui.shapeListFeatureNames", null);
    // The point filter restricts this list to point shapes, used as eye points.
    return new ShapeListPanel(getLucyEnv(), aProperties, "TLcyViewshedAddOn.layer.tea.viewshed.", "TLcyViewshedAddOn.gui.viewshed.", feature_names, new PointShapeFilter());
  }

  private JComponent createAreaBoundsListComponent(ALcyProperties aProperties) {
    String[] feature_Names = getViewshedAddOn().getPreferences().getStringArray("TLcyViewshedAddOn.gui.shapeListFeatureNames", null);
    // The same feature names as the eye point list, but the area filter and the area key prefix.
    return new ShapeListPanel(getLucyEnv(), aProperties, "TLcyViewshedAddOn.layer.tea.area.", "TLcyViewshedAddOn.layer.tea.area", feature_Names, new AreaShapeFilter());
  }

  private JComponent createViewshedPanelSettingsComponent(ALcyProperties aProperties) {
    return new ViewshedEditorPanel(getLucyEnv(), aProperties, "TLcyViewshedAddOn.layer.tea.viewshed.", "TLcyViewshedAddOn.gui.viewshed.");
  }

  private JComponent createQualityComponent(ALcyProperties aProperties) {
    // Bound to the same key, number argument and item list as the current quality label below, so
    // both show one shared setting.
    return new PropertySlider(aProperties, "TLcyViewshedAddOn.layer.tea.quality", 1000.,
                              "TLcyViewshedAddOn.gui.quality.items", TLcyViewshedAddOn.QUALITY_ITEMS_VALUE_DEFAULT,
                              getLucyEnv());
  }

  private Component createCurrentQualityComponent(ALcyProperties aProperties) {
    return new ListSelectorLabel(aProperties,
                                 "TLcyViewshedAddOn.layer.tea.quality", 1000.,
                                 "TLcyViewshedAddOn.gui.quality.items",
                                 TLcyViewshedAddOn.QUALITY_ITEMS_VALUE_DEFAULT,
                                 "TLcyViewshedAddOn.gui.quality.descriptions",
                                 TLcyViewshedAddOn.QUALITY_DESCRIPTIONS_VALUE_DEFAULT,
                                 getLucyEnv());
  }

  private JPanel createQualityPanel() {
    // Row 0 holds the title label; an optional second part adds a spacer row and then an indented
    // row with the current quality label.
    GridBagConstraints quality_gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    JPanel quality_panel = new JPanel(new GridBagLayout());
    quality_gbc.gridx = 0;
    // Spanning two columns lets the title sit above both the 5-pixel indent strut and the current
    // quality label.
    quality_gbc.gridwidth = 2;
    quality_panel.add(new JLabel(TLcyLang.getString("Terrain Sampling Quality")), quality_gbc);
    quality_gbc.gridx++;

    Component current_quality_component = getComponent(TERRAIN_CURRENT_QUALITY_COMPONENT);
    // Without the current quality component the panel contains only the title.
    if (current_quality_component != null) {
      ++quality_gbc.gridy;
      quality_panel.add(Box.createVerticalStrut(6), quality_gbc);
      ++quality_gbc.gridy;
      quality_gbc.gridx = 0;
      quality_gbc.gridwidth = 1;
      quality_gbc.weightx = 0;
      quality_panel.add(Box.createHorizontalStrut(5), quality_gbc);
      ++quality_gbc.gridx;
      quality_gbc.weightx = 1;
      quality_panel.add(current_quality_component, quality_gbc);
    }
    return quality_panel;
  }

  private JPanel createOptionsPanel() {
    Component qualityComponent = getComponent(TERRAIN_QUALITY_COMPONENT);
    Component samplingHeightOffsetComponent = getComponent(VIEWSHED_FIXED_HEIGHT_OFFSET_COMPONENT);

    // When neither option component exists the options panel is dropped, and createGUIContent
    // skips it.
    if (qualityComponent == null && samplingHeightOffsetComponent == null) {
      return null;
    }

    JPanel input_panel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints(
        0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

    // Quality row: the title panel, a 5-pixel gap, then the slider, which alone gets horizontal
    // weight so it absorbs extra width.
    if (qualityComponent != null) {
      // Current quality + Settings
      gbc.gridx = 0;
      input_panel.add(createQualityPanel(), gbc);
      ++gbc.gridx;
      input_panel.add(Box.createHorizontalStrut(5), gbc);
      ++gbc.gridx;
      gbc.weightx = 1;
      input_panel.add(qualityComponent, gbc);
      gbc.weightx = 0;
      ++gbc.gridy;

      // The vertical spacer is only needed when a height offset row follows.
      if (samplingHeightOffsetComponent != null) {
        input_panel.add(Box.createVerticalStrut(5), gbc);
        ++gbc.gridy;
      }
    }

    // Height offset row uses the same three-column pattern as the quality row: label, gap,
    // stretching editor.
    if (samplingHeightOffsetComponent != null) {
      gbc.gridx = 0;
      input_panel.add(new JLabel(TLcyLang.getString("Fixed Height Offset")), gbc);
      ++gbc.gridx;
      input_panel.add(Box.createHorizontalStrut(5), gbc);
      ++gbc.gridx;
      gbc.weightx = 1;
      input_panel.add(samplingHeightOffsetComponent, gbc);
      gbc.weightx = 0;
      ++gbc.gridy;
    }

    JPanel titled_input_panel = new JPanel(new BorderLayout());
    titled_input_panel.add(BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Options"), input_panel));
    return titled_input_panel;
  }

  private JComponent createColorMapComponent(ALcyProperties aProperties) {
    // System preferences of the add-on act as the defaults behind the per-layer properties.
    ALcyProperties defaultProperties = getViewshedAddOn().getPreferencesTool().getSystemPreferences();
    return new ColorMapProperty(getLucyEnv(), aProperties, defaultProperties, "TLcyViewshedAddOn.layer.tea.viewshed.", null, TeaColorMaps.DEFAULT_COVERAGE_COLOR_MAP);
  }

  private JComponent createCreateLayerButton() {
    ILcdAction create_layer_action = getAction(CREATE_LAYER_ACTION);
    // A missing action yields no button; PanelFactory then receives null for this slot.
    if (create_layer_action == null) {
      return null;
    }

    JButton button = new JButton(new TLcdSWAction(create_layer_action));
    ComponentSizes.makeSquare(button);
    return button;
  }

  private JComponent createUpdateLayerButton() {
    ILcdAction update_layer_action = getAction(UPDATE_LAYER_ACTION);
    if (update_layer_action == null) {
      return null;
    }

    // Wrapped in its own button subclass instead of a plain JButton.
    return new UpdateLayerButton(new TLcdSWAction(update_layer_action));
  }

  private JComponent createAutoUpdateComponent(ALcyProperties aProperties) {
    ILcdAction action = getAction(UPDATE_LAYER_ACTION);
    // The checkbox only exists when the update action is a TeaUpdateAction; otherwise null is
    // returned and no auto-update option appears.
    return action instanceof TeaUpdateAction ?
           new AutoUpdateCheckBox(action, aProperties, "TLcyViewshedAddOn.layer.tea.autoUpdate", false) : null;
  }

  @Override
  protected Component createPanel(int aID, ALcyProperties aProperties) {
    switch (aID) {
    case VIEWSHED_SETTINGS_PANEL:
      return createEyepointPanel();
    case STYLE_PANEL:
      return createStylePanel(aProperties);
    case ACTION_PANEL:
      return createActionPanel();
    case OPTIONS_PANEL:
      return createOptionsPanel();
    case AREA_BOUNDS_LIST_PANEL:
      return createAreaBoundsPanel();
    default:
      throw new IllegalArgumentException("Panel ID[" + aID + "] unknown");
    }
  }

  private JPanel createEyepointPanel() {
    // The eye point list and the viewshed settings editor are stacked in one column under an "Eye
    // Points" title.
    Component eyepoint_list_component = getComponent(VIEWSHED_SETTINGS_PANEL_EYEPOINT_LIST_COMPONENT);
    Component area_list_component = getComponent(AREA_BOUNDS_LIST_COMPONENT);
    Component viewshed_panel_settings_component = getComponent(VIEWSHED_PANEL_SETTINGS_COMPONENT);

    if (eyepoint_list_component == null && viewshed_panel_settings_component == null && area_list_component == null) {
      return null;
    }

    JPanel viewshed_settings_panel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints(
        0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (eyepoint_list_component != null) {
      gbc.gridx = 0;
      viewshed_settings_panel.add(eyepoint_list_component, gbc);
      ++gbc.gridy;

      // The 5-pixel spacer only separates the list from the settings editor when both are present.
      if (viewshed_panel_settings_component != null) {
        viewshed_settings_panel.add(Box.createVerticalStrut(5), gbc);
        ++gbc.gridy;
      }
    }

    if (viewshed_panel_settings_component != null) {
      gbc.gridx = 0;
      viewshed_settings_panel.add(viewshed_panel_settings_component, gbc);
      ++gbc.gridy;
    }

    JPanel titled_viewshed_settings_panel = new JPanel(new BorderLayout());
    titled_viewshed_settings_panel.add(
        BorderLayout.CENTER,
        TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Eye Points"), viewshed_settings_panel));

    return titled_viewshed_settings_panel;
  }

  private JPanel createAreaBoundsPanel() {
    // Area bounds get their own titled panel, returned as null when the list component is absent.
    Component area_list_component = getComponent(AREA_BOUNDS_LIST_COMPONENT);

    if (area_list_component == null) {
      return null;
    }

    JPanel viewshed_settings_panel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints(
        0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (area_list_component != null) {
      gbc.gridx = 0;
      viewshed_settings_panel.add(area_list_component, gbc);
      ++gbc.gridy;
    }

    JPanel titled_viewshed_settings_panel = new JPanel(new BorderLayout());
    titled_viewshed_settings_panel.add(
        BorderLayout.CENTER,
        TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Area Bounds"), viewshed_settings_panel));

    return titled_viewshed_settings_panel;
  }

  private JPanel createStylePanel(ALcyProperties aProperties) {
    // The color map component is only checked here; ColorMapPanel fetches it again itself.
    Component color_map_component = getComponent(STYLE_PANEL_COLOR_MAP_COMPONENT);
    if (color_map_component == null) {
      return null;
    }

    JPanel style_panel = new JPanel(new BorderLayout());
    style_panel.add(BorderLayout.WEST, new ColorMapPanel(this, aProperties));

    JPanel titled_style_panel = new JPanel(new BorderLayout());
    titled_style_panel.add(BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Style"), style_panel));

    return titled_style_panel;
  }

  private JPanel createActionPanel() {
    // Each of the three components may be null, depending on whether its action exists.
    return PanelFactory.createActionPanel(getComponent(ACTION_PANEL_CREATE_LAYER_COMPONENT),
                                          getComponent(ACTION_PANEL_UPDATE_LAYER_COMPONENT),
                                          getComponent(ACTION_PANEL_AUTO_UPDATE_COMPONENT));
  }

  /**
   * Collects every registered component once in its constructor and lays out only the color map
   * component.
   */
  private static class ColorMapPanel extends JPanel {

    /**
     * Base id used to turn a component id into an array index.
     */
    private int firstComponentId = componentIds[0];
    private Component[] components = new Component[componentIds.length];

    public ColorMapPanel(TLcyViewshedGUIFactory aGUIFactory, ALcyProperties aProperties) {
      for (int i = 0; i < componentIds.length; i++) {
        components[i] = aGUIFactory.getComponent(componentIds[i]);
      }

      setLayout(new GridBagLayout());
      layoutColorMap();
    }

    private Component getComponentForId(int aID) {
      // Index is the id minus the first id; for example STYLE_PANEL_COLOR_MAP_COMPONENT 103 minus
      // 100 reads components[3].
      return components[aID - firstComponentId];
    }

    private void layoutColorMap() {
      Component color_map_component = getComponentForId(STYLE_PANEL_COLOR_MAP_COMPONENT);

      GridBagConstraints gbc = new GridBagConstraints(
          0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

      // A null color map leaves this panel empty; when present it spans the row and takes the
      // vertical weight.
      if (color_map_component != null) {
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 1;
        add(color_map_component, gbc);
        gbc.gridwidth = 1;
        gbc.weighty = 0;
        ++gbc.gridy;
      }
    }
  }

  static class UpdateLayerButton extends JButton {
    public UpdateLayerButton(Action aAction) {
      super(aAction);
    }
  }

  /**
   * Creation action that first stores a model reference and then asks for layer properties in a
   * dialog.
   */
  private static class CreateLayerAction extends ViewshedListAction {

    protected CreateLayerAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyViewshedAddOn aViewshedAddOn) {
      super(aLucyEnv, aProperties, aViewshedAddOn);
    }

    @Override
    protected boolean putModelReference(ALcyProperties properties) {
      // Fall back to a geodetic reference when no default model reference is set
      ILcdModelReference modelReference = getLucyEnv().getDefaultModelReference();
      // Falls back to the geodetic reference from TeaSettings when the environment has no default
      // model reference.
      if (modelReference == null) {
        modelReference = (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE;
      }

      // Stored under "modelReference" before the dialog opens, so the layer properties panel is
      // built with it already in place.
      properties.put("modelReference", modelReference, Object.class);

      // The dialog is parented to the frame around the map component stored on this action.
      return showCreateLayerDialog(properties, TLcdAWTUtil.findParentFrame(getActiveMapComponent()));
    }

    private boolean showCreateLayerDialog(ALcyProperties aProperties, Component aParentComponent) {
      // present the layer properties panel inside an option dialog
      LayerPropertiesPanel customizer = new LayerPropertiesPanel(getLucyEnv(), aProperties);
      int result = JOptionPane.showOptionDialog(aParentComponent, customizer,
                                                TLcyLang.getString("Create layer"),
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.PLAIN_MESSAGE, null,
                                                new Object[]{TLcyLang.getString("OK"),
                                                             TLcyLang.getString("Cancel")},
                                                TLcyLang.getString("OK"));
      // Only the first option, OK, at index 0 counts as accepted; Cancel (1) or closing the dialog
      // (-1) returns false to the caller.
      return result == 0;
    }

  }

}
