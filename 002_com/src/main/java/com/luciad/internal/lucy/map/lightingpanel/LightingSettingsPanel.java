/*
 * Edits the sun-lighting preferences of a Lightspeed map: no lighting, automatic lighting, or
 * lighting at a chosen time of day and GMT offset. Widgets and preferences stay in sync in both
 * directions. Listeners on the buttons, slider and timezone combo write preference values. Every
 * preference change calls refreshFromPreferences, which hands the stored values to a
 * PanelStateUpdater. The updater clears updating while it sets the widgets, so those listeners do
 * not write the values straight back.
 */
package com.luciad.internal.lucy.map.lightingpanel;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.map.contextmenu.Identity;
import com.luciad.lucy.map.lightspeed.LightspeedEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * Panel for configuring lighting settings and graphics effects.
 */
public class LightingSettingsPanel extends JPanel implements PropertyChangeListener {

  /**
   * Holds the lighting preferences under the TLcyLspMapAddOn.graphicsEffect. prefix. The keys are
   * lightingEnabled, lightingType (0 automatic, 1 time of day), lightingTimeOfDay (milliseconds
   * since midnight) and lightingGMTOffset (hours).
   */
  final ALcyProperties preferences;

  JComboBox timezoneCombo;
  JRadioButton noLightingButton;
  JRadioButton automaticButton;
  JRadioButton timeOfDayButton;
  JSlider timeSlider;

  /**
   * True while changes come from the user and should be written to preferences. PanelStateUpdater
   * sets it to false for the duration of its widget updates.
   */
  boolean updating = true;

  public LightingSettingsPanel(LightspeedEnv aLspEnv) {
    preferences = aLspEnv.getProperties().withPrefix("TLcyLspMapAddOn.graphicsEffect.");
    // The listener is registered before init(), so refreshFromPreferences must cope with widgets
    // that do not exist yet.
    preferences.addPropertyChangeListener(this);
    setName(Language.getString("Lighting Settings"));
    init();
  }

  private void init() {
    setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

    // Creates one entry per whole hour from GMT-12 to GMT+12, 25 in all; both timezone lookups
    // choose among these.
    TimezoneItem[] offsets = new TimezoneItem[]{
            new TimezoneItem(this, -12),
            new TimezoneItem(this, -11),
            new TimezoneItem(this, -10),
            new TimezoneItem(this, -9),
            new TimezoneItem(this, -8),
            new TimezoneItem(this, -7),
            new TimezoneItem(this, -6),
            new TimezoneItem(this, -5),
            new TimezoneItem(this, -4),
            new TimezoneItem(this, -3),
            new TimezoneItem(this, -2),
            new TimezoneItem(this, -1),
            new TimezoneItem(this, 0),
            new TimezoneItem(this, 1),
            new TimezoneItem(this, 2),
            new TimezoneItem(this, 3),
            new TimezoneItem(this, 4),
            new TimezoneItem(this, 5),
            new TimezoneItem(this, 6),
            new TimezoneItem(this, 7),
            new TimezoneItem(this, 8),
            new TimezoneItem(this, 9),
            new TimezoneItem(this, 10),
            new TimezoneItem(this, 11),
            new TimezoneItem(this, 12),
    };

    noLightingButton = new JRadioButton(Language.getString("No Lighting"));
    automaticButton = new JRadioButton(Language.getString("Automatic"));
    timeOfDayButton = new JRadioButton(Language.getString("Time of Day"));
    ButtonGroup lightingButtonGroup = new ButtonGroup();
    lightingButtonGroup.add(noLightingButton);
    lightingButtonGroup.add(automaticButton);
    lightingButtonGroup.add(timeOfDayButton);

    createTimeSlider();

    JLabel propertyLabel = new JLabel(Language.getString("Modify the values to adjust the position of the sun."));
    ComponentLabels.install(this, propertyLabel);

    Box lightingTypeBox = Box.createVerticalBox();
    lightingTypeBox.add(noLightingButton);
    lightingTypeBox.add(automaticButton);
    lightingTypeBox.add(timeOfDayButton);

    Box propertiesBox0 = Box.createHorizontalBox();
    propertiesBox0.add(lightingTypeBox);
    propertiesBox0.add(Box.createHorizontalGlue());

    Box propertiesBox = Box.createHorizontalBox();
    propertiesBox.add(Box.createHorizontalStrut(10));
    propertiesBox.add(timeSlider);
    propertiesBox.add(Box.createHorizontalStrut(20));
    propertiesBox.add(new JLabel(Language.getString("Timezone") + ":"));
    propertiesBox.add(Box.createHorizontalStrut(5));
    timezoneCombo = new JComboBox(offsets);
    timezoneCombo.setMaximumSize(timezoneCombo.getPreferredSize());

    // This is only the initial selection; refreshFromPreferences at the end of init replaces it
    // with the stored offset, or with this same default when none is stored.
    TimezoneItem defaultTimezoneItem = findClosestTimezone(Identity.defaultGmtOffset(), offsets);
    timezoneCombo.setSelectedItem(defaultTimezoneItem);
    propertiesBox.add(timezoneCombo);
    propertiesBox.add(Box.createHorizontalGlue());
    // The listener is added after the default selection is set, so that selection is not written
    // to preferences.
    timezoneCombo.addItemListener(new GmtOffsetListener(this));

    Box panel = Box.createVerticalBox();
    panel.add(propertiesBox0);
    panel.add(propertiesBox);
    ComponentLabels.install(this, panel);


    // These are attached last because AutomaticLightingListener reads the slider and the combo,
    // which must exist by then.
    noLightingButton.addItemListener(new NoLightingListener(this));
    automaticButton.addItemListener(new AutomaticLightingListener(this));
    timeOfDayButton.addItemListener(new TimeOfDayLightingListener(this));

    refreshFromPreferences();
  }

