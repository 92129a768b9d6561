package com.luciad.lucy.addons.asterix;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows a UI that allows the Lucy user to set minimum and maximum altitude values. Tracks and plots outside of the
 * enabled altitude bounds are filtered from the data.
 */
class AltitudeFilterPanel {
  protected static final String ALTITUDE_FILTER_HINT = TLcyLang.getString("Tracks and plots outside of the defined minimum and maximum altitudes are filtered from the data");

  private Container container;

  // Lucy environment references
  private ILcyLucyEnv fLucyEnv;
  //Filter settings
  private AltitudeFilterSettings filterSettings = new AltitudeFilterSettings();

  //Swing components
  JCheckBox maxAltitudeCheckBox;
  FormattedValueField maxAltitudeField;
  JCheckBox minAltitudeCheckBox;
  FormattedValueField minAltitudeField;

  /**
   * Constructor. Loads existing settings and initializes the UI elements.
   *
   * @param aLucyEnv The current Lucy Environment
   */
  AltitudeFilterPanel(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // The panel edits a private copy of the stored settings, so nothing reaches the shared
    // AsterixSettings until applyChanges is called.
    loadSettings(aLucyEnv);
    initComponents(aLucyEnv);
    // Must run after initComponents, since the builder appends the check boxes and fields and they
    // would still be null before it.
    container = createPanel();
  }

  /**
   * Loads the current filter settings from the Lucy environment.
   *
   * @param aLucyEnv The current Lucy Environment
   */
  private void loadSettings(ILcyLucyEnv aLucyEnv) {
    //Get the centralized settings for this plugin
    AsterixSettingsContainer settingsContainer = AsterixSettingsContainer.forEnv(aLucyEnv);

    //Retrieve the altitude filter settings
    AltitudeFilterSettings altitudeFilterSettings = settingsContainer.getCategorySettings();
    //Copy these settings in the current settings
    copySettings(filterSettings, altitudeFilterSettings);
  }

