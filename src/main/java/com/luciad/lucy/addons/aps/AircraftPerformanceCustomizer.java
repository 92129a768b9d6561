/*
 * Edits a TLcdAircraftPerformanceSettings through eight sliders, one per property. The INDEX_
 * constants index the slider, value-label and unit-label arrays as well as the bounds tables. Each
 * slider move goes through ValueChangeListener, which writes every slider value straight into the
 * settings and refreshes the readouts, so applyChangesImpl has nothing left to do. Readouts
 * convert distances and speed into the Lucy environment's default user units, and
 * UnitChangeListener keeps those units current. Climb and descent rates are scaled: the slider
 * holds rate*1000, while the readout shows rate*100 as a percentage.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Customizer panel for <code>TLcdAircraftPerformanceSettings</code>.
 */
class AircraftPerformanceCustomizer extends ALcyCustomizerPanel {
  /**
   * Logs exceptions thrown by the settings setters in applyPropertyValue.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AircraftPerformanceCustomizer.class.getName());

  /**
   * Shared row indices for all per-property arrays and for the switches in getPropertyValue,
   * applyPropertyValue and formatPropertyValue; they must match the order of the name labels added
   * in createLayout.
   */
  private static final int INDEX_TURN_RADIUS = 0;
  private static final int INDEX_CLIMB_RATE = 1;
  private static final int INDEX_DESCENT_RATE = 2;
  private static final int INDEX_HOLDING_LENGTH = 3;
  private static final int INDEX_HOLDING_RADIUS = 4;
  private static final int INDEX_MANUAL_TERMINATION_DISTANCE = 5;
  private static final int INDEX_DEFAULT_SPEED = 6;
  private static final int INDEX_PROCEDURE_TURN_RADIUS = 7;

  /**
   * Slider bounds per index, in slider units (settings values as stored, with climb and descent
   * multiplied by 1000); createSlider derives tick spacing from the maximum, e.g. 7500 gives minor
   * 150 and major 750.
   */
  private static final int[] SLIDER_MINIMUMS = {5, 1, 1, 1, 1, 1, 1, 5};
  private static final int[] SLIDER_MAXIMUMS = {7500, 400, 400, 10000, 7500, 10000, 500, 7500};

  /**
   * Rounds readouts to at most one fraction digit, e.g. 12.34 becomes "12.3" and 1852.0 becomes
   * "1852".
   */
  private final DecimalFormat decimalFormat = new DecimalFormat("#.#");

  /**
   * Both formats convert from metres or m/s into the user unit; formatPropertyValue reparses their
   * output, so the unit name is turned off and five digits are kept before rounding.
   */
  private final TLcdDistanceFormat distanceFormat;
  private final TLcdSpeedFormat speedFormat;

  /**
   * Sized to match the eight INDEX_ values; createLayout fills them, and the other methods assume
   * they are filled.
   */
  private final JSlider[] sliders = new JSlider[8];
  private final JLabel[] valueLabels = new JLabel[8];
  private final JLabel[] unitLabels = new JLabel[8];

  /**
   * One listener shared by all sliders; updateCustomizerPanelFromObject detaches and reattaches it
   * around programmatic updates.
   */
  private final ValueChangeListener changeListener = new ValueChangeListener();

  /**
   * Creates a new customizer panel.
   *
   * @param aLucyEnv A Lucy Enterprise environment.
   */
  protected AircraftPerformanceCustomizer(ILcyLucyEnv aLucyEnv) {
    // The filter limits the panel to TLcdAircraftPerformanceSettings, which is what lets
    // getSettings cast without a check.
    super(new SettingsFilter());
    distanceFormat = new TLcdDistanceFormat(TLcdDistanceUnit.METRE_UNIT, aLucyEnv.getDefaultUserDistanceUnit());
    distanceFormat.setFractionDigits(5);
    distanceFormat.setAddUnitShortName(false);
    speedFormat = new TLcdSpeedFormat(TLcdSpeedUnit.MS, aLucyEnv.getDefaultUserSpeedUnit());
    speedFormat.setFractionDigits(5);
    speedFormat.setAddUnitShortName(false);

    // The listener registers itself with aLucyEnv in its own constructor, so no field holds it;
    // createLayout runs after the formats are ready because the unit labels read their units.
    new UnitChangeListener(aLucyEnv, this);
    createLayout();
  }

  private TLcdAircraftPerformanceSettings getSettings() {
    // Returns null while no object is set, and every caller checks for that.
    return (TLcdAircraftPerformanceSettings) getObject();
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Removing the listener stops setValue from firing stateChanged, which would write values back
    // into the settings and mark changes pending for a mere refresh. Slider values are ints, so
    // fractional settings are truncated, e.g. 0.0255 climb becomes 25.
    for (int i = 0; i < sliders.length; i++) {
      sliders[i].removeChangeListener(changeListener);
      sliders[i].setValue((int) getPropertyValue(i));
      sliders[i].addChangeListener(changeListener);
      valueLabels[i].setText(formatPropertyValue(i));
    }
    revalidate();
  }

