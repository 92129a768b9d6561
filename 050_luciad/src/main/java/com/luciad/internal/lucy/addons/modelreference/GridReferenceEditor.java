/*
 * Edits the numbers of a TLcdGridReference: false easting, false northing, scale, unit of measure
 * and rotation. The base editor holds the object. updateCustomizerPanelFromObject copies its
 * values into the five formatted fields, and applyChangesImpl writes them back. Rotation is stored
 * in radians but shown in degrees, so both paths convert it. The editor is its own object filter,
 * so it takes only null or a TLcdGridReference.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.internal.lucy.gui.FormLayoutUtil;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.customizer.AbstractObjectEditor;
import com.luciad.lucy.util.language.Translator;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.ObjectFilter;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

class GridReferenceEditor extends AbstractObjectEditor implements ObjectFilter, Customizer {

  private JFormattedTextField falseEastingField;
  private JFormattedTextField falseNorthingField;
  private JFormattedTextField scaleField;
  private JFormattedTextField unitField;
  private JFormattedTextField rotationField;

  public GridReferenceEditor(ServiceLookup aServiceLookup) {
    super(null, "Grid Reference");
    // Registers this editor as its own filter, so accept below decides which objects the base
    // class takes.
    setObjectFilter(this);
    buildFields(aServiceLookup);
  }

  private void buildFields(ServiceLookup aServiceLookup) {
    // Easting, northing and unit share the length field kind. Scale and rotation get their own
    // field kinds from GridFieldSupport.
    falseEastingField = GridFieldSupport.createLengthField(this, aServiceLookup);
    falseNorthingField = GridFieldSupport.createLengthField(this, aServiceLookup);
    scaleField = GridFieldSupport.createScaleField(this, aServiceLookup);
    unitField = GridFieldSupport.createLengthField(this, aServiceLookup);
    rotationField = GridFieldSupport.createAngleField(this, aServiceLookup);

    // Each call adds one label and field row, so this order is the order shown in the form.
    JPanel panel = new JPanel();
    FormLayoutUtil.addLabeledField(panel, Translator.translate("False easting (m)"), falseEastingField);
    FormLayoutUtil.addLabeledField(panel, Translator.translate("False northing (m)"), falseNorthingField);
    FormLayoutUtil.addLabeledField(panel, Translator.translate("Scale"), scaleField);
    FormLayoutUtil.addLabeledField(panel, Translator.translate("Unit of measure (m)"), unitField);
    FormLayoutUtil.addLabeledField(panel, Translator.translate("Rotation (deg)"), rotationField);

    setLayout(new BorderLayout());
    // Placed at NORTH so the form keeps its preferred height and does not stretch with the editor.
    add(panel, BorderLayout.NORTH);
  }

  @Override
  public boolean accept(Object aObject) {
    // Null is accepted so the editor can be cleared.
    return aObject == null || aObject instanceof TLcdGridReference;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    TLcdGridReference gridReferenceValue = (TLcdGridReference) getObject();
    // With no object, every field is set to NaN so values from the previous object are not left
    // behind.
    if (gridReferenceValue != null) {
      GridFieldSupport.setFieldValue(falseEastingField, gridReferenceValue.getFalseEasting());
      GridFieldSupport.setFieldValue(falseNorthingField, gridReferenceValue.getFalseNorthing());
      GridFieldSupport.setFieldValue(scaleField, gridReferenceValue.getScale());
      GridFieldSupport.setFieldValue(unitField, gridReferenceValue.getUnitOfMeasure());
      // The field shows degrees. For example, a stored 0.5236 rad is shown as about 30.
      GridFieldSupport.setFieldValue(rotationField, Math.toDegrees(gridReferenceValue.getRotation()));
    } else {
      GridFieldSupport.setFieldValue(falseEastingField, Double.NaN);
      GridFieldSupport.setFieldValue(falseNorthingField, Double.NaN);
      GridFieldSupport.setFieldValue(scaleField, Double.NaN);
      GridFieldSupport.setFieldValue(unitField, Double.NaN);
      GridFieldSupport.setFieldValue(rotationField, Double.NaN);
    }

    // For a UTM grid reference, the whole form is made read-only after its values are filled in.
    // Other references keep the editable state set elsewhere.
    if (gridReferenceValue instanceof TLcyUTMGridReference) {
      FormLayoutUtil.setEditable(this, false, GridFieldSupport.EDIT_STYLE);  
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    TLcdGridReference gridReferenceValue = (TLcdGridReference) getObject();

    // Each getFieldValue call gets the reference's current value as its second argument.
    gridReferenceValue.setFalseEasting(GridFieldSupport.getFieldValue(falseEastingField, gridReferenceValue.getFalseEasting()));
    gridReferenceValue.setFalseNorthing(GridFieldSupport.getFieldValue(falseNorthingField, gridReferenceValue.getFalseNorthing()));
    gridReferenceValue.setScale(GridFieldSupport.getFieldValue(scaleField, gridReferenceValue.getScale()));
    gridReferenceValue.setUnitOfMeasure(GridFieldSupport.getFieldValue(unitField, gridReferenceValue.getUnitOfMeasure()));
    // The default is the current rotation converted to degrees, and the result is converted back.
    // For example, entering 90 stores about 1.5708 rad.
    gridReferenceValue.setRotation(Math.toRadians(GridFieldSupport.getFieldValue(rotationField, Math.
                                                                     toDegrees(gridReferenceValue.getRotation()))));

    // Always returns true once all five setters have run.
    return true;
  }
}
