/*
 * Customizer panel that edits a ProcedureSettings object through eight horizontal sliders, one per
 * setting, each with a name label on the left and a value and unit label on the right. Every
 * slider shares one SliderChangeHandler, which writes the slider values straight into the object
 * through applySliderValue and refreshes the value labels through formatValue. Sliders hold model
 * values, with climb and descent rates scaled by 1000. The labels show distances and speed
 * converted to the user's units, and rates as percentages. updateCustomizerPanelFromObject reloads
 * the sliders whenever the edited object changes.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.unitformat.DistanceFormat;
import com.luciad.unitformat.SpeedFormat;
import com.luciad.util.DistanceUnit;
import com.luciad.util.SpeedUnit;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Holding pattern customizer.
 */
class HoldingPatternCustomizer extends ALcyCustomizerPanel {

  /**
   * Records exceptions thrown by the ProcedureSettings setters in applySliderValue.
   */
  private static final Logger logger = LoggerFactory.getLogger(HoldingPatternCustomizer.class.getName());

  /**
   * These indexes address sliders, valueLabels, unitLabels, minimums and maximums alike, and they
   * select the cases in every switch below. buildPanels adds the name labels in this same order,
   * so reordering one place means reordering all of them.
   */
  private static final int INDEX_MINIMAL_TURN_RADIUS = 0;
  private static final int INDEX_CLIMB_RATE = 1;
  private static final int INDEX_DESCENT_RATE = 2;
  private static final int INDEX_DEFAULT_HOLDING_LENGTH = 3;
  private static final int INDEX_HOLDING_RADIUS = 4;
  private static final int INDEX_MANUAL_TERMINATION_DISTANCE = 5;
  private static final int INDEX_DEFAULT_SPEED = 6;
  private static final int INDEX_PROCEDURE_TURN_RADIUS = 7;

  /**
   * Slider lower bounds in slider units. For climb and descent rates these are thousandths, so a
   * bound of 1 means a rate of 0.001.
   */
  private static final int[] minimums = new int[]{
      5,
      1,
      1,
      1,
      1,
      1,
      1,
      5
  };
  /**
   * Slider upper bounds in slider units. createSlider also derives tick spacing from them, e.g.
   * 400 gives minor ticks every 8 and major ticks every 40.
   */
  private static final int[] maximums = new int[]{
      7500,
      400,
      400,
      10000,
      7500,
      10000,
      500,
      7500
  };
  /**
   * Keeps at most one fractional digit and drops a zero fraction, e.g. 12.345 becomes "12.3" and
   * 12.0 becomes "12".
   */
  private final DecimalFormat decimalFormat = new DecimalFormat("#.#");

  /**
   * Both formats convert from the DEFAULT unit to the user's unit with five digits and no symbol,
   * so that formatValue can parse their output back into a number.
   */
  private final DistanceFormat distanceUnits;
  private final SpeedFormat speedUnits;

  /**
   * Each array has one entry per INDEX_ constant. valueLabels is package-visible so
   * SliderChangeHandler can refresh it.
   */
  private final JSlider[] sliders = new JSlider[8];
  final JLabel[] valueLabels = new JLabel[8];
  private final JLabel[] unitLabels = new JLabel[8];
  /**
   * One handler for all sliders, so a change on any slider rewrites all eight settings.
   */
  private final SliderChangeHandler sliderChangeHandler = new SliderChangeHandler(this);

  /**
   * The unit formats must exist before buildPanels, because it reads their unit symbols and calls
   * formatValue. If no object is set yet, every value is NaN: sliders get (int) NaN = 0, which
   * JSlider clamps to the minimum, and the value labels read "NaN".
   */
  protected HoldingPatternCustomizer(ILcyLucyEnv aLucyEnv) {
    super(new TypeUtil());
    distanceUnits = new DistanceFormat(
        DistanceUnit.DEFAULT,
        aLucyEnv.getDefaultUserDistanceUnit()
    );
    distanceUnits.setPrecision(5);
    distanceUnits.setShowUnit(false);
    speedUnits = new SpeedFormat(SpeedUnit.DEFAULT, aLucyEnv.getDefaultUserSpeedUnit());
    speedUnits.setPrecision(5);
    speedUnits.setShowUnit(false);

    new UnitChangeListener(aLucyEnv, this);
    buildPanels();
  }

