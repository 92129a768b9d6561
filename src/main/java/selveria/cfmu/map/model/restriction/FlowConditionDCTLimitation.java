package selveria.cfmu.map.model.restriction;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.map.model.TBoundsCalculator;

/**
 * Represents a flow condition point which represent an aircraft/point relation
 * with an additionnal DCT limit value.
 */
public class FlowConditionDCTLimitation extends FlowCondition {

    /**
     * Geodesic distance passed to geodesicPointSFCT; it must be non-negative, which the
     * constructor checks.
     */
    private double dctLimit = 0.0;

    /**
     * Creates a new FlowCondition.
     *
     * @param aFlowConditionElements the flow condition elements which forms this flow condition.
     * @param aType the flow condition type.
     * @param aReferenceLocation the reference location.
     * @param aDCTLimit the dct limit.
     */
    public FlowConditionDCTLimitation(IFlowConditionElement[] aFlowConditionElements,
                                      Enum aType,
                                      boolean aReferenceLocation,
                                      double aDCTLimit) {
        super(aFlowConditionElements, aType, aReferenceLocation);
        if (aDCTLimit < 0.0) {
            throw new IllegalArgumentException("DCT limit must be non negative");
        }
        dctLimit = aDCTLimit;
    }

    /**
     * Extend the calculated bounds to follow the DCT limit flow condition type.
     *
     * @return the bounds calculated.
     */
    @Override
    protected ILcdBounds calculateBounds() {
        // The element bounds are widened by dctLimit around each corner so the bounds cover every
        // point within that distance of the elements.
        ILcd2DEditableBounds bounds = TBoundsCalculator.update2DBoundsSFCT(super.calculateBounds(), null);
        // get the corners, and extend from all corners by the DCT limit in every direction
        ILcdPoint location = bounds.getLocation();
        double x = location.getX();
        double y = location.getY();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        ILcd2DEditablePoint inPoint = new TLcdLonLatFloatPoint();
        ILcd2DEditablePoint outPoint = new TLcdLonLatFloatPoint();
        inPoint.move2D(x, y);
        // Add corners one at a time
        addPointToBounds(inPoint, outPoint, bounds);
        inPoint.move2D(x + w, y);
        addPointToBounds(inPoint, outPoint, bounds);
        inPoint.move2D(x, y + h);
        addPointToBounds(inPoint, outPoint, bounds);
        inPoint.move2D(x + w, y + h);
        addPointToBounds(inPoint, outPoint, bounds);

        return bounds;
    }

    private void addPointToBounds(ILcdPoint aInPoint,
                                  ILcd2DEditablePoint aOutPoint,
                                  ILcd2DEditableBounds aBounds) {
        double azimuth = 0.0;
        // Twelve azimuths 30 degrees apart (0, 30, ..., 330) approximate a circle of radius
        // dctLimit; between those rays the true edge can sit slightly outside.
        for (int pointNb = 0; pointNb < 12; pointNb++) {
            TLcdEllipsoid.DEFAULT.geodesicPointSFCT(aInPoint, dctLimit, azimuth, aOutPoint);
            aBounds.setToIncludePoint2D(aOutPoint);
            azimuth += 30.0;
        }
    }

    /**
     * Returns the dct limit
     *
     * @return the dct limit
     */
    public double getDCTLimit() {
        return dctLimit;
    }

    /**
     * Returns the type of flow condition.
     *
     * @return the type of flow condition.
     */
    @Override
    public int getFlowConditionType() {
        return 65536;
    }

    /**
     * Always returns <code>true</code>.
     *
     * @return true
     */
    @Override
    public boolean isReferenceLocation() {
        // Returns true whatever flag was given to the constructor, so hasDifference compares
        // against true.
        return true;
    }

    @Override
    public IFlowCondition cloneAsFlowCondition() {
        try {
            // The copy keeps its restriction, unlike the base cloneAsFlowCondition.
            return (FlowConditionDCTLimitation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasDifference(IFlowCondition aSource) {
        boolean same = !super.hasDifference(aSource);
        // The DCT limit is compared only when the source is of this type; any other source
        // matching the base attributes counts as the same.
        if (same && (aSource instanceof FlowConditionDCTLimitation)) {
            FlowConditionDCTLimitation source = (FlowConditionDCTLimitation) aSource;
            same = source.getDCTLimit() == getDCTLimit();
        }
        return !same;
    }
}
