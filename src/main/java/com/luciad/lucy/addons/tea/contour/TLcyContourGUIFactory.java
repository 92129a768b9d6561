/*
 * Builds the Swing user interface of the contour add-on from numbered actions, components and
 * panels that the ALcyGUIFactory base class requests through the create methods below.
 * createGUIContent asks for each panel with getPanel, each panel asks for its widgets with
 * getComponent, and the buttons ask for their actions with getAction, so a null result at one
 * level drops that part from the level above. Every widget is bound to keys of the one
 * ALcyProperties object handed in, mostly under the "TLcyContourAddOn.layer.tea." prefix. A
 * listener keeps the color map in step with the chosen output format.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.AreaShapeFilter;
import com.luciad.internal.lucy.addons.tea.AutoUpdateCheckBox;
import com.luciad.internal.lucy.addons.tea.LayerPropertiesPanel;
import com.luciad.internal.lucy.addons.tea.ListSelectorLabel;
import com.luciad.internal.lucy.addons.tea.PanelFactory;
import com.luciad.internal.lucy.addons.tea.PropertyColorMapCustomizer;
import com.luciad.internal.lucy.addons.tea.PropertySlider;
import com.luciad.internal.lucy.addons.tea.ShapeListPanel;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.contour.ContourFormatPanel;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdColorMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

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
 * Factory that provides actions, components and panels for the Contour
 * Generator add-on.
 */
public class TLcyContourGUIFactory extends ALcyGUIFactory<Component> {
  /**
   * Action IDs that createAction switches on and that the buttons and the auto-update check box
   * look up with getAction.
   */
  public static final int CREATE_LAYER_ACTION = 0;
  public static final int UPDATE_LAYER_ACTION = 1;

  /**
   * Panel IDs handled by createPanel; createGUIContent requests all five of them.
   */
  public static final int SHAPE_PANEL = 10;
  public static final int INPUT_PANEL = 11;
  public static final int STYLE_PANEL = 12;
  public static final int ACTION_PANEL = 13;

  /** Access to list of shapes to be processed */
  public static final int SHAPE_PANEL_SHAPE_LIST_COMPONENT = 100;

  /**
   * Contour quality
   */
  public static final int INPUT_PANEL_QUALITY_COMPONENT = 101;

  /**
   * Current contour quality
   */
  public static final int INPUT_PANEL_CURRENT_QUALITY_COMPONENT = 102;

  /**
   * Color map used to style the contours
   */
  public static final int STYLE_PANEL_COLOR_MAP_COMPONENT = 103;

  /**
   * unknown-value color
   */
  public static final int STYLE_PANEL_COLOR_UNKNOWN_COMPONENT = 104;

  /** Button that creates a new layer */
  public static final int ACTION_PANEL_CREATE_LAYER_COMPONENT = 105;

  /**
   * Automatically update process.
   */
  public static final int ACTION_PANEL_AUTO_UPDATE_COMPONENT = 107;

  /**
   * This panel ID is numbered among the component IDs, but it is listed in panelIds and handled by
   * createPanel. All IDs in this class are distinct.
   */
  public static final int OUTPUT_PANEL = 108;

  /**
   * Output format
   */
  public static final int OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT = 109;

  /**
   * Sits between 105 and 107, so the action panel components are numbered 105 to 107.
   */
  public static final int ACTION_PANEL_UPDATE_LAYER_COMPONENT = 106;

  /**
   * The three ID arrays are handed to the base constructor, which uses them to know which IDs this
   * factory can create.
   */
  private static final int[] actionIds = {
          CREATE_LAYER_ACTION,
          UPDATE_LAYER_ACTION
  };
  private static final int[] panelIds = {
          SHAPE_PANEL,
          INPUT_PANEL,
          STYLE_PANEL,
          OUTPUT_PANEL,
          ACTION_PANEL,
  };
  /**
   * Every component ID that createComponent handles is listed here.
   */
  private static final int[] componentIds = {
          SHAPE_PANEL_SHAPE_LIST_COMPONENT,
          INPUT_PANEL_QUALITY_COMPONENT,
          INPUT_PANEL_CURRENT_QUALITY_COMPONENT,
          STYLE_PANEL_COLOR_MAP_COMPONENT,
          STYLE_PANEL_COLOR_UNKNOWN_COMPONENT,
          OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT,
          ACTION_PANEL_CREATE_LAYER_COMPONENT,
          ACTION_PANEL_UPDATE_LAYER_COMPONENT,
          ACTION_PANEL_AUTO_UPDATE_COMPONENT
  };

