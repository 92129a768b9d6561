package com.luciad.internal.samples.gxy.common;

import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

/**
 * Instances keep scratch points in fields and overwrite them on every call, so one instance must
 * not be used from several threads at once, and a later call changes worldPoint and
 * worldAzimuthPoint.
 */
public class OrientationHelper {

    /**
     * Geodesic length used when no distance is given; the view and world azimuth methods use only
     * the direction between the two points, not this length.
     */
    private static final double defaultPredictionDistance = 1000.0;

    /**
     * All geodesic distances and azimuths use this default datum's ellipsoid, whatever datum the
     * model uses.
     */
    private final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    private final TLcdGeoReference2GeoReference referenceConverter = new TLcdGeoReference2GeoReference();

    private final TLcdLonLatHeightPoint sourcePoint = new TLcdLonLatHeightPoint();
    private final TLcdLonLatHeightPoint predictedSourcePoint = new TLcdLonLatHeightPoint();

    private final TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    private final TLcdXYZPoint worldAzimuthPoint = new TLcdXYZPoint();

    private final TLcdXYPoint viewPoint1 = new TLcdXYPoint();
    private final TLcdXYPoint viewPoint2 = new TLcdXYPoint();

    public OrientationHelper() {
        // The source reference is set only here and stays the geodetic reference; methods change
        // only the destination, and computeAzimuthPointWithDistance relies on this source when
        // comparing it with the model reference.
        referenceConverter.setSourceReference((ILcdGeoReference) geodeticReference);
    }

    /**
     * Get the scale for a model point.
     * @param aGXYContext The GXY context.
     * @param aModelPoint The model point.
     * @return the scale at the given model point.
     * @throws TLcdOutOfBoundsException if the model point cannot be transformed to the world reference.
     */
    public double getMapScaleAt(ILcdGXYContext aGXYContext, ILcdPoint aModelPoint) throws TLcdOutOfBoundsException {

        // The world reference must be an ILcdGeoReference, or the cast below throws
        // ClassCastException.
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        mwt.modelPoint2worldSFCT(aModelPoint, worldPoint);
        worldAzimuthPoint.move2D(worldPoint);
        worldAzimuthPoint.translate2D(1.0, 0.0);

        // Sample one world unit along world X and measure it on the ellipsoid. For example, if
        // that unit spans 0.5 along the ellipsoid, the result is twice the view scale.
        double worldDistance = 1.0;

        referenceConverter.setDestinationReference((ILcdGeoReference) aGXYContext.getGXYView().getXYWorldReference());

        referenceConverter.destinationPoint2sourceSFCT(worldPoint, sourcePoint);
        referenceConverter.destinationPoint2sourceSFCT(worldAzimuthPoint, predictedSourcePoint);

        double meterDistance = geodeticReference.getGeodeticDatum().getEllipsoid().geodesicDistance(sourcePoint, predictedSourcePoint);

        return aGXYContext.getGXYView().getScale() * worldDistance / meterDistance;
    }

