/*
 * Edits a CircularArc through seven fields: start, arc and end angle, radius, center, and the
 * start and end points. Five of them have listeners that write edits into the arc from getCurve
 * and flag pending changes. The start and end point fields are display only, with no listener and
 * editing turned off. The angle fields carry radians while AngleUtil works in degrees, so
 * updateEditors converts degrees to radians and the angle listeners convert back. The class does
 * not implement LinePropertyNames, so CurveSequencePanel does not pick it for a curve in a
 * sequence.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.shape.shape2D.CircularArc;

public class CircularArcPanel extends ShapeCustomizer {

    /**
     * Indexes 0 to 6 are used out of order below: the rows run center, start, end, then the three
     * angles, then radius.
     */
    private static final String[] LABELS = {com.luciad.lucy.util.language.LanguageUtil.translate("Start angle"), com.luciad.lucy.util.language.LanguageUtil.translate("Arc angle"), com.luciad.lucy.util.language.LanguageUtil.translate("End angle"), com.luciad.lucy.util.language.LanguageUtil.translate("Radius"),
                                            com.luciad.lucy.util.language.LanguageUtil.translate("Center location"), com.luciad.lucy.util.language.LanguageUtil.translate("Start location"), com.luciad.lucy.util.language.LanguageUtil.translate("End location")};

    private com.luciad.internal.samples.lucy.gui.ValueEditor startAngleEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor arcAngleEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor endAngleEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor radiusEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor centerEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor startEditor;
    private com.luciad.internal.samples.lucy.gui.ValueEditor endEditor;

    /**
     * While false, all five listeners return without touching the arc; updateEditors holds it
     * false while it fills the fields.
     */
    boolean listening = true;

    /**
     * Each field is built from the editor support's format for its kind of value, and only the
     * five editable ones get a listener.
     */
    public CircularArcPanel(com.luciad.lucy.addons.drawing.format.ShapeFormat shapeFormat, com.luciad.util.ILcdFilter layerFilter, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
        super(shapeFormat, layerFilter, lucyEnv);

        // numeric editor for start angle
        startAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), getLucyEnv());
        // numeric editor for angle width
        arcAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), getLucyEnv());
        // numeric editor for end angle
        endAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), getLucyEnv());
        // numeric editor for radius
        radiusEditor = new FormattedValueField(getEditorSupport().getDistanceFormat(), getLucyEnv());
        // numeric editor for center coordinates
        centerEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());
        // numeric editor for start coordinates
        startEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());
        // numeric editor for end coordinates
        endEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());

        // add listener
        startAngleEditor.addPropertyChangeListener("value", new StartAngleListener2(this));
        arcAngleEditor.addPropertyChangeListener("value", new ArcAngleListener2(this));
        endAngleEditor.addPropertyChangeListener("value", new EndAngleListener2(this));
        radiusEditor.addPropertyChangeListener("value", new RadiusListener(this));
        centerEditor.addPropertyChangeListener("value", new CenterListener2(this));

        // add the editors to the ui
        ComponentLabels.addLabelRow(this, LABELS[4], centerEditor);
        ComponentLabels.addLabelRow(this, LABELS[5], startEditor);
        ComponentLabels.addLabelRow(this, LABELS[6], endEditor);
        ComponentLabels.addLabelRow(this, LABELS[0], startAngleEditor);
        ComponentLabels.addLabelRow(this, LABELS[1], arcAngleEditor);
        ComponentLabels.addLabelRow(this, LABELS[2], endAngleEditor);
        ComponentLabels.addLabelRow(this, LABELS[3], radiusEditor);
    }

    private void updateEditors() {
        CircularArc curve = getCurve();
        // A null shape leaves all fields unchanged.
        if (curve != null) {
            // The finally block restores listening even if a setter throws; if it stayed false,
            // every later edit in this panel would be dropped.
            try {
                // set listening to false, otherwise model objects change model objects
                listening = false;

                // Each angle is read through a fresh CircleRadiiAdapter; a start angle that
                // AngleUtil gives as 90 shows as Math.toRadians(90), about 1.5708, in the field.
                startAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getStartAngle(new CircleRadiiAdapter(curve))));
                arcAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getArcbandAngle(new CircleRadiiAdapter(curve))));
                endAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getEndAngle(new CircleRadiiAdapter(curve))));
                radiusEditor.setFormat(getEditorSupport().getDistanceFormat(), curve.getRadius());
                centerEditor.setFormat(getEditorSupport().getPointFormat(), curve.getCenter());
                startEditor.setFormat(getEditorSupport().getPointFormat(), curve.getStartPoint());
                endEditor.setFormat(getEditorSupport().getPointFormat(), curve.getEndPoint());

                startAngleEditor.setEditable(isPanelEditable());
                arcAngleEditor.setEditable(isPanelEditable());
                endAngleEditor.setEditable(isPanelEditable());
                radiusEditor.setEditable(isPanelEditable());
                centerEditor.setEditable(isPanelEditable());
                // These two fields stay read-only even on an editable panel, since no listener
                // would apply their edits.
                startEditor.setEditable(false);
                endEditor.setEditable(false);
            } finally {
                // set listening back
                listening = true;
            }
        }
    }

    /**
     * Casts the customizer's current shape; the listeners call this on each event, so they act on
     * the shape held at that moment.
     */
    final CircularArc getCurve() {
        return (CircularArc) getShape();
    }

    /**
     * Ignores interactive and refreshes all fields the same way.
     */
    @Override
    protected void updateCustomizerPanelFromObject(boolean interactive) {
        updateEditors();
    }
}