  /**
   * Returns null when no object is set; each caller checks for that before reading or writing
   * settings.
   */
  private com.luciad.ais.model.procedure.ProcedureSettings getProcedure() {
    return (com.luciad.ais.model.procedure.ProcedureSettings) getObject();
  }

  /**
   * The handler is detached while a value is set from the object. Otherwise setValue would fire
   * it, write the truncated int back into the settings and mark changes as pending.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    for (int i = 0; i < 8; i += 1) {
      sliders[i].removeChangeListener(sliderChangeHandler);
      sliders[i].setValue((int) getSettingValue(i));
      sliders[i].addChangeListener(sliderChangeHandler);
      valueLabels[i].setText(formatValue(i));
    }
    revalidate();
  }

  /**
   * Always succeeds, because slider moves are already written into the object as they happen.
   */
  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

  /*
  Customizer building code.
  */
  private void buildPanels() {
    // Label, slider and value panels each use an eight-row grid with the same gaps, so row i of
    // each lines up.
    JPanel labelPanel = new JPanel(new GridLayout(8, 1, 2, 2));
    JPanel sliderPanel = new JPanel(new GridLayout(8, 1, 2, 2));
    JPanel containerPanel = new JPanel(new BorderLayout(1, 1));
    JPanel valuePanel = new JPanel(new GridLayout(8, 1, 2, 2));

    labelPanel.add(new JLabel(
        com.luciad.lucy.util.language.Language.getString("Minimal turn radius"),
        JLabel.RIGHT
    ));
    labelPanel.add(new JLabel(
        com.luciad.lucy.util.language.Language.getString("Climb rate"),
        JLabel.RIGHT
    ));
    labelPanel.add(new JLabel(
        com.luciad.lucy.util.language.Language.getString("Descent rate"),
        JLabel.RIGHT
    ));
    labelPanel.add(new JLabel(
        com.luciad.lucy.util.language.Language.getString("Default holding length"),
        JLabel.RIGHT
    ));
    labelPanel.add(new JLabel(
        com.luciad.lucy.util.language.Language.getString("Holding radius"),
        JLabel.RIGHT
    ));
    labelPanel.add(new JLabel(
        com.luciad.lucy.util.language.Language.getString("Manual termination distance"),
        JLabel.RIGHT
    ));
    labelPanel.add(new JLabel(
        com.luciad.lucy.util.language.Language.getString("Default speed"),
        JLabel.RIGHT
    ));
    labelPanel.add(new JLabel(
        com.luciad.lucy.util.language.Language.getString("Procedure turn radius"),
        JLabel.RIGHT
    ));

    // Climb and descent show "%" because formatValue prints those rates times 100, not in the
    // slider's thousandths.
    unitLabels[INDEX_MINIMAL_TURN_RADIUS] = new JLabel(distanceUnits.getDistanceUnit().getUnitSymbol(), JLabel.LEFT);
    unitLabels[INDEX_CLIMB_RATE] = new JLabel("%", JLabel.LEFT);
    unitLabels[INDEX_DESCENT_RATE] = new JLabel("%", JLabel.LEFT);
    unitLabels[INDEX_DEFAULT_HOLDING_LENGTH] = new JLabel(distanceUnits.getDistanceUnit().getUnitSymbol(), JLabel.LEFT);
    unitLabels[INDEX_HOLDING_RADIUS] = new JLabel(distanceUnits.getDistanceUnit().getUnitSymbol(), JLabel.LEFT);
    unitLabels[INDEX_MANUAL_TERMINATION_DISTANCE] = new JLabel(distanceUnits.getDistanceUnit().getUnitSymbol(), JLabel.LEFT);
    unitLabels[INDEX_DEFAULT_SPEED] = new JLabel(speedUnits.getSpeedUnit().getUnitSymbol(), JLabel.LEFT);
    unitLabels[INDEX_PROCEDURE_TURN_RADIUS] = new JLabel(distanceUnits.getDistanceUnit().getUnitSymbol(), JLabel.LEFT);

    // Sliders are built before the value labels exist. This is safe only because createSlider sets
    // the value before attaching the handler, so no change event reaches the still-null
    // valueLabels.
    for (int i = 0; i < 8; i += 1) {
      sliders[i] = createSlider(i);
      sliderPanel.add(sliders[i]);
    }

    for (int i = 0; i < 8; i += 1) {
      valueLabels[i] = new JLabel(formatValue(i));
    }

    for (int i = 0; i < 8; i += 1) {
      JPanel row = new JPanel();
      row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
      row.add(valueLabels[i]);
      row.add(unitLabels[i]);
      valuePanel.add(row);
    }

    containerPanel.add(valuePanel, BorderLayout.CENTER);
    // Fixes the value column's width and height so changing label text does not resize the layout.
    Dimension dimension = new Dimension(111, 236);
    containerPanel.setPreferredSize(dimension);
    containerPanel.setMinimumSize(dimension);
    containerPanel.setMaximumSize(dimension);

    setLayout(new BorderLayout(4, 4));
    add(labelPanel, BorderLayout.WEST);
    add(sliderPanel, BorderLayout.CENTER);
    add(containerPanel, BorderLayout.EAST);

  }

