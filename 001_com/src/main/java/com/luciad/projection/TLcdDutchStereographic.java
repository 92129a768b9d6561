/*
 * Converts between lon/lat degrees and planar world coordinates with an oblique stereographic
 * projection around a configurable origin. It has a spherical form and an ellipsoidal form, and
 * the ellipsoidal form first moves latitudes onto a conformal sphere. The constructors set the
 * origin and then fill the cached sines and cosines of it, which every forward, inverse, bounds
 * and boundary method reads, so those caches must be recomputed whenever the origin changes.
 * Forward methods reject points more than about 90 degrees of great-circle distance from the
 * origin, and inverse methods reject points outside a disc of twice the sphere radius.
 */
package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

public class
        TLcdDutchStereographic
        extends ALcdAzimuthal {

    // Cached trigonometric values of origin lat/lon
    private double sinOriginLat;
    private double sinOriginLon;
    private double cosOriginLat;
    private double cosOriginLon;

    /**
     * Creates a new DutchStereographic Projection with (0, 0) as origin.
     */
    public TLcdDutchStereographic() {
        this(0.0, 0.0);
    }

    /**
     * Creates a new DutchStereographic Projection with the given origin.
     *
     * @param aLongitude the origin longitude in degrees.
     * @param aLatitude  the origin latitude in degrees.
     */
    public TLcdDutchStereographic(double aLongitude, double aLatitude) {
        setOriginLat(aLatitude);
        setOriginLon(aLongitude);
        // This must run after both setters because it reads the origin back through getOriginLat
        // and getOriginLon.
        calculateCachedValues();
    }

    /**
     * Converts the origin from degrees to radians (times pi/180) and stores its four trigonometric
     * terms. Any origin change that skips this call leaves every projection method working on the
     * old origin.
     */
    protected void calculateCachedValues() {
        sinOriginLat = Math.sin(getOriginLat() * 0.017453292519943295);
        sinOriginLon = Math.sin(getOriginLon() * 0.017453292519943295);
        cosOriginLat = Math.cos(getOriginLat() * 0.017453292519943295);
        cosOriginLon = Math.cos(getOriginLon() * 0.017453292519943295);
    }

    public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aWorldPoint)
            throws TLcdOutOfBoundsException {
        if (inLonLatBounds(aLLHP)) {
            // The cached origin terms expand cos(lon - lon0) and sin(lon - lon0) by the angle-sum
            // identities. For example, with origin (0, 0) and the point (90, 0), x = 1 and y = 0.
            double x = aLLHP.getCosY() * (aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon);
            double y = cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * (aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon);
            // This is 2R / (1 + cos c), where c is the angular distance from the origin. At the
            // origin it equals R, and at c = 90 degrees it equals 2R, so (90, 0) in the example
            // above maps to x = 2R. The 90-degree bound check keeps the denominator away from
            // zero.
            double kR = 2 * aRadius / (1.0 + sinOriginLat * aLLHP.getSinY() + cosOriginLat * aLLHP.getCosY() * (aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon));
            x *= kR;
            y *= kR;
            aWorldPoint.move2D(x, y);
        } else {
            throw TLcdOutOfBoundsException.getSharedInstance();
        }
    }

    /**
     * Calculates the conformal latitude of the given latitude (spherical projection vs ellipsoid projection).
     *
     * @param aEllipsoid the ellipsoid for which to calculate the conformal latitude.
     * @param aLat       the latitude for which to calculate the conformal latitude (degrees).
     * @return the conformal latitude of aLat.
     */
    private double conformalLatitude(ILcdEllipsoid aEllipsoid, double aLat) {
        // Returns 2*atan((tan(phi/2 + pi/4) * ((1 - S)/(1 + S))^(e/2))^n * exp(E)) - pi/2,
        // converted back to degrees. Only the eccentricity comes from the ellipsoid; n and E are
        // fixed constants.
        double e = aEllipsoid.getE();  // eccentricity of ellipsoid
        double E = 0.003773953832;
        double n = 1.00047585668;
        double phi = aLat * 0.017453292519943295;
        double S = e * Math.sin(phi);
        double a1 = Math.tan((phi / 2.0) + Math.PI / 4.0);
        double a2 = Math.pow((1.0 - S) / (1.0 + S), e / 2.0);
        double lat = 2.0 * Math.atan(Math.pow(a1 * a2, n) * Math.exp(E)) - Math.PI / 2.0;
        return lat * 57.29577951308232;
    }

    /**
     * Calculates the inverse conformal latitude of the given conformal latitude (spherical projection vs ellipsoid projection).
     *
     * @param aEllipsoid the ellipsoid for which to calculate the inverse conformal latitude.
     * @param aLat       the conformal latitude for which to calculate the inverse conformal latitude (degrees).
     * @return the inverse conformal latitude of aLat.
     */
    private double inverseConformalLatitude(ILcdEllipsoid aEllipsoid, double aLat) {
        double e = aEllipsoid.getE();  // eccentricity of ellipsoid
        double chi = aLat * 0.017453292519943295;
        double E = 0.003773953832;
        double n = 1.00047585668;
        double b_inv = Math.pow(Math.tan((chi / 2) + Math.PI / 4), 1.0 / n);
        // The first guess ignores the eccentricity term. The loop then runs exactly four times
        // with no convergence test, and each pass uses the eccentricity factor at the previous
        // phi.
        double phi = 2.0 * Math.atan(b_inv / Math.exp(E / n)) - Math.PI / 2.0;  // first guess
        int i = 0;
        while (i < 4) {
            double S = e * Math.sin(phi);
            b_inv = Math.pow(Math.tan((chi / 2) + Math.PI / 4), 1.0 / n);
            double ex = Math.pow((1 + S) / (1 - S), e / 2.);
            phi = 2.0 * Math.atan(b_inv * ex / Math.exp(E / n)) - Math.PI / 2.0;
            i++;
        }
        return phi * 57.29577951308232;
    }

    /**
     * The implementation of the DoubleStereographic projection for the spheroid.
     * Note that some errors might occur if the latitude is near +- 90 degrees.
     * In this case, the appropriate Azimuthal projections should be used.
     *
     * @see ALcdAzimuthal#lonlatheight2worldOnEllipsoidSFCT
     */
    public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aWorldPoint)
            throws TLcdOutOfBoundsException {
        if (inLonLatBounds(aLLHP)) {
            // A point within 1e-6 degrees of the origin returns (0, 0) directly, because the
            // general formulas below would divide zero by zero there (sin_ce is 0).
            if ((Math.abs(aLLHP.getX() - getOriginLon()) < 1e-6) && (Math.abs(aLLHP.getY() - getOriginLat()) < 1e-6)) {
                aWorldPoint.move2D(0, 0);
                return;
            }
            double n = 1.00047585668;
            double dl = n * (aLLHP.getX() - getOriginLon());
            // The scaled longitude difference is limited to 90 degrees even when the great-circle
            // test above passed.
            if (Math.abs(dl) > 90) {
                throw TLcdOutOfBoundsException.getSharedInstance();
            }
            double sin_dl = Math.sin(dl * 0.017453292519943295);
            double chi1 = conformalLatitude(aEllipsoid, getOriginLat());
            double chi = conformalLatitude(aEllipsoid, aLLHP.getY());
            double cos_chi1 = Math.cos(chi1 * 0.017453292519943295);
            double cos_chi = Math.cos(chi * 0.017453292519943295);
            double sin_chi1 = Math.sin(chi1 * 0.017453292519943295);
            double sin_chi = Math.sin(chi * 0.017453292519943295);
            double a1 = Math.sin((chi - chi1) * 0.017453292519943295 / 2.);
            double a2 = Math.sin(0.017453292519943295 * (n / 2.) * (aLLHP.getX() - getOriginLon()));
            // This is sin^2(c/2) = sin^2(dchi/2) + sin^2(n*dlon/2)*cos(chi)*cos(chi1), where c is
            // the angular distance on the conformal sphere. The half-angle identities on the next
            // lines then give sin c and cos c.
            double sin2_ce2 = a1 * a1 + a2 * a2 * cos_chi * cos_chi1;
            double sin_ce2 = Math.sqrt(sin2_ce2);
            double cos_ce2 = Math.sqrt(1 - sin2_ce2);
            double sin_ce = 2.0 * sin_ce2 * cos_ce2;
            double cos_ce = 1.0 - 2.0 * sin2_ce2;
            // The conformal sphere radius is built from the semi-major axis, e^2 and the cached
            // geodetic origin latitude. The inverse and bounds methods use the same expression, so
            // they must stay identical.
            double ro = aEllipsoid.getA() * Math.sqrt(1 - aEllipsoid.getE2()) / (1 - aEllipsoid.getE2() * sinOriginLat * sinOriginLat);
            // rho = 2*ro*tan(c/2) is the distance from the projection centre.
            double rho = 2.0 * ro * sin_ce2 / cos_ce2;
            double x = rho * sin_dl * cos_chi / sin_ce;
            // rho is split into x and y by the azimuth of the point, taken as sin/cos of its
            // direction from the origin over sin c.
            double y = rho * (sin_chi - sin_chi1 * cos_ce) / (cos_chi1 * sin_ce);
            aWorldPoint.move2D(x, y);
            // The point has already been moved when this check throws, so callers must not use it
            // after the exception.
            if (!inWorldBoundsOnEllipsoid(aWorldPoint, aEllipsoid)) {
                throw TLcdOutOfBoundsException.getSharedInstance();
            }
        } else {
            throw TLcdOutOfBoundsException.getSharedInstance();
        }
    }

    public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT)
            throws TLcdOutOfBoundsException {
        if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
            final double x = aXYPoint.getX();
            final double y = aXYPoint.getY();
            final double rho = Math.sqrt(x * x + y * y);

            // Easy case if rho == 0:
            if (rho < 0.001) {
                aLLPSFCT.move2D(getOriginLon(), getOriginLat());
                return;
            }

            // This inverts rho = 2R*tan(c/2). For example, rho = 2R gives c = 90 degrees, which is
            // the horizon.
            final double c = 2.0 * Math.atan2(rho, 2.0 * aRadius);

            final double sinc = Math.sin(c);
            final double cosc = Math.cos(c);

            // Compute latitude:
            final double sinlat = (cosc * sinOriginLat + y * sinc * cosOriginLat / rho);
            final double lat = Math.asin(sinlat) * 57.29577951308232;

            //Compute longitude:
            final double deltalonrad = Math.atan2((x * sinc), (rho * cosOriginLat * cosc - y * sinOriginLat * sinc));
            final double deltalon = deltalonrad * 57.29577951308232;
            // The sum can pass 180 degrees, so it is normalized back into the longitude range.
            final double lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);
            aLLPSFCT.move2D(lon, lat);
        } else {
            throw TLcdOutOfBoundsException.getSharedInstance();
        }
    }

    public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT)
            throws TLcdOutOfBoundsException {
        // This uses the same ro as the forward ellipsoid method, so the two methods invert each
        // other.
        double ro = aEllipsoid.getA() * Math.sqrt(1 - aEllipsoid.getE2()) / (1 - aEllipsoid.getE2() * sinOriginLat * sinOriginLat);
        if (inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
            final double n = 1.00047585668;
            final double x = aXYPoint.getX();
            final double y = aXYPoint.getY();
            final double rho = Math.sqrt(x * x + y * y);

            // Easy case if rho == 0:
            if (rho < 0.001) {
                aLLPSFCT.move2D(getOriginLon(), getOriginLat());
                return;
            }

            final double c = 2.0 * Math.atan2(rho, 2.0 * ro);
            final double sinC = Math.sin(c);
            final double cosC = Math.cos(c);

            // Compute latitude:
            final double chi1 = conformalLatitude(aEllipsoid, getOriginLat());
            final double cos_chi1 = Math.cos(chi1 * 0.017453292519943295);
            final double sin_chi1 = Math.sin(chi1 * 0.017453292519943295);

            // The result is the sine of the conformal latitude, not the geodetic one;
            // inverseConformalLatitude converts it below.
            final double sin_chi = (cosC * sin_chi1 + y * sinC * cos_chi1 / rho);
            final double chi = Math.asin(sin_chi) * 57.29577951308232;

            final double cos_chi = Math.sqrt(1 - sin_chi * sin_chi);

            //Compute longitude:
            double deltaLonRad = (1.0 / n) * Math.asin(x * sinC / (rho * cos_chi));
            if (Double.isNaN(deltaLonRad)) {
                deltaLonRad = 0.;
            }
            final double deltaLon = deltaLonRad * 57.29577951308232;
            final double lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltaLon);
            final double lat = inverseConformalLatitude(aEllipsoid, chi);

            // Check if orthodromic distance on conformal graticule corresponds to radius of rho:
            final double a1 = Math.sin((chi - chi1) * 0.017453292519943295 / 2.0);
            final double a2 = Math.sin(0.017453292519943295 * (n / 2.0) * (lon - getOriginLon()));
            final double sin2_ce2 = a1 * a1 + a2 * a2 * cos_chi * cos_chi1;
            final double sin_ce2 = Math.sqrt(sin2_ce2);
            final double cos_ce2 = Math.sqrt(1 - sin2_ce2);
            final double rho2 = 2.0 * ro * sin_ce2 / cos_ce2;
            // The point is rejected when re-projecting the recovered coordinates misses the input
            // radius by more than 0.1 world units, for example when the true offset lies outside
            // the asin range.
            if (Math.abs(rho - rho2) > 0.1) {
                throw TLcdOutOfBoundsException.getSharedInstance();
            }

            aLLPSFCT.move2D(lon, lat);
        } else {
            throw TLcdOutOfBoundsException.getSharedInstance();
        }

    }

    public boolean inLonLatBounds(ILcdPoint llp) {
        // The threshold is just above 90, so points exactly on the horizon still count as inside.
        return (TLcdSphereUtil.greatCircleDistance(getOrigin(), llp) < 90.0000001);
    }

    public double[][] boundaryLons(double lat) {
        final double l[][] = new double[1][2];
        // For a polar origin, the latitude circle on the origin's own hemisphere is fully visible,
        // and the one on the other hemisphere is not visible at all.
        if ((getOriginLat() > 89.9999999 && lat >= 0) || (getOriginLat() < -89.9999999 && lat < 0)) {
            l[0][0] = -180;
            l[0][1] = 180;
            return l;
        }
        if ((getOriginLat() > 89.9999999 && lat < 0) || (getOriginLat() < -89.9999999 && lat >= 0)) {
            return new double[0][0];
        }
        // On the horizon, cos(dlon) = -tan(lat)*tan(lat0). For an equatorial origin tanprod is 0,
        // so deltalon is 90 and the visible span is the origin longitude plus or minus 90 degrees.
        double tanprod = -Math.tan(lat * 0.017453292519943295) * sinOriginLat / cosOriginLat;
        // When the magnitude reaches 1, the latitude circle does not cross the horizon, so one
        // test point decides whether the whole circle is visible or none of it is.
        if (tanprod <= -0.9999999 || tanprod >= 0.9999999) {
            if (inLonLatBounds(new TLcdLonLatPoint(getOriginLon(), lat))) {
                l[0][0] = -180;
                l[0][1] = 180;
                return l;
            }
            return new double[0][0];
        } else {
            double deltalon = Math.acos(tanprod) * 57.29577951308232;
            double lon0 = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);
            double lon1 = TLcdLonLatCoord.normalizeLon(getOriginLon() - deltalon);
            double meanLon = (lon0 + lon1) / 2;
            // After normalization the midpoint can fall on the hidden side. For example, with
            // origin longitude 170 the edges are -100 and 80 with midpoint -10, which is not
            // visible, so the pair is returned as (80, -100) for a span that wraps past 180.
            if (inLonLatBounds(new TLcdLonLatPoint(meanLon, lat))) {
                l[0][0] = Math.min(lon0, lon1);
                l[0][1] = Math.max(lon0, lon1);
            } else {
                l[0][0] = Math.max(lon0, lon1);
                l[0][1] = Math.min(lon0, lon1);
            }
            return l;
        }
    }

    public double[][] boundaryLats(double lon) {
        final double lats[] = new double[2];
        // For an equatorial origin, each meridian is either fully visible or fully hidden, and its
        // equator point decides which.
        if (getOriginLat() < 0.0000001 && getOriginLat() > -0.0000001) {
            if (!inLonLatBounds(new TLcdLonLatPoint(lon, 0))) {
                return new double[0][0];
            }
            lats[0] = -90;
            lats[1] = 90;
        } else {
            // The horizon latitude on this meridian is atan(-cos(dlon)*cot(lat0)). For example,
            // lat0 = 45 on the origin meridian gives -45, so the visible span is [-45, 90].
            double lat = Math.atan(-Math.cos((lon - getOriginLon()) * 0.017453292519943295) * cosOriginLat / sinOriginLat) * 57.29577951308232;
            if (getOriginLat() > 0) {
                lats[0] = lat;
                lats[1] = 90;
            } else {
                lats[0] = -90;
                lats[1] = lat;
            }
        }
        final double l[][] = new double[1][2];
        l[0][0] = lats[0];
        l[0][1] = lats[1];
        return l;
    }

    public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
        // The world disc has radius 2R, the image of the horizon. It is widened by a relative
        // 1e-15 so that points computed exactly on the horizon still pass the strict test below.
        double r = 2 * aRadius * (1 + 1e-15);
        aWorldBound.move2D(-r, -r);
        aWorldBound.setWidth(2 * r);
        aWorldBound.setHeight(2 * r);
    }

    public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
        double r = 2 * aRadius * (1 + 1e-15);
        double x = aXYPoint.getX() / r;
        double y = aXYPoint.getY() / r;
        return x * x + y * y < 1.0;
    }


    public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {
        // This uses the same conformal sphere radius as the ellipsoidal projection methods.
        double ro = aEllipsoid.getA() * Math.sqrt(1 - aEllipsoid.getE2()) / (1 - aEllipsoid.getE2() * sinOriginLat * sinOriginLat);
        world2DEditableBoundsOnSphereSFCT(ro, aWorldBoundsSFCT);
    }

    public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
        double ro = aEllipsoid.getA() * Math.sqrt(1 - aEllipsoid.getE2()) / (1 - aEllipsoid.getE2() * sinOriginLat * sinOriginLat);
        return inWorldBoundsOnSphere(aXYPoint, ro);
    }

    public String toString() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(5);
        // Latitude comes before longitude, with at most five fraction digits in the default
        // locale's format.
        return "DutchStereographic_" +
                nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
    }
}