  /**
   * Initializes the user interface components.
   *
   * @param aLucyEnv The current Lucy Environment
   */
  private void initComponents(ILcyLucyEnv aLucyEnv) {
    // Setup maximum altitude filter
    maxAltitudeCheckBox = new JCheckBox(TLcyLang.getString("Maximum altitude"),
                                        filterSettings.isMaximumAltitudeEnabled());
    maxAltitudeField = new FormattedValueField(aLucyEnv.getDefaultAltitudeFormat(),
                                               filterSettings.getMaximumAltitude(), aLucyEnv);
    maxAltitudeField.setEnabled(filterSettings.isMaximumAltitudeEnabled());
    maxAltitudeField.setHorizontalAlignment(SwingConstants.RIGHT);
    // Each field gets its own updater so a change of the environment's altitude format or unit
    // re-renders that field; the updater holds the field weakly, so the environment does not keep
    // a discarded panel alive.
    aLucyEnv.addPropertyChangeListener(new AltitudeFieldUpdater(aLucyEnv, maxAltitudeField));
    // Setup minimum altitude filter
    minAltitudeCheckBox = new JCheckBox(TLcyLang.getString("Minimum altitude"),
                                        filterSettings.isMinimumAltitudeEnabled());
    minAltitudeField = new FormattedValueField(aLucyEnv.getDefaultAltitudeFormat(),
                                               filterSettings.getMinimumAltitude(), aLucyEnv);
    minAltitudeField.setEnabled(filterSettings.isMinimumAltitudeEnabled());
    minAltitudeField.setHorizontalAlignment(SwingConstants.RIGHT);
    aLucyEnv.addPropertyChangeListener(new AltitudeFieldUpdater(aLucyEnv, minAltitudeField));

    maxAltitudeCheckBox.setToolTipText(ALTITUDE_FILTER_HINT);
    maxAltitudeField.setToolTipText(ALTITUDE_FILTER_HINT);
    minAltitudeCheckBox.setToolTipText(ALTITUDE_FILTER_HINT);
    minAltitudeField.setToolTipText(ALTITUDE_FILTER_HINT);

    // Add listeners
    maxAltitudeCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // The current field value is stored even when the filter is being disabled, so re-enabling
        // restores the last typed altitude rather than losing it.
        filterSettings.setMaximumAltitudeFilter(maxAltitudeCheckBox.isSelected(), (Double) maxAltitudeField.getValue());
        // The field is only editable while its filter is enabled, matching the initial state set
        // when the field was created.
        maxAltitudeField.setEnabled(maxAltitudeCheckBox.isSelected());
      }
    });
    minAltitudeCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        filterSettings.setMinimumAltitudeFilter(minAltitudeCheckBox.isSelected(), (Double) minAltitudeField.getValue());
        minAltitudeField.setEnabled(minAltitudeCheckBox.isSelected());
      }
    });
    maxAltitudeField.addPropertyChangeListener("value", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // A committed value is written through with the current enabled flag, so editing a
        // disabled filter still keeps the value without turning the filter on.
        filterSettings.setMaximumAltitudeFilter(maxAltitudeCheckBox.isSelected(), (Double) maxAltitudeField.getValue());
      }
    });
    minAltitudeField.addPropertyChangeListener("value", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        filterSettings.setMinimumAltitudeFilter(minAltitudeCheckBox.isSelected(), (Double) minAltitudeField.getValue());
      }
    });
  }

  /**
   * Copy the settings.
   *
   * @param aSettingsToUpdateSFCT The settings to copy to.
   * @param aSettingsToMatch      The settings to copy from.
   */
  private void copySettings(AltitudeFilterSettings aSettingsToUpdateSFCT, AltitudeFilterSettings aSettingsToMatch) {
    // Minimum and maximum are copied as enabled flag plus value pairs; the same method serves both
    // loading into the copy and writing back on apply.
    aSettingsToUpdateSFCT.setMinimumAltitudeFilter(aSettingsToMatch.isMinimumAltitudeEnabled(),
                                           aSettingsToMatch.getMinimumAltitude());
    aSettingsToUpdateSFCT.setMaximumAltitudeFilter(aSettingsToMatch.isMaximumAltitudeEnabled(),
                                           aSettingsToMatch.getMaximumAltitude());
  }

  /**
   * Create a Swing panel to visualize the current settings. Used for displaying the UI.
   *
   * @return the panel containing the altitude filter components
   */
  private Container createPanel() {
    // Layout using the JGoodies framework
    FormLayout layout = new FormLayout(
        "fill:d, " + // 1st column: check box
            "4dlu, " +
            "fill:d:grow"    // 2nd column: altitude field
    );
    JPanel panel = new JPanel(layout);
    DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
    // Opaque so the panel paints its own background when placed inside another container.
    builder.opaque(true);
    builder.append(maxAltitudeCheckBox, maxAltitudeField);
    builder.append(minAltitudeCheckBox, minAltitudeField);

    // The panel repeats the hint so it also shows when hovering between the components.
    panel.setToolTipText(ALTITUDE_FILTER_HINT);
    return panel;
  }

  /**
   * @return Returns the component, with a visualization of the panel so it can be placed in a Swing container.
   */
  public Component getComponent() {
    return container;
  }

  /**
   * Apply the changes made in the current set of filter settings. Copies them into the settings stored for the Lucy
   * environment.
   */
  public void applyChanges() {
    AsterixSettingsContainer instance = AsterixSettingsContainer.forEnv(fLucyEnv);
    // Writes the edited copy into the environment's stored settings; until then the filtering
    // keeps using the previous values.
    copySettings(instance.getCategorySettings(), filterSettings);
  }

  /**
   * Ties a FormattedValueField to the Lucy environment's property changes without the environment
   * holding a strong reference to the field.
   */
  private static class AltitudeFieldUpdater extends WeakPropertyChangeListener {
    public AltitudeFieldUpdater(ILcyLucyEnv aLucyEnv, FormattedValueField aAltitudeTextField) {
      super(aLucyEnv, aAltitudeTextField);
    }

    public void updateFormat(FormattedValueField aToModify, PropertyChangeEvent aEvent) {
      // A null property name means several properties may have changed at once, so the format is
      // refreshed in that case too.
      if ("defaultAltitudeFormat".equals(aEvent.getPropertyName()) || "defaultUserAltitudeUnit".equals(aEvent.getPropertyName()) ||
          aEvent.getPropertyName() == null) {
        // The current value is passed back in so the field keeps its altitude and only changes how
        // it is displayed.
        aToModify.setFormat(getLucyEnv().getDefaultAltitudeFormat(), aToModify.getValue());
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent evt) {
      updateFormat((FormattedValueField) o, evt);
    }
  }
}