  @Override
  protected boolean applyChangesImpl() {
    // Returns true with no work, because ValueChangeListener has already written each slider
    // change into the settings.
    return true;
  }

  /**
   * Lays out three columns: names on the west, sliders in the centre, and a fixed-size readout
   * column on the east. Each column is an eight-row grid, so rows line up by index.
   */
  private void createLayout() {
    JPanel labels = new JPanel(new GridLayout(sliders.length, 1, 2, 2));
    JPanel editors = new JPanel(new GridLayout(sliders.length, 1, 2, 2));
    JPanel readouts = new JPanel(new BorderLayout(1, 1));
    JPanel value_unit_panel = new JPanel(new GridLayout(sliders.length, 1, 2, 2));

    labels.add(new JLabel(TLcyLang.getString("Minimal turn radius"), SwingConstants.RIGHT));
    labels.add(new JLabel(TLcyLang.getString("Climb rate"), SwingConstants.RIGHT));
    labels.add(new JLabel(TLcyLang.getString("Descent rate"), SwingConstants.RIGHT));
    labels.add(new JLabel(TLcyLang.getString("Default holding length"), SwingConstants.RIGHT));
    labels.add(new JLabel(TLcyLang.getString("Holding radius"), SwingConstants.RIGHT));
    labels.add(new JLabel(TLcyLang.getString("Manual termination distance"), SwingConstants.RIGHT));
    labels.add(new JLabel(TLcyLang.getString("Default speed"), SwingConstants.RIGHT));
    labels.add(new JLabel(TLcyLang.getString("Procedure turn radius"), SwingConstants.RIGHT));

    // Distance indices show the user distance unit, climb and descent show percent, and speed
    // shows the display unit; setDistanceUnit and setSpeedUnit must update these same indices.
    unitLabels[0] = new JLabel(distanceFormat.getUserUnit().getUnitShortName(), SwingConstants.LEFT);
    unitLabels[1] = new JLabel("%", SwingConstants.LEFT);
    unitLabels[2] = new JLabel("%", SwingConstants.LEFT);
    unitLabels[3] = new JLabel(distanceFormat.getUserUnit().getUnitShortName(), SwingConstants.LEFT);
    unitLabels[4] = new JLabel(distanceFormat.getUserUnit().getUnitShortName(), SwingConstants.LEFT);
    unitLabels[5] = new JLabel(distanceFormat.getUserUnit().getUnitShortName(), SwingConstants.LEFT);
    unitLabels[6] = new JLabel(speedFormat.getDisplayUnit().getUnitShortName(), SwingConstants.LEFT);
    unitLabels[7] = new JLabel(distanceFormat.getUserUnit().getUnitShortName(), SwingConstants.LEFT);

    for (int i = 0; i < sliders.length; i++) {
      sliders[i] = createSlider(i);
      editors.add(sliders[i]);
    }

    // These labels are created after the sliders; until an object is set they read "NaN".
    for (int i = 0; i < 8; i++) {
      valueLabels[i] = new JLabel(formatPropertyValue(i));
    }

    for (int i = 0; i < 8; i++) {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(valueLabels[i]);
      panel.add(unitLabels[i]);
      value_unit_panel.add(panel);
    }

    readouts.add(value_unit_panel, BorderLayout.CENTER);
    // A fixed size keeps the readout column from resizing as value texts change length.
    Dimension readouts_dimension = new Dimension(111, 236);
    readouts.setPreferredSize(readouts_dimension);
    readouts.setMinimumSize(readouts_dimension);
    readouts.setMaximumSize(readouts_dimension);

    setLayout(new BorderLayout(4, 4));
    add(labels, BorderLayout.WEST);
    add(editors, BorderLayout.CENTER);
    add(readouts, BorderLayout.EAST);
  }

