/*
 * Turns one model point plus optional rotation, pitch, roll and terrain elevation into an
 * IconPoint. createIconPoint transforms the point to world space, checks whether an
 * altitude-exaggeration projection returns a different object, and then picks the smallest
 * implementation that carries only the values present. Pitch or roll sends everything to
 * FullOrientedPoint, which records in a bit mask which values are set; otherwise one of eight
 * fixed-answer classes is chosen from elevation, terrain elevation and rotation. Each
 * implementation holds a single point, so getPointCount returns 1, the indexed getters ignore
 * their index, and absent values read as false or 0.
 */
package com.luciad.internal.view.lightspeed.painter.shape.icon;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Helper class to create an {@link IconPoint}.
 */
public class IconPointFactory {

  /**
   * Creates an {@code IconPoint} object.
   *
   * @param aModelPoint         the ILcdPoint into model space, this point is used to calculate the elevation.
   * @param aRotation           the rotation around the vertical axis of the world coordinate frame.
   * @param aPitch              the rotation around the horizontal axis of the world coordinate frame.
   * @param aRoll               the rotation around the horizontal axis of the local coordinate frame.
   * @param aTerrainElevation   the elevation of the underlying terrain.
   * @param aSFCTTransformation the {@code ILcdModelXYZWorldTransformation} to use to transform the {@code ILcdPoint}
   *                            to world space.
   * @return the created {@code IconPoint}.
   */
  public static IconPoint createIconPoint( ILcdPoint aModelPoint, //modelpoint of the primary point of the icon, used for elevation calculation
                                           Double aRotation,      //rotation of the icon
                                           Double aPitch,         //pitch of the icon
                                           Double aRoll,          //roll of the icon
                                           Float aTerrainElevation,//elevation of terrain
                                           ILcdModelXYZWorldTransformation aSFCTTransformation,
                                           TLspContext aContext) {
    // A new vector is created on each call, filled in place by the transformation, and later
    // stored in the returned object as its world point.
    TLinVector3d geoPointCurrent = new TLinVector3d();
    try {
      aSFCTTransformation.modelPoint2worldSFCT( aModelPoint, geoPointCurrent );
    } catch ( TLcdOutOfBoundsException e ){
      // A point the transformation rejects yields a FlatPoint whose world coordinates are all NaN.
      // Rotation, pitch, roll and terrain elevation are dropped, so every optional value of the
      // result reads as absent.
      return new FlatPoint(aModelPoint,new TLinVector3d(Double.NaN, Double.NaN, Double.NaN));
    }
    // The result is only compared by identity on the next line and, when it differs, passed back
    // to getElevation together with geoPointCurrent.
    ILcdPoint geoPointProjected = TLinAltitudeExaggerationUtil.projectModelPointToZeroElevationWorld( 
        aContext, aModelPoint, geoPointCurrent, aSFCTTransformation );
    // This is an identity check, not equals, so only a distinct returned object counts as
    // elevation.
    boolean hasElevation = geoPointProjected != geoPointCurrent; //if the point was projected to the world ellipsoid, elevation will be set
    boolean hasRotation = aRotation != null;
    boolean has3DOrientation = aPitch != null || aRoll != null;
    // A terrain elevation of exactly 0 is treated like null. For example, aTerrainElevation = 0f
    // with no rotation, pitch, roll or elevation yields a FlatPoint, not a TerrainPoint.
    boolean hasTerrainElevation = aTerrainElevation != null && aTerrainElevation != 0;

    // Pitch or roll takes precedence over every other combination: either one being non-null
    // routes to FullOrientedPoint, which carries the remaining values through its flags. As a
    // result, the eight classes below always report has3DOrientation false.
    if ( has3DOrientation ) {
      // Elevation stays 0 when the projection returned the same object; FullOrientedPoint also
      // zeroes it itself when its flag is off.
      float elevation = 0;
      if ( hasElevation ) {
        elevation = (float)TLinAltitudeExaggerationUtil.getElevation( geoPointCurrent, geoPointProjected, aContext );
      }
      // Boxed terrain elevation, rotation, pitch and roll are passed as they are. The constructor
      // unboxes each one only in the branch its flag or null check selects, so nulls here do not
      // throw.
      return new FullOrientedPoint( aModelPoint, geoPointCurrent, hasElevation, elevation, hasTerrainElevation, aTerrainElevation, hasRotation, aRotation, has3DOrientation, aPitch, aRoll );
    } else {
      // Without pitch or roll, three yes/no answers pick one of eight classes. For example,
      // elevation present, terrain 0f and rotation 30.0 give ElevatedRotatedPoint.
      if ( hasElevation ) {
        float elevation = (float)TLinAltitudeExaggerationUtil.getElevation( geoPointCurrent, geoPointProjected, aContext );
        if ( hasTerrainElevation ) {
          if ( hasRotation ) {
            // aTerrainElevation and aRotation are unboxed into float and double here; both are
            // non-null because their flags were set.
            return new ElevatedTerrainRotatedPoint( aModelPoint, geoPointCurrent, elevation, aTerrainElevation, aRotation );
          } else {
            return new ElevatedTerrainPoint( aModelPoint, geoPointCurrent, elevation, aTerrainElevation );
          }
        } else {
          if ( hasRotation ) {
            return new ElevatedRotatedPoint( aModelPoint, geoPointCurrent, elevation, aRotation );
          } else {
            return new ElevatedPoint( aModelPoint, geoPointCurrent, elevation );
          }
        }
      } else {
        if ( hasTerrainElevation ) {
          if ( hasRotation ) {
            return new TerrainRotatedPoint( aModelPoint, geoPointCurrent, aTerrainElevation, aRotation );
          } else {
            return new TerrainPoint( aModelPoint, geoPointCurrent, aTerrainElevation );
          }
        } else {
          if ( hasRotation ) {
            return new RotatedPoint( aModelPoint, geoPointCurrent, aRotation );
          } else {
            // Reached only when there is no elevation, terrain elevation, rotation, pitch or roll.
            // Here the world point is the successfully transformed one, unlike the NaN FlatPoint
            // above.
            return new FlatPoint( aModelPoint, geoPointCurrent );
          }
        }
      }
    }
  }

