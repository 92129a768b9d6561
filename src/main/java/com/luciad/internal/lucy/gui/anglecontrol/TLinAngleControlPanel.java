/*
 * Pairs a TLinAngleControl dial with a formatted text field under a title and keeps both showing
 * the same angle. The control holds degrees while the field's format works in radians, so every
 * transfer between them converts. Typed text is committed on Enter or on focus loss through
 * commitTextValue. A change on the control runs refreshDisplay, which rounds the angle through the
 * field's format, updates the field and notifies this panel's ILcdChangeListener set.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p/> Panel that contains a {@link TLinAngleControl} and a formatted text field.
 * <p/> <p/> This component formats angle values, not text, so a change in the syntax of the
 * underlying value formatter will also affect the value field.
 */
public class TLinAngleControlPanel extends JPanel {

  private JLabel titleLabel = null;
  private TLinAngleControl angleControl = null;
  private FormattedValueField angleField = null;
  private final ILcyLucyEnv fLucyEnv;

  private final Vector<ILcdChangeListener> changeListeners = new Vector<ILcdChangeListener>();

  public TLinAngleControlPanel(String aTitle,
                               TLinAngleControl.Type aType, double aMinimumAngle,
                               double aMaximumAngle, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    initComponents(aTitle, aType, aMinimumAngle, aMaximumAngle);
    layoutComponents();
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    // Forwards the enabled state to both children; a disabled control ignores the mouse.
    angleControl.setEnabled(aEnabled);
    angleField.setEnabled(aEnabled);
    super.setEnabled(aEnabled);
  }

  /**
   * Checks if the user is adjusting the angle.
   *
   * @return true if the user is adjusting the angle using the mouse. false otherwise.
   */
  public boolean isAdjusting() {
    return angleControl.isAdjusting();
  }

  /**
   * Set the value and unit format.
   *
   * @param aAngleFormat The format for the value. Expecting a format that parses and formats
   *                     values in radians.
   */
  public void setAngleFormat(Format aAngleFormat) {
    angleField.setFormat(aAngleFormat, Math.toRadians(-89.999999));
    // Clearing the preferred size lets the field compute one for the new format, and that size is
    // then pinned so later text does not change its width.
    angleField.setPreferredSize(null);
    angleField.setPreferredSize(angleField.getPreferredSize());
    // Reformats the current angle in the new format without notifying listeners.
    syncDisplay(false);
    invalidate();
    doLayout();
  }

  public void setAngle(double aAngle) {
    // The degree value is passed through the field's format and back, so the control stores only
    // what the field can show.
    angleControl.setAngle(roundTripDegrees(aAngle));
  }

  public double getAngle() {
    return angleControl.getAngle();
  }

  public void addChangeListener(ILcdChangeListener aListener) {
    changeListeners.add(aListener);
  }

  public void removeChangeListener(ILcdChangeListener aListener) {
    changeListeners.remove(aListener);
  }

  private void initComponents(String aTitle, TLinAngleControl.Type aType,
                              double aMinimumAngle, double aMaximumAngle) {
    titleLabel = new JLabel(aTitle);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.ITALIC));

    angleField = new FormattedValueField(null, fLucyEnv);
    angleField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        commitTextValue();
      }
    });
    angleField.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent aEvent) {
        commitTextValue();
      }
    });

    angleControl = new TLinAngleControl(aType, aMinimumAngle, aMaximumAngle);
    angleControl.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent aEvent) {
        // temporarily disable listener for refresh
        angleControl.removeChangeListener(this);
        refreshDisplay();
        angleControl.addChangeListener(this);
      }
    });
  }

  private void layoutComponents() {
    JPanel text_panel = new JPanel(new GridBagLayout());
    GridBagConstraints text_panel_gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.HORIZONTAL,
                                                               new Insets(0, 0, 0, 0), 0, 0);

    text_panel_gbc.gridwidth = GridBagConstraints.REMAINDER;
    text_panel.add(titleLabel, text_panel_gbc);

    text_panel_gbc.gridy++;
    text_panel.add(Box.createVerticalStrut(5), text_panel_gbc);

    text_panel_gbc.gridwidth = 1;
    text_panel_gbc.gridy++;
    text_panel.add(Box.createHorizontalStrut(5), text_panel_gbc);

    text_panel_gbc.gridx++;
    text_panel_gbc.gridwidth = GridBagConstraints.REMAINDER;
    text_panel.add(angleField, text_panel_gbc);

    // The dial is sized to a square as tall as the title and field together, and pinned at that
    // size.
    int height = text_panel.getPreferredSize().height;
    angleControl.setPreferredSize(new Dimension(height, height));
    angleControl.setMinimumSize(angleControl.getPreferredSize());
    angleControl.setMaximumSize(angleControl.getPreferredSize());

    JPanel angle_panel = new JPanel(new BorderLayout());
    // WEST keeps the dial at its preferred width instead of stretching it across the panel.
    angle_panel.add(angleControl, BorderLayout.WEST);

    setLayout(new BorderLayout(8, 0));
    add(text_panel, BorderLayout.WEST);
    add(angle_panel, BorderLayout.CENTER);
  }

  private void commitTextValue() {
    try {
      // The formatter's result is read as radians; a result that is not a Number falls back to a
      // plain locale number read as degrees. A ParseException from either parse skips any further
      // attempt and rewrites the field from the control.
      Object number_radians = angleField.getFormatter().stringToValue(angleField.getText());
      if (number_radians instanceof Number) {
        angleControl.setAngle(Math.toDegrees(((Number) number_radians).doubleValue()));
      } else {
        Object number_degrees = NumberFormat.getInstance().parse(angleField.getText());
        if (number_degrees instanceof Number) {
          angleControl.setAngle(((Number) number_degrees).doubleValue());
        } else {
          refreshDisplay();
        }
      }
    } catch (ParseException aException) {
      refreshDisplay();
    }
  }

  private void refreshDisplay() {
    syncDisplay(true);
  }

  private void syncDisplay(boolean aFireEvent) {
    // Snaps the control to the field's precision before writing the field, so the field and the
    // control agree.
    setAngle(angleControl.getAngle());
    angleField.setValue(Math.toRadians(angleControl.getAngle()));
    if (aFireEvent) {
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  private void fireChangeEvent(TLcdChangeEvent aEvent) {
    // Listeners are called on a copy, so a listener can add or remove listeners while being
    // notified.
    Vector change_listeners = (Vector) changeListeners.clone();
    for (int index = 0; index < change_listeners.size(); index++) {
      ILcdChangeListener listener = (ILcdChangeListener) change_listeners.elementAt(index);
      listener.stateChanged(aEvent);
    }
  }

  private double roundTripDegrees(double aAngle) {
    try {
      return Math.toDegrees(((Double) angleField.getFormatter()
              .stringToValue(angleField.getFormatter().valueToString(Math.toRadians(aAngle))))
                                    .doubleValue());
    } catch (ParseException e) {
      // If the formatter cannot parse its own output, the angle falls back to 0 degrees.
      return 0;
    }
  }
}
