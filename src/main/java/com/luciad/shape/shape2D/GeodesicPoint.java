package com.luciad.shape.shape2D;

import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.internal.shape.shape2D.PointEquality;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.EditableBounds;

/**
 * A geodesic point instance is a point that has latitude and longitude coordinates in degrees.
 */
public class GeodesicPoint extends AbstractPoint2D implements ILcd2DEditablePoint {
    static final long serialVersionUID = -2323452285975545527L;
    /**
     * Longitude
     */
    private double lon;
    /**
     * Latitude
     */
    private double lat;
    /**
     * cached values of cosinus of latitude and longitude
     * / value > 1.0: not yet calculated
     */
    private double cachedCosLat;
    private double cachedCosLon;
    /**
     * cached values of sinus of latitude and longitude
     * / value > 1.0: not yet calculated
     */
    private double cachedSinLat;
    private double cachedSinLon;

    /**
     * Default constructor.
     */
    public GeodesicPoint() {
        this.lon = 0.0;
        this.lat = 0.0;

        // the cached values for longitude and latitude zero
        this.cachedCosLat = 1.0;
        this.cachedCosLon = 1.0;
        this.cachedSinLat = 0.0;
        this.cachedSinLon = 0.0;
    }

    /**
     * Copy constructor.
     *
     * @param aOtherPoint an existing point to copy.
     */
    public GeodesicPoint(ILcdPoint aOtherPoint) {
        this(aOtherPoint.getX(), aOtherPoint.getY());
    }

    /**
     * Construct a GeodesicPoint using longitude and latitude in degrees.
     *
     * @param aLongitude longitude coordinate
     * @param aLatitude  latitude coordinate
     */
    public GeodesicPoint(double aLongitude, double aLatitude) {
        // Both coordinates are normalized on construction, so getX and getY always return values
        // in the normalized ranges.
        this.lon = TLcdLonLatCoord.normalizeLon(aLongitude);
        this.lat = TLcdLonLatCoord.normalizeLat(aLatitude);
        this.invalidateCache();
    }


    /**
     * Gets the normalized longitude coordinate in degrees.
     *
     * @return the longitude coordinate.
     */
    public final double getLon() {
        return lon;
    }

    /**
     * Returns the normalized latitude coordinate in degrees.
     *
     * @return the latitude coordinate.
     */
    public final double getLat() {
        return lat;
    }

    /**
     * Gets the normalized longitude coordinate in degrees.
     *
     * @return the longitude coordinate.
     */
    public final double getX() {
        return lon;
    }

    /**
     * Returns the normalized latitude coordinate in degrees.
     *
     * @return the latitude coordinate.
     */
    public final double getY() {
        return lat;
    }

    /**
     * Calculates the cosine of the latitude in radians.
     * The value is cached until the latitude is changed by move2D( ).
     *
     * @return the cosine of the latitude.
     */
    public final double getCosY() {
        // DEG2RAD is pi/180 and converts degrees to radians. For example, lat 60
        // gives cos 0.5.
        if (this.cachedCosLat > 1.0) {
            this.cachedCosLat = Math.cos(this.lat * TLcdConstant.DEG2RAD);
        }
        return this.cachedCosLat;
    }

    /**
     * Calculates the cosine of the longitude in radians.
     * The value is cached until the longitude is changed by move2D( ).
     *
     * @return the cosine of the longitude.
     */
    public final double getCosX() {
        if (this.cachedCosLon > 1.0) {
            this.cachedCosLon = Math.cos(this.lon * TLcdConstant.DEG2RAD);
        }
        return this.cachedCosLon;
    }

    /**
     * Calculates the sine of the latitude in radians.
     * The value is cached until the latitude is changed by move2D( ).
     *
     * @return the sine of the latitude.
     */
    public final double getSinY() {
        if (this.cachedSinLat > 1.0) {
            this.cachedSinLat = Math.sin(this.lat * TLcdConstant.DEG2RAD);
        }
        return this.cachedSinLat;
    }

