/*
 * Customizer panel that shows a ConfigurableGeodeticDatum or EditableGeodeticDatum as eight
 * formatted number fields plus an ellipsoid selector. updateCustomizerPanelFromObject copies the
 * datum's values into the fields and sets the enabled state. applyChangesImpl writes the field
 * values back through the datum's setters. Ellipsoid choices take a separate path: a
 * DatumEllipsoidListener on the selector writes them straight into the datum. That listener is
 * detached while the panel sets the selection itself. The panel is its own object filter through
 * accept.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ConfigurableGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/**
 * Panel to edit an instance of <code>ConfigurableGeodeticDatum</code> or <code>EditableGeodeticDatum</code>.
 */
class GeodeticDatumPanel extends ALcyCustomizerPanel implements ILcdFilter, Customizer {

  /**
   * Only stored and returned by its accessors; nothing else in the panel reads it.
   */
  private String datumName;
  private EllipsoidArrayEditor ellipsoidSelector;
  /**
   * Created during field initialization, so it already exists when initComponents registers it on
   * the selector.
   */
  private PropertyChangeListener ellipsoidListener = new DatumEllipsoidListener(this);

  private JFormattedTextField xField;
  private JFormattedTextField yField;
  private JFormattedTextField zField;
  private JFormattedTextField rotationXField;
  private JFormattedTextField rotationYField;
  private JFormattedTextField rotationZField;
  private JFormattedTextField scaleField;
  private JFormattedTextField primeMeridianField;

  /**
   * Installs this panel's accept method as the object filter before the components are built.
   */
  public GeodeticDatumPanel(Ellipsoid[] ellipsoids, ILcyLucyEnv aLucyEnv) {
    super(null, "Geodetic Datum");

    setObjectFilter(this);

    initComponents(ellipsoids, aLucyEnv);
  }

  /**
   * Delegates to the selector, which the constructor creates in initComponents.
   */
  public Ellipsoid[] getEllipsoids() {
    return ellipsoidSelector.getEllipsoids();
  }

  public void setEllipsoids(Ellipsoid[] aEllipsoids) {
    ellipsoidSelector.setEllipsoids(aEllipsoids);
  }

  public void setDatumName(String aName) {
    datumName = aName;
  }

  public String getDatumName() {
    return datumName;
  }

  private void initComponents(Ellipsoid[] ellipsoids, ILcyLucyEnv aLucyEnv) {
    // The X, Y and Z shifts use meter fields, each created with this panel and the Lucy
    // environment.
    xField = FormattedFields.createMetersField(this, aLucyEnv);
    yField = FormattedFields.createMetersField(this, aLucyEnv);
    zField = FormattedFields.createMetersField(this, aLucyEnv);

    // Rotations use arc-second fields. The scale uses a scale-difference field labelled in ppm,
    // and the prime meridian uses a degrees field.
    rotationXField = FormattedFields.createArcSecondsField(this, aLucyEnv);
    rotationYField = FormattedFields.createArcSecondsField(this, aLucyEnv);
    rotationZField = FormattedFields.createArcSecondsField(this, aLucyEnv);
    scaleField = FormattedFields.createScaleDifferenceField(this, aLucyEnv);
    primeMeridianField = FormattedFields.createDegreesField(this, aLucyEnv);

    // The listener is added here once and is detached only briefly in
    // updateCustomizerPanelFromObject.
    ellipsoidSelector = new EllipsoidArrayEditor(ellipsoids, aLucyEnv);
    ellipsoidSelector.addPropertyChangeListener(ellipsoidListener);

    JPanel mainPanel = new JPanel();

    // Each label text goes through Language before the row is added. Rows appear in the order of
    // these calls.
    ComponentLabels.addLabelRow(mainPanel, Language.getString("X (m)"), xField);
    ComponentLabels.addLabelRow(mainPanel, Language.getString("Y (m)"), yField);
    ComponentLabels.addLabelRow(mainPanel, Language.getString("Z (m)"), zField);

    ComponentLabels.addLabelRow(mainPanel, Language.getString("Rotation X (sec)"), rotationXField);
    ComponentLabels.addLabelRow(mainPanel, Language.getString("Rotation Y (sec)"), rotationYField);
    ComponentLabels.addLabelRow(mainPanel, Language.getString("Rotation Z (sec)"), rotationZField);
    ComponentLabels.addLabelRow(mainPanel, Language.getString("Scale Difference (ppm)"), scaleField);
    ComponentLabels.addLabelRow(mainPanel, Language.getString("Prime meridian (deg)"), primeMeridianField);

    ComponentLabels.addLabelRowGap(mainPanel, Language.getString("Ellipsoid"), ellipsoidSelector, true);

    // add panels
    setLayout(new BorderLayout());
    // Placed at NORTH so the rows keep their preferred height instead of stretching to fill the
    // panel.
    add(mainPanel, BorderLayout.NORTH);
  }

  //
  // LayerFilter implementation
  //

