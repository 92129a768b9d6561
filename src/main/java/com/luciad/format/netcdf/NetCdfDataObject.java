/*
 * Holds one NetCDF subset as a data object whose image, time and vertical-position properties
 * follow the dimension filter applied to it. updateFromFilter either takes the slice that matches
 * the requested filter exactly or, given two neighbouring filters, blends the neighbouring slices:
 * linearly when one axis differs between them, bilinearly through interpolateValue when both do.
 * Each blend weights its two images by computeFraction, which turns interval minimums into numbers
 * with toNumber. The last image shown is cached in currentValue, and comparing it by reference
 * with the new image decides the change code that is returned.
 */
package com.luciad.format.netcdf;

import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.TLcdBinaryOp;
import com.luciad.imaging.operator.TLcdPixelRescaleOp;
import com.luciad.internal.format.netcdf.NetCDFSubset;
import com.luciad.internal.format.netcdf.NetCDFSubsetSlice;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

class NetCdfDataObject extends TLcdDataObject implements ILcdBounded, Disposable {

  /**
   * Source of every slice looked up by the filter methods, and of the bounds; dispose passes
   * through to it.
   */
  private final NetCDFSubset domainObject;

  // Zero offsets, shared by every band scaling
  private static final double[] ZERO = new double[ 1 ];

  // Image currently shown by this data object
  private ALcdImage currentValue = null;

  /**
   * Typing the object with NET_CDF_TYPE gives it the image, time and vertical-position properties
   * that updateFromFilter sets.
   */
  NetCdfDataObject( NetCDFSubset aDomainObject ) {
    super(NetCdfDataTypes.NET_CDF_TYPE);
    domainObject = aDomainObject;
  }

  /**
   * The first filter is the requested position. When no slice matches it and the list holds
   * exactly three filters, the second and third are the lower and higher neighbours to interpolate
   * between. With any other list size and no match there is no image, so the result is 3 if an
   * image was shown and 0 otherwise. An empty list throws from get(0).
   */
  @SuppressWarnings("unchecked")
  //returns: NO_CHANGES = 0, MODIFICATION = 1, INSERTION = 2, DELETION = 3
  int updateFromFilter(List<TLcdDimensionFilter> aFilters) {
    TLcdDimensionFilter aFilter = aFilters.get(0);
    NetCDFSubsetSlice subset = domainObject.findSubset(aFilter);

    ALcdImage theImageToDisplay = null;
    TLcdDimensionInterval time = null;
    TLcdDimensionInterval verticalPosition = null;
    if (subset != null) {
      theImageToDisplay = subset.getDataset();
      time = subset.getTime();
      verticalPosition = subset.getMeasure();
    } else if (aFilters.size() == 3) {
      TLcdDimensionFilter lowerFilter = aFilters.get(1);
      TLcdDimensionFilter higherFilter = aFilters.get(2);
      TLcdDimensionAxis<Date> interpolateTime = null;

      // The assignment inside the condition runs only for filters with two or more axes, and a
      // null result there means both axes differ between the neighbours. With a single axis the
      // condition short-circuits, interpolateTime stays null and the first axis is used below.
      if (aFilter.getAxes().size() >= 2 &&
          (interpolateTime = (TLcdDimensionAxis<Date>) findChangingDimension(aFilter, lowerFilter, higherFilter)) == null) {
        // Both dimensions change: bilinear interpolation
        theImageToDisplay = interpolateValue(aFilter, lowerFilter, higherFilter);
      } else {
        // It's one dimension or the other
        if (interpolateTime == null) {
          // The Date cast is unchecked and not enforced at run time, so a measure axis passes
          // through here as well.
          interpolateTime = (TLcdDimensionAxis<Date>) aFilter.getAxes().iterator().next();
        }

        NetCDFSubsetSlice lowerSlice = domainObject.findSubset(lowerFilter);
        NetCDFSubsetSlice higherSlice = domainObject.findSubset(higherFilter);

        if (lowerSlice == null && higherSlice == null) {
          // Neither neighbour exists: nothing to interpolate, which counts as a deletion.
          int op = currentValue == null ? 0 : 3;
          currentValue = null;
          return op;
        }
        // With one neighbour missing, the other is used for both ends, and because the two weights
        // add up to 1 the blend reproduces that single image.
        if (lowerSlice == null) {
          lowerSlice = higherSlice;
        } else if (higherSlice == null) {
          higherSlice = lowerSlice;
        }

        ALcdImage lowerImage = lowerSlice.getDataset();
        ALcdImage higherImage = higherSlice.getDataset();

        // Weight for the lower image. For example, lower at 0, higher at 10 and a request at 2.5
        // gives (2.5-10)/(0-10) = 0.75, so the higher image gets 0.25.
        double interpolationFactor = computeFraction(aFilter, lowerFilter, higherFilter, interpolateTime);

        // Weighted sum of both images
        double[] wLower = filledArray(lowerImage.getConfiguration().getSemantics().size(), interpolationFactor);
        // Both weight arrays are sized from the lower image's band count, one weight per band.
        double[] wHigher = filledArray(lowerImage.getConfiguration().getSemantics().size(), 1.0 - interpolationFactor);
        theImageToDisplay = TLcdBinaryOp.add(
                (ALcdBasicImage) TLcdPixelRescaleOp.pixelRescale(lowerImage, wLower, ZERO),
                (ALcdBasicImage) TLcdPixelRescaleOp.pixelRescale(higherImage, wHigher, ZERO));
      }

      // Taken from the requested filter rather than a slice, because an interpolated image has no
      // slice of its own; either value is null when no axis has a matching type.
      time = findValueOfType(aFilter, Date.class);
      verticalPosition = findValueOfType(aFilter, TLcdISO19103Measure.class);
    }

    int op;
    ALcdImage value = currentValue;
    // This is a reference comparison, so a different image object counts as a change even if its
    // pixels are equal. Old null with new non-null gives 2, both non-null gives 1, and new null
    // gives 3.
    if (theImageToDisplay != value) {
      currentValue = theImageToDisplay;
      if (theImageToDisplay == null) {
        op = 3;
      } else {
        setValue(NetCdfDataTypes.IMAGE_PROPERTY, theImageToDisplay);
        setValue(NetCdfDataTypes.TIME_PROPERTY, time);
        setValue(NetCdfDataTypes.VERTICAL_POSITION_PROPERTY, verticalPosition);
        op = value == null ? 2 : 1;
      }
    } else {
      op = 0;
    }
    return op;
  }