    /**
     * Calculates the sine of the longitude in radians.
     * The value is cached until the longitude is changed by move2D( ).
     *
     * @return the sine of the longitude.
     */
    public final double getSinX() {
        if (this.cachedSinLon > 1.0) {
            this.cachedSinLon = Math.sin(this.lon * TLcdConstant.DEG2RAD);
        }
        return this.cachedSinLon;
    }

    /**
     * Calculates the tangent of the latitude from the cached sine and cosine.
     *
     * @return the tangent of the latitude.
     */
    public final double getTanY() {
        // At latitude ±90 the cosine is close to zero, so the tangent becomes huge or infinite.
        return getSinY() / getCosY();
    }

    /**
     * Calculates the tangent of the longitude from the cached sine and cosine.
     *
     * @return the tangent of the longitude.
     */
    public final double getTanX() {
        return getSinX() / getCosX();
    }

    // delegate the clone methods

    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
        // Only the exact class is copied through the constructor; subclasses go through clone() so
        // that their extra state is kept.
        if (getClass().equals(GeodesicPoint.class)) {
            return new GeodesicPoint(this);
        }
        return (ILcd2DEditablePoint) clone();
    }

    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
        return new GeodesicPoint3D(this);
    }


    // normalizes and sets longitude and latitude
    // note: invalidates the cached values of a changed coordinate
    public void move2D(double x, double y) {
        // The comparison uses the raw argument, so an already-normalized equal value skips the
        // work. An unnormalized value that normalizes to the current one still recomputes.
        if (this.lon != x) {
            this.lon = TLcdLonLatCoord.normalizeLon(x);
            invalidateLonTrig();
        }
        if (this.lat != y) {
            this.lat = TLcdLonLatCoord.normalizeLat(y);
            invalidateLatTrig();
        }
    }


    /**
     * Invalidates cached trigonometric values of
     * latitude and longitude.
     */
    private void invalidateCache() {
        this.cachedSinLat = 2;
        this.cachedCosLat = 2;
        this.cachedSinLon = 2;
        this.cachedCosLon = 2;
    }

    /**
     * Invalidates cached trigonometric values of
     * longitude.
     */
    private void invalidateLonTrig() {
        this.cachedSinLon = 2;
        this.cachedCosLon = 2;
    }

    /**
     * Invalidates cached trigonometric values of
     * latitude.
     */
    private void invalidateLatTrig() {
        this.cachedSinLat = 2;
        this.cachedCosLat = 2;
    }

    public boolean interacts2D(double aX1, double aY1, double aX2, double aY2) {
        return TLcdLonLatCoord.interacts2D(lon, lat, 0.0, 0.0, aX1, aY1, aX2, aY2);
    }

    public boolean contains2D(double aX, double aY) {
        return contains2D(aX, aY, 0.0, 0.0);
    }

    public boolean contains2D(double aX1, double aY1, double aX2, double aY2) {
        // A point only contains a zero-sized box at its own coordinates; equality is delegated to
        // PointEquality.
        return PointEquality.equalCoordinates(lon, lat, 0, aX1, aY1, 0) && aX2 == 0 && aY2 == 0;
    }

    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
        return new GeoBox2D((ILcdBounds) this);
    }

    @Override
    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
        return new TLcdLonLatHeightBounds((ILcdBounds) this);
    }

    /**
     * Two geodesic points are equal if both longitude and latitude are equal.
     *
     * @param aOther an existing object.
     * @return {@code true} if both objects have the same longitude and latitude; {@code false} otherwise, including for any other
     *         object type.
     */
    public boolean equals(Object aOther) {
        if (this == aOther) {
            return true;
        }
        // Exact class matching keeps equals symmetric between GeodesicPoint and its subclasses.
        if ((aOther == null) || !getClass().equals(aOther.getClass())) {
            return false;
        }
        return PointEquality.equalPoints(this, (ILcdPoint) aOther);
    }
}
