/*
 * Shows and edits the three defining points of an editable circle-by-three-points shape through
 * three coordinate fields. Each field has its own value listener, which moves the matching point
 * on the shape in 2D and marks the customizer as having pending changes. When the panel is
 * refreshed from the shape, updateFields detaches all three listeners, writes the shape's points
 * into the fields, sets their editability and then reattaches the listeners, so filling in the
 * fields from code never moves the shape. The shape comes from the ShapeCustomizer base through
 * getShape and is cast to the three-point circle type on every access.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer for circles defined by three points.
 */
public class ArcBy3PointsCustomizer extends ShapeCustomizer {

  /**
   * Row labels are looked up through TLcyLang once, when the class loads; indices 0 to 2 match the
   * first, second and third point rows.
   */
  private static final String[] labels =
      new String[]{TLcyLang.getString("First point"),
                   TLcyLang.getString("Second point"),
                   TLcyLang.getString("Third point")};

  private FormattedValueField fFirstPointField;
  private FormattedValueField fSecondPointField;
  private FormattedValueField fThirdPointField;

  public ArcBy3PointsCustomizer(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter, aLucyEnv);

    // All three fields start with the customizer's coordinate formats; the shape's points are only
    // filled in later, by updateFields.
    fFirstPointField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    fSecondPointField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    fThirdPointField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );

    // The listener fields are instance initializers, so they are already assigned here even though
    // they appear below the constructor: Java runs field initializers after super returns and
    // before the rest of the constructor body.
    fFirstPointField.addPropertyChangeListener("value", fStartPointListener);
    fSecondPointField.addPropertyChangeListener("value", fFirstIntermediateListener);
    fThirdPointField.addPropertyChangeListener("value", fSecondIntermediateListener);

    ALinGUIUtil.addRow(this, labels[0], fFirstPointField);
    ALinGUIUtil.addRow(this, labels[1], fSecondPointField);
    ALinGUIUtil.addRow(this, labels[2], fThirdPointField);
  }

  /**
   * When there is no shape, nothing happens, and the fields keep their previous values and
   * editability.
   */
  private void updateFields() {
    ILcd2DEditableCircleBy3Points arc = getArc();
    if(arc != null) {
      // Detach the listeners so that filling in the fields does not edit the shape.
      fSecondPointField.removePropertyChangeListener("value", fFirstIntermediateListener);
      fFirstPointField.removePropertyChangeListener("value", fStartPointListener);
      fThirdPointField.removePropertyChangeListener("value", fSecondIntermediateListener);

      fFirstPointField.setFormat(getCustomizer().getCoordinateFormats(), arc.getStartPoint());
      fSecondPointField.setFormat(getCustomizer().getCoordinateFormats(), arc.getFirstIntermediatePoint());
      fThirdPointField.setFormat(getCustomizer().getCoordinateFormats(), arc.getSecondIntermediatePoint());

      fFirstPointField.setEditable(isPanelEditable());
      fSecondPointField.setEditable(isPanelEditable());
      fThirdPointField.setEditable(isPanelEditable());

      // Listeners are reattached with the same field-to-listener pairing as in the constructor;
      // any other pairing would move the wrong point of the shape.
      fFirstPointField.addPropertyChangeListener("value", fStartPointListener);
      fSecondPointField.addPropertyChangeListener("value", fFirstIntermediateListener);
      fThirdPointField.addPropertyChangeListener("value", fSecondIntermediateListener);
    }
  }

  /**
   * Moves the shape's start point to the x and y of the field's new value; any z of that value is
   * not passed on.
   */
  private PropertyChangeListener fStartPointListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      ILcdPoint oldValue = (ILcdPoint) ((ILcdPoint) evt.getOldValue()).clone();
      ILcdPoint newPoint = (ILcdPoint) evt.getNewValue();
      getArc().moveStartPoint2D(newPoint.getX(), newPoint.getY());
      setChangesPending(true);
    }
  };

  /**
   * Works like the start point listener, but for the first intermediate point, which is filled
   * from the second field.
   */
  private PropertyChangeListener fFirstIntermediateListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      ILcdPoint newPoint = (ILcdPoint) evt.getNewValue();
      getArc().moveFirstIntermediatePoint2D(newPoint.getX(), newPoint.getY());
      setChangesPending(true);
    }
  };

  /**
   * Feeds the third field's value into the shape's second intermediate point.
   */
  private PropertyChangeListener fSecondIntermediateListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      ILcdPoint oldValue = (ILcdPoint) ((ILcdPoint) evt.getOldValue()).clone();
      ILcdPoint newCenter = (ILcdPoint) evt.getNewValue();
      getArc().moveSecondIntermediatePoint2D(newCenter.getX(), newCenter.getY());
      setChangesPending(true);
    }
  };

  /**
   * The cast is unchecked, so a shape of another type from the base class throws
   * ClassCastException here.
   */
  private ILcd2DEditableCircleBy3Points getArc() {
    return (ILcd2DEditableCircleBy3Points) getShape();
  }

  /**
   * Updates all components from the shape.
   */
  protected void updateCustomizerPanelFromObject(boolean aObjectEditable) {
    // The editable flag argument is not used; updateFields takes editability from isPanelEditable
    // instead.
    updateFields();
  }
}
