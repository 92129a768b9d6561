/*
 * Edits an ellipsoid's semi-major radius and inverse flattening in two formatted fields.
 * updateCustomizerPanelFromObject copies values from the current object into the fields and
 * enables them only for an EditableEllipsoid whose flag is set. applyChangesImpl writes the field
 * values back, but only into an EditableEllipsoid; for any other object it changes nothing and
 * still returns true.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.l;
import com.luciad.internal.lucy.gui.GuiUtil;
import com.luciad.lucy.gui.propertyeditor.a_2;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/**
 * An editor that can edit properties of an ellipsoid, like the major axis,
 * flattening etc.
 * <p/>
 */
class EllipsoidCustomizer extends a_2 implements G, Customizer {

  private String label;

  private JFormattedTextField radiusField;
  private JFormattedTextField flatteningField;

  /**
   * Creates a new customizer for an ellipsoid.
   */
  public EllipsoidCustomizer(com.luciad.lucy.ILcyLucyEnv alLucyEnv) {
    super(null, "Ellipsoid");
    // Registers this class's own accept as the object filter, which admits null and instances of
    // f.
    setObjectFilter(this);

    buildLayout(alLucyEnv);
  }

  public void setLabel(String aLabel) {
    label = aLabel;
  }

  public String getLabel() {
    return label;
  }

  private void buildLayout(com.luciad.lucy.ILcyLucyEnv alLucyEnv) {
    radiusField = FieldUtil.createMetersField(this, alLucyEnv);
    flatteningField = FieldUtil.createNumberField(this, alLucyEnv);

    JPanel panel = new JPanel();
    GuiUtil.addLabelRow(panel, com.luciad.lucy.util.language.TLcyLang.getString("Radius (m)"), radiusField); //$NON-NLS-1$
    GuiUtil.addLabelRow(panel, com.luciad.lucy.util.language.TLcyLang.getString("1 / Flattening"), flatteningField); //$NON-NLS-1$

    setLayout(new BorderLayout());
    add(panel, BorderLayout.NORTH);
  }

  @Override
  public boolean accept(Object aObject) {
    return aObject == null || aObject instanceof f;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    f el = (f) getObject();
    // Fields are enabled only for an editable EditableEllipsoid; null and any other ellipsoid
    // leave them disabled, while label components keep their state.
    GuiUtil.setEnabledRecursiveExcept(this, el instanceof EditableEllipsoid && ((EditableEllipsoid) el).isEditable(), FieldUtil.LABEL_CLASSES);
    if (el != null) {
      FieldUtil.setDoubleValue(radiusField, el.getA());
      FieldUtil.setDoubleValue(flatteningField, el.bjM());
    } else {
      // With no object, both fields show NaN rather than keeping the last ellipsoid's values.
      FieldUtil.setDoubleValue(radiusField, Double.NaN);
      FieldUtil.setDoubleValue(flatteningField, Double.NaN);
    }
    // Toggleable fields are user-disabled when the object is an instance of l, whatever the
    // editable flag says.
    if (radiusField instanceof Toggleable) {
      ((Toggleable) radiusField).setUserEnabled(!(el instanceof l));
    }
    if (flatteningField instanceof Toggleable) {
      ((Toggleable) flatteningField).setUserEnabled(!(el instanceof l));
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    if (getObject() instanceof EditableEllipsoid) {
      EditableEllipsoid ellipsoid = ((EditableEllipsoid) getObject());

      double a = FieldUtil.getDoubleValue(radiusField, ellipsoid.getA());
      // The radius is written before the flattening on purpose: setInverseFlattening calls H with
      // getA(), so it must read the new radius, not the old one.
      ellipsoid.setA(a);

      // The current inverse flattening is passed along with the field, in the same way as the
      // radius above.
      double flattening = FieldUtil.getDoubleValue(flatteningField, ellipsoid.bjM());
      ellipsoid.setInverseFlattening(flattening);
    }
    return true;
  }

}
