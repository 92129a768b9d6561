/*
 * Edits the scene lighting settings kept in a prefixed subset of the map component's properties:
 * whether lighting is on, automatic versus time-of-day mode, the time of day in milliseconds and
 * the GMT offset in hours. The radio buttons, slider and time-zone combo box have listeners that
 * write user edits into those properties. Every property change calls applyPropertiesToUi, which
 * re-reads all four values and pushes them into the controls later on the AWT event thread. While
 * it does so, listenersEnabled is false, so those programmatic updates are not written back into
 * the properties.
 */
package com.luciad.internal.lucy.map.lightspeed.customizers;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.map.lightspeed.LightingUtils;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * Panel containing the settings to modify the position of the sun.
 * </p>
 */
public class LightingSettingsPanel extends JPanel implements PropertyChangeListener {

  /**
   * Subset of the map properties taken with the graphics-effect prefix; every lighting key below
   * is read and written through this object.
   */
  private final ALcyProperties properties;


  private JComboBox timeZoneComboBox;

  private JRadioButton noLightingRadio;
  private JRadioButton automaticRadio;
  private JRadioButton timeOfDayRadio;
  private JSlider timeOfDaySlider;

  /**
   * False only while applyPropertiesToUi is setting the controls; each listener checks it so that
   * setting a control in code does not trigger a property write.
   */
  private boolean listenersEnabled = true;

  public LightingSettingsPanel(TLcyLspMapComponent aMapComponent) {
    properties = aMapComponent.getProperties().subset("TLcyLspMapAddOn.graphicsEffect.");
    // Registered before init builds the controls, so applyPropertiesToUi has to cope with events
    // that arrive while the slider or combo box is still null.
    properties.addPropertyChangeListener(this);
    setName(TLcyLang.getString("Lighting Settings"));
    init();
  }