  /**
   * Looks the add-on up in the Lucy environment on each call. It supplies the preferences tool for
   * the shape list and color map and is passed to CreateLayerAction.
   */
  TLcyContourAddOn getContourAddOn() {
    return getLucyEnv().retrieveAddOnByClass(TLcyContourAddOn.class);
  }

  public TLcyContourGUIFactory(ILcyLucyEnv aLucyEnv) {
    // The empty array means this factory offers no active settables, which matches
    // createActiveSettable always returning null.
    super(aLucyEnv, actionIds, new int[]{}, componentIds, panelIds);
  }

  /**
   * Creates the main panel of the tool. This panel arranges the further building blocks obtained from
   * {@link #getPanel(int)} and adapts the color map whenever the output format changes.
   *
   * @param aProperties The properties of the add-on used by the
   *                    returned components.
   * @return The main panel of the tool.
   */
  @Override
  protected Component createGUIContent(final ALcyProperties aProperties) {
    // Get all panels ...
    Component shape_panel = getPanel(SHAPE_PANEL);
    Component input_panel = getPanel(INPUT_PANEL);
    Component style_panel = getPanel(STYLE_PANEL);
    Component output_panel = getPanel(OUTPUT_PANEL);
    Component action_panel = getPanel(ACTION_PANEL);

    // When every panel is missing, null is returned instead of an empty bordered frame.
    if (shape_panel == null && input_panel == null && style_panel == null && output_panel == null && action_panel == null) {
      return null;
    }

    // Stack the shape, input and output panels vertically
    JPanel content_top_left = new JPanel(new GridBagLayout());
    // Rows start at gridy 0, and gridy is increased after each addition so that no two parts share
    // a row.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                    GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0), 0, 0);

    if (shape_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(shape_panel, gbc);
      gbc.gridy++;
    }

    if (input_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(input_panel, gbc);
      gbc.gridy++;
    }

    // Glue with weighty 1 takes up spare height between the input and output panels. The
    // constraints are not reset, so the output panel after it is also added with gridwidth
    // REMAINDER and weighty 1, while the shape and input panels keep weighty 0.
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 1;
    content_top_left.add(Box.createVerticalGlue(), gbc);
    gbc.gridy++;

    if (output_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(output_panel, gbc);
      gbc.gridy++;
    }

    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 1;
    content_top_left.add(Box.createVerticalGlue(), gbc);
    gbc.gridy++;

    // combine the top left stack with the style panel and a vertical separator
    JPanel content_top_panel = new JPanel(new BorderLayout(5, 0));
    // In the WEST slot the stack keeps its preferred width, and the style panel in CENTER takes
    // the remaining width.
    content_top_panel.add(BorderLayout.WEST, content_top_left);

    if (style_panel != null) {
      JPanel content_top_center = new JPanel(new BorderLayout());
      // The vertical separator sits just west of the style panel, with a 5-pixel gap from the
      // BorderLayout horizontal gap.
      content_top_center.add(BorderLayout.CENTER, new JSeparator(SwingConstants.VERTICAL));

      JPanel content_top_right = new JPanel(new BorderLayout(5, 0));
      content_top_right.add(BorderLayout.WEST, content_top_center);
      content_top_right.add(BorderLayout.CENTER, style_panel);
      content_top_panel.add(BorderLayout.CENTER, content_top_right);
    }

    // Add the action panel
    JPanel content_action_panel = new JPanel(new BorderLayout());
    content_action_panel.add(BorderLayout.CENTER, content_top_panel);
    if (action_panel != null) {
      content_action_panel.add(BorderLayout.SOUTH, action_panel);
    }

    // surround with a border
    JPanel full_component = new JPanel(new BorderLayout());
    full_component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Placing the content in NORTH keeps it at its preferred height at the top when the panel is
    // given extra room.
    full_component.add(BorderLayout.NORTH, content_action_panel);

    // Adapt the color map when the output format changes
    aProperties.addPropertyChangeListener("TLcyContourAddOn.layer.tea.outputFormat", new ColorMapListener(aProperties));

    return full_component;
  }

