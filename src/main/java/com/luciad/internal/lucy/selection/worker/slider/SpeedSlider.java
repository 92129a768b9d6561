/*
 * A spring-loaded slider whose knob offset from center sets a rate of change rather than a value.
 * SliderChangeListener runs the knob position through the curve to get speed, and it starts or
 * stops the timer. On each timer tick, RepeatTickListener adds speed to value through setValue,
 * which clamps to minimum..maximum and notifies registered listeners. A mouse release or the
 * Escape key returns the knob to center, which ends the ticking.
 */
package com.luciad.internal.lucy.selection.worker.slider;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Self contained slider whose knob position sets the speed at which its value changes.
 *
 */
public class SpeedSlider extends JComponent {

  /**
   * Shared stateless curve instances; the curve field picks one of them.
   */
  private static final SpeedCurve LINEAR = new LinearCurve();
  private static final SpeedCurve QUADRATIC = new QuadraticCurve();
  private static final SpeedCurve CUBIC = new CubicCurve();

  JSlider slider;

  /**
   * Fires every 50 ms while speed is nonzero, so speed 125 changes value by 2500 per second.
   */
  Timer timer;

  /**
   * Units added to value per tick; negative below the center, positive above it.
   */
  int speed = 0;

  long value = 0;

  /**
   * The curve to convert slider position to speed.
   * Possible values: LINEAR, QUADRATIC, CUBIC
   */
  SpeedCurve curve = CUBIC;

  private List listeners = new ArrayList();
  private ChangeEvent fChangeEvent = new ChangeEvent(this);

  /**
   * The default range is symmetric around zero.
   */
  private long maximum = Long.MAX_VALUE;
  private long minimum = -Long.MAX_VALUE;

  private Hashtable labelTable = new java.util.Hashtable();
  private JLabel plusLabel = new JLabel("+");
  private JLabel minusLabel = new JLabel("-");

  int minSpeed;
  int maxSpeed;

  public SpeedSlider() {
    this(-1000, 1000);
  }

  /**
   * minSpeed must be zero or negative and maxSpeed zero or positive; otherwise the setters throw
   * IllegalArgumentException.
   */
  public SpeedSlider(int minSpeed, int maxSpeed) {
    // The slider is still null here, so the setters skip the recentering and the label refresh.
    setMinSpeed(minSpeed);
    setMaxSpeed(maxSpeed);

    timer = new javax.swing.Timer(50, new RepeatTickListener(this));
    timer.setRepeats(true);

    // This range must stay -1000..1000, because SliderChangeListener divides by 1000 to get -1..1.
    slider = new JSlider(-1000, 1000, 0);
    setLayout(new BorderLayout());
    add(slider, BorderLayout.CENTER);

    slider.setPaintLabels(true);

    slider.addChangeListener(new SliderChangeListener(this));
    slider.addKeyListener(new EscapeKeyListener(this));

    slider.addMouseListener(new ResetMouseListener(this));

    updateLabels();
  }

  public JComponent getSlider() {
    return slider;
  }

  public boolean isInverted() {
    return slider.getInverted();
  }

  public void setInverted(boolean value) {
    slider.setInverted(value);
  }

  public int getSliderMinimum() {
    return slider.getMinimum();
  }

  /**
   * Changing a speed limit recenters the knob, so any ongoing sliding stops.
   */
  public void setMinSpeed(int value) {
    validateMinSpeed(value);
    minSpeed = value;
    if (slider != null) {
      slider.setValue(0);
      updateLabels();
    }
  }

  public int getSliderMaximum() {
    return slider.getMaximum();
  }

  public void setMaxSpeed(int value) {
    validateMaxSpeed(value);
    maxSpeed = value;
    if (slider != null) {
      slider.setValue(0);
      updateLabels();
    }
  }

  public long getMinimum() {
    return minimum;
  }

  /**
   * Recentering the knob stops the ticking; a value already outside the new range is only clamped
   * on the next setValue.
   */
  public void setMinimum(long value) {
    validateMinimum(value);
    minimum = value;
    slider.setValue(0);
  }

  public long getMaximum() {
    return maximum;
  }

  public void setMaximum(long value) {
    validateMaximum(value);
    maximum = value;
    slider.setValue(0);
  }

  private void validateMinSpeed(int value) {
    if (value > 0) {
      throw new IllegalArgumentException("Minimum speed must be a negative value");
    }
  }

  private void validateMaxSpeed(int value) {
    if (value < 0) {
      throw new IllegalArgumentException("Maximum speed must be a positive value");
    }
  }

  private void validateMinimum(long value) {
    if (value > maximum) {
      throw new IllegalArgumentException("Minimum value must less than maximum value");
    }
  }

  private void validateMaximum(long value) {
    if (value < minimum) {
      throw new IllegalArgumentException("Maximum value must be greater than minimum value");
    }
  }

  /**
   * Duplicates are kept, so a listener added twice is notified twice.
   */
  public boolean addChangeListener(ChangeListener listener) {
    return listeners.add(listener);
  }

  public boolean removeChangeListener(ChangeListener listener) {
    return listeners.remove(listener);
  }

  /**
   * Every listener receives the same ChangeEvent instance, whose source is this component.
   */
  private void fireChangeEvent() {
    for (int i = 0; i < listeners.size(); i++) {
      ChangeListener l = (ChangeListener) listeners.get(i);
      l.stateChanged(fChangeEvent);
    }
  }

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    // Clamps into minimum..maximum; for example, with maximum 100, a request for 120 stores 100,
    // and a repeat request for 120 then fires nothing.
    long newValue = Math.max(Math.min(value, maximum), minimum);
    if (newValue != this.value) {
      this.value = newValue;
      fireChangeEvent();
    }
  }

  /**
   * Puts the two labels at the slider's end positions and is called again whenever a speed limit
   * changes.
   */
  private void updateLabels() {
    labelTable.clear();
    labelTable.put(slider.getMinimum(), plusLabel);
    labelTable.put(slider.getMaximum(), minusLabel);
    slider.setLabelTable(labelTable);
  }
}
