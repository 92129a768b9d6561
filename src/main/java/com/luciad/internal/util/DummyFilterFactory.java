package com.luciad.internal.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.query.CrsReference;
import com.luciad.ogc.query.ReferenceSource;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Dummy implementation of the {@link FilterFactory} interface with limited functionality.
 * <p>
 * Most operations throw an exception asking for the OGC filter component to be present on the class path.
 */
class DummyFilterFactory implements FilterFactory {

  @Override
  public ILcdFilter<Object> evaluate(CrsReference aFilter, ILcdModel aModel) {
    // No model object is ever accepted or rejected through this factory; callers of evaluate must
    // expect the exception.
    throw createUnsupportedException();
  }

  @Override
  public Comparator<Object> createComparator(ReferenceSource aSortBy, ILcdModel aModel) {
    throw createUnsupportedException();
  }

  @Override
  public FilterBounds createReferenceFilter(CrsReference aFilter, ILcdModelReference aMR) {
    throw createUnsupportedException();
  }

  @Override
  public Collection<String> getPropertyNames(CrsReference aSqlQuery) {
    throw createUnsupportedException();
  }

  @Override
  public List<CrsReference> getOperands(CrsReference aSqlQuery) {
    throw createUnsupportedException();
  }

  @Override
  public CrsReference and(List<CrsReference> aFilters) {
    throw createUnsupportedException();
  }

  @Override
  public CrsReference or(List<CrsReference> aFilters) {
    throw createUnsupportedException();
  }

  @Override
  public CrsReference createFilter(ILcdBounds aBounds, GeodeticModelReference aMR) {
    throw createUnsupportedException();
  }

  @Override
  public CrsReference createRangeFilter(double aFromElevation, double aToElevation) {
    throw createUnsupportedException();
  }

  @Override
  public boolean matches(CrsReference aFilter1, CrsReference aFilter2) {
    throw createUnsupportedException();
  }

  /**
   * All seven arguments are ignored, including the quoting and type callbacks; none of them is
   * invoked before the exception.
   */
  @Override
  public SqlQuery createFilterEvaluator(
      CrsReference aFilter,
      ILcdModelReference aMR,
      BiFunction<String, ILcdBounds, String> aModelXYFilterParser,
      BiFunction<Double, Double, String> aElevationFilterParser,
      Function<String, String> aPropertyNameQuoter,
      Function<String, Class> aPropertyTypeProvider,
      String aTableName) {
    throw createUnsupportedException();
  }

  @Override
  public String format(ReferenceSource aSortBy, Function<String, String> aPropertyQuoter) {
    throw createUnsupportedException();
  }

  @Override
  public CrsReference createDefaultFilter() {
    // Each call returns a distinct instance. DummyFilter keeps Object identity equality, so two
    // default filters are never equal.
    return new DummyFilter(this);
  }

  /**
   * Returns the exception instead of throwing it, so each method can write throw
   * createUnsupportedException(), which lets non-void methods compile without a return statement.
   */
  private RuntimeException createUnsupportedException() {
    return new UnsupportedOperationException("This is a dummy filter implementation with limited functionality. " +
        "Make sure the OGC filter component is present on the classpath to avoid this exception.");
  }
}