  /**
   * Builds one slider with the bounds for the given index and its initial value from the settings.
   * Tick spacing uses integer division of the maximum, e.g. 7500 gives minor ticks every 150 and
   * major ticks every 750.
   */
  private JSlider createSlider(int index) {
    int minimum = minimums[index];
    int maximum = maximums[index];
    ChangeTrackingSlider slider = new ChangeTrackingSlider(this, JSlider.HORIZONTAL);
    slider.setMinimum(minimum);
    slider.setMaximum(maximum);

    slider.setMinorTickSpacing(maximum / 50);
    slider.setMajorTickSpacing(maximum / 10);

    slider.setSnapToTicks(false);

    slider.setPaintTicks(true);
    slider.setPaintLabels(true);

    // Must stay before addChangeListener: a change event here would run the handler while
    // valueLabels is still unfilled.
    slider.setValue((int) getSettingValue(index));
    slider.addChangeListener(sliderChangeHandler);
    return slider;
  }

  /**
   * Returns a setting in slider units, or NaN when no object is set or the index matches no case.
   * Rates are multiplied by 1000, e.g. 0.025 becomes 25. Other settings are returned unchanged in
   * model units.
   */
  private double getSettingValue(int index) {
    final com.luciad.ais.model.procedure.ProcedureSettings procedure = getProcedure();
    double value = Double.NaN;
    if (procedure != null) {
      switch (index) {
      case INDEX_MINIMAL_TURN_RADIUS:
        return procedure.getMinimalTurnRadius();

      case INDEX_CLIMB_RATE:
        return procedure.getClimbRate() * 1000;

      case INDEX_DESCENT_RATE:
        return procedure.getDescentRate() * 1000;

      case INDEX_DEFAULT_HOLDING_LENGTH:
        return procedure.getDefaultHoldingLength();

      case INDEX_HOLDING_RADIUS:
        return procedure.getHoldingRadius();

      case INDEX_MANUAL_TERMINATION_DISTANCE:
        return procedure.getManualTerminationDistance();

      case INDEX_DEFAULT_SPEED:
        return procedure.getDefaultSpeed();

      case INDEX_PROCEDURE_TURN_RADIUS:
        return procedure.getProcedureTurnRadius();
      }
    }
    return value;
  }