    /**
     * Gets the bearing of north relative to the vertical axis of the screen for the given view.
     * The result  is clockwise relative to the vertical axis.
     * @param aView             Any {@link ILcdGXYView}.
     * @param aMagneticNorthMap the magnetic north map whose {@link ILcdMagneticNorthMap#retrieveDeclinationAt(ILcdPoint)}
     *                          declination is applied, or {@code null} for a zero declination.
     * @return the bearing of north relative to the vertical axis of the screen for the given view.
     */
    public double getNorthBearing(ILcdGXYView aView, ILcdMagneticNorthMap aMagneticNorthMap) {
        ILcdGXYViewXYWorldTransformation vwt = aView.getGXYViewXYWorldTransformation();
        ILcdXYWorldReference worldReference = aView.getXYWorldReference();
        // Without a geographic world reference north cannot be located, so the view rotation is
        // used instead.
        if (!(worldReference instanceof ILcdGeoReference)) {
            return getViewRotation(aView);
        }

        // This local point hides the field; getViewAzimuth below overwrites the field worldPoint
        // anyway.
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        // North is measured at the centre of the view.
        vwt.viewXYPoint2worldSFCT(new TLcdXYPoint(aView.getWidth() / 2.0, aView.getHeight() / 2.0), worldPoint);
        // Zero height places the centre on the ellipsoid surface before it is converted to
        // lon/lat.
        worldPoint.move3D(worldPoint.getX(), worldPoint.getY(), 0);
        TLcdLonLatHeightPoint modelPoint = new TLcdLonLatHeightPoint();
        TLcdDefaultModelXYWorldTransformation modelXYWorldTransformation = new TLcdDefaultModelXYWorldTransformation();
        modelXYWorldTransformation.setModelReference(geodeticReference);
        modelXYWorldTransformation.setXYWorldReference(worldReference);
        double bearing;
        try {
            modelXYWorldTransformation.worldPoint2modelSFCT(worldPoint, modelPoint);
            // An azimuth of 0 means true north.
            double viewAzimuth = getViewAzimuth(modelPoint, 0, modelXYWorldTransformation, vwt);
            // The two negations cancel, so the result is viewAzimuth plus declination. For
            // example, viewAzimuth 30 and declination 5 give -35 here and 35 returned.
            bearing = -viewAzimuth;
            if (aMagneticNorthMap != null) {
                bearing -= aMagneticNorthMap.retrieveDeclinationAt(modelPoint);
            }
        } catch (TLcdOutOfBoundsException e) {
            return getViewRotation(aView);
        }
        return -bearing;
    }

    private double getViewRotation(ILcdGXYView aView) {
        if (aView instanceof ILcdRotationCapableGXYView) {
            // Negated so it matches the clockwise convention of the bearings above.
            return -((ILcdRotationCapableGXYView) aView).getRotation();
        } else {
            return 0.0;
        }
    }

    /**
     * Gets the azimuth from true north of a model point relative to the vertical axis of the screen for the given view.
     * The result is clockwise relative to the vertical axis of the screen.
     * @param aModelPoint   the model point for which the azimuth must be computed
     * @param aModelAzimuth the azimuth, clockwise relative to the vertical axis of the model
     * @param aMWT          the model to world transformation
     * @param aVWT          the view to world transformation
     * @return the bearing from true north of a model point relative to the vertical axis of the screen for the given view.
     * @throws TLcdOutOfBoundsException if the the model point cannot be converted to world point.
     */
    public double getViewAzimuth(ILcdPoint aModelPoint,
                                 double aModelAzimuth,
                                 ILcdModelXYWorldTransformation aMWT,
                                 ILcdGXYViewXYWorldTransformation aVWT) throws TLcdOutOfBoundsException {
        computeModelPredictionPoints(aModelPoint, aModelAzimuth, aMWT, worldPoint, worldAzimuthPoint);
        return getViewBearing(worldPoint, worldAzimuthPoint, aVWT);
    }

    /**
     * Get the bearing relative to the vertical axis of the screen for the given view.
     * The result is clockwise relative to the vertical axis of the screen.
     * @param aWorldPoint  the first world point defining the bearing
     * @param aWorldPoint2 the second world point defining the bearing
     * @param aVWT         the view to world transformation
     * @return the bearing of the line from world point 1 to world point 2, relative to the vertical axis of the screen for the given view.
     */
    public double getViewBearing(ILcdPoint aWorldPoint, ILcdPoint aWorldPoint2, ILcdGXYViewXYWorldTransformation aVWT) {
        aVWT.worldPoint2viewXYPointSFCT(aWorldPoint, viewPoint1);
        aVWT.worldPoint2viewXYPointSFCT(aWorldPoint2, viewPoint2);
        // With view Y growing downward, a vector straight up gives atan2 = -π/2, and adding π/2
        // turns that into 0. A vector to the right gives 90, so angles run clockwise.
        double viewAngle = Math.atan2(viewPoint2.getY() - viewPoint1.getY(), viewPoint2.getX() - viewPoint1.getX());
        // RAD2DEG is 180/π, which converts radians to degrees. The result is not
        // normalised and lies in (-90, 270].
        return (viewAngle + Math.PI / 2) * TLcdConstant.RAD2DEG;
    }