  private JSlider createSlider(int aPropertyIndex) {
    int min = SLIDER_MINIMUMS[aPropertyIndex];
    int max = SLIDER_MAXIMUMS[aPropertyIndex];
    DragAwareSlider slider = new DragAwareSlider(SwingConstants.HORIZONTAL);
    slider.setMinimum(min);
    slider.setMaximum(max);
    // Integer division on the maximum, e.g. 500 gives minor 10 and major 50.
    slider.setMinorTickSpacing(max / 50);
    slider.setMajorTickSpacing(max / 10);
    slider.setSnapToTicks(false);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);
    // Without settings, NaN casts to 0 and the slider clamps it to its minimum; the listener is
    // added only after this.
    slider.setValue((int) getPropertyValue(aPropertyIndex));
    slider.addChangeListener(changeListener);
    return slider;
  }

  /**
   * Returns the value in slider units, or NaN when no settings are set.
   */
  private double getPropertyValue(int aPropertyIndex) {
    TLcdAircraftPerformanceSettings aps = getSettings();
    double default_value = Double.NaN;
    if (aps != null) {
      switch (aPropertyIndex) {
      case INDEX_TURN_RADIUS:
        return aps.getMinimumTurnRadius();
      case INDEX_CLIMB_RATE:
        // Scales the rate by 1000 for the integer slider, e.g. 0.05 becomes 50; applyPropertyValue
        // divides back.
        return aps.getClimbRate() * 1000;
      case INDEX_DESCENT_RATE:
        return aps.getDescentRate() * 1000;
      case INDEX_HOLDING_LENGTH:
        return aps.getHoldingLegLength();
      case INDEX_HOLDING_RADIUS:
        return aps.getHoldingTurnRadius();
      case INDEX_MANUAL_TERMINATION_DISTANCE:
        return aps.getManualTerminationDistance();
      case INDEX_DEFAULT_SPEED:
        return aps.getDefaultSpeed();
      case INDEX_PROCEDURE_TURN_RADIUS:
        return aps.getProcedureTurnRadius();
      }
    }
    return default_value;
  }

  private void applyPropertyValue(int aPropertyIndex) {
    TLcdAircraftPerformanceSettings aps = getSettings();
    if (aps != null) {
      try {
        // Converts the int slider value back to settings units, e.g. climb 50 becomes 0.05.
        double d = sliders[aPropertyIndex].getValue();
        switch (aPropertyIndex) {
        case INDEX_TURN_RADIUS:
          aps.setMinimumTurnRadius(d);
          break;
        case INDEX_CLIMB_RATE:
          aps.setClimbRate(d / 1000);
          break;
        case INDEX_DESCENT_RATE:
          aps.setDescentRate(d / 1000);
          break;
        case INDEX_HOLDING_LENGTH:
          aps.setHoldingLegLength(d);
          break;
        case INDEX_HOLDING_RADIUS:
          aps.setHoldingTurnRadius(d);
          break;
        case INDEX_MANUAL_TERMINATION_DISTANCE:
          aps.setManualTerminationDistance(d);
          break;
        case INDEX_DEFAULT_SPEED:
          aps.setDefaultSpeed(d);
          break;
        case INDEX_PROCEDURE_TURN_RADIUS:
          aps.setProcedureTurnRadius(d);
          break;
        }
      }
      catch (Exception exc) {
        // The exception is logged and not rethrown, so ValueChangeListener still applies and
        // reformats the remaining indices.
        sLogger.error(exc.getMessage(), exc);
      }
    }
  }

  /**
   * Formats a distance in the user unit with five digits, replaces a locale comma with a dot so
   * Double.valueOf can parse it, then rounds. For example, 1000 m in nautical miles gives
   * "0.53996" and then "0.5". Rates times 100 give a percentage, so 0.05 becomes "5". Returns
   * "NaN" when no settings are set.
   */
  private String formatPropertyValue(int aPropertyIndex) {
    TLcdAircraftPerformanceSettings aps = getSettings();
    String property = "NaN";
    if (aps != null) {
      switch (aPropertyIndex) {
      case INDEX_TURN_RADIUS:
        property = decimalFormat.format(Double.valueOf(distanceFormat.formatDistance(aps.getMinimumTurnRadius()).replace(',','.')));
        break;
      case INDEX_CLIMB_RATE:
        property = decimalFormat.format(aps.getClimbRate() * 100);
        break;
      case INDEX_DESCENT_RATE:
        property = decimalFormat.format(aps.getDescentRate() * 100);
        break;
      case INDEX_HOLDING_LENGTH:
        property = decimalFormat.format(Double.valueOf(distanceFormat.formatDistance(aps.getHoldingLegLength()).replace(',','.')));
        break;
      case INDEX_HOLDING_RADIUS:
        property = decimalFormat.format(Double.valueOf(distanceFormat.formatDistance(aps.getHoldingTurnRadius()).replace(',','.')));
        break;
      case INDEX_MANUAL_TERMINATION_DISTANCE:
        property = decimalFormat.format(Double.valueOf(distanceFormat.formatDistance(aps.getManualTerminationDistance()).replace(',','.')));
        break;
      case INDEX_DEFAULT_SPEED:
        property = decimalFormat.format(Double.valueOf(speedFormat.formatSpeed(aps.getDefaultSpeed()).replace(',','.')));
        break;
      case INDEX_PROCEDURE_TURN_RADIUS:
        property = decimalFormat.format(Double.valueOf(distanceFormat.formatDistance(aps.getProcedureTurnRadius()).replace(',','.')));
        break;
      }
    }
    return property;
  }

  /**
   * A JSlider that knows when it has been dragged / moved.
   * It is possible that its internal state might have changed during the drag.
   */
  private class DragAwareSlider extends JSlider {
    /**
     * dragging is true between mouse press and release; lastValue is the value seen at the last
     * successful change check.
     */
    private boolean dragging = false;
    private int lastValue = getValue();

    /**
     * Creates a new DragAwareSlider with the given orientation.
     *
     * @param aOrientation JSlider.HORIZONTAL or JSlider.VERTICAL
     */
    public DragAwareSlider(int aOrientation) {
      super(aOrientation);
      addMouseListener(new SliderMouseListener(this));
    }

    public void setDragging(boolean aIsDragging) {
      dragging = aIsDragging;
    }

    /**
     * Reports a change at most once per new value and never while dragging. For example, after a
     * drag from 100 to 250, the release returns true and a second call returns false.
     */
    public boolean hasValueChangedSinceDrag() {
      if (!dragging && lastValue != getValue()) {
        lastValue = getValue();
        return true;
      }
      else {
        return false;
      }
    }
  }

  private class ValueChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      // Applies and reformats all eight sliders rather than only the one that fired, then marks
      // changes pending.
      for (int i = 0; i < sliders.length; i++) {
        applyPropertyValue(i);
        valueLabels[i].setText(formatPropertyValue(i));
      }
      setChangesPending(true);
    }
  }

  /**
   * A MouseListener that updates its DragAwareSlider when the user is (done) dragging it.
   */
  private class SliderMouseListener extends MouseAdapter {
    private final DragAwareSlider slider;

    public SliderMouseListener(DragAwareSlider aSlider) {
      slider = aSlider;
    }

    @Override
    public void mousePressed(MouseEvent e) {
      slider.setDragging(true);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // Dragging must be cleared first, because hasValueChangedSinceDrag always returns false
      // while dragging is set.
      slider.setDragging(false);
      if (slider.hasValueChangedSinceDrag()) {
        setChangesPending(true);
      }
    }
  }

  /**
   * Accepts only instances of <code>TLcdAircraftPerformanceSettings</code>.
   */
  private static class SettingsFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // Returns false for null, because instanceof fails on it.
      return aObject instanceof TLcdAircraftPerformanceSettings;
    }
  }

  /**
   * Changes only the displayed unit; settings and slider values stay in their own units. All eight
   * readouts are reformatted, including those that do not depend on distance.
   */
  private void setDistanceUnit(TLcdDistanceUnit aDistanceUnit) {
    distanceFormat.setUserUnit(aDistanceUnit);
    unitLabels[0].setText(distanceFormat.getUserUnit().getUnitShortName());
    unitLabels[3].setText(distanceFormat.getUserUnit().getUnitShortName());
    unitLabels[4].setText(distanceFormat.getUserUnit().getUnitShortName());
    unitLabels[5].setText(distanceFormat.getUserUnit().getUnitShortName());
    unitLabels[7].setText(distanceFormat.getUserUnit().getUnitShortName());
    for (int i = 0; i < 8; i++) {
      valueLabels[i].setText(formatPropertyValue(i));
    }
    revalidate();
  }

  /**
   * Only index 6 depends on the speed unit, so only that readout is refreshed.
   */
  private void setSpeedUnit(TLcdSpeedUnit aSpeedUnit) {
    speedFormat.setDisplayUnit(aSpeedUnit);
    unitLabels[6].setText(speedFormat.getDisplayUnit().getUnitShortName());
    valueLabels[6].setText(formatPropertyValue(6));
    revalidate();
  }

  /**
   * Listens to changes in units and notifies the <code>AircraftPerformanceCustomizer</code> when it changes.
   */
  private static class UnitChangeListener extends com.luciad.internal.lucy.util.WeakPropertyChangeListener<Object> {
    public UnitChangeListener(ILcyLucyEnv aLucyEnv, Object aObject) {
      super(aLucyEnv, aObject);
      aLucyEnv.addPropertyChangeListener(this);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent aEvent) {
      // aToModify is the panel passed to the constructor; the new unit is read from the
      // environment, not from the event, and other property names are ignored.
      AircraftPerformanceCustomizer aps_editor = (AircraftPerformanceCustomizer) aToModify;
      if ("defaultUserDistanceUnit".equals(aEvent.getPropertyName())) {
        aps_editor.setDistanceUnit(getLucyEnv().getDefaultUserDistanceUnit());
      }
      else if ("defaultUserSpeedUnit".equals(aEvent.getPropertyName())) {
        aps_editor.setSpeedUnit(getLucyEnv().getDefaultUserSpeedUnit());
      }
    }
  }
}
