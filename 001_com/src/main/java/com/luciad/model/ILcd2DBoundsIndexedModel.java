package com.luciad.model;

import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * A {@link com.luciad.model.ILcdModel model} whose elements can be retrieved
 * by 2D bounds.
 */
public interface ILcd2DBoundsIndexedModel extends ILcdModel, ILcdBounded {

  /**
   * Applies the specified function on the elements of the model that interact with the specified 2D bounds.
   *
   * @param aBounds            the area of interest.
   * @param aInteractive       the second query flag.
   * @param aPerformFunction   the function to be applied on the elements of the model.
   * @param aPrecisionX        the precision along the x-axis.
   * @param aPrecisionY        the precision along the y-axis.
   * @return the result code of the operation.
   */
  int applyOnInteract2DBounds(ILcdBounds aBounds,
                              boolean aInteractive,
                              ILcdFunction aPerformFunction,
                              double aPrecisionX,
                              double aPrecisionY);

  /**
   * Same functionality as
   * {@link #applyOnInteract2DBounds(ILcdBounds, boolean, ILcdFunction, double, double)}
   * with an additional minimum size of the elements to consider.
   * @param aBounds          the area of interest.
   * @param aInteractive     the second query flag.
   * @param aPerformFunction the function to be applied on the elements of the model
   * @param aPrecisionX      the precision along the x-axis.
   * @param aPrecisionY      the precision along the y-axis.
   * @param aMinSizeX        the minimum size along the x-axis.
   * @param aMinSizeY        the minimum size along the y-axis.
   * @param aIncludePoints   the last query flag.
   * @return the result code of the operation.
   */
  int applyOnInteract2DBounds(ILcdBounds aBounds,
                              boolean aInteractive,
                              ILcdFunction aPerformFunction,
                              double aPrecisionX,
                              double aPrecisionY,
                              double aMinSizeX,
                              double aMinSizeY,
                              boolean aIncludePoints);

  /**
   * Evaluates the given query on this model and its elements.
   * Where possible, the bounding box part of the query's condition narrows the elements retrieved through
   * {@link #applyOnInteract2DBounds(ILcdBounds, boolean, ILcdFunction, double, double, double, double, boolean)}.
   * The remaining condition is then evaluated on the retrieved elements.
   *
   * @param aQuery a query describing which elements need to be retrieved from this model
   */
  @Override
  default <T> Stream<T> query(Query aQuery) {
    // Null is rejected; callers pass all() for an unfiltered query.
    Objects.requireNonNull(aQuery, "ILcdModel.query always expects a Query parameter.  See for example the all() static factory method.");

    ALinOGCFilterAccessor.FilterSplit parts = ALinOGCFilterAccessor.splitOverlaps(aQuery.getCondition(), getModelReference());
    // Without a bounds part in the condition the plain full-scan query is used.
    if (parts.bounds == null) {
      return ILcdModel.super.query(aQuery);
    }

    Collection<T> elements = new ArrayList<>();
    // Null when the whole condition was expressed by the bounds, so every retrieved element
    // matches.
    ILcdFilter<Object> restFilter = parts.restFilter == null ? null : ALinOGCFilterAccessor.asFilter(parts.restFilter, this);
    applyOnInteract2DBounds(parts.bounds, true, e -> {
      if (restFilter == null || restFilter.test(e)) {
        elements.add((T)e);
      }
      // Stop early once the limit is reached, unless sorting needs all matches.
      return aQuery.getSortBy() != null || aQuery.getLimit() == null || aQuery.getLimit() > elements.size();
    }, 0.0, 0.0, parts.minSizeX, parts.minSizeY, true);

    // The condition is cleared because filtering already happened above; sorting and limit are
    // still applied here.
    return TLinModelUtil.applyQuery(this, elements.stream(), aQuery.filter(null));
  }
}
