package com.luciad.view.altitude;

import com.luciad.util.LengthUnit;
import com.luciad.util.ILcdInterval;

/** Interface for classes that know how to compute the locations of grid lines. */
public interface GridProvider {

    /**
     * This function snaps the range to the grid, so that its bounds
     * fall on grid steps.
     *
     * @param dblUnitLength the number of pixels per value unit.
     * @param vrRange       the range to snap.
     * @param projection    the projection of the ruler.
     * @return the snapped range.
     */
    ILcdInterval getSnappedRange(
            double dblUnitLength,
            ILcdInterval vrRange,
            LengthUnit projection
    );

    /**
     * This function computes the grid line ordinates for the range.
     *
     * @param dblUnitLength the number of pixels per value unit.
     * @param vrRange       the range for the axis we're computing ticks for.
     * @param projection    the projection of the ruler.
     * @return the grid line ordinates.
     */
    double[] getGridLineOrdinates(
            double dblUnitLength,
            ILcdInterval vrRange,
            LengthUnit projection
    );

    /**
     * This function computes the sub-grid line ordinates for the range.
     *
     * @param dblUnitLength the number of pixels per value unit.
     * @param vrRange       the range for the axis we're computing ticks for.
     * @param projection    the projection of the ruler.
     * @return the sub-grid line ordinates.
     */
    double[] getSubGridLineOrdinates(
            double dblUnitLength,
            ILcdInterval vrRange,
            LengthUnit projection
    );
}