  // Interpolates along the first dimension at both values of the second one, then along the second dimension
  private ALcdImage interpolateValue(TLcdDimensionFilter aCenterFilter,
                                 TLcdDimensionFilter aBottomFilter, TLcdDimensionFilter aTopFilter) {
    // The first two axes of the requested filter become x and y. updateFromFilter only calls this
    // for filters with at least two axes.
    Iterator<TLcdDimensionAxis<?>> iter = aCenterFilter.getAxes().iterator();
    TLcdDimensionAxis xDim = iter.next();
    TLcdDimensionAxis yDim = iter.next();

    // Corner at the top x and the bottom y: the top filter with its y replaced by the bottom's.
    TLcdDimensionFilter bottomBottomFilter = aTopFilter.asBuilder()
            .filterDimension(yDim, aBottomFilter.getInterval(yDim)).build();

    // Corner at the bottom x and the top y: the top filter with its x replaced by the bottom's.
    TLcdDimensionFilter bottomTopFilter = aTopFilter.asBuilder()
            .filterDimension(xDim, aBottomFilter.getInterval(xDim)).build();

    NetCDFSubsetSlice aCenterSubset = domainObject.findSubset(aBottomFilter);
    NetCDFSubsetSlice aCornerSubset = domainObject.findSubset(aTopFilter);

    // Without either diagonal corner nothing is shown, so updateFromFilter reports a removal or no
    // change.
    if (aCenterSubset == null && aCornerSubset == null) {
      return null;
    }

    if (aCenterSubset == null) {
      aCenterSubset = aCornerSubset;
    } else if (aCornerSubset == null) {
      aCornerSubset = aCenterSubset;
    }

    NetCDFSubsetSlice centerBottomSubset = domainObject.findSubset(bottomBottomFilter);
    NetCDFSubsetSlice centerTopSubset = domainObject.findSubset(bottomTopFilter);

    // Missing off-diagonal corners fall back to the bottom corner slice, which is itself the top
    // corner when the bottom one was missing.
    if (centerTopSubset == null) {
      centerTopSubset = aCenterSubset;
    }

    if (centerBottomSubset == null) {
      centerBottomSubset = aCenterSubset;
    }

    // Blends along x at the bottom y, between the bottom corner and the top-x corner. The next
    // line does the same at the top y starting from the top corner, so in each call the first
    // filter describes the first image.
    ALcdImage interpolatedY0 = interpolateProperty(aCenterFilter, aBottomFilter, bottomBottomFilter, xDim, aCenterSubset.getDataset(), centerBottomSubset.getDataset());
    ALcdImage interpolatedY1 = interpolateProperty(aCenterFilter, aTopFilter, bottomTopFilter, xDim, aCornerSubset.getDataset(), centerTopSubset.getDataset());
    // Both row results lie at the requested x, so these filters pair that x with the bottom and
    // top y, and the final blend along y uses those two y values as its end points.
    TLcdDimensionFilter middleFilter = aBottomFilter.asBuilder()
            .filterDimension(xDim, aCenterFilter.getInterval(xDim)).build();
    TLcdDimensionFilter middleBottomFilter = aTopFilter.asBuilder()
            .filterDimension(xDim, aCenterFilter.getInterval(xDim)).build();
    ALcdImage ultraInterpolated = interpolateProperty(aCenterFilter, middleFilter, middleBottomFilter, yDim, interpolatedY0, interpolatedY1);
    return ultraInterpolated;
  }