  /**
   * A single implementation that can carry any combination of values. Four bit flags record which
   * were supplied, and each stored value falls back to 0 when its flag is off.
   */
  private final static class FullOrientedPoint implements IconPoint {

    /**
     * The flags occupy bits 0 to 3. For example, elevation, rotation and 3D orientation with no
     * terrain elevation give 1 | 4 | 8 = 13.
     */
    private static final int FLAG_ELEVATION = 1;
    private static final int FLAG_TERRAIN_ELEVATION = 1 << 1;
    private static final int FLAG_ROTATION = 1 << 2;
    private static final int FLAG_3D_ORIENTATION = 1 << 3;
    /**
     * World-space point returned by getPoint, kept apart from fModelPoint, which getModelPoint
     * returns.
     */
    private final ILcdPoint fPoint;
    private final int fFlags;
    private final float fElevation;
    private final double fRotation;
    private final float fTerrainElevation;
    private final double fPitch;
    private final double fRoll;
    private final ILcdPoint fModelPoint;

    public FullOrientedPoint( ILcdPoint aModelPoint, ILcdPoint aPoint, boolean aHasElevation,
                              float aElevation, boolean aHasTerrainElevation, Float aTerrainElevation,
                              boolean aHasRotation, Double aRotation, boolean aHas3DOrientation, Double aPitch, Double aRoll ) {
      fPoint = aPoint;
      fModelPoint = aModelPoint;
      // Packed once at construction; each has* method below masks a single bit. With fFlags = 13,
      // 13 & FLAG_ROTATION = 4 reads as true, while 13 & FLAG_TERRAIN_ELEVATION = 0 reads as
      // false.
      fFlags = (aHasElevation ? FLAG_ELEVATION : 0) |
               (aHasTerrainElevation ? FLAG_TERRAIN_ELEVATION : 0) |
               (aHasRotation ? FLAG_ROTATION : 0) |
               (aHas3DOrientation ? FLAG_3D_ORIENTATION : 0);
      fElevation = aHasElevation ? aElevation : 0;
      fTerrainElevation = aHasTerrainElevation ? aTerrainElevation : 0;
      fRotation = aHasRotation ? aRotation : 0;
      // only one of pitch and roll may be given; the missing one counts as 0
      fPitch = aHas3DOrientation && aPitch != null ? aPitch : 0;
      fRoll = aHas3DOrientation && aRoll != null ? aRoll : 0;
    }

