/*
 * Extends the circle customizer with a "Base altitude" row that edits the Z coordinate of the
 * dome's center. updateFields fills that field from the working shape with listening switched off,
 * so filling the field does not count as a user edit. The field's "value" listener moves the dome
 * in 3D, keeping the center's X and Y, and marks changes pending.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.text.ZValueFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer panel for a TLcdLonLatHeightDome
 */
public class DomeCustomizerPanel extends CircleCustomizer{

  private FormattedValueField altitudeField;
  private ZValueFormat altitudeFormat;
  private static final String[] labels = new String[]{
      TLcyLang.getString("Base altitude")};

  public DomeCustomizerPanel(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter, aLucyEnv);

    // Reuses the customizer's point formatter for altitudes. updateFields resets its reference
    // point to the dome's center before each value is shown.
    this.altitudeFormat = getCustomizer().getPointFormatter();
    altitudeField = new FormattedValueField(altitudeFormat, getLucyEnv());
    // altitudeListener is an instance field initializer, so it has already run by the time the
    // constructor body reaches this line and is not null.
    altitudeField.addPropertyChangeListener("value", altitudeListener);
    ALinGUIUtil.addRow(this, labels[0], altitudeField);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    updateFields();
  }

  @Override
  protected void updateFields() {
    super.updateFields();
    TLcdLonLatHeightDome dome = getDome();
    if (dome != null) {
      disableListening();
      // The reference point is set before the value so the format works relative to the current
      // center.
      altitudeFormat.setReferencePoint(dome.getCenter().cloneAs3DEditablePoint());
      altitudeField.setFormat(altitudeFormat, dome.getCenter().getZ());
      altitudeField.setEditable(isPanelEditable());
      enableListening();
    }
  }

  private TLcdLonLatHeightDome getDome() {
    return (TLcdLonLatHeightDome) getWorkingShape();
  }

  private PropertyChangeListener altitudeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (listening) {
        // Unboxing throws NullPointerException if the field reports a null value.
        double altitude = (Double) evt.getNewValue();
        TLcdLonLatHeightDome dome = getDome();
        dome.move3D(dome.getCenter().getX(),dome.getCenter().getY(),altitude);
        setChangesPending(true);
      }
    }
  };
}
