/*
 * Shows and edits five numeric parameters of a TLcdGridReference: false easting, false northing,
 * scale, unit of measure and rotation. It builds on AbstractCustomizerPanel: the panel installs
 * itself as the object filter, updateCustomizerPanelFromObject copies the values of the current
 * object into the fields, and applyChangesImpl writes the field contents back. Field creation and
 * value conversion go through ReferenceGuiUtil. The reference stores rotation in radians, but the
 * field shows degrees.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.util.language.Language;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

class GridReferencePanel extends AbstractCustomizerPanel implements ILcdFilter, Customizer {

    private JFormattedTextField falseEastingField;
    private JFormattedTextField falseNorthingField;
    private JFormattedTextField scaleField;
    private JFormattedTextField unitOfMeasureField;
    private JFormattedTextField rotationField;

    public GridReferencePanel(ILcyLucyEnv aLucyEnv) {
        super(null, "Grid Reference");
        // Installs this panel's own accept method as the object filter, so the types this
        // customizer works on are decided below.
        setObjectFilter(this);
        initFields(aLucyEnv);
    }

    private void initFields(ILcyLucyEnv aLucyEnv) {
        // Each field is created with this panel passed to ReferenceGuiUtil; unit of measure uses a
        // length field, just like the two offsets.
        falseEastingField = ReferenceGuiUtil.createLengthField(this, aLucyEnv);
        falseNorthingField = ReferenceGuiUtil.createLengthField(this, aLucyEnv);
        scaleField = ReferenceGuiUtil.createScaleField(this, aLucyEnv);
        unitOfMeasureField = ReferenceGuiUtil.createLengthField(this, aLucyEnv);
        rotationField = ReferenceGuiUtil.createAngleField(this, aLucyEnv);

        JPanel lGridReferencePanel = new JPanel();
        ComponentLabels.addLabeledComponent(
                lGridReferencePanel, Language.getString("False easting (m)"), falseEastingField);
        ComponentLabels.addLabeledComponent(
                lGridReferencePanel, Language.getString("False northing (m)"), falseNorthingField);
        ComponentLabels.addLabeledComponent(lGridReferencePanel, Language.getString("Scale"), scaleField);
        ComponentLabels.addLabeledComponent(
                lGridReferencePanel, Language.getString("Unit of measure (m)"), unitOfMeasureField);
        ComponentLabels.addLabeledComponent(lGridReferencePanel, Language.getString("Rotation (deg)"), rotationField);

        setLayout(new BorderLayout());
        add(lGridReferencePanel, BorderLayout.NORTH);
    }

    /**
     * Accepts only <code>null</code> or a grid reference as the object to work on.
     * @param aObject the candidate object.
     */
    public boolean accept(Object aObject) {
        // A null object is accepted so the panel can be cleared, which GridReferenceCustomizer
        // does through setObject(null).
        return aObject == null || aObject instanceof TLcdGridReference;
    }

    /**
     * Copies the values of the current object into the fields. Rotation is converted for display:
     * a stored rotation of 0.5236 rad appears as 30.0.
     */
    protected void updateCustomizerPanelFromObject() {
        TLcdGridReference lGridReference = (TLcdGridReference) getObject();
        if (lGridReference != null) {
            ReferenceGuiUtil.setFieldValue(falseEastingField, lGridReference.getFalseEasting());
            ReferenceGuiUtil.setFieldValue(falseNorthingField, lGridReference.getFalseNorthing());
            ReferenceGuiUtil.setFieldValue(scaleField, lGridReference.getScale());
            ReferenceGuiUtil.setFieldValue(unitOfMeasureField, lGridReference.getUnitOfMeasure());
            ReferenceGuiUtil.setFieldValue(rotationField, Math.toDegrees(lGridReference.getRotation()));
        } else {
            // With no object, every field receives NaN rather than keeping the values of the
            // previous reference.
            ReferenceGuiUtil.setFieldValue(falseEastingField, Double.NaN);
            ReferenceGuiUtil.setFieldValue(falseNorthingField, Double.NaN);
            ReferenceGuiUtil.setFieldValue(scaleField, Double.NaN);
            ReferenceGuiUtil.setFieldValue(unitOfMeasureField, Double.NaN);
            ReferenceGuiUtil.setFieldValue(rotationField, Double.NaN);
        }
        // A UTM reference disables the whole panel after the fill, regardless of the enabled state
        // GridReferenceCustomizer set earlier.
        if (lGridReference instanceof TLcyUTMGridReference) {
            ComponentLabels.setEnabledRecursively(this, false, ReferenceGuiUtil.ENABLE_FILTER);
        }
    }

    /**
     * Requires a non-null object, since every line reads and writes it. Each setter receives
     * getFieldValue of its field, with the reference's current value as the second argument.
     */
    protected boolean applyChangesImpl() {
        TLcdGridReference lGridReference = (TLcdGridReference) getObject();
        lGridReference.setFalseEasting(ReferenceGuiUtil.getFieldValue(falseEastingField, lGridReference.getFalseEasting()));
        lGridReference.setFalseNorthing(ReferenceGuiUtil.getFieldValue(falseNorthingField, lGridReference.getFalseNorthing()));
        lGridReference.setScale(ReferenceGuiUtil.getFieldValue(scaleField, lGridReference.getScale()));
        lGridReference.setUnitOfMeasure(ReferenceGuiUtil.getFieldValue(unitOfMeasureField, lGridReference.getUnitOfMeasure()));
        // The current rotation is converted to degrees before it is passed, so both arguments are
        // in the field's unit; typing 30 then stores Math.toRadians(30), about 0.5236 rad. The
        // method always returns true.
        lGridReference.setRotation(Math.toRadians(ReferenceGuiUtil.getFieldValue(rotationField, Math.toDegrees(
                lGridReference.getRotation()))));
        return true;
    }
}
