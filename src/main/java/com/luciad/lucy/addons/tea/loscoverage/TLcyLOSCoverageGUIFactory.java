/*
 * Builds the Swing form of a line-of-sight coverage tool and the two actions behind its buttons:
 * one creates a layer after a confirmation dialog, the other updates it. Each input widget is
 * bound to a shared ALcyProperties object through fixed key prefixes, so the widgets, the card
 * panel and the style panel all read and write the same settings. Panels are assembled from
 * components requested by id, and the full content is assembled from panels. A panel whose
 * components all come back null is itself null and is left out of the layout. The style panel
 * listens for changes to the selected propagation property and rebuilds which colour rows it
 * shows.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.PanelFactory;
import com.luciad.internal.lucy.addons.tea.AutoUpdateCheckBox;
import com.luciad.internal.lucy.addons.tea.PointShapeFilter;
import com.luciad.internal.lucy.addons.tea.OutputFormatPanel;
import com.luciad.internal.lucy.addons.tea.CardSwitchPanel;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.ListSelectorLabel;
import com.luciad.internal.lucy.addons.tea.PropertySlider;
import com.luciad.internal.lucy.addons.tea.ShapeListPanel;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.TeaUpdateAction;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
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
import javax.swing.SwingConstants;

/**
 * This is the GUIFactory implementation for the LOSCoverage add-on.
 */
public class TLcyLOSCoverageGUIFactory extends ALcyGUIFactory<Component> {

  /**
   * Action ids handled by createAction. They are kept apart from the component and panel ids so
   * one switch per kind of object can dispatch on them.
   */
  public static final int CREATE_LAYER_ACTION = 0;
  public static final int UPDATE_LAYER_ACTION = 1;

  /**
   * Panel ids handled by createPanel. Each panel groups some of the component ids declared below.
   */
  public static final int COVERAGE_PANEL = 10;
  public static final int PROPAGATION_CHOICE_PANEL = 11;
  public static final int PROPAGATION_SETTINGS_PANEL = 12;
  public static final int STYLE_PANEL = 13;
  public static final int OUTPUT_PANEL = 14;
  public static final int ACTION_PANEL = 15;

  /**
   * Component ids handled by createComponent. They run from 100 to 116 without gaps, and
   * PropagationStylePanel relies on that when it turns an id into an array index.
   */
  public static final int COVERAGE_PANEL_COVERAGE_LIST_COMPONENT = 100;
  public static final int COVERAGE_PANEL_COVERAGE_COMPONENT = 101;

  public static final int PROPAGATION_CHOICE_PANEL_QUALITY_COMPONENT = 102;
  public static final int PROPAGATION_CHOICE_PANEL_CURRENT_QUALITY_COMPONENT = 103;
  public static final int PROPAGATION_CHOICE_PANEL_PROPAGATION_FUNCTION_COMPONENT = 104;

  public static final int PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_NORMAL_COMPONENT = 105;
  public static final int PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_SKY_BACKGROUND_COMPONENT = 106;
  public static final int PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_FIXED_HEIGHT_COMPONENT = 107;

  public static final int STYLE_PANEL_COLOR_MAP_COMPONENT = 108;
  public static final int STYLE_PANEL_COLOR_UNKNOWN_COMPONENT = 109;
  public static final int STYLE_PANEL_COLOR_CONE_OF_SILENCE_COMPONENT = 110;
  public static final int STYLE_PANEL_COLOR_INVISIBLE_COMPONENT = 111;
  public static final int STYLE_PANEL_COLOR_VISIBLE_COMPONENT = 112;

  public static final int OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT = 113;

  public static final int ACTION_PANEL_CREATE_LAYER_COMPONENT = 114;
  public static final int ACTION_PANEL_UPDATE_LAYER_COMPONENT = 115;
  public static final int ACTION_PANEL_AUTO_UPDATE_COMPONENT = 116;

  /**
   * Passed to the base constructor as the action ids this factory provides.
   */
  private static final int[] actionIds = new int[]{
          CREATE_LAYER_ACTION, UPDATE_LAYER_ACTION
  };

  /**
   * Passed to the base constructor as the panel ids this factory provides.
   */
  private static final int[] panelIds = new int[]{
          COVERAGE_PANEL,
          PROPAGATION_CHOICE_PANEL,
          PROPAGATION_SETTINGS_PANEL,
          STYLE_PANEL,
          OUTPUT_PANEL,
          ACTION_PANEL
  };

