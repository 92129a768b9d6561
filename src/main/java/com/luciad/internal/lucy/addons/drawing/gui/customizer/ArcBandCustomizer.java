/*
 * Builds an editing panel for an arc band with ten formatted fields: azimuth start, sweep and end,
 * inner and outer radius, the center, and four corner points. Each field's "value" listener writes
 * the edit into the shape from getShape, converting angles from radians to degrees and going
 * through ArcAngleUtil, and then marks changes as pending. updateFields works the other way: it
 * refills every field from the shape while the listening flag is cleared, so the refills are not
 * written back.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ArcBandCustomizer extends ShapeCustomizer {

  /**
   * The labels are indexed 0 to 9 in this order: angles, radii, center, then corners. The
   * constructor picks them by index in a different row order, so any reordering here must be
   * matched there.
   */
  private static final String[] labels = new String[]{
      TLcyLang.getString( "Start angle" ),
      TLcyLang.getString( "Arcband angle" ),
      TLcyLang.getString( "End angle" ),
      TLcyLang.getString( "Inner radius" ),
      TLcyLang.getString( "Outer radius" ),
      TLcyLang.getString( "Center location" ),
      TLcyLang.getString( "Inner start location" ),
      TLcyLang.getString( "Outer start location" ),
      TLcyLang.getString( "Inner end location" ),
      TLcyLang.getString( "Outer end location" ),
  };
  private FormattedValueField startAngleField;
  private FormattedValueField arcAngleField;
  private FormattedValueField endAngleField;
  private FormattedValueField innerRadiusField;
  private FormattedValueField outerRadiusField;
  private FormattedValueField centerField;
  private FormattedValueField innerStartField;
  private FormattedValueField outerStartField;
  private FormattedValueField innerEndField;
  private FormattedValueField outerEndField;
  /**
   * updateFields clears this while it fills the fields, and every listener checks it, so those
   * refills are not applied back to the shape as user edits.
   */
  private boolean listening = true;

  public ArcBandCustomizer( final ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, final ILcyLucyEnv aLucyEnv ) {
    super( aShapeSupplier, aShapeContextFilter, aLucyEnv );

    // The angle fields hold their values in radians, as the conversions in the listeners and in
    // updateFields show.
    startAngleField = new FormattedValueField( getCustomizer().getAzimuthFormat(), aLucyEnv );
    arcAngleField = new FormattedValueField( getCustomizer().getAzimuthFormat(), aLucyEnv );
    endAngleField = new FormattedValueField( getCustomizer().getAzimuthFormat(), aLucyEnv );
    innerRadiusField = new FormattedValueField( getCustomizer().getDistanceFormat(), aLucyEnv );
    outerRadiusField = new FormattedValueField( getCustomizer().getDistanceFormat(), aLucyEnv );
    centerField = new FormattedValueField( getCustomizer().getCoordinateFormats(), aLucyEnv );
    innerStartField = new FormattedValueField( getCustomizer().getCoordinateFormats(), aLucyEnv );
    outerStartField = new FormattedValueField( getCustomizer().getCoordinateFormats(), aLucyEnv );
    innerEndField = new FormattedValueField( getCustomizer().getCoordinateFormats(), aLucyEnv );
    outerEndField = new FormattedValueField( getCustomizer().getCoordinateFormats(), aLucyEnv );

    // Converts the radian value to degrees and rotates the band with its sweep unchanged. For
    // example, a field value of π/4 sets the azimuth start to 45 degrees.
    startAngleField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          double startAngleUI = Math.toDegrees( (Double) evt.getNewValue() );
          ILcd2DEditableArcBand arcBand = getArcBand();
          ArcAngleUtil.setAzimuthStartAngle( startAngleUI, new ArcAngleUtil.ArcBandFacade( arcBand ) );
          setChangesPending( true );
        }
      }
    } );
    // ArcAngleUtil keeps the azimuth start fixed here, so changing the sweep moves only the
    // azimuth end.
    arcAngleField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          double arcAngleUI = Math.toDegrees( (Double) evt.getNewValue() );
          ILcd2DEditableArcBand arcBand = getArcBand();
          ArcAngleUtil.setAbsoluteArcAngle( arcAngleUI, new ArcAngleUtil.ArcBandFacade( arcBand ) );
          setChangesPending( true );
        }
      }
    } );
    // Rotates the band so its azimuth end matches the entry; because the sweep stays the same, the
    // azimuth start shifts by the same amount.
    endAngleField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          double endAngleUI = Math.toDegrees( (Double) evt.getNewValue() );
          ILcd2DEditableArcBand arcBand = getArcBand();
          ArcAngleUtil.setAzimuthEndAngle( endAngleUI, new ArcAngleUtil.ArcBandFacade( arcBand ) );
          setChangesPending( true );
        }
      }
    } );
    // An inner radius larger than the current outer radius is ignored: the shape is not changed
    // and no changes are marked pending. Equal radii are accepted.
    innerRadiusField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          ILcd2DEditableArcBand arcBand = getArcBand();
          double min_radius = (Double) evt.getNewValue();
          if ( min_radius <= arcBand.getMaxRadius() ) {
            arcBand.setMinRadius( min_radius );
            setChangesPending( true );
          }
        }
      }
    } );
    // The same rule seen from the other side: the outer radius is applied only when it is at least
    // the current inner radius.
    outerRadiusField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          ILcd2DEditableArcBand arcBand = getArcBand();
          double max_radius = (Double) evt.getNewValue();
          if ( arcBand.getMinRadius() <= max_radius ) {
            arcBand.setMaxRadius( max_radius );
            setChangesPending( true );
          }
        }
      }
    } );

    // Passes the entered point to move2D to reposition the band; this listener refreshes no other
    // field.
    centerField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          getArcBand().move2D( (ILcdPoint) evt.getNewValue() );
          setChangesPending( true );
        }
      }
    } );
    // The corner indices are 0 inner start, 1 outer start, 2 inner end and 3 outer end, matching
    // updateFields. Each corner field moves its own corner through moveCornerPoint2D.
    innerStartField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          ILcdPoint point = (ILcdPoint) evt.getNewValue();
          getArcBand().moveCornerPoint2D( 0, point.getX(), point.getY() );
          setChangesPending( true );
        }
      }
    } );
    outerStartField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          ILcdPoint point = (ILcdPoint) evt.getNewValue();
          getArcBand().moveCornerPoint2D( 1, point.getX(), point.getY() );
          setChangesPending( true );
        }
      }
    } );
    innerEndField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          ILcdPoint point = (ILcdPoint) evt.getNewValue();
          getArcBand().moveCornerPoint2D( 2, point.getX(), point.getY() );
          setChangesPending( true );
        }
      }
    } );
    outerEndField.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          ILcdPoint point = (ILcdPoint) evt.getNewValue();
          getArcBand().moveCornerPoint2D( 3, point.getX(), point.getY() );
          setChangesPending( true );
        }
      }
    } );

    // The location rows come first, then the angles, then the radii, with each label taken by its
    // index in labels.
    ALinGUIUtil.addRow( this, labels[ 5 ], centerField );
    ALinGUIUtil.addRow( this, labels[ 6 ], innerStartField );
    ALinGUIUtil.addRow( this, labels[ 7 ], outerStartField );
    ALinGUIUtil.addRow( this, labels[ 8 ], innerEndField );
    ALinGUIUtil.addRow( this, labels[ 9 ], outerEndField );
    ALinGUIUtil.addRow( this, labels[ 0 ], startAngleField );
    ALinGUIUtil.addRow( this, labels[ 1 ], arcAngleField );
    ALinGUIUtil.addRow( this, labels[ 2 ], endAngleField );
    ALinGUIUtil.addRow( this, labels[ 3 ], innerRadiusField );
    ALinGUIUtil.addRow( this, labels[ 4 ], outerRadiusField );
  }

  /**
   * Casts the current shape. updateFields treats null as nothing to show, while the listeners use
   * the result without a check.
   */
  public ILcd2DEditableArcBand getArcBand() {
    return (ILcd2DEditableArcBand) getShape();
  }

  /**
   * Delegates to updateFields, which reads editability from isPanelEditable and not from the
   * argument.
   */
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    updateFields();
  }

  private void updateFields() {
    ILcd2DEditableArcBand arcband = getArcBand();
    if ( arcband != null ) {
      // Clearing listening first means that if a setFormat below fires a value change, the
      // listeners do not write it back into the band. The flag is set again at the end of this
      // block.
      listening = false;
      // ArcAngleUtil derives the angles in degrees, and they are converted to radians for the
      // fields. Example: stored start 0 and arc 90 give field values 0, π/2 and π/2.
      startAngleField.setFormat( getCustomizer().getAzimuthFormat(), Math.toRadians( ArcAngleUtil.toAzimuthStartAngle( new ArcAngleUtil.ArcBandFacade( arcband ) ) ) );
      arcAngleField.setFormat( getCustomizer().getAzimuthFormat(), Math.toRadians( ArcAngleUtil.getAbsoluteArcAngle( new ArcAngleUtil.ArcBandFacade( arcband ) ) ) );
      endAngleField.setFormat( getCustomizer().getAzimuthFormat(), Math.toRadians( ArcAngleUtil.toAzimuthEndAngle( new ArcAngleUtil.ArcBandFacade( arcband ) ) ) );
      innerRadiusField.setFormat( getCustomizer().getDistanceFormat(), arcband.getMinRadius() );
      outerRadiusField.setFormat( getCustomizer().getDistanceFormat(), arcband.getMaxRadius() );
      centerField.setFormat( getCustomizer().getCoordinateFormats(), arcband.getCenter() );
      // corner2DEditablePointSFCT writes each corner into a fresh point, using the same index
      // order as the corner listeners.
      TLcdXYPoint min_radius_start_corner = new TLcdXYPoint();
      arcband.corner2DEditablePointSFCT( 0, min_radius_start_corner );
      innerStartField.setFormat( getCustomizer().getCoordinateFormats(), min_radius_start_corner );
      TLcdXYPoint max_radius_start_corner = new TLcdXYPoint();
      arcband.corner2DEditablePointSFCT( 1, max_radius_start_corner );
      outerStartField.setFormat( getCustomizer().getCoordinateFormats(), max_radius_start_corner );
      TLcdXYPoint min_radius_end_corner = new TLcdXYPoint();
      arcband.corner2DEditablePointSFCT( 2, min_radius_end_corner );
      innerEndField.setFormat( getCustomizer().getCoordinateFormats(), min_radius_end_corner );
      TLcdXYPoint max_radius_end_corner = new TLcdXYPoint();
      arcband.corner2DEditablePointSFCT( 3, max_radius_end_corner );
      outerEndField.setFormat( getCustomizer().getCoordinateFormats(), max_radius_end_corner );

      // Editability is reapplied on every refresh, so each field follows the panel's current
      // editable state.
      startAngleField.setEditable( isPanelEditable() );
      arcAngleField.setEditable( isPanelEditable() );
      endAngleField.setEditable( isPanelEditable() );
      innerRadiusField.setEditable( isPanelEditable() );
      outerRadiusField.setEditable( isPanelEditable() );
      centerField.setEditable( isPanelEditable() );
      innerStartField.setEditable( isPanelEditable() );
      outerStartField.setEditable( isPanelEditable() );
      innerEndField.setEditable( isPanelEditable() );
      outerEndField.setEditable( isPanelEditable() );
      listening = true;
    }
  }

}
