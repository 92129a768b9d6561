package com.luciad.internal.dimension;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.dimension.DimensionAxisDef;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.DimensionRange;
import com.luciad.dimension.ValueRange;

import java.util.Enumeration;

/**
 * Links a dimension axis to the data property that holds the values of that axis in the
 * {@link ILcdDataObject data objects} of a {@link FilteredDimensionModel}.
 *
 * @param <T>  the type of value that can be associated with this axis
 */
public class DimensionAxis<T extends Comparable<? super T>> {

  private final DimensionAxisDef<T> axis;
  private final TLcdDataProperty property;

  public DimensionAxis(DimensionAxisDef<T> axisDef, TLcdDataProperty property) {
    this.axis = axisDef;
    this.property = property;

    // If the property's instance type is known, it must be compatible with the axis type.
    final var propertyType = property.getType().getInstanceClass();
    if (propertyType != null && !axisDef.getType().isAssignableFrom(propertyType)) {
      throw new IllegalStateException(String.format("Got a dimension axis of type %s, but the " +
                                                    "corresponding data property has incompatible instance type: %s.",
                                                    this.axis.getType().getName(), propertyType.getName()));
    }
  }

  /**
   * Compute the range of values along the axis.
   *
   * @return the computed value range, or {@code null} if no values are associated with the dimension
   */
  final DimensionRange<T> computeRange( Enumeration<?> elements) {
    // Min and max stay null until the first non-null value; null property values are ignored.
    T min = null;
    T max = null;
    // Consumes the enumeration; callers must pass a fresh one for each call.
    while (elements.hasMoreElements()) {
      var dataObject = (ILcdDataObject) elements.nextElement();
      var value = (T) dataObject.getValue(this.property);
      if (value != null) {
        if (min == null || value.compareTo(min) < 0) {
          min = (T) value;
        }
        if (max == null || value.compareTo(max) > 0) {
          max = (T) value;
        }
      }
    }

    if (min != null) {
      // Equal extremes give a single-value range, e.g. values 5, 5, 5 give singleValue(5) while 3,
      // 7 give between(3, 7).
      final ValueRange<T> range = min.equals(max) ? ValueRange.singleValue(axis.getType(), min)
              : ValueRange.between(axis.getType(), (T) min, (T) max);
      return DimensionRange.<T>newBuilder().axis(axis).valueRange(range).build();
    } else {
      return null;
    }
  }

  /**
   * Checks if the given model element ({@link ILcdDataObject}) matches the given dimension filter for this <code>DimensionAxis</code>.
   * <p>
   * If the filter has no value range for this axis, {@code true} is returned. An element without a value
   * only matches a range without bounds.
   * </p>
   *
   * @param dataObject a model element
   * @param filter     the dimension filter
   * @return           <code>true</code> if the element falls within the filter's range; <code>false</code> otherwise.
   */
  final boolean matches( ILcdDataObject dataObject, DimensionFilter filter) {
    // An axis the filter does not constrain lets every element through.
    final ValueRange<T> range = filter.getValueRange(axis);
    if (range == null) return true;
    final var value = (Comparable<?>) dataObject.getValue(property);
    if (value == null) {
      // Elements without a value pass only a range open on both ends.
      return range.getEnd() == null && range.getStart() == null;
    } else {
      return Dimensions.intervalContains(range, (T) value);
    }
  }
}
