/*
 * Builds the Swing user interface for the extreme point add-on: two actions that create or update
 * a layer, ten input and action components, and three panels stacked into one content component.
 * Construction runs in layers: createComponent builds the buttons and the auto-update checkbox
 * from getAction, createPanel groups getComponent results into panels, and createGUIContent stacks
 * whatever getPanel returns. Any piece that comes back null simply drops out of the level above
 * it. Each input component is handed the properties object together with a key under
 * TLcyExtremePointAddOn.layer.tea. The options panel keeps the separation settings behind a
 * collapsible Advanced section and rebuilds its rows each time that section opens or closes.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.PanelFactory;
import com.luciad.internal.lucy.addons.tea.AutoUpdateCheckBox;
import com.luciad.internal.lucy.addons.tea.AreaShapeFilter;
import com.luciad.internal.lucy.addons.tea.PropertySlider;
import com.luciad.internal.lucy.addons.tea.ListSelectorLabel;
import com.luciad.internal.lucy.addons.tea.DistanceFormatProperty;
import com.luciad.internal.lucy.addons.tea.AltitudeFormatProperty;
import com.luciad.internal.lucy.addons.tea.ShapeListPanel;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.LayerPropertiesPanel;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointProperty;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.text.TLinIntegerFormat;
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

/**
 * GUI factory for the extreme points add on.
 */
public class TLcyExtremePointGUIFactory extends ALcyGUIFactory<Component> {

  /**
   * Identifiable constant for the following action: create TEA layer
   */
  public static final int CREATE_LAYER_ACTION = 0;

  /**
   * Identifiable constant for the following action: update TEA layer
   */
  public static final int UPDATE_LAYER_ACTION = 1;

  /**
   * Identifiable constant for panel: shapes
   */
  public static final int SHAPE_PANEL = 10;
  /**
   * Identifiable constant for panel: input options
   */

  public static final int INPUT_PANEL = 11;
  /**
   * Identifiable constant for panel: action panel (create/update buttons)
   */
  public static final int ACTION_PANEL = 12;

  /**
   * Identifiable constant for component: the shape list
   */
  public static final int SHAPE_PANEL_SHAPE_LIST_COMPONENT = 100;
  /**
   * Identifiable constant for component: point mode selection
   */
  public static final int INPUT_PANEL_EXTREME_POINT_MODE_COMPONENT = 101;
  /**
   * Identifiable constant for component: extreme point count
   */
  public static final int INPUT_PANEL_EXTREME_POINT_COUNT_COMPONENT = 102;
  /**
   * Identifiable constant for component: quality
   */
  public static final int INPUT_PANEL_QUALITY_COMPONENT = 103;
  /**
   * Identifiable constant for component: current quality
   */
  public static final int INPUT_PANEL_CURRENT_QUALITY_COMPONENT = 104;
  /**
   * Identifiable constant for component: vertical separation height
   */
  public static final int INPUT_PANEL_SEPARATION_HEIGHT_COMPONENT = 105;
  /**
   * Identifiable constant for component: horizontal separation distance
   */
  public static final int INPUT_PANEL_SEPARATION_DISTANCE_COMPONENT = 106;
  /**
   * Identifiable constant for component: create TEA layer button
   */
  public static final int ACTION_PANEL_CREATE_LAYER_COMPONENT = 107;
  /**
   * Identifiable constant for component: update TEA layer button
   */
  public static final int ACTION_PANEL_UPDATE_LAYER_COMPONENT = 108;
  /**
   * Identifiable constant for component: auto-update layer checkbox
   */
  public static final int ACTION_PANEL_AUTO_UPDATE_COMPONENT = 109;