  @Override
  public boolean accept(Object aObject) {
    // null is accepted so the panel can be cleared. Objects of any other type are rejected.
    return aObject == null || aObject instanceof ConfigurableGeodeticDatum || aObject instanceof EditableGeodeticDatum;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // The components are enabled only for an EditableGeodeticDatum whose isEditable returns true.
    // A ConfigurableGeodeticDatum or null leaves them disabled, except the classes listed in
    // FormattedFields.LABEL_CLASSES.
    Object object = getObject();

    // enable the components only for an editable datum
    ComponentLabels.setEnabledRecursiveExcept(
        this,
        object instanceof EditableGeodeticDatum && ((EditableGeodeticDatum) object).isEditable(),
        FormattedFields.LABEL_CLASSES
    );

    // fill in the fields
    if (object instanceof ConfigurableGeodeticDatum) {
      // ConfigurableGeodeticDatum is tested first, so an object of both types is read through this
      // branch.
      ConfigurableGeodeticDatum geodeticDatum = (ConfigurableGeodeticDatum) object;

      FormattedFields.setDoubleValue(xField, geodeticDatum.getX());
      FormattedFields.setDoubleValue(yField, geodeticDatum.getY());
      FormattedFields.setDoubleValue(zField, geodeticDatum.getZ());
      FormattedFields.setDoubleValue(rotationXField, geodeticDatum.getRotationX());
      FormattedFields.setDoubleValue(rotationYField, geodeticDatum.getRotationY());
      FormattedFields.setDoubleValue(rotationZField, geodeticDatum.getRotationZ());
      FormattedFields.setDoubleValue(scaleField, geodeticDatum.getScale());
      FormattedFields.setDoubleValue(primeMeridianField, geodeticDatum.getPrimeMeridian());
    } else if (object instanceof EditableGeodeticDatum) {
      EditableGeodeticDatum geodeticDatum = (EditableGeodeticDatum) object;

      FormattedFields.setDoubleValue(xField, geodeticDatum.getX());
      FormattedFields.setDoubleValue(yField, geodeticDatum.getY());
      FormattedFields.setDoubleValue(zField, geodeticDatum.getZ());
      FormattedFields.setDoubleValue(rotationXField, geodeticDatum.getRotationX());
      FormattedFields.setDoubleValue(rotationYField, geodeticDatum.getRotationY());
      FormattedFields.setDoubleValue(rotationZField, geodeticDatum.getRotationZ());
      FormattedFields.setDoubleValue(scaleField, geodeticDatum.getScale());
      FormattedFields.setDoubleValue(primeMeridianField, geodeticDatum.getPrimeMeridian());
    } else { // empty the fields
      // With no supported datum, every field is given NaN.
      FormattedFields.setDoubleValue(xField, Double.NaN);
      FormattedFields.setDoubleValue(yField, Double.NaN);
      FormattedFields.setDoubleValue(zField, Double.NaN);

      FormattedFields.setDoubleValue(rotationXField, Double.NaN);
      FormattedFields.setDoubleValue(rotationYField, Double.NaN);
      FormattedFields.setDoubleValue(rotationZField, Double.NaN);
      FormattedFields.setDoubleValue(scaleField, Double.NaN);
      FormattedFields.setDoubleValue(primeMeridianField, Double.NaN);
    }

    // remove ourselves as property change listener while updating the selection, so the update
    // is not taken for a user change of the ellipsoid
    ellipsoidSelector.removePropertyChangeListener(ellipsoidListener);
    // A null object, or one that is not a GeodeticDatum, sets the selection to null.
    ellipsoidSelector.setSelectedElement(object instanceof GeodeticDatum ? ((GeodeticDatum) object)
        .getEllipsoid() : null);
    ellipsoidSelector.repaint();
    // Re-added only after the selection is set, so the next user choice reaches the datum again.
    ellipsoidSelector
        .addPropertyChangeListener(ellipsoidListener);

  }

  @Override
  protected boolean applyChangesImpl() {
    // The two branches below mirror the update method. Each setter receives getDoubleValue of its
    // field, with the datum's current value passed as the second argument.
    Object object = getObject();

    if (object instanceof ConfigurableGeodeticDatum) {
      ConfigurableGeodeticDatum geodeticDatum = (ConfigurableGeodeticDatum) object;

      geodeticDatum.setX(FormattedFields.getDoubleValue(xField, geodeticDatum.getX()));
      geodeticDatum.setY(FormattedFields.getDoubleValue(yField, geodeticDatum.getY()));
      geodeticDatum.setZ(FormattedFields.getDoubleValue(zField, geodeticDatum.getZ()));

      geodeticDatum.setRotationX(FormattedFields.getDoubleValue(rotationXField, geodeticDatum.getRotationX()));
      geodeticDatum.setRotationY(FormattedFields.getDoubleValue(rotationYField, geodeticDatum.getRotationY()));
      geodeticDatum.setRotationZ(FormattedFields.getDoubleValue(rotationZField, geodeticDatum.getRotationZ()));
      geodeticDatum.setScale(FormattedFields.getDoubleValue(scaleField, geodeticDatum.getScale()));
      geodeticDatum.setPrimeMeridian(FormattedFields.getDoubleValue(primeMeridianField, geodeticDatum.getPrimeMeridian()));
    } else if (object instanceof EditableGeodeticDatum) {
      EditableGeodeticDatum geodeticDatum = (EditableGeodeticDatum) object;

      geodeticDatum.setX(FormattedFields.getDoubleValue(xField, geodeticDatum.getX()));
      geodeticDatum.setY(FormattedFields.getDoubleValue(yField, geodeticDatum.getY()));
      geodeticDatum.setZ(FormattedFields.getDoubleValue(zField, geodeticDatum.getZ()));

      geodeticDatum.setRotationX(FormattedFields.getDoubleValue(rotationXField, geodeticDatum.getRotationX()));
      geodeticDatum.setRotationY(FormattedFields.getDoubleValue(rotationYField, geodeticDatum.getRotationY()));
      geodeticDatum.setRotationZ(FormattedFields.getDoubleValue(rotationZField, geodeticDatum.getRotationZ()));
      geodeticDatum.setScale(FormattedFields.getDoubleValue(scaleField, geodeticDatum.getScale()));
      geodeticDatum.setPrimeMeridian(FormattedFields.getDoubleValue(primeMeridianField, geodeticDatum.getPrimeMeridian()));
    }

    // Returns true for every object type, including null, when nothing is written.
    return true;
  }
}
