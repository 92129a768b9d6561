/*
 * Computes bounding boxes for earth tiles and applies altitude exaggeration to them. Axis-aligned
 * boxes start from given bounds and, unless the exaggeration is already in the data, are stretched
 * along height. Oriented boxes are fitted to a tile's vertices along the reference ellipsoid. Both
 * results are wrapped in holders that keep the reference and exaggeration settings they were
 * computed with.
 */
package com.luciad.internal.earth.util;

import com.luciad.earth.tileset.datatype.TLcdEarthVertexArray;
import com.luciad.internal.earth.tileset.TLinEarthVertexArray2VertexList;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

public class TLinEarthGLTileBBoxUtil
{
  /**
   * Cache key for the oriented bounding box of a tile.
   */
  public static final Object OBB_CACHE_KEY = new Object();

  /**
   * Cache key for the axis-aligned bounding box of a tile.
   */
  public static final Object AABB_CACHE_KEY = new Object();

  private TLinEarthGLTileBBoxUtil()
  {
  }

  /**
   * Returns new bounds whose height is scaled by the factor and leaves the input unchanged. A
   * transformation may be passed in for reuse; for geocentric references one is created when null
   * is given.
   */
  public static ILcdBounds exaggerateBounds( ILcdBounds aWorldBounds, ILcdGeoReference aGeoReference, double aAltitudeExaggerationFactor,
                                             TLcdDefaultModelXYZWorldTransformation aLLH2World )
      throws TLcdOutOfBoundsException, TLcdNoBoundsException
  {
    // Geocentric world axes do not line up with altitude, so the bounds are converted to geodetic
    // longitude, latitude and height, scaled there, and converted back to world bounds.
    if ( aGeoReference instanceof ILcdGeocentricReference )
    {
      if ( aLLH2World == null )
      {
        aLLH2World = createLLH2World( (ILcdXYZWorldReference) aGeoReference );
      }
      TLcdXYZBounds tempBounds = new TLcdXYZBounds();
      aLLH2World.worldBounds2modelSFCT( aWorldBounds, tempBounds );
      // Only the height origin and depth change: with z 100, depth 50 and factor 2, the box spans
      // heights 200 to 300 instead of 100 to 150.
      tempBounds.move3D( tempBounds.getLocation().getX(), tempBounds.getLocation().getY(), tempBounds.getLocation().getZ() * aAltitudeExaggerationFactor );
      tempBounds.setDepth( tempBounds.getDepth() * aAltitudeExaggerationFactor );

      TLcdXYZBounds bounds = new TLcdXYZBounds();
      aLLH2World.modelBounds2worldSFCT( tempBounds, bounds );
      return bounds;
    }
    else
    {
      // Other references treat z as height, so x, y, width and height are copied, while the z
      // origin and depth are multiplied directly.
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      bounds.move3D( aWorldBounds.getLocation().getX(), aWorldBounds.getLocation().getY(), aWorldBounds.getLocation().getZ() * aAltitudeExaggerationFactor );
      bounds.setWidth( aWorldBounds.getWidth() );
      bounds.setHeight( aWorldBounds.getHeight() );
      bounds.setDepth( aWorldBounds.getDepth() * aAltitudeExaggerationFactor );
      return bounds;
    }
  }

  /**
   * Builds a transformation from a default geodetic model reference to the given world reference,
   * used to move bounds between lon/lat/height and world coordinates.
   */
  public static TLcdDefaultModelXYZWorldTransformation createLLH2World( ILcdXYZWorldReference aGeoReference )
  {
    TLcdDefaultModelXYZWorldTransformation aLLH2World = new TLcdDefaultModelXYZWorldTransformation();
    aLLH2World.setModelReference( new TLcdGeodeticReference() );
    aLLH2World.setXYZWorldReference( aGeoReference );
    return aLLH2World;
  }

