/*
 * Edits the false easting, false northing, scale, unit of measure and rotation of a grid reference
 * through five formatted fields. The panel is its own object filter, so it takes only null or a
 * TLcdGridReference. The object is copied into the fields when the panel updates from the object,
 * and the fields are written back when changes are applied. Rotation is kept in radians on the
 * reference but is shown and entered in degrees.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

class GridReferencePropertiesPanel extends ALcyCustomizerPanel implements ILcdFilter, Customizer {

  private JFormattedTextField falseEastingField;
  private JFormattedTextField falseNorthingField;
  private JFormattedTextField scaleField;
  private JFormattedTextField unitOfMeasureField;
  private JFormattedTextField rotationField;

  /**
   * Creates a new <code>GridReferencePropertiesPanel</code>.
   */
  public GridReferencePropertiesPanel(ILcyLucyEnv aLucyEnv) {
    super(null, "Grid Reference");
    // The panel is its own filter: accept() below decides which objects setObject takes.
    setObjectFilter(this);
    buildLayout(aLucyEnv);
  }

  private void buildLayout(ILcyLucyEnv aLucyEnv) {
    falseEastingField = FieldFactory.createMetersField(this, aLucyEnv);
    falseNorthingField = FieldFactory.createMetersField(this, aLucyEnv);
    scaleField = FieldFactory.createDegreesField(this, aLucyEnv);
    unitOfMeasureField = FieldFactory.createMetersField(this, aLucyEnv);
    rotationField = FieldFactory.createDegreeSymbolField(this, aLucyEnv);

    JPanel properties_panel = new JPanel();

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("False easting (m)"), falseEastingField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("False northing (m)"), falseNorthingField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Scale"), scaleField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Unit of measure (m)"), unitOfMeasureField);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Rotation (deg)"), rotationField);

    setLayout(new java.awt.BorderLayout());
    add(properties_panel, java.awt.BorderLayout.NORTH);
  }

  @Override
  public boolean accept(Object aObject) {
    // Null is accepted so the panel can be cleared when no reference is selected.
    return aObject == null || aObject instanceof TLcdGridReference;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // A null object gives NaN in every field.
    TLcdGridReference grid_reference = (TLcdGridReference) getObject();
    if (grid_reference != null) {
      FieldFactory.setDoubleValue(falseEastingField, grid_reference.getFalseEasting());
      FieldFactory.setDoubleValue(falseNorthingField, grid_reference.getFalseNorthing());
      FieldFactory.setDoubleValue(scaleField, grid_reference.getScale());
      FieldFactory.setDoubleValue(unitOfMeasureField, grid_reference.getUnitOfMeasure());
      // The reference stores rotation in radians, so 0.5236 rad is shown as about 30 degrees.
      FieldFactory.setDoubleValue(rotationField, Math.toDegrees(grid_reference.getRotation()));
    } else {
      FieldFactory.setDoubleValue(falseEastingField, Double.NaN);
      FieldFactory.setDoubleValue(falseNorthingField, Double.NaN);
      FieldFactory.setDoubleValue(scaleField, Double.NaN);
      FieldFactory.setDoubleValue(unitOfMeasureField, Double.NaN);
      FieldFactory.setDoubleValue(rotationField, Double.NaN);
    }
    // A UTM grid reference can't be edited here, so the whole component tree is disabled after the
    // fields are filled. No branch turns it back on.
    if (grid_reference instanceof TLcyUTMGridReference) {
      ALinGUIUtil.updateComponentTreeEnabledState(this, false, FieldFactory.labelClasses);
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    // This dereferences the object without a null check, so it relies on a non-null grid reference
    // being set.
    TLcdGridReference grid_reference = (TLcdGridReference) getObject();
    grid_reference.setFalseEasting(FieldFactory.getDoubleValue(falseEastingField, grid_reference.getFalseEasting()));
    grid_reference.setFalseNorthing(FieldFactory.getDoubleValue(falseNorthingField, grid_reference.getFalseNorthing()));
    grid_reference.setScale(FieldFactory.getDoubleValue(scaleField, grid_reference.getScale()));
    grid_reference.setUnitOfMeasure(FieldFactory.getDoubleValue(unitOfMeasureField, grid_reference.getUnitOfMeasure()));
    // The current radians are converted to degrees to match the field, and the result is converted
    // back. For example, entering 90 stores π/2, about 1.5708.
    grid_reference.setRotation(Math.toRadians(FieldFactory.getDoubleValue(rotationField, Math.toDegrees(grid_reference.getRotation()))));
    return true;
  }
}
