/*
 * Builds the Swing user interface for the visibility add-on: a from/to shape input area, option
 * and propagation settings, style colors, output format and create/update buttons, all bound to
 * one ALcyProperties object. Construction goes bottom-up: the create*Action methods supply
 * actions, the component methods wrap those actions and property keys in widgets, the panel
 * methods group components fetched through getComponent, and createGUIContent arranges the panels
 * fetched through getPanel. At every level a null result means "leave this out", and each
 * enclosing level skips it or returns null itself when nothing remains. The action, component and
 * panel IDs are what link these levels.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.AutoUpdateCheckBox;
import com.luciad.internal.lucy.addons.tea.LayerPropertiesPanel;
import com.luciad.internal.lucy.addons.tea.NonArcCurveFilter;
import com.luciad.internal.lucy.addons.tea.PanelFactory;
import com.luciad.internal.lucy.addons.tea.CardSwitchPanel;
import com.luciad.internal.lucy.addons.tea.PropertySlider;
import com.luciad.internal.lucy.addons.tea.ShapeListPanel;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.ListSelectorLabel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class TLcyVisibilityGUIFactory
    extends ALcyGUIFactory<Component> {

  /**
   * Action IDs take 0 to 4. The constants are registered with the base class through actionIds and
   * dispatched in createAction.
   */
  public static final int CREATE_LAYER_ACTION = 0;
  public static final int UPDATE_LAYER_ACTION = 1;
  public static final int SWAP_SELECTED_FROM_SHAPE_ACTION = 2;
  public static final int SWAP_SELECTED_TO_SHAPE_ACTION = 3;
  public static final int SWAP_SHAPES_ACTION = 4;

  /**
   * Panel IDs are offset by 10 so they never collide with action IDs; for example STYLE_PANEL is 4
   * + 10 = 14.
   */
  public static final int FROM_SHAPE_PANEL = 0 + 10;
  public static final int TO_SHAPE_PANEL = 1 + 10;
  public static final int PROPAGATION_CHOICE_PANEL = 2 + 10;
  public static final int PROPAGATION_SETTINGS_PANEL = 3 + 10;
  public static final int STYLE_PANEL = 4 + 10;
  public static final int OUTPUT_PANEL = 5 + 10;
  public static final int ACTION_PANEL = 6 + 10;
  public static final int SWAP_PANEL = 7 + 10;

  /**
   * Component IDs are offset by 100, giving 100 to 116. That keeps them apart from both the panel
   * range (10 to 17) and the action range (0 to 4).
   */
  public static final int FROM_SHAPE_PANEL_SHAPE_LIST_COMPONENT = 0 + 100;
  public static final int TO_SHAPE_PANEL_SHAPE_LIST_COMPONENT = 1 + 100;
  public static final int PROPAGATION_CHOICE_PANEL_QUALITY_COMPONENT = 2 + 100;
  public static final int PROPAGATION_CHOICE_PANEL_CURRENT_QUALITY_COMPONENT = 3 + 100;
  public static final int PROPAGATION_CHOICE_PANEL_PROPAGATION_FUNCTION_COMPONENT = 4 + 100;
  public static final int PROPAGATION_SETTINGS_PROPAGATION_FUNCTION_NORMAL_COMPONENT = 5 + 100;
  public static final int PROPAGATION_SETTINGS_PROPAGATION_FUNCTION_SKY_BACKGROUND_COMPONENT = 6 + 100;
  public static final int STYLE_PANEL_COLOR_UNKNOWN_COMPONENT = 7 + 100;
  public static final int STYLE_PANEL_COLOR_INVISIBLE_COMPONENT = 8 + 100;
  public static final int STYLE_PANEL_COLOR_VISIBLE_COMPONENT = 9 + 100;
  public static final int OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT = 10 + 100;
  public static final int ACTION_PANEL_CREATE_LAYER_COMPONENT = 11 + 100;
  public static final int ACTION_PANEL_UPDATE_LAYER_COMPONENT = 12 + 100;
  public static final int ACTION_PANEL_AUTO_UPDATE_COMPONENT = 13 + 100;
  public static final int SWAP_PANEL_SWAP_SELECTED_FROM_SHAPE_COMPONENT = 14 + 100;
  public static final int SWAP_PANEL_SWAP_SELECTED_TO_SHAPE_COMPONENT = 15 + 100;
  public static final int SWAP_PANEL_SWAP_SHAPES_COMPONENT = 16 + 100;

  /**
   * All five action IDs passed to the base constructor; an ID missing here is not requested
   * through createAction.
   */
  private static final int[] actionIds = new int[]{
      CREATE_LAYER_ACTION,
      UPDATE_LAYER_ACTION,
      SWAP_SELECTED_FROM_SHAPE_ACTION,
      SWAP_SELECTED_TO_SHAPE_ACTION,
      SWAP_SHAPES_ACTION
  };

  /**
   * Panel IDs passed to the base constructor and dispatched by createPanel.
   */
  private static final int[] panelIds = new int[]{
      FROM_SHAPE_PANEL,
      TO_SHAPE_PANEL,
      PROPAGATION_CHOICE_PANEL,
      PROPAGATION_SETTINGS_PANEL,
      STYLE_PANEL,
      OUTPUT_PANEL,
      ACTION_PANEL,
      SWAP_PANEL
  };

  /**
   * Component IDs passed to the base constructor. Their order here differs from the numeric order
   * of the constants.
   */
  private static final int[] componentIds = new int[]{
      PROPAGATION_CHOICE_PANEL_QUALITY_COMPONENT,
      PROPAGATION_CHOICE_PANEL_CURRENT_QUALITY_COMPONENT,
      PROPAGATION_CHOICE_PANEL_PROPAGATION_FUNCTION_COMPONENT,
      PROPAGATION_SETTINGS_PROPAGATION_FUNCTION_NORMAL_COMPONENT,
      PROPAGATION_SETTINGS_PROPAGATION_FUNCTION_SKY_BACKGROUND_COMPONENT,
      FROM_SHAPE_PANEL_SHAPE_LIST_COMPONENT,
      TO_SHAPE_PANEL_SHAPE_LIST_COMPONENT,
      STYLE_PANEL_COLOR_UNKNOWN_COMPONENT,
      STYLE_PANEL_COLOR_INVISIBLE_COMPONENT,
      STYLE_PANEL_COLOR_VISIBLE_COMPONENT,
      OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT,
      ACTION_PANEL_CREATE_LAYER_COMPONENT,
      ACTION_PANEL_UPDATE_LAYER_COMPONENT,
      ACTION_PANEL_AUTO_UPDATE_COMPONENT,
      SWAP_PANEL_SWAP_SELECTED_FROM_SHAPE_COMPONENT,
      SWAP_PANEL_SWAP_SELECTED_TO_SHAPE_COMPONENT,
      SWAP_PANEL_SWAP_SHAPES_COMPONENT
  };

  /**
   * The empty array registers no active-settable IDs, which matches createActiveSettable returning
   * null.
   */
  public TLcyVisibilityGUIFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, actionIds, new int[0], componentIds, panelIds);
  }

  /**
   * Looks up the add-on again on every call instead of caching it. The shape list, propagation and
   * create-layer code all depend on the add-on being registered in the Lucy environment.
   */
  TLcyVisibilityAddOn getVisibilityAddOn() {
    return getLucyEnv().retrieveAddOnByClass(TLcyVisibilityAddOn.class);
  }

  /**
   * Returns null when every panel is null, so there is nothing to show. Otherwise the result has
   * the input panel on top, the option column and style panel in the middle and the action panel
   * at the bottom, wrapped in a 5 px empty border.
   */
  @Override
  protected Component createGUIContent(ALcyProperties aProperties) {
    Component propagation_choice_panel = getPanel(PROPAGATION_CHOICE_PANEL);
    Component propagation_settings_panel = getPanel(PROPAGATION_SETTINGS_PANEL);
    Component from_shape_panel = getPanel(FROM_SHAPE_PANEL);
    Component to_shape_panel = getPanel(TO_SHAPE_PANEL);
    Component style_panel = getPanel(STYLE_PANEL);
    Component output_panel = getPanel(OUTPUT_PANEL);
    Component action_panel = getPanel(ACTION_PANEL);
    Component swap_shapes_panel = getPanel(SWAP_PANEL);

    if (propagation_choice_panel == null &&
        propagation_settings_panel == null &&
        from_shape_panel == null &&
        to_shape_panel == null &&
        style_panel == null &&
        output_panel == null &&
        action_panel == null &&
        swap_shapes_panel == null
        ) {
      return null;
    }

    JPanel input_panel = null;
    // The input row is built only when at least one shape list panel exists. Shape panels get
    // weightx 1 and the separator gets 0, so the two lists share any extra width evenly.
    if (from_shape_panel != null || to_shape_panel != null) {
      input_panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
      if (from_shape_panel != null) {
        gbc.gridy = 0;
        input_panel.add(from_shape_panel, gbc);
        // Advancing gridx puts the next item in the next column. With both lists present the
        // layout is from at 0, separator at 1 and to at 2.
        gbc.gridx++;
      }
      if (to_shape_panel != null) {
        // A separator column is added only between two shape panels. The swap toolbar takes that
        // place when it exists, so the swap panel is shown only when both from and to panels are
        // present.
        if (from_shape_panel != null) {
          JPanel separator_panel = new JPanel(new BorderLayout());
          separator_panel.add(BorderLayout.WEST, Box.createHorizontalStrut(5));
          separator_panel.add(BorderLayout.CENTER, swap_shapes_panel != null ? swap_shapes_panel : new JSeparator(SwingConstants.VERTICAL));
          separator_panel.add(BorderLayout.EAST, Box.createHorizontalStrut(5));
          gbc.gridy = 0;
          gbc.weightx = 0;
          input_panel.add(separator_panel, gbc);
          // weightx is set back to 1 so that the to panel added next grows like the from panel.
          gbc.weightx = 1;
          gbc.gridx++;
        }
        gbc.gridy = 0;
        input_panel.add(to_shape_panel, gbc);
        gbc.gridx++;
      }
      // The 5 px strut goes on the row below the shape panels, at column 0, to space them from the
      // content under them.
      gbc.gridx = 0;
      gbc.gridy++;
      input_panel.add(Box.createVerticalStrut(5), gbc);
    }

    JPanel content_left = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    // The left column stacks choice, settings and output panels top to bottom, incrementing gridy
    // only for panels that are present, so missing panels leave no gaps.
    if (propagation_choice_panel != null) {
      gbc.gridx = 0;
      content_left.add(propagation_choice_panel, gbc);
      gbc.gridy++;
    }

    if (propagation_settings_panel != null) {
      gbc.gridx = 0;
      content_left.add(propagation_settings_panel, gbc);
      gbc.gridy++;
    }

    if (output_panel != null) {
      gbc.gridx = 0;
      content_left.add(output_panel, gbc);
      gbc.gridy++;
    }

    // The trailing glue row with weighty 1 takes all spare height, so the stacked panels stay
    // packed at the top.
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 1;
    content_left.add(Box.createVerticalGlue(), gbc);
    gbc.gridy++;

    JPanel content_center_panel = new JPanel(new BorderLayout(5, 0));
    content_center_panel.add(BorderLayout.WEST, content_left);
    // The style panel sits to the right of the left column behind a vertical separator, with 5 px
    // gaps from the BorderLayout horizontal spacing.
    if (style_panel != null) {
      JPanel content_top_center = new JPanel(new BorderLayout());
      content_top_center.add(BorderLayout.CENTER, new JSeparator(SwingConstants.VERTICAL));

      JPanel content_top_right = new JPanel(new BorderLayout(5, 0));
      content_top_right.add(BorderLayout.WEST, content_top_center);
      content_top_right.add(BorderLayout.CENTER, style_panel);

      content_center_panel.add(BorderLayout.CENTER, content_top_right);
    }

    JPanel content_panel = new JPanel(new BorderLayout());
    if (input_panel != null) {
      content_panel.add(BorderLayout.NORTH, input_panel);
    }
    content_panel.add(BorderLayout.CENTER, content_center_panel);
    if (action_panel != null) {
      content_panel.add(BorderLayout.SOUTH, action_panel);
    }

    JPanel full_component = new JPanel(new BorderLayout());
    full_component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Placing the content in NORTH keeps it at its preferred height when the outer component is
    // taller.
    full_component.add(BorderLayout.NORTH, content_panel);
    return full_component;
  }

  @Override
  protected ILcdAction createAction(int aID, ALcyProperties aProperties) {
    // Maps each registered action ID to its builder; any other ID yields null.
    switch (aID) {
      case CREATE_LAYER_ACTION:
        return createCreateLayerAction(aProperties);
      case UPDATE_LAYER_ACTION:
        return createUpdateLayerAction(aProperties);
      case SWAP_SELECTED_FROM_SHAPE_ACTION:
        return createSwapFromShapeAction(aProperties);
      case SWAP_SELECTED_TO_SHAPE_ACTION:
        return createSwapToShapeAction(aProperties);
      case SWAP_SHAPES_ACTION:
        return createSwapShapesAction(aProperties);
    }
    return null;
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    return null;
  }

  /**
   * The map component that is active when the action is built is stored on the action.
   * CreateLayerAction later reads it to find the parent frame for its dialog.
   */
  private ILcdAction createCreateLayerAction(final ALcyProperties aProperties) {
    CreateLayerAction action = new CreateLayerAction(getLucyEnv(), aProperties, getVisibilityAddOn());
    action.setActiveMapComponent(getLucyEnv().getMapManager().getActiveMapComponent());
    return action;
  }

  private ILcdAction createUpdateLayerAction(ALcyProperties aProperties) {
    return VisibilityUpdateAction.create(getLucyEnv(), aProperties);
  }

  /**
   * The prefixes go in the order from-GUI, from-layer, to-GUI, to-layer with a right-pointing
   * icon. createSwapToShapeAction passes the same four prefixes with the pairs reversed and a
   * left-pointing icon.
   */
  private ILcdAction createSwapFromShapeAction(ALcyProperties aProperties) {
    return ShapeSelectionAction.create(aProperties,
                                       TLcdIconFactory.create("move_right"),
                                       "TLcyVisibilityAddOn.gui.from.",
                                       "TLcyVisibilityAddOn.layer.tea.from.",
                                       "TLcyVisibilityAddOn.gui.to.",
                                       "TLcyVisibilityAddOn.layer.tea.to.");
  }

  private ILcdAction createSwapToShapeAction(ALcyProperties aProperties) {
    return ShapeSelectionAction.create(aProperties,
                                       TLcdIconFactory.create("move_left"),
                                       "TLcyVisibilityAddOn.gui.to.",
                                       "TLcyVisibilityAddOn.layer.tea.to.",
                                       "TLcyVisibilityAddOn.gui.from.",
                                       "TLcyVisibilityAddOn.layer.tea.from.");
  }

  private ILcdAction createSwapShapesAction(ALcyProperties aProperties) {
    return ShapeSwapAction.create(aProperties);
  }

  @Override
  protected Component createComponent(int aID, ALcyProperties aProperties) {
    // Dispatches component IDs to their builders. Both propagation settings IDs go to
    // PropagationPanelFactory, which receives the ID itself to tell the two apart. Unknown IDs
    // yield null.
    switch (aID) {
      case FROM_SHAPE_PANEL_SHAPE_LIST_COMPONENT:
        return createFromShapeListComponent(aProperties);
      case TO_SHAPE_PANEL_SHAPE_LIST_COMPONENT:
        return createToShapeListComponent(aProperties);
      case PROPAGATION_CHOICE_PANEL_QUALITY_COMPONENT:
        return createQualityComponent(aProperties);
      case PROPAGATION_CHOICE_PANEL_CURRENT_QUALITY_COMPONENT:
        return createCurrentQualityComponent(aProperties);
      case PROPAGATION_CHOICE_PANEL_PROPAGATION_FUNCTION_COMPONENT:
        return createPropagationFunctionComponent(aProperties);
      case PROPAGATION_SETTINGS_PROPAGATION_FUNCTION_NORMAL_COMPONENT:
      case PROPAGATION_SETTINGS_PROPAGATION_FUNCTION_SKY_BACKGROUND_COMPONENT:
        return PropagationPanelFactory.createPropagationPanel(aID, getLucyEnv(), aProperties, "TLcyVisibilityAddOn.layer.tea.propagation.");
      case STYLE_PANEL_COLOR_UNKNOWN_COMPONENT:
        return createColorUnknownComponent(aProperties);
      case STYLE_PANEL_COLOR_INVISIBLE_COMPONENT:
        return createColorInvisibleComponent(aProperties);
      case STYLE_PANEL_COLOR_VISIBLE_COMPONENT:
        return createColorVisibleComponent(aProperties);
      case OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT:
        return createOutputFormatComponent(aProperties);
      case ACTION_PANEL_CREATE_LAYER_COMPONENT:
        return createCreateLayerButton();
      case ACTION_PANEL_UPDATE_LAYER_COMPONENT:
        return createUpdateLayerButton();
      case ACTION_PANEL_AUTO_UPDATE_COMPONENT:
        return createAutoUpdateComponent(aProperties);
      case SWAP_PANEL_SWAP_SELECTED_FROM_SHAPE_COMPONENT:
        return createSwapFromShapeButton();
      case SWAP_PANEL_SWAP_SELECTED_TO_SHAPE_COMPONENT:
        return createSwapToShapeButton();
      case SWAP_PANEL_SWAP_SHAPES_COMPONENT:
        return createSwapShapesButton();
    }
    return null;
  }

  /**
   * The slider and the current-quality label below use the same quality property key, the same
   * 1000.0 factor and the same item list key, so both are tied to one stored quality value.
   */
  private JComponent createQualityComponent(final ALcyProperties aProperties) {
    return new PropertySlider(aProperties,
                              "TLcyVisibilityAddOn.layer.tea.quality", 1000.0,
                              "TLcyVisibilityAddOn.gui.quality.items", TLcyVisibilityAddOn.QUALITY_ITEMS_VALUE_DEFAULT,
                              getLucyEnv());
  }

  private Component createCurrentQualityComponent(final ALcyProperties aProperties) {
    return new ListSelectorLabel(aProperties,
                                 "TLcyVisibilityAddOn.layer.tea.quality", 1000.0,
                                 "TLcyVisibilityAddOn.gui.quality.items", TLcyVisibilityAddOn.QUALITY_ITEMS_VALUE_DEFAULT,
                                 "TLcyVisibilityAddOn.gui.quality.descriptions", TLcyVisibilityAddOn.QUALITY_DESCRIPTIONS_VALUE_DEFAULT, getLucyEnv());
  }

  /**
   * The chooser is given the add-on's back end together with the keys and defaults for both the
   * available propagation list and the selected entry. createPropagationSettingsPanel reads the
   * same two keys.
   */
  private JComponent createPropagationFunctionComponent(final ALcyProperties aProperties) {
    return new PropagationFunctionChooser(aProperties,
                                          getVisibilityAddOn().getVisibilityBackEnd(),
                                          TLcyVisibilityAddOn.PROPAGATION_LIST_KEY,
                                          TLcyVisibilityAddOn.PROPAGATION_LIST_DEFAULT_VALUE,
                                          TLcyVisibilityAddOn.SELECTED_PROPAGATION_KEY,
                                          TLcyVisibilityAddOn.SELECTED_PROPAGATION_DEFAULT_VALUE);
  }

  private JComponent createFromShapeListComponent(final ALcyProperties aProperties) {
    // Feature names come from the add-on's system preferences with a null default, so a missing
    // preference passes null to ShapeListPanel.
    String[] feature_names = getVisibilityAddOn().getPreferencesTool().getSystemPreferences().getStringArray("TLcyVisibilityAddOn.gui.shapeListFeatureNames", null);
    return new ShapeListPanel(getLucyEnv(),
                              aProperties,
                              "TLcyVisibilityAddOn.layer.tea.from.",
                              "TLcyVisibilityAddOn.gui.from.",
                              feature_names,
                              new NonArcCurveFilter(),
                              BorderLayout.NORTH);
  }

  /**
   * Identical to the from list except for the "to." property and GUI prefixes.
   */
  private JComponent createToShapeListComponent(final ALcyProperties aProperties) {
    String[] feature_names = getVisibilityAddOn().getPreferencesTool().getSystemPreferences().getStringArray("TLcyVisibilityAddOn.gui.shapeListFeatureNames", null);
    return new ShapeListPanel(getLucyEnv(),
                              aProperties,
                              "TLcyVisibilityAddOn.layer.tea.to.",
                              "TLcyVisibilityAddOn.gui.to.",
                              feature_names,
                              new NonArcCurveFilter(),
                              BorderLayout.NORTH);
  }

  private JComponent createOutputFormatComponent(final ALcyProperties aProperties) {
    // Given the general layer prefix and the "to." prefix, so this component is bound to both the
    // layer settings and the to-shape settings.
    return new ShapeListEnabledComponent(aProperties,
                                         "TLcyVisibilityAddOn.layer.tea.",
                                         "TLcyVisibilityAddOn.layer.tea.to.");
  }

  /**
   * Each color widget edits one colorX property under the layer prefix and uses the matching
   * add-on default when the property is absent.
   */
  private JComponent createColorUnknownComponent(final ALcyProperties aProperties) {
    return new ColorPropertyWidget(getLucyEnv(),
                                   aProperties,
                                   "TLcyVisibilityAddOn.layer.tea.colorUnknown",
                                   TLcyVisibilityAddOn.COLOR_UNKNOWN_VALUE_DEFAULT);
  }

  private JComponent createColorInvisibleComponent(final ALcyProperties aProperties) {
    return new ColorPropertyWidget(getLucyEnv(),
                                   aProperties,
                                   "TLcyVisibilityAddOn.layer.tea.colorInvisible",
                                   TLcyVisibilityAddOn.COLOR_INVISIBLE_VALUE_DEFAULT);
  }

  private JComponent createColorVisibleComponent(final ALcyProperties aProperties) {
    return new ColorPropertyWidget(getLucyEnv(),
                                   aProperties,
                                   "TLcyVisibilityAddOn.layer.tea.colorVisible",
                                   TLcyVisibilityAddOn.COLOR_VISIBLE_VALUE_DEFAULT);
  }

  /**
   * Returns null when the create action was not built, so the action panel gets null for this
   * slot. The button is made square through ComponentSizes.
   */
  private JComponent createCreateLayerButton() {
    ILcdAction create_layer_action = getAction(CREATE_LAYER_ACTION);
    if (create_layer_action == null) {
      return null;
    }
    JButton button = new JButton(new TLcdSWAction(create_layer_action));
    ComponentSizes.makeSquare(button);
    return button;
  }

  /**
   * Unlike the other buttons, this one is an UpdateLayerButton rather than a plain JButton and is
   * not made square.
   */
  private JComponent createUpdateLayerButton() {
    ILcdAction update_layer_action = getAction(UPDATE_LAYER_ACTION);
    if (update_layer_action == null) {
      return null;
    }
    return new UpdateLayerButton(new TLcdSWAction(update_layer_action));
  }

  /**
   * The auto-update check box is tied to the same update action as the update button and stores
   * its state under the autoUpdate key, defaulting to false. Without that action there is no check
   * box.
   */
  private JComponent createAutoUpdateComponent(ALcyProperties aProperties) {
    ILcdAction action = getAction(UPDATE_LAYER_ACTION);
    return action == null ?
        null :
        new AutoUpdateCheckBox(action, aProperties,
                               "TLcyVisibilityAddOn.layer.tea.autoUpdate",
                               false);
  }

  /**
   * The three swap buttons follow one pattern: null when their action is absent, otherwise a
   * square button wrapping the action.
   */
  private JComponent createSwapFromShapeButton() {
    ILcdAction swap_action = getAction(SWAP_SELECTED_FROM_SHAPE_ACTION);
    if (swap_action == null) {
      return null;
    }
    JButton button = new JButton(new TLcdSWAction(swap_action));
    ComponentSizes.makeSquare(button);
    return button;
  }

  private JComponent createSwapToShapeButton() {
    ILcdAction swap_action = getAction(SWAP_SELECTED_TO_SHAPE_ACTION);
    if (swap_action == null) {
      return null;
    }
    JButton button = new JButton(new TLcdSWAction(swap_action));
    ComponentSizes.makeSquare(button);
    return button;
  }

  private JComponent createSwapShapesButton() {
    ILcdAction swap_action = getAction(SWAP_SHAPES_ACTION);
    if (swap_action == null) {
      return null;
    }
    JButton button = new JButton(new TLcdSWAction(swap_action));
    ComponentSizes.makeSquare(button);
    return button;
  }

  @Override
  protected Component createPanel(int aID, ALcyProperties aProperties) {
    // Dispatches panel IDs to their builders. Only the propagation settings panel needs the
    // properties, since the others are made from components that are already bound. Unknown IDs
    // yield null.
    switch (aID) {
      case FROM_SHAPE_PANEL:
        return createFromShapePanel();
      case TO_SHAPE_PANEL:
        return createToShapePanel();
      case PROPAGATION_CHOICE_PANEL:
        return createChoicePanel();
      case PROPAGATION_SETTINGS_PANEL:
        return createPropagationSettingsPanel(aProperties);
      case STYLE_PANEL:
        return createStylePanel();
      case OUTPUT_PANEL:
        return createOutputPanel();
      case ACTION_PANEL:
        return createActionPanel();
      case SWAP_PANEL:
        return createSwapPanel();
    }
    return null;
  }

  /**
   * Returns null only when both the quality slider and the computation mode chooser are missing.
   * The current-quality label alone does not produce a panel.
   */
  private JPanel createChoicePanel() {
    Component quality_component = getComponent(PROPAGATION_CHOICE_PANEL_QUALITY_COMPONENT);
    Component propagation_list_component = getComponent(PROPAGATION_CHOICE_PANEL_PROPAGATION_FUNCTION_COMPONENT);
    if (quality_component == null && propagation_list_component == null) {
      return null;
    }

    // Each row uses three columns: a label at gridx 0, a 5 px strut at 1 and the control at 2 with
    // weightx 1, so only the control widens.
    JPanel input_panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    if (quality_component != null) {
      gbc.gridx = 0;
      // The quality row's label cell is the composite quality panel, which may also hold the
      // current-quality label, not a plain JLabel.
      input_panel.add(createQualityPanel(), gbc);
      gbc.gridx++;
      input_panel.add(Box.createHorizontalStrut(5), gbc);
      gbc.gridx++;
      gbc.weightx = 1;
      input_panel.add(quality_component, gbc);
      gbc.weightx = 0;
      gbc.gridy++;

      // The 5 px spacing row is added only when a second row follows, so a single row has no
      // trailing gap.
      if (propagation_list_component != null) {
        input_panel.add(Box.createVerticalStrut(5), gbc);
        gbc.gridy++;
      }
    }
    if (propagation_list_component != null) {
      gbc.gridx = 0;
      input_panel.add(new JLabel(TLcyLang.getString("Computation mode")), gbc);
      gbc.gridx++;
      input_panel.add(Box.createHorizontalStrut(5), gbc);
      gbc.gridx++;
      gbc.weightx = 1;
      input_panel.add(propagation_list_component, gbc);
      gbc.weightx = 0;
      gbc.gridy++;
    }

    JPanel titled_input_panel = new JPanel(new BorderLayout());
    titled_input_panel.add(BorderLayout.CENTER,
                           TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Options"), input_panel));

    return titled_input_panel;
  }

  /**
   * Lays out the "Quality" label across two columns. When a current-quality component exists, it
   * goes two rows below the label, after a 6 px spacing row, and is indented by a 5 px strut in
   * column 0.
   */
  private JPanel createQualityPanel() {
    GridBagConstraints quality_gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    JPanel quality_panel = new JPanel(new GridBagLayout());
    quality_gbc.gridx = 0;
    quality_gbc.gridwidth = 2;
    quality_panel.add(new JLabel(TLcyLang.getString("Quality")), quality_gbc);
    // This gridx increment has no effect on placement because gridx is set back to 0 before the
    // next add.
    quality_gbc.gridx++;
    Component current_quality_component = getComponent(PROPAGATION_CHOICE_PANEL_CURRENT_QUALITY_COMPONENT);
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

  /**
   * Builds one card per entry in the property's propagation list, keyed by the propagation name.
   * The CardSwitchPanel shows the card whose key matches the selected propagation property.
   */
  private JPanel createPropagationSettingsPanel(final ALcyProperties aProperties) {
    String[] propagations = aProperties.getStringArray(TLcyVisibilityAddOn.PROPAGATION_LIST_KEY, TLcyVisibilityAddOn.PROPAGATION_LIST_DEFAULT_VALUE);
    // Hashtable rejects null keys and values, so every entry of the propagation list must be
    // non-null.
    Map<String, Component> card_map = new Hashtable<String, Component>();
    for (String propagation_key : propagations) {
      // An ID of -1 means the factory knows no settings component for this key. In that case, or
      // when getComponent returns null, the key still gets a card from createBorderPanel, so every
      // list entry has a card to switch to.
      final int propagation_id = PropagationPanelFactory.getPropagationFunctionId(propagation_key);
      final Component propagation_panel = propagation_id != -1 ?
          getComponent(propagation_id) :
          null;

      if (propagation_panel != null) {
        card_map.put(propagation_key, propagation_panel);
      } else {
        card_map.put(propagation_key, PropagationPanelFactory.createBorderPanel());
      }
    }

    JPanel propagation_settings_panel = new CardSwitchPanel(card_map,
                                                            aProperties, TLcyVisibilityAddOn.SELECTED_PROPAGATION_KEY, TLcyVisibilityAddOn.SELECTED_PROPAGATION_DEFAULT_VALUE
    );

    JPanel titled_propagation_settings_panel = new JPanel(new BorderLayout());
    // The empty border adds 5 px at the top and left only; the bottom and right stay at 0.
    titled_propagation_settings_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
    titled_propagation_settings_panel.add(propagation_settings_panel);

    return titled_propagation_settings_panel;
  }

  /**
   * Returns null when the from list is missing, so createGUIContent leaves the from column out.
   * Otherwise the list is wrapped in a panel titled "From shapes".
   */
  private JPanel createFromShapePanel() {
    Component from_shape_list_component = getComponent(FROM_SHAPE_PANEL_SHAPE_LIST_COMPONENT);
    if (from_shape_list_component == null) {
      return null;
    }

    JPanel titled_shape_list_component = new JPanel(new BorderLayout());
    titled_shape_list_component.add(BorderLayout.CENTER,
                                    TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("From shapes"), from_shape_list_component));

    return titled_shape_list_component;
  }

  /**
   * Mirrors createFromShapePanel for the to list, titled "To shapes".
   */
  private JPanel createToShapePanel() {
    Component to_shape_list_component = getComponent(TO_SHAPE_PANEL_SHAPE_LIST_COMPONENT);
    if (to_shape_list_component == null) {
      return null;
    }

    JPanel titled_shape_list_component = new JPanel(new BorderLayout());
    titled_shape_list_component.add(BorderLayout.CENTER,
                                    TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("To shapes"), to_shape_list_component));

    return titled_shape_list_component;
  }

  private JPanel createStylePanel() {
    Component color_unknown_component = getComponent(STYLE_PANEL_COLOR_UNKNOWN_COMPONENT);
    Component color_invisible_component = getComponent(STYLE_PANEL_COLOR_INVISIBLE_COMPONENT);
    Component color_visible_component = getComponent(STYLE_PANEL_COLOR_VISIBLE_COMPONENT);
    // The panel is skipped only when all three color widgets are missing.
    if (color_unknown_component == null
        && color_invisible_component == null
        && color_visible_component == null) {
      return null;
    }

    JPanel style_panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    // Rows go in the order visible, invisible, unknown. Each spacing strut is added only when the
    // next row exists. With all three present, rows 0, 2 and 4 hold colors, rows 1 and 3 hold
    // struts, and the glue lands on row 5.
    if (color_visible_component != null) {
      gbc.gridx = 0;
      style_panel.add(new JLabel(TLcyLang.getString("Visible")), gbc);
      gbc.gridx++;
      style_panel.add(Box.createHorizontalStrut(5), gbc);
      gbc.gridx++;
      style_panel.add(color_visible_component, gbc);
      gbc.gridy++;

      if (color_invisible_component != null) {
        style_panel.add(Box.createVerticalStrut(5), gbc);
        gbc.gridy++;
      }
    }
    if (color_invisible_component != null) {
      gbc.gridx = 0;
      style_panel.add(new JLabel(TLcyLang.getString("Invisible")), gbc);
      gbc.gridx++;
      style_panel.add(Box.createHorizontalStrut(5), gbc);
      gbc.gridx++;
      style_panel.add(color_invisible_component, gbc);
      gbc.gridy++;

      if (color_unknown_component != null) {
        style_panel.add(Box.createVerticalStrut(5), gbc);
        gbc.gridy++;
      }
    }
    if (color_unknown_component != null) {
      gbc.gridx = 0;
      style_panel.add(new JLabel(TLcyLang.getString("Unknown")), gbc);
      gbc.gridx++;
      style_panel.add(Box.createHorizontalStrut(5), gbc);
      gbc.gridx++;
      style_panel.add(color_unknown_component, gbc);
      gbc.gridy++;
    }

    // The last row's glue has weighty 1 and spans all columns, so it takes spare height and keeps
    // the color rows at the top.
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 1;
    style_panel.add(Box.createVerticalGlue(), gbc);
    gbc.gridy++;

    // This glue spans every row of column 2 with weightx 1. Column 2 holds the color widgets, so
    // that column receives any spare width.
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    style_panel.add(Box.createGlue(), gbc);

    JPanel titled_style_panel = new JPanel(new BorderLayout());
    titled_style_panel.add(BorderLayout.CENTER,
                           TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Style"), style_panel));

    return titled_style_panel;
  }

  /**
   * A single-column GridLayout with any number of rows makes the output component fill the width
   * of the titled panel.
   */
  private JPanel createOutputPanel() {
    Component output_format_component = getComponent(OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT);
    if (output_format_component == null) {
      return null;
    }

    JPanel output_panel = new JPanel(new GridLayout(0, 1));
    output_panel.add(output_format_component);

    return PanelFactory.createTitledPanel2(TLcyLang.getString("Output for area shapes"), output_panel);
  }

  /**
   * Passes the three action components on as they are, including nulls for any that were not
   * created. PanelFactory decides how to handle missing ones.
   */
  private JPanel createActionPanel() {
    return PanelFactory.createActionPanel(getComponent(ACTION_PANEL_CREATE_LAYER_COMPONENT),
                                          getComponent(ACTION_PANEL_UPDATE_LAYER_COMPONENT),
                                          getComponent(ACTION_PANEL_AUTO_UPDATE_COMPONENT));
  }

  /**
   * Returns null only when all three swap buttons are missing. The two spacing struts are always
   * added, even when the buttons next to them are absent.
   */
  private JPanel createSwapPanel() {
    Component swap_from_shapes_component = getComponent(SWAP_PANEL_SWAP_SELECTED_FROM_SHAPE_COMPONENT);
    Component swap_to_shapes_component = getComponent(SWAP_PANEL_SWAP_SELECTED_TO_SHAPE_COMPONENT);
    Component swap_shapes_component = getComponent(SWAP_PANEL_SWAP_SHAPES_COMPONENT);

    if (swap_from_shapes_component == null && swap_to_shapes_component == null && swap_shapes_component == null) {
      return null;
    }

    // Being non-floatable keeps the toolbar from being dragged out of the input row, where it
    // serves as the separator between the shape lists.
    JToolBar tool_bar = new JToolBar(SwingConstants.VERTICAL);
    tool_bar.setFloatable(false);

    if (swap_from_shapes_component != null) {
      tool_bar.add(swap_from_shapes_component);
    }
    if (swap_to_shapes_component != null) {
      tool_bar.add(swap_to_shapes_component);
    }
    tool_bar.add(Box.createVerticalStrut(5));
    if (swap_shapes_component != null) {
      tool_bar.add(swap_shapes_component);
    }
    tool_bar.add(Box.createVerticalStrut(2));

    JPanel panel = new JPanel(new BorderLayout());
    // Putting the toolbar in SOUTH aligns the buttons with the bottom of the separator column.
    panel.add(BorderLayout.SOUTH, tool_bar);

    return panel;
  }

  static class UpdateLayerButton extends JButton {
    public UpdateLayerButton(final Action aAction) {
      super(aAction);
    }
  }

  /**
   * A create-layer action that, before the layer is built, records a model reference in the
   * properties and asks the user to confirm through a layer properties dialog.
   */
  private static class CreateLayerAction
      extends VisibilityAction {

    protected CreateLayerAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyVisibilityAddOn aVisibilityAddOn) {
      super(aLucyEnv, aProperties, aVisibilityAddOn);
    }

    /**
     * Uses the environment's default model reference, or the geodetic one from TeaSettings when
     * there is none. It stores that reference under "modelReference" and returns the dialog
     * result.
     */
    @Override
    protected boolean putModelReference(final ALcyProperties properties) {
      ILcdModelReference model_reference = getLucyEnv().getDefaultModelReference();
      if (model_reference == null) {
        model_reference = (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE;
      }
      properties.put("modelReference", model_reference, Object.class);
      // The dialog's parent frame is found from the map component set when the action was created.
      return showCreateLayerDialog(properties, TLcdAWTUtil.findParentFrame(getActiveMapComponent()));
    }

    /**
     * With a custom options array, showOptionDialog returns the index of the chosen option. OK is
     * index 0, which equals OK_OPTION, so the result is true. Cancel returns 1 and closing the
     * dialog returns CLOSED_OPTION (-1); both give false.
     */
    private boolean showCreateLayerDialog(final ALcyProperties aProperties, final Component aParentComponent) {
      LayerPropertiesPanel customizer = new LayerPropertiesPanel(getLucyEnv(), aProperties);
      int result = JOptionPane.showOptionDialog(
          aParentComponent, customizer, TLcyLang.getString("Create layer"),
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, new Object[]{TLcyLang.getString("OK"), TLcyLang.getString("Cancel")},
          TLcyLang.getString("OK")
      );
      return result == JOptionPane.OK_OPTION;
    }
  }
}
