package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A widget to handle drawing label properties. Can be used when there is both a separate label property,
 * for all objects, and for the selected objects. There are three possibilities:
 * <ul>
 * <li><b>No labels</b></li>
 * <li><b>All labels</b>, i.e. both label and selection label is true</li>
 * <li><b>Selected objects only</b>, i.e. the label is false and selection label is true</li>
 * </ul>
 */
public class RadioLabelWidget extends JPanel implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String labelPropertyName;
  private final String selectionLabelPropertyName;
  private final String labelEnabledPropertyName;
  private final String selectionLabelEnabledPropertyName;
  private final boolean labelDefaultValue;
  private final boolean selectionLabelDefaultValue;

  private final JRadioButton noLabelsButton = new JRadioButton();
  private final JRadioButton selectionLabelsButton = new JRadioButton();
  private final JRadioButton allLabelsButton = new JRadioButton();

  private final WeakRadioPropertyListener propertyListener = new WeakRadioPropertyListener(this);
  private final LabelRadioItemListener itemListener = new LabelRadioItemListener();

  /**
   * Creates a new <code>RadioLabelWidget</code>.
   *
   * @param aProperties                   The shared set of {@link ALcyProperties}.
   * @param aLabeledPropertyName          The property name that can be true or false. True means all labels are drawn, false means none.
   * @param aLabeledEnabledPropertyName   Optional property name. When it is false, the three radio buttons will be disabled.
   * @param aSelectionLabeledPropertyName The property name that can be true or false. True means that the labels for the selected objects
   *                                      are drawn. This property is only used when the label property is false. If the label property is
   *                                      false, and this one is true, only the labels for the selected objects will be drawn.
   * @param aLabeledDefaultValue          The default value if no label property has been set.
   * @param aSelectionLabeledDefaultValue The default value for the selection labels, if no selection label property has been set.
   */
  public RadioLabelWidget(ALcyProperties aProperties, String aLabeledPropertyName,
                          String aLabeledEnabledPropertyName,
                          String aSelectionLabeledPropertyName,
                          String aSelectionLabeledEnabledPropertyName,
                          boolean aLabeledDefaultValue,
                          boolean aSelectionLabeledDefaultValue) {
    properties = aProperties;
    labelPropertyName = aLabeledPropertyName;
    selectionLabelPropertyName = aSelectionLabeledPropertyName;
    labelEnabledPropertyName = aLabeledEnabledPropertyName;
    selectionLabelEnabledPropertyName = aSelectionLabeledEnabledPropertyName;
    labelDefaultValue = aLabeledDefaultValue;
    selectionLabelDefaultValue = aSelectionLabeledDefaultValue;

    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(noLabelsButton);
    buttonGroup.add(selectionLabelsButton);
    buttonGroup.add(allLabelsButton);

    // Listen to the label values before reading any state, so changes made from here on are picked
    // up.
    aProperties.addPropertyChangeListener(labelPropertyName, propertyListener);
    aProperties.addPropertyChangeListener(selectionLabelPropertyName, propertyListener);

    selectionLabelsButton.setEnabled(aProperties.getBoolean(selectionLabelEnabledPropertyName, true));

    // Enabled states are read once now and then kept current through the listeners added just
    // below.
    updateEnabledStates();
    aProperties.addPropertyChangeListener(labelEnabledPropertyName, propertyListener);
    aProperties.addPropertyChangeListener(selectionLabelEnabledPropertyName, propertyListener);

    onPropertyChanged();

    // Item listeners are added only after the initial selection. Setting up therefore never writes
    // label values into the properties.
    updateSelectionFromProperties();

    selectionChanged();

    addLabelRows();
  }

  @Override
  public boolean isEnabled() {
    // The widget counts as enabled only if the panel itself is enabled and at least one radio
    // button is.
    boolean aRadioButtonEnabled = noLabelsButton.isEnabled() || selectionLabelsButton.isEnabled() || allLabelsButton.isEnabled();
    return super.isEnabled() && aRadioButtonEnabled;
  }

  private void updateEnabledStates() {
    // A missing enabled property counts as supported.
    boolean labelSupported = properties.getBoolean(labelEnabledPropertyName, true);
    boolean selectionSupported = properties.getBoolean(selectionLabelEnabledPropertyName, true);
    noLabelsButton.setEnabled(labelSupported);
    // "Selected only" needs both label support and selection-label support. The other two choices
    // need only label support.
    selectionLabelsButton.setEnabled(labelSupported && selectionSupported);
    allLabelsButton.setEnabled(labelSupported);
  }

  private void addLabelRows() {
    JLabel noLabels = ALinGUIUtil.addRow(this, TLcyLang.getString("No labels"), noLabelsButton, false, false);
    JLabel selectedObjectLabels = ALinGUIUtil.addRow(this, TLcyLang.getString("Show selected object labels"), selectionLabelsButton, false, false);
    JLabel allObjectLabels = ALinGUIUtil.addRow(this, TLcyLang.getString("Show all object labels"), allLabelsButton, false, false);
    ALinGUIUtil.coupleLabelToButton(noLabelsButton, noLabels);
    ALinGUIUtil.coupleLabelToButton(selectionLabelsButton, selectedObjectLabels);
    ALinGUIUtil.coupleLabelToButton(allLabelsButton, allObjectLabels);
  }

  private void removeItemListeners() {
    noLabelsButton.removeItemListener(itemListener);
    selectionLabelsButton.removeItemListener(itemListener);
    allLabelsButton.removeItemListener(itemListener);
  }

  private void addItemListeners() {
    noLabelsButton.addItemListener(itemListener);
    selectionLabelsButton.addItemListener(itemListener);
    allLabelsButton.addItemListener(itemListener);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    // Optional enabled names that were not given appear here as null.
    return new String[]{labelPropertyName,
                        labelEnabledPropertyName,
                        selectionLabelPropertyName,
                        selectionLabelEnabledPropertyName};
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    // Unlike getAllPropertyNames, this skips enabled names that were not given.
    List<String> names = new ArrayList<String>();
    if (selectionLabelEnabledPropertyName != null) {
      names.add(selectionLabelEnabledPropertyName);
    }
    if (labelEnabledPropertyName != null) {
      names.add(labelEnabledPropertyName);
    }
    return !names.isEmpty() ? names.toArray(new String[names.size()]) : new String[0];
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{labelPropertyName, selectionLabelPropertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Hook for subclasses. It runs once during construction and after every radio item event,
   * selected or deselected.
   */
  protected void selectionChanged() {
  }

  /**
   * Hook for subclasses. It runs once during construction and after every event the property
   * listener receives.
   */
  protected void onPropertyChanged() {
  }

  private void addPropertyListeners() {
    properties.addPropertyChangeListener(labelPropertyName, propertyListener);
    properties.addPropertyChangeListener(selectionLabelPropertyName, propertyListener);
  }

  private void removePropertyListeners() {
    properties.removePropertyChangeListener(labelPropertyName, propertyListener);
    properties.removePropertyChangeListener(selectionLabelPropertyName, propertyListener);
  }

  /**
   * Sets the selected radio button, based on the current value of the properties.
   */
  private void updateSelectionFromProperties() {
    // Item listeners are off while the button is set, so this programmatic selection is not
    // written back to the properties.
    removeItemListeners();
    boolean labeled = properties.getBoolean(labelPropertyName, labelDefaultValue);
    boolean selectionLabeled = properties.getBoolean(selectionLabelPropertyName, selectionLabelDefaultValue);

    // The label flag wins. Label true with selection label false still shows "All labels".
    if (labeled) {
      allLabelsButton.setSelected(true);
    } else if (selectionLabeled) {
      selectionLabelsButton.setSelected(true);
    } else {
      noLabelsButton.setSelected(true);
    }
    addItemListeners();
  }

  /**
   * Listener for ItemEvents from the radio buttons.
   */
  private class LabelRadioItemListener implements ItemListener {

    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // Only the newly selected button writes values. The deselect event of the previous button
      // writes nothing but still calls the hook.
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        // Both values are put in a temporary set and applied with one putAll. The property
        // listeners are detached meanwhile, so the widget does not react to its own write.
        TLcyProperties copy = new TLcyProperties();
        if (noLabelsButton.isSelected()) {
          removePropertyListeners();
          // Mapping: none = false/false, selected only = false/true, all = true/true.
          copy.putBoolean(labelPropertyName, false);
          copy.putBoolean(selectionLabelPropertyName, false);
          properties.putAll(copy);
          addPropertyListeners();
        } else if (selectionLabelsButton.isSelected()) {
          removePropertyListeners();
          copy.putBoolean(labelPropertyName, false);
          copy.putBoolean(selectionLabelPropertyName, true);
          properties.putAll(copy);
          addPropertyListeners();
        } else if (allLabelsButton.isSelected()) {
          removePropertyListeners();
          copy.putBoolean(labelPropertyName, true);
          copy.putBoolean(selectionLabelPropertyName, true);
          properties.putAll(copy);
          addPropertyListeners();
        }
      }
      selectionChanged();
    }
  }

  /**
   * Holds the widget weakly, so registration with the properties does not keep the widget alive.
   */
  private static class WeakRadioPropertyListener implements PropertyChangeListener {
    private WeakReference<RadioLabelWidget> panelRef = null;

    public WeakRadioPropertyListener(RadioLabelWidget aObject) {
      panelRef = new WeakReference<RadioLabelWidget>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      RadioLabelWidget panel = panelRef.get();
      // Once the widget is collected, the listener removes itself on the next event it gets.
      if (panel == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // Label value changes move the radio selection. Changes to either enabled name only update
        // the enabled states.
        if (aEvent.getPropertyName().equals(panel.labelPropertyName) ||
            aEvent.getPropertyName().equals(panel.selectionLabelPropertyName)) {
          panel.updateSelectionFromProperties();
        } else if (aEvent.getPropertyName().equals(panel.labelEnabledPropertyName)) {
          panel.updateEnabledStates();
        } else if (aEvent.getPropertyName().equals(panel.selectionLabelEnabledPropertyName)) {
          panel.updateEnabledStates();
        }
        // Called for every event, including names that matched none of the branches.
        panel.onPropertyChanged();
      }
    }
  }

}