    /**
     * Gets the azimuth from true north of a model point relative to the vertical axis of the model for the given model.
     * @param aModelPoint   the model point for which the azimuth must be computed
     * @param aModelAzimuth the azimuth relative to the vertical axis of the model
     * @param aMWT          the model to world transformation
     * @return the bearing from true north of a model point relative to the vertical axis of the model for the given model.
     * @throws TLcdOutOfBoundsException if the the model point cannot be converted to world point.
     */
    public double getModelAzimuth(ILcdPoint aModelPoint,
                                  double aModelAzimuth,
                                  Object aMWT) throws TLcdOutOfBoundsException {
        computeModelPredictionPoints(aModelPoint, aModelAzimuth, aMWT, worldPoint, worldAzimuthPoint);
        // The arguments are swapped (dx, dy) so the angle is clockwise from world +Y. For example,
        // dx 1 and dy 0 give 90. The range is (-180, 180].
        return Math.atan2(worldAzimuthPoint.getX() - worldPoint.getX(), worldAzimuthPoint.getY() - worldPoint.getY()) * TLcdConstant.RAD2DEG;
    }

    /**
     * Gets the azimuth from true north of a world point relative to the vertical axis of the world model for the given model.
     * @param aWorldPoint   the world point for which the azimuth must be computed
     * @param aModelAzimuth the azimuth relative to the vertical axis of the model
     * @param aMWT          the model to world transformation
     * @return the bearing from true north of a world point relative to the vertical axis of the model for the given model.
     * @throws TLcdOutOfBoundsException if the the world point cannot be converted to a model point.
     */
    public double getWorldAzimuth(ILcdPoint aWorldPoint,
                                  double aModelAzimuth,
                                  Object aMWT) throws TLcdOutOfBoundsException {
        computeWorldPredictionPoints(aWorldPoint, aModelAzimuth, aMWT, worldPoint, worldAzimuthPoint);
        return Math.atan2(worldAzimuthPoint.getX() - worldPoint.getX(), worldAzimuthPoint.getY() - worldPoint.getY()) * TLcdConstant.RAD2DEG;
    }

    /**
     * Computes the two prediction world points for an azimuthal line starting from a world point.
     * @param aWorldPoint        the start and center of the line
     * @param aModelAzimuth      the azimuth relative to the vertical axis of the world model
     * @param aMWT               the model to world transformation
     * @param aWorldPoint1SFCT   the point that coincides with aWorldPoint
     * @param aWorldPoint2SFCT   the point that lies on the requested azimuthal line, at distance {@link #defaultPredictionDistance}
     * @throws TLcdOutOfBoundsException if the world point cannot be converted.
     */
    protected void computeWorldPredictionPoints(ILcdPoint aWorldPoint, double aModelAzimuth, Object aMWT, ILcd3DEditablePoint aWorldPoint1SFCT, ILcd3DEditablePoint aWorldPoint2SFCT) throws TLcdOutOfBoundsException {
        // aMWT must be an ILcdModelXYWorldTransformation or an ILcdModelXYZWorldTransformation
        // with a geographic world reference; anything else throws ClassCastException.
        ILcdGeoReference ref;
        if (aMWT instanceof ILcdModelXYWorldTransformation) {
            ref = (ILcdGeoReference) ((ILcdModelXYWorldTransformation) aMWT).getXYWorldReference();
        } else {
            ref = (ILcdGeoReference) ((ILcdModelXYZWorldTransformation) aMWT).getXYZWorldReference();
        }
        aWorldPoint1SFCT.move3D(aWorldPoint);
        referenceConverter.setDestinationReference(ref);
        referenceConverter.destinationPoint2sourceSFCT(aWorldPoint1SFCT, sourcePoint);
        ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
        ellipsoid.geodesicPointSFCT(sourcePoint, defaultPredictionDistance, aModelAzimuth, predictedSourcePoint);
        // The first output is overwritten with the round-tripped start point, so both outputs come
        // from the same conversion. Unlike computeModelPredictionPoints, the predicted point gets
        // no height copied from the start.
        referenceConverter.sourcePoint2destinationSFCT(sourcePoint, aWorldPoint1SFCT);
        referenceConverter.sourcePoint2destinationSFCT(predictedSourcePoint, aWorldPoint2SFCT);
    }