  /**
   * Returns the entry nearest aGmtOffset, keeping the earlier entry on a tie. Offsets beyond ±12
   * map to the end entries; for example, +13 yields GMT+12.
   */
  private TimezoneItem findClosestTimezone(int aGmtOffset, TimezoneItem[] aOffsets) {
    TimezoneItem result = aOffsets[0];
    double diff = Double.POSITIVE_INFINITY;
    for (TimezoneItem offset : aOffsets) {
      double curDiff = Math.abs(offset.getGmtOffset() - aGmtOffset);
      if (curDiff < diff) {
        diff = curDiff;
        result = offset;
      }
    }
    return result;
  }

  private void refreshFromPreferences() {
    // Preference changes can arrive before init() has created these widgets, so nothing is applied
    // until both exist.
    if (timeSlider == null || timezoneCombo == null) {
      return;
    }

    // Load from preferences
    int type = preferences.getInt("lightingType", 0);
    int tod = preferences.getInt("lightingTimeOfDay", 0);
    boolean enableLighting = preferences.getBoolean("lightingEnabled", false);
    // A missing or NaN offset falls back to the default GMT offset from Identity.
    Double pref = preferences.getDouble("lightingGMTOffset", Double.NaN);
    if (pref == null || pref.isNaN()) {
      pref = (double) Identity.defaultGmtOffset();
    }
    TimezoneItem timezoneItem = findTimezone(pref);
    Runnable updater = new PanelStateUpdater(this, enableLighting, type, timezoneItem, tod);
    TLcdAWTUtil.invokeNowOrLater(updater);
  }

  /**
   * Picks the combo entry nearest aPrefGMTOffset and keeps the earlier entry on a tie. For
   * example, 5.5 is 0.5 from both GMT+5 and GMT+6, so GMT+5 is kept. Returns null when the combo
   * does not exist yet or has no entries.
   */
  private TimezoneItem findTimezone(double aPrefGMTOffset) {
    if (timezoneCombo == null) {
      return null;
    }

    int count = timezoneCombo.getItemCount();
    TimezoneItem result = null;
    for (int c = 0; c < count; c++) {
      final TimezoneItem item = (TimezoneItem) timezoneCombo.getItemAt(c);
      if (result == null) {
        result = item;
      } else if (Math.abs(result.getGmtOffset() - aPrefGMTOffset) > Math.abs(item.getGmtOffset() - aPrefGMTOffset)) {
        result = item;
      }
    }
    return result;
  }

  private void createTimeSlider() {
    timeSlider = new JSlider();
    timeSlider.setOrientation(JSlider.HORIZONTAL);
    // The range is 0 to 86,340,000 milliseconds, which is 00:00 to 23:59.
    timeSlider.setMaximum(1000 * (23 * 3600 + 59 * 60));
    timeSlider.setMinimum(0);
    timeSlider.setPaintTicks(false);
    // The labels depend on the current value, so TimeSliderListener rebuilds this table on every
    // change.
    Hashtable<Integer, JLabel> table = createTimeLabels(timeSlider.getModel());
    timeSlider.setLabelTable(table);
    timeSlider.setPaintLabels(true);
    timeSlider.addChangeListener(new TimeSliderListener(this));
  }

  /**
   * Labels the current value as HH:mm, and adds the 00:00 and 23:59 end labels only when the value
   * is more than five hours (18,000,000 ms) away from that end. At 01:00 (3,600,000 ms) the table
   * holds 01:00 and 23:59; at 12:00 it holds all three labels.
   */
  final Hashtable<Integer, JLabel> createTimeLabels(BoundedRangeModel aModel) {
    Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();

    final int value = aModel.getValue();
    Date date = new Date(value);
    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    // Formatting in UTC makes the text match the raw millisecond value, whatever the machine's
    // time zone.
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    String timeStr = df.format(date);

    if (value > 5 * 3600 * 1000) { // 5 hours
      table.put(aModel.getMinimum(), new JLabel("00:00"));
    }
    table.put(aModel.getValue(), new JLabel(timeStr));
    if (value < aModel.getMaximum() - 5 * 3600 * 1000) { // 5 hours
      table.put(aModel.getMaximum(), new JLabel("23:59"));
    }

    return table;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Any change under the prefix, including writes made by this panel's own listeners, re-syncs
    // the widgets.
    refreshFromPreferences();
  }
}
