/*
 * Edits the lower and upper altitude of an extruded shape through two formatted fields and writes
 * each edit into the working shape. updateCustomizerPanelFromObject refills both fields via
 * updateFields, with the listeners detached during the refill. Each listener rejects a value that
 * would put the minimum above the maximum. getExtrudedShape provides the shape to both paths and
 * checks its type.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Simple editor for the minimum and maximum altitude of the extruded shape.
 */
public class ExtrudedShapeCustomizer extends ShapeCustomizer {

  /**
   * Index 0 labels the minimum row and index 1 labels the maximum row.
   */
  private static final String[] labels = {
      TLcyLang.getString("Minimum altitude"),
      TLcyLang.getString("Maximum altitude"),
  };

  private FormattedValueField minAltitudeField;
  private FormattedValueField maxAltitudeField;

  public ExtrudedShapeCustomizer(String aDisplayName, ILcdFilter aFilter, final ALcyShapeCodec aShapeCodec, ILcyLucyEnv aLucyEnv) {
    // This superclass constructor takes a display name and a codec, where EllipseCustomizer passes
    // a shape supplier.
    super(aDisplayName, aShapeCodec, aFilter, aLucyEnv);

    // create formatted fields
    minAltitudeField = new FormattedValueField(getCustomizer().getAltitudeFormat(), getLucyEnv());
    maxAltitudeField = new FormattedValueField(getCustomizer().getAltitudeFormat(), getLucyEnv());
    
    // listen to their changes
    minAltitudeField.addPropertyChangeListener("value", minAltitudeListener);
    
    // add fields to the UI
    ALinGUIUtil.addRow(this, labels[0], minAltitudeField);

    maxAltitudeField.addPropertyChangeListener("value", maxAltitudeListener);
    ALinGUIUtil.addRow(this, labels[1], maxAltitudeField);
  }

  /**
   * The argument is not used; editability comes from isPanelEditable() in updateFields.
   */
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    updateFields();
  }

  private void updateFields() {
    // Nothing is refreshed when there is no working shape; a working shape that is not extruded
    // throws from getExtrudedShape.
    if (getExtrudedShape() != null) {
      // remove listeners
      minAltitudeField.removePropertyChangeListener("value", minAltitudeListener);
      maxAltitudeField.removePropertyChangeListener("value", maxAltitudeListener);

      // set the formatted values again
      minAltitudeField.setFormat(getCustomizer().getAltitudeFormat(), getExtrudedShape().getMinimumZ());
      maxAltitudeField.setFormat(getCustomizer().getAltitudeFormat(), getExtrudedShape().getMaximumZ());

      // set the editable flag
      maxAltitudeField.setEditable(isPanelEditable());
      minAltitudeField.setEditable(isPanelEditable());
      
      // re-add listeners
      minAltitudeField.addPropertyChangeListener("value", minAltitudeListener);
      maxAltitudeField.addPropertyChangeListener("value", maxAltitudeListener);
    }
  }

  private PropertyChangeListener minAltitudeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      double min_z = ((Double) evt.getNewValue()).doubleValue();
      ILcdEditableExtrudedShape extruded_shape = getExtrudedShape();
      // The new minimum is kept only if it does not exceed the current maximum; with a maximum of
      // 100, entering 150 leaves the shape's minimum unchanged. Changes are still marked pending
      // in both cases.
      if (min_z <= extruded_shape.getMaximumZ()) {
        extruded_shape.setMinimumZ(min_z);
      }
      setChangesPending(true);
    }
  };

  private PropertyChangeListener maxAltitudeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      double max_z = ((Double) evt.getNewValue()).doubleValue();
      ILcdEditableExtrudedShape extruded_shape = getExtrudedShape();
      // Mirrors the minimum check: a maximum below the current minimum is not stored, but changes
      // are still marked pending.
      if (max_z >= extruded_shape.getMinimumZ()) {
        extruded_shape.setMaximumZ(max_z);
      }
      setChangesPending(true);
    }
  };
  
  public ILcdEditableExtrudedShape getExtrudedShape() {
    // Returns the working shape when it is extruded and null when there is none. Any other object
    // raises IllegalArgumentException naming it.
    Object clone = getWorkingShape();
    if (clone instanceof ILcdEditableExtrudedShape) {
      return (ILcdEditableExtrudedShape) clone;
    } else if (clone == null){
      return null;
    } else {
      throw new IllegalArgumentException("The set object [" + clone + "] was not an extruded shape");
    }
  }
}
