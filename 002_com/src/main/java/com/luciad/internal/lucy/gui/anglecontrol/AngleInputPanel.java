package com.luciad.internal.lucy.gui.anglecontrol;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel which presents a {@link FormattedValueField} on the left and an {@link AngleControl} on the right.
 */
public class AngleInputPanel extends JPanel {
  private JLabel label = null;
  AngleControl angleControl = null;
  private FormattedValueField angleField = null;
  /**
   * Assigned before initComponents runs, so the FormattedValueField is built with it.
   */
  private final ILcyLucyEnv context;

  private final Vector<ILcdChangeListener> changeListeners = new Vector<ILcdChangeListener>();

  /**
   * Creates a new <code>AngleInputPanel</code>.
   *
   * @param labelText    The text to display as a label on this panel
   * @param controlType  The type of control
   * @param minimumAngle The minimum angle which can be set
   * @param maximumAngle The maximum angle which can be set
   */
  public AngleInputPanel(String labelText, ControlType controlType, double minimumAngle, double maximumAngle, ILcyLucyEnv context) {
    this.context = context;
    initComponents(labelText, controlType, minimumAngle, maximumAngle);
    layoutComponents();
  }

  /**
   * Sets the enabled state of the components managed by this panel
   *
   * @param enabled If true, components in this panel will be enabled
   */
  public void setEnabled(boolean enabled) {
    // Child components are disabled directly because disabling a container does not disable its
    // children.
    angleControl.setEnabled(enabled);
    angleField.setEnabled(enabled);
    super.setEnabled(enabled);
  }

  /**
   * Returns whether or not this panel is currently being modified.
   *
   * @return <code>true</code> if this control is currently being modified, <code>false</code> otherwise.
   */
  public boolean isAdjusting() {
    return angleControl.isAdjusting();
  }

  /**
   * Sets the format which is used to transfer and display the angle amount.
   *
   * @param format The format
   */
  public void setFormat(Format format) {
    // The second argument to setFormat is a value in radians, just short of -90 degrees.
    angleField.setFormat(format, Math.toRadians(-89.999999));
    // Clearing the preferred size first makes the following getPreferredSize compute a fresh size
    // for the new format instead of returning the old fixed one.
    angleField.setPreferredSize(null); // In case the new formatter is longer than the current content of the text field
    angleField.setPreferredSize(angleField.getPreferredSize());
    // Reformats the current angle without notifying panel listeners, since only the presentation
    // changed.
    syncFields(false);
    invalidate();
    doLayout();
  }

  /**
   * Sets the angle amount.
   * @param fAngleRad The angle amount in degrees.
   */
  public void setAngle(double fAngleRad) {
    // The argument is taken in degrees and round-tripped through the formatter, so the control
    // stores exactly the value the text field can display.
    angleControl.setAngle(toDisplayedAngle(fAngleRad));
  }

  /**
   * Returns the angle amount.
   *
   * @return the angle amount in degrees.
   */
  public double getAngle() {
    return angleControl.getAngle();
  }

  public void addChangeListener(ILcdChangeListener l) {
    changeListeners.add(l);
  }

  public void removeChangeListener(ILcdChangeListener l) {
    changeListeners.remove(l);
  }

  private void initComponents(String labelText, ControlType controlType, double minimumAngle, double maximumAngle) {
    label = new JLabel(labelText);
    label.setFont(label.getFont().deriveFont(Font.ITALIC));

    angleField = new FormattedValueField(null, context);

    angleField.addActionListener(new AngleInputActionListener(this));
    angleField.addFocusListener(new AngleInputFocusListener(this));

    angleControl = new AngleControl(controlType, minimumAngle, maximumAngle);

    angleControl.addChangeListener(new AngleControlChangeListener(this));
  }

  private void layoutComponents() {
    JPanel fieldContainerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    c.gridwidth = GridBagConstraints.REMAINDER;
    fieldContainerPanel.add(label, c);
    c.gridy++;
    fieldContainerPanel.add(Box.createVerticalStrut(5), c);
    c.gridwidth = 1;
    c.gridy++;
    fieldContainerPanel.add(Box.createHorizontalStrut(5), c);
    c.gridx++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    fieldContainerPanel.add(angleField, c);

    // The angle control is sized as a square as tall as the label-plus-field column, so the two
    // line up.
    int preferredHeight = fieldContainerPanel.getPreferredSize().height;
    angleControl.setPreferredSize(new Dimension(preferredHeight, preferredHeight));
    // Minimum, preferred and maximum size are all the same, so layouts cannot stretch the control.
    angleControl.setMinimumSize(angleControl.getPreferredSize());
    angleControl.setMaximumSize(angleControl.getPreferredSize());

    JPanel angleControlContainerPanel = new JPanel(new BorderLayout());
    angleControlContainerPanel.add(angleControl, BorderLayout.WEST);

    setLayout(new BorderLayout(8, 0));
    add(fieldContainerPanel, BorderLayout.WEST);
    add(angleControlContainerPanel, BorderLayout.CENTER);
  }

  final void commitText() {
    try {
      // The formatter yields radians, which are converted to the control's degrees.
      Object val = angleField.getFormatter().stringToValue(angleField.getText());
      if (val instanceof Number) {
        angleControl.setAngle(Math.toDegrees(((Number) val).doubleValue()));
      } else {
        // Fallback for when the formatter does not return a Number: the plain text is parsed as
        // degrees with the default locale.
        NumberFormat nf = NumberFormat.getInstance();
        Object parsed = nf.parse(angleField.getText());
        if (parsed instanceof Number) {
          angleControl.setAngle(((Number) parsed).doubleValue());
        } else {
          refreshText();
        }
      }
    } catch (ParseException e) {
      // Input that cannot be parsed is discarded by rewriting the field from the control's current
      // angle.
      refreshText();
    }
  }

  final void refreshText() {
    syncFields(true);
  }

  private void syncFields(boolean fireEvent) {
    // round the control's angle to the precision of the format
    setAngle(angleControl.getAngle());
    // show the control's angle in the text field
    angleField.setValue(Math.toRadians(angleControl.getAngle()));

    if (fireEvent) {
      fireStateChanged(new TLcdChangeEvent(this));
    }
  }

  private void fireStateChanged(TLcdChangeEvent event) {
    Vector<ILcdChangeListener> listeners = (Vector<ILcdChangeListener>) changeListeners.clone();
    for (int i = 0; i < listeners.size(); i++) {
      listeners.elementAt(i).stateChanged(event);
    }
  }

  private double toDisplayedAngle(double fAngleRad) {
    try {
      // Formatting and then reparsing rounds the value to the format's precision. If parsing
      // fails, the result is 0.
      return (Math.toDegrees((Double) angleField.getFormatter().stringToValue(angleField.getFormatter().valueToString(Math.toRadians(fAngleRad)))));
    } catch (ParseException e) {
      return 0;
    }
  }

}
