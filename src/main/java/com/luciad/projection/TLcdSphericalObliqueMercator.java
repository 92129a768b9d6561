package com.luciad.projection;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcd3DMatrix;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;

class TLcdSphericalObliqueMercator extends ALcdObliqueCylindrical {

 static final double unitScale = 1.0;

    // Latitude limits (in degrees) of the validity of the projection
    static final double NORTH_LAT_LIMIT = 89.0;
    static final double SOUTH_LAT_LIMIT = -89.0;
    // Sine of latitude limits (in radians) used for bounds calculations
    static final double sinUpperLimit = Math.sin(1.5533430342749532);
    static final double sinLowerLimit = Math.sin(-1.5533430342749532);

    // The pole of the oblique cylinder
    private ILcd2DEditablePoint pole = new TLcdLonLatPoint();
    // The opposite point of the pole point
    private ILcd2DEditablePoint oppositePole = new TLcdLonLatPoint();

    // Values needed in the projection functions
    private double poleCosY, poleSinY;
    /**
     * Pole longitude plus 90 degrees, normalized. The forward projection subtracts it and the
     * inverse adds it back, so both must read the same value.
     */
    private double lonOffset;

    // Matrix needed to be able to calculate lon-lat bounding boxes
    // for a complex list of paths
    private transient TLcd3DMatrix rotationMatrix =
            new TLcd3DMatrix(1, 0, 0,
                             0, 1, 0,
                             0, 0, 1);

    /**
     * Creates a new projection object with central meridian, standard parallel and azimuth set to 0.
     */
    public TLcdSphericalObliqueMercator() {
        this(0.0, 0.0, 0.0);
    }

    /**
     * Creates a new projection object with the given central meridian, standard parallel and azimuth.
     * @param aCentralMeridian Central meridian, in degrees.
     * @param aStandardParallel Standard parallel, in degrees.
     * @param aAzimuth Azimuth, in degrees.
     */
    public TLcdSphericalObliqueMercator(double aCentralMeridian, double aStandardParallel, double aAzimuth) {
        setCentralMeridian(aCentralMeridian);
        setStandardParallel(aStandardParallel);
        setAzimuth(aAzimuth);
        // Every cached value depends on all three parameters, so this runs only after all three
        // setters.
        calculateCachedValues();
  }

    @Override
    protected void calculateCachedValues(){
        double cos_c = Math.cos(Math.PI / 180.0 * getStandardParallel());
        double sin_c = Math.sin(Math.PI / 180.0 * getStandardParallel());
        double cos_b = Math.cos(Math.PI / 180.0 * getAzimuth());
        double sin_b = Math.sin(Math.PI / 180.0 * getAzimuth());

        double phi_pole = 180.0 / Math.PI * Math.asin(cos_c * sin_b);
        // With parallel 0 and azimuth 0, phi_pole is 0 and atan2(-1, -0.0) gives -90, so the pole
        // lies on the equator at the central meridian minus 90. lonOffset then equals the central
        // meridian.
        double lambda_pole = TLcdLonLatCoord.normalizeLon(180.0 / Math.PI * Math.atan2(-cos_b, -sin_c * sin_b) + getCentralMeridian());
        pole.move2D(lambda_pole, phi_pole);
        poleCosY = pole.getCosY();
        poleSinY = pole.getSinY();

        // The opposite pole is the antipode: latitude negated and longitude shifted by 180.
        double phi_pole2 = -phi_pole;
        double lambda_pole2 = TLcdLonLatCoord.normalizeLon(lambda_pole + 180.0);
        oppositePole.move2D(lambda_pole2, phi_pole2);

        lonOffset = TLcdLonLatCoord.normalizeLon(lambda_pole + 90.0);

        // initialize the rotation matrix needed to be able to calculate
        // lon-lat bounds for a complex list of paths

        // Calculate rotation matrix.

        // First axis:  (x axis)   minus-a rotation
        double alpha = -getAzimuth() * (Math.PI / 180.0);
        // Second axis: (y axis)   minus-c rotation
        double beta = -getStandardParallel() * (Math.PI / 180.0);
        // Third axis: (z axis)   0-b rotation
        double gamma = getCentralMeridian() * (Math.PI / 180.0);

        double cosAlpha = Math.cos(alpha);
        double sinAlpha = Math.sin(alpha);
        double cosBeta = Math.cos(beta);
        double sinBeta = Math.sin(beta);
        double cosGamma = Math.cos(gamma);
        double sinGamma = Math.sin(gamma);

        //use rotation angles to construct rotation matrix
        double m00 = cosBeta * cosGamma;
        double m01 = -cosBeta * sinGamma;
        double m10 = cosAlpha * sinGamma + sinAlpha * sinBeta * cosGamma;
        double m11 = cosAlpha * cosGamma - sinAlpha * sinBeta * sinGamma;
        double m12 = -sinAlpha * cosBeta;
        double m20 = sinAlpha * sinGamma - cosAlpha * sinBeta * cosGamma;
        double m21 = sinAlpha * cosGamma + cosAlpha * sinBeta * sinGamma;
        double m22 = cosAlpha * cosBeta;

        // boundaryLons and boundaryLats read only row 2 of this matrix.
        rotationMatrix.setRow(0, m00, m01, sinBeta);
        rotationMatrix.setRow(1, m10, m11, m12);
        rotationMatrix.setRow(2, m20, m21, m22);

  }

