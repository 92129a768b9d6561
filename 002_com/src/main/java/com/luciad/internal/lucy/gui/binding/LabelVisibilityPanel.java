package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * UI element that offers three radio buttons to choose between no labels, labels of the selected objects and labels of all objects.
 * The selection is kept in sync with two boolean properties, and two further properties control which buttons are enabled.
 */
@SuppressWarnings("serial")
public class LabelVisibilityPanel extends JPanel implements PropertyEditor2 {

  // Properties
  final ALcyProperties properties;
  final String showAllProperty;
  final String showSelectedProperty;
  final String enabledProperty;
  final String selectedEnabledProperty;

  // Default values for 'showAllProperty'/'showSelectedProperty' in case they are not in the ALcyProperties instance (yet)
  private final boolean defaultShowAll;
  private final boolean defaultShowSelected;

  // Buttons
  final JRadioButton noLabelsButton = new JRadioButton();
  final JRadioButton selectedLabelsButton = new JRadioButton();
  final JRadioButton allLabelsButton = new JRadioButton();

  /**
   * Held only weakly by this listener, so registering it on the properties store does not keep the
   * panel reachable. It observes all four keys.
   */
  private final WeakLabelPropertyListener propertyListener = new WeakLabelPropertyListener(this);
  /**
   * Attached only after the initial selection is set, so building the panel writes nothing to the
   * store.
   */
  private final LabelModeListener itemListener = new LabelModeListener(this);

  /**
   * Creates a panel whose 'Labels' button group has three radio buttons with
   * the possible values "No labels", "Show selected labels" and "Show all labels".
   *
   * @param properties          The ALcyProperties instance that stores 'showAllProperty', 'enabledProperty', and 'selectedEnabledProperty'.
   * @param showAllProperty           The properties key for the 'Show all labels' button.
   * @param enabledProperty           A properties key that switches an entire group on or off. This value is ANDED to the result of all other buttons in the group.
   * @param showSelectedProperty      The properties key for the 'Show selected labels' button.
   * @param selectedEnabledProperty   Idem to enabledProperty, but specific for the 'Show selected labels' button.
   * @param defaultShowAll            Defines if 'showAllProperty' defaults to true if not present in 'properties'.
   * @param defaultShowSelected       Defines if 'showSelectedProperty' defaults to true if not present in 'properties'.
   */
  public LabelVisibilityPanel(ALcyProperties properties, String showAllProperty, String enabledProperty, String showSelectedProperty, String selectedEnabledProperty,
                              boolean defaultShowAll, boolean defaultShowSelected) {
    this.properties = properties;
    this.showAllProperty = showAllProperty;
    this.enabledProperty = enabledProperty;
    this.showSelectedProperty = showSelectedProperty;
    this.selectedEnabledProperty = selectedEnabledProperty;
    this.defaultShowAll = defaultShowAll;
    this.defaultShowSelected = defaultShowSelected;

    // Add buttons to a buttongroup to make sure at most one button is selected at a time
    ButtonGroup labelsGroup = new ButtonGroup();
    labelsGroup.add(noLabelsButton);
    labelsGroup.add(selectedLabelsButton);
    labelsGroup.add(allLabelsButton);

    properties.addPropertyChangeListener(showAllProperty, propertyListener);
    properties.addPropertyChangeListener(showSelectedProperty, propertyListener);

    selectedLabelsButton.setEnabled(properties.getBoolean(selectedEnabledProperty, true));
    updateEnabledState();
    properties.addPropertyChangeListener(enabledProperty, propertyListener);
    properties.addPropertyChangeListener(selectedEnabledProperty, propertyListener);

    //fire the callbacks once, the property callback before the item listeners are attached
    onPropertyChanged();
    // The item listeners are attached after the initial selection and onPropertyChanged, so
    // neither writes to the store. onValueChanged is then called once by hand.
    syncFromProperties();
    onValueChanged();

    createLabels();
  }

  /**
   * Reports disabled when the panel is enabled but all three buttons are disabled. 'No labels' and
   * 'Show all labels' both follow enabledProperty, so this happens exactly when that property is
   * false.
   */
  @Override
  public boolean isEnabled() {
    //we have at least one button (enabled) out of three that is enabled...
    boolean atLeastOneEnabled = noLabelsButton.isEnabled() || selectedLabelsButton.isEnabled() || allLabelsButton.isEnabled();
    return super.isEnabled() && atLeastOneEnabled;
  }

