package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * <p>Default filter group listener.</p>
 *
 * <p>It accepts models that implement {@link ILcdMultiDimensionalModel}
 * and creates filters where appropriate based on their {@link ILcdDimension dimension values} and axes</p>
 */
public class DefaultDimensionFilterProvider extends AbstractFilterSource {

  /**
   * A range is cut into 150 steps, which gives at most 149 interior samples plus both bounds.
   */
  private static final int SAMPLE_COUNT = 150;

  @Override
  public boolean accepts(ILcdLayer layer, ILcdLayered layered) {
    return layer.getModel() instanceof ILcdMultiDimensionalModel;
  }

  @Override
  public List<FilterRule> createFilters(ILcdLayer layer, ILcdLayered layered) {
    List<FilterRule> result = new ArrayList<>();
    ILcdMultiDimensionalModel model = (ILcdMultiDimensionalModel) layer.getModel();
    List<?> dimensions = model.getDimensions();
    if (dimensions != null) {
      for (Object d : dimensions) {
        ILcdDimension<?> dimension = (ILcdDimension<?>) d;
        if (isFilterable(dimension)) {
          result.add(createFilter(layered, layer, dimension));
        }
      }
    }
    return result;
  }

  /**
   * Indicates whether or not the {@link FilterRule} based on this dimension should be added.  The default implementation will check whether the provided
   * dimension is a {@code singleton}, and whether its corresponding axis has a supported type. Subclasses can easily override to
   * be less restrictive by returning true directly, or more restrictive if needed.
   *
   * @param dimension The non-null dimension
   * @return {@code true} if this dimension indicates that a corresponding {@link FilterRule} should be added; {@code false} otherwise.
   */
  protected boolean isFilterable(ILcdDimension<?> dimension) {
    return !dimension.getUnionOfValues().isSingleValue() && isSupportedType(dimension);
  }

  private boolean isSupportedType(ILcdDimension<?> dimension) {
    Class<?> type = dimension.getAxis().getType();
    return Date.class.isAssignableFrom(type) || ILcdISO19103Measure.class.isAssignableFrom(type) || Number.class.isAssignableFrom(type);
  }

  /**
   * Collects all values from the supplied dimension and adds them to the supplied collection.  Single values are added
   * as they are.  No ranges are added to the collection, but instead their bounds and values sampled in
   * {@link #SAMPLE_COUNT} steps between them.
   */
  private void collectValues(ILcdDimension<?> dimension, Collection<Comparable> collection) {
    List<?> values = dimension.getValues();
    for (int i = 0; i < values.size(); i++) {
      TLcdDimensionInterval range = (TLcdDimensionInterval) values.get(i);
      // A single value is added even if already present. The manager's TreeSet removes the
      // duplicates later.
      if (range.isSingleValue()) {
        collection.add((Comparable) range.getMin());
      } else {
        Comparable min = (Comparable) range.getMin();
        // The lower bound is added only when absent, while the upper bound is always added.
        if (!collection.contains(min)) {
          collection.add(min);
        }
        collection.addAll(sampleValues(range, SAMPLE_COUNT));
        collection.add((Comparable) range.getMax());
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static List<Comparable> sampleValues(TLcdDimensionInterval range, int samples) {
    List<Comparable> result = new ArrayList<>();

    double min = toDouble((Comparable) range.getMin());
    double max = toDouble((Comparable) range.getMax());

    double d = max - min;

    // For a range of 0 to 300, the step is 300 / 150 = 2 and the samples are 2, 4, ..., 298.
    final double step = d / (double) samples;
    // A zero-width range yields no samples, and the caller still adds both bounds.
    if (d == 0) {
      return result; // no sampling required
    }
    for (int i = 1; i < samples; i++) {
      Comparable c = fromDouble(min + (i * step), range);
      // Rounding can repeat values or land on a bound. For an Integer range of 0 to 10, the step
      // is about 0.067, so only 1 to 9 are kept, each once.
      if (!result.contains(c) && c.compareTo(range.getMin()) > 0 && c.compareTo(range.getMax()) < 0) {
        result.add(c);
      }
    }
    return result;
  }

  static double toDouble(Comparable min) {
    if (min instanceof Date) {
      // Dates are sampled as epoch milliseconds.
      return ((Date) min).getTime();
    } else if (min instanceof ILcdISO19103Measure) {
      return ((ILcdISO19103Measure) min).getValue();
    } else if (min instanceof Number) {
      return ((Number) min).doubleValue();
    }
    throw new IllegalArgumentException("Unsupported type: " + min);
  }

  private static Comparable fromDouble(Double d, TLcdDimensionInterval minValue) {
    Class<?> type = minValue.getType();
    if (type == Double.class) {
      return d;
    } else if (type == Float.class) {
      return d.floatValue();
    } else if (type == Long.class) {
      // Math.round(double) returns a long, so the narrower types are cast from it.
      return Math.round(d);
    } else if (type == Integer.class) {
      return (int) Math.round(d);
    } else if (type == Short.class) {
      return (short) (int) Math.round(d);
    } else if (ILcdISO19103Measure.class.isAssignableFrom(type)) {
      // A measure keeps mn() of the range's lower bound.
      ILcdISO19103Measure min = (ILcdISO19103Measure) minValue.getMin();
      return new TLcdISO19103Measure(d, min.getUnitOfMeasure());
    } else if (Date.class.isAssignableFrom(type)) {
      return new Date(d.longValue());
    }
    throw new IllegalArgumentException("Unsupported type: " + type);
  }


  /**
   * Creates one {@link FilterRule} instance based on the provided dimension.  By default the filter is a
   * {@link ModelDimensionFilter} instance, that extracts its values from the supplied dimension.
   */
  protected FilterRule createFilter(ILcdLayered supportedLayered, ILcdLayer layer, ILcdDimension<?> dimension) {
    TLcdDimensionAxis axis = dimension.getAxis();
    List<Comparable> values = new ArrayList<>();
    collectValues(dimension, values);
    return new ModelDimensionFilter(supportedLayered, layer, axis.getType(), axis.getUnit(), axis.isPositive(), values, dimension);
  }
}
