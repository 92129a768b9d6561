package com.luciad.internal.util;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.ILcdOGCSortBy;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * This class serves as a facade for the instantiation of the OGC Filter classes from their API package.
 * <p>
 * This class dynamically loads an implementation of the {@link Impl} workhorse. When successful, the {@link Impl} implementation in question
 * is a delegating adapter implementation of the actual logic implementation, located in the OGC filter component.
 * In case the dynamic loading was not successful,
 * a dummy implementation is used (which throws UnsupportedOperationExceptions).
 * </p>
 */
public abstract class ALinOGCFilterAccessor {

  /**
   * Set by the static initializer to either the loaded component or the dummy, and replaceable
   * through initialize. The requireNonNull checks guard against a null passed to initialize.
   */
  private static Impl instance;

  static {

    try {
      // Loaded by name so that this facade works without a compile-time dependency on the OGC
      // filter component.
      Class<? extends Impl> implementationClass =
          Class
              .forName("com.luciad.internal.ogc.filter.TLinOGCFilterAccessorImpl")
              .asSubclass(Impl.class);

      Impl implementation;
      implementation = implementationClass.newInstance();
      initialize(implementation);
    } catch (Exception aE) {
      // Any loading failure selects the dummy, whose operations throw
      // UnsupportedOperationException, except createAlwaysFalseCondition.
      initialize(new DummyFilterImpl());
    }
  }

  public static void initialize(Impl aImpl) {
    instance = aImpl;
  }

  /**
   * <p>Builds a {@link com.luciad.util.ILcdFilter} from a {@link com.luciad.ogc.filter.model.ILcdOGCCondition} element, wrt the {@link com.luciad.model.ILcdModel} given.</p>
   */
  public static ILcdFilter<Object> asFilter(ILcdOGCCondition aCondition, ILcdModel aModel) {
    Objects.requireNonNull(instance, "OGC Filter component not loaded");
    return instance.asFilter(aCondition, aModel);
  }

  public static ILcdOGCCondition createAlwaysFalseCondition() {
    Objects.requireNonNull(instance, "OGC Filter component not loaded");
    return instance.createAlwaysFalseCondition();
  }

  /**
   * <p>Builds a {@link java.util.Comparator} from a {@link com.luciad.ogc.filter.model.ILcdOGCSortBy} element, wrt the {@link com.luciad.model.ILcdModel} given.</p>
   */
  public static Comparator<Object> asComparator(ILcdOGCSortBy aSortBy, ILcdModel aModel) {
    // The sort order is checked before the instance, so a null argument is reported even when the
    // component is missing.
    Objects.requireNonNull(aSortBy, "asComparator requires a sorting order");
    Objects.requireNonNull(instance, "OGC Filter component not loaded");
    return instance.asComparator(aSortBy, aModel);
  }

  //Filter split operation

  /**
   * Storage data structure for the splitOverlaps() operation.
   */
  public static final class FilterSplit {

    public final ILcdBounds bounds;

    /**
     * Minimum sizes extracted from the condition along X and Y; 0 means no minimum, as in the
     * result for a null condition.
     */
    public final double minSizeX;
    public final double minSizeY;

    public final ILcdOGCCondition restFilter;

    public FilterSplit(ILcdBounds aBounds, double aMinSizeX, double aMinSizeY, ILcdOGCCondition aRestFilter) {
      this.bounds = aBounds;
      this.minSizeX = aMinSizeX;
      this.minSizeY = aMinSizeY;

      this.restFilter = aRestFilter;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }

      FilterSplit that = (FilterSplit) aO;