    @Override
    public boolean hasElevation() {
      return (fFlags & FLAG_ELEVATION) != 0;
    }

    @Override
    public boolean hasTerrainElevation() {
      return (fFlags & FLAG_TERRAIN_ELEVATION) != 0;
    }

    @Override
    public boolean hasRotation() {
      return (fFlags & FLAG_ROTATION) != 0;
    }

    @Override
    public float getElevation( int aIndex ) {
      return fElevation;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return fTerrainElevation;
    }

    @Override
    public double getRotation( int aIndex ) {
      return fRotation;
    }

    @Override
    public boolean has3DOrientation() {
      return (fFlags & FLAG_3D_ORIENTATION) != 0;
    }

    @Override
    public double getPitch( int aIndex ) {
      return fPitch;
    }

    @Override
    public double getRoll( int aIndex ) {
      return fRoll;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fPoint;
    }
  }

  /**
   * Fixed-answer variant for elevation, terrain elevation and rotation together. The has* methods
   * return constants and pitch and roll are always 0, so no flags are stored.
   */
  private static class ElevatedTerrainRotatedPoint implements IconPoint {

    /**
     * Holds geoPointCurrent, the transformed world point, not the projection result; the factory
     * passes that same point to every variant.
     */
    private final ILcdPoint fElevatedPoint;
    private final float fElevation;
    private final double fRotation;
    private final float fTerrainElevation;
    private final ILcdPoint fModelPoint;

    private ElevatedTerrainRotatedPoint( ILcdPoint aModelPoint, ILcdPoint aElevatedPoint, float aElevation, float aTerrainElevation, double aRotation ) {
      fModelPoint = aModelPoint;
      fElevatedPoint = aElevatedPoint;
      fElevation = aElevation;
      fRotation = aRotation;
      fTerrainElevation = aTerrainElevation;
    }

    @Override
    public boolean hasElevation() {
      return true;
    }

    @Override
    public boolean hasTerrainElevation() {
      return true;
    }

    @Override
    public boolean hasRotation() {
      return true;
    }

    @Override
    public float getElevation( int aIndex ) {
      return fElevation;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return fTerrainElevation;
    }

    @Override
    public double getRotation( int aIndex ) {
      return fRotation;
    }

    @Override
    public boolean has3DOrientation() {
      return false;
    }

    @Override
    public double getPitch( int aIndex ) {
      return 0;
    }

    @Override
    public double getRoll( int aIndex ) {
      return 0;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fElevatedPoint;
    }
  }

  /**
   * Elevation and terrain elevation without rotation, so getRotation reads 0.
   */
  private static class ElevatedTerrainPoint implements IconPoint {

    private final ILcdPoint fElevatedPoint;
    private final float fElevation;
    private final float fTerrainElevation;
    private final ILcdPoint fModelPoint;

    private ElevatedTerrainPoint( ILcdPoint aModelPoint, ILcdPoint aElevatedPoint, float aElevation, float aTerrainElevation ) {
      fElevatedPoint = aElevatedPoint;
      fElevation = aElevation;
      fTerrainElevation = aTerrainElevation;
      fModelPoint = aModelPoint;
    }

    @Override
    public boolean hasElevation() {
      return true;
    }

    @Override
    public boolean hasTerrainElevation() {
      return true;
    }

    @Override
    public boolean hasRotation() {
      return false;
    }

