/*
 * Shows an ellipse's location, two radii and rotation angle as formatted fields and writes each
 * edit back into the working shape that getEllipse returns. The constructor builds the fields,
 * attaches one listener per field and lays out the rows. updateCustomizerPanelFromObject refills
 * the fields from the shape through updateFields. While it does so, the listeners are detached, so
 * refilling does not count as a user edit. Each listener converts the field value, changes the
 * shape and calls setChangesPending(true).
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer for ellipse shapes.
 */
public class EllipseCustomizer extends ShapeCustomizer {

  /**
   * Indexed by position: 0 and 1 are the radii, 2 is the rotation and 3 is the location, which is
   * shown in the first row.
   */
  private static final String labels[] =
      new String[]{
          TLcyLang.getString("A radius"),
          TLcyLang.getString("B radius"),
          TLcyLang.getString("Rotation angle"),
          TLcyLang.getString("Location"),
      };

  /**
   * Created once in the constructor and reused; updateFields only resets their format, value and
   * editability.
   */
  private FormattedValueField aRadiusField;
  private FormattedValueField bRadiusField;
  private FormattedValueField rotationAngleField;
  private FormattedValueField locationField;

  public EllipseCustomizer(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter, aLucyEnv);

    // create formatted fields
    aRadiusField = new FormattedValueField(getCustomizer().getDistanceFormat(), getLucyEnv());
    bRadiusField = new FormattedValueField(getCustomizer().getDistanceFormat(), getLucyEnv());
    rotationAngleField = new FormattedValueField(getCustomizer().getAzimuthFormat(), getLucyEnv());
    locationField = new FormattedValueField(getCustomizer().getCoordinateFormats(), getLucyEnv());

    // listen to their changes
    aRadiusField.addPropertyChangeListener("value", aRadiusListener);
    bRadiusField.addPropertyChangeListener("value", bRadiusListener);
    rotationAngleField.addPropertyChangeListener("value", rotationAngleListener);
    locationField.addPropertyChangeListener("value", locationListener);

    // add fields to the UI
    ALinGUIUtil.addRow(this, labels[3], locationField);
    ALinGUIUtil.addRow(this, labels[0], aRadiusField);
    ALinGUIUtil.addRow(this, labels[1], bRadiusField);
    ALinGUIUtil.addRow(this, labels[2], rotationAngleField);
  }

  /**
   * The flag argument is not passed on; updateFields reads isPanelEditable() instead.
   */
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    updateFields();
  }

  private void updateFields() {
    final ILcd2DEditableEllipse ellipse = getEllipse();
    // With no working ellipse, the fields keep whatever they showed before.
    if (ellipse != null) {
      // remove listeners
      aRadiusField.removePropertyChangeListener("value", aRadiusListener);
      bRadiusField.removePropertyChangeListener("value", bRadiusListener);
      locationField.removePropertyChangeListener("value", locationListener);
      rotationAngleField.removePropertyChangeListener("value", rotationAngleListener);

      // set the formatted values again
      aRadiusField.setFormat(getCustomizer().getDistanceFormat(), ellipse.getA());
      bRadiusField.setFormat(getCustomizer().getDistanceFormat(), ellipse.getB());
      locationField.setFormat(getCustomizer().getCoordinateFormats(), ellipse.getFocusPoint());
      // The shape's angle is negated and wrapped into 0..360 degrees before it goes to the azimuth
      // field as radians; for example, a shape angle of 30 gives -30, then 330 degrees. A shape
      // angle of -30 gives 30 and is not wrapped.
      double v = -1 * ellipse.getRotAngle(); // the field shows the angle negated
      if (v < 0) {
        v += 360;
      }
      rotationAngleField.setFormat(getCustomizer().getAzimuthFormat(), Math.toRadians(v));

      // set the editable flag
      aRadiusField.setEditable(isPanelEditable());
      bRadiusField.setEditable(isPanelEditable());
      locationField.setEditable(isPanelEditable());
      rotationAngleField.setEditable(isPanelEditable());

      // re-add listeners
      aRadiusField.addPropertyChangeListener("value", aRadiusListener);
      bRadiusField.addPropertyChangeListener("value", bRadiusListener);
      locationField.addPropertyChangeListener("value", locationListener);
      rotationAngleField.addPropertyChangeListener("value", rotationAngleListener);
    }
  }

  /**
   * Each listener writes straight into the clone returned by getWorkingShape, not the original
   * shape; setChangesPending marks the edit for apply or cancel.
   */
  private PropertyChangeListener aRadiusListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      // The field value must be a Double; it is used as is, with no unit conversion here.
      double radius = (Double) evt.getNewValue();
      getEllipse().setA(radius);
      setChangesPending(true);
    }
  };

  private PropertyChangeListener bRadiusListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      double radius = (Double) evt.getNewValue();
      getEllipse().setB(radius);
      setChangesPending(true);
    }
  };

  private PropertyChangeListener rotationAngleListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      double rotangle = (Double) evt.getNewValue();
      // Reverses the mapping in updateFields: a field value of 330 degrees in radians gives a
      // shape angle of -330, which is the same direction as the original 30.
      getEllipse().setRotAngle(Math.toDegrees(-1 * rotangle)); // the field shows the angle negated
      setChangesPending(true);
    }
  };

  private PropertyChangeListener locationListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      ILcdPoint point = (ILcdPoint) evt.getNewValue();
      // The location field was filled from getFocusPoint, and the new point is handed to move2D.
      getEllipse().move2D(point);
      setChangesPending(true);
    }
  };

  private ILcd2DEditableEllipse getEllipse() {
    // A null working shape gives null; any other non-ellipse object throws ClassCastException.
    return (ILcd2DEditableEllipse) getWorkingShape();
  }

}
