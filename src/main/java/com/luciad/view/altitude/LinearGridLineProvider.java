/*
 * Gives linear rulers their grid spacing: major lines at least 30 pixels apart and minor lines at
 * least 5, while snapping, placement and ordinate building are left to the base class. computeStep
 * takes the power of ten just below the range, divides it by dblScale, and tries fixed multiples
 * of that from the smallest up.
 */
package com.luciad.view.altitude;

import com.luciad.util.LengthUnit;
import com.luciad.util.ILcdInterval;

/** Provider of grid lines for a linear ruler. */
public class LinearGridLineProvider extends
		AbstractGridLineProvider {
	
	private static final int DEFAULT_MAJOR_COUNT = 30;
	private static final int DEFAULT_MINOR_COUNT = 5;

	@Override
	public ILcdInterval getSnappedRange(double dblUnitLength, ILcdInterval vrRange,
			LengthUnit projection) {
		return super.getSnappedRange(dblUnitLength, vrRange, projection);
	}

	@Override
	public double[] getGridLineOrdinates(double dblUnitLength,
			ILcdInterval vrRange, LengthUnit projection) {
		return super.getGridLineOrdinates(dblUnitLength, vrRange, projection);
	}

	@Override
	public double[] getSubGridLineOrdinates(double dblUnitLength,
			ILcdInterval vrRange, LengthUnit projection) {
		return super.getSubGridLineOrdinates(dblUnitLength, vrRange, projection);
	}

    /**
     * Picks the smallest candidate step that is at least iTargetCount pixels wide.
     */
    @Override
    double computeStep(double dblUnitLength,
                                         ILcdInterval vrRange,
                                         int iTargetCount,
                                         double dblScale) {

      double dblRange = vrRange.getMax() - vrRange.getMin();
      int iLog = 1;
      boolean bLoop = false;

      // Picks the smallest iLog from 1 to 9 with range < 10^iLog; for a range of 250 that is 3,
      // which gives a base of 100.
      while (!bLoop && (iLog < 10)) {
        if ((dblRange / Math.pow(10, iLog)) < 1) {
          bLoop = true;
        }
        else {
          iLog++;
        }
      }

      iLog = (int) Math.pow(10, iLog - 1);
      // Sub-grid calls pass dblScale 5, so a base of 100 becomes 20.
      double dblBaseStep = iLog / dblScale;

      double[] stepAr = new double[5];
      stepAr[0] = dblBaseStep / 4.0d;
      stepAr[1] = dblBaseStep / 2.0d;
      stepAr[2] = dblBaseStep;
      stepAr[3] = dblBaseStep * 2.5d;
      stepAr[4] = dblBaseStep * 5.0d;

      double dblOldStep = 0;
      for (int iRange = 0; iRange < stepAr.length; iRange++) {
        dblOldStep = stepAr[iRange];
        // Example with base 100, 0.5 pixels per unit and a target of 30: 25 gives 12.5, 50 gives
        // 25, and 100 gives 50, which is at least 30, so 100 is chosen. When no candidate is wide
        // enough, the largest, 500, is returned.
        if ((stepAr[iRange] * dblUnitLength) >= iTargetCount) {
          break;
        }
      }
      return dblOldStep;
    }

    @Override
    int getMajorCount() {
      return DEFAULT_MAJOR_COUNT;
    }

    @Override
    int getMinorCount() {
      return DEFAULT_MINOR_COUNT;
    }

}