  /**
   * The order must match the numeric values, with componentIds[0] as the smallest id.
   * PropagationStylePanel indexes its lookup array by id minus componentIds[0]. Inserting an id
   * out of sequence, or with a gap, would make it return the wrong component or go out of bounds.
   */
  private static final int[] componentIds = new int[]{
          COVERAGE_PANEL_COVERAGE_LIST_COMPONENT,
          COVERAGE_PANEL_COVERAGE_COMPONENT,
          PROPAGATION_CHOICE_PANEL_QUALITY_COMPONENT,
          PROPAGATION_CHOICE_PANEL_CURRENT_QUALITY_COMPONENT,
          PROPAGATION_CHOICE_PANEL_PROPAGATION_FUNCTION_COMPONENT,
          PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_NORMAL_COMPONENT,
          PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_SKY_BACKGROUND_COMPONENT,
          PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_FIXED_HEIGHT_COMPONENT,
          STYLE_PANEL_COLOR_MAP_COMPONENT,
          STYLE_PANEL_COLOR_UNKNOWN_COMPONENT,
          STYLE_PANEL_COLOR_CONE_OF_SILENCE_COMPONENT,
          STYLE_PANEL_COLOR_INVISIBLE_COMPONENT,
          STYLE_PANEL_COLOR_VISIBLE_COMPONENT,
          OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT,
          ACTION_PANEL_CREATE_LAYER_COMPONENT,
          ACTION_PANEL_UPDATE_LAYER_COMPONENT,
          ACTION_PANEL_AUTO_UPDATE_COMPONENT
  };

  /**
   * Creates a new GUI factory to provide the GUI needed for the add-on.
   *
   * @param aLucyEnv  the ILcyLucyEnv used by the Lucy framework
   */
  public TLcyLOSCoverageGUIFactory(ILcyLucyEnv aLucyEnv) {
    // The empty array declares no active-settable ids, consistent with createActiveSettable always
    // returning null.
    super(aLucyEnv, actionIds, new int[0], componentIds, panelIds);
  }

  /**
   * Looks the add-on up in the Lucy environment on each call rather than caching it. Every factory
   * method that needs add-on preferences or the back end goes through this.
   */
  TLcyLOSCoverageAddOn getAddOn() {
    return getLucyEnv().retrieveAddOnByClass(TLcyLOSCoverageAddOn.class);
  }

  @Override
  protected Component createGUIContent(ALcyProperties aProperties) {
    // All six panels are requested first so that an entirely empty configuration can be detected
    // and reported as null, with no GUI at all.
    Component propagation_choice_panel = getPanel(PROPAGATION_CHOICE_PANEL);
    Component propagation_settings_panel = getPanel(PROPAGATION_SETTINGS_PANEL);
    Component coverage_panel = getPanel(COVERAGE_PANEL);
    Component style_panel = getPanel(STYLE_PANEL);
    Component output_panel = getPanel(OUTPUT_PANEL);
    Component action_panel = getPanel(ACTION_PANEL);

    if (propagation_choice_panel == null
        && propagation_settings_panel == null
        && coverage_panel == null
        && style_panel == null
        && output_panel == null
        && action_panel == null) {
      return null;
    }

    // The left column stacks coverage, options, propagation settings and output in that order,
    // each on its own grid row. A row is used only for a panel that is present, so absent panels
    // leave no gap.
    JPanel content_top_left = new JPanel(new GridBagLayout());
    // weightx 0 with fill BOTH lets every panel in the column take the width of the widest one
    // without the column growing wider than that.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                                                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (coverage_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(coverage_panel, gbc);
      gbc.gridy++;
    }


    if (propagation_choice_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(propagation_choice_panel, gbc);
      gbc.gridy++;
    }

    if (propagation_settings_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(propagation_settings_panel, gbc);
      gbc.gridy++;
    }

    if (output_panel != null) {
      gbc.gridx = 0;
      content_top_left.add(output_panel, gbc);
      gbc.gridy++;
    }

    // The glue row is the only one with weighty 1, so it absorbs any extra height and keeps the
    // stacked panels packed at the top. REMAINDER lets it span the whole row.
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 1.0;
    content_top_left.add(Box.createVerticalGlue(), gbc);
    gbc.gridy++;

    // The left column sits West at its preferred width. The style panel, when present, takes the
    // Center with a 5-pixel horizontal gap.
    JPanel content_top_panel = new JPanel(new BorderLayout(5, 0));
    content_top_panel.add("West", content_top_left);

    // A vertical separator is placed West of the style panel to divide it visually from the left
    // column. Both are wrapped so the separator only takes its own narrow width.
    if (style_panel != null) {
      JPanel content_top_center = new JPanel(new BorderLayout());
      content_top_center.add("Center", new JSeparator(SwingConstants.VERTICAL));

      JPanel content_top_right = new JPanel(new BorderLayout(5, 0));
      content_top_right.add("West", content_top_center);
      content_top_right.add("Center", style_panel);

      content_top_panel.add("Center", content_top_right);
    }

    // The action panel goes South, below the left column and the style panel together, so the
    // buttons span the full width.
    JPanel content_action_panel = new JPanel(new BorderLayout());
    content_action_panel.add("Center", content_top_panel);

