/*
 * Edits a circular arc defined by a start point, an end point and a bulge, through two coordinate
 * fields and one bulge field. While the listening flag is set, the point listeners move the arc's
 * start or end point in 2D, fire startPoint or endPoint from this customizer when x, y or z of the
 * field value changed, and flag pending changes. The bulge listener sets the arc's bulge.
 * updateFields turns listening off, copies the arc's start, end and bulge into the fields and
 * applies the panel's editability, then turns listening back on in a finally block.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer for CircularArcByBulge objects.
 */
public class CircularArcByBulgeCustomizer extends ShapeCustomizer 
    implements ArcCustomizer {

  /**
   * Indices 0 to 2 are the start, end and bulge rows, which are added in that order.
   */
  private static final String[] labels =
      new String[]{TLcyLang.getString("Start location"),
                   TLcyLang.getString("End location"),
                   TLcyLang.getString("Bulge")};

  private FormattedValueField startField;
  private FormattedValueField endField;
  private FormattedValueField bulgeField;

  // Cleared while the fields are filled in from the shape, so the listeners ignore those changes.
  private boolean listening = true;

  public CircularArcByBulgeCustomizer(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter, aLucyEnv);

    startField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    endField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    // The bulge field uses the customizer's bulge format rather than a coordinate format, so its
    // value arrives as a number, not a point.
    bulgeField = new FormattedValueField( getCustomizer().getBulgeFormat(), getLucyEnv() );

    startField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          // A copy of the field's previous point, kept for the comparison and the event after the
          // arc has moved.
          ILcdPoint oldValue = (ILcdPoint) ((ILcdPoint) evt.getOldValue()).clone();
          ILcdPoint newValue = (ILcdPoint) evt.getNewValue();
          getArc().moveStartPoint2D(newValue.getX(), newValue.getY());
          // For example, with old (1, 2, 0) and new (1, 2, 0) no startPoint event is fired, but
          // the arc is still moved and pending changes are still flagged.
          if (oldValue.getX() != newValue.getX()
                  || oldValue.getY() != newValue.getY()
                  || oldValue.getZ() != newValue.getZ()){
            firePropertyChange("startPoint", oldValue, newValue);
          }
          setChangesPending(true);
        }
      }
    }
    );

    endField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          ILcdPoint oldValue = (ILcdPoint) ((ILcdPoint) evt.getOldValue()).clone();
          ILcdPoint newValue = (ILcdPoint) evt.getNewValue();
          getArc().moveEndPoint2D(newValue.getX(), newValue.getY());
          // Uses the same test as the start point, reported under endPoint.
          if (oldValue.getX() != newValue.getX()
                  || oldValue.getY() != newValue.getY()
                  || oldValue.getZ() != newValue.getZ()){
            firePropertyChange("endPoint", oldValue, newValue);
          }
          setChangesPending(true);
        }
      }
    }
    );

    bulgeField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          // Read as a Number so that any numeric type from the field works; only its double value
          // reaches setBulge.
          Number newValue = (Number) evt.getNewValue();
          getArc().setBulge(newValue.doubleValue());
          setChangesPending(true);
        }
      }
    }
    );

    ALinGUIUtil.addRow(this, labels[0], startField);
    ALinGUIUtil.addRow(this, labels[1], endField);
    ALinGUIUtil.addRow(this, labels[2], bulgeField);
  }

  /**
   * With no shape there is no update, and the listening flag does not change.
   */
  private void updateFields(){
    ILcd2DEditableCircularArcByBulge arc = getArc();
    if (arc != null){

      try{
        // From here until the finally block, setFormat updates to the three fields do not reach
        // the arc.
        listening = false;

        startField.setFormat(getCustomizer().getCoordinateFormats(), arc.getStartPoint());
        endField.setFormat(getCustomizer().getCoordinateFormats(), arc.getEndPoint());
        bulgeField.setFormat(getCustomizer().getBulgeFormat(), arc.getBulge());

        startField.setEditable(isPanelEditable());
        endField.setEditable(isPanelEditable());
        bulgeField.setEditable(isPanelEditable());
      }
      finally{
        // Set back in finally, so that an exception during the refresh does not leave all three
        // listeners ignoring user edits.
        listening = true;
      }
    }
  }

  private ILcd2DEditableCircularArcByBulge getArc(){
    return (ILcd2DEditableCircularArcByBulge) getShape();
  }

  /**
   * Updates all components from the shape.
   */
  protected void updateCustomizerPanelFromObject(boolean objectEditable) {
    updateFields();
  }
}