  /**
   * Reacts to changes of the output format property. When the format becomes "polyline" and the
   * stored color map is not a gradient, it removes the last color and remembers it. When the
   * format becomes anything else and the map is a gradient, it appends the remembered color.
   * Example: a non-gradient map with 4 colors goes to 3 colors on "polyline", and back to the same
   * 4 colors on the next change away from it.
   */
  private static class ColorMapListener implements PropertyChangeListener {
    private ALcyProperties properties;
    /**
     * Kept per listener between events. It stays black until a color has been removed, so a first
     * switch away from "polyline" on a gradient map appends black.
     */
    private Color savedColor = Color.black;

    public ColorMapListener(final ALcyProperties aProperties) {
      properties = aProperties;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // A missing property, or a value that is not a TLcdColorMap, leaves the properties
      // untouched.
      Object o = properties.get("TLcyContourAddOn.layer.tea.colorMap", null);
      if (o != null && o instanceof TLcdColorMap) {
        // The edits are made on a clone, which is then put back, so the property receives a
        // different map object.
        TLcdColorMap map = (TLcdColorMap) ((TLcdColorMap) o).clone();

        // Only the exact string "polyline" asks for a gradient; null or any other new value does
        // not.
        boolean need_gradient = "polyline".equals(evt.getNewValue());
        boolean is_gradient = map.isGradient();

        if (need_gradient && !is_gradient) {
          // remember and remove the last color
          if (map.getColorCount() > 0) {
            savedColor = map.getColor(map.getColorCount() - 1);
            map.removeColor(map.getColorCount() - 1);
          }
        } else if (!need_gradient && is_gradient) {
          // Inserting at index getColorCount() appends the saved color as the last entry.
          map.insertColor(map.getColorCount(), savedColor);
        }

        // The clone is stored even when neither branch changed it.
        properties.put("TLcyContourAddOn.layer.tea.colorMap", map);
      }
    }
  }

  @Override
  protected ILcdAction createAction(int aID, ALcyProperties aProperties) {
    // Unknown IDs yield null, which the base class receives as "no action" for that ID.
    switch (aID) {
    case CREATE_LAYER_ACTION:
      return createCreateLayerAction(aProperties);
    case UPDATE_LAYER_ACTION:
      return createUpdateLayerAction(aProperties);
    default:
      return null;
    }
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    return null;
  }

  private ILcdAction createCreateLayerAction(ALcyProperties aProperties) {
    // The active map component is captured once, when the action is created. CreateLayerAction
    // later uses it to find the parent frame of its dialog.
    CreateLayerAction action = new CreateLayerAction(getLucyEnv(), aProperties, getContourAddOn());
    action.setActiveMapComponent(getLucyEnv().getMapManager().getActiveMapComponent());
    return action;
  }

  private ILcdAction createUpdateLayerAction(ALcyProperties aProperties) {
    return UpdateContoursAction.create(getLucyEnv(), aProperties);
  }

  @Override
  protected Component createComponent(int aID, ALcyProperties aProperties) {
    // Maps each component ID to its builder. Unknown IDs give null, and a panel that needs the
    // missing component then drops it.
    switch (aID) {
    case SHAPE_PANEL_SHAPE_LIST_COMPONENT:
      return createShapeListComponent(aProperties);
    case INPUT_PANEL_QUALITY_COMPONENT:
      return createQualityComponent(aProperties);
    case INPUT_PANEL_CURRENT_QUALITY_COMPONENT:
      return createQualityOptionComponent(aProperties);
    case STYLE_PANEL_COLOR_MAP_COMPONENT:
      return createColorMapComponent(aProperties);
    case STYLE_PANEL_COLOR_UNKNOWN_COMPONENT:
      return createColorUnknownComponent(aProperties);
    case ACTION_PANEL_CREATE_LAYER_COMPONENT:
      return createCreateLayerButton();
    case ACTION_PANEL_UPDATE_LAYER_COMPONENT:
      return createUpdateLayerButton();
    case ACTION_PANEL_AUTO_UPDATE_COMPONENT:
      return createAutoUpdateComponent(aProperties);
    case OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT:
      return createOutputFormatComponent(aProperties);
    default:
      return null;
    }
  }