    if (action_panel != null) {
      content_action_panel.add("South", action_panel);
    }

    // Adding the content North keeps it at its preferred height even when the surrounding
    // container is taller. The empty border adds a 5-pixel margin on all sides.
    JPanel full_component = new JPanel(new BorderLayout());
    full_component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    full_component.add("North", content_action_panel);

    return full_component;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ILcdAction createAction(int aID, ALcyProperties aProperties) {
    // Any id other than the two declared actions yields null.
    switch (aID) {
    case CREATE_LAYER_ACTION:
      return createCreateLayerAction(aProperties);
    case UPDATE_LAYER_ACTION:
      return createUpdateLayerAction(aProperties);
    default:
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    // not used in this add-on
    return null;
  }

  //actions
  private ILcdAction createCreateLayerAction(ALcyProperties aProperties) {
    // The action gets the map component that is active when it is created. CreateLayerAction later
    // uses this map component to find the parent frame of its dialog.
    final CreateLayerAction action = new CreateLayerAction(getLucyEnv(), aProperties, getAddOn());
    action.setActiveMapComponent(getLucyEnv().getMapManager().getActiveMapComponent());
    return action;
  }

  private ILcdAction createUpdateLayerAction(ALcyProperties aProperties) {
    // Unlike the create action, the update action comes from an external factory method.
    // createAutoUpdateComponent only adds a checkbox when that method returns a TeaUpdateAction.
    return LineOfSightCoverageAddOn.create(getLucyEnv(), aProperties);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Component createComponent(int aID, ALcyProperties aProperties) {
    // Maps each component id to its widget. Unknown ids give null, which the panel builders treat
    // as "leave this widget out".
    switch (aID) {
    case COVERAGE_PANEL_COVERAGE_LIST_COMPONENT:
      return createCoverageListComponent(aProperties);

    case COVERAGE_PANEL_COVERAGE_COMPONENT:
      return createCoverageComponent(aProperties);

    case PROPAGATION_CHOICE_PANEL_QUALITY_COMPONENT:
      return createQualityComponent(aProperties);

    case PROPAGATION_CHOICE_PANEL_CURRENT_QUALITY_COMPONENT:
      return createQualityDescriptionComponent(aProperties);

    case PROPAGATION_CHOICE_PANEL_PROPAGATION_FUNCTION_COMPONENT:
      return createPropagationListComponent(aProperties);

    case PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_NORMAL_COMPONENT:
    case PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_SKY_BACKGROUND_COMPONENT:
    case PROPAGATION_SETTINGS_PANEL_PROPAGATION_FUNCTION_FIXED_HEIGHT_COMPONENT:
      // All three propagation-settings ids share one factory call, which receives aID to pick the
      // variant. The same "propagation." prefix is used by the colour components and the style
      // panel, so all of them read one set of keys.
      return PropagationPanels.createPropagationPanel(aID, getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.");

    case STYLE_PANEL_COLOR_MAP_COMPONENT:
      return createColorMapComponent(aProperties);

    case STYLE_PANEL_COLOR_UNKNOWN_COMPONENT:
      return createColorUnknownComponent(aProperties);

    case STYLE_PANEL_COLOR_CONE_OF_SILENCE_COMPONENT:
      return createColorConeOfSilenceComponent(aProperties);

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

    default:
      return null;
    }
  }

  private JComponent createCoverageListComponent(ALcyProperties aProperties) {
    // The feature names are read from the add-on's system preferences under a fixed key, not from
    // aProperties. The coverage prefix given to the list matches the one given to
    // createCoverageComponent, so both widgets edit the same coverage entries.
    String[] feature_names = getAddOn().getPreferencesTool().getSystemPreferences().getStringArray("TLcyLOSCoverageAddOn.gui.shapeListFeatureNames", null);
    return new ShapeListPanel(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.coverage.", "TLcyLOSCoverageAddOn.gui.coverage.", feature_names, new PointShapeFilter());
  }

  private JComponent createCoverageComponent(ALcyProperties aProperties) {
    return new CoveragePropertiesPanel(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.coverage.", "TLcyLOSCoverageAddOn.gui.coverage.");
  }

  private JComponent createQualityComponent(ALcyProperties aProperties) {
    // The slider and the description label built just below share the same property key, the same
    // 1000.0 scale and the same item list. Moving the slider therefore changes the value the label
    // describes.
    return new PropertySlider(aProperties, "TLcyLOSCoverageAddOn.layer.tea.quality", 1000.0, "TLcyLOSCoverageAddOn.gui.quality.items", TLcyLOSCoverageAddOn.QUALITY_ITEMS_VALUE_DEFAULT, getLucyEnv());
  }

  private Component createQualityDescriptionComponent(ALcyProperties aProperties) {
    return new ListSelectorLabel(aProperties, "TLcyLOSCoverageAddOn.layer.tea.quality", 1000.0, "TLcyLOSCoverageAddOn.gui.quality.items", TLcyLOSCoverageAddOn.QUALITY_ITEMS_VALUE_DEFAULT, "TLcyLOSCoverageAddOn.gui.quality.descriptions", TLcyLOSCoverageAddOn.QUALITY_DESCRIPTIONS_VALUE_DEFAULT, getLucyEnv());
  }

  private JComponent createPropagationListComponent(ALcyProperties aProperties) {
    // Binds both the list of available propagation modes and the selected mode. The selected-mode
    // key is the one that CardSwitchPanel and PropagationStylePanel follow to switch what they
    // show.
    return new LOSPropagationProperties(aProperties,
        getAddOn().getLOSCoverageBackEnd(),
        TLcyLOSCoverageAddOn.PROPAGATION_LIST_KEY,
        TLcyLOSCoverageAddOn.PROPAGATION_LIST_DEFAULT_VALUE,
        TLcyLOSCoverageAddOn.SELECTED_PROPAGATION_KEY,
        TLcyLOSCoverageAddOn.SELECTED_PROPAGATION_DEFAULT_VALUE);
  }

  private JComponent createOutputFormatComponent(ALcyProperties aProperties) {
    return new OutputFormatPanel(aProperties, "TLcyLOSCoverageAddOn.layer.tea.");
  }

  private JComponent createColorMapComponent(ALcyProperties aProperties) {
    // The colour map handler gets the per-GUI properties and the add-on's system preferences side
    // by side. It falls back to the default height colour map passed last.
    ALcyProperties defaultProperties = getAddOn().getPreferencesTool().getSystemPreferences();
    return new TLcyLOSCoverageColorMapHandler(getLucyEnv(), aProperties, defaultProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", null, TeaColorMaps.DEFAULT_HEIGHT_COLOR_MAP);
  }

  private JComponent createColorUnknownComponent(ALcyProperties aProperties) {
    // The four colour widgets share the propagation prefix and differ only in their key suffix and
    // their default colour.
    return new CoverageColorProperty(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", "colorUnknown", TeaColorMaps.DEFAULT_UNKNOWN_COLOR);
  }

  private JComponent createColorConeOfSilenceComponent(ALcyProperties aProperties) {
    return new CoverageColorProperty(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", "colorConeOfSilence", TeaColorMaps.DEFAULT_CONE_OF_SILENCE_COLOR);
  }

  private JComponent createColorInvisibleComponent(ALcyProperties aProperties) {
    return new CoverageColorProperty(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", "colorInvisible", TeaColorMaps.DEFAULT_INVISIBLE_COLOR);
  }

  private JComponent createColorVisibleComponent(ALcyProperties aProperties) {
    return new CoverageColorProperty(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", "colorVisible", TeaColorMaps.DEFAULT_ALTITUDE_VISIBLE_COLOR);
  }

  /**
   * Returns null when no create action exists. The action panel is then built without this button.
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

    // Uses ActionButton rather than a plain JButton, and unlike the create button it is not forced
    // to a square shape.
    return new ActionButton(new TLcdSWAction(update_layer_action));
  }

  private JComponent createAutoUpdateComponent(ALcyProperties aProperties) {
    ILcdAction action = getAction(UPDATE_LAYER_ACTION);
    // The auto-update checkbox is only offered when the update action is a TeaUpdateAction.
    // Otherwise the result is null, as it is when there is no update action at all. The checkbox
    // state starts unchecked (false) for its key.
    return action instanceof TeaUpdateAction ? new AutoUpdateCheckBox(action, aProperties, "TLcyLOSCoverageAddOn.layer.tea.autoUpdate", false) : null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Component createPanel(int aID, ALcyProperties aProperties) {
    // Dispatches panel ids to their builders. Only the propagation-settings and style panels need
    // aProperties; the rest are assembled purely from components fetched by id.
    switch (aID) {
    case COVERAGE_PANEL:
      return createCoveragePanel();

    case PROPAGATION_CHOICE_PANEL:
      return createOptionsPanel();

    case PROPAGATION_SETTINGS_PANEL:
      return createPropagationSettingsPanel(aProperties);

    case STYLE_PANEL:
      return createStylePanel(aProperties);

    case OUTPUT_PANEL:
      return createOutputPanel();

    case ACTION_PANEL:
      return createActionPanel();

    default:
      return null;
    }
  }

  /**
   * Returns null only when both coverage widgets are missing. The 5-pixel strut is added only when
   * both are present, so a lone widget has no stray gap.
   */
  private JPanel createCoveragePanel() {
    Component coverage_list_component = getComponent(COVERAGE_PANEL_COVERAGE_LIST_COMPONENT);
    Component coverage_component = getComponent(COVERAGE_PANEL_COVERAGE_COMPONENT);
    if (coverage_list_component == null && coverage_component == null) {
      return null;
    }

    JPanel coverage_panel = new JPanel(new GridBagLayout());

    // weightx 1 with fill BOTH stretches both coverage widgets across the full width of the titled
    // panel.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (coverage_list_component != null) {
      gbc.gridx = 0;
      coverage_panel.add(coverage_list_component, gbc);
      ++gbc.gridy;
      if (coverage_component != null) {
        coverage_panel.add(Box.createVerticalStrut(5), gbc);
        ++gbc.gridy;
      }
    }

    if (coverage_component != null) {
      gbc.gridx = 0;
      coverage_panel.add(coverage_component, gbc);
      ++gbc.gridy;
    }

    JPanel titled_coverage_panel = new JPanel(new BorderLayout());
    titled_coverage_panel.add("Center", TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Coverages"), coverage_panel));

    return titled_coverage_panel;
  }

  /**
   * Only the slider and the propagation list decide whether this panel exists. The current-quality
   * description is fetched inside createQualityPanel and appears only when the slider row does.
   */
  private JPanel createOptionsPanel() {
    Component quality_component = getComponent(PROPAGATION_CHOICE_PANEL_QUALITY_COMPONENT);
    Component propagation_list_component = getComponent(PROPAGATION_CHOICE_PANEL_PROPAGATION_FUNCTION_COMPONENT);
    if (quality_component == null
        && propagation_list_component == null) {
      return null;
    }

    JPanel input_panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

    // A row is laid out as label cell, 5-pixel strut, widget. Only the widget column gets weightx
    // 1, so the extra width goes to the slider rather than to the label.
    if (quality_component != null) {
      gbc.gridx = 0;
      input_panel.add(createQualityPanel(), gbc);
      ++gbc.gridx;
      input_panel.add(Box.createHorizontalStrut(5), gbc);
      ++gbc.gridx;
      gbc.weightx = 1.0;
      input_panel.add(quality_component, gbc);
      gbc.weightx = 0.0;
      ++gbc.gridy;

      if (propagation_list_component != null) {
        input_panel.add(Box.createVerticalStrut(5), gbc);
        ++gbc.gridy;
      }
    }

    // The computation-mode row uses the same three-column layout as the quality row, so its label
    // and list line up with the label and slider above.
    if (propagation_list_component != null) {
      gbc.gridx = 0;
      input_panel.add(new JLabel(TLcyLang.getString("Computation mode")), gbc);
      ++gbc.gridx;
      input_panel.add(Box.createHorizontalStrut(5), gbc);
      ++gbc.gridx;
      gbc.weightx = 1.0;
      input_panel.add(propagation_list_component, gbc);
      gbc.weightx = 0.0;
      ++gbc.gridy;
    }

    JPanel titled_input_panel = new JPanel(new BorderLayout());
    titled_input_panel.add("Center", TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Options"), input_panel));

    return titled_input_panel;
  }

  /**
   * Builds the label cell for the quality row. The word "Quality" spans two columns at the top.
   * When a description component exists, it goes two rows lower after a 6-pixel strut, in column
   * 1, indented by a 5-pixel strut in column 0.
   */
  private JPanel createQualityPanel() {
    GridBagConstraints quality_gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    JPanel quality_panel = new JPanel(new GridBagLayout());

    quality_gbc.gridx = 0;
    quality_gbc.gridwidth = 2;
    quality_panel.add(new JLabel(TLcyLang.getString("Quality")), quality_gbc);
    quality_gbc.gridx++;
    Component current_quality_component = getComponent(PROPAGATION_CHOICE_PANEL_CURRENT_QUALITY_COMPONENT);
    if (current_quality_component != null) {
      quality_gbc.gridy++;
      quality_panel.add(Box.createVerticalStrut(6), quality_gbc);
      quality_gbc.gridy++;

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

  /**
   * Every propagation key listed in aProperties gets a card. A key with no known id
   * (getPropagationId returns -1), or whose component is null, gets an empty container instead, so
   * switching to any listed key always has a card. Duplicate keys overwrite one another with
   * equivalent entries. A null key would make Hashtable.put throw a NullPointerException.
   */
  private JPanel createPropagationSettingsPanel(ALcyProperties aProperties) {
    String[] propagation_list = PropagationProperties.getPropagationList(aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.");
    Map<String, Component> card_map = new Hashtable<>();
    for (String propagation_key : propagation_list) {
      int propagation_id = PropagationPanels.getPropagationId(propagation_key);
      Component propagation_panel = propagation_id != -1 ? getComponent(propagation_id) : null;
      if (propagation_panel != null) {
        card_map.put(propagation_key, propagation_panel);
      } else {
        card_map.put(propagation_key, PropagationPanels.createPanelContainer());
      }
    }

    // The card panel follows the same selected-propagation key as the propagation list, so
    // choosing a mode in the options panel switches the visible settings card.
    JPanel propagation_settings_panel = new CardSwitchPanel(card_map, aProperties, TLcyLOSCoverageAddOn.SELECTED_PROPAGATION_KEY, TLcyLOSCoverageAddOn.SELECTED_PROPAGATION_DEFAULT_VALUE);

    JPanel titled_propagation_settings_panel = new JPanel(new BorderLayout());
    // Unlike the other panels, this one has no title, only a 5-pixel top and left margin.
    titled_propagation_settings_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
    titled_propagation_settings_panel.add(propagation_settings_panel);

    return titled_propagation_settings_panel;
  }

  /**
   * The five colour components are fetched here only to decide whether a style panel should exist
   * at all. PropagationStylePanel fetches and lays them out again by itself.
   */
  private JPanel createStylePanel(ALcyProperties aProperties) {
    Component color_map_component = getComponent(STYLE_PANEL_COLOR_MAP_COMPONENT);
    Component color_unknown_component = getComponent(STYLE_PANEL_COLOR_UNKNOWN_COMPONENT);
    Component color_coneofsilence_component = getComponent(STYLE_PANEL_COLOR_CONE_OF_SILENCE_COMPONENT);
    Component color_invisible_component = getComponent(STYLE_PANEL_COLOR_INVISIBLE_COMPONENT);
    Component color_visible_component = getComponent(STYLE_PANEL_COLOR_VISIBLE_COMPONENT);

    if (color_map_component == null
        && color_unknown_component == null
        && color_coneofsilence_component == null
        && color_invisible_component == null
        && color_visible_component == null) {
      return null;
    }

    JPanel style_panel = new JPanel(new BorderLayout());

    // Placed West so the colour rows keep their preferred width instead of stretching across the
    // whole right-hand area.
    style_panel.add(BorderLayout.WEST, new PropagationStylePanel(this, aProperties));

    JPanel titled_style_panel = new JPanel(new BorderLayout());
    titled_style_panel.add("Center", TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Style"), style_panel));

    return titled_style_panel;
  }

  private JPanel createOutputPanel() {
    Component output_format_component = getComponent(OUTPUT_PANEL_OUTPUT_FORMAT_COMPONENT);
    if (output_format_component == null) {
      return null;
    }

    // GridLayout(0, 1) means one column and as many rows as needed. Here it holds just the format
    // widget.
    JPanel output_panel = new JPanel(new GridLayout(0, 1));
    output_panel.add(output_format_component);

    return PanelFactory.createOutputPanel(output_panel);
  }

  private JPanel createActionPanel() {
    // Any of the three components may be null when its action is missing.
    return PanelFactory.createActionPanel(
        getComponent(ACTION_PANEL_CREATE_LAYER_COMPONENT),
        getComponent(ACTION_PANEL_UPDATE_LAYER_COMPONENT),
        getComponent(ACTION_PANEL_AUTO_UPDATE_COMPONENT));
  }

  // Inner classes

  static class ActionButton extends JButton {
    /**
     * A JButton subclass with no added behaviour, used for the update button.
     */
    public ActionButton(Action aAction) {
      super(aAction);
    }
  }

  /**
   * Shows only the colour widgets that apply to the selected propagation mode and re-lays itself
   * out whenever that property changes.
   */
  private static class PropagationStylePanel extends JPanel {
    /**
     * Offset subtracted from a component id to get its index in componentsById.
     */
    private int baseComponentId;
    /**
     * Holds the factory's component for every id in componentIds, not only the style ones, so that
     * the id-to-index mapping stays a plain subtraction.
     */
    private Component[] componentsById;
    /**
     * The listener refers back to this panel only weakly. Registering it on the properties object
     * therefore does not keep a discarded panel alive.
     */
    private PropagationChangeListener listener = new PropagationChangeListener(this);

    public PropagationStylePanel(TLcyLOSCoverageGUIFactory aGUIFactory, ALcyProperties aProperties) {
      // Fills the lookup table in componentIds order, so index i holds the component for
      // componentIds[i].
      baseComponentId = componentIds[0];
      componentsById = new Component[componentIds.length];
      for (int i = 0; i < componentIds.length; i++) {
        componentsById[i] = aGUIFactory.getComponent(componentIds[i]);
      }

      setLayout(new GridBagLayout());

      // Lays out the current selection before registering for changes. Without this the panel
      // would stay empty until the first property change.
      showPropagation(PropagationProperties.getSelectedPropagation(aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation."));
      aProperties.addPropertyChangeListener(PropagationProperties.getSelectedPropagationKey("TLcyLOSCoverageAddOn.layer.tea.propagation."), listener);
    }

    /**
     * For example, STYLE_PANEL_COLOR_UNKNOWN_COMPONENT is 109 and the base is 100, so index 9 is
     * used, and componentIds[9] is that same id.
     */
    private Component getColorComponent(int aID) {
      return componentsById[aID - baseComponentId];
    }

    /**
     * Only the three listed mode names produce rows. Any other value, including null, leaves the
     * panel empty.
     */
    private void showPropagation(String aPropagation) {
      if ("fixedHeight".equals(aPropagation)) {
        layoutFixedHeightColors();
      } else if ("normal".equals(aPropagation)) {
        layoutNormalColors();
      } else if ("skyBackground".equals(aPropagation)) {
        layoutSkyBackgroundColors();
      }
    }

    /**
     * Fixed-height mode shows up to four label/colour rows and no colour map. The strut after a
     * row is added only when the immediately following component exists. With unknown and
     * invisible present but cone of silence absent, no strut separates those two rows.
     */
    private void layoutFixedHeightColors() {
      Component color_unknown_component = getColorComponent(STYLE_PANEL_COLOR_UNKNOWN_COMPONENT);
      Component color_coneofsilence_component = getColorComponent(STYLE_PANEL_COLOR_CONE_OF_SILENCE_COMPONENT);
      Component color_invisible_component = getColorComponent(STYLE_PANEL_COLOR_INVISIBLE_COMPONENT);
      Component color_visible_component = getColorComponent(STYLE_PANEL_COLOR_VISIBLE_COMPONENT);

      GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

      if (color_unknown_component != null) {
        gbc.gridx = 0;
        add(new JLabel(TLcyLang.getString("Unknown")), gbc);
        gbc.gridx++;
        add(Box.createHorizontalStrut(5), gbc);
        gbc.gridx++;
        add(color_unknown_component, gbc);
        gbc.gridy++;
        if (color_coneofsilence_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          gbc.gridy++;
        }
      }

      if (color_coneofsilence_component != null) {
        gbc.gridx = 0;
        add(new JLabel(TLcyLang.getString("Cone of silence")), gbc);
        gbc.gridx++;
        add(Box.createHorizontalStrut(5), gbc);
        gbc.gridx++;
        add(color_coneofsilence_component, gbc);
        gbc.gridy++;
        if (color_invisible_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          gbc.gridy++;
        }
      }

      if (color_invisible_component != null) {
        gbc.gridx = 0;
        add(new JLabel(TLcyLang.getString("Invisible")), gbc);
        gbc.gridx++;
        add(Box.createHorizontalStrut(5), gbc);
        gbc.gridx++;
        add(color_invisible_component, gbc);
        gbc.gridy++;
        if (color_visible_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          gbc.gridy++;
        }
      }

      if (color_visible_component != null) {
        gbc.gridx = 0;
        add(new JLabel(TLcyLang.getString("Visible")), gbc);
        gbc.gridx++;
        add(Box.createHorizontalStrut(5), gbc);
        gbc.gridx++;
        add(color_visible_component, gbc);
        gbc.gridy++;
      }

      // The glue row spans all columns with weighty 1 and pushes the colour rows to the top. The
      // constraint values are reset afterwards.
      gbc.gridx = 0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weighty = 1.0;
      add(Box.createVerticalGlue(), gbc);
      gbc.gridwidth = 1;
      gbc.weighty = 0.0;
      gbc.gridy++;
    }

    /**
     * Normal mode shows the colour map across the full width, taking all spare height, then
     * "Unknown" and "Invisible" rows. Those rows are indented by a 29-pixel strut, with a 34-pixel
     * strut between label and colour.
     */
    private void layoutNormalColors() {
      Component color_map_component = getColorComponent(STYLE_PANEL_COLOR_MAP_COMPONENT);
      Component color_unknown_component = getColorComponent(STYLE_PANEL_COLOR_UNKNOWN_COMPONENT);
      Component color_invisible_component = getColorComponent(STYLE_PANEL_COLOR_INVISIBLE_COMPONENT);

      GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

      if (color_map_component != null) {
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 1.0;
        add(color_map_component, gbc);
        gbc.gridwidth = 1;
        gbc.weighty = 0.0;
        gbc.gridy++;
        if (color_unknown_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          gbc.gridy++;
        }

      }
      // The row here has four columns (indent, label, gap, colour), while the colour map above
      // spans them all through REMAINDER.
      if (color_unknown_component != null) {
        gbc.gridx = 0;
        add(Box.createHorizontalStrut(29), gbc);
        gbc.gridx++;
        add(new JLabel(TLcyLang.getString("Unknown")), gbc);
        gbc.gridx++;
        add(Box.createHorizontalStrut(34), gbc);
        gbc.gridx++;
        add(color_unknown_component, gbc);
        gbc.gridy++;
        if (color_invisible_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          gbc.gridy++;
        }

      }

      if (color_invisible_component != null) {
        gbc.gridx = 0;
        add(Box.createHorizontalStrut(29), gbc);
        gbc.gridx++;
        add(new JLabel(TLcyLang.getString("Invisible")), gbc);
        gbc.gridx++;
        add(Box.createHorizontalStrut(34), gbc);
        gbc.gridx++;
        add(color_invisible_component, gbc);
        gbc.gridy++;
      }
    }

    /**
     * Sky-background mode shows only the colour map and the "Invisible" row, with the same
     * 29/34-pixel spacing as normal mode.
     */
    private void layoutSkyBackgroundColors() {
      Component color_map_component = getColorComponent(STYLE_PANEL_COLOR_MAP_COMPONENT);
      Component color_invisible_component = getColorComponent(STYLE_PANEL_COLOR_INVISIBLE_COMPONENT);

      GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

      if (color_map_component != null) {
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 1.0;
        add(color_map_component, gbc);
        gbc.gridwidth = 1;
        gbc.weighty = 0.0;
        gbc.gridy++;
        if (color_invisible_component != null) {
          add(Box.createVerticalStrut(5), gbc);
          gbc.gridy++;
        }
      }

      if (color_invisible_component != null) {
        gbc.gridx = 0;
        add(Box.createHorizontalStrut(29), gbc);
        gbc.gridx++;
        add(new JLabel(TLcyLang.getString("Invisible")), gbc);
        gbc.gridx++;
        add(Box.createHorizontalStrut(34), gbc);
        gbc.gridx++;
        add(color_invisible_component, gbc);
        gbc.gridy++;
      }
    }

    /**
     * Forwards changes of the selected propagation property to a weakly held panel. It unregisters
     * itself once the panel has been garbage collected.
     */
    private static class PropagationChangeListener implements PropertyChangeListener {
      private WeakReference<PropagationStylePanel> panelRef = null;

      public PropagationChangeListener(PropagationStylePanel aObject) {
        panelRef = new WeakReference<PropagationStylePanel>(aObject);
      }

      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        // The reference is read once, so the null check and the later use see the same object.
        PropagationStylePanel object = panelRef.get();
        if (object == null) {
          ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
        } else {
          // Every layout method only appends with add, so the old rows must be removed first.
          // Otherwise the rows of both modes would pile up in the grid.
          object.removeAll();
          // The new value is cast to String; a value of another type would throw
          // ClassCastException here.
          object.showPropagation((String) aEvent.getNewValue());
          // revalidate and repaint are needed because Swing does not re-lay out or redraw a
          // displayed container on its own after removeAll and add.
          object.revalidate();
          object.repaint();
        }
      }
    }

  }

  /**
   * Specialises the base coverage action through its putModelReference hook, which stores a model
   * reference and asks the user to confirm. The boolean it returns is the dialog outcome.
   */
  private static class CreateLayerAction extends LosCoverageAction {

    protected CreateLayerAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyLOSCoverageAddOn aLOSCoverageAddOn) {
      super(aLucyEnv, aProperties, aLOSCoverageAddOn);
    }

    @Override
    protected boolean putModelReference(ALcyProperties properties) {
      // Uses the environment's default model reference, or the geodetic reference from TeaSettings
      // when there is none.
      ILcdModelReference model_reference = getLucyEnv().getDefaultModelReference();
      if (model_reference == null) {
        model_reference = (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE;
      }
      // Stored under the plain "modelReference" key with type Object, before the dialog opens, so
      // the customizer can show it.
      properties.put("modelReference", model_reference, Object.class);

      // The dialog's parent frame is derived from the map component set when the action was
      // created.
      return showCustomizerDialog(properties, TLcdAWTUtil.findParentFrame(getActiveMapComponent()));
    }

    private boolean showCustomizerDialog(ALcyProperties aProperties, Component aParentComponent) {
      com.luciad.internal.lucy.addons.tea.LayerPropertiesPanel customizer = new com.luciad.internal.lucy.addons.tea.LayerPropertiesPanel(getLucyEnv(), aProperties);
      // Custom option labels are passed, so showOptionDialog returns the index of the chosen
      // label: 0 for OK, 1 for Cancel, and -1 (CLOSED_OPTION) when the window is closed.
      int result = JOptionPane.showOptionDialog(aParentComponent,
                                                customizer,
                                                TLcyLang.getString("Create layer"),
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.PLAIN_MESSAGE,
                                                null,
                                                new Object[]{TLcyLang.getString("OK"), TLcyLang.getString("Cancel")},
                                                TLcyLang.getString("OK"));
      // JOptionPane.OK_OPTION is 0, which matches the index of the OK label. Only OK counts as
      // confirmation; Cancel and closing the dialog both yield false.
      return result == JOptionPane.OK_OPTION;
    }

  }

}
