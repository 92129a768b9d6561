/*
 * Edits a BulgeArc through three fields for its start point, end point and bulge. A "value" change
 * in each field goes to its own listener, which writes the value into the arc returned by getCurve
 * and flags pending changes. The start and end listeners also fire "startPoint" and "endPoint"
 * from this panel. When the customizer reloads its object, updateEditors copies the arc's values
 * back into the fields with listening set to false, so those listeners skip the writes that the
 * reload causes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.shape.shape2D.BulgeArc;

public class BulgeArcPanel extends ShapeCustomizer implements LinePropertyNames {
    private static final String[] LABELS = {com.luciad.lucy.util.language.LanguageUtil.translate("Start location"), com.luciad.lucy.util.language.LanguageUtil.translate("End location"), com.luciad.lucy.util.language.LanguageUtil.translate("Bulge")};

    private com.luciad.internal.samples.lucy.gui.ValueEditor startEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor endEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor bulgeEditor;

    /**
     * Read by the three listeners: while it is false they ignore every event, and updateEditors
     * holds it false during its refresh.
     */
    boolean listening = true;

    public BulgeArcPanel(com.luciad.lucy.addons.drawing.format.ShapeFormat shapeFormat, com.luciad.util.ILcdFilter layerFilter, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
        super(shapeFormat, layerFilter, lucyEnv);

        // numeric editor for start coordinates
        startEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());
        // numeric editor for end coordinates
        endEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());
        // numeric editor for bulge
        bulgeEditor = new FormattedValueField(getEditorSupport().getNumberFormat(), getLucyEnv());

        // add listener
        startEditor.addPropertyChangeListener("value", new BulgeStartPointListener(this));
        endEditor.addPropertyChangeListener("value", new BulgeEndPointListener(this));
        bulgeEditor.addPropertyChangeListener("value", new BulgeListener(this));

        // add the editors to the ui
        ComponentLabels.addLabelRow(this, LABELS[0], startEditor);
        ComponentLabels.addLabelRow(this, LABELS[1], endEditor);
        ComponentLabels.addLabelRow(this, LABELS[2], bulgeEditor);
    }

    private void updateEditors() {
        BulgeArc curve = getCurve();
        // A null shape leaves the fields as they are.
        if (curve != null) {
            try {
                // set listening to false, otherwise model objects change model objects
                listening = false;
                startEditor.setFormat(getEditorSupport().getPointFormat(), curve.getStartPoint());
                endEditor.setFormat(getEditorSupport().getPointFormat(), curve.getEndPoint());
                bulgeEditor.setFormat(getEditorSupport().getNumberFormat(), curve.getBulge());

                // Editability is set again from isPanelEditable on every refresh.
                startEditor.setEditable(isPanelEditable());
                endEditor.setEditable(isPanelEditable());
                bulgeEditor.setEditable(isPanelEditable());
            } finally {
                // set listening back
                listening = true;
            }
        }
    }

    /**
     * Casts whatever shape the customizer holds, so a shape of another type throws
     * ClassCastException; the listeners call this on each event rather than keeping the arc.
     */
    final BulgeArc getCurve() {
        return (BulgeArc) getShape();
    }

    @Override
    protected void updateCustomizerPanelFromObject(boolean interactive) {
        updateEditors();
    }
}