  /**
   * Action ids registered with the base class through the constructor; createAction maps each of
   * them to its builder.
   */
  private static final int[] actionIds = {CREATE_LAYER_ACTION, UPDATE_LAYER_ACTION};
  /**
   * Panel ids, listed in the same top-to-bottom order in which createGUIContent stacks the panels.
   */
  private static final int[] panelIds = {SHAPE_PANEL, INPUT_PANEL, ACTION_PANEL};
  /**
   * Component ids registered with the base class. AdvancedOptionsPanel indexes its cache by id
   * minus the first entry, so these ids must stay contiguous and ascending from 100. For example,
   * id 105 maps to slot 105 - 100 = 5. A gap or a reordering would make getInputComponent return
   * the wrong component or run past the end of the array.
   */
  private static final int[] componentIds = {SHAPE_PANEL_SHAPE_LIST_COMPONENT,
      INPUT_PANEL_EXTREME_POINT_MODE_COMPONENT, INPUT_PANEL_EXTREME_POINT_COUNT_COMPONENT,
      INPUT_PANEL_QUALITY_COMPONENT, INPUT_PANEL_CURRENT_QUALITY_COMPONENT,
      INPUT_PANEL_SEPARATION_HEIGHT_COMPONENT, INPUT_PANEL_SEPARATION_DISTANCE_COMPONENT,
      ACTION_PANEL_CREATE_LAYER_COMPONENT, ACTION_PANEL_UPDATE_LAYER_COMPONENT,
      ACTION_PANEL_AUTO_UPDATE_COMPONENT};

  /**
   * Creates a new extreme point GUI factory for the given LucyEnv.
   *
   * @param aLucyEnv the LucyEnv
   */
  public TLcyExtremePointGUIFactory(ILcyLucyEnv aLucyEnv) {
    // The empty array registers no active settables, which matches createActiveSettable returning
    // null.
    super(aLucyEnv, actionIds, new int[]{}, componentIds, panelIds);
  }

  /**
   * Convenience method to retrieve the extreme point add on.
   *
   * @return The extreme point add on.
   */
  private TLcyExtremePointAddOn retrieveExtremePointAddOn() {
    // Looks the add-on up by class in the Lucy environment on every call. The result supplies the
    // preferences for the shape list and is handed to the create action.
    return getLucyEnv().retrieveAddOnByClass(TLcyExtremePointAddOn.class);
  }

  /**
   * Stacks the shape, input and action panels top to bottom in one GridBag column, skipping any
   * that are null. When all three are missing it returns null instead of an empty panel.
   */
  @Override
  protected Component createGUIContent(ALcyProperties aProperties) {
    Component shape_panel = getPanel(SHAPE_PANEL);
    Component input_panel = getPanel(INPUT_PANEL);
    Component action_panel = getPanel(ACTION_PANEL);
    if (shape_panel == null && input_panel == null && action_panel == null) {
      return null;
    }

    JPanel content_panel = new JPanel(new GridBagLayout());
    // Anchor NORTH and fill HORIZONTAL, so the panels stack at the top and
    // stretch to the full width.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1,
                                                    1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                    new Insets(0, 0, 0, 0), 0, 0);
    // The shapes panel:
    if (shape_panel != null) {
      gbc.gridx = 0;
      content_panel.add(shape_panel, gbc);
      // gridy advances only after a panel is added, so a missing panel leaves no empty row. For
      // example, with the shape panel absent, the input panel lands in row 0.
      ++gbc.gridy;
    }
    // The input panel:
    if (input_panel != null) {
      gbc.gridx = 0;
      content_panel.add(input_panel, gbc);
      ++gbc.gridy;
    }
    // The actions panel:
    if (action_panel != null) {
      gbc.gridx = 0;
      content_panel.add(action_panel, gbc);
      ++gbc.gridy;
    }

