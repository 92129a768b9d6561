package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.SizedIcon;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.editors.CheckBoxEditor;
import com.luciad.internal.lucy.gui.editors.ChoiceEditor;
import com.luciad.internal.lucy.gui.editors.ListEditor;
import com.luciad.internal.lucy.gui.style.panels.renderers.IconSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyHolder;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TargetPropertyListener;
import com.luciad.view.lightspeed.style.SizeUnit;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Gui that takes care of the icon size settings.
 */
public final class IconSizeSettings {

  public static final Color controlTextColor = SystemColor.controlText;
  public static final Color controlShadowColor = SystemColor.controlShadow;
  final ILcyLucyEnv host;

  ChoiceEditor unitCombo, pixelValues;
  private ListEditor unitList;
  ChoiceEditor distanceValues;
  CheckBoxEditor clampCheckBox;
  private final String propertyName;

  private TargetPropertyListener<ChoiceEditor> sizeChangeListener;

  private JPanel clampPanel;
  JPanel cardPanel;

  /**
   * Only builds the editor models; no Swing components exist until initialize() is called, so the
   * card and clamp panels are null before that.
   */
  IconSizeSettings(ILcyLucyEnv host,
                          String basePropertyName,
                          String unitListPropKey,
                          String clampCheckBoxPropKey,
                          String pixelValuesPropKey,
                          String distanceValuesPropKey,
                          String unitComboPropertyName) {
    this.host = host;

    // The unit list key doubles as the property the card switch listens to, so the unit list must
    // publish the selected unit name under this key.
    this.propertyName = unitListPropKey;
    // Create all models.
    createModels(basePropertyName, unitListPropKey, clampCheckBoxPropKey, pixelValuesPropKey, distanceValuesPropKey, unitComboPropertyName);
  }

  /**
   * Initializes the GUI and adds the necessary listeners.
   */
  void initialize() {
    // Create the GUI.
    initGUI();
    // Add listeners
    addListeners(propertyName);
  }

  ChoiceEditor getUnitCombo() {
    return unitCombo;
  }

  ChoiceEditor getPixelValues() {
    return pixelValues;
  }

  ListEditor getUnitList() {
    return unitList;
  }

  ChoiceEditor getDistanceValues() {
    return distanceValues;
  }

  CheckBoxEditor getClampCheckBox() {
    return clampCheckBox;
  }

  JPanel getCardPanel() {
    // An empty branch: before initialize() this returns null rather than building the panel.
    if (cardPanel == null){

    }
    return cardPanel;
  }

  JPanel getClampPanel() {
    return clampPanel;
  }

  // Creates all the models
  private void createModels(String basePropertyName,String unitListPropKey, String clampCheckBoxPropKey,String pixelValuesPropKey,String distanceValuesPropKey, String unitComboPropertyName) {
    // Each editor gets its own PropertyHolder, so the five settings do not share property state.
    unitList = new ListEditor(new PropertyHolder(), unitListPropKey, basePropertyName);
    clampCheckBox = new CheckBoxEditor(new PropertyHolder(), clampCheckBoxPropKey, basePropertyName, false);
    pixelValues = new ChoiceEditor(new PropertyHolder(), pixelValuesPropKey, basePropertyName, true);
    distanceValues = new ChoiceEditor(new PropertyHolder(), distanceValuesPropKey, basePropertyName, true);
    unitCombo = new ChoiceEditor(new PropertyHolder(), unitComboPropertyName, basePropertyName, true);
  }

  // Creates the GUI.
  private void initGUI() {
    // The combos must be configured before their components are added to the card panel below.
    configureUnitList();
    setClampTooltip();
    configurePixelValues();
    configureDistanceValues();
    configureUnitCombo();

    // The card layout for the two value options.
    CardLayout layout = new CardLayout();
    cardPanel = new JPanel(layout);
    cardPanel.add(pixelValues.getComponent(), SizeUnit.PIXELS.name());
    cardPanel.add(distanceValues.getComponent(), SizeUnit.DISTANCE.name());
    // Starts on the distance card regardless of the unit list's value until the first change event
    // switches it.
    layout.show(cardPanel, SizeUnit.DISTANCE.name());

    // The panel that makes up the clamp checkbox.
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(0);
    clampPanel = new JPanel(flowLayout);
    clampPanel.setBorder(BorderFactory.createEmptyBorder());
    JLabel label = new JLabel(Language.getString("Clamped"));
    clampPanel.add(clampCheckBox.getComponent());
    clampPanel.add(label);
    ComponentLabels.associate(clampCheckBox.getComponent(), label, null);
  }

  // Adds the required listeners for model changes.
  private void addListeners(String unitListPropKey) {
    // Add listeners.
    CardSwitchListener l = new CardSwitchListener(this);
    // Switches the card and the clamp enablement whenever the selected unit changes.
    unitList.getProperties().addPropertyChangeListener(unitListPropKey, l);
    // A new unit size changes every preview icon in both value combos, so both are repainted.
    unitCombo.addItemListener(new RepaintItemListener(this));
    // The null check keeps the same listener instance if this runs again, but it is added to the
    // host once per call.
    if (sizeChangeListener == null) {
      sizeChangeListener = new ChoiceRepaintListener(distanceValues);
    }
    host.addPropertyChangeListener(sizeChangeListener);
  }

  // Configures the unit (size) combo box.
  private void configureUnitCombo() {
    unitCombo.setItems(IconSizes.unitSizes);
    unitCombo.setMaximumRowCount(IconSizes.unitSizes.length);
    unitCombo.setRenderer(new FixedSizeCellRenderer(unitCombo.getRenderer()));
  }

  // Configures the distance (value) combo box.
  private void configureDistanceValues() {
    distanceValues.setItems(IconSizes.distanceSizes);
    distanceValues.setMaximumRowCount(IconSizes.distanceSizes.length);
    distanceValues.setRenderer(new DistanceCellRenderer(this, distanceValues.getRenderer()));
  }

  // Configures the pixel (value) combo box.
  private void configurePixelValues() {

    // Each pixel entry is previewed at the currently selected unit size, read at paint time rather
    // than when configured.
    configureCombo(IconSizes.pixelSizes, pixelValues, integer ->
            new SizedIcon((Integer) unitCombo.getSelectedItem(), integer, controlTextColor,
                    controlShadowColor));
  }

  // Sets the tooltip on the clamp checkbox.
  private void setClampTooltip() {
    clampCheckBox.setToolTipText(Language.getString("Clamp to native icon size"));
  }

  // Configures the unit list.
  private void configureUnitList() {
    unitList.setLayout(new BoxLayout(unitList, BoxLayout.Y_AXIS));
    unitList.setItems(new String[]{SizeUnit.PIXELS.name(), SizeUnit.DISTANCE.name()});
    unitList.setItemLabels(new String[]{Language.getString("Pixels"), Language.getString("Distance")});
  }


  /**
   * Configures a ChoiceEditor for the given sizes and icon function
   *
   * @param sizes the size options for the combo box
   * @param editor a ChoiceEditor to be configured
   * @param function the function which produces a SizedIcon for each size
   */
  public static void configureCombo(int[] sizes, ChoiceEditor editor, Function<Integer, SizedIcon> function) {
    // Row count equals the item count so the whole list shows without scrolling.
    editor.setItems(sizes);
    editor.setMaximumRowCount(sizes.length);
    editor.setRenderer(new MappedCellRenderer(editor.getRenderer(), function));
  }
}