  /**
   * Inverse of getSettingValue: reads the slider's int value and stores it, e.g. slider 25 becomes
   * a climb rate of 0.025. Exceptions from a setter are logged and swallowed, leaving that setting
   * as it was. Does nothing when no object is set.
   */
  final void applySliderValue(int index) {
    final com.luciad.ais.model.procedure.ProcedureSettings procedure = getProcedure();
    if (procedure != null) {
      try {
        double value = sliders[index].getValue();
        switch (index) {
        case INDEX_MINIMAL_TURN_RADIUS:
          procedure.setMinimalTurnRadius(value);
          break;

        case INDEX_CLIMB_RATE:
          procedure.setClimbRate(value / 1000);
          break;

        case INDEX_DESCENT_RATE:
          procedure.setDescentRate(value / 1000);
          break;

        case INDEX_DEFAULT_HOLDING_LENGTH:
          procedure.setDefaultHoldingLength(value);
          break;

        case INDEX_HOLDING_RADIUS:
          procedure.setHoldingRadius(value);
          break;

        case INDEX_MANUAL_TERMINATION_DISTANCE:
          procedure.setManualTerminationDistance(value);
          break;

        case INDEX_DEFAULT_SPEED:
          procedure.setDefaultSpeed(value);
          break;

        case INDEX_PROCEDURE_TURN_RADIUS:
          procedure.setProcedureTurnRadius(value);
          break;
        }
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Formats a setting for its value label, or returns "NaN" without an object. Distances and speed
   * are converted to the user's unit first. Any comma in that output becomes a dot so
   * Double.valueOf can parse it, then the result is reformatted to one decimal. Rates are shown
   * times 100, so a climb rate of 0.025 appears as "2.5".
   */
  final String formatValue(int index) {
    final com.luciad.ais.model.procedure.ProcedureSettings procedure = getProcedure();
    String text = "NaN";
    if (procedure != null) {
      switch (index) {
      case INDEX_MINIMAL_TURN_RADIUS:
        text = decimalFormat.format(Double.valueOf(distanceUnits.formatDistance(procedure.getMinimalTurnRadius()).replace(',', '.')));
        break;

      case INDEX_CLIMB_RATE:
        text = decimalFormat.format(procedure.getClimbRate() * 100);
        break;

      case INDEX_DESCENT_RATE:
        text = decimalFormat.format(procedure.getDescentRate() * 100);
        break;

      case INDEX_DEFAULT_HOLDING_LENGTH:
        text = decimalFormat.format(Double.valueOf(distanceUnits.formatDistance(procedure.getDefaultHoldingLength()).replace(',', '.')));
        break;

      case INDEX_HOLDING_RADIUS:
        text = decimalFormat.format(Double.valueOf(distanceUnits.formatDistance(procedure.getHoldingRadius()).replace(',', '.')));
        break;

      case INDEX_MANUAL_TERMINATION_DISTANCE:
        text = decimalFormat.format(Double.valueOf(distanceUnits.formatDistance(procedure.getManualTerminationDistance()).replace(',', '.')));
        break;

      case INDEX_DEFAULT_SPEED:
        text = decimalFormat.format(Double.valueOf(speedUnits.formatSpeed(procedure.getDefaultSpeed()).replace(',', '.')));
        break;

      case INDEX_PROCEDURE_TURN_RADIUS:
        text = decimalFormat.format(Double.valueOf(distanceUnits.formatDistance(procedure.getProcedureTurnRadius()).replace(',', '.')));
        break;
      }
    }
    return text;
  }

  /**
   * Updates the five distance unit labels and refreshes every value label in the new unit. Slider
   * positions stay in model units and are left untouched.
   */
  private void setDistanceUnit(DistanceUnit aDistanceUnit) {
    distanceUnits.setDistanceUnit(aDistanceUnit);
    unitLabels[INDEX_MINIMAL_TURN_RADIUS].setText(distanceUnits.getDistanceUnit().getUnitSymbol());
    unitLabels[INDEX_DEFAULT_HOLDING_LENGTH].setText(distanceUnits.getDistanceUnit().getUnitSymbol());
    unitLabels[INDEX_HOLDING_RADIUS].setText(distanceUnits.getDistanceUnit().getUnitSymbol());
    unitLabels[INDEX_MANUAL_TERMINATION_DISTANCE].setText(distanceUnits.getDistanceUnit().getUnitSymbol());
    unitLabels[INDEX_PROCEDURE_TURN_RADIUS].setText(distanceUnits.getDistanceUnit().getUnitSymbol());
    for (int i = 0; i < 8; i += 1) {
      valueLabels[i].setText(formatValue(i));
    }
    revalidate();
  }

  /**
   * Only the speed row depends on the speed unit, so only its unit and value labels are refreshed.
   */
  private void setSpeedUnit(SpeedUnit aSpeedUnit) {
    speedUnits.setSpeedUnit(aSpeedUnit);
    unitLabels[INDEX_DEFAULT_SPEED].setText(speedUnits.getSpeedUnit().getUnitSymbol());
    valueLabels[INDEX_DEFAULT_SPEED].setText(formatValue(INDEX_DEFAULT_SPEED));
    revalidate();
  }
}