      // Double.compare is used so that NaN equals NaN and 0.0 differs from -0.0, consistent with
      // doubleToLongBits in hashCode.
      if (Double.compare(that.minSizeX, minSizeX) != 0) {
        return false;
      }
      if (Double.compare(that.minSizeY, minSizeY) != 0) {
        return false;
      }
      if (bounds != null ? !bounds.equals(that.bounds) : that.bounds != null) {
        return false;
      }
      return restFilter != null ? restFilter.equals(that.restFilter) : that.restFilter == null;
    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      result = bounds != null ? bounds.hashCode() : 0;
      temp = Double.doubleToLongBits(minSizeX);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(minSizeY);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + (restFilter != null ? restFilter.hashCode() : 0);
      return result;
    }
  }

  /**
   * Splits the given filter in the bounds and minimum size it can derive from the given filter, and the rest of the
   * filter which is not bounds-expressible.
   *
   * @param aCondition the filter with possible extractable bounds from
   * @param aGeoReference the reference to fetch the CRS from when extracting bounds from the filter.
   *
   * @return the bounds and rest of the filter
   */
  public static FilterSplit splitOverlaps(ILcdOGCCondition aCondition, ILcdModelReference aGeoReference) {
    // A null condition yields an empty split with no bounds, zero minimum sizes and no rest
    // filter, even without the component, because the instance is not consulted.
    if (aCondition == null) {
      return new FilterSplit(null, 0, 0, null);
    }

    Objects.requireNonNull(instance, "OGC Filter component not loaded");
    return instance.splitOverlaps(aCondition, aGeoReference);
  }

  //Filter merge

  public static ILcdOGCCondition and(ILcdOGCCondition... aConditions) {
    Objects.requireNonNull(instance, "OGC Filter component not loaded");
    // The varargs array is wrapped as a fixed-size list backed by the caller's array; no copy is
    // made here.
    return instance.andMerge(Arrays.asList(aConditions));
  }

  public static ILcdOGCCondition or(ILcdOGCCondition... aConditions) {
    Objects.requireNonNull(instance, "OGC Filter component not loaded");
    return instance.orMerge(Arrays.asList(aConditions));
  }

  //Filter conditional building

  public static ILcdOGCCondition bbox(ILcdBounds aBounds, ILcdGeoReference aModelReference) {
    Objects.requireNonNull(instance, "OGC Filter component not loaded");
    Objects.requireNonNull(aBounds, "bbox does not accept a null bounds");
    // Undefined bounds are rejected here, before the implementation is reached.
    if (!ALcdBounds.isDefined(aBounds)) {
      throw new IllegalArgumentException("bbox does not accept an undefined bounds");
    }

    return instance.bbox(aBounds, aModelReference);
  }

  public static ILcdOGCCondition minSize(double aMinSizeX, double aMinSizeY) {
    Objects.requireNonNull(instance, "OGC Filter component not loaded");
    return instance.minBoundsSize(aMinSizeX, aMinSizeY);
  }

  /**
   * This interface provides an API and wraps an adapted delegating implementation supplied by the
   * OGC Filter component.
   */
  public interface Impl {

    public ILcdFilter<Object> asFilter(ILcdOGCCondition aCondition, ILcdModel aModel);

    public Comparator<Object> asComparator(ILcdOGCSortBy aSortBy, ILcdModel aModel);

    //Filter split operation

    public FilterSplit splitOverlaps(ILcdOGCCondition aCondition, ILcdModelReference aGeoReference);

    //Filter merge

    public ILcdOGCCondition andMerge(List<ILcdOGCCondition> aParts);

    public ILcdOGCCondition orMerge(List<ILcdOGCCondition> aParts);

    //Filter conditional building

    public ILcdOGCCondition bbox(ILcdBounds aBounds, ILcdGeoReference aModelReference);

    public ILcdOGCCondition minBoundsSize(double aMinSizeX, double aMinSizeY);

    @Deprecated
    public ILcdOGCCondition createAlwaysFalseCondition();
  }

  /**
   * This is the dummy filter implementation instance.
   */
  private static class DummyFilterImpl implements Impl {

    public ILcdFilter<Object> asFilter(ILcdOGCCondition aCondition, ILcdModel aModel) {
      throw this.createUnsupportedException();
    }

    public Comparator<Object> asComparator(ILcdOGCSortBy aSortBy, ILcdModel aModel) {
      throw this.createUnsupportedException();
    }

    public FilterSplit splitOverlaps(ILcdOGCCondition aCondition, ILcdModelReference aGeoReference) {
      throw this.createUnsupportedException();
    }

    public ILcdOGCCondition andMerge(List<ILcdOGCCondition> aParts) {
      throw this.createUnsupportedException();
    }

    public ILcdOGCCondition orMerge(List<ILcdOGCCondition> aParts) {
      throw this.createUnsupportedException();
    }

    public ILcdOGCCondition bbox(ILcdBounds aBounds, ILcdGeoReference aModelReference) {
      throw this.createUnsupportedException();
    }

    public ILcdOGCCondition minBoundsSize(double aMinSizeX, double aMinSizeY) {
      throw this.createUnsupportedException();
    }

    @Override
    public ILcdOGCCondition createAlwaysFalseCondition() {
      // The only dummy operation that works: it returns an empty anonymous condition instead of
      // throwing.
      return new ILcdOGCCondition() {
      };
    }

    private RuntimeException createUnsupportedException() {
      return new UnsupportedOperationException(
          "This is a dummy filter implementation with limited functionality. Make sure the OGC filter component is present on the classpath to avoid this exception."
      );
    }
  }
}