  /**
   * Absent keys count as true. For example, enabledProperty true with selectedEnabledProperty
   * false enables only 'No labels' and 'Show all labels'. With enabledProperty false, all three
   * are disabled whatever the other key holds.
   */
  final void updateEnabledState() {
    boolean generalEnabled = properties.getBoolean(enabledProperty, true);
    boolean selectedLabelsEnabled = properties.getBoolean(selectedEnabledProperty, true);

    noLabelsButton.setEnabled(generalEnabled);
    selectedLabelsButton.setEnabled(generalEnabled && selectedLabelsEnabled); //disabled if at least one is false
    allLabelsButton.setEnabled(generalEnabled);
  }

  private void createLabels() {
    JLabel labelsLabel = ComponentLabels.addLabelRowAligned(this, Language.getString("No labels"), noLabelsButton, false, false);
    JLabel showSelectedLabel = ComponentLabels.addLabelRowAligned(this, Language.getString("Show selected object labels"), selectedLabelsButton, false, false);
    JLabel showAllLabel = ComponentLabels.addLabelRowAligned(this, Language.getString("Show all object labels"), allLabelsButton, false, false);

    ComponentLabels.bindEnabled(noLabelsButton, labelsLabel);
    ComponentLabels.bindEnabled(selectedLabelsButton, showSelectedLabel);
    ComponentLabels.bindEnabled(allLabelsButton, showAllLabel);
  }

  private void removeItemListeners() {
    noLabelsButton.removeItemListener(itemListener);
    selectedLabelsButton.removeItemListener(itemListener);
    allLabelsButton.removeItemListener(itemListener);
  }

  private void addItemListeners() {
    noLabelsButton.addItemListener(itemListener);
    selectedLabelsButton.addItemListener(itemListener);
    allLabelsButton.addItemListener(itemListener);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    // May contain null entries when an enabling key is null. getHiddenKeys filters those out; this
    // method does not.
    return new String[]{showAllProperty, enabledProperty, showSelectedProperty, selectedEnabledProperty};
  }

  @Override
  public String[] getHiddenKeys() {
    // Only the enabling keys are hidden. Null keys are left out, so the result can be empty.
    List<String> hiddenKeys = new ArrayList<String>();
    if (selectedEnabledProperty != null) {
      hiddenKeys.add(selectedEnabledProperty);
    }
    if (enabledProperty != null) {
      hiddenKeys.add(enabledProperty);
    }
    return !hiddenKeys.isEmpty() ? hiddenKeys.toArray(new String[hiddenKeys.size()]) : new String[0];
  }

  @Override
  public String[] getStorageKeys() {
    // Only the two value keys are stored. This panel reads the enabling keys but never writes
    // them.
    return new String[]{showAllProperty, showSelectedProperty};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Called when a button has been clicked by the user.
   */
  protected void onValueChanged() {
  }

  /**
   * Called when one of the observed properties changes from outside this class.
   */
  protected void onPropertyChanged() {
  }

  /**
   * Only the value keys are re-registered. The enabling keys stay observed throughout, because
   * only writes to the value keys are suppressed.
   */
  final void attachPropertyListeners() {
    properties.addPropertyChangeListener(showAllProperty, propertyListener);
    properties.addPropertyChangeListener(showSelectedProperty, propertyListener);
  }

  /**
   * Used around this panel's own writes, so they do not come back as property events and re-run
   * syncFromProperties.
   */
  final void detachPropertyListeners() {
    properties.removePropertyChangeListener(showAllProperty, propertyListener);
    properties.removePropertyChangeListener(showSelectedProperty, propertyListener);
  }

  /**
   * Syncs the radio group with the property value, if any.
   */
  final void syncFromProperties() {
    // The item listeners are detached while selecting, so the ButtonGroup switch does not write
    // the value keys back into the store.
    removeItemListeners();
    //buttons not in sync. Fix.
    boolean showAll = properties.getBoolean(showAllProperty, defaultShowAll);
    boolean showSelected = properties.getBoolean(showSelectedProperty, defaultShowSelected);
    // showAll wins over showSelected: showAll true with showSelected false still selects 'Show all
    // labels'. Absent keys take the constructor defaults.
    if (showAll) {
      allLabelsButton.setSelected(true);
    } else if (showSelected) {
      selectedLabelsButton.setSelected(true);
    } else {
      noLabelsButton.setSelected(true);
    }
    addItemListeners();
  }
}