  private void init() {
    this.setBorder(BorderFactory.createEmptyBorder( 7, 7, 7, 7));

    // Whole-hour offsets from -12 to +12 shown in the combo box; a local or stored offset outside
    // this range maps to the nearest end, so +14 selects GMT+12.
    GmtOffset[] timeZones = new GmtOffset[]{new GmtOffset(-12), new GmtOffset(-11), new GmtOffset(-10), new GmtOffset(-9), new GmtOffset(-8), new GmtOffset(-7), new GmtOffset(-6), new GmtOffset(-5),
                                            new GmtOffset(-4), new GmtOffset(-3), new GmtOffset(-2), new GmtOffset(-1), new GmtOffset(0), new GmtOffset(1), new GmtOffset(2), new GmtOffset(3), new GmtOffset(4),
                                            new GmtOffset(5), new GmtOffset(6), new GmtOffset(7), new GmtOffset(8), new GmtOffset(9), new GmtOffset(10), new GmtOffset(11), new GmtOffset(12)};

    noLightingRadio = new JRadioButton(TLcyLang.getString("No Lighting"));
    automaticRadio = new JRadioButton(TLcyLang.getString("Automatic"));
    timeOfDayRadio = new JRadioButton(TLcyLang.getString("Time of Day"));

    // The group keeps the three buttons mutually exclusive, so selecting one also fires a deselect
    // event on another; the listeners check isSelected so that only the newly selected button
    // writes properties.
    ButtonGroup bg = new ButtonGroup();
    bg.add(noLightingRadio);
    bg.add(automaticRadio);
    bg.add(timeOfDayRadio);

    // The slider must exist before the layout below adds it to the time-of-day row.
    createTimeOfDaySlider();


    //Add components.
    ALinGUIUtil.addComponent(this, new JLabel(TLcyLang.getString("Modify the values to adjust the position of the sun.")));

    Box verticalRadioBoxes = Box.createVerticalBox();
    verticalRadioBoxes.add(noLightingRadio);
    verticalRadioBoxes.add(automaticRadio);
    verticalRadioBoxes.add(timeOfDayRadio);

    Box horizontalRadioBoxes = Box.createHorizontalBox();
    horizontalRadioBoxes.add(verticalRadioBoxes);
    horizontalRadioBoxes.add(Box.createHorizontalGlue());


    Box timeofDayBox = Box.createHorizontalBox();
    timeofDayBox.add(Box.createHorizontalStrut(10));
    timeofDayBox.add(timeOfDaySlider);
    timeofDayBox.add(Box.createHorizontalStrut(20));
    timeofDayBox.add(new JLabel(TLcyLang.getString("Timezone") + ":"));


    timeofDayBox.add(Box.createHorizontalStrut(5));
    timeZoneComboBox = new JComboBox(timeZones);
    // Capping the maximum at the preferred size keeps the horizontal box from stretching the combo
    // box; the trailing glue takes the extra width instead.
    timeZoneComboBox.setMaximumSize(timeZoneComboBox.getPreferredSize());
    // This is only the initial selection; applyPropertiesToUi replaces it with the stored offset
    // once one exists.
    int gmtOffset = LightingUtils.getLocalUtcOffsetHours();
    GmtOffset closestMatchTimeZone = findClosestTimeZone(gmtOffset, timeZones);
    timeZoneComboBox.setSelectedItem(closestMatchTimeZone);
    timeofDayBox.add(timeZoneComboBox);
    timeofDayBox.add(Box.createHorizontalGlue());


    // Item events fire for both the deselected and the selected entry, but both read
    // getSelectedItem, so each write stores the new offset.
    timeZoneComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if(listenersEnabled) {
          properties.putDouble("lightingGMTOffset", ((GmtOffset)timeZoneComboBox.getSelectedItem()).getGmtOffsetHours());
        }
      }
    });


    Box timeOfDayPanel = Box.createVerticalBox();
    timeOfDayPanel.add(horizontalRadioBoxes);
    timeOfDayPanel.add(timeofDayBox);

    ALinGUIUtil.addComponent(this, timeOfDayPanel);


    //Handle changes to values.
    noLightingRadio.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Only lightingEnabled is cleared; type, time of day and offset stay stored, so selecting
        // another mode later finds them unchanged.
        if(noLightingRadio.isSelected() && listenersEnabled) {
          properties.putBoolean("lightingEnabled", false);
        }
      }
    });

    automaticRadio.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Automatic mode writes type 0 together with the current slider value and offset, so all
        // related keys are saved at once.
        if(automaticRadio.isSelected() && listenersEnabled) {
          //Enable lighting.
          properties.putBoolean("lightingEnabled", true);
          //Set the lighting to automatic based on the sysem time.
          properties.putInt("lightingType", 0);
          //Save the time-of-day in properties so that it can be restored after restarting the application.
          properties.putInt("lightingTimeOfDay", timeOfDaySlider.getModel().getValue());
          properties.putDouble("lightingGMTOffset", ((GmtOffset)timeZoneComboBox.getSelectedItem()).getGmtOffsetHours());
        }
      }
    });

    timeOfDayRadio.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Time-of-day mode writes only type 1; the slider value and offset are saved by their own
        // listeners. The slider and combo box are enabled by applyPropertiesToUi when it handles
        // the resulting property changes.
        if(timeOfDayRadio.isSelected() && listenersEnabled) {
          //Enable lighting.
          properties.putBoolean("lightingEnabled", true);
          //Set lighting to based on a certain time of day.
          properties.putInt("lightingType", 1);
        }
      }
    });


    // Brings the controls in line with whatever is already stored before the panel is shown.
    applyPropertiesToUi();
  }

  /**
   * Linear scan for the entry with the smallest absolute difference; the strict comparison keeps
   * the first match, so local offset 3 yields GMT+3 and 13 yields GMT+12.
   */
  private GmtOffset findClosestTimeZone(int aGmtOffset, GmtOffset[] aTimeZones) {
    GmtOffset closestMatch = aTimeZones[0];
    double smallestDifference = Double.POSITIVE_INFINITY;

    for (GmtOffset timeZone : aTimeZones) {
      double difference = Math.abs(timeZone.getGmtOffsetHours() - aGmtOffset);
      if (difference < smallestDifference) {
        smallestDifference = difference;
        closestMatch = timeZone;
      }
    }

    return closestMatch;
  }

  /**
   * Values are read on the calling thread and applied later in the runnable; missing keys default
   * to automatic type, time 0, lighting off and no stored offset.
   */
  private void applyPropertiesToUi() {
    if (timeOfDaySlider == null || timeZoneComboBox == null) {
      return;
    }

    final int type = properties.getInt("lightingType", 0);
    final int timeOfDay = properties.getInt("lightingTimeOfDay", 0);
    final boolean enabled = properties.getBoolean("lightingEnabled", false);
    // NaN marks that no offset has been stored; it is then replaced by the machine's local offset.
    Double gmtOffset = properties.getDouble("lightingGMTOffset", Double.NaN);

    if (gmtOffset == null || gmtOffset.isNaN()) {
      gmtOffset = (double) LightingUtils.getLocalUtcOffsetHours();
    }
    // A stored fractional offset snaps to the nearest entry; for 5.5, GMT+5 and GMT+6 are equally
    // close and the earlier one, GMT+5, is kept.
    final GmtOffset timeZone = findTimeZoneInComboBox(gmtOffset);

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Set first, so the setSelected, setSelectedItem and setValue calls below do not write
        // back into the properties.
        listenersEnabled = false;

        //Update the controls to reflect the stored lighting settings.
        if(enabled){
          if(type == 1){
            // In time-of-day mode the slider and combo box follow the panel's own enabled state;
            // the other two modes always disable them.
            timeOfDaySlider.setEnabled(isEnabled());
            timeZoneComboBox.setEnabled(isEnabled());

            timeOfDayRadio.setSelected(true);
            automaticRadio.setSelected(false);
            noLightingRadio.setSelected(false);
          }
          else{
            timeOfDaySlider.setEnabled(false);
            timeZoneComboBox.setEnabled(false);

            automaticRadio.setSelected(true);
            timeOfDayRadio.setSelected(false);
            noLightingRadio.setSelected(false);
          }
        } else{
          timeOfDaySlider.setEnabled(false);
          timeZoneComboBox.setEnabled(false);

          automaticRadio.setSelected(false);
          timeOfDayRadio.setSelected(false);
          noLightingRadio.setSelected(true);

        }

        timeZoneComboBox.setSelectedItem(timeZone);
        // This fires the slider's change listener, which still rebuilds the labels but skips the
        // property write.
        timeOfDaySlider.setValue(timeOfDay);

        listenersEnabled = true;
      }
    };
    // Deferred through TLcdAWTUtil so that the Swing controls are changed on the AWT event thread,
    // whichever thread raised the property change.
    TLcdAWTUtil.invokeLater(runnable);
  }

  /**
   * Returns null when the combo box is missing or empty; otherwise the entry nearest to the
   * offset, keeping the earlier entry on ties.
   */
  private GmtOffset findTimeZoneInComboBox(double aGMTOffsetInHours) {
    if (timeZoneComboBox == null) {
      return null;
    }

    int itemCount = timeZoneComboBox.getItemCount();
    GmtOffset closestMatch = null;

    for (int i = 0; i < itemCount; i++) {
      GmtOffset timeZone = (GmtOffset) timeZoneComboBox.getItemAt(i);

      if (closestMatch == null) {
        closestMatch = timeZone;
      } else if (Math.abs(closestMatch.getGmtOffsetHours() - aGMTOffsetInHours) > Math.abs(timeZone.getGmtOffsetHours() - aGMTOffsetInHours)) {
        closestMatch = timeZone;
      }
    }

    return closestMatch;
  }

  /**
   * Creates the slider to select the time-of-day on the terrain.
   */
  private void createTimeOfDaySlider(){
    //Initialize the slider.
    timeOfDaySlider = new JSlider();
    timeOfDaySlider.setOrientation(JSlider.HORIZONTAL);
    // Slider units are milliseconds of the day: the maximum is 23h59m, which is 86,340,000.
    timeOfDaySlider.setMaximum( 23 * (60*60*1000) + 59 * (60*1000));
    timeOfDaySlider.setMinimum(0);
    timeOfDaySlider.setPaintTicks(false);

    Hashtable<Integer, JLabel> brightness_label_table = createSliderLabelTable(timeOfDaySlider.getModel());

    timeOfDaySlider.setLabelTable( brightness_label_table );
    timeOfDaySlider.setPaintLabels(true);

    // Set listener to make adjustments in response to changes in the slider
    timeOfDaySlider.addChangeListener( new ChangeListener() {
      @Override
      public void stateChanged( ChangeEvent e ) {
        // The label table is rebuilt on every change, whether or not listeners are enabled, so the
        // value label follows the thumb.
        timeOfDaySlider.setLabelTable(createSliderLabelTable(timeOfDaySlider.getModel()));
        //Save the time-of-day in properties so that it can be restored after restarting the application.
        if(listenersEnabled) {
          properties.putInt("lightingTimeOfDay", timeOfDaySlider.getModel().getValue());
        }
      }
    });
  }

  /**
   * Builds a label at the current value and adds end labels only when the thumb is more than five
   * hours away. For example, at 3h (10,800,000) the 00:00 label is dropped. At 21h, which is
   * beyond 23h59m minus 5h (18h59m), the 23:59 label is dropped.
   */
  private Hashtable<Integer, JLabel> createSliderLabelTable(BoundedRangeModel aSliderModel) {
    Hashtable<Integer, JLabel> brightness_label_table = new Hashtable<Integer, JLabel>();

    int value = aSliderModel.getValue();
    // SimpleDateFormat renders in UTC, so value 0 shows 00:00.
    Date date = new Date(value);
    // Formatting in UTC makes the millisecond count read as a time of day instead of being shifted
    // by the default zone.
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    String sliderString = format.format(date);

    //Get the minimum as formatted data String.
    if (value > (5 * (60*60*1000))) {
      brightness_label_table.put(aSliderModel.getMinimum(),new JLabel("00:00"));
    }

    brightness_label_table.put(aSliderModel.getValue(),new JLabel(sliderString));

    //Get the maximum as formatted data String.
    if (value < aSliderModel.getMaximum() - (5 * (60*60*1000))) {
      brightness_label_table.put(aSliderModel.getMaximum(),new JLabel("23:59"));
    }

    return brightness_label_table;
  }

  /**
   * Any change in the subset reloads all four values, including changes this panel's own listeners
   * just wrote.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    applyPropertiesToUi();
  }

  /**
   * Indicates a specific GMT offset.
   * <p>
   *   We use this class to having sensible name in the time-zone drop-down menu.
   * </p>
   */
  private class GmtOffset {
    /**
     * Offset in hours; the combo box shows it through toString.
     */
    private double gmtOffsetHours;

    public GmtOffset(double aGMTOffsetInHours) {
      gmtOffsetHours = aGMTOffsetInHours;
    }

    @Override
    public String toString() {
      // The label rounds to whole hours: 5.5 shows as GMT+6, -5 as GMT-5 and 0 as GMT.
      if (gmtOffsetHours > 0) {
        return "GMT+" + Math.abs((int) Math.round(gmtOffsetHours));
      } else if (gmtOffsetHours < 0) {
        return "GMT-" + Math.abs((int) Math.round(gmtOffsetHours));
      } else {
        return "GMT";
      }
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof GmtOffset)) return false;

      GmtOffset that = (GmtOffset) o;

      // Equality and hashCode both go through the double's bit pattern, so they agree; 0.0 and
      // -0.0 count as different.
      if (Double.compare(that.gmtOffsetHours, gmtOffsetHours) != 0) return false;

      return true;
    }

    @Override
    public int hashCode() {
      long temp = Double.doubleToLongBits(gmtOffsetHours);
      return (int) (temp ^ (temp >>> 32));
    }

    public double getGmtOffsetHours() {
      return gmtOffsetHours;
    }
  }
}