    /**
     * Computes the two prediction world points for an azimuthal line starting from a model point.
     * @param aModelPoint        the start and center rotation point, in model space
     * @param aModelAzimuth      the azimuth relative to the vertical axis of the model
     * @param aMWT               the model to world transformation
     * @param aWorldPoint1SFCT   the world point that coincides with the model point
     * @param aWorldPoint2SFCT   the world point that lies on the requested azimuthal line, at distance {@link #defaultPredictionDistance}
     * @throws TLcdOutOfBoundsException if the model point cannot be converted to a world point.
     */
    protected void computeModelPredictionPoints(ILcdPoint aModelPoint, double aModelAzimuth, Object aMWT, ILcd3DEditablePoint aWorldPoint1SFCT, ILcd3DEditablePoint aWorldPoint2SFCT) throws TLcdOutOfBoundsException {
        ILcdGeoReference ref;
        if (aMWT instanceof ILcdModelXYWorldTransformation) {
            ref = (ILcdGeoReference) ((ILcdModelXYWorldTransformation) aMWT).getXYWorldReference();
            ((ILcdModelXYWorldTransformation) aMWT).modelPoint2worldSFCT(aModelPoint, aWorldPoint1SFCT);
        } else {
            ref = (ILcdGeoReference) ((ILcdModelXYZWorldTransformation) aMWT).getXYZWorldReference();
            ((ILcdModelXYZWorldTransformation) aMWT).modelPoint2worldSFCT(aModelPoint, aWorldPoint1SFCT);
        }
        referenceConverter.setDestinationReference(ref);
        referenceConverter.destinationPoint2sourceSFCT(aWorldPoint1SFCT, sourcePoint);
        ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
        ellipsoid.geodesicPointSFCT(sourcePoint, defaultPredictionDistance, aModelAzimuth, predictedSourcePoint);
        // The start height is copied onto the predicted point so that both points lie at the same
        // height and their world difference reflects only direction.
        predictedSourcePoint.move3D(predictedSourcePoint.getLon(), predictedSourcePoint.getLat(), sourcePoint.getZ());
        // The model-converted world point is replaced by its geodetic round trip, which keeps it
        // consistent with the second point.
        referenceConverter.sourcePoint2destinationSFCT(sourcePoint, aWorldPoint1SFCT);
        referenceConverter.sourcePoint2destinationSFCT(predictedSourcePoint, aWorldPoint2SFCT);
    }

    /**
     * Computes the world azimuth point from a world position.
     * @param aWorldPosition      world position
     * @param aModelAzimuth       the azimuth relative to the vertical axis of the model of the object
     * @param aMWT                the model to world transformation
     * @param aWorldAzimuthPointSFCT point used to store the resulting azimuth point
     * @throws TLcdOutOfBoundsException if the the model point cannot be converted to world point.
     */
    public void computeAzimuthPoint(ILcdPoint aWorldPosition, double aModelAzimuth, Object aMWT, ILcd3DEditablePoint aWorldAzimuthPointSFCT) throws TLcdOutOfBoundsException {
        // A null model position forces the start point to be derived from the world position.
        computeAzimuthPointFromModel(null, aWorldPosition, aModelAzimuth, aMWT, aWorldAzimuthPointSFCT);
    }

