package selveria.cfmu.map.vertical.model;

import selveria.cfmu.map.util.MathUtil;

/**
 * Base class for main profile definitions.
 */
public abstract class AbstractMainProfile implements MainProfile {

    /**
     * The current x axis mode.
     */
    private int xAxisMode = 1;

    /**
     * Cache of cumulative distance in NM from the first point, one slot per point; 0.0 marks a
     * slot not yet computed.
     */
    double[] realPointDistances;

    /**
     * Returns the distance between two fixed points.
     * @param aPointIndexA index of point A
     * @param aPointIndexB index of point B
     * @return The distance between point A and B in NM, if zero is vertical, increasing otherwise
     */
    @Override
    public double getDistance(final int aPointIndexA, final int aPointIndexB) {
        if (aPointIndexA == aPointIndexB) {
            return 0.0;
        } else {
            // The 0.0 shortcut for equal indices applies only through this overload.
            return getDistance(aPointIndexA, aPointIndexB, xAxisMode);
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setPointZ(int index, double zValue, boolean isLastInRow) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the x-axis mode.
     * @param aMode the new x axis mode.
     */
    @Override
    public void setXAxisMode(int aMode) {
        xAxisMode = aMode;
    }


    public abstract long getDateOver(int aPointIndex);

    public double getDistanceOver(int aPointIndex) {

        // The cache is sized once from getPointCount; a profile whose point count changes
        // afterwards will index past it.
        if (null == realPointDistances) {
            realPointDistances = new double[getPointCount()];
        }
        double distanceSoFar = realPointDistances[aPointIndex];
        // a cached value of 0.0 means the distance has not been computed yet
        if (0.0 != distanceSoFar) {
            return distanceSoFar;
        }
        else {
            // Looks back for the nearest cached point and sums only the legs after it; the loop
            // stops before index 0, whose value is always 0.0.
            for (int i = aPointIndex - 1; i > 0; i--) {
                distanceSoFar = realPointDistances[i];
                if (0.0 != distanceSoFar) {
                    for (int j = i; j < aPointIndex; j++) {
                        // Example: with point 2 cached at 40 NM and legs 2-3 = 5 and 3-4 = 7,
                        // point 4 becomes 52 NM.
                        distanceSoFar += MathUtil.getDistanceNM(getPoint(j), getPoint(j + 1));
                    }
                    realPointDistances[aPointIndex] = distanceSoFar;
                    return distanceSoFar;
                }
            }
        }
        // No earlier value is cached, so sum every leg from the first point.
        for (int i = 0; i < aPointIndex; i++) {
            distanceSoFar += MathUtil.getDistanceNM(getPoint(i), getPoint(i + 1));
        }
        realPointDistances[aPointIndex] = distanceSoFar;
        return distanceSoFar;
    }

    /**
     * Returns the distance between two fixed points.
     * @param aPointIndexA index of point A
     * @param aPointIndexB index of point B
     * @param aXAxisMode the x axis mode for which the distance has to be returned
     * @return The distance between point A and B, in NM, initial value 0.0, increasing otherwise
     */
    @Override
    public double getDistance(final int aPointIndexA, final int aPointIndexB, final int aXAxisMode) {
        switch (aXAxisMode) {
            case 0: {
                // Mode 0: along-track distance, the difference of the cumulative distances.
                return getDistanceOver(aPointIndexB) - getDistanceOver(aPointIndexA);
            }
            case 2: {
                double distance = getDateOver(aPointIndexB) - getDateOver(aPointIndexA);
                // Mode 2: time difference in milliseconds; equal times give 1000 so the two points
                // are not drawn on top of each other.
                return (distance != 0) ? distance : 1000;
            }
            default: {
                // Any other mode spaces points evenly, 10 units apart.
                return (aPointIndexA == aPointIndexB) ? 0.0 : 10.0;
            }
        }
    }

}