    @Override
    public float getElevation( int aIndex ) {
      return fElevation;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return fTerrainElevation;
    }

    @Override
    public double getRotation( int aIndex ) {
      return 0;
    }

    @Override
    public boolean has3DOrientation() {
      return false;
    }

    @Override
    public double getPitch( int aIndex ) {
      return 0;
    }

    @Override
    public double getRoll( int aIndex ) {
      return 0;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fElevatedPoint;
    }
  }

  /**
   * Elevation with rotation but no terrain elevation, which reads 0.
   */
  private static class ElevatedRotatedPoint implements IconPoint {

    private final ILcdPoint fElevatedPoint;
    private final float fElevation;
    private final double fRotation;
    private final ILcdPoint fModelPoint;

    private ElevatedRotatedPoint( ILcdPoint aModelPoint, ILcdPoint aElevatedPoint, float aElevation, double aRotation ) {
      fModelPoint = aModelPoint;
      fElevatedPoint = aElevatedPoint;
      fElevation = aElevation;
      fRotation = aRotation;
    }

    @Override
    public boolean hasElevation() {
      return true;
    }

    @Override
    public boolean hasTerrainElevation() {
      return false;
    }

    @Override
    public boolean hasRotation() {
      return true;
    }

    @Override
    public float getElevation( int aIndex ) {
      return fElevation;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return 0;
    }

    @Override
    public double getRotation( int aIndex ) {
      return fRotation;
    }

    @Override
    public boolean has3DOrientation() {
      return false;
    }

    @Override
    public double getPitch( int aIndex ) {
      return 0;
    }

    @Override
    public double getRoll( int aIndex ) {
      return 0;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fElevatedPoint;
    }
  }

  /**
   * Only elevation is carried; terrain elevation, rotation, pitch and roll all read 0.
   */
  private static class ElevatedPoint implements IconPoint {

    private final ILcdPoint fElevatedPoint;
    private final float fElevation;
    private final ILcdPoint fModelPoint;

    private ElevatedPoint( ILcdPoint aModelPoint, ILcdPoint aElevatedPoint, float aElevation ) {
      fElevatedPoint = aElevatedPoint;
      fElevation = aElevation;
      fModelPoint = aModelPoint;
    }

    @Override
    public boolean hasElevation() {
      return true;
    }

    @Override
    public boolean hasTerrainElevation() {
      return false;
    }

    @Override
    public boolean hasRotation() {
      return false;
    }

    @Override
    public float getElevation( int aIndex ) {
      return fElevation;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return 0;
    }

    @Override
    public double getRotation( int aIndex ) {
      return 0;
    }

    @Override
    public boolean has3DOrientation() {
      return false;
    }

    @Override
    public double getPitch( int aIndex ) {
      return 0;
    }

    @Override
    public double getRoll( int aIndex ) {
      return 0;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fElevatedPoint;
    }
  }

  /**
   * Terrain elevation and rotation without elevation. It is built only when the projection
   * returned the same object as the world point.
   */
  private static class TerrainRotatedPoint implements IconPoint {

    private final ILcdPoint fElevatedPoint;
    private final double fRotation;
    private final float fTerrainElevation;
    private final ILcdPoint fModelPoint;

    private TerrainRotatedPoint( ILcdPoint aModelPoint, ILcdPoint aElevatedPoint, float aTerrainElevation, double aRotation ) {
      fModelPoint = aModelPoint;
      fElevatedPoint = aElevatedPoint;
      fRotation = aRotation;
      fTerrainElevation = aTerrainElevation;
    }

    @Override
    public boolean hasElevation() {
      return false;
    }

    @Override
    public boolean hasTerrainElevation() {
      return true;
    }

    @Override
    public boolean hasRotation() {
      return true;
    }

    @Override
    public float getElevation( int aIndex ) {
      return 0;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return fTerrainElevation;
    }

    @Override
    public double getRotation( int aIndex ) {
      return fRotation;
    }

    @Override
    public boolean has3DOrientation() {
      return false;
    }