  private JComponent createOutputFormatComponent(ALcyProperties aProperties) {
    // Uses the same key prefix as the "TLcyContourAddOn.layer.tea.outputFormat" property that
    // ColorMapListener watches.
    return new ContourFormatPanel(aProperties, "TLcyContourAddOn.layer.tea.");
  }

  private JComponent createShapeListComponent(ALcyProperties aProperties) {
    // The feature names come from the system preferences and are null when that key is absent.
    // AreaShapeFilter is passed as the filter for the shape list.
    String[] feature_names = getContourAddOn().getPreferencesTool().getSystemPreferences().getStringArray("TLcyContourAddOn.gui.shapeListFeatureNames", null);
    return new ShapeListPanel(getLucyEnv(), aProperties, "TLcyContourAddOn.layer.tea.list.",
            "TLcyContourAddOn.gui.list.", feature_names, new AreaShapeFilter());
  }

  private JComponent createQualityComponent(ALcyProperties aProperties) {
    // The slider and the ListSelectorLabel below are bound to the same quality key, scale 1000.0
    // and item list, so both show one shared property value.
    return new PropertySlider(aProperties, "TLcyContourAddOn.layer.tea.quality", 1000.0,
                                "TLcyContourAddOn.gui.quality.items", TLcyContourAddOn.QUALITY_ITEMS_VALUE_DEFAULT,
                                getLucyEnv());
  }

  private Component createQualityOptionComponent(ALcyProperties aProperties) {
    return new ListSelectorLabel(aProperties, "TLcyContourAddOn.layer.tea.quality", 1000.0,
                                      "TLcyContourAddOn.gui.quality.items", TLcyContourAddOn.QUALITY_ITEMS_VALUE_DEFAULT,
                                      "TLcyContourAddOn.gui.quality.descriptions", TLcyContourAddOn.QUALITY_DESCRIPTIONS_VALUE_DEFAULT,
                                      getLucyEnv());
  }

  private JComponent createColorMapComponent(ALcyProperties aProperties) {
    // The preference value must be a TLcdColorMap, since any other type fails this cast.
    // COLOR_MAP_VALUE_DEFAULT is used when no preference is set.
    TLcdColorMap defaultColorMap = (TLcdColorMap) getContourAddOn().getPreferencesTool().getSystemPreferences().get("TLcyContourAddOn.layer.tea.colorMap", TLcyContourAddOn.COLOR_MAP_VALUE_DEFAULT);
    return new PropertyColorMapCustomizer(getLucyEnv(), aProperties, "TLcyContourAddOn.layer.tea.colorMap", defaultColorMap);
  }

  private JComponent createColorUnknownComponent(ALcyProperties aProperties) {
    return new ColorChooserButton(getLucyEnv(), aProperties, "TLcyContourAddOn.layer.tea.colorUnknown", TLcyContourAddOn.COLOR_UNKNOWN_VALUE_DEFAULT);
  }

  private JComponent createCreateLayerButton() {
    // Without the create action there is no button, and the action panel receives null for that
    // slot.
    ILcdAction create_layer_action = getAction(CREATE_LAYER_ACTION);
    if (create_layer_action == null) {
      return null;
    }

    // TLcdSWAction adapts the Lucy ILcdAction to a Swing Action, so the button follows the
    // action's name and enabled state.
    JButton button = new JButton(new TLcdSWAction(create_layer_action));
    ComponentSizes.makeSquare(button);
    return button;
  }

  private JComponent createUpdateLayerButton() {
    ILcdAction update_layer_action = getAction(UPDATE_LAYER_ACTION);
    if (update_layer_action == null) {
      return null;
    }
    // The button is built only when the update action exists, and it is wrapped in the
    // UpdateLayerButton subclass.
    return new UpdateLayerButton(new TLcdSWAction(update_layer_action));
  }

  private JComponent createAutoUpdateComponent(ALcyProperties aProperties) {
    ILcdAction action = getAction(UPDATE_LAYER_ACTION);
    // The check box drives the same update action as the update button and is stored under the
    // autoUpdate key, with false as its default.
    return action == null ? null : new AutoUpdateCheckBox(action, aProperties, "TLcyContourAddOn.layer.tea.autoUpdate", false);
  }

