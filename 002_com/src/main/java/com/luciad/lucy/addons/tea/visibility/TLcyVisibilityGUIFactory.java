/*
 * Builds the Swing panel for a visibility calculation out of actions, components and panels, each
 * named by an int ID. The three ID arrays go to the base factory, which calls createAction,
 * createComponent and createPanel for those IDs. Components look up actions through getAction,
 * panels look up components through getComponent, and buildContent puts the panels together. When
 * a creator returns null, that element is left out, and each container above it either skips it or
 * returns null itself, so losing one control can hide a whole panel.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.AutoUpdateCheckBox;
import com.luciad.internal.lucy.addons.tea.DescribedPropertyComboBox;
import com.luciad.internal.lucy.addons.tea.PropagationParametersPanel;
import com.luciad.internal.lucy.addons.tea.PropertyComboBox;
import com.luciad.internal.lucy.addons.tea.ShapeLabelProvider;
import com.luciad.internal.lucy.addons.tea.ShapeListPanel;
import com.luciad.internal.lucy.addons.tea.TeaPanelFactory;
import com.luciad.internal.lucy.gui.controls.UnwrappingEncoderMorpher;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TitledPanelFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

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
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class TLcyVisibilityGUIFactory extends ALcyGUIFactory {

  /**
   * Common start of the property keys the controls read and write; the shape lists extend it with
   * "from." or "to.", giving for example "TLcyVisibilityAddOn.layer.tea.from.".
   */
  private static final String KEY_PREFIX = "TLcyVisibilityAddOn.layer.tea.";

  /**
   * Visibility calculation action.
   */
  public static final int ACTION_CALCULATE = 0;
  /**
   * The action used by the toggle button and the auto update check box.
   */
  public static final int ACTION_REFRESH = 1;
  /**
   * Moves the selected shapes from the from list to the to list.
   */
  public static final int ACTION_MOVE_RIGHT = 2;
  /**
   * Moves the selected shapes from the to list to the from list.
   */
  public static final int ACTION_MOVE_LEFT = 3;
  /**
   * Swap the shapes being in the from list and the shapes being in the to list.
   */
  public static final int ACTION_SELECT = 4;
  /**
   * The panel containing the list of from shapes.
   */
  public static final int PANEL_FROM_SHAPES = 10;
  /**
   * The panel containing the list of to shapes.
   */
  public static final int PANEL_TO_SHAPES = 11;
  /**
   * The panel containing the quality selection box and the computation mode.
   */
  public static final int PANEL_OPTIONS = 12;
  /**
   * The panel containing the propagation parameters for the visibility calculation.
   */
  public static final int PANEL_PROPAGATION = 13;
  /**
   * The panel containing the visibility colors.
   */
  public static final int PANEL_STYLE = 14;
  /**
   * The panel that contains the area output options.
   */
  public static final int PANEL_AREA_OUTPUT = 15;
  /**
   * The panel that contains the output controls, e.g. calculate button.
   */
  public static final int PANEL_OUTPUT = 16;
  /**
   * The panel that contains the move and swap buttons.
   */
  public static final int PANEL_TOOLBAR = 17;
  /**
   * The list of from shapes.
   */
  public static final int COMPONENT_FROM_LIST = 100;
  /**
   * The list of to shapes.
   */
  public static final int COMPONENT_TO_LIST = 101;
  /**
   * The quality selection box.
   */
  public static final int COMPONENT_QUALITY = 102;
  /**
   * The quality selection box described by description labels.
   */
  public static final int COMPONENT_QUALITY_DESCRIPTIONS = 103;
  /**
   * The computation mode selector.
   */
  public static final int COMPONENT_SETTINGS_MATRIX = 104;
  /**
   * The first panel containing parameters used by propagation.
   */
  public static final int COMPONENT_PROPAGATION_A = 105;
  /**
   * The second panel containing parameters used by propagation.
   */
  public static final int COMPONENT_PROPAGATION_B = 106;
  /**
   * The unknown color chooser.
   */
  public static final int COMPONENT_COLOR_UNKNOWN = 107;
  /**
   * The invisible color chooser.
   */
  public static final int COMPONENT_COLOR_INVISIBLE = 108;
  /**
   * The visible color chooser.
   */
  public static final int COMPONENT_COLOR_VISIBLE = 109;
  /**
   * The layer options control.
   */
  public static final int COMPONENT_LAYER_OPTIONS = 110;
  /**
   * The visibility calculation button control.
   */
  public static final int COMPONENT_CALCULATE_BUTTON = 111;
  /**
   * The visibility toggle button control.
   */
  public static final int COMPONENT_TOGGLE_BUTTON = 112;
  /**
   * The visibility auto update check box.
   */
  public static final int COMPONENT_AUTO_UPDATE = 113;
  /**
   * The button for moving the selected shapes from the from list to the to list.
   */
  public static final int COMPONENT_MOVE_RIGHT_BUTTON = 114;
  /**
   * The button for moving the selected shapes from the to list to the from list.
   */
  public static final int COMPONENT_MOVE_LEFT_BUTTON = 115;
  /**
   * The button for swapping the shapes in the from list with the shapes in the to list.
   */
  public static final int COMPONENT_SELECT_BUTTON = 116;

  /**
   * Action IDs handed to the base factory; an ID here with no case in createAction yields a null
   * action, and every button built on it is then dropped.
   */
  private static final int[] ACTION_IDS = {
          ACTION_CALCULATE,
          ACTION_REFRESH,
          ACTION_MOVE_RIGHT,
          ACTION_MOVE_LEFT,
          ACTION_SELECT
  };
  /**
   * Panel IDs handed to the base factory; buildContent asks for each of these, and createPanel
   * must have a case for each.
   */
  private static final int[] PANEL_IDS = {
          PANEL_FROM_SHAPES,
          PANEL_TO_SHAPES,
          PANEL_OPTIONS,
          PANEL_PROPAGATION,
          PANEL_STYLE,
          PANEL_AREA_OUTPUT,
          PANEL_OUTPUT,
          PANEL_TOOLBAR
  };
  /**
   * Component IDs handed to the base factory; createComponent maps each to its control, and the
   * panels fetch them by these IDs.
   */
  private static final int[] COMPONENT_IDS = {
          COMPONENT_QUALITY,
          COMPONENT_QUALITY_DESCRIPTIONS,
          COMPONENT_SETTINGS_MATRIX,
          COMPONENT_PROPAGATION_A,
          COMPONENT_PROPAGATION_B,
          COMPONENT_FROM_LIST,
          COMPONENT_TO_LIST,
          COMPONENT_COLOR_UNKNOWN,
          COMPONENT_COLOR_INVISIBLE,
          COMPONENT_COLOR_VISIBLE,
          COMPONENT_LAYER_OPTIONS,
          COMPONENT_CALCULATE_BUTTON,
          COMPONENT_TOGGLE_BUTTON,
          COMPONENT_AUTO_UPDATE,
          COMPONENT_MOVE_RIGHT_BUTTON,
          COMPONENT_MOVE_LEFT_BUTTON,
          COMPONENT_SELECT_BUTTON
  };

  public TLcyVisibilityGUIFactory(ILcyLucyEnv aLucyEnv) {
    // The empty array in third position declares no further IDs, and createActiveSettable returns
    // null for any ID anyway.
    super(aLucyEnv, ACTION_IDS, new int[0], COMPONENT_IDS, PANEL_IDS);
  }

  /**
   * Looks up the running visibility add-on in the Lucy environment by its class; the quality,
   * shape list and settings creators use it for preferences and the visibility model.
   */
  TLcyVisibilityAddOn getAddOn() {
    return getLucyEnv().getAddOn(TLcyVisibilityAddOn.class);
  }

  /**
   * Lays out the eight panels: a top row with the from list, a separator or the move toolbar, and
   * the to list; below it a left column with options, propagation and area output; the style panel
   * to its right; and the output panel at the bottom. Any panel that is null is skipped without
   * leaving a gap.
   */
  protected Component buildContent(ALcyProperties aProperties) {
    Component optionsPanel = getPanel(PANEL_OPTIONS);
    Component propagationPanel = getPanel(PANEL_PROPAGATION);
    Component fromShapes = getPanel(PANEL_FROM_SHAPES);
    Component toShapes = getPanel(PANEL_TO_SHAPES);
    Component stylePanel = getPanel(PANEL_STYLE);
    Component areaOutputPanel = getPanel(PANEL_AREA_OUTPUT);
    Component outputPanel = getPanel(PANEL_OUTPUT);
    Component toolbarPanel = getPanel(PANEL_TOOLBAR);

    // With no panel at all, null is returned, so no empty bordered panel is ever produced.
    if (optionsPanel == null && propagationPanel == null && fromShapes == null && toShapes == null && stylePanel == null && areaOutputPanel == null && outputPanel == null && toolbarPanel == null) {
      return null;
    }

    JPanel topPanel = null;
    if (fromShapes != null || toShapes != null) {
      topPanel = new JPanel(new GridBagLayout());
      // Both lists get weightx 1 so they share extra width equally; only the separator column
      // below sets weightx to 0.
      GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
      if (fromShapes != null) {
        c.gridy = 0;
        topPanel.add(fromShapes, c);
        c.gridx++;
      }
      if (toShapes != null) {
        // The separator column is only added when both lists are present, since with a single list
        // there is nothing to separate.
        if (fromShapes != null) {
          // The toolbar, when present, takes the place of the separator between both lists
          JPanel verticalSeparator = new JPanel(new BorderLayout());
          verticalSeparator.add(BorderLayout.WEST, Box.createHorizontalStrut(5));
          // If the toolbar panel exists it sits between the lists in place of the plain vertical
          // separator, padded by 5 pixels on each side.
          verticalSeparator.add(BorderLayout.CENTER, (toolbarPanel != null) ? toolbarPanel : (Component) new JSeparator(SwingConstants.VERTICAL));
          verticalSeparator.add(BorderLayout.EAST, Box.createHorizontalStrut(5));
          c.gridy = 0;
          c.weightx = 0;
          topPanel.add(verticalSeparator, c);
          // Restores weightx to 1 so the to list that follows still stretches.
          c.weightx = 1;
          c.gridx++;
        }
        c.gridy = 0;
        topPanel.add(toShapes, c);
        c.gridx++;
      }
      // Moves to column 0 of the next row and adds a 5-pixel strut, keeping a gap between the
      // lists and the panels beneath them.
      c.gridx = 0;
      c.gridy++;
      topPanel.add(Box.createVerticalStrut(5), c);
    }

    JPanel leftPanel = new JPanel(new GridBagLayout());
    // A fresh constraint object with weightx 0; the left column is placed in the WEST of a
    // BorderLayout, so it keeps its preferred width.
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    // Each present panel takes the next row in column 0; gridy only advances when a panel is
    // added, so absent panels leave no empty row.
    if (optionsPanel != null) {
      c.gridx = 0;
      leftPanel.add(optionsPanel, c);
      c.gridy++;
    }

    if (propagationPanel != null) {
      c.gridx = 0;
      leftPanel.add(propagationPanel, c);
      c.gridy++;
    }

    if (areaOutputPanel != null) {
      c.gridx = 0;
      leftPanel.add(areaOutputPanel, c);
      c.gridy++;
    }

    // A last row of vertical glue with weighty 1 takes all extra height, so the stacked panels
    // stay at the top instead of being stretched.
    c.gridx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weighty = 1;
    leftPanel.add(Box.createVerticalGlue(), c);
    c.gridy++;

    // The horizontal gap of 5 separates the left column from the style panel.
    JPanel inputPanel = new JPanel(new BorderLayout(5, 0));
    inputPanel.add(BorderLayout.WEST, leftPanel);
    // The style panel fills the CENTER, preceded on its left by a vertical separator line with a
    // 5-pixel gap.
    if (stylePanel != null) {
      JPanel line = new JPanel(new BorderLayout());
      line.add(BorderLayout.CENTER, new JSeparator(SwingConstants.VERTICAL));
      JPanel left2 = new JPanel(new BorderLayout(5, 0));
      left2.add(BorderLayout.WEST, line);
      left2.add(BorderLayout.CENTER, stylePanel);
      inputPanel.add(BorderLayout.CENTER, left2);
    }

    JPanel panel = new JPanel(new BorderLayout());
    if (topPanel != null) {
      panel.add(BorderLayout.NORTH, topPanel);
    }
    // The input panel is always added, even when it only holds an empty left column.
    panel.add(BorderLayout.CENTER, inputPanel);
    if (outputPanel != null) {
      panel.add(BorderLayout.SOUTH, outputPanel);
    }

    // The assembled panel goes in NORTH so it keeps its preferred height; extra height in the
    // outer container stays empty below it, and the 5-pixel empty border frames everything.
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    mainPanel.add(BorderLayout.NORTH, panel);

    return mainPanel;
  }

  /**
   * Maps each action ID to its creator; unknown IDs return null.
   */
  @Override
  protected ILcdAction createAction(int actionID, ALcyProperties aProperties) {
    switch (actionID) {
      case ACTION_CALCULATE:
        return createCalculateAction(aProperties);
      case ACTION_REFRESH:
        return createRefreshAction(aProperties);
      case ACTION_MOVE_RIGHT:
        return createMoveRightAction(aProperties);
      case ACTION_MOVE_LEFT:
        return createMoveLeftAction(aProperties);
      case ACTION_SELECT:
        return createSelectAction(aProperties);
      default:
        return null;
    }
  }

  /**
   * This factory defines no active settables.
   */
  @Override
  protected ILcyActiveSettable createActiveSettable(int settableID, ALcyProperties aProperties) {
    return null;
  }

  private ILcdAction createCalculateAction(ALcyProperties aProperties) {
    // The calculate action is a PointSequenceWrapper built from the environment, the properties
    // and the add-on, and it is given the application's parent frame.
    PointSequenceWrapper result = new PointSequenceWrapper(getLucyEnv(), aProperties, getAddOn());
    result.setParentFrame(getLucyEnv().getUserInterfaceManager().getParentFrame());
    return result;
  }

  private ILcdAction createRefreshAction(ALcyProperties aProperties) {
    // The refresh action is shared by ID between the toggle button and the auto update check box.
    return VisibilityLayerEditor.create(getLucyEnv(), aProperties);
  }

  private ILcdAction createMoveRightAction(ALcyProperties aProperties) {
    // Passes the from-side key pair before the to-side pair; the move-left action passes the same
    // two pairs in reverse order, which, with the icon, is the only difference.
    return ShapeMoveAction.create(aProperties, TLcdIconFactory.create("move_right"), "TLcyVisibilityAddOn.gui.from.", KEY_PREFIX + "from.", "TLcyVisibilityAddOn.gui.to.", KEY_PREFIX + "to.");
  }

  private ILcdAction createMoveLeftAction(ALcyProperties aProperties) {
    return ShapeMoveAction.create(aProperties, TLcdIconFactory.create("move_left"), "TLcyVisibilityAddOn.gui.to.", KEY_PREFIX + "to.", "TLcyVisibilityAddOn.gui.from.", KEY_PREFIX + "from.");
  }

  private ILcdAction createSelectAction(ALcyProperties aProperties) {
    // The select action swaps the contents of the two shape lists.
    return SwapShapeListsAction.create(aProperties);
  }

  /**
   * Maps each component ID to its control; unknown IDs return null.
   */
  @Override
  protected Component createComponent(int componentID, ALcyProperties aProperties) {
    switch (componentID) {
      case COMPONENT_FROM_LIST:
        return createFromShapeList(aProperties);
      case COMPONENT_TO_LIST:
        return createToShapeList(aProperties);
      case COMPONENT_QUALITY:
        return createQualityComboBox(aProperties);
      case COMPONENT_QUALITY_DESCRIPTIONS:
        return createQualityDescribedComboBox(aProperties);
      case COMPONENT_SETTINGS_MATRIX:
        return createSettingsMatrix(aProperties);
      case COMPONENT_PROPAGATION_A:
        // Both propagation IDs go to PanelFactory with the component ID itself, so the factory
        // tells the two panels apart while they share the "propagation." key prefix.
        return PanelFactory.createPanel(componentID, getLucyEnv(), aProperties, KEY_PREFIX + "propagation.");
      case COMPONENT_PROPAGATION_B:
        return PanelFactory.createPanel(componentID, getLucyEnv(), aProperties, KEY_PREFIX + "propagation.");
      case COMPONENT_COLOR_UNKNOWN:
        return createUnknownColorChooser(aProperties);
      case COMPONENT_COLOR_INVISIBLE:
        return createInvisibleColorChooser(aProperties);
      case COMPONENT_COLOR_VISIBLE:
        return createVisibleColorChooser(aProperties);
      case COMPONENT_LAYER_OPTIONS:
        return createLayerOptions(aProperties);
      case COMPONENT_CALCULATE_BUTTON:
        return createCalculateButton();
      case COMPONENT_TOGGLE_BUTTON:
        return createToggleButton();
      case COMPONENT_AUTO_UPDATE:
        return createAutoUpdateCheckBox(aProperties);
      case COMPONENT_MOVE_RIGHT_BUTTON:
        return createMoveRightButton();
      case COMPONENT_MOVE_LEFT_BUTTON:
        return createMoveLeftButton();
      case COMPONENT_SELECT_BUTTON:
        return createSelectButton();
      default:
        return null;
    }
  }

  private JComponent createQualityComboBox(ALcyProperties aProperties) {
    // Both quality boxes are bound to the same key, KEY_PREFIX + "quality", so they show and edit
    // one property value; the described variant adds description labels.
    return new PropertyComboBox(aProperties, KEY_PREFIX + "quality", 1000.0, "TLcyVisibilityAddOn.gui.quality.items", TLcyVisibilityAddOn.qualityValues, getLucyEnv());
  }

  private Component createQualityDescribedComboBox(ALcyProperties aProperties) {
    return new DescribedPropertyComboBox(aProperties, KEY_PREFIX + "quality", 1000.0, "TLcyVisibilityAddOn.gui.quality.items", TLcyVisibilityAddOn.qualityValues, "TLcyVisibilityAddOn.gui.quality.descriptions", TLcyVisibilityAddOn.qualityDescriptions, getLucyEnv());
  }

  private JComponent createSettingsMatrix(ALcyProperties aProperties) {
    // The computation mode selector works on the add-on's visibility model and on the propagation
    // keys and their descriptions.
    return new FunctionSelector(aProperties, getAddOn().getVisibilityModel(), TLcyVisibilityAddOn.propagationKey, TLcyVisibilityAddOn.propagationKeys,
        TLcyVisibilityAddOn.propagationDescriptionKey, TLcyVisibilityAddOn.propagationDescriptions);
  }

  private JComponent createFromShapeList(ALcyProperties aProperties) {
    // Reads which feature names label the shapes from the add-on's preferences, with null when the
    // preference is absent; the to list reads the same preference.
    String[] nameSpecs = getAddOn().getPreferencesTool().getPreferences().getStringArray("TLcyVisibilityAddOn.gui.shapeListFeatureNames", null);
    return new ShapeListPanel(getLucyEnv(), aProperties, KEY_PREFIX + "from.", "TLcyVisibilityAddOn.gui.from.", nameSpecs, new ShapeLabelProvider(), BorderLayout.NORTH);
  }

  private JComponent createToShapeList(ALcyProperties aProperties) {
    String[] nameSpecs = getAddOn().getPreferencesTool().getPreferences().getStringArray("TLcyVisibilityAddOn.gui.shapeListFeatureNames", null);
    return new ShapeListPanel(getLucyEnv(), aProperties, KEY_PREFIX + "to.", "TLcyVisibilityAddOn.gui.to.", nameSpecs, new ShapeLabelProvider(), BorderLayout.NORTH);
  }

  private JComponent createLayerOptions(ALcyProperties aProperties) {
    // Receives both the base key prefix and the to-list prefix.
    return new ShapeListEnabler(aProperties, KEY_PREFIX, KEY_PREFIX + "to.");
  }

  private JComponent createUnknownColorChooser(ALcyProperties aProperties) {
    // Each color chooser is bound to its own key under KEY_PREFIX and starts from the add-on's
    // matching default color.
    return new UnwrappingEncoderMorpher(getLucyEnv(), aProperties, KEY_PREFIX + "colorUnknown", TLcyVisibilityAddOn.colorUnknown);
  }

  private JComponent createInvisibleColorChooser(ALcyProperties aProperties) {
    return new UnwrappingEncoderMorpher(getLucyEnv(), aProperties, KEY_PREFIX + "colorInvisible", TLcyVisibilityAddOn.colorInvisible);
  }

  private JComponent createVisibleColorChooser(ALcyProperties aProperties) {
    return new UnwrappingEncoderMorpher(getLucyEnv(), aProperties, KEY_PREFIX + "colorVisible", TLcyVisibilityAddOn.colorVisible);
  }

  /**
   * A square button is made only when the calculate action exists; otherwise null, and the output
   * panel gets no calculate button.
   */
  private JComponent createCalculateButton() {
    ILcdAction action = getAction(ACTION_CALCULATE);
    if (action != null) {
      JButton result = new JButton(new TLcdSWAction(action));
      SampleButtons.makeSquare(result);
      return result;
    }
    return null;
  }

  private JComponent createToggleButton() {
    ILcdAction action = getAction(ACTION_REFRESH);
    if (action == null) {
      return null;
    } else {
      // The toggle button is a SinglePointWrapper around the Swing form of the refresh action.
      return new SinglePointWrapper(new TLcdSWAction(action));
    }
  }

  private JComponent createAutoUpdateCheckBox(ALcyProperties aProperties) {
    ILcdAction action = getAction(ACTION_REFRESH);
    // The check box uses the same ACTION_REFRESH ID as the toggle button, stores its state under
    // KEY_PREFIX + "autoUpdate", and is given false as its default.
    return (action == null) ? null : new AutoUpdateCheckBox(action, aProperties, KEY_PREFIX + "autoUpdate", false);
  }

  /**
   * The move and select buttons follow one pattern: null without an action, otherwise a square
   * button wrapping it.
   */
  private JComponent createMoveRightButton() {
    ILcdAction action = getAction(ACTION_MOVE_RIGHT);
    if (action != null) {
      JButton button = new JButton(new TLcdSWAction(action));
      SampleButtons.makeSquare(button);
      return button;
    }
    return null;
  }

  private JComponent createMoveLeftButton() {
    ILcdAction action = getAction(ACTION_MOVE_LEFT);
    if (action != null) {
      JButton button = new JButton(new TLcdSWAction(action));
      SampleButtons.makeSquare(button);
      return button;
    }
    return null;
  }

  private JComponent createSelectButton() {
    ILcdAction action = getAction(ACTION_SELECT);
    if (action != null) {
      JButton button = new JButton(new TLcdSWAction(action));
      SampleButtons.makeSquare(button);
      return button;
    }
    return null;
  }

  /**
   * Maps each panel ID to its builder; only the propagation panel needs the properties, and
   * unknown IDs return null.
   */
  @Override
  protected Component createPanel(int panelID, ALcyProperties aProperties) {
    switch (panelID) {
      case PANEL_FROM_SHAPES:
        return createFromShapesPanel();
      case PANEL_TO_SHAPES:
        return createToShapesPanel();
      case PANEL_OPTIONS:
        return createOptionsPanel();
      case PANEL_PROPAGATION:
        return createPropagationPanel(aProperties);
      case PANEL_STYLE:
        return createStylePanel();
      case PANEL_AREA_OUTPUT:
        return createAreaOutputPanel();
      case PANEL_OUTPUT:
        return createOutputPanel();
      case PANEL_TOOLBAR:
        return createToolbarPanel();
      default:
        return null;
    }
  }

  /**
   * Builds up to two rows of three columns: a label, a 5-pixel strut, then the control with
   * weightx 1 so it takes the extra width. Returns null when neither quality nor mode control
   * exists.
   */
  private JPanel createOptionsPanel() {
    Component qualityComponent = getComponent(COMPONENT_QUALITY);
    Component matrixComponent = getComponent(COMPONENT_SETTINGS_MATRIX);
    if (qualityComponent == null && matrixComponent == null) {
      return null;
    }

    JPanel settingsPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

    if (qualityComponent != null) {
      c.gridx = 0;
      settingsPanel.add(createQualityPanel(), c);
      c.gridx++;
      settingsPanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      c.weightx = 1;
      settingsPanel.add(qualityComponent, c);
      c.weightx = 0;
      c.gridy++;

      // The 5-pixel spacer row is only added when a mode row will follow.
      if (matrixComponent != null) {
        settingsPanel.add(Box.createVerticalStrut(5), c);
        c.gridy++;
      }
    }

    if (matrixComponent != null) {
      c.gridx = 0;
      settingsPanel.add(new JLabel(Language.getString("Computation mode")), c);
      c.gridx++;
      settingsPanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      c.weightx = 1;
      settingsPanel.add(matrixComponent, c);
      c.weightx = 0;
      c.gridy++;
    }

    JPanel result = new JPanel(new BorderLayout());
    // The settings grid is wrapped in a panel titled "Options".
    result.add(BorderLayout.CENTER, TitledPanelFactory.getInstance().createTitledPanel(Language.getString("Options"), settingsPanel));
    return result;
  }

  /**
   * Puts the "Quality" label on the first row across two columns; if the described quality box
   * exists, a 6-pixel strut follows, then a row where a 5-pixel strut in column 0 indents the box
   * in column 1.
   */
  private JPanel createQualityPanel() {

    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    JPanel qualityPanel = new JPanel(new GridBagLayout());

    c.gridx = 0;
    c.gridwidth = 2;
    qualityPanel.add(new JLabel(Language.getString("Quality")), c);
    c.gridx++;

    Component qualityDescriptionsComponent = getComponent(COMPONENT_QUALITY_DESCRIPTIONS);
    if (qualityDescriptionsComponent != null) {
      c.gridy++;
      qualityPanel.add(Box.createVerticalStrut(6), c);
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 1;
      c.weightx = 0;
      qualityPanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      c.weightx = 1;
      qualityPanel.add(qualityDescriptionsComponent, c);
    }

    return qualityPanel;
  }

  private JPanel createPropagationPanel(ALcyProperties aProperties) {
    // Reads the propagation keys from the properties, falling back to the add-on's default key
    // list.
    String[] keys = aProperties.getStringArray(TLcyVisibilityAddOn.propagationKey, TLcyVisibilityAddOn.propagationKeys);
    Map componentMap = new Hashtable();
    for (String key : keys) {
      // Each key is turned into a function code, with -1 for a key that has no code; a code is
      // used directly as a component ID.
      int id = PanelFactory.toFunctionCode(key);
      Component component = (id != -1) ? getComponent(id) : null;
      if (component != null) {
        componentMap.put(key, component);
      } else {
        // A missing component is replaced by an empty border panel; Hashtable.put throws on a null
        // value, and this keeps one entry per key. A repeated key overwrites its earlier entry.
        componentMap.put(key, PanelFactory.createBorderPanel());
      }
    }

    PropagationParametersPanel parameters = new PropagationParametersPanel(componentMap, aProperties, TLcyVisibilityAddOn.propagationDescriptionKey, TLcyVisibilityAddOn.propagationDescriptions);

    JPanel result = new JPanel(new BorderLayout());
    // The empty border adds 5 pixels above and to the left of the parameters.
    result.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
    result.add(parameters);
    return result;
  }

  /**
   * Returns null without the from list, which removes the from column from the top row.
   */
  private JPanel createFromShapesPanel() {
    Component fromComponent = getComponent(COMPONENT_FROM_LIST);
    if (fromComponent == null) {
      return null;
    }

    JPanel fromPanel = new JPanel(new BorderLayout());
    fromPanel.add(BorderLayout.CENTER, TitledPanelFactory.getInstance().createTitledPanel(Language.getString("From shapes"), fromComponent));
    return fromPanel;
  }

  /**
   * Returns null without the to list, which also removes the separator or toolbar column.
   */
  private JPanel createToShapesPanel() {
    Component toComponent = getComponent(COMPONENT_TO_LIST);
    if (toComponent == null) {
      return null;
    }

    JPanel toPanel = new JPanel(new BorderLayout());
    toPanel.add(BorderLayout.CENTER, TitledPanelFactory.getInstance().createTitledPanel(Language.getString("To shapes"), toComponent));
    return toPanel;
  }

  /**
   * Lists visible, invisible and unknown colors in that order, each as label, 5-pixel strut,
   * chooser. A 5-pixel spacer row only follows visible when invisible is present, and invisible
   * when unknown is present, so visible plus unknown without invisible gives two rows with no gap.
   * Returns null if all three are absent.
   */
  private JPanel createStylePanel() {
    Component unknownColor = getComponent(COMPONENT_COLOR_UNKNOWN);
    Component invisibleColor = getComponent(COMPONENT_COLOR_INVISIBLE);
    Component visibleColor = getComponent(COMPONENT_COLOR_VISIBLE);

    if (unknownColor == null && invisibleColor == null && visibleColor == null) {
      return null;
    }

    JPanel stylePanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (visibleColor != null) {
      c.gridx = 0;
      stylePanel.add(new JLabel(Language.getString("Visible")), c);
      c.gridx++;
      stylePanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      stylePanel.add(visibleColor, c);
      c.gridy++;

      if (invisibleColor != null) {
        stylePanel.add(Box.createVerticalStrut(5), c);
        c.gridy++;
      }
    }

    if (invisibleColor != null) {
      c.gridx = 0;
      stylePanel.add(new JLabel(Language.getString("Invisible")), c);
      c.gridx++;
      stylePanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      stylePanel.add(invisibleColor, c);
      c.gridy++;

      if (unknownColor != null) {
        stylePanel.add(Box.createVerticalStrut(5), c);
        c.gridy++;
      }
    }

    if (unknownColor != null) {
      c.gridx = 0;
      stylePanel.add(new JLabel(Language.getString("Unknown")), c);
      c.gridx++;
      stylePanel.add(Box.createHorizontalStrut(5), c);
      c.gridx++;
      stylePanel.add(unknownColor, c);
      c.gridy++;
    }

    // Vertical glue with weighty 1 in the last row pushes the color rows to the top.
    c.gridx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weighty = 1;
    stylePanel.add(Box.createVerticalGlue(), c);
    c.gridy++;

    c.gridx = 2;
    c.gridy = 0;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    stylePanel.add(Box.createGlue(), c);

    JPanel cPanel = new JPanel(new BorderLayout());
    cPanel.add(BorderLayout.CENTER, TitledPanelFactory.getInstance().createTitledPanel(Language.getString("Style"), stylePanel));
    return cPanel;
  }

  private JPanel createAreaOutputPanel() {
    Component layerOptions = getComponent(COMPONENT_LAYER_OPTIONS);
    if (layerOptions == null) {
      return null;
    }

    // A GridLayout with zero rows and one column stacks any number of entries vertically.
    JPanel content = new JPanel(new GridLayout(0, 1));
    content.add(layerOptions);
    return TeaPanelFactory.createTitledPanel(Language.getString("Output for area shapes"), content);
  }

  private JPanel createOutputPanel() {
    // Hands the three output controls, any of which may be null, to the shared output panel
    // builder.
    return TeaPanelFactory.createOutputPanel(getComponent(COMPONENT_CALCULATE_BUTTON), getComponent(COMPONENT_TOGGLE_BUTTON), getComponent(COMPONENT_AUTO_UPDATE));
  }

  /**
   * Stacks move right, move left, a 5-pixel strut, select and a 2-pixel strut in a fixed vertical
   * toolbar; the struts are added even when buttons are missing. Returns null only when all three
   * buttons are absent.
   */
  private JPanel createToolbarPanel() {
    Component right = getComponent(COMPONENT_MOVE_RIGHT_BUTTON);
    Component left = getComponent(COMPONENT_MOVE_LEFT_BUTTON);
    Component select = getComponent(COMPONENT_SELECT_BUTTON);
    if (right == null && left == null && select == null) {
      return null;
    }

    JToolBar toolBar = new JToolBar(SwingConstants.VERTICAL);
    toolBar.setFloatable(false);
    if (right != null) {
      toolBar.add(right);
    }
    if (left != null) {
      toolBar.add(left);
    }
    toolBar.add(Box.createVerticalStrut(5));
    if (select != null) {
      toolBar.add(select);
    }
    toolBar.add(Box.createVerticalStrut(2));
    JPanel result = new JPanel(new BorderLayout());
    // The toolbar sits in SOUTH, so in the column between the lists the buttons are at the bottom.
    result.add(BorderLayout.SOUTH, toolBar);
    return result;
  }

  /**
   * Entry point the base factory calls for the finished content; it delegates to buildContent,
   * which may return null.
   */
  @Override
  protected Object createGUIContent(ALcyProperties aProperties) {
    return buildContent(aProperties);
  }
}
