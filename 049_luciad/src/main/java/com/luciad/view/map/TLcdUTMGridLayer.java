package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdNotLabelDeconflictableLayer;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.map.painter.TLcdUTMZonePainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>This is an implementation of interface {@link ILcdGXYLayer} that paints the
 * Universal Transverse Mercator grid.</p>
 *
 * <P>The layer itself keeps a UTM zone object for each of the 60 zones, and paints only the
 * zones that overlap the visible portion of the globe. When the visible area cannot be
 * determined, the UTM boundaries are used, specified as coordinates:
 *</P>
 *<UL>
 *<LI><b>West</B>:  -180 degrees (180 degrees West)
 *<LI><b>East</B>:  +180 degrees (180 degrees East)
 *<LI><b>North</B>: +84 degrees (84 degrees North)
 *<LI><b>South</B>: -80 degrees (80 degrees South)
 *</UL>
 *
 *<P> Each zone is painted by a <code>TLcdUTMZonePainter</code>, once per hemisphere. Bodies are
 * painted through its <code>paint</code> method, labels through its <code>paintLabel</code>
 * method, which this layer calls from {@link #paint(Graphics, int, ILcdGXYView)} when labels
 * are to be painted and the layer is labeled.</P>
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class TLcdUTMGridLayer implements ILcdGXYLayer, ILcdNotLabelDeconflictableLayer
{
  // The logger is static and shared by every instance, so setTraceOn on one layer replaces the
  // logger seen by all of them.
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdUTMGridLayer.class.getName() );

  // One zone object per UTM zone; index i holds zone ID i + 1, so zones[0] is zone 1 and zones[59]
  // is zone 60.
  private TLcdUTMZone[] zones = new TLcdUTMZone[ 60 ];

  private TLcdGrid2Grid utmGridTransformation = new TLcdGrid2Grid();
  // Converts lon/lat on the default datum to the view's world reference; paint uses it only to
  // turn the clip area into lon/lat model bounds before zones are tested.
  private TLcdGeodetic2Grid geodeticGridTransformation = new TLcdGeodetic2Grid( new TLcdGeodeticReference( new TLcdGeodeticDatum() ), null );

  private TLcdVectorModel vectorModel = new TLcdVectorModel();
  private TLcdLonLatHeightBounds modelBounds = new TLcdLonLatHeightBounds();
  private TLcdLonLatBounds zoneBounds = new TLcdLonLatBounds();
  private TLcdXYBounds worldClipBounds = new TLcdXYBounds();
  private String layerLabel = "UTMGrid";
  private boolean visible = true;

  //Listener list.
  private Vector propertyChangeListeners = new Vector();
  // The pen is fixed at construction and never replaced; hasUserPen always answers false.
  private ILcdGXYPen pen = new TLcdGeodeticPen();
  private TLcdUTMZonePainter zonePainter = new TLcdUTMZonePainter();

  private boolean stopRequested = false;
  // Default range 0 to Double.MAX_VALUE accepts every non-negative scale; the same interval also
  // serves as the label scale range.
  private ILcdInterval scaleRange = new TLcdInterval( 0, Double.MAX_VALUE, "Scale Range" );
  private ILcdIcon icon;
  private ILcdGeodeticDatum geodeticDatum;
  private static final ILcdGeodeticDatum DEFAULT_GEODETIC_DATUM = new TLcdGeodeticDatum();

  /**
   * Enables or disables class-based trace messages.
   * @param aClassTraceOn <code>true</code> if trace messages should be logged; <code>false</code>
   * otherwise.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }
  /**
   * Enables or disables trace messages for this instance.
   * @param aTraceOn <code>true</code> if trace messages should be logged; <code>false</code> otherwise.
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Indicates whether trace messages will be logged.
   * @return <code>true</code> if trace messages are being logged; <code>false</code>
   * otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public TLcdUTMGridLayer() {
    this( "UTMGrid" );
  }

  public TLcdUTMGridLayer( String aLabel ) {
    this( aLabel, DEFAULT_GEODETIC_DATUM );
  }

  // Zones are built after the datum is stored, because createZones passes geodeticDatum to every
  // zone; reversing the two calls would give the zones a null datum.
  public TLcdUTMGridLayer( String aLabel, ILcdGeodeticDatum aGeodeticDatum ) {
    setLabel( aLabel );
    setGeodeticDatum( aGeodeticDatum );
    createZones();

    TLcdUTMGrid modelReference = new TLcdUTMGrid();
    modelReference.setGeodeticDatum( aGeodeticDatum );
    vectorModel.setModelReference( modelReference );
    vectorModel.setModelDescriptor( new TLcdModelDescriptor( "UTMGrid", "UTMGrid", "UTMGrid" ) );
  }

  private void setGeodeticDatum( ILcdGeodeticDatum aGeodeticDatum ) {
    geodeticDatum = aGeodeticDatum;
  }

  private void createZones() {
    for ( int i = 0; i < 60; i++ ) {
      zones[ i ] = new TLcdUTMZone( i + 1, geodeticDatum );
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    return null;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    return null;
  }

  @Override
  public int applyOnInteract( ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView ) {
    return 0;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // The grid has no model objects, so the function is applied to none.
    return 0;
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void setIcon( ILcdIcon aIcon ) {
    ILcdIcon old_icon = icon;
    icon = aIcon;
    // Fires when the new icon is non-null and differs, or whenever an old icon existed, so
    // replacing a non-null icon with an equal one still fires.
    if ( icon != null && !icon.equals( old_icon ) ||
         old_icon != null ) {
      PropertyChangeEvent event = new PropertyChangeEvent( this, "icon", old_icon, aIcon );
      firePropertyChangeEvent( event );
    }
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return pen;
  }

  public boolean hasUserPen() {
    return false;
  }
  public void setUTMZonePainter( TLcdUTMZonePainter aUTMZonePainter ) {
    ILcdGXYPainter old_value = zonePainter;
    zonePainter = aUTMZonePainter;
    PropertyChangeEvent event = new PropertyChangeEvent( this, "UTMZonePainter", old_value, zonePainter );
    firePropertyChangeEvent( event );
  }
  public TLcdUTMZonePainter getUTMZonePainter() {
    return zonePainter;
  }

  public void setScaleRange( ILcdInterval aScaleRange ) {
    ILcdInterval old_value = scaleRange;
    scaleRange = aScaleRange;
    // Compares by reference, so passing an equal but distinct interval still fires an event.
    if ( old_value != scaleRange ) {
      PropertyChangeEvent event = new PropertyChangeEvent( this, "scaleRange", old_value, scaleRange );
      firePropertyChangeEvent( event );
    }
  }

  @Override
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return scaleRange;
  }

  @Override
  public ILcdBounds getBounds( int aMode, ILcdGXYView aGXYView ) {
    try {
      // Only grid world references have a projection; any other reference type falls into the
      // ClassCastException branch and reports the whole view as bounds.
      ILcdGridReference world_ref_projection = (ILcdGridReference) aGXYView.getXYWorldReference();
      ILcdProjection projection = world_ref_projection.getProjection();

      TLcdXYBounds world_bounds = new TLcdXYBounds();
      // The projection's editable extent on this layer's ellipsoid, converted to view coordinates,
      // becomes the layer bounds.
      projection.world2DEditableBoundsOnEllipsoidSFCT( geodeticDatum.getEllipsoid(), world_bounds );

      TLcdXYBounds bounds = new TLcdXYBounds();
      ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
      vwt.worldBounds2viewXYSFCT( world_bounds, bounds );

      return bounds;
    }
    catch ( ClassCastException ex ) {
      return new TLcdXYBounds( 0, 0, aGXYView.getWidth(), aGXYView.getHeight() );
    }
  }

  private boolean isVisibleAtScale( double aScale ) {
    // A null scale range means no scale restriction; both ends of the range are inclusive.
    return isVisible() &&
        ( getScaleRange() == null ||
          getScaleRange().getMin() <= aScale && getScaleRange().getMax() >= aScale );
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYView aGXYView ) {
    long start_time = System.currentTimeMillis();

    // Skip the paint when only the selection is requested.
    if ( ( aMode & 1 ) == 0 &&
         ( aMode & 2 ) != 0 ) {
      return;
    }

    // Reset at the start of every paint so a stop request from an earlier paint does not suppress
    // this one.
    stopRequested = false;
    double scale = aGXYView.getScale();
    boolean paint_bodies = ( ( aMode & 4 ) != 0 );
    // Bit 0x10 is LABELS and bit 4 is BODIES; labels need the layer to be labeled as well.
    boolean paint_labels = ( ( aMode & 0x10 ) != 0 ) && isLabeled();

    // Paint only during the correct mode and scale.
    if ( !isVisibleAtScale( scale ) || !paint_bodies && !paint_labels ) {
      return;
    }

    TLcdGXYContext context = new TLcdGXYContext( aGXYView, this );

    // The geodetic transformation is installed first, only to convert the clip rectangle into
    // lon/lat model bounds.
    geodeticGridTransformation.setXYWorldReference( aGXYView.getXYWorldReference() );
    context.setModelXYWorldTransformation( geodeticGridTransformation );

    // get the part of the globe, we are going to paint
    boolean model_bounds_valid = true;
    Rectangle graphics_clip;
    // Without a clip on the Graphics, the full view rectangle is used.
    if ( aGraphics.getClipBounds() != null ) {
      graphics_clip = aGraphics.getClipBounds();
    }
    else {
      graphics_clip = new Rectangle( 0, 0, aGXYView.getWidth(), aGXYView.getHeight() );
    }
    context.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT( graphics_clip, worldClipBounds );
    try {
      context.getModelXYWorldTransformation().worldBounds2modelSFCT( worldClipBounds, modelBounds );
    }
    catch ( TLcdOutOfBoundsException e ) {
      model_bounds_valid = false;
    }

    // if the visible world bounds cannot be transformed to model bounds,
    // the full UTM extent is used instead
    if ( !model_bounds_valid ) {
      // Fallback to the full UTM extent: 180 W to 180 E (width 360) and 80 S to 84 N (height 164 =
      // 84 - (-80)).
      modelBounds.move2D( -180, -80 );
      modelBounds.setWidth( 360 );
      modelBounds.setHeight( 164 );
    }

    // From here on the context uses grid-to-grid transformations, whose model reference is
    // switched per zone and hemisphere below.
    utmGridTransformation.setXYWorldReference( aGXYView.getXYWorldReference() );
    context.setModelXYWorldTransformation( utmGridTransformation );
    // Width and height are cleared before moving, then height is restored to the 164 degrees of
    // UTM latitude; every zone box spans 80 S to 84 N.
    zoneBounds.setWidth( 0 );
    zoneBounds.setHeight( 0 );
    zoneBounds.move2D( 0, -80 );
    zoneBounds.setHeight( 164 );
    int count = 0;
    int[] hemispheres = { 0, 1 };
    for ( int zone = 0; zone < 60; ++zone ) {
      // Zone boxes cover the widened exception zones; for example zone 31 is 9 degrees wide
      // centred 1.5 degrees east of its meridian 3 E, giving 0 E to 9 E.
      double zoneWidth = getZoneLongitudeSpan( zones[ zone ].getZoneID() );
      zoneBounds.setWidth( zoneWidth );
      zoneBounds.move2D( getZoneCenterLongitude( zones[ zone ] ) - zoneWidth / 2, -80 );

      // Paint the zone only if it overlaps the visible area.
      if ( modelBounds.contains2D( zoneBounds ) ||
           zoneBounds.contains2D( modelBounds ) ||
           zoneBounds.interacts2D( modelBounds ) ||
           modelBounds.interacts2D( zoneBounds ) ) {

        count++;

        //Tell the painter what to paint.
        zonePainter.setObject( zones[ zone ] );
        // Hemisphere 0 and 1 are painted with separate grid references from the zone, so each zone
        // is drawn twice.
        for ( int hemisphere_index = 0; hemisphere_index < hemispheres.length; hemisphere_index++ ) {
          int hemisphere = hemispheres[ hemisphere_index ];
          // Set the UTM grid
          utmGridTransformation.setModelReference( zones[ zone ].getUTMGridReference( hemisphere ) );
          context.setModelXYWorldTransformation( utmGridTransformation );
          //Tell the painter if the labels are located south or north.
          zonePainter.setHemiSphere( hemisphere );

          // stopRequested is checked before each body and label paint, so stopPainting takes
          // effect between zones and hemispheres rather than inside a painter call.
          if ( paint_bodies && !stopRequested ) {
            // Paint the polygons.
            zonePainter.paint( aGraphics, aMode, context );
          }

          if ( paint_labels && !stopRequested ) {
            // Paint the labels.
            zonePainter.paintLabel( aGraphics, 16, context );
          }
        }
      }
    }

    long end_time = System.currentTimeMillis();
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  <" + getLabel() + "> [" + count + " zones][" + describePaintMode( aMode ) + "] painted in " + ( end_time - start_time ) + " ms" );
    }
  }

  // Shifts the centre of the widened zones so their box matches the irregular extents: zone 31
  // covers 0 to 9 E (meridian 3 E plus 1.5 = 4.5), zone 32 covers 3 to 12 E (9 E minus 1.5 = 7.5),
  // zone 37 covers 33 to 42 E (39 E minus 1.5 = 37.5).
  private double getZoneCenterLongitude( TLcdUTMZone aZone ) {
    int zone_id = aZone.getZoneID();
    if ( zone_id == 31 ) {
      return aZone.getCentralMeridian() + 1.5;
    }
    if ( zone_id == 37 || zone_id == 32 ) {
      return aZone.getCentralMeridian() - 1.5;
    }
    return aZone.getCentralMeridian();
  }

  // Zones 33 and 35 are widened to 12 degrees (9 to 21 E, 21 to 33 E) and zones 31, 32 and 37 to 9
  // degrees, covering the high-latitude and 56-64 N exceptions; all others span the standard 6
  // degrees.
  private double getZoneLongitudeSpan( int aZoneID ) {
    if ( aZoneID == 33 || aZoneID == 35 ) {
      return 12;
    }
    else if ( aZoneID == 31 || aZoneID == 32 || aZoneID == 37 ) {
      return 9;
    }
    else {
      return 6;
    }

  }

  public String painterMode( int aPainterMode ) {
    return describePaintMode( aPainterMode );
  }
  // Flags are appended in the order ALL, SELECTION, BODIES, LABELS, HANDLES, each followed by a
  // space; mode 0 gives an empty string.
  private String describePaintMode( int aPainterMode ) {
    String message = "";
    if ( ( aPainterMode & 1 ) != 0 ) {
      message = message + "ALL ";
    }
    if ( ( aPainterMode & 2 ) != 0 ) {
      message = message + "SELECTION ";
    }
    if ( ( aPainterMode & 4 ) != 0 ) {
      message = message + "BODIES ";
    }
    if ( ( aPainterMode & 0x10 ) != 0 ) {
      message = message + "LABELS ";
    }
    if ( ( aPainterMode & 8 ) != 0 ) {
      message = message + "HANDLES ";
    }
    return message;
  }

  @Override
  public void stopPainting() {
    stopRequested = true;
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeListeners.addElement( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeListeners.removeElement( aPropertyChangeListener );
  }

  public void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    // Iterates over a copy so listeners may add or remove listeners while an event is being
    // delivered.
    Enumeration e = ( (Vector) propertyChangeListeners.clone() ).elements();
    while ( e.hasMoreElements() ) {
      PropertyChangeListener listener = (PropertyChangeListener) e.nextElement();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Firing PropertyChangeEvent[" + aPropertyChangeEvent.getPropertyName() + "] on: " + listener );
      }
      listener.propertyChange( aPropertyChangeEvent );
    }
  }

  @Override
  public ILcdModel getModel() {
    return vectorModel;
  }

  @Override
  public void setVisible( boolean aVisible ) {
    if ( aVisible != visible ) {
      visible = aVisible;
      if ( visible ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "visible", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "visible", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }
  @Override
  public void setEditable( boolean aEditable ) {
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }
  @Override
  public void setSelectable( boolean aSelectable ) {
  }

  @Override
  public boolean isLabeledSupported() {
    return true;
  }

  @Override
  public boolean isLabeled() {
    // The labeled state lives in the zone painter, so replacing the painter through
    // setUTMZonePainter also changes isLabeled.
    return zonePainter.getLabeled();
  }
  @Override
  public void setLabeled( boolean aLabeled ) {
    if ( aLabeled != zonePainter.getLabeled() ) {
      zonePainter.setLabeled( aLabeled );
      if ( aLabeled ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "labeled", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "labeled", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Gets the label of this layer.
   *
   * @return the label of this layer. The default label is "UTMGrid".
   */
  @Override
  public String getLabel() {
    return layerLabel;
  }

  /**
   * Specifies the label of this layer.
   *
   * @param aLabel the label to use.
   */
  @Override
  public void setLabel( String aLabel ) {
    // Fires only on a real change, including null to non-null and back; equal labels fire nothing.
    if ( layerLabel != null && !layerLabel.equals( aLabel ) || layerLabel == null && aLabel != null ) {
      String old_value = layerLabel;
      layerLabel = aLabel;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "label", old_value, layerLabel ) );
    }
  }

  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public Enumeration selectedObjects() {
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public boolean isSelected( Object aObject ) {
    return false;
  }

  @Override
  public void selectObject( Object aObject, boolean aSelection, int aDispatchEventMode ) {
  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

//Selection listener management methods

  @Override
  public void clearSelection( int aDispatchEventMode ) {
  }

  @Override
  public void addSelectionListener( ILcdSelectionListener aSelectionListener ) {
  }
  @Override
  public void removeSelectionListener( ILcdSelectionListener aSelectionListener ) {
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return TLcdIdentityModelXYWorldTransformation.class;
  }
}