  @Override
  protected Component createPanel(int aID, ALcyProperties aProperties) {
    switch (aID) {
    case SHAPE_PANEL:
      return createShapePanel();
    case INPUT_PANEL:
      return createInputPanel();
    case STYLE_PANEL:
      return createStylePanel(aProperties);
    case ACTION_PANEL:
      return createActionPanel();
    case OUTPUT_PANEL:
      return createOutputPanel();
    default:
      return null;
    }
  }

  private JPanel createOutputPanel() {
    Component container = getComponent(OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT);
    if (container == null) {
      return null;
    }
    // A single column with as many rows as there are children; here it holds just the format
    // component.
    JPanel output_panel = new JPanel(new GridLayout(0, 1));
    output_panel.add(container);
    return PanelFactory.createOutputPanel(output_panel);
  }

  private JPanel createShapePanel() {
    Component shape_list_component = getComponent(SHAPE_PANEL_SHAPE_LIST_COMPONENT);
    if (shape_list_component == null) {
      return null;
    }
    JPanel titled_shape_list_component = new JPanel(new BorderLayout());
    titled_shape_list_component.add(BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Shapes"), shape_list_component));
    return titled_shape_list_component;
  }

  private JPanel createInputPanel() {
    // The quality slider is required for this panel, while the current-quality label inside
    // createQualityPanel is optional.
    Component quality_component = getComponent(INPUT_PANEL_QUALITY_COMPONENT);
    if (quality_component == null) {
      return null;
    }

    JPanel input_panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc =
      new GridBagConstraints(0, 0, 1, 1, 0, 0,
                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                             new Insets(0, 0, 0, 0), 0, 0);

    // the panel with the "Quality" label, followed by the quality component
    gbc.gridx = 0;
    // The row is laid out as: quality label panel, a 5-pixel strut, then the slider. Only the
    // slider has weightx 1, so it takes all extra width.
    input_panel.add(createQualityPanel(), gbc);
    gbc.gridx++;
    input_panel.add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    input_panel.add(quality_component, gbc);
    gbc.weightx = 0;

    gbc.gridy++;

    JPanel titled_input_panel = new JPanel(new BorderLayout());
    titled_input_panel.add(BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().
            createTitledPanel(TLcyLang.getString("Options"), input_panel));
    return titled_input_panel;
  }

  /**
   * Places the "Quality" label across two columns in row 0. When the current-quality component
   * exists, it adds a 6-pixel vertical strut in row 1, then in row 2 a 5-pixel indent in column 0
   * and the component in column 1 with weightx 1.
   */
  private JPanel createQualityPanel() {
    GridBagConstraints quality_gbc =
      new GridBagConstraints(0, 0, 1, 1, 1, 0,
                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                             new Insets(0, 0, 0, 0), 0, 0);

    JPanel quality_panel = new JPanel(new GridBagLayout());
    quality_gbc.gridx = 0;
    quality_gbc.gridwidth = 2;
    quality_panel.add(new JLabel(TLcyLang.getString("Quality")), quality_gbc);

    quality_gbc.gridx++;

    Component current_quality_component = getComponent(INPUT_PANEL_CURRENT_QUALITY_COMPONENT);
    if (current_quality_component != null) {
      quality_gbc.gridy++;
      quality_panel.add(Box.createVerticalStrut(6), quality_gbc);
      quality_gbc.gridy++;
      quality_gbc.gridx = 0;
      quality_gbc.gridwidth = 1;
      quality_gbc.weightx = 0;
      quality_panel.add(Box.createHorizontalStrut(5), quality_gbc);
      quality_gbc.gridx++;
      quality_gbc.weightx = 1;
      quality_panel.add(current_quality_component, quality_gbc);
    }

    return quality_panel;
  }

  private JPanel createStylePanel(ALcyProperties aProperties) {
    Component color_map_component = getComponent(STYLE_PANEL_COLOR_MAP_COMPONENT);
    Component color_unknown_component = getComponent(STYLE_PANEL_COLOR_UNKNOWN_COMPONENT);
    // The panel is built when at least one of the two style widgets exists.
    if (color_map_component == null && color_unknown_component == null) {
      return null;
    }

    JPanel style_panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc =
      new GridBagConstraints(0, 0, 1, 1, 0, 0,
                             GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                             new Insets(0, 0, 0, 0), 0, 0);
    // The color map spans all columns with weighty 1, so it grows vertically. Width and weight are
    // reset afterwards so that the unknown-color row uses single cells.
    if (color_map_component != null) {
      gbc.gridx = 0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weighty = 1;
      style_panel.add(color_map_component, gbc);
      gbc.gridwidth = 1;
      gbc.weighty = 0;
      gbc.gridy++;

      // The 5-pixel gap is added only when both widgets are present.
      if (color_unknown_component != null) {
        style_panel.add(Box.createVerticalStrut(5), gbc);
        gbc.gridy++;
      }
    }

    // The unknown-color row is a 29-pixel strut, the "Unknown" label, a 34-pixel strut and the
    // color button, in columns 0 to 3.
    if (color_unknown_component != null) {
      gbc.gridx = 0;
      style_panel.add(Box.createHorizontalStrut(29), gbc);
      gbc.gridx++;
      style_panel.add(new JLabel(TLcyLang.getString("Unknown")), gbc);
      gbc.gridx++;
      style_panel.add(Box.createHorizontalStrut(34), gbc);
      gbc.gridx++;
      style_panel.add(color_unknown_component, gbc);

      gbc.gridy++;
    }

    JPanel titled_style_panel = new JPanel(new BorderLayout());
    titled_style_panel.add(BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().
            createTitledPanel(TLcyLang.getString("Style"), style_panel));
    return titled_style_panel;
  }

  private JPanel createActionPanel() {
    // Any of the three components may be null when its action or ID is missing.
    return PanelFactory.createActionPanel(getComponent(ACTION_PANEL_CREATE_LAYER_COMPONENT),
            getComponent(ACTION_PANEL_UPDATE_LAYER_COMPONENT),
            getComponent(ACTION_PANEL_AUTO_UPDATE_COMPONENT));
  }

  /**
   * A plain JButton subclass used only for the update-layer button, which gives that button a type
   * of its own.
   */
  static class UpdateLayerButton extends JButton {

    public UpdateLayerButton(final Action aAction) {
      super(aAction);
    }

  }

  /**
   * A create-layer action that puts a model reference into the properties and then shows a
   * layer-properties dialog. The result of that dialog is returned from putModelReference.
   */
  private static class CreateLayerAction extends ContourLayerAction {

    protected CreateLayerAction(ILcyLucyEnv aLucyEnv, ALcyProperties aActionableProperties,
                                TLcyContourAddOn aContourAddOn) {
      super(aLucyEnv, aActionableProperties, aContourAddOn);
    }

    @Override
    protected boolean putModelReference(ALcyProperties aActionableProperties) {
      // Fall back to a default reference when the environment has none
      ILcdModelReference model_reference = getLucyEnv().getDefaultModelReference();
      // TeaSettings.GEODETIC_REFERENCE is used when the environment has no default model
      // reference.
      if (model_reference == null) {
        model_reference = (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE;
      }

      // The reference is stored under the key "modelReference" with Object.class as its declared
      // type.
      aActionableProperties.put("modelReference", model_reference, Object.class);
      // The dialog's parent frame is looked up from the map component that was set when the action
      // was created.
      return showCustomizerDialog(aActionableProperties, TLcdAWTUtil.findParentFrame(getActiveMapComponent()));
    }

    private boolean showCustomizerDialog(ALcyProperties aActionableProperties, Component aParentComponent) {
      LayerPropertiesPanel customizer = new LayerPropertiesPanel(getLucyEnv(), aActionableProperties);
      // OK is option index 0. Cancel gives 1 and closing the dialog gives
      // JOptionPane.CLOSED_OPTION, so both of those return false.
      int result = JOptionPane.showOptionDialog(aParentComponent,
                                                customizer,
                                                TLcyLang.getString("Create layer"),
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.PLAIN_MESSAGE,
                                                null,
                                                new Object[]{TLcyLang.getString("OK"),
                                                        TLcyLang.getString("Cancel")},
                                                TLcyLang.getString("OK"));
      return result == 0;
    }
  }
}
