/*
 * Edits a circular arc given by start, intermediate and end points through three coordinate
 * fields. Each field listener acts only while the listening flag is set: it moves the matching
 * point of the arc in 2D and marks pending changes. The start and end listeners also fire
 * startPoint or endPoint property changes from this customizer when the field value differs from
 * the previous one. updateFields clears the flag in a try block, loads the arc's points into the
 * fields and sets their editability, and the finally block sets the flag back, so a failing update
 * cannot leave the panel ignoring edits.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer for CircularArcBy3Points objects.
 */
public class CircularArcBy3PointsCustomizer extends ShapeCustomizer
    implements ArcCustomizer {

  /**
   * Label indices 0, 1 and 2 line up with the start, intermediate and end rows added at the end of
   * the constructor.
   */
  private static final String[] labels =
      new String[]{TLcyLang.getString("Start location"),
                   TLcyLang.getString("Intermediate location"),
                   TLcyLang.getString("End location")};

  private FormattedValueField startField;
  private FormattedValueField intermediateField;
  private FormattedValueField endField;

  // Cleared while the fields are filled in from the shape, so the listeners ignore those changes.
  private boolean listening = true;

  public CircularArcBy3PointsCustomizer(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter, aLucyEnv);

    // This is only the initial format; updateFields sets the format and the value together each
    // time the panel is refreshed.
    startField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    intermediateField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    endField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );

    startField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          // The old value is copied before the arc is moved, so the comparison and the fired event
          // hold the value as it was.
          ILcdPoint oldValue = (ILcdPoint) ((ILcdPoint) evt.getOldValue()).clone();
          ILcdPoint newValue = (ILcdPoint) evt.getNewValue();
          getArc().moveStartPoint2D(newValue.getX(), newValue.getY());
          // All three coordinates are compared even though only x and y reach the arc. For old (4,
          // 5, 0) and new (4, 5, 10) the arc keeps its 2D start but startPoint is still fired;
          // when old and new are both (4, 5, 0), nothing is fired.
          if (oldValue.getX() != newValue.getX()
                  || oldValue.getY() != newValue.getY()
                  || oldValue.getZ() != newValue.getZ()){
            firePropertyChange("startPoint", oldValue, newValue);
          }
          // Pending changes are flagged even when no startPoint event was fired.
          setChangesPending(true);
        }
      }
    }
    );

    // The intermediate point fires no property change of its own; it only sets the pending changes
    // flag.
    intermediateField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          ILcdPoint newValue = (ILcdPoint) evt.getNewValue();
          getArc().moveIntermediatePoint2D(newValue.getX(), newValue.getY());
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
          // Follows the same rule as the start field: endPoint fires only when x, y or z differs
          // between the old and new field values.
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

    ALinGUIUtil.addRow(this, labels[0], startField);
    ALinGUIUtil.addRow(this, labels[1], intermediateField);
    ALinGUIUtil.addRow(this, labels[2], endField);
  }

  /**
   * Returns without touching the fields or the flag when there is no shape.
   */
  private void updateFields(){
    ILcd2DEditableCircularArcBy3Points arc = getArc();
    if (arc != null){

      try{
        listening = false;

        startField.setFormat(getCustomizer().getCoordinateFormats(), arc.getStartPoint());
        intermediateField.setFormat(getCustomizer().getCoordinateFormats(), arc.getIntermediatePoint());
        endField.setFormat(getCustomizer().getCoordinateFormats(), arc.getEndPoint());

        startField.setEditable(isPanelEditable());
        intermediateField.setEditable(isPanelEditable());
        endField.setEditable(isPanelEditable());
      }
      finally{
        // Restored in finally, so an exception from setFormat or setEditable still leaves
        // listening on.
        listening = true;
      }
    }
  }

  private ILcd2DEditableCircularArcBy3Points getArc(){
    return (ILcd2DEditableCircularArcBy3Points) getShape();
  }

  /**
   * Updates all components from the shape.
   */
  protected void updateCustomizerPanelFromObject(boolean objectEditable) {
    updateFields();
  }
}