    /**
     * Computes the world azimuth point from a model position. If the given model position is {@code null} it is derived from the world position.
     * @param aModelPosition      model position (optional)
     * @param aWorldPosition      world position
     * @param aModelAzimuth       the azimuth relative to the vertical axis of the model of the object
     * @param aMWT                the model to world transformation
     * @param aWorldAzimuthPointSFCT point used to store the resulting azimuth point
     * @throws TLcdOutOfBoundsException if the the model point cannot be converted to world point.
     */
    public void computeAzimuthPointFromModel(ILcdPoint aModelPosition, ILcdPoint aWorldPosition, double aModelAzimuth, Object aMWT, ILcd3DEditablePoint aWorldAzimuthPointSFCT) throws TLcdOutOfBoundsException {
        computeAzimuthPointWithDistance(aModelPosition, aWorldPosition, aModelAzimuth, defaultPredictionDistance, aMWT, aWorldAzimuthPointSFCT);
    }

    /**
     * Computes the world azimuth point from a model position and a prediction distance. If the given model position is {@code null} it is derived from the world position.
     * @param aModelPosition      model position (optional)
     * @param aWorldPosition      world position
     * @param aModelAzimuth       the azimuth relative to the vertical axis of the model of the object
     * @param aPredictionDistance length of the resulting azimuth. If the distance is negative the azimuth points into the opposite direction of the heading.
     *                            By specifying the distance a rotation point offset can be simulated.
     * @param aMWT                the model to world transformation
     * @param aWorldAzimuthPointSFCT point used to store the resulting azimuth point
     * @throws TLcdOutOfBoundsException if the the model point cannot be converted to world point.
     */
    public void computeAzimuthPointWithDistance(ILcdPoint aModelPosition, ILcdPoint aWorldPosition, double aModelAzimuth, double aPredictionDistance, Object aMWT, ILcd3DEditablePoint aWorldAzimuthPointSFCT) throws TLcdOutOfBoundsException {

        ILcdGeoReference worldRef;
        ILcdGeoReference modelRef;
        if (aMWT instanceof ILcdModelXYWorldTransformation) {
            worldRef = (ILcdGeoReference) ((ILcdModelXYWorldTransformation) aMWT).getXYWorldReference();
            modelRef = (ILcdGeoReference) ((ILcdModelXYWorldTransformation) aMWT).getModelReference();
        } else {
            worldRef = (ILcdGeoReference) ((ILcdModelXYZWorldTransformation) aMWT).getXYZWorldReference();
            modelRef = (ILcdGeoReference) ((ILcdModelXYZWorldTransformation) aMWT).getModelReference();
        }

        referenceConverter.setDestinationReference(worldRef);

        // The model position is used as lon/lat only when the model reference equals the geodetic
        // source; otherwise it is recomputed from the world position.
        if (aModelPosition != null && referenceConverter.getSourceReference().equals(modelRef)) {
            sourcePoint.move3D(aModelPosition);
        } else {
            referenceConverter.destinationPoint2sourceSFCT(aWorldPosition, sourcePoint);
        }

        ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
        // A negative distance yields a point opposite to the azimuth.
        ellipsoid.geodesicPointSFCT(sourcePoint, aPredictionDistance, aModelAzimuth, predictedSourcePoint);

        // For a lon/lat point X and Y are longitude and latitude; only the height is replaced by
        // the start height.
        predictedSourcePoint.move3D(predictedSourcePoint.getX(), predictedSourcePoint.getY(), sourcePoint.getZ());
        referenceConverter.sourcePoint2destinationSFCT(predictedSourcePoint, aWorldAzimuthPointSFCT);
    }
}