    @Override
    public double getPitch( int aIndex ) {
      return 0;
    }

    @Override
    public double getRoll( int aIndex ) {
      return 0;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fElevatedPoint;
    }
  }

  /**
   * Carries terrain elevation only; elevation, rotation, pitch and roll read 0.
   */
  private static class TerrainPoint implements IconPoint {

    private final ILcdPoint fElevatedPoint;
    private final float fTerrainElevation;
    private final ILcdPoint fModelPoint;

    private TerrainPoint( ILcdPoint aModelPoint, ILcdPoint aElevatedPoint, float aTerrainElevation ) {
      fModelPoint = aModelPoint;
      fElevatedPoint = aElevatedPoint;
      fTerrainElevation = aTerrainElevation;
    }

    @Override
    public boolean hasElevation() {
      return false;
    }

    @Override
    public boolean hasTerrainElevation() {
      return true;
    }

    @Override
    public boolean hasRotation() {
      return false;
    }

    @Override
    public float getElevation( int aIndex ) {
      return 0;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return fTerrainElevation;
    }

    @Override
    public double getRotation( int aIndex ) {
      return 0;
    }

    @Override
    public boolean has3DOrientation() {
      return false;
    }

    @Override
    public double getPitch( int aIndex ) {
      return 0;
    }

    @Override
    public double getRoll( int aIndex ) {
      return 0;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fElevatedPoint;
    }
  }

  /**
   * Rotation only. A rotation of 0.0 still reports hasRotation true, because the factory tests
   * rotation for null rather than zero, unlike terrain elevation.
   */
  private static class RotatedPoint implements IconPoint {

    private final ILcdPoint fElevatedPoint;
    private final double fRotation;
    private final ILcdPoint fModelPoint;

    private RotatedPoint( ILcdPoint aModelPoint, ILcdPoint aElevatedPoint, double aRotation ) {
      fModelPoint = aModelPoint;
      fElevatedPoint = aElevatedPoint;
      fRotation = aRotation;
    }

    @Override
    public boolean hasElevation() {
      return false;
    }

    @Override
    public boolean hasTerrainElevation() {
      return false;
    }

    @Override
    public boolean hasRotation() {
      return true;
    }

    @Override
    public float getElevation( int aIndex ) {
      return 0;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return 0;
    }

    @Override
    public double getRotation( int aIndex ) {
      return fRotation;
    }

    @Override
    public boolean has3DOrientation() {
      return false;
    }

    @Override
    public double getPitch( int aIndex ) {
      return 0;
    }

    @Override
    public double getRoll( int aIndex ) {
      return 0;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fElevatedPoint;
    }
  }

  /**
   * No optional values. It is also the result for points the transformation rejects, in which case
   * getPoint returns a vector of NaN coordinates.
   */
  private static class FlatPoint implements IconPoint {

    private final ILcdPoint fElevatedPoint;
    private final ILcdPoint fModelPoint;

    private FlatPoint( ILcdPoint aModelPoint, ILcdPoint aElevatedPoint ) {
      fModelPoint = aModelPoint;
      fElevatedPoint = aElevatedPoint;
    }

    @Override
    public boolean hasElevation() {
      return false;
    }

    @Override
    public boolean hasTerrainElevation() {
      return false;
    }

    @Override
    public boolean hasRotation() {
      return false;
    }

    @Override
    public float getElevation( int aIndex ) {
      return 0;
    }

    @Override
    public float getTerrainElevation( int aIndex ) {
      return 0;
    }

    @Override
    public double getRotation( int aIndex ) {
      return 0;
    }

    @Override
    public boolean has3DOrientation() {
      return false;
    }

    @Override
    public double getPitch( int aIndex ) {
      return 0;
    }

    @Override
    public double getRoll( int aIndex ) {
      return 0;
    }

    @Override
    public ILcdPoint getModelPoint( int aIndex ) {
      return fModelPoint;
    }

    @Override
    public int getPointCount() {
      return 1;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return fElevatedPoint;
    }
  }
}
