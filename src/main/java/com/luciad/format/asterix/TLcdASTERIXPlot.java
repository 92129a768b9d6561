/*
 * Exposes one ASTERIX plot record as a 3D lon/lat point whose attribute values are decoded on
 * demand from a raw byte array by the user application profile. The position is kept apart from
 * those bytes and changes only through move3D. Reads and writes of data properties go through the
 * profile, which may hand back a new byte array that then replaces plotData. Time bounds are built
 * from the absolute time on first request, and equality and hashing depend only on the bytes.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.asterix.datamodel.DataModelChecker;
import com.luciad.internal.format.asterix.dataitem.DataItemListener;
import com.luciad.internal.shape.shape2D.TLinLonLatUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.ALcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdLonLatCoord;

import java.util.Arrays;

public class TLcdASTERIXPlot
  extends ALcd3DEditablePoint
  implements ILcdDataObject, ILcdTimeBounded, ILcdFeatured, ILcdOriented
{
  /**
   * Decodes features, orientation and property values from plotData, and encodes written values
   * into it; clones share this instance.
   */
  private AbstractUapProfile profile;

  /**
   * Contains the data to fill in the data items that compose this plot
   */
  private byte[] plotData;
  private FeatureSettings settings;

  /**
   * A negative value means the plot has no time, which yields empty time bounds.
   */
  private final long absoluteTime;
  private final int recordNumber;
  /**
   * Stays null until getTimeBounds first needs it, then is reused.
   */
  private TLcdTimeBounds timeBounds = null;

  /**
   * Set only by move3D, so a new plot sits at (0, 0, 0) until it is moved.
   */
  private double longitude;
  private double latitude;
  private double fHeight;

  TLcdASTERIXPlot( AbstractUapProfile aUAP, FeatureSettings aSettings, byte[] aPlotData, long aAbsoluteTime, int aRecordNumber )
  {
    profile = aUAP;
    settings = aSettings;
    // The caller's array is kept by reference, so later changes to it show through this plot's
    // features and equality.
    plotData = aPlotData;
    absoluteTime = aAbsoluteTime;
    recordNumber = aRecordNumber;
  }

  public int getFeatureCount()
  {
    return profile.getFeatureCount();
  }

  public Object getFeature( int i ) throws IndexOutOfBoundsException
  {
    return profile.getFeatureValue( i, plotData, settings );
  }

  public boolean canSetFeature( int aIndex )
  {
    return false;
  }

  public void setFeature( int aIndex, Object aObject ) throws IllegalArgumentException
  {
    throw new UnsupportedOperationException( "Can not set features on a plot." );
  }

  @Override
  public double getOrientation()
  {
    // The orientation is read from the same record bytes and settings as the features.
    return profile.getDoubleFeatureValue( plotData, settings );
  }

  public String toString()
  {
    return "Plot: (" + getX() + ", " + getY() + ")";
  }

  @Override
  public Object getValue( TLcdDataProperty aProperty )
  {
    TLinDataObjectHelper.validateProperty( this, aProperty );
    TLcdDataType dataType = getDataType();
    // The property must be declared by the exact data type of this plot's profile, even after
    // validateProperty accepts it.
    if ( !aProperty.getDeclaringType().equals( dataType ) )
      throw new IllegalArgumentException( "Requesting a property[" + aProperty + "] of data type[" + aProperty.getDeclaringType() + "] which does not match data type of record[" + dataType + "]" );
    // The updater lets the profile swap in a new byte array while reading, for example after
    // filling in data items.
    return profile.getPropertyValue( aProperty, plotData, settings, new PlotDataUpdater() );
  }

  @Override
  public TLcdDataType getDataType()
  {
    return TLcdASTERIXDataTypes.getTrackModelElementDataType( profile );
  }

  @Override
  public void setValue( TLcdDataProperty aProperty, Object aValue )
  {
    TLinDataObjectHelper.validateProperty( this, aProperty );
    DataModelChecker.checkModifiable( aProperty );
    // The profile returns the re-encoded record, which replaces plotData and so also changes
    // equals and hashCode.
    plotData = profile.encodePropertyValue( aProperty, aValue, plotData, settings );
  }

  public Object getValue( String aPropertyName )
  {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  public void setValue( String aPropertyName, Object aValue )
  {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  public boolean hasValue( TLcdDataProperty aProperty )
  {
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  public boolean hasValue( String aPropertyName )
  {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }

  int getRecordNumber()
  {
    return recordNumber;
  }

  public ILcdTimeBounds getTimeBounds()
  {
    if ( timeBounds == null )
    {
      timeBounds = createTimeBounds();
    }
    return timeBounds;
  }

  private TLcdTimeBounds createTimeBounds()
  {
    // Any negative time, for example -1, gives a TLcdTimeBounds built without arguments instead of
    // the single instant [t, t].
    if ( absoluteTime < 0 )
      return new TLcdTimeBounds();
    return new TLcdTimeBounds( absoluteTime, absoluteTime );
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint()
  {
    return clone();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint()
  {
    return clone();
  }

  /**
   * Get the x-coordinate (longitude) of the point position.
   */
  public double getX()
  {
    return longitude;
  }

  /**
   * Get the y-coordinate (latitude) of the point position.
   */
  public double getY()
  {
    return latitude;
  }

  /**
   * Get the z-coordinate of the point position.
   *
   * @return the z-coordinate of the point position.
   */
  @Override
  public double getZ()
  {
    return fHeight;
  }

  @Override
  public void move3D( double aX, double aY, double aZ )
  {
    longitude = TLcdLonLatCoord.normalizeLon( aX );
    latitude = TLcdLonLatCoord.normalizeLat( aY );
    fHeight = aZ;
  }

  public boolean contains2D( ILcdPoint aPoint )
  {
    return contains2D( aPoint.getX(), aPoint.getY(), 0, 0 );
  }

  public boolean contains2D( double aX, double aY )
  {
    return contains2D( aX, aY, 0, 0 );
  }

  public boolean contains2D( double aLon, double aLat, double aWidth, double aHeight )
  {
    // A point contains only a query at its own lon/lat, and only when the query has zero width and
    // height; height is ignored here by passing 0 on both sides.
    return TLinLonLatUtil.equalLonLatPoint( longitude, latitude, 0, aLon, aLat, 0 ) && aWidth == 0 && aHeight == 0;
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds()
  {
    // The cast makes the compiler pick the TLcdLonLatBounds constructor that takes bounds.
    return new TLcdLonLatBounds( (ILcdBounds) this );
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds()
  {
    return new TLcdLonLatHeightBounds( this );
  }

  public boolean contains3D( ILcdPoint aPoint )
  {
    return contains3D( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ )
  {
    return TLinLonLatUtil.equalLonLatPoint( longitude, latitude, fHeight, aX, aY, aZ );
  }

  ALcdASTERIXUserApplicationProfile getUAP()
  {
    return profile;
  }

  byte[] getPlotData()
  {
    return plotData;
  }

  @Override
  public TLcdASTERIXPlot clone()
  {
    TLcdASTERIXPlot clone = (TLcdASTERIXPlot) super.clone();
    // Time bounds, settings and bytes are copied so that writing a value to the clone leaves this
    // plot unchanged; the profile stays shared.
    clone.timeBounds = timeBounds == null ? null : new TLcdTimeBounds( timeBounds );
    clone.settings = settings == null ? null : (FeatureSettings) settings.clone();
    clone.plotData = plotData == null ? null : plotData.clone();
    clone.profile = profile;
    return clone;
  }

  /**
   * Writes straight into the enclosing plot's plotData field.
   */
  private class PlotDataUpdater implements DataItemListener
  {
    @Override
    public void setBytes( byte[] aBytes )
    {
      plotData = aBytes;
    }
  }

  int getCategory()
  {
    return profile.getCategoryNumber();
  }

  @Override
  public boolean equals( Object o )
  {
    if ( this == o )
    {
      return true;
    }
    if ( !( o instanceof TLcdASTERIXPlot ) )
    {
      return false;
    }

    TLcdASTERIXPlot that = (TLcdASTERIXPlot) o;

    // Position and time are not compared, so two plots holding the same bytes are equal even when
    // they sit at different places.
    return Arrays.equals( plotData, that.plotData );
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode( plotData );
  }
}
