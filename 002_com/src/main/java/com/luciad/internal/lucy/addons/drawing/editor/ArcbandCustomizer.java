/*
 * Builds an editing panel for an ArcBand with ten formatted fields: start, sweep and end angle,
 * inner and outer radius, the center and the four corner points. Each field has its own listener
 * that writes an edited value into the shape from getArcShape and marks changes pending. A refresh
 * reads the shape back into every field while notificationsEnabled is false, so listeners skip any
 * value changes that the refresh itself causes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.ArcBand;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;

/**
 * The customizer panel for an arcband which allows to edit the radii, angles and the position of the
 * 4 corner points of the arcband.
 */
public class ArcbandCustomizer extends ShapeCustomizer {

  /**
   * Label texts looked up by index in the constructor: 0 to 2 are the angles, 3 and 4 the radii, 5
   * the center and 6 to 9 the corner points, so reordering entries mislabels fields.
   */
  private static final String labels[] = new String[]{
          Language.getString("Start angle"),
          Language.getString("Arcband angle"),
          Language.getString("End angle"),
          Language.getString("Inner radius"),
          Language.getString("Outer radius"),
          Language.getString("Center location"),
          Language.getString("Inner start location"),
          Language.getString("Outer start location"),
          Language.getString("Inner end location"),
          Language.getString("Outer end location")
  };

  /**
   * One field per editable property, each wired in the constructor to a listener that writes its
   * value back into the shape.
   */
  private FormattedValueField startAngleEditor;
  private FormattedValueField arcbandAngleEditor;
  private FormattedValueField endAngleEditor;
  private FormattedValueField innerRadiusEditor, outerRadiusEditor;
  private FormattedValueField centerLocationEditor;
  private FormattedValueField innerStartLocationEditor;
  private FormattedValueField outerStartLocationEditor;
  private FormattedValueField innerEndLocationEditor;
  private FormattedValueField outerEndLocationEditor;

  /**
   * Switch to ignore value changes while the fields are being updated from the shape.
   */
  boolean notificationsEnabled = true;

  public ArcbandCustomizer(ShapeFormat aShapeFormat, ILcdFilter aLayerFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeFormat, aLayerFilter, aLucyEnv);

