/*
 * Builds a form of nine formatted fields for viewing and editing an arc: center, start and end
 * locations, start, arc, end and rotation angles, and A and B radii. refreshEditors copies the arc
 * from getShape2 into the fields whenever the base class asks for a panel update, clearing
 * updating while it works. Each field has its own listener; while updating is true, that listener
 * writes the entered value back onto the arc and calls setChangesPending(true). Start, arc and end
 * angles go into the fields as radians and their listeners turn them back into degrees.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.units.AngleConverter;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.Arc;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;

/**
 * Customizer panel for arc shapes.
 */
public class CircularShapeCustomizer extends ShapeCustomizer {

  /**
   * The constructor picks these labels by index: 6 to 8 label the locations and 0 to 5 the angles
   * and radii, so reordering the array changes which label sits beside which field.
   */
  private static final String[] labels = new String[]{
          Language.getString("Start angle"),
          Language.getString("Arc angle"),
          Language.getString("End angle"),
          Language.getString("Rotation angle"),
          Language.getString("A radius"),
          Language.getString("B radius"),
          Language.getString("Center location"),
          Language.getString("Start location"),
          Language.getString("End location")};

  private FormattedValueField startAngleEditor;
  private FormattedValueField arcAngleEditor;
  private FormattedValueField endAngleEditor;
  private FormattedValueField rotationAngleEditor;
  private FormattedValueField aRadiusEditor;
  private FormattedValueField bRadiusEditor;
  private FormattedValueField centerEditor;
  private FormattedValueField startPointEditor;
  private FormattedValueField endPointEditor;

  // false while the editors are being refreshed from the shape
  boolean updating = true;

  public CircularShapeCustomizer(ShapeFormat aMainFormat, ILcdFilter aLayerFilter, ILcyLucyEnv aEnv) {
    super(aMainFormat, aLayerFilter, aEnv);

    // Angle fields use the azimuth format, radius fields the distance format and location fields
    // the point format. These match the formats passed again in refreshEditors.
    startAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), aEnv);
    arcAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), aEnv);
    endAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), aEnv);
    rotationAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), aEnv);
    aRadiusEditor = new FormattedValueField(getEditorSupport().getDistanceFormat(), aEnv);
    bRadiusEditor = new FormattedValueField(getEditorSupport().getDistanceFormat(), aEnv);
    centerEditor = new FormattedValueField(getEditorSupport().getPointFormat(), aEnv);
    startPointEditor = new FormattedValueField(getEditorSupport().getPointFormat(), aEnv);
    endPointEditor = new FormattedValueField(getEditorSupport().getPointFormat(), aEnv);

    // Each listener reacts only to the value property and keeps this customizer to reach getShape2
    // and updating.
    startAngleEditor.addPropertyChangeListener("value", new StartAngleListener(this));
    arcAngleEditor.addPropertyChangeListener("value", new ArcAngleListener(this));
    endAngleEditor.addPropertyChangeListener("value", new EndAngleListener(this));
    rotationAngleEditor.addPropertyChangeListener("value", new RotationAngleListener2(this));
    aRadiusEditor.addPropertyChangeListener("value", new ARadiusListener2(this));
    bRadiusEditor.addPropertyChangeListener("value", new BRadiusListener2(this));
    centerEditor.addPropertyChangeListener("value", new CenterListener(this));
    startPointEditor.addPropertyChangeListener("value", new StartPointListener(this));
    endPointEditor.addPropertyChangeListener("value", new EndPointListener(this));
    //Add editors to view
    ComponentLabels.addLabelRow(this, labels[6], centerEditor);
    ComponentLabels.addLabelRow(this, labels[7], startPointEditor);
    ComponentLabels.addLabelRow(this, labels[8], endPointEditor);
    ComponentLabels.addLabelRow(this, labels[0], startAngleEditor);
    ComponentLabels.addLabelRow(this, labels[1], arcAngleEditor);
    ComponentLabels.addLabelRow(this, labels[2], endAngleEditor);
    ComponentLabels.addLabelRow(this, labels[3], rotationAngleEditor);
    ComponentLabels.addLabelRow(this, labels[4], aRadiusEditor);
    ComponentLabels.addLabelRow(this, labels[5], bRadiusEditor);
  }

  /**
   * Refresh editors to reflect shape properties.
   */
  private void refreshEditors() {
    // Does nothing when no arc is being edited.
    Arc arc = getShape2();
    if (arc != null) {
      try {
        // Cleared before any setFormat call, so the listeners ignore any value change these calls
        // fire. The finally block restores it even if a call throws.
        updating = false;
        // AngleUtil's result is converted with Math.toRadians; for example, 90 is shown as 1.5708.
        startAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getStartAngle(new ArcRadiiAdapter(arc))));
        arcAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getArcbandAngle(new ArcRadiiAdapter(arc))));
        endAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getEndAngle(new ArcRadiiAdapter(arc))));
        // The rotation is negated for display, and RotationAngleListener2 negates it again when
        // writing back, so a round trip keeps the sign.
        rotationAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), AngleConverter.toRadians(-arc.getRotAngle()));
        aRadiusEditor.setFormat(getEditorSupport().getDistanceFormat(), arc.getA());
        bRadiusEditor.setFormat(getEditorSupport().getDistanceFormat(), arc.getB());
        centerEditor.setFormat(getEditorSupport().getPointFormat(), arc.getCenter());
        TLcdXYPoint zoomShape = new TLcdXYPoint();
        // Corner index 5 feeds the start location, and StartPointListener writes back to the same
        // index, so the two must change together.
        arc.corner2DEditablePointSFCT(5, zoomShape);
        startPointEditor.setFormat(getEditorSupport().getPointFormat(), zoomShape);
        // A fresh TLcdXYPoint keeps the object given to the start-point editor from being
        // overwritten by the next corner lookup.
        zoomShape = new TLcdXYPoint();
        // Index 4 pairs with EndPointListener in the same way.
        arc.corner2DEditablePointSFCT(4, zoomShape);
        endPointEditor.setFormat(getEditorSupport().getPointFormat(), zoomShape);
        // Every field follows the panel's editable state, which is applied again on each refresh.
        startAngleEditor.setEditable(isPanelEditable());
        arcAngleEditor.setEditable(isPanelEditable());
        endAngleEditor.setEditable(isPanelEditable());
        rotationAngleEditor.setEditable(isPanelEditable());
        aRadiusEditor.setEditable(isPanelEditable());
        bRadiusEditor.setEditable(isPanelEditable());
        centerEditor.setEditable(isPanelEditable());
        startPointEditor.setEditable(isPanelEditable());
        endPointEditor.setEditable(isPanelEditable());
      } finally {
        updating = true;
      }
    }
  }

  /**
   * All listeners edit the object returned by getShapeCopy, cast to Arc; any other shape type
   * would fail the cast.
   */
  final Arc getShape2() {
    return (Arc) getShapeCopy();
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean dirty) {
    refreshEditors();
  }

}
