/*
 * Edits a circular arc given by center, radius and angles through seven fields: center, start and
 * end locations, start, arc and end angles, and radius. Center and radius edits go straight to the
 * arc. The three angle fields hold radians in the azimuth format; their listeners convert the
 * value to degrees and pass it to ArcAngleUtil with a new CircularArcFacade wrapping the arc.
 * Start and end locations are display only, with no listener, and updateFields always makes them
 * read-only. Every listener acts only while listening is set, and updateFields clears it in a try
 * block while it refreshes all fields from the arc.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer for CircularArcByCenterPoint objects.
 */
public class CircularArcByCenterPointCustomizer extends ShapeCustomizer {

  /**
   * The label order differs from the row order: the constructor adds rows using indices 4, 5, 6,
   * 0, 1, 2, 3, so the locations come before the angles and the radius comes last.
   */
  private static final String[] labels =
      new String[]{TLcyLang.getString("Start angle"),
                   TLcyLang.getString("Arc angle"),
                   TLcyLang.getString("End angle"),
                   TLcyLang.getString("Radius"),
                   TLcyLang.getString("Center location"),
                   TLcyLang.getString("Start location"),
                   TLcyLang.getString("End location")};

  private FormattedValueField startAngleField;
  private FormattedValueField arcAngleField;
  private FormattedValueField endAngleField;

  private FormattedValueField radiusField;

  private FormattedValueField centerField;
  private FormattedValueField startField;
  private FormattedValueField endField;

  // Cleared while the fields are filled in from the shape, so the listeners ignore those changes.
  private boolean listening = true;

  public CircularArcByCenterPointCustomizer(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter, aLucyEnv);

    // All three angle fields share the azimuth format; their values are radians, as updateFields
    // shows by converting with Math.toRadians.
    startAngleField = new FormattedValueField( getCustomizer().getAzimuthFormat(), getLucyEnv() );
    arcAngleField = new FormattedValueField( getCustomizer().getAzimuthFormat(), getLucyEnv() );
    endAngleField = new FormattedValueField( getCustomizer().getAzimuthFormat(), getLucyEnv() );
    radiusField = new FormattedValueField( getCustomizer().getDistanceFormat(), getLucyEnv() );
    centerField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    // The start and end location fields receive a format but never a listener.
    startField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    endField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );

    startAngleField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          ILcd2DEditableCircularArcByCenterPoint arc = getArc();
          // For example, a field value of Math.PI / 2 becomes 90.0 degrees before ArcAngleUtil
          // applies it as the start angle.
          Double startAngleUI = Math.toDegrees((Double) evt.getNewValue());
          // A new facade is built for each edit, wrapping the current shape returned by getArc.
          ArcAngleUtil.setAzimuthStartAngle(startAngleUI,
                                            new ArcAngleUtil.CircularArcFacade(arc));

          setChangesPending(true);
        }
      }
    }
    );

    arcAngleField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          ILcd2DEditableCircularArcByCenterPoint arc = getArc();
          Double arcAngleUI = Math.toDegrees((Double) evt.getNewValue());
          // Uses the same degree conversion as the start angle, and ArcAngleUtil applies the
          // result to the arc through the facade.
          ArcAngleUtil.setAbsoluteArcAngle(arcAngleUI,
                                           new ArcAngleUtil.CircularArcFacade(arc));

          setChangesPending(true);
        }
      }
    }
    );

    endAngleField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          ILcd2DEditableCircularArcByCenterPoint arc = getArc();
          Double endAngleUI = Math.toDegrees((Double) evt.getNewValue());
          // The end angle follows the same path, through setAzimuthEndAngle.
          ArcAngleUtil.setAzimuthEndAngle(endAngleUI,
                                          new ArcAngleUtil.CircularArcFacade(arc));

          setChangesPending(true);
        }
      }
    }
    );

    radiusField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          // The radius value is cast to Double and passed unchanged to setRadius.
          getArc().setRadius((Double) evt.getNewValue());
          setChangesPending(true);
        }
      }
    }
    );

    centerField.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (listening){
          // Moves the arc to the new center point; the start and end location fields only show the
          // result after the next updateFields.
          getArc().move2D((ILcdPoint) evt.getNewValue());
          setChangesPending(true);
        }
      }
    }
    );

    // Rows appear in this order: center, start, end, start angle, arc angle, end angle, radius.
    ALinGUIUtil.addRow(this, labels[4], centerField);
    ALinGUIUtil.addRow(this, labels[5], startField);
    ALinGUIUtil.addRow(this, labels[6], endField);
    ALinGUIUtil.addRow(this, labels[0], startAngleField);
    ALinGUIUtil.addRow(this, labels[1], arcAngleField);
    ALinGUIUtil.addRow(this, labels[2], endAngleField);
    ALinGUIUtil.addRow(this, labels[3], radiusField);
  }

  /**
   * When there is no shape, nothing is refreshed.
   */
  private void updateFields(){
    ILcd2DEditableCircularArcByCenterPoint arc = getArc();
    if (arc != null){

      try{
        listening = false;

        // ArcAngleUtil returns degrees read through a new facade, and Math.toRadians converts them
        // back to the radians the field works in, reversing the Math.toDegrees in the listeners.
        startAngleField.setFormat(getCustomizer().getAzimuthFormat(),
                                  Math.toRadians(ArcAngleUtil.toAzimuthStartAngle(
                                      new ArcAngleUtil.CircularArcFacade(arc))));

        arcAngleField.setFormat(getCustomizer().getAzimuthFormat(),
                                Math.toRadians(ArcAngleUtil.getAbsoluteArcAngle(
                                    new ArcAngleUtil.CircularArcFacade(arc))));

        endAngleField.setFormat(getCustomizer().getAzimuthFormat(),
                                Math.toRadians(ArcAngleUtil.toAzimuthEndAngle(
                                    new ArcAngleUtil.CircularArcFacade(arc))));

        // Radius and center come straight from the arc, while the start and end location fields
        // show the arc's current start and end points.
        radiusField.setFormat(getCustomizer().getDistanceFormat(), arc.getRadius());
        centerField.setFormat(getCustomizer().getCoordinateFormats(), arc.getCenter());
        startField.setFormat(getCustomizer().getCoordinateFormats(), arc.getStartPoint());
        endField.setFormat(getCustomizer().getCoordinateFormats(), arc.getEndPoint());

        startAngleField.setEditable(isPanelEditable());
        arcAngleField.setEditable(isPanelEditable());
        endAngleField.setEditable(isPanelEditable());
        radiusField.setEditable(isPanelEditable());
        centerField.setEditable(isPanelEditable());
        // Always read-only whatever isPanelEditable returns, in line with these two fields having
        // no listeners.
        startField.setEditable(false);
        endField.setEditable(false);
      }
      finally{
        // Restored in finally, so a failing refresh still leaves the angle, radius and center
        // listeners active.
        listening = true;
      }
    }
  }

  private ILcd2DEditableCircularArcByCenterPoint getArc(){
    return (ILcd2DEditableCircularArcByCenterPoint) getShape();
  }

  /**
   * Updates all components from the shape.
   */
  protected void updateCustomizerPanelFromObject(boolean objectEditable) {
    // The flag argument is ignored; editability comes from isPanelEditable.
    updateFields();
  }
}
