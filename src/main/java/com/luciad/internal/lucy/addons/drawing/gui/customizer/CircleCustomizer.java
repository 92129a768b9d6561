/*
 * Edits an editable circle through a center-location field and a radius field. Changes typed into
 * either field are applied to the circle and mark pending changes only while the listening flag is
 * set. updateFields clears that flag while it copies the circle's radius and center into the
 * fields and sets their editability, then sets it again. Because listening starts out false, field
 * edits are ignored until the first refresh from the shape has run.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer which enables editing of a circle through its location and radius.
 * It inherits layout and customization methods from <code>ShapeCustomizer</code>.
 */
public class CircleCustomizer extends ShapeCustomizer {

  /**
   * Index 0 is the radius label and index 1 the location label; the constructor adds the location
   * row first, so on screen the order is reversed.
   */
  private static final String[] labels =
      new String[]{TLcyLang.getString("Radius"),
                   TLcyLang.getString("Location")};

  private FormattedValueField radiusField;
  private FormattedValueField locationField;

  public CircleCustomizer(ALcyShapeSupplier shapeSupplier, ILcdFilter shapeFilter, ILcyLucyEnv aLucyEnv) {
    super(shapeSupplier, shapeFilter, aLucyEnv);

    // The location field starts with the lon-lat point format, while updateFields later switches
    // it to the coordinate formats.
    radiusField = new FormattedValueField( getCustomizer().getDistanceFormat(), getLucyEnv() );
    locationField = new FormattedValueField( getCustomizer().getLonLatPointFormat(), getLucyEnv() );

    radiusField.addPropertyChangeListener("value", radiusListener);
    locationField.addPropertyChangeListener("value", locationListener);

    ALinGUIUtil.addRow(this, labels[1], locationField);
    ALinGUIUtil.addRow(this, labels[0], radiusField);
  }

  /**
   * Updates all components from the shape.
   */
  protected void updateCustomizerPanelFromObject(boolean objectEditable) {
    updateFields();
  }

  /**
   * Does nothing for a null shape, and in that case listening keeps whatever value it had.
   */
  protected void updateFields(){
    ILcd2DEditableCircle circle = getCircle();

    if (circle != null){

      // Clearing the flag first keeps the value updates made by setFormat from being written back
      // into the circle.
      disableListening();

      radiusField.setFormat(getCustomizer().getDistanceFormat(), circle.getRadius());
      locationField.setFormat(getCustomizer().getCoordinateFormats(), circle.getCenter());

      radiusField.setEditable(isPanelEditable());
      locationField.setEditable(isPanelEditable());

      enableListening();
    }
  }

  // Listeners

  private PropertyChangeListener locationListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if (listening){
        ILcdPoint newLocation;
        newLocation = (ILcdPoint) evt.getNewValue();
        // Moves the circle so that its center lies at the new location.
        getCircle().move2D(newLocation);
        setChangesPending(true);
      }
    }
  };

  private PropertyChangeListener radiusListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if (listening){
        double newRadius;
        // The value is unboxed as a Double, so a value of any other Number type would fail the
        // cast.
        newRadius = (Double) evt.getNewValue();
        getCircle().setRadius(newRadius);
        setChangesPending(true);
      }
    }
  };

  private ILcd2DEditableCircle getCircle(){
    return (ILcd2DEditableCircle) getShape();
  }

  // Only when true do field changes get applied to the shape.
  protected boolean listening = false;

  /**
   * Called at the end of updateFields; because the method is protected, subclasses can use this
   * pair to update fields of their own without editing the shape.
   */
  protected void enableListening(){
    listening = true;
  }

  protected void disableListening(){
    listening = false;
  }
}
