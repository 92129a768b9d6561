/*
 * Adds one labelled altitude field to the circle customizer for a lon/lat/height sphere. Editing
 * the field moves the sphere's center to the new height, keeps its X and Y, and marks changes as
 * pending. updateFields refreshes the field from the sphere with listening switched off, so the
 * value it writes into the field is not applied back as an edit.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.text.ZValueFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizes the altitude of the center of a lon/lat/height sphere.
 */
public class CenterAltitudeCustomizerPanel extends CircleCustomizer {

  private static final String[] centerAltitudeLabels = new String[]{
      TLcyLang.getString("Center altitude")
  };

  private FormattedValueField altitudeField;
  private PropertyChangeListener altitudeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (listening) {
        // The field's new value is unboxed as a Double. Only the height changes, because X and Y
        // are re-read from the current center.
        double altitude = (Double) evt.getNewValue();
        TLcdLonLatHeightSphere sphere = getSphere();
        sphere.move3D(sphere.getCenter().getX(),
                      sphere.getCenter().getY(),
                      altitude);
        setChangesPending(true);
      }
    }
  };

  private ZValueFormat textFormat;

  public CenterAltitudeCustomizerPanel(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter, aLucyEnv);

    // The formatter is taken once here to build the field. It is fetched again on every
    // updateFields call.
    textFormat = getCustomizer().getPointFormatter();

    altitudeField = new FormattedValueField(textFormat, getLucyEnv());
    altitudeField.addPropertyChangeListener("value", altitudeListener);
    ALinGUIUtil.addRow(this, centerAltitudeLabels[0], altitudeField);

    // The working shape can still be null while the panel is being constructed. In that case the
    // field is filled later, when updateFields runs with a sphere.
    if (getSphere() != null) {
      updateFields();
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    updateFields();
  }

  @Override
  protected void updateFields() {
    super.updateFields();
    if (getSphere() != null) {
      // The listener checks the listening flag. Turning it off keeps the setFormat call below from
      // being treated as a user edit and marking changes as pending.
      disableListening();
      textFormat = getCustomizer().getPointFormatter();
      // A 3D copy of the center is given to the formatter, so the formatter does not hold the
      // sphere's own point.
      textFormat.setReferencePoint(getSphere().getCenter().cloneAs3DEditablePoint());
      altitudeField.setFormat(textFormat, getSphere().getAltitude());
      altitudeField.setEditable(isPanelEditable());
      enableListening();
    }
  }

  private TLcdLonLatHeightSphere getSphere() {
    return (TLcdLonLatHeightSphere) getWorkingShape();
  }
}
