/*
 * Shows an editable arc's angles, radii, center and start and end points in formatted fields, and
 * writes each field edit back into the arc. The constructor builds nine fields and gives each a
 * "value" listener that changes the arc through getArc and marks changes pending, then lays the
 * fields out as labelled rows. When the superclass asks for a refresh, updateFields reads the arc
 * back into every field with the listening flag cleared, so those programmatic value changes are
 * not written back. Angle fields hold radians, while the arc and ArcAngleUtil are given and return
 * degrees, so each direction converts.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.LcyFormatCustomizer;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer for {@link ILcd2DEditableArc}.
 */
public class ArcCustomizer2 extends ShapeCustomizer {
  /**
   * Indexes into this array are used by the constructor; rows are added in the order 6, 7, 8, then
   * 0 to 5, so the three locations appear above the angles and radii.
   */
  private final static String[] labels = new String[]{
      TLcyLang.getString( "Start angle" ),
      TLcyLang.getString( "Arc angle" ),
      TLcyLang.getString( "End angle" ),
      TLcyLang.getString( "Rotation angle" ),
      TLcyLang.getString( "A radius" ),
      TLcyLang.getString( "B radius" ),
      TLcyLang.getString( "Center location" ),
      TLcyLang.getString( "Start location" ),
      TLcyLang.getString( "End location" )
  };


  /**
   * Each field is created once here and refreshed in place by updateFields; its listener reads its
   * value as Double for angles and radii and as ILcdPoint for locations.
   */
  private FormattedValueField startAngleEditor;
  private FormattedValueField arcAngleEditor;
  private FormattedValueField endAngleEditor;

  private FormattedValueField rotationAngleEditor;

  private FormattedValueField radiusAEditor;
  private FormattedValueField radiusBEditor;

  private FormattedValueField centerEditor;
  private FormattedValueField startLocationEditor;
  private FormattedValueField endLocationEditor;

  // to avoid reacting to our own updates of the fields
  private boolean listening = true;

