/*
 * Shows an ellipse's location, A and B radii and rotation in four formatted fields. User edits are
 * written straight into the ellipse through four listener objects, each of which also marks
 * changes pending. refreshFields pushes the shape's values into the fields whenever the panel is
 * updated from its object. Setting a field's value fires the same value events that a user edit
 * does, so the listeners are detached around that update.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.util.ResourceProvider;

import java.beans.PropertyChangeListener;

public class EllipseCustomizer extends AbstractSymbolAdapter {

  /**
   * Order used by the addLabeled calls below, which lay out location first, then A radius, B
   * radius and rotation.
   */
  private static final String[] labels = {
      Language.getString("A radius"),
      Language.getString("B radius"),
      Language.getString("Rotation angle"),
      Language.getString("Location")};
  private FormattedValueField aRadiusField;
  private FormattedValueField bRadiusField;
  private FormattedValueField rotationField;
  private FormattedValueField locationField;
  /**
   * Initialized before the constructor body runs, so the constructor can register them.
   */
  private PropertyChangeListener aRadiusListener = new ARadiusListener(this);
  private PropertyChangeListener bRadiusListener = new BRadiusListener(this);
  private PropertyChangeListener rotationListener = new RotationAngleListener(this);
  private PropertyChangeListener locationListener = new LocationListener(this);

  public EllipseCustomizer(ShapeFormat aShapeFormat, ResourceProvider aResourceBundle, ILcyLucyEnv aLucyEnv) {
    super(aShapeFormat, aResourceBundle, aLucyEnv);
    aRadiusField = new FormattedValueField(getFormats().getDistanceFormat(), getLucyEnv());
    bRadiusField = new FormattedValueField(getFormats().getDistanceFormat(), getLucyEnv());
    rotationField = new FormattedValueField(getFormats().getAzimuthFormat(), getLucyEnv());
    locationField = new FormattedValueField(getFormats().getPointFormat(), getLucyEnv());

    aRadiusField.addPropertyChangeListener("value", aRadiusListener);
    bRadiusField.addPropertyChangeListener("value", bRadiusListener);
    rotationField.addPropertyChangeListener("value", rotationListener);
    locationField.addPropertyChangeListener("value", locationListener);

    ComponentLabels.addLabeled(this, labels[3], locationField);
    ComponentLabels.addLabeled(this, labels[0], aRadiusField);
    ComponentLabels.addLabeled(this, labels[1], bRadiusField);
    ComponentLabels.addLabeled(this, labels[2], rotationField);
  }

  protected void updateCustomizerPanelFromObject(boolean aKnownSafe) {
    refreshFields();
  }

  private void refreshFields() {
    Ellipse shape = shape();
    // Without a shape, the fields keep their previous values.
    if (shape != null) {
      // Detached so the setFormat calls below do not write the shown values back into the shape or
      // mark changes pending.
      aRadiusField.removePropertyChangeListener("value", aRadiusListener);
      bRadiusField.removePropertyChangeListener("value", bRadiusListener);
      locationField.removePropertyChangeListener("value", locationListener);
      rotationField.removePropertyChangeListener("value", rotationListener);

      aRadiusField.setFormat(getFormats().getDistanceFormat(), shape.getA());
      bRadiusField.setFormat(getFormats().getDistanceFormat(), shape.getB());
      // Location is the ellipse's focus point. LocationListener moves the shape to an edited point
      // with move2D.
      locationField.setFormat(getFormats().getPointFormat(), shape.getFocusPoint());

      // The azimuth field shows the negated rotation angle, kept positive, in radians
      double angle = -1 * shape.getRotAngle();
      // For example, a rotation angle of 30 degrees gives -30, then 330, shown as about 5.76
      // radians. RotationAngleListener turns 5.76 back into -330 degrees, the same orientation as
      // 30.
      if (angle < 0) {
        angle += 360;
      }

      rotationField.setFormat(getFormats().getAzimuthFormat(), Math.toRadians(angle));

      // Editability follows the panel's state on each refresh.
      aRadiusField.setEditable(isPanelEditable());
      bRadiusField.setEditable(isPanelEditable());
      locationField.setEditable(isPanelEditable());
      rotationField.setEditable(isPanelEditable());

      aRadiusField.addPropertyChangeListener("value", aRadiusListener);
      bRadiusField.addPropertyChangeListener("value", bRadiusListener);
      locationField.addPropertyChangeListener("value", locationListener);
      rotationField.addPropertyChangeListener("value", rotationListener);
    }
  }

  /**
   * Casts whatever shape the panel holds, so a non-ellipse throws ClassCastException and null is
   * returned as null.
   */
  final Ellipse shape() {
    return (Ellipse) getShape();
  }

}