    // Putting the stack in the NORTH slot of a BorderLayout keeps it at its preferred height at
    // the top, with any extra height left empty below, all inside a 5-pixel empty border.
    JPanel full_component = new JPanel(new BorderLayout());
    full_component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    full_component.add(BorderLayout.NORTH, content_panel);
    return full_component;
  }

  /**
   * Maps each registered action id to its builder; any other id yields null.
   */
  @Override
  protected ILcdAction createAction(int aID, ALcyProperties aProperties) {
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
    // No object needed here.
    return null;
  }

  /**
   * Creates the action that asks for the layer settings and creates an extreme point layer.
   *
   * @param aProperties the properties for the action
   * @return a new action for creating TEA layers.
   */
  private ILcdAction createCreateLayerAction(ALcyProperties aProperties) {
    CreateLayerAction action = new CreateLayerAction(getLucyEnv(), aProperties, retrieveExtremePointAddOn());
    // Stores the map component that is active at the moment the action is created; the customizer
    // dialog later finds its parent frame from this component.
    action.setActiveMapComponent(getLucyEnv().getMapManager().getActiveMapComponent());
    return action;
  }

  private ILcdAction createUpdateLayerAction(ALcyProperties aProperties) {
    return ExtremePointUpdateAction.create(getLucyEnv(), aProperties);
  }

  /**
   * Maps each component id to its builder, and ids outside the ten registered ones yield null. The
   * three action-panel ids are built from getAction, so each returns null when its action is
   * absent.
   */
  @Override
  protected Component createComponent(int aID, ALcyProperties aProperties) {
    switch (aID) {
      case SHAPE_PANEL_SHAPE_LIST_COMPONENT:
        return createShapeListComponent(aProperties);
      case INPUT_PANEL_EXTREME_POINT_MODE_COMPONENT:
        return createPointModeComponent(aProperties);
      case INPUT_PANEL_EXTREME_POINT_COUNT_COMPONENT:
        return createPointCountComponent(aProperties);
      case INPUT_PANEL_QUALITY_COMPONENT:
        return createQualityComponent(aProperties);
      case INPUT_PANEL_CURRENT_QUALITY_COMPONENT:
        return createQualityWithDescriptionsComponent(aProperties);
      case INPUT_PANEL_SEPARATION_HEIGHT_COMPONENT:
        return createSeparationHeightComponent(aProperties);
      case INPUT_PANEL_SEPARATION_DISTANCE_COMPONENT:
        return createSeparationDistanceComponent(aProperties);
      case ACTION_PANEL_CREATE_LAYER_COMPONENT:
        return createCreateLayerButton();
      case ACTION_PANEL_UPDATE_LAYER_COMPONENT:
        return createUpdateLayerButton();
      case ACTION_PANEL_AUTO_UPDATE_COMPONENT:
        return createAutoUpdateComponent(aProperties);
      default:
        return null;
    }
  }

  private JComponent createShapeListComponent(ALcyProperties aProperties) {
    // The feature names shown in the list come from the add-on's system preferences, with null
    // passed as the default value.
    String[] feature_names = retrieveExtremePointAddOn().getPreferencesTool().getSystemPreferences().getStringArray(
        "TLcyExtremePointAddOn.gui.shapeListFeatureNames", null);
    ShapeListPanel list = new ShapeListPanel(getLucyEnv(), aProperties,
                                                     "TLcyExtremePointAddOn.layer.tea.list.",
                                                     "TLcyExtremePointAddOn.gui.list.",
                                                     feature_names, new AreaShapeFilter());
    return list;
  }

  private JComponent createPointCountComponent(ALcyProperties aProperties) {
    // Edits the extreme point count as an Integer through TLinIntegerFormat, bound to the
    // extremePointCount key.
    return new PropertyTextField(aProperties,
                                        "TLcyExtremePointAddOn.layer.tea.extremePointCount",
                                        50,
                                        new TLinIntegerFormat(),
                                        Integer.class, getLucyEnv());
  }

  private JComponent createPointModeComponent(ALcyProperties aProperties) {
    return new ExtremePointProperty(aProperties,
                                    "TLcyExtremePointAddOn.layer.tea.extremePointMode",
                                    TLcyExtremePointAddOn.EXTREME_POINT_MODE_VALUE_DEFAULT);
  }

  private JComponent createQualityComponent(ALcyProperties aProperties) {
    // This slider and the label from createQualityWithDescriptionsComponent receive the same
    // quality key, the same 1000.0 value and the same items key and default, so both work on one
    // quality property. The label additionally receives the descriptions key and its default.
    return new PropertySlider(aProperties,
                                "TLcyExtremePointAddOn.layer.tea.quality",
                                1000.0,
                                "TLcyExtremePointAddOn.gui.quality.items",
                                TLcyExtremePointAddOn.QUALITY_ITEMS_VALUE_DEFAULT, getLucyEnv());
  }

  private Component createQualityWithDescriptionsComponent(ALcyProperties aProperties) {
    return new ListSelectorLabel(aProperties,
                                                "TLcyExtremePointAddOn.layer.tea.quality",
                                                1000.0,
                                                "TLcyExtremePointAddOn.gui.quality.items",
                                                TLcyExtremePointAddOn.QUALITY_ITEMS_VALUE_DEFAULT,
                                                "TLcyExtremePointAddOn.gui.quality.descriptions",
                                                TLcyExtremePointAddOn.QUALITY_DESCRIPTIONS_VALUE_DEFAULT,
                                                getLucyEnv());
  }

  private JComponent createSeparationHeightComponent(ALcyProperties aProperties) {
    return new AltitudeFormatProperty(getLucyEnv(), aProperties,
                                         "TLcyExtremePointAddOn.layer.tea.separationHeight",
                                         200.0);
  }

  private JComponent createSeparationDistanceComponent(ALcyProperties aProperties) {
    return new DistanceFormatProperty(getLucyEnv(), aProperties,
                                           "TLcyExtremePointAddOn.layer.tea.separationDistance",
                                           5000.0);
  }

  /**
   * Returns null when the create action is absent, so the action panel then gets no create button.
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

  private JComponent createUpdateLayerButton() {
    ILcdAction update_layer_action = getAction(UPDATE_LAYER_ACTION);
    if (update_layer_action == null) {
      return null;
    }
    // The update button is wrapped in UpdateLayerButton, a JButton subclass that only forwards the
    // action and adds no behaviour of its own.
    return new UpdateLayerButton(new TLcdSWAction(update_layer_action));
  }

  private JComponent createAutoUpdateComponent(ALcyProperties aProperties) {
    ILcdAction action = getAction(UPDATE_LAYER_ACTION);
    // The checkbox needs the update action, so it is null when that action is absent; otherwise it
    // is bound to the autoUpdate key.
    return (action == null) ? null : new AutoUpdateCheckBox(action, aProperties, "TLcyExtremePointAddOn.layer.tea.autoUpdate", false);
  }

  /**
   * Maps each panel id to its builder. Other ids yield null, which createGUIContent treats as a
   * missing panel.
   */
  @Override
  protected Component createPanel(int aID, ALcyProperties aProperties) {
    switch (aID) {
      case SHAPE_PANEL:
        return createShapePanel();
      case INPUT_PANEL:
        return createInputPanel();
      case ACTION_PANEL:
        return createActionPanel();
      default:
        return null;
    }
  }

  /**
   * Returns null when the shape list is absent; otherwise it wraps the list in a panel titled with
   * the translated "Shapes" string.
   */
  private JPanel createShapePanel() {
    Component shape_list_component = getComponent(SHAPE_PANEL_SHAPE_LIST_COMPONENT);
    if (shape_list_component == null) {
      return null;
    }
    JPanel titled_shape_list_component = new JPanel(new BorderLayout());
    titled_shape_list_component.add(
        BorderLayout.CENTER,
        TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(
            TLcyLang.getString("Shapes"),
            shape_list_component));
    return titled_shape_list_component;
  }

  private JPanel createInputPanel() {
    Component quality_component = getComponent(INPUT_PANEL_QUALITY_COMPONENT);
    Component point_mode_component = getComponent(INPUT_PANEL_EXTREME_POINT_MODE_COMPONENT);
    Component point_count_component = getComponent(INPUT_PANEL_EXTREME_POINT_COUNT_COMPONENT);
    // Only the quality, mode and count components decide whether this panel exists. If all three
    // are missing, the panel is dropped even when the separation components exist.
    if (quality_component == null && point_mode_component == null && point_count_component == null) {
      return null;
    }

    // AdvancedOptionsPanel fetches its components from this factory itself, so the three looked up
    // above serve only the null check.
    JPanel input_panel = new AdvancedOptionsPanel(this);

    JPanel titled_input_panel = new JPanel(new BorderLayout());
    titled_input_panel.add(
        BorderLayout.CENTER,
        TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(
            TLcyLang.getString("Options"),
            input_panel));
    return titled_input_panel;
  }

  private JPanel createActionPanel() {
    // Passes the create button, the update button and the auto-update checkbox to PanelFactory;
    // any of them may be null when its action is absent.
    return PanelFactory.createActionPanel(
        getComponent(ACTION_PANEL_CREATE_LAYER_COMPONENT),
        getComponent(ACTION_PANEL_UPDATE_LAYER_COMPONENT),
        getComponent(ACTION_PANEL_AUTO_UPDATE_COMPONENT)
    );
  }

  /**
   * Gives the update button its own class; the class only forwards the action to JButton.
   */
  static class UpdateLayerButton extends JButton {
    public UpdateLayerButton(Action aAction) {
      super(aAction);
    }
  }

  /**
   * Panel that contains the input options, with the separation options in a collapsible
   * 'Advanced' section.
   * <p>
   * This panel has two states:
   * <ul>
   * <li>simplified - the separation options are hidden; this is the default
   * mode</li>
   * <li>advanced - all options are visible</li>
   * </ul>
   */
  private static class AdvancedOptionsPanel extends JPanel {

    /**
     * Id of the first entry in componentIds. getInputComponent subtracts it to turn a component id
     * into an array index.
     */
    private int firstComponentId;
    /**
     * Holds every component the factory returns for componentIds, fetched once in the constructor.
     * A null slot means the factory did not provide that component.
     */
    private Component[] inputComponents;
    /**
     * Collapsible header for the separation rows; its setCollapsed override rebuilds this whole
     * panel.
     */
    private TLinTitledCollapsiblePane advancedPane;

    public AdvancedOptionsPanel(TLcyExtremePointGUIFactory aGUIFactory) {
      setLayout(new GridBagLayout());

      // Get and store all components that will be displayed in this panel:

      firstComponentId = componentIds[0];
      inputComponents = new Component[componentIds.length];
      for (int i = 0; i < componentIds.length; i++) {
        // layoutComponents reuses these same instances on every rebuild rather than asking the
        // factory again.
        inputComponents[i] = aGUIFactory.getComponent(componentIds[i]);
      }

      // Initialize the titled collapsible pane:

      advancedPane = new TLinTitledCollapsiblePane(TLcyLang.getString("Advanced")) {
        @Override
        public void setCollapsed(boolean aCollapsed) {
          // Remove and re-add all components that belong to the entire panel, so the
          // correct set of components is visible.

          AdvancedOptionsPanel.this.removeAll();

          // Collapsed means simplified, so layoutComponents stops right after adding the Advanced
          // header. The removeAll above is required because every rebuild creates new labels and
          // struts, which would otherwise pile up as duplicate rows.
          boolean simplified = aCollapsed;
          layoutComponents(simplified);

          // The collapsed state is passed to the pane only after the rows are rebuilt; doLayout
          // and repaint then bring the new set of rows on screen.
          super.setCollapsed(aCollapsed);

          AdvancedOptionsPanel.this.doLayout();
          AdvancedOptionsPanel.this.repaint();
        }
      };
      // Starts collapsed. Through the override, this call also performs the first layout, so the
      // panel has no children until this line runs.
      advancedPane.setCollapsed(true);
    }

    private Component getInputComponent(int aID) {
      // Turns a component id into its cache slot; for example, INPUT_PANEL_QUALITY_COMPONENT (103)
      // maps to 103 - 100 = 3. An id below the first registered id or beyond the last one throws
      // ArrayIndexOutOfBoundsException.
      return inputComponents[aID - firstComponentId];
    }

    /**
     * Adds the appropriate components, based on the available components as well as the
     * requested panel state (simple or advanced).
     *
     * @param aSimple  when <code>true</code>, only the most essential options are shown;
     *                 otherwise, the entire panel is shown
     */
    private void layoutComponents(boolean aSimple) {
      Component quality_component = getInputComponent(INPUT_PANEL_QUALITY_COMPONENT);
      Component point_mode_component = getInputComponent(INPUT_PANEL_EXTREME_POINT_MODE_COMPONENT);
      Component point_count_component = getInputComponent(INPUT_PANEL_EXTREME_POINT_COUNT_COMPONENT);

      // Anchor CENTER and fill HORIZONTAL; each row is label, 5-pixel strut, then
      // the editor in column 2, which alone takes extra width.
      GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1,
                                                      0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                      new Insets(0, 0, 0, 0), 0, 0);

      // Between basic rows, a 5-pixel vertical strut row is added only when the following row
      // exists. With quality and count present but no mode, no strut separates the two rows.
      if (quality_component != null) {
        gbc.gridx = 0;
        this.add(createQualityHeader(), gbc);
        ++gbc.gridx;
        add(Box.createHorizontalStrut(5), gbc);
        ++gbc.gridx;
        gbc.weightx = 1.0;
        this.add(quality_component, gbc);
        gbc.weightx = 0.0;
        ++gbc.gridy;

        if (point_mode_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          ++gbc.gridy;
        }
      }

      if (point_mode_component != null) {
        gbc.gridx = 0;
        this.add(new JLabel(TLcyLang.getString("Computation mode")), gbc);
        ++gbc.gridx;
        add(Box.createHorizontalStrut(5), gbc);
        ++gbc.gridx;
        gbc.weightx = 1.0;
        this.add(point_mode_component, gbc);
        gbc.weightx = 0.0;
        ++gbc.gridy;

        if (point_count_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          ++gbc.gridy;
        }
      }

      if (point_count_component != null) {
        gbc.gridx = 0;
        this.add(new JLabel(TLcyLang.getString("Maximum point count")), gbc);
        ++gbc.gridx;
        add(Box.createHorizontalStrut(5), gbc);
        ++gbc.gridx;
        gbc.weightx = 1.0;
        this.add(point_count_component, gbc);
        gbc.weightx = 0.0;
        ++gbc.gridy;
      }

      Component separation_height_component = getInputComponent(INPUT_PANEL_SEPARATION_HEIGHT_COMPONENT);
      Component separation_distance_component = getInputComponent(INPUT_PANEL_SEPARATION_DISTANCE_COMPONENT);
      // Without either separation component, the Advanced header is not added, so the panel shows
      // no collapsible section at all.
      if (separation_height_component == null && separation_distance_component == null) {
        return;
      }

      gbc.gridx = 0;
      // The header spans from column 0 to the end of the row. gridwidth is then reset so that
      // later rows use single cells again.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(advancedPane, gbc);
      gbc.gridwidth = 1;
      ++gbc.gridy;

      // Show the content of the advanced pane only when not collapsed
      if (aSimple) {
        return;
      }

      if (separation_height_component != null) {
        gbc.gridx = 0;
        this.add(new JLabel(TLcyLang.getString("Separation height")), gbc);
        ++gbc.gridx;
        add(Box.createHorizontalStrut(5), gbc);
        ++gbc.gridx;
        gbc.weightx = 1.0;
        this.add(separation_height_component, gbc);
        gbc.weightx = 0.0;
        ++gbc.gridy;
        if (separation_distance_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          ++gbc.gridy;
        }
      }
      if (separation_distance_component != null) {
        gbc.gridx = 0;
        this.add(new JLabel(TLcyLang.getString("Separation distance")), gbc);
        ++gbc.gridx;
        add(Box.createHorizontalStrut(5), gbc);
        ++gbc.gridx;
        gbc.weightx = 1.0;
        this.add(separation_distance_component, gbc);
        gbc.weightx = 0.0;
        ++gbc.gridy;
        // The distance row always ends with a trailing 5-pixel strut. The height row gets one only
        // when the distance row follows it.
        add(Box.createVerticalStrut(5), gbc);
        ++gbc.gridy;
      }
    }

    /**
     * Returns a JPanel that contains the quality label and, if available, the current quality component.
     * @return a JPanel that contains the label and current quality component for the computation quality
     */
    private JPanel createQualityHeader() {
      GridBagConstraints quality_gbc = new GridBagConstraints(
          0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
      JPanel quality_panel = new JPanel(new GridBagLayout());
      quality_gbc.gridx = 0;
      // The "Quality" label spans two columns, so the indented row below can hold a strut in
      // column 0 and the current-quality component in column 1.
      quality_gbc.gridwidth = 2;
      quality_panel.add(new JLabel(TLcyLang.getString("Quality")), quality_gbc);
      ++quality_gbc.gridx;
      Component current_quality_component =
          getInputComponent(INPUT_PANEL_CURRENT_QUALITY_COMPONENT);
      if (current_quality_component != null) {
        ++quality_gbc.gridy;
        // Adds a 6-pixel gap, then a row with the current-quality component indented by a 5-pixel
        // strut. Without that component, the header holds just the label.
        quality_panel.add(Box.createVerticalStrut(6), quality_gbc);
        ++quality_gbc.gridy;
        quality_gbc.gridx = 0;
        quality_gbc.gridwidth = 1;
        quality_gbc.weightx = 0.0;
        quality_panel.add(Box.createHorizontalStrut(5), quality_gbc);
        ++quality_gbc.gridx;
        quality_gbc.weightx = 1.0;
        quality_panel.add(current_quality_component, quality_gbc);
      }
      return quality_panel;
    }
  }

  /**
   * Fills in the model reference and then shows the customizer dialog; putModelReference returns
   * whether the user confirmed that dialog.
   */
  private static class CreateLayerAction extends ExtremePointLayerAction {

    protected CreateLayerAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties,
                                TLcyExtremePointAddOn aExtremePointAddOn) {
      super(aLucyEnv, aProperties, aExtremePointAddOn);
    }

    @Override
    protected boolean putModelReference(ALcyProperties properties) {
      // Set the model reference.
      ILcdModelReference model_reference = getLucyEnv().getDefaultModelReference();
      // Falls back to TeaSettings.GEODETIC_REFERENCE when the environment has no default model
      // reference. Either way, the reference is put under the modelReference key before the dialog
      // opens.
      if (model_reference == null) {
        model_reference = (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE;
      }
      properties.put("modelReference", model_reference, Object.class);
      return showCustomizerDialog(properties, TLcdAWTUtil.findParentFrame(getActiveMapComponent()));
    }

    /**
     * Shows the customizer dialog box.
     *
     * @param aProperties      The initial properties for the customizer dialog.
     * @param aParentComponent The parent component.
     * @return Whether the dialog box was confirmed.
     */
    private boolean showCustomizerDialog(ALcyProperties aProperties, Component aParentComponent) {
      // The customizer is built on the same properties object that now holds the model reference.
      LayerPropertiesPanel customizer = new LayerPropertiesPanel(getLucyEnv(), aProperties);

      int result = JOptionPane.showOptionDialog(aParentComponent,
                                                customizer,
                                                TLcyLang.getString("Create layer"),
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.PLAIN_MESSAGE,
                                                null,
                                                new Object[]{
                                                    TLcyLang.getString("OK"),
                                                    TLcyLang.getString("Cancel")
                                                }, TLcyLang.getString("OK")
      );
      // With a custom options array, showOptionDialog returns the index of the chosen button. OK
      // sits at index 0, which equals OK_OPTION (0). Cancel gives 1 and closing the window gives
      // CLOSED_OPTION (-1), and both of these return false.
      return result == JOptionPane.OK_OPTION;
    }
  }
}
