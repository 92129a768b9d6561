package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathFeatures;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.gui.customizer.AbstractObjectPanel;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for editing the feature text and the date of a camera path.
 */
class FeatureFieldsPanel extends AbstractObjectPanel {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(FeatureFieldsPanel.class.getName());

  private JTextField featureField;
  FormattedValueField dateField;

  /**
   * Index 0 is the feature text and index 1 is the date; these match the cases in
   * loadIntoComponent and storeFromComponent.
   */
  private FeatureFieldsActionListener textHandler = new FeatureFieldsActionListener(this, 0);
  private FeatureFieldsActionListener dateHandler = new FeatureFieldsActionListener(this, 1);

  public FeatureFieldsPanel(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    registerEnvironment(aLucyEnv);
    initGUI();
    if (getFeatureObject() != null) {
      registerListeners();
    }
  }

  public CameraPath getFeatureObject() {
    return (CameraPath) getObject();
  }

  @Override
  protected void refreshFromObject() {
    // Listeners are removed while the fields are loaded so that setting their values does not
    // write straight back into the object and mark changes pending.
    unregisterListeners();

    if (getFeatureObject() != null) {
      loadIntoComponent(featureField, 0);
      loadIntoComponent(dateField, 1);
      setMinimumSize(getPreferredSize());

      // With no object, listeners stay off, so edits made in an empty panel are never stored.
      registerListeners();
    }
  }

  private void registerEnvironment(ILcyLucyEnv aLucyEnv) {
    featureField = new JTextField();
    dateField = new FormattedValueField(aLucyEnv.getDefaultDateTimeFormat(), aLucyEnv);
    // Keeps the date field's format in step with the environment's default date-time format.
    aLucyEnv.addPropertyChangeListener(new FeatureFieldsListener(aLucyEnv, this));
  }

  /**
   * Creates the graphical user interface presented by this panel.
   */
  private void initGUI() {
    JPanel panel = new JPanel(new GridBagLayout());
    int gridY = 0;
    GridBagConstraints constraints = new GridBagConstraints(
        0, gridY,  // gridx , gridy
        1, 1, // gridwidth, gridheight
        0, 0, // weightx, weighty
        GridBagConstraints.CENTER, // anchor
        GridBagConstraints.BOTH, // fill
        new Insets(0, 0, 0, 0), // insets
        0, 0); // ipadx, ipady
    // Each row is label, 5 pixel strut, field, then glue with weightx 1 that takes the extra
    // width, so the field keeps its preferred width.
    panel.add(new JLabel(CameraPathFeatures.NAMES[0]), constraints);
    constraints.gridx++;
    panel.add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    panel.add(featureField, constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    panel.add(Box.createHorizontalGlue(), constraints);
    constraints.weightx = 0;

    constraints.gridx = 0;
    constraints.gridy++;
    panel.add(new JLabel(CameraPathFeatures.NAMES[1]), constraints);
    constraints.gridx++;
    panel.add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    panel.add(dateField, constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    panel.add(Box.createHorizontalGlue(), constraints);
    constraints.weightx = 0;

    setLayout(new BorderLayout(5, 5));
    add(panel, BorderLayout.NORTH);
  }

  private void registerListeners() {
    // Removing first prevents a second registration of each handler, which would store every edit
    // twice.
    unregisterListeners();

    JTextField tf = featureField;
    tf.addActionListener(textHandler);
    tf.addFocusListener(textHandler);
    dateField.addPropertyChangeListener("value", dateHandler);
  }

  private void unregisterListeners() {
    JTextField tf = featureField;
    tf.removeActionListener(textHandler);
    tf.removeFocusListener(textHandler);
    dateField.removePropertyChangeListener("value", dateHandler);
  }

  /**
   * Extracts a representation out of the
   * CameraPath and displays it in the parameterized
   * component
   *
   * @param aComponent The component used for display
   * @param aFeature   The current feature representing the component
   */
  private void loadIntoComponent(JComponent aComponent, int aFeature) {
    // Any index other than 0 or 1 is ignored.
    switch (aFeature) {
      case 0:
        String feature = (String) getFeatureObject().getFeature(aFeature);
        ((JTextField) aComponent).setText(feature);
        break;
      case 1:
        Date dateValue = getFeatureObject().getDate();
        ((FormattedValueField) aComponent).setValue(dateValue);
        break;
    }
  }

  /**
   * Internal mechanism to collect and store the content of the
   * aComponent edited by the user
   *
   * @param aComponent    The container of the information to be stored
   * @param aFeatureIndex The feature meant by aComponent
   */
  final void storeFromComponent(JComponent aComponent, int aFeatureIndex) {
    switch (aFeatureIndex) {
      case 0:
        String t = ((JTextField) aComponent).getText();
        getFeatureObject().setFeature(aFeatureIndex, t);
        break;
      case 1:
        // The editor value is cast to Date; a null value is passed on to setDate as it is.
        Date dateValue = (Date) ((FormattedValueField) aComponent).getValue();
        getFeatureObject().setDate(dateValue);
        break;
    }
  }
    
}
