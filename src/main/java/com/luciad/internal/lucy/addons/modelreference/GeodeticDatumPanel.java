/*
 * Shows and edits a datum's translation, rotation, scale difference, prime meridian and ellipsoid,
 * for either a TLcdGeodeticDatum or a ModelGeodeticDatum. It uses eight formatted fields plus an
 * EllipsoidChooser. Loading the object fills the fields, enables them only for an editable
 * ModelGeodeticDatum and selects the datum's ellipsoid in the chooser. Applying writes the eight
 * field values back. The ellipsoid works differently: a selection in the chooser reaches the datum
 * at once through EllipsoidSelectionListener, not at apply time. For that reason, loading detaches
 * the listener while it sets the chooser.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/**
 * A customizer panel that shows the basic properties of a {@link TLcdGeodeticDatum}.
 */
class GeodeticDatumPanel extends ALcyCustomizerPanel implements ILcdFilter, Customizer {

  private String helpIDString;

  private EllipsoidChooser ellipsoidChooser;
  /**
   * Kept in a field so the same instance can be removed and re-added around the selection made
   * during loading.
   */
  private PropertyChangeListener ellipsoidListener = new EllipsoidSelectionListener();

  private JFormattedTextField xField;
  private JFormattedTextField yField;
  private JFormattedTextField zField;
  private JFormattedTextField rotXField;
  private JFormattedTextField rotYField;
  private JFormattedTextField rotZField;
  private JFormattedTextField scaleField;
  private JFormattedTextField primeMeridianField;

  /**
   * Creates a new GeodeticDatumPanel.
   * @param aEllipsoids List of ellipsoids available to this panel
   * @param aLucyEnv the {@link com.luciad.lucy.ILcyLucyEnv LucyEnv} in which this panel is going to be used
   */
  public GeodeticDatumPanel(ILcdEllipsoid[] aEllipsoids, ILcyLucyEnv aLucyEnv) {
    super(null, "Geodetic Datum");
    // accept below becomes the object filter, so only null, TLcdGeodeticDatum and
    // ModelGeodeticDatum objects are taken.
    setObjectFilter(this);
    buildComponents(aEllipsoids, aLucyEnv);
  }

  public ILcdEllipsoid[] getEllipsoids() {
    // The ellipsoid list lives in the chooser; this panel keeps no copy of its own.
    return ellipsoidChooser.getEllipsoids();
  }