  public ArcCustomizer2( ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv ) {
    super( aShapeSupplier, aShapeContextFilter, aLucyEnv );

    // The four angle fields share the azimuth format, the two radii the distance format and the
    // three points the coordinate formats; updateFields applies the current formats again on every
    // refresh.
    startAngleEditor = new FormattedValueField( getCustomizer().getAzimuthFormat(), aLucyEnv );
    arcAngleEditor = new FormattedValueField( getCustomizer().getAzimuthFormat(), aLucyEnv );
    endAngleEditor = new FormattedValueField( getCustomizer().getAzimuthFormat(), aLucyEnv );
    rotationAngleEditor = new FormattedValueField( getCustomizer().getAzimuthFormat(), aLucyEnv );

    radiusAEditor = new FormattedValueField( getCustomizer().getDistanceFormat(), aLucyEnv );
    radiusBEditor = new FormattedValueField( getCustomizer().getDistanceFormat(), aLucyEnv );

    centerEditor = new FormattedValueField( getCustomizer().getCoordinateFormats(), aLucyEnv );
    startLocationEditor = new FormattedValueField( getCustomizer().getCoordinateFormats(), aLucyEnv );
    endLocationEditor = new FormattedValueField( getCustomizer().getCoordinateFormats(), aLucyEnv );

    startAngleEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          // The field value is in radians, so 0.5π becomes 90 degrees before ArcAngleUtil turns it
          // into the arc's own start angle through a fresh facade.
          double startAngleUI = Math.toDegrees( (Double) evt.getNewValue() );
          ILcd2DEditableArc arc = getArc();
          ArcAngleUtil.setAzimuthStartAngle( startAngleUI, new ArcAngleUtil.ArcFacade( arc ) );
          setChangesPending( true );
        }
      }
    } );

    arcAngleEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          double arcAngleUI = Math.toDegrees( (Double) evt.getNewValue() );

          ILcd2DEditableArc arc = getArc();
          // The arc angle is given as an absolute size; ArcAngleUtil decides how the signed arc
          // angle of the arc changes.
          ArcAngleUtil.setAbsoluteArcAngle( arcAngleUI, new ArcAngleUtil.ArcFacade( arc ) );
          setChangesPending( true );
        }
      }
    } );

    endAngleEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          double endAngleUI = Math.toDegrees( (Double) evt.getNewValue() );
          ILcd2DEditableArc arc = getArc();
          ArcAngleUtil.setAzimuthEndAngle( endAngleUI, new ArcAngleUtil.ArcFacade( arc ) );
          setChangesPending( true );
        }
      }
    } );

    rotationAngleEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          // The rotation is negated in both directions: a field value of π/2 sets rotAngle to -90,
          // and updateFields negates it back, so the round trip leaves the field unchanged.
          getArc().setRotAngle( -Math.toDegrees( (Double) evt.getNewValue() ) );
          setChangesPending( true );
        }
      }
    } );

    radiusAEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          // Radii pass through unconverted; only the display goes through the distance format.
          getArc().setA( (Double) evt.getNewValue() );
          setChangesPending( true );
        }
      }
    } );

    radiusBEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          getArc().setB( (Double) evt.getNewValue() );
          setChangesPending( true );
        }
      }
    } );

    centerEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          // The center point goes to move2D, while the start and end fields below edit a single
          // corner through updateForCornerPoint2D.
          getArc().move2D( (ILcdPoint) evt.getNewValue() );
          setChangesPending( true );
        }
      }
    } );

    startLocationEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          // corner index 5: start point of the arc
          getArc().updateForCornerPoint2D( 5, (ILcdPoint) evt.getNewValue() );
          setChangesPending( true );
        }
      }
    } );
    endLocationEditor.addPropertyChangeListener( "value", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( listening ) {
          // corner index 4: end point of the arc
          getArc().updateForCornerPoint2D( 4, (ILcdPoint) evt.getNewValue() );
          setChangesPending( true );
        }
      }
    } );

    ALinGUIUtil.addRow( this, labels[ 6 ], centerEditor );
    ALinGUIUtil.addRow( this, labels[ 7 ], startLocationEditor );
    ALinGUIUtil.addRow( this, labels[ 8 ], endLocationEditor );
    ALinGUIUtil.addRow( this, labels[ 0 ], startAngleEditor );
    ALinGUIUtil.addRow( this, labels[ 1 ], arcAngleEditor );
    ALinGUIUtil.addRow( this, labels[ 2 ], endAngleEditor );
    ALinGUIUtil.addRow( this, labels[ 3 ], rotationAngleEditor );
    ALinGUIUtil.addRow( this, labels[ 4 ], radiusAEditor );
    ALinGUIUtil.addRow( this, labels[ 5 ], radiusBEditor );
  }

  /**
   * Pushes the arc's current state into all nine fields; it does nothing when no shape is set.
   */
  private void updateFields() {
    // To update all the fields
    ILcd2DEditableArc arc = getArc();
    if ( arc != null ) {
      try {
        // setFormat changes field values and fires the listeners above; with listening false they
        // skip writing to the arc and setting changes pending. The finally block restores
        // listening even if formatting throws.
        listening = false;
        startAngleEditor.setFormat( getCustomizer().getAzimuthFormat(),
                                     Math.toRadians( ArcAngleUtil.toAzimuthStartAngle( new ArcAngleUtil.ArcFacade( arc ) ) ) );
        arcAngleEditor.setFormat( getCustomizer().getAzimuthFormat(),
                                   Math.toRadians( ArcAngleUtil.getAbsoluteArcAngle( new ArcAngleUtil.ArcFacade( arc ) ) ) );
        endAngleEditor.setFormat( getCustomizer().getAzimuthFormat(),
                                   Math.toRadians( ArcAngleUtil.toAzimuthEndAngle( new ArcAngleUtil.ArcFacade( arc ) ) ) );

        rotationAngleEditor.setFormat( getCustomizer().getAzimuthFormat(),
                                       LcyFormatCustomizer.toRadians( -arc.getRotAngle() ) );

        radiusAEditor.setFormat( getCustomizer().getDistanceFormat(), arc.getA() );
        radiusBEditor.setFormat( getCustomizer().getDistanceFormat(), arc.getB() );

        centerEditor.setFormat( getCustomizer().getCoordinateFormats(), arc.getCenter() );
        // Scratch points that corner2DEditablePointSFCT fills; a new one is made on each refresh.
        TLcdXYPoint startCorner = new TLcdXYPoint();
        // Corner 5 feeds the start field and corner 4 the end field, matching the indexes the
        // location listeners pass to updateForCornerPoint2D; changing one side alone would swap or
        // break the mapping.
        arc.corner2DEditablePointSFCT( 5, startCorner );
        startLocationEditor.setFormat( getCustomizer().getCoordinateFormats(), startCorner );

        TLcdXYPoint maxStartCorner = new TLcdXYPoint();
        arc.corner2DEditablePointSFCT( 4, maxStartCorner );

        endLocationEditor.setFormat( getCustomizer().getCoordinateFormats(), maxStartCorner );

        // Editability follows isPanelEditable at the time of the refresh, applied to every field.
        startAngleEditor.setEditable( isPanelEditable() );
        arcAngleEditor.setEditable( isPanelEditable() );
        endAngleEditor.setEditable( isPanelEditable() );
        rotationAngleEditor.setEditable( isPanelEditable() );
        radiusAEditor.setEditable( isPanelEditable() );
        radiusBEditor.setEditable( isPanelEditable() );
        centerEditor.setEditable( isPanelEditable() );
        startLocationEditor.setEditable( isPanelEditable() );
        endLocationEditor.setEditable( isPanelEditable() );
      } finally {
        listening = true;
      }
    }

  }

  /**
   * Casts the current shape each time it is called, so listeners always act on the shape shown
   * now; that shape must implement ILcd2DEditableArc or the cast throws.
   */
  private ILcd2DEditableArc getArc() {
    return (ILcd2DEditableArc) getShape();
  }

  /**
   * The aPanelEditable argument is not read; updateFields takes editability from isPanelEditable
   * instead.
   */
  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    updateFields();
  }


}