    // The three angle fields share the azimuth format and hold values in radians; the radii use
    // the distance format and the five points the location format.
    startAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), aLucyEnv);
    arcbandAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), aLucyEnv);
    endAngleEditor = new FormattedValueField(getEditorSupport().getAzimuthFormat(), aLucyEnv);
    innerRadiusEditor = new FormattedValueField(getEditorSupport().getDistanceFormat(), aLucyEnv);
    outerRadiusEditor = new FormattedValueField(getEditorSupport().getDistanceFormat(), aLucyEnv);
    centerLocationEditor = new FormattedValueField(getEditorSupport().getLocationFormat(), aLucyEnv);
    innerStartLocationEditor = new FormattedValueField(getEditorSupport().getLocationFormat(), aLucyEnv);
    outerStartLocationEditor = new FormattedValueField(getEditorSupport().getLocationFormat(), aLucyEnv);
    innerEndLocationEditor = new FormattedValueField(getEditorSupport().getLocationFormat(), aLucyEnv);
    outerEndLocationEditor = new FormattedValueField(getEditorSupport().getLocationFormat(), aLucyEnv);

    // Each listener keeps a reference to this customizer to read notificationsEnabled, fetch the
    // shape and flag pending changes; only the value property is observed.
    startAngleEditor.addPropertyChangeListener("value", new StartAngleListener3(this));
    arcbandAngleEditor.addPropertyChangeListener("value", new ArcbandAngleListener(this));
    endAngleEditor.addPropertyChangeListener("value", new EndAngleListener3(this));
    innerRadiusEditor.addPropertyChangeListener("value", new InnerRadiusListener(this));
    outerRadiusEditor.addPropertyChangeListener("value", new OuterRadiusListener(this));
    centerLocationEditor.addPropertyChangeListener("value", new CenterLocationListener(this));
    innerStartLocationEditor.addPropertyChangeListener("value", new InnerStartLocationListener(this));
    outerStartLocationEditor.addPropertyChangeListener("value", new OuterStartLocationListener(this));
    innerEndLocationEditor.addPropertyChangeListener("value", new InnerEndLocationListener(this));
    outerEndLocationEditor.addPropertyChangeListener("value", new OuterEndLocationListener(this));

    // Rows are added in display order, which differs from the label array order: locations first,
    // then angles, then radii.
    ComponentLabels.addLabelRow(this, labels[5], centerLocationEditor);
    ComponentLabels.addLabelRow(this, labels[6], innerStartLocationEditor);
    ComponentLabels.addLabelRow(this, labels[7], outerStartLocationEditor);
    ComponentLabels.addLabelRow(this, labels[8], innerEndLocationEditor);
    ComponentLabels.addLabelRow(this, labels[9], outerEndLocationEditor);
    ComponentLabels.addLabelRow(this, labels[0], startAngleEditor);
    ComponentLabels.addLabelRow(this, labels[1], arcbandAngleEditor);
    ComponentLabels.addLabelRow(this, labels[2], endAngleEditor);
    ComponentLabels.addLabelRow(this, labels[3], innerRadiusEditor);
    ComponentLabels.addLabelRow(this, labels[4], outerRadiusEditor);
  }

  /**
   * Listeners modify the ArcBand returned here; the cast throws ClassCastException if the shape
   * copy is not an ArcBand, while a null copy comes back as null.
   */
  public ArcBand getArcShape() {
    return ((ArcBand) getShapeCopy());
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean current_object_is_selected) {
    updateFieldsFromShape();
  }

  /**
   * Updates the fields from the current arcband shape.
   */
  private void updateFieldsFromShape() {
    ArcBand arc = getArcShape();
    // With no shape, the fields keep their previous values and editable state.
    if (arc != null) {
      // Any value change fired while the fields are set is skipped by the listeners, which would
      // otherwise write the shown values back and mark changes pending.
      notificationsEnabled = false;
      // AngleUtil turns shape angles into azimuths: a shape start angle of 30 and arc angle of 60
      // give start 0, sweep 60 and end 60 degrees, stored here as radians.
      startAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getStartAngle(new EllipseRadiiAdapter(arc))));
      arcbandAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getArcbandAngle(new EllipseRadiiAdapter(arc))));
      endAngleEditor.setFormat(getEditorSupport().getAzimuthFormat(), Math.toRadians(AngleUtil.getEndAngle(new EllipseRadiiAdapter(arc))));
      innerRadiusEditor.setFormat(getEditorSupport().getDistanceFormat(), arc.getInnerRadius());
      outerRadiusEditor.setFormat(getEditorSupport().getDistanceFormat(), arc.getOuterRadius());
      centerLocationEditor.setFormat(getEditorSupport().getLocationFormat(), arc.getCenter());

      // Corner indices 0 to 3 are inner start, outer start, inner end and outer end, the same
      // indices the location listeners pass to moveCorner2DPoint.
      TLcdXYPoint innerStart = new TLcdXYPoint();
      arc.corner2DEditablePointSFCT(0, innerStart);
      innerStartLocationEditor.setFormat(getEditorSupport().getLocationFormat(), innerStart);
      TLcdXYPoint outerStart = new TLcdXYPoint();
      arc.corner2DEditablePointSFCT(1, outerStart);
      outerStartLocationEditor.setFormat(getEditorSupport().getLocationFormat(), outerStart);
      TLcdXYPoint innerEnd = new TLcdXYPoint();
      arc.corner2DEditablePointSFCT(2, innerEnd);
      innerEndLocationEditor.setFormat(getEditorSupport().getLocationFormat(), innerEnd);
      TLcdXYPoint outerEnd = new TLcdXYPoint();
      arc.corner2DEditablePointSFCT(3, outerEnd);
      outerEndLocationEditor.setFormat(getEditorSupport().getLocationFormat(), outerEnd);

      // Editable state is reapplied on every refresh, so fields follow isPanelEditable as it is at
      // refresh time.
      startAngleEditor.setEditable(isPanelEditable());
      arcbandAngleEditor.setEditable(isPanelEditable());
      endAngleEditor.setEditable(isPanelEditable());
      innerRadiusEditor.setEditable(isPanelEditable());
      outerRadiusEditor.setEditable(isPanelEditable());
      centerLocationEditor.setEditable(isPanelEditable());
      innerStartLocationEditor.setEditable(isPanelEditable());
      outerStartLocationEditor.setEditable(isPanelEditable());
      innerEndLocationEditor.setEditable(isPanelEditable());
      outerEndLocationEditor.setEditable(isPanelEditable());
      // Turned back on only after all ten fields hold the shape's values.
      notificationsEnabled = true;
    }
  }
}