  private static ALcdImage interpolateProperty(TLcdDimensionFilter aCenterFilter,
                                           TLcdDimensionFilter aBottomFilter, TLcdDimensionFilter aTopFilter, TLcdDimensionAxis aDimKey,
                                           ALcdImage lowerImage,
                                           ALcdImage higherImage) {
    // aBottomFilter must give lowerImage's position on aDimKey and aTopFilter higherImage's,
    // matching the weighting in updateFromFilter's single-axis branch.
    double interpolationFactor = computeFraction(aCenterFilter, aBottomFilter, aTopFilter, aDimKey);

    // Weighted sum of both images
    double[] wLower = filledArray(lowerImage.getConfiguration().getSemantics().size(), interpolationFactor);
    double[] wHigher = filledArray(lowerImage.getConfiguration().getSemantics().size(), 1.0 - interpolationFactor);
    ALcdImage theImageToDisplay = TLcdBinaryOp.add(
            (ALcdBasicImage) TLcdPixelRescaleOp.pixelRescale(lowerImage, wLower, ZERO),
            (ALcdBasicImage) TLcdPixelRescaleOp.pixelRescale(higherImage, wHigher, ZERO));
    return theImageToDisplay;
  }

  private static double[] filledArray(int aSize, double aValue) {
    double[] wLower = new double[ aSize ];
    for( int i = 0; i < wLower.length; i++ ) {
      wLower[ i ] = aValue;
    }
    return wLower;
  }

  /**
   * Only the interval minimums on aDimKey are compared. When the request equals the lower end, the
   * lower image gets weight 1.0 directly, which also covers lower and higher both equal to it,
   * where the formula would divide zero by zero.
   */
  private static double computeFraction(TLcdDimensionFilter aCenterFilter, TLcdDimensionFilter aBottomFilter, TLcdDimensionFilter aTopFilter, TLcdDimensionAxis aDimKey) {
    TLcdDimensionInterval<?> centerDimValue = aCenterFilter.getInterval(aDimKey);
    TLcdDimensionInterval<?> bottomValue = aBottomFilter.getInterval(aDimKey);
    TLcdDimensionInterval<?> topValue = aTopFilter.getInterval(aDimKey);

    double center = toNumber(centerDimValue);
    double first = toNumber(bottomValue);
    double last = toNumber(topValue);

    return (center == first) ?
            1.0 :
            (center - last) / (first - last);
  }

  /**
   * Returns the one axis that differs between the neighbours, or null when both differ. When
   * neither differs, xSame is true and y is returned. The Date and Integer casts are unchecked.
   */
  private static TLcdDimensionAxis<?> findChangingDimension(TLcdDimensionFilter aCenterFilter, TLcdDimensionFilter aBottomFilter, TLcdDimensionFilter aTopFilter) {
    Iterator<TLcdDimensionAxis<?>> iter = aCenterFilter.getAxes().iterator();
    TLcdDimensionAxis<Date> xDim = (TLcdDimensionAxis<Date>) iter.next();
    TLcdDimensionAxis<Integer> yDim = (TLcdDimensionAxis<Integer>) iter.next();

    boolean xSame = aBottomFilter.getInterval(xDim).equals(aTopFilter.getInterval(xDim));
    boolean ySame = aBottomFilter.getInterval(yDim).equals(aTopFilter.getInterval(yDim));

    if (!ySame && !xSame) {
      // Bilinear interpolation required
      return null;
    }

    return xSame ? yDim : xDim;
  }

  /**
   * Returns the first interval whose value type is the given class or a supertype of it, or null
   * when no axis has one.
   */
  private TLcdDimensionInterval<?> findValueOfType(TLcdDimensionFilter aFilter, Class<?> theReferenceClass) {
    for (TLcdDimensionAxis<?> theDimKey : aFilter.getAxes()) {
      TLcdDimensionInterval<?> theValue = aFilter.getInterval(theDimKey);
      if (theValue.getType().isAssignableFrom(theReferenceClass)) {
        return theValue;
      }
    }
    return null;
  }

  /**
   * Dates become milliseconds since the epoch and measures become their double value, so time
   * fractions are computed in milliseconds. An interval of any other type throws
   * IllegalArgumentException.
   */
  private static double toNumber(TLcdDimensionInterval<?> theCenterDimValue) {
    if (theCenterDimValue.getMin() instanceof Date) {
      return ((Date) theCenterDimValue.getMin()).getTime();
    } else if (theCenterDimValue.getMin() instanceof TLcdISO19103Measure) {
      return ((TLcdISO19103Measure) theCenterDimValue.getMin()).doubleValue();
    } else {
      throw new IllegalArgumentException("Expected only Date or TLcdISO19103Measure: " +
              theCenterDimValue.toString());
    }
  }

  //
  // Bounds and disposal
  //

  @Override
  public ILcdBounds getBounds() {
    // Bounds come from the wrapped subset, whatever slice is currently shown.
    return domainObject.getBounds();
  }

  @Override
  public void dispose() {
    domainObject.dispose();
  }
}
