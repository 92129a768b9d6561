/*
 * Edits an ellipsoid's semi-major radius and inverse flattening through two formatted fields. The
 * filter admits null or any ILcdEllipsoid. Loading fills the fields, using NaN when the object is
 * null, and enables them only for an EditableEllipsoid whose editable flag is on. Applying writes
 * the field values back only to an EditableEllipsoid and returns true in every case, so it never
 * reports failure.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/**
 * Customizer panel for {@link ILcdEllipsoid}s.
 */
class EllipsoidCustomizer extends ALcyCustomizerPanel implements ILcdFilter, Customizer {

  private String helpIDString;

  private JFormattedTextField radiusField;
  private JFormattedTextField flatteningField;

  /**
   * Creates a new EllipsoidCustomizer.
   * @param aLucyEnv the {@link com.luciad.lucy.ILcyLucyEnv LucyEnv} in which this panel is going to be used
   */

  public EllipsoidCustomizer(ILcyLucyEnv aLucyEnv) {
    super(null, "Ellipsoid");
    // The panel is its own object filter, so accept below decides which objects the base class
    // takes.
    setObjectFilter(this);
    buildComponents(aLucyEnv);
  }

  public void setHelpIDString(String aHelpIDString) {
    helpIDString = aHelpIDString;
  }

  public String getHelpIDString() {
    return helpIDString;
  }

  private void buildComponents(ILcyLucyEnv aLucyEnv) {
    radiusField = FieldFactory.createMetersField(this, aLucyEnv);
    flatteningField = FieldFactory.createInverseFlatteningField(this, aLucyEnv);

    JPanel properties_panel = new JPanel();
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Radius (m)"), radiusField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("1 / Flattening"), flatteningField);

    setLayout(new BorderLayout());
    add(properties_panel, BorderLayout.NORTH);
  }

  public boolean accept(Object aObject) {
    return aObject == null || aObject instanceof ILcdEllipsoid;
  }

  /**
   * Updates the fields based on the attributes of the ellipsoid.
   */
  protected void updateCustomizerPanelFromObject() {
    ILcdEllipsoid ellipsoid = (ILcdEllipsoid) getObject();

    // Fields stay disabled for a plain ILcdEllipsoid, for null, and for an EditableEllipsoid whose
    // flag is off; the label classes from FieldFactory are passed along with the state.
    boolean editable = ellipsoid instanceof EditableEllipsoid && ((EditableEllipsoid) ellipsoid).isEditable();
    ALinGUIUtil.updateComponentTreeEnabledState(this, editable, FieldFactory.labelClasses);

    if (ellipsoid != null) {
      FieldFactory.setDoubleValue(radiusField, ellipsoid.getA());
      FieldFactory.setDoubleValue(flatteningField, ellipsoid.get1OverF());
    } else {
      // Writing NaN for a null object clears the values left from a previous ellipsoid.
      FieldFactory.setDoubleValue(radiusField, Double.NaN);
      FieldFactory.setDoubleValue(flatteningField, Double.NaN);
    }

    // The disableable flag is set only when the field implements DisableableEditor: false for a
    // TLcdEllipsoid and true for anything else, including null.
    if (radiusField instanceof FieldFactory.DisableableEditor) {
      ((FieldFactory.DisableableEditor) radiusField).setDisableable(!(ellipsoid instanceof TLcdEllipsoid));
    }
    if (flatteningField instanceof FieldFactory.DisableableEditor) {
      ((FieldFactory.DisableableEditor) flatteningField).setDisableable(!(ellipsoid instanceof TLcdEllipsoid));
    }
  }

  /**
   * Writes the field values back to the editable ellipsoid.
   */
  protected boolean applyChangesImpl() {
    // Other ellipsoid types are left untouched, yet true is still returned below.
    if (getObject() instanceof EditableEllipsoid) {
      EditableEllipsoid ellipsoid = (EditableEllipsoid) getObject();
      // Each setter gets FieldFactory's reading of the field, with the ellipsoid's current value
      // passed as the second argument.
      ellipsoid.setA(FieldFactory.getDoubleValue(radiusField, ellipsoid.getA()));
      ellipsoid.set1OverF(FieldFactory.getDoubleValue(flatteningField, ellipsoid.get1OverF()));
    }
    return true;
  }
}