  public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
    ellipsoidChooser.setEllipsoids(aEllipsoids);
  }

  public void setHelpIDString(String aHelpIDString) {
    helpIDString = aHelpIDString;
  }

  public String getHelpIDString() {
    return helpIDString;
  }

  private void buildComponents(ILcdEllipsoid[] aEllipsoids, ILcyLucyEnv aLucyEnv) {
    // Translations are in meters, rotations in arc seconds, scale difference in parts per million
    // and the prime meridian in degrees, matching the row labels added below.
    xField = FieldFactory.createMetersField(this, aLucyEnv);
    yField = FieldFactory.createMetersField(this, aLucyEnv);
    zField = FieldFactory.createMetersField(this, aLucyEnv);
    rotXField = FieldFactory.createArcSecondsField(this, aLucyEnv);
    rotYField = FieldFactory.createArcSecondsField(this, aLucyEnv);
    rotZField = FieldFactory.createArcSecondsField(this, aLucyEnv);
    scaleField = FieldFactory.createScaleDifferenceField(this, aLucyEnv);
    primeMeridianField = FieldFactory.createDegreesField(this, aLucyEnv);

    ellipsoidChooser = new EllipsoidChooser(aEllipsoids, aLucyEnv);
    ellipsoidChooser.addPropertyChangeListener(ellipsoidListener);

    JPanel properties_panel = new JPanel();

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("X (m)"), xField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Y (m)"), yField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Z (m)"), zField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Rotation X (sec)"), rotXField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Rotation Y (sec)"), rotYField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Rotation Z (sec)"), rotZField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Scale Difference (ppm)"), scaleField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Prime meridian (deg)"), primeMeridianField);

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Ellipsoid"), ellipsoidChooser, true);

    setLayout(new BorderLayout());
    add(properties_panel, BorderLayout.NORTH);
  }

  public boolean accept(Object aObject) {
    return aObject == null ||
           aObject instanceof TLcdGeodeticDatum ||
           aObject instanceof ModelGeodeticDatum;
  }

  /**
   * Updates the fields based on the attributes of the geodetic datum.
   */
  protected void updateCustomizerPanelFromObject() {
    Object object = getObject();

    // A TLcdGeodeticDatum is shown with its fields disabled, because only ModelGeodeticDatum has
    // an editable flag.
    boolean editable = object instanceof ModelGeodeticDatum && ((ModelGeodeticDatum) object).isEditable();
    ALinGUIUtil.updateComponentTreeEnabledState(this, editable, FieldFactory.labelClasses);

    // The two types are read through separate casts with the same field mapping, so a change to
    // one branch must be repeated in the other.
    if (object instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum geodetic_datum = (TLcdGeodeticDatum) object;
      FieldFactory.setDoubleValue(xField, geodetic_datum.getX());
      FieldFactory.setDoubleValue(yField, geodetic_datum.getY());
      FieldFactory.setDoubleValue(zField, geodetic_datum.getZ());
      FieldFactory.setDoubleValue(rotXField, geodetic_datum.getRotX());
      FieldFactory.setDoubleValue(rotYField, geodetic_datum.getRotY());
      FieldFactory.setDoubleValue(rotZField, geodetic_datum.getRotZ());
      FieldFactory.setDoubleValue(scaleField, geodetic_datum.getScale());
      FieldFactory.setDoubleValue(primeMeridianField, geodetic_datum.getPrimeMeridian());
    } else if (object instanceof ModelGeodeticDatum) {
      ModelGeodeticDatum geodetic_datum = (ModelGeodeticDatum) object;
      FieldFactory.setDoubleValue(xField, geodetic_datum.getX());
      FieldFactory.setDoubleValue(yField, geodetic_datum.getY());
      FieldFactory.setDoubleValue(zField, geodetic_datum.getZ());
      FieldFactory.setDoubleValue(rotXField, geodetic_datum.getRotX());
      FieldFactory.setDoubleValue(rotYField, geodetic_datum.getRotY());
      FieldFactory.setDoubleValue(rotZField, geodetic_datum.getRotZ());
      FieldFactory.setDoubleValue(scaleField, geodetic_datum.getScale());
      FieldFactory.setDoubleValue(primeMeridianField, geodetic_datum.getPrimeMeridian());
    } else {
      // Any other object, which given accept can only be null, blanks every field with NaN.
      FieldFactory.setDoubleValue(xField, Double.NaN);
      FieldFactory.setDoubleValue(yField, Double.NaN);
      FieldFactory.setDoubleValue(zField, Double.NaN);
      FieldFactory.setDoubleValue(rotXField, Double.NaN);
      FieldFactory.setDoubleValue(rotYField, Double.NaN);
      FieldFactory.setDoubleValue(rotZField, Double.NaN);
      FieldFactory.setDoubleValue(scaleField, Double.NaN);
      FieldFactory.setDoubleValue(primeMeridianField, Double.NaN);
    }

    // Set the correct ellipsoid in the chooser without notifying the listener.
    ellipsoidChooser.removePropertyChangeListener(ellipsoidListener);
    // If the listener were attached, this call would fire selectedElement and the listener would
    // call setEllipsoid on the datum being loaded, writing to it during a plain load. A null
    // object selects null. The listener is re-added right after so that choices the user makes
    // still apply.
    ellipsoidChooser.setSelectedElement(object instanceof ILcdGeodeticDatum ? ((ILcdGeodeticDatum) object).getEllipsoid() : null);
    ellipsoidChooser.repaint();
    ellipsoidChooser.addPropertyChangeListener(ellipsoidListener);
  }

  /**
   * Writes the field values back to the geodetic datum.
   */
  protected boolean applyChangesImpl() {
    Object object = getObject();
    // Unlike loading, this does not check the editable flag. Both datum types receive all eight
    // field readings, each with the datum's current value passed as the second argument.
    if (object instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum geodetic_datum = (TLcdGeodeticDatum) object;
      geodetic_datum.setX(FieldFactory.getDoubleValue(xField, geodetic_datum.getX()));
      geodetic_datum.setY(FieldFactory.getDoubleValue(yField, geodetic_datum.getY()));
      geodetic_datum.setZ(FieldFactory.getDoubleValue(zField, geodetic_datum.getZ()));
      geodetic_datum.setRotX(FieldFactory.getDoubleValue(rotXField, geodetic_datum.getRotX()));
      geodetic_datum.setRotY(FieldFactory.getDoubleValue(rotYField, geodetic_datum.getRotY()));
      geodetic_datum.setRotZ(FieldFactory.getDoubleValue(rotZField, geodetic_datum.getRotZ()));
      geodetic_datum.setScale(FieldFactory.getDoubleValue(scaleField, geodetic_datum.getScale()));
      geodetic_datum.setPrimeMeridian(FieldFactory.getDoubleValue(primeMeridianField, geodetic_datum.getPrimeMeridian()));
    } else if (object instanceof ModelGeodeticDatum) {
      ModelGeodeticDatum geodetic_datum = (ModelGeodeticDatum) object;
      geodetic_datum.setX(FieldFactory.getDoubleValue(xField, geodetic_datum.getX()));
      geodetic_datum.setY(FieldFactory.getDoubleValue(yField, geodetic_datum.getY()));
      geodetic_datum.setZ(FieldFactory.getDoubleValue(zField, geodetic_datum.getZ()));
      geodetic_datum.setRotX(FieldFactory.getDoubleValue(rotXField, geodetic_datum.getRotX()));
      geodetic_datum.setRotY(FieldFactory.getDoubleValue(rotYField, geodetic_datum.getRotY()));
      geodetic_datum.setRotZ(FieldFactory.getDoubleValue(rotZField, geodetic_datum.getRotZ()));
      geodetic_datum.setScale(FieldFactory.getDoubleValue(scaleField, geodetic_datum.getScale()));
      geodetic_datum.setPrimeMeridian(FieldFactory.getDoubleValue(primeMeridianField, geodetic_datum.getPrimeMeridian()));
    }
    // Returns true even when the object is null and neither branch ran.
    return true;
  }

  /**
   * Writes a newly chosen ellipsoid straight into the current datum. It reacts only when there is
   * an object, the new value is an ILcdEllipsoid and the property is named selectedElement in any
   * letter case. A null selection and all other properties are ignored.
   */
  private class EllipsoidSelectionListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      Object object = getObject();
      if (object != null &&
          aEvent != null &&
          aEvent.getNewValue() instanceof ILcdEllipsoid &&
          "selectedElement".equalsIgnoreCase(aEvent.getPropertyName())) {
        if (object instanceof TLcdGeodeticDatum) {
          ((TLcdGeodeticDatum) getObject()).setEllipsoid((ILcdEllipsoid) aEvent.getNewValue());
        } else if (object instanceof ModelGeodeticDatum) {
          ((ModelGeodeticDatum) getObject()).setEllipsoid((ILcdEllipsoid) aEvent.getNewValue());
        }
      }
    }
  }
}
