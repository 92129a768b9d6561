/*
 * Edits a ThreePointArc through fields for its start, intermediate and end points. A "value"
 * change in each field goes to a listener that writes the point into the arc from getCurve and
 * flags pending changes. The start and end listeners also fire "startPoint" and "endPoint" from
 * this panel, which CurveSequencePanel listens for because the class implements LinePropertyNames.
 * updateEditors refills the fields from the arc with listening set to false, so those listeners
 * skip the reload.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.shape.shape2D.ThreePointArc;

public class ThreePointCurvePanel extends ShapeCustomizer implements LinePropertyNames {
    private static final String[] LABELS = {com.luciad.lucy.util.language.LanguageUtil.translate("Start location"), com.luciad.lucy.util.language.LanguageUtil.translate("Intermediate location"), com.luciad.lucy.util.language.LanguageUtil.translate("End location")};

    private com.luciad.internal.samples.lucy.gui.ValueEditor startEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor intermediateEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor endEditor;

    /**
     * Checked by all three listeners; it is restored in a finally block, so a failing setter
     * cannot leave later edits ignored.
     */
    boolean listening = true;

    /**
     * The start and intermediate fields are plain ValueEditor instances while the end field is a
     * FormattedValueField; all three are built from the point format.
     */
    public ThreePointCurvePanel(com.luciad.lucy.addons.drawing.format.ShapeFormat shapeFormat, com.luciad.util.ILcdFilter layerFilter, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
        super(shapeFormat, layerFilter, lucyEnv);

        // numeric editor for start coordinates
        startEditor = new com.luciad.internal.samples.lucy.gui.ValueEditor(getEditorSupport().getPointFormat(), getLucyEnv());
        // numeric editor for intermediate coordinates
        intermediateEditor = new com.luciad.internal.samples.lucy.gui.ValueEditor(getEditorSupport().getPointFormat(), getLucyEnv());
        // numeric editor for end coordinates
        endEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());

        // add listener
        startEditor.addPropertyChangeListener("value", new StartPointListener2(this));
        intermediateEditor.addPropertyChangeListener("value", new IntermediatePointListener(this));
        endEditor.addPropertyChangeListener("value", new EndPointListener2(this));

        // add the editors to the ui
        ComponentLabels.addLabelRow(this, LABELS[0], startEditor);
        ComponentLabels.addLabelRow(this, LABELS[1], intermediateEditor);
        ComponentLabels.addLabelRow(this, LABELS[2], endEditor);
    }

    private void updateEditors() {
        ThreePointArc curve = getCurve();
        // A null shape leaves the fields unchanged.
        if (curve != null) {
            try {
                // set listening to false, otherwise model objects change model objects
                listening = false;

                startEditor.setFormat(getEditorSupport().getPointFormat(), curve.getStartPoint());
                intermediateEditor.setFormat(getEditorSupport().getPointFormat(), curve.getIntermediatePoint());
                endEditor.setFormat(getEditorSupport().getPointFormat(), curve.getEndPoint());

                // Unlike CircularArcPanel, every field here follows isPanelEditable.
                startEditor.setEditable(isPanelEditable());
                intermediateEditor.setEditable(isPanelEditable());
                endEditor.setEditable(isPanelEditable());
            } finally {
                // set listening back
                listening = true;
            }
        }
    }

    /**
     * Casts the customizer's shape on each call, so a shape of another type throws
     * ClassCastException.
     */
    final ThreePointArc getCurve() {
        return (ThreePointArc) getShape();
    }

    /**
     * Refreshes the same way whatever the value of interactive.
     */
    @Override
    protected void updateCustomizerPanelFromObject(boolean interactive) {
        updateEditors();
    }
}