  public static AxisAlignedBBox computeAlignedBBox( ILcdBounds aBounds, ILcdGeoReference aGeoReference, double aAltitudeExaggerationFactor, boolean aAltitudeExaggerationInData )
  {
    ILcdBounds bounds = aBounds;
    // Scaling is skipped when the data already carries the exaggeration or the factor is 1.0, and
    // the bounds are then stored as given.
    if ( !aAltitudeExaggerationInData && aAltitudeExaggerationFactor != 1.0 )
    {
      // The BBox are computed on altitude unscaled models.
      // If an altitude exaggeration is used, we scale the box on the Z axis.
      // TODO the AABB of a rotated exagerated box is not herited by the AABB of the unrotated box exagerated !
      // (Y for example is not symmetric)
      try
      {
        bounds = exaggerateBounds( bounds, aGeoReference, aAltitudeExaggerationFactor, null );
      }
      catch ( TLcdOutOfBoundsException e )
      {
        // If the bounds cannot be transformed, the box is still created, holding null bounds
        // instead of failing.
        bounds = null;
      }
      catch ( TLcdNoBoundsException e )
      {
        bounds = null;
      }
    }
    return new AxisAlignedBBox( bounds, aGeoReference, aAltitudeExaggerationFactor, aAltitudeExaggerationInData );
  }

  public static OrientedBBox computeOrientedBBox( TLcdEarthVertexArray aVertexArray, ILcdGeoReference aGeoReference, double aAltitudeExaggerationFactor, boolean aAltitudeExaggerationInData )
  {
    // Fits the box to the tile's vertices along the reference ellipsoid; the exaggeration factor
    // and flag are only recorded and are not applied to the box.
    TLinOBB obb = TLinOBBUtil.computeOBBAlongEllipsoid( new TLinEarthVertexArray2VertexList( aVertexArray ).asList(), aGeoReference.getGeodeticDatum().getEllipsoid() );
    return new OrientedBBox( obb, aGeoReference, aAltitudeExaggerationFactor, aAltitudeExaggerationInData );
  }

  /**
   * Holds an oriented box with the reference and exaggeration settings it was computed for.
   */
  public static class OrientedBBox
  {
    private final TLinOBB obb;
    private final ILcdGeoReference fGeoReference;
    private final double fAltitudeExaggerationFactor;
    private final boolean altitudeExaggerationInTileData;

    public OrientedBBox( TLinOBB aObb, ILcdGeoReference aGeoReference, double aAltitudeExaggerationFactor, boolean aAltitudeExaggerationInTileData )
    {
      this.obb = aObb;
      this.fAltitudeExaggerationFactor = aAltitudeExaggerationFactor;
      this.fGeoReference = aGeoReference;
      this.altitudeExaggerationInTileData = aAltitudeExaggerationInTileData;
    }

    public TLinOBB getObb()
    {
      return obb;
    }

    public ILcdGeoReference getGeoReference()
    {
      return fGeoReference;
    }

    public double getAltitudeExaggerationFactor()
    {
      return fAltitudeExaggerationFactor;
    }

    public boolean isAltitudeExaggerationInTileData()
    {
      return altitudeExaggerationInTileData;
    }
  }

  /**
   * Holds axis-aligned bounds, possibly null, with the reference and exaggeration settings they
   * were computed for.
   */
  public static class AxisAlignedBBox
  {
    private final ILcdBounds fBounds;
    private final ILcdGeoReference fGeoReference;
    private final double fAltitudeExaggerationFactor;
    private final boolean altitudeExaggerationInData;

    public AxisAlignedBBox( ILcdBounds aBounds, ILcdGeoReference aGeoReference, double aAltitudeExaggerationFactor, boolean aAltitudeExaggerationInData )
    {
      this.fBounds = aBounds;
      this.fGeoReference = aGeoReference;
      this.fAltitudeExaggerationFactor = aAltitudeExaggerationFactor;
      this.altitudeExaggerationInData = aAltitudeExaggerationInData;
    }

    public boolean isAltitudeExaggerationInData()
    {
      return altitudeExaggerationInData;
    }

    public ILcdBounds getBounds()
    {
      return fBounds;
    }

    public ILcdGeoReference getGeoReference()
    {
      return fGeoReference;
    }

    public double getAltitudeExaggerationFactor()
    {
      return fAltitudeExaggerationFactor;
    }
  }

}