    @Override
    public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
        // Points within the excluded zone around either pole are rejected first, because term
        // nears plus or minus 1 there and the log grows without bound.
        if (inLonLatBounds(aLLHP)) {
            double dlonrad = (aLLHP.getX() - lonOffset) * (Math.PI / 180.0);
            double sin_dlon = Math.sin(dlonrad);
            double cos_dlon = Math.cos(dlonrad);

            double sin_phi = aLLHP.getSinY();
            double cos_phi = aLLHP.getCosY();
            double tan_phi = aLLHP.getTanY();

            // atan2 keeps x within plus or minus pi times the radius, the same range
            // inWorldBoundsOnSphere accepts.
            double x = aRadius * Math.atan2(tan_phi * poleCosY + poleSinY * sin_dlon, cos_dlon);
            double term = poleSinY * sin_phi - poleCosY * cos_phi * sin_dlon;
            // This is radius times atanh(term). For example, term = 0.5 gives y = R/2 * ln 3,
            // about 0.549 R.
            double y = aRadius / 2.0 * Math.log((1.0 + term)/(1.0 - term));

            aXYPointSFCT.move2D(x,y);
        } else {
            // A shared instance is thrown rather than a new exception per call.
            throw TLcdOutOfBoundsException.getSharedInstance();
        }
    }

    @Override
    public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
        // Only x is checked. Any y is accepted because tanh maps it into (-1, 1).
        if(inWorldBoundsOnSphere(aXYPoint, aRadius)) {
            worldToLonLat(aXYPoint, aRadius, aLLPSFCT);
        } else {
            throw TLcdOutOfBoundsException.getSharedInstance();
        }
    }

    private void worldToLonLat(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) {
        double x = aXYPoint.getX();
        double y = aXYPoint.getY();
        // cosh, sinh and tanh all come from this single exponential.
        double exp_yR = Math.exp(y/aRadius);
        double cosh_yR = (exp_yR + 1.0/exp_yR)/2.0;
        double sinh_yR = (exp_yR - 1.0/exp_yR)/2.0;
        double tanh_yR = sinh_yR / cosh_yR;

        double x_over_r = x / aRadius;
        double sin_xR = Math.sin(x_over_r);
        double cos_xR = Math.cos(x_over_r);

        // tanh(y/R) recovers the forward term, and asin turns it back into latitude.
        double phi = Math.asin(poleSinY * tanh_yR + poleCosY * sin_xR / cosh_yR);
        double lambda = Math.atan2(poleSinY * sin_xR - poleCosY * sinh_yR, cos_xR);

        double lat = phi * (180.0 / Math.PI);
        double lon = TLcdLonLatCoord.normalizeLon(lonOffset + lambda * (180.0 / Math.PI));

        aLLPSFCT.move2D(lon, lat);
    }

    @Override
    public boolean isAllInBounds() {
        // Not all lon/lat points are valid, because the neighbourhoods of both poles are excluded.
        return false;
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    public boolean inLonLatBounds(ILcdPoint aLLP) {
        return !isNearPole(aLLP, pole) && !isNearPole(aLLP, oppositePole);
    }

    private boolean isNearPole(ILcdPoint aLLP, ILcdPoint aPole) {
        double lat_difference = Math.abs(aPole.getY() - aLLP.getY());
        // The latitude difference is a cheap prefilter, as it never exceeds the great-circle
        // distance. The great-circle distance is computed only when it is below 2.
        if (lat_difference < 2.0) {
            double distance = TLcdSphereUtil.greatCircleDistance(aPole, aLLP);
            if (distance < 1.0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public double[][] boundaryLons(double lat) {
        TLcdLonLatPoint tempLLP = new TLcdLonLatPoint();
        // The central meridian at this latitude is the probe point. If it is excluded, an empty
        // array is returned, meaning there are no boundary ranges.
        tempLLP.move2D(getCentralMeridian(), lat);
        if (inLonLatBounds(tempLLP)) {
            TLcd3DMatrix matrix = rotationMatrix;

            double cos_lat = Math.cos(Math.PI / 180.0 * lat);
            double sin_lat = Math.sin(Math.PI / 180.0 * lat);
            // Calculate upper limit
            double yComp = matrix.m21 * cos_lat;
            double xComp = matrix.m20 * cos_lat;
            double cUpper = sinUpperLimit - matrix.m22 * sin_lat;
            double norm = Math.sqrt(yComp * yComp + xComp * xComp);
            double lon21, lon22;
            // When the ratio is at least 1, this latitude circle never reaches the upper limit, so
            // there are no crossing longitudes.
            if (Math.abs(cUpper / norm) < 1) {
                // Subtracting 1e-5 degrees narrows each range slightly, so the returned boundary
                // longitudes fall inside the valid region.
                double deltalon = (180.0 / Math.PI * Math.acos(cUpper / norm)) - 1.0e-5;
                double alpha = 180.0 / Math.PI * Math.atan2(yComp, xComp);
                lon21 = TLcdLonLatCoord.normalizeLon(alpha - deltalon);
                lon22 = TLcdLonLatCoord.normalizeLon(alpha + deltalon);
            } else {
                // The lon range contains both +- 180 for this lat.
                // no real lower limit, so set to a value outside possible range
                lon21 = TLcdLonLatCoord.normalizeLon(180.0 + getCentralMeridian() - 1.0e-5);
                lon22 = lon21;
            }

            // Calculate lower limit
            double cLower = sinLowerLimit - matrix.m22 * sin_lat;
            double lon11, lon12;
            if (Math.abs(cLower / norm) < 1) {
                double deltalon = (180.0 / Math.PI * Math.acos(cLower / norm)) - 1.0e-5;
                double alpha = 180.0 / Math.PI * Math.atan2(yComp, xComp);
                lon11 = TLcdLonLatCoord.normalizeLon(alpha - deltalon);
                lon12 = TLcdLonLatCoord.normalizeLon(alpha + deltalon);
            } else {
                // The lon range contains both +- 180 for this lat.
                // No real upper limit, so set to a value outside possible range
                lon11 = TLcdLonLatCoord.normalizeLon(-180.0 + getCentralMeridian() + 1.0e-5);
                lon12 = lon11;
            }
            // The result holds two ranges, {lon11, lon21} and {lon22, lon12}.
            return new double[][]{{lon11, lon21}, {lon22, lon12}};
        }
        return new double[0][0];
    }

    @Override
    public double[][] boundaryLats(double lon) {
            TLcd3DMatrix matrix = rotationMatrix;
            // Calculate upper limit
            double cos_lon = Math.cos(Math.PI / 180.0 * lon);
            double sin_lon = Math.sin(Math.PI / 180.0 * lon);

            double zComp = matrix.m22;
            double horizComp = matrix.m20 * cos_lon + matrix.m21 * sin_lon;

            double upperLimit = sinUpperLimit;
            double lowerLimit = sinLowerLimit;

            double norm = Math.sqrt(zComp * zComp + horizComp * horizComp);
            // When the limit is not below norm, the polar fallback at the end is returned instead.
            if (Math.abs(upperLimit / norm) < 1) {
                double deltalat = (180.0 / Math.PI * Math.acos(upperLimit / norm)) - 1.0e-6;
                double alpha = 180.0 / Math.PI * Math.asin(zComp / norm);
                double lat1, lat2;
                if (deltalat < 0) {
                    lat1 = alpha + deltalat;
                    lat2 = alpha - deltalat;
                } else {
                    lat1 = alpha - deltalat;
                    lat2 = alpha + deltalat;
                }


                deltalat = (180.0 / Math.PI * Math.acos(lowerLimit / norm)) - 1.0e-6;
                double lat3, lat4;
                if (deltalat < 0) {
                    lat3 = alpha + deltalat;
                    lat4 = alpha - deltalat;
                } else {
                    lat3 = alpha - deltalat;
                    lat4 = alpha + deltalat;
                }
                // A width of 180 or more is treated as covering the whole meridian. -100 is below
                // any latitude, so it marks the pair as empty.
                if (lat2 - lat1 >= 180) {
                    // The lat range covers the entire lon range,
                    // no real lower or upper limit, so set to a
                    // value outside lat range.
                    lat1 = -100.0;
                    lat2 = -100.0;
                }
                if (lat4 - lat3 >= 180) {
                    lat3 = -100.0;
                    lat4 = -100.0;
                }
                // The pairs are ordered so lat1 is not above lat3; the merge below relies on
                // sorted bounds.
                if (lat3 < lat1) {
                    double tmp = lat1;
                    lat1 = lat3;
                    lat3 = tmp;
                    tmp = lat2;
                    lat2 = lat4;
                    lat4 = tmp;
                }

                // The combination of the two lat ranges consists
                // of one or two contiguous ranges. The resulting
                // ranges have to lie within the valid map range.
                double[] intervals1 = new double[]{-Double.MAX_VALUE, lat1, lat2, lat3, lat4, Double.MAX_VALUE};
                double[] intervals2 = new double[]{SOUTH_LAT_LIMIT, NORTH_LAT_LIMIT};
                // Now we start the final hit: calculating the
                // correct lat intervals.
                double[] intervals3 = new double[6];
                int count1 = 0;
                int count2 = 0;
                int count3 = 0;
                // This is a two-pointer intersection of two sorted interval lists. Each branch
                // advances the list whose current interval ends first, and the loop stops once
                // either list is exhausted.
                while (true) {
                    if (intervals1[count1] > intervals2[count2]) {
                        if (intervals2[count2 + 1] < intervals1[count1]) {
                            count2 += 2;
                        } else if (intervals2[count2 + 1] < intervals1[count1 + 1]) {
                            intervals3[count3++] = intervals1[count1];
                            intervals3[count3++] = intervals2[count2 + 1];
                            count2 += 2;
                        } else {
                            intervals3[count3++] = intervals1[count1];
                            intervals3[count3++] = intervals1[count1 + 1];
                            count1 += 2;
                        }
                    } else {
                        if (intervals2[count2] < intervals1[count1 + 1]) {
                            if (intervals2[count2 + 1] < intervals1[count1 + 1]) {
                                intervals3[count3++] = intervals2[count2];
                                intervals3[count3++] = intervals2[count2 + 1];
                                count2 += 2;
                            } else {
                                intervals3[count3++] = intervals2[count2];
                                intervals3[count3++] = intervals1[count1 + 1];
                                count1 += 2;
                            }
                        } else {
                            count1 += 2;
                        }
                    }
                    if (!(count1 < intervals1.length && count2 < intervals2.length)) {
                        break;
                    }
                }
                double[][] lats = new double[count3 / 2][];
                for (int i = 0; i < count3 / 2; ++i) {
                    lats[i] = new double[2];
                    lats[i][0] = intervals3[i * 2];
                    lats[i][1] = intervals3[i * 2 + 1];
                }
                return lats;
            }
            // Set upper and lower limits to polar values
            return new double[][]{{SOUTH_LAT_LIMIT, -1.0e-8}, {1.0e-8, NORTH_LAT_LIMIT}};
    }

    @Override
    public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
        // Only x is bounded here, to plus or minus pi times the radius.
        return aXYPoint.getX() <= aRadius * Math.PI && aXYPoint.getX() >= -aRadius * Math.PI;
    }

    @Override
    public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
        double l = Math.sin( 1.5533430342749532 );
        //compute y limit, use abs because you sometimes get -0.0 and that
        //causes problems later on
        double y_lim = Math.abs(aRadius/2.0 * Math.log( (1.0+l)/(1.0-l) ));
        aWorldBound.move2D(-aRadius*Math.PI, -y_lim);
        aWorldBound.setWidth(2.0*aRadius*Math.PI);
        aWorldBound.setHeight(2.0*y_lim);
    }

    @Override
    public Object clone(){
        TLcdSphericalObliqueMercator clone =
                (TLcdSphericalObliqueMercator)super.clone();
        // Copies are made because calculateCachedValues mutates the points and the matrix in
        // place; a shared instance would let one projection change the other.
        clone.pole = clone.pole.cloneAs2DEditablePoint();
        clone.oppositePole = clone.oppositePole.cloneAs2DEditablePoint();
        clone.rotationMatrix = new TLcd3DMatrix(clone.rotationMatrix.m00,clone.rotationMatrix.m01,clone.rotationMatrix.m02,clone.rotationMatrix.m10,clone.rotationMatrix.m11,clone.rotationMatrix.m12,clone.rotationMatrix.m20,clone.rotationMatrix.m21,clone.rotationMatrix.m22);        return clone;
    }

    @Override
    public String toString() {
        // Uses the default locale, so decimal and grouping separators in the name vary by locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(5);
        return "Spherical_Oblique_Mercator_" + nf.format(getCentralMeridian()) +"_" + nf.format(getStandardParallel()) + "_" + nf.format(getAzimuth());
    }

    /**
     * Handles deserializing this object.
     * @param in The ObjectInputStream to read from.
     */
    private void readObject( java.io.ObjectInputStream in )
            throws IOException, ClassNotFoundException {

        in.defaultReadObject();

        // The matrix is transient, so it has to be recreated
        // before calculateCachedValues() is called.
        rotationMatrix = new TLcd3DMatrix(1, 0, 0,
                0, 1, 0,
                0, 0, 1);

        // Recomputes every cached field from the restored parameters, not only the matrix.
        calculateCachedValues();
    }

}
