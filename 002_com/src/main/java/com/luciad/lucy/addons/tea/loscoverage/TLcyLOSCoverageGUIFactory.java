/*
 * Builds the Swing settings sheet for line-of-sight coverages out of numbered actions, components
 * and panels that the base factory requests by ID. The constructor registers the ID arrays, and
 * createAction, createComponent and createPanel each switch on an ID, returning null for IDs they
 * do not handle. The parts depend on each other in one direction: createContent pulls panels
 * through getPanel, panels pull components through getComponent, and the button-like components
 * pull actions through getAction. Almost every builder returns null when all of its parts are
 * missing, and the enclosing layout then skips that slot. The settings widgets all receive the
 * same ALcyProperties together with key prefixes under "TLcyLOSCoverageAddOn.layer.tea.".
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.AutoUpdateAction;
import com.luciad.internal.lucy.addons.tea.AutoUpdateComponent;
import com.luciad.internal.lucy.addons.tea.DefaultSettingsComponent;
import com.luciad.internal.lucy.addons.tea.PropagationDefaults;
import com.luciad.internal.lucy.addons.tea.PropagationTabs;
import com.luciad.internal.lucy.addons.tea.QualityComboComponent;
import com.luciad.internal.lucy.addons.tea.QualityComponent;
import com.luciad.internal.lucy.addons.tea.ShapeListComponent;
import com.luciad.internal.lucy.addons.tea.ShapeListModel;
import com.luciad.internal.lucy.addons.tea.TeaPanels;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.TitledPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class TLcyLOSCoverageGUIFactory extends ALcyGUIFactory {

  /**
   * Prefix for layer property keys. Only the default-settings component receives this constant;
   * the other builders spell their prefixes out as literals.
   */
  private static final String LAYER_PREFIX = "TLcyLOSCoverageAddOn.layer.tea.";
  private static final String COLOR_MAP_KEY = "colorMap";
  /**
   * Property-name keys, one per colour, passed together with the propagation prefix to each
   * LosCoverageColorEditor.
   */
  private static final String COLOR_UNKNOWN_KEY = "colorUnknown";
  private static final String COLOR_CONE_OF_SILENCE_KEY = "colorConeOfSilence";
  private static final String COLOR_INVISIBLE_KEY = "colorInvisible";
  private static final String COLOR_VISIBLE_KEY = "colorVisible";

  /**
   * Action IDs. Actions use 0–1, panels 10–15 and components 100–116, so the three kinds of ID
   * never collide.
   */
  public static final int ACTION_TOOL = 0;
  public static final int ACTION_SECONDARY = 1;

  public static final int PANEL_COVERAGES = 10;
  public static final int PANEL_OPTIONS = 11;
  public static final int PANEL_PROPAGATION = 12;
  public static final int PANEL_STYLE = 13;
  public static final int PANEL_AUTO_UPDATE = 14;
  public static final int PANEL_FOOTER = 15;

  public static final int COMPONENT_SHAPE_LIST = 100;
  public static final int COMPONENT_COVERAGE = 101;
  public static final int COMPONENT_QUALITY = 102;
  public static final int COMPONENT_QUALITY_COMBO = 103;
  public static final int COMPONENT_COMPUTATION = 104;
  public static final int COMPONENT_PROPAGATION_1 = 105;
  public static final int COMPONENT_PROPAGATION_2 = 106;
  public static final int COMPONENT_PROPAGATION_3 = 107;
  public static final int COMPONENT_PROPAGATION_4 = 108;
  public static final int COMPONENT_PROPAGATION_5 = 109;
  public static final int COMPONENT_PROPAGATION_6 = 110;
  public static final int COMPONENT_STYLE_1 = 111;
  public static final int COMPONENT_STYLE_2 = 112;
  public static final int COMPONENT_STYLE_3 = 113;
  public static final int COMPONENT_AUTO_UPDATE = 114;
  public static final int COMPONENT_FOOTER_1 = 115;
  public static final int COMPONENT_FOOTER_2 = 116;

  /**
   * These arrays go to the base constructor and declare which IDs this factory supplies;
   * COMPONENT_IDS is also visible within the package.
   */
  private static final int[] ACTION_IDS = {
      ACTION_TOOL,
      ACTION_SECONDARY
  };

  private static final int[] PANEL_IDS = {
      PANEL_COVERAGES,
      PANEL_OPTIONS,
      PANEL_PROPAGATION,
      PANEL_STYLE,
      PANEL_AUTO_UPDATE,
      PANEL_FOOTER
  };

  static final int[] COMPONENT_IDS = {
      COMPONENT_SHAPE_LIST,
      COMPONENT_COVERAGE,
      COMPONENT_QUALITY,
      COMPONENT_QUALITY_COMBO,
      COMPONENT_COMPUTATION,
      COMPONENT_PROPAGATION_1,
      COMPONENT_PROPAGATION_2,
      COMPONENT_PROPAGATION_3,
      COMPONENT_PROPAGATION_4,
      COMPONENT_PROPAGATION_5,
      COMPONENT_PROPAGATION_6,
      COMPONENT_STYLE_1,
      COMPONENT_STYLE_2,
      COMPONENT_STYLE_3,
      COMPONENT_AUTO_UPDATE,
      COMPONENT_FOOTER_1,
      COMPONENT_FOOTER_2
  };

  public TLcyLOSCoverageGUIFactory(ILcyLucyEnv aLucyEnv) {
    // The empty array declares no active-settable IDs, which matches createActiveSettable always
    // returning null.
    super(aLucyEnv, ACTION_IDS, new int[0], COMPONENT_IDS, PANEL_IDS);
  }

  /**
   * Looks the add-on up in the Lucy environment on every call. The builders that need add-on
   * preferences, the coverage helper or the add-on itself depend on it.
   */
  TLcyLOSCoverageAddOn getAddOn() {
    return getLucyEnv().retrieveAddOnByClass(TLcyLOSCoverageAddOn.class);
  }

  /**
   * Assembles the whole sheet from the six panels: coverages, options, propagation and auto-update
   * are stacked on the left, style sits to their right and the footer goes below. Returns null
   * only when all six panels are missing.
   */
  protected Component createContent(ALcyProperties aProperties) {
    Component propertiesPanel = getPanel(PANEL_OPTIONS);
    Component propagationPanel = getPanel(PANEL_PROPAGATION);
    Component coveragePanel = getPanel(PANEL_COVERAGES);
    Component styleStackPanel = getPanel(PANEL_STYLE);
    Component autoUpdatePanel = getPanel(PANEL_AUTO_UPDATE);
    Component footerPanel = getPanel(PANEL_FOOTER);
    if (propertiesPanel == null && propagationPanel == null && coveragePanel == null && styleStackPanel == null && autoUpdatePanel == null && footerPanel == null) {
      return null;
    }

    // build the sheet part
    JPanel sheetPanel = new JPanel(new GridBagLayout());
    // weighty stays 0 for the stacked panels so each keeps its preferred height. The NORTH anchor
    // and BOTH fill align them at the top of their cells.
    GridBagConstraints c = new GridBagConstraints(
        0, 0,
        1, 1,
        0.0, 0.0,
        GridBagConstraints.NORTH,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0),
        0, 0
    );

    // Each present panel takes the next row and absent panels leave no gap. For example, with only
    // the coverage and propagation panels they land in rows 0 and 1, and the glue goes in row 2.
    if (coveragePanel != null) {
      c.gridx = 0;
      sheetPanel.add(coveragePanel, c);
      c.gridy++;
    }
    if (propertiesPanel != null) {
      c.gridx = 0;
      sheetPanel.add(propertiesPanel, c);
      c.gridy++;
    }
    if (propagationPanel != null) {
      c.gridx = 0;
      sheetPanel.add(propagationPanel, c);
      c.gridy++;
    }
    if (autoUpdatePanel != null) {
      c.gridx = 0;
      sheetPanel.add(autoUpdatePanel, c);
      c.gridy++;
    }

    // The glue row is the only one with weighty 1, so it absorbs any extra height and keeps the
    // panels packed at the top.
    c.gridx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weighty = 1.0;
    sheetPanel.add(Box.createVerticalGlue(), c);
    c.gridy++;

    // build stack part
    JPanel middlePanel = new JPanel(new BorderLayout(5, 0));
    // The sheet takes WEST and the style stack takes CENTER, separated by a vertical JSeparator
    // with a 5-pixel gap on each side.
    middlePanel.add(BorderLayout.WEST, sheetPanel);

    if (styleStackPanel != null) {
      JPanel pop = new JPanel(new BorderLayout());
      pop.add(BorderLayout.CENTER, new JSeparator(JSeparator.VERTICAL));

      JPanel stackPanel = new JPanel(new BorderLayout(5, 0));
      stackPanel.add(BorderLayout.WEST, pop);
      stackPanel.add(BorderLayout.CENTER, styleStackPanel);

      middlePanel.add(BorderLayout.CENTER, stackPanel);
    }

    // build footer
    JPanel bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.add(BorderLayout.CENTER, middlePanel);
    if (footerPanel != null) {
      bottomPanel.add(BorderLayout.SOUTH, footerPanel);
    }

    // wrap everything in a panel with an empty border
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Adding at North keeps the assembled content at its preferred height instead of stretching it
    // over the whole panel.
    mainPanel.add("North", bottomPanel);
    return mainPanel;
  }

  @Override
  protected ILcdAction createAction(int aId, ALcyProperties aProperties) {
    // Unknown IDs fall through to null.
    switch (aId) {
      case ACTION_TOOL:
        return createToolAction(aProperties);
      case ACTION_SECONDARY:
        return createSecondaryAction(aProperties);
    }
    return null;
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aId, ALcyProperties aProperties) {
    return null;
  }

  private ILcdAction createToolAction(ALcyProperties aProperties) {
    // The tool action is a dialog action whose parent component comes from the user-interface
    // manager.
    CreateLosLayerDialog action = new CreateLosLayerDialog(getLucyEnv(), aProperties, getAddOn());
    action.setParentComponent(getLucyEnv().getUserInterfaceManager().getParentComponent());
    return action;
  }

  private ILcdAction createSecondaryAction(ALcyProperties aProperties) {
    return LineOfSightLayer.create(getLucyEnv(), aProperties);
  }

  @Override
  protected Component createComponent(int aId, ALcyProperties aProperties) {
    // Each ID maps to one builder. The first three propagation IDs share a single factory method
    // that receives the ID.
    switch (aId) {
      case COMPONENT_SHAPE_LIST:
        return createShapeListComponent(aProperties);
      case COMPONENT_COVERAGE:
        return createCoverageComponent(aProperties);
      case COMPONENT_QUALITY:
        return createQualityComponent(aProperties);
      case COMPONENT_QUALITY_COMBO:
        return createQualityComboComponent(aProperties);
      case COMPONENT_COMPUTATION:
        return createComputationComponent(aProperties);
      case COMPONENT_PROPAGATION_1:
      case COMPONENT_PROPAGATION_2:
      case COMPONENT_PROPAGATION_3:
        // Passing aId lets PropagationComponents choose which of the three components to build;
        // all three share the propagation key prefix.
        return PropagationComponents.create(aId, getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.");
      case COMPONENT_PROPAGATION_4:
        return createPropagationComponent(aProperties);
      case COMPONENT_PROPAGATION_5:
        return createUnknownColorComponent(aProperties);
      case COMPONENT_PROPAGATION_6:
        return createConeOfSilenceColorComponent(aProperties);
      case COMPONENT_STYLE_1:
        return createInvisibleColorComponent(aProperties);
      case COMPONENT_STYLE_2:
        return createVisibleColorComponent(aProperties);
      case COMPONENT_STYLE_3:
        return createDefaultComponent(aProperties);
      // The auto-update and two footer IDs map to the action-backed widgets; createFooterPanel
      // later places all three in the footer.
      case COMPONENT_AUTO_UPDATE:
        return createActionButton();
      case COMPONENT_FOOTER_1:
        return createToolButton();
      case COMPONENT_FOOTER_2:
        return createAutoUpdateComponent(aProperties);
    }
    return null;
  }

  private JComponent createShapeListComponent(ALcyProperties aProperties) {
    // The feature names come from the add-on preferences and are null when that key is absent,
    // because null is the default argument.
    String[] featureNames = getAddOn().getPreferencesTool().getPreferences().getStringArray("TLcyLOSCoverageAddOn.gui.shapeListFeatureNames", null);
    return new ShapeListComponent(
        getLucyEnv(),
        aProperties,
        "TLcyLOSCoverageAddOn.layer.tea.coverage.",
        "TLcyLOSCoverageAddOn.gui.coverage.",
        featureNames,
        new ShapeListModel()
    );
  }


  private JComponent createCoverageComponent(ALcyProperties aProperties) {
    return new CoverageSettingsPanel(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.coverage.", "TLcyLOSCoverageAddOn.gui.coverage.");
  }

  private JComponent createQualityComponent(ALcyProperties aProperties) {
    // The quality widget and the quality combo receive the same property key, the same 1000.0
    // argument and the same item names; only the combo also gets descriptions.
    return new QualityComponent(
        aProperties,
        "TLcyLOSCoverageAddOn.layer.tea.quality",
        1000.0,
        "TLcyLOSCoverageAddOn.gui.quality.items",
        TLcyLOSCoverageAddOn.QUALITY_NAMES,
        getLucyEnv()
    );
  }

  private Component createQualityComboComponent(ALcyProperties aProperties) {
    return new QualityComboComponent(
        aProperties,
        "TLcyLOSCoverageAddOn.layer.tea.quality",
        1000.0,
        "TLcyLOSCoverageAddOn.gui.quality.items",
        TLcyLOSCoverageAddOn.QUALITY_NAMES,
        "TLcyLOSCoverageAddOn.gui.quality.descriptions",
        TLcyLOSCoverageAddOn.QUALITY_DESCRIPTIONS,
        getLucyEnv()
    );
  }

  private JComponent createComputationComponent(ALcyProperties aProperties) {
    // The computation-mode widget is built from the add-on's coverage helper together with the
    // propagation names and the default propagation key and name.
    return new WorkspaceCodecMorpher(
        aProperties,
        getAddOn().getCoverageHelper(),
        TLcyLOSCoverageAddOn.PROPAGATION_SHORT_PREFIX,
        TLcyLOSCoverageAddOn.PROPAGATION_NAMES,
        TLcyLOSCoverageAddOn.PROPAGATION_DEFAULT_KEY,
        TLcyLOSCoverageAddOn.PROPAGATION_DEFAULT_NAME
    );
  }

  private JComponent createDefaultComponent(ALcyProperties aProperties) {
    return new DefaultSettingsComponent(
        aProperties,
        LAYER_PREFIX
    );
  }

  private JComponent createPropagationComponent(ALcyProperties aProperties) {
    // The colour-map model receives both the layer properties and the add-on preferences, plus the
    // default colour map.
    ALcyProperties localProperties = getAddOn().getPreferencesTool().getPreferences();
    return new LosCoverageColorMapModel(getLucyEnv(), aProperties, localProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", null, PropagationDefaults.DEFAULT_COLOR_MAP);
  }

  private JComponent createUnknownColorComponent(ALcyProperties aProperties) {
    return new LosCoverageColorEditor(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", COLOR_UNKNOWN_KEY, PropagationDefaults.DEFAULT_UNKNOWN_COLOR);
  }

  private JComponent createConeOfSilenceColorComponent(ALcyProperties aProperties) {
    return new LosCoverageColorEditor(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", COLOR_CONE_OF_SILENCE_KEY, PropagationDefaults.DEFAULT_CONE_OF_SILENCE_COLOR);
  }

  private JComponent createInvisibleColorComponent(ALcyProperties aProperties) {
    return new LosCoverageColorEditor(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", COLOR_INVISIBLE_KEY, PropagationDefaults.DEFAULT_INVISIBLE_COLOR);
  }

  private JComponent createVisibleColorComponent(ALcyProperties aProperties) {
    return new LosCoverageColorEditor(getLucyEnv(), aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.", COLOR_VISIBLE_KEY, PropagationDefaults.DEFAULT_VISIBLE_COLOR);
  }

  private JComponent createActionButton() {
    // Returns null when ACTION_TOOL is unavailable, which leaves its footer slot empty.
    ILcdAction action = getAction(ACTION_TOOL);
    if (action == null) {
      return null;
    }

    // TLcdSWAction adapts the ILcdAction into a Swing action that the JButton can use.
    JButton button = new JButton(new TLcdSWAction(action));
    SampleButtons.makeSquare(button);
    return button;
  }

  private JComponent createToolButton() {
    ILcdAction action = getAction(ACTION_SECONDARY);
    if (action == null) {
      return null;
    }
    return new APP6ACodedPointWrapper(new TLcdSWAction(action));
  }

  private JComponent createAutoUpdateComponent(ALcyProperties aProperties) {
    ILcdAction action = getAction(ACTION_SECONDARY);
    // instanceof is also false for null, so this returns null unless the secondary action exists
    // and is an AutoUpdateAction.
    return action instanceof AutoUpdateAction ? new AutoUpdateComponent(action, aProperties, "TLcyLOSCoverageAddOn.layer.tea.autoUpdate", false) : null;
  }

  @Override
  protected Component createPanel(int aId, ALcyProperties aProperties) {
    switch (aId) {
      case PANEL_COVERAGES:
        return createCoveragesPanel();
      case PANEL_OPTIONS:
        return createOptionsPanel();
      case PANEL_PROPAGATION:
        return createPropagationPanel(aProperties);
      case PANEL_STYLE:
        return createStylePanel(aProperties);
      case PANEL_AUTO_UPDATE:
        return createWrappedPanel();
      case PANEL_FOOTER:
        return createFooterPanel();
    }
    return null;
  }

  /**
   * Puts the shape list above the coverage settings, with weightx 1 so both stretch to the panel
   * width. The result is titled "Coverages", or is null when both parts are missing.
   */
  private JPanel createCoveragesPanel() {
    Component shapeListPanel = getComponent(COMPONENT_SHAPE_LIST);
    Component coveragePanel = getComponent(COMPONENT_COVERAGE);
    if (shapeListPanel == null && coveragePanel == null) {
      return null;
    }


    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints(
        0, 0,
        1, 1,
        1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0),
        0, 0
    );

    if (shapeListPanel != null) {
      c.gridx = 0;
      p.add(shapeListPanel, c);
      c.gridy++;

      if (coveragePanel != null) {
        // The 5-pixel spacer is added only when both parts are present, so a lone part has no
        // stray gap.
        p.add(Box.createVerticalStrut(5), c);
        c.gridy++;
      }
    }
    if (coveragePanel != null) {
      c.gridx = 0;
      p.add(coveragePanel, c);
      c.gridy++;
    }

    JPanel sheetPanel = new JPanel(new BorderLayout());
    sheetPanel.add(BorderLayout.CENTER, TitledPanelFactory.instance().createTitledPanel(Language.getString("Coverages"), p));

    return sheetPanel;
  }

  private JPanel createOptionsPanel() {
    Component qualityPanel = getComponent(COMPONENT_QUALITY);
    Component computationPanel = getComponent(COMPONENT_COMPUTATION);
    if (qualityPanel == null && computationPanel == null) {
      return null;
    }

    // Each row is laid out as label, 5-pixel strut, widget. weightx is raised to 1 only while the
    // widget is added and then reset, so only the widget column takes extra width.
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints(
        0, 0,
        1, 1,
        0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0),
        0, 0
    );

    if (qualityPanel != null) {
      c.gridx = 0;
      p.add(createQualityPanel(), c);

      c.gridx++;
      p.add(Box.createHorizontalStrut(5), c);

      c.gridx++;
      c.weightx = 1.0;
      p.add(qualityPanel, c);
      c.weightx = 0.0;
      c.gridy++;

      // The spacer row between quality and computation appears only when both rows exist.
      if (computationPanel != null) {
        p.add(Box.createVerticalStrut(5), c);
        c.gridy++;
      }
    }
    if (computationPanel != null) {
      c.gridx = 0;
      p.add(new JLabel(Language.getString("Computation mode")), c);
      c.gridx++;
      p.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      c.weightx = 1.0;
      p.add(computationPanel, c);
      c.weightx = 0.0;
      c.gridy++;
    }

    JPanel propertiesPanel = new JPanel(new BorderLayout());
    propertiesPanel.add(BorderLayout.CENTER, TitledPanelFactory.instance().createTitledPanel(Language.getString("Options"), p));

    return propertiesPanel;
  }

  private JPanel createQualityPanel() {
    // The "Quality" label spans two columns. When the combo exists, it goes two rows lower after a
    // 5-pixel horizontal strut in column 0, which indents it under the label. Without the combo,
    // the panel holds only the label.
    GridBagConstraints c = new GridBagConstraints(
        0, 0,
        1, 1,
        1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0),
        0, 0
    );

    JPanel p = new JPanel(new GridBagLayout());
    c.gridx = 0;
    c.gridwidth = 2;
    p.add(new JLabel(Language.getString("Quality")), c);
    c.gridx++;

    Component qualityComboComponent = getComponent(COMPONENT_QUALITY_COMBO);
    if (qualityComboComponent != null) {
      c.gridy++;
      p.add(Box.createVerticalStrut(6), c);
      c.gridy++;

      c.gridx = 0;
      c.gridwidth = 1;
      c.weightx = 0.0;
      p.add(Box.createHorizontalStrut(5), c);
      c.gridx++;

      c.weightx = 1.0;
      p.add(qualityComboComponent, c);
    }
    return p;
  }

  private JPanel createPropagationPanel(ALcyProperties aProperties) {
    // Every propagation key found in the properties gets a tab. A key whose indexOf is -1, or
    // whose component is unavailable, gets a placeholder instead. Keys that repeat overwrite the
    // earlier entry in the map.
    String[] keys = PropagationKeys.getKeys(aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation.");
    // Hashtable rejects null values, so a null component is never put; the else branch substitutes
    // the placeholder.
    Map<String, Component> map = new Hashtable<String, Component>();
    for (String key : keys) {
      int componentId = PropagationComponents.indexOf(key);
      Component comp = componentId != -1 ? getComponent(componentId) : null;
      if (comp != null) {
        map.put(key, comp);
      } else {
        map.put(key, PropagationComponents.createPlaceholder());
      }
    }
    PropagationTabs tabbedPane = new PropagationTabs(
        map,
        aProperties,
        TLcyLOSCoverageAddOn.PROPAGATION_DEFAULT_KEY,
        TLcyLOSCoverageAddOn.PROPAGATION_DEFAULT_NAME
    );

    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0)); // empty border that will separate the first tab from the border
    p.add(tabbedPane);

    return p;
  }

  private JPanel createStylePanel(ALcyProperties aProperties) {
    // These five lookups only decide whether the style panel appears at all. Its content is built
    // by CoveragePropagationPanel, which receives this factory.
    Component defaultColorMapComponent = getComponent(COMPONENT_PROPAGATION_4);
    Component unknownColorComponent = getComponent(COMPONENT_PROPAGATION_5);
    Component coneOfSilenceColorComponent = getComponent(COMPONENT_PROPAGATION_6);
    Component invisibleComponent = getComponent(COMPONENT_STYLE_1);
    Component visibleComponent = getComponent(COMPONENT_STYLE_2);

    if (defaultColorMapComponent == null &&
        unknownColorComponent == null &&
        coneOfSilenceColorComponent == null &&
        invisibleComponent == null &&
        visibleComponent == null) {
      return null;
    }

    JPanel p = new JPanel(new BorderLayout());
    CoveragePropagationPanel tabbedPane = new CoveragePropagationPanel(this,
                                                                       aProperties);
    p.add(BorderLayout.WEST, tabbedPane);

    JPanel stackPanel = new JPanel(new BorderLayout());
    stackPanel.add(BorderLayout.CENTER, TitledPanelFactory.instance().createTitledPanel(Language.getString("Style"), p));
    return stackPanel;
  }

  private JPanel createWrappedPanel() {
    // The auto-update slot holds the COMPONENT_STYLE_3 component, wrapped in a one-column
    // GridLayout and then passed through TeaPanels.wrap. Returns null when that component is
    // missing.
    Component autoUpdatePanel = getComponent(COMPONENT_STYLE_3);
    if (autoUpdatePanel == null) {
      return null;
    }
    JPanel p = new JPanel(new GridLayout(0, 1));
    p.add(autoUpdatePanel);
    return TeaPanels.wrap(p);
  }

  private JPanel createFooterPanel() {
    // Any of the three components may be null here, since each of their builders can return null.
    return TeaPanels.createFooter(
        getComponent(COMPONENT_AUTO_UPDATE),
        getComponent(COMPONENT_FOOTER_1),
        getComponent(COMPONENT_FOOTER_2)
    );
  }


  @Override
  protected Object createGUIContent(ALcyProperties aProperties) {
    return createContent(aProperties);
  }
}
