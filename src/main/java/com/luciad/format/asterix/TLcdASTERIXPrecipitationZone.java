package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdFeatured;

/**
 * <p>
 * Represents a precipitation intensity zone in weather message.</p>
 */
public class TLcdASTERIXPrecipitationZone implements ILcdDataObject, ILcdBounded, ILcdShapeList, ILcdFeatured
{
  private static final TLcdDataType precipitationZoneType = TLcdASTERIXDataTypes.Category8WeatherPictureType.getDataModel().getDeclaredType( "PrecipitationZoneType" );
  private static TLcdDataProperty intensityProperty = precipitationZoneType.getDeclaredProperty( "Intensity" );
  private static TLcdDataProperty recordsProperty = precipitationZoneType.getDeclaredProperty( "Records" );

  private ALcdASTERIXWeatherUserApplicationProfile profile;

  private final int index;
  private int size;
  private ILcdShapeList shapes;
  private TLcdASTERIXWeatherPicture weatherPicture;

  TLcdASTERIXPrecipitationZone( ALcdASTERIXWeatherUserApplicationProfile aUAP, TLcdASTERIXWeatherPicture aWeatherPicture, int aIndex, int aSize )
  {
    weatherPicture = aWeatherPicture;
    profile = aUAP;
    index = aIndex;
    size = aSize;
  }

  public int getIntensity()
  {
    // The intensity is taken from the first record of the zone only.
    return profile.getContourIndex( weatherPicture.getRecord( index ) );
  }

  private void ensureShapes()
  {
    // Shapes are built on first use and cached; replacing the weather picture afterwards does not
    // rebuild them.
    if ( shapes == null )
      shapes = createShapes();
  }

  private ILcdShapeList createShapes()
  {
    WeatherDataObject firstRecord = weatherPicture.getRecord( index );
    int type = firstRecord.getMessageType();
    // When the picture flag is set, each contour point is a separate line segment; otherwise all
    // records together form one closed polygon.
    if (profile.isPictureFlagSet( type ) )
    {
      int count = profile.getContourPointCount( firstRecord );
      ILcdShape[] shapes = new ILcdShape[ count ];
      for ( int i = 0; i < count; i++ )
      {
        ILcd3DEditablePoint start_point = new TLcdLonLatHeightPoint();
        ILcd3DEditablePoint end_point = new TLcdLonLatHeightPoint();
        profile.addContourPoint3D( weatherPicture, index, i, start_point, end_point );
        // The casts work because TLcdLonLatHeightPoint is also a 2D editable point.
        shapes[ i ] = new TLcdLonLatLine( (ILcd2DEditablePoint) start_point, (ILcd2DEditablePoint) end_point );
      }
      return new TLcdShapeList( shapes );
    }
    ILcd2DEditablePointList pointList = new TLcdLonLatPolyline();
    profile.getContourPoints2D( weatherPicture, index, size, pointList );
    return new TLcdShapeList( new ILcdShape[]{ new TLcdLonLatPolygon( pointList ) } );
  }

  public int getFeatureCount()
  {
    return getDataType().getProperties().size();
  }

  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException
  {
    // Features map one-to-one, in order, onto the data type properties, so feature count and index
    // follow the declared property list.
    return getValue( getDataType().getProperties().get( aIndex ) );
  }

  public void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException
  {
    throw new IllegalArgumentException();
  }

  public boolean canSetFeature( int aIndex )
  {
    return false;
  }

  public TLcdDataType getDataType()
  {
    return precipitationZoneType;
  }

  public Object getValue( TLcdDataProperty aProperty )
  {
    if ( aProperty.equals( intensityProperty ) )
      return getIntensity();
    if ( aProperty.equals( recordsProperty ) )
      return weatherPicture.getRecordRange( index, size );
    // Only Intensity and Records are supported; any other property, including null from an unknown
    // name, fails here.
    throw new IllegalArgumentException( aProperty.getDisplayName() + " isn't part of the DataType " + getDataType().getDisplayName() );
  }

  public Object getValue( String aPropertyName )
  {
    return getValue( getDataType().getProperty( aPropertyName ) );
  }

  public void setValue( TLcdDataProperty aProperty, Object aValue )
  {
    throw new UnsupportedOperationException();
  }

  public void setValue( String aPropertyName, Object aValue )
  {
    throw new UnsupportedOperationException();
  }

  public boolean hasValue( TLcdDataProperty aProperty )
  {
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  public boolean hasValue( String aPropertyName )
  {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }

  @Override
  public Object clone()
  {
    try
    {
      TLcdASTERIXPrecipitationZone clone = (TLcdASTERIXPrecipitationZone) super.clone();
      // The clone gets its own copy of the shapes but shares the profile and the weather picture.
      clone.shapes = shapes != null ? (ILcdShapeList) shapes.clone() : null;
      return clone;
    }
    catch ( CloneNotSupportedException e )
    {
      throw new RuntimeException( "Clone not supported for TLcdASTERIXPrecipitationZone" );
    }
  }

  void setWeatherPicture( TLcdASTERIXWeatherPicture aWeatherPicture )
  {
    weatherPicture = aWeatherPicture;
  }

  /**
   * @more
   * Return the number of shapes in this shape list.
   *
   * @return The number of shapes in this shape list.
   */
  public int getShapeCount()
  {
    ensureShapes();
    return shapes.getShapeCount();
  }

  /**
   * @more
   * Returns the shape at the given index.
   *
   * @param aIndex the shape index
   * @return The shape at the given index, or null.
   * @throws IndexOutOfBoundsException if the given index is < zero or >= {@link #getShapeCount}.
   */
  public ILcdShape getShape( int aIndex ) throws IndexOutOfBoundsException
  {
    ensureShapes();
    return shapes.getShape( aIndex );
  }

  /**
   * Returns the focus point in 2D of this object.
   */
  public ILcdPoint getFocusPoint()
  {
    ensureShapes();
    return shapes.getFocusPoint();
  }

  /**
   * Indicates whether this shape contains the given point.
   *
   * @param aPoint The point to test.
   * @return <code>true</code> if the shape contains the given point,
   *         <code>false</code> if it does not.
   */
  public boolean contains2D( ILcdPoint aPoint )
  {
    ensureShapes();
    return shapes.contains2D( aPoint );
  }

  /**
   * Indicates whether this shape contains the given point.
   *
   * @param aX the x-coordinate of a point.
   * @param aY the y-coordinate of a point.
   * @return <code>true</code> if the shape contains the given point,
   *         <code>false</code> if it does not.
   */
  public boolean contains2D( double aX, double aY )
  {
    ensureShapes();
    return shapes.contains2D( aX, aY );
  }

  public boolean contains3D( ILcdPoint aPoint )
  {
    ensureShapes();
    return shapes.contains3D( aPoint );
  }

  public boolean contains3D( double aX, double aY, double aZ )
  {
    ensureShapes();
    return shapes.contains3D( aX, aY, aZ );
  }

  public ILcdBounds getBounds()
  {
    ensureShapes();
    return shapes.getBounds();
  }

  ALcdASTERIXUserApplicationProfile getUAP()
  {
    return profile;
  }
}
