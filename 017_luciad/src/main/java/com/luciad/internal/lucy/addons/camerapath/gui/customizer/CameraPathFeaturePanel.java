/*
 * Shows and edits two values of the camera path the panel holds: feature 0 as text in a text field
 * and the start time as a date in a formatted field. updateFeatures copies the path's values into
 * the fields while the listeners are detached, so filling the fields does not write anything back.
 * After that, pressing Enter in the name field, leaving it, or a change of the date field's
 * "value" property writes that field into the path through updateFeature and fires
 * "changesPending". A listener on the Lucy environment reformats the date field when the default
 * date/time format changes.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.gui.customizer.PanelCustomizer;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Customizer panel for {@link CameraPath} objects.
 * The identifier and start time features are displayed and can be updated.
 */
class CameraPathFeaturePanel extends PanelCustomizer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CameraPathFeaturePanel.class.getName());

  private JTextField nameField;
  private FormattedValueField dateField;

  /**
   * The indices match FEATURE_NAMES and pick the branch in showFeature and updateFeature: 0 is the
   * name text field and 1 is the start time field.
   */
  private FeatureListener nameListener = new FeatureListener(0);
  private FeatureListener dateListener = new FeatureListener(1);

  /**
   * Constructs a CameraPathFeaturePanel.
   *
   * @param aLucyEnv the Lucy environment
   */
  public CameraPathFeaturePanel(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    createComponents(aLucyEnv);
    initGUI();
    addListeners();
  }

  public CameraPath getCameraPath() {
    return (CameraPath) getObject();
  }

  @Override
  protected void updateFeatures() {
    // The listeners are removed first so that setting the text and value below does not fire
    // FeatureListener, which would write the same values back into the path and mark changes
    // pending. When there is no path, the listeners stay detached until a later call that has one.
    removeListeners();
    if (getCameraPath() != null) {
      showFeature(nameField, 0);
      showFeature(dateField, 1);
      // Stops the layout from shrinking the panel below the size its current values need.
      setMinimumSize(getPreferredSize());
      addListeners();
    }
  }

  private void createComponents(ILcyLucyEnv aLucyEnv) {
    nameField = new JTextField();
    dateField = new FormattedValueField(aLucyEnv.getDefaultDateTimeFormat(), aLucyEnv);
    // Registered on the environment so the date field follows later changes of the default
    // date/time format. See DateTimeFormatListener.
    aLucyEnv.addPropertyChangeListener(new DateTimeFormatListener(aLucyEnv, this));
  }

  private void initGUI() {
    // North panel
    JPanel north = new JPanel(new GridBagLayout());
    // Each row puts the label in column 0, a 5-pixel strut in column 1 and the field in column 2.
    // Glue with weightx 1 goes in column 3, so extra width goes to the glue and not to the field.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    north.add(new JLabel(CameraPathModel.FEATURE_NAMES[0]), gbc);
    gbc.gridx++;
    north.add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    north.add(nameField, gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    north.add(Box.createHorizontalGlue(), gbc);

    // Resets the weight and moves to column 0 of the next row for the start time.
    gbc.weightx = 0;
    gbc.gridx = 0;
    gbc.gridy++;
    north.add(new JLabel(CameraPathModel.FEATURE_NAMES[1]), gbc);

    gbc.gridx++;
    north.add(Box.createHorizontalStrut(5), gbc);

    gbc.gridx++;
    north.add(dateField, gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    north.add(Box.createHorizontalGlue(), gbc);

    gbc.weightx = 0;

    // Construct the final panel
    setLayout(new BorderLayout(5, 5));
    add(north, BorderLayout.NORTH);
  }

  private void addListeners() {
    // Removing first keeps repeated calls from registering a listener twice. A second registration
    // would make each event update the path twice.
    removeListeners();
    JTextField text_field = nameField;
    text_field.addActionListener(nameListener);
    text_field.addFocusListener(nameListener);
    dateField.addPropertyChangeListener("value", dateListener);
  }

  private void removeListeners() {
    JTextField text_field = nameField;
    text_field.removeActionListener(nameListener);
    text_field.removeFocusListener(nameListener);
    dateField.removePropertyChangeListener("value", dateListener);
  }

  private void showFeature(JComponent aComponent, int aFeatureIndex) {
    switch (aFeatureIndex) {
    case 0:
      // The identifier is read by feature index, but the start time in case 1 comes from
      // getStartTime instead of getFeature.
      String identifier = (String) getCameraPath().getFeature(aFeatureIndex);
      ( (JTextField) aComponent ).setText(identifier);
      break;
    case 1:
      Date time = getCameraPath().getStartTime();
      ( (FormattedValueField) aComponent ).setValue(time);
      break;
    default:
      break;
    }
  }

  private void updateFeature(JComponent aComponent, int aFeatureIndex) {
    switch (aFeatureIndex) {
    case 0:
      String identifier = ( (JTextField) aComponent).getText();
      getCameraPath().setFeature(aFeatureIndex, identifier);
      break;
    case 1:
      Date start_time = (Date) ( (FormattedValueField) aComponent ).getValue();
      // Writes the time through setStartTimeAndMove rather than setFeature. The cast requires the
      // field's value to be a Date or null.
      getCameraPath().setStartTimeAndMove(start_time);
      break;
    default:
      break;
    }
  }

  /**
   * Each instance is tied to one field by its feature index. Enter, focus loss and value changes
   * all go through notifyChange.
   */
  private class FeatureListener implements ActionListener, FocusListener, PropertyChangeListener {
    private int featureIndex;

    public FeatureListener(int aFeatureIndex) {
      this.featureIndex = aFeatureIndex;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      notifyChange(aEvent);
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      notifyChange(aEvent);
    }

    @Override
    public void focusGained(FocusEvent aEvent) {
    }

    @Override
    public void focusLost(FocusEvent aEvent) {
      notifyChange(aEvent);
    }

    private void notifyChange(EventObject aEvent) {
      updateFeature((JComponent) aEvent.getSource(), this.featureIndex);
      // The old value FALSE and the new value TRUE always differ, so the event is always
      // delivered. CameraPathObjectPanel listens for it to set its pending state.
      firePropertyChange("changesPending", Boolean.FALSE, Boolean.TRUE);
    }
  }

  private static class DateTimeFormatListener extends WeakPropertyChangeListener {

    public DateTimeFormatListener(ILcyLucyEnv aLucyEnv, CameraPathFeaturePanel aPanel) {
      super(aLucyEnv, aPanel);
    }

    public void onDateTimeFormatChanged(CameraPathFeaturePanel aToModify, PropertyChangeEvent aEvent) {
      // The property name is compared without regard to case.
      if ("defaultDateTimeFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        // Reapply the new default date/time format on the date field
        aToModify.dateField.setFormat(getLucyEnv().getDefaultDateTimeFormat(), aToModify.dateField.getValue());
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      onDateTimeFormatChanged((CameraPathFeaturePanel) o, event);
    }
  }
}
