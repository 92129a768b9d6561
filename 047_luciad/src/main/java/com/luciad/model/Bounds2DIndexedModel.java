/*
 * Answers model queries by visiting elements through their 2D bounds when the query's filter
 * yields bounds, and otherwise falls back to the default element-by-element query. Visited objects
 * are tested against the leftover filter and gathered into a list. That list then goes to
 * ModelUtils for the remaining query steps.
 */
package com.luciad.model;

import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.util.FilterBounds;
import com.luciad.internal.util.OgcFilterFacade;
import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Combines functionalities of a boundable model and querying method for finding
 * objects in a model.
 *
 */
public interface Bounds2DIndexedModel extends ILcdModel, BoundsInteractable, com.luciad.shape.ILcdBounded {

  int applyOnInteract2DBounds(com.luciad.shape.ILcdBounds aBounds, boolean aTouchedFullyInside,
                                     com.luciad.util.ILcdFunction aApplicable,
                                     double aWorldX, double aWorldY);

  @Override
  int applyOnInteract2DBounds(com.luciad.shape.ILcdBounds aBounds, boolean aTouchedFullyInside, com.luciad.util.ILcdFunction aApplicable,
                              double aWorldX, double aWorldY, double aSnapDistance, double aLOD, boolean aAll);

  @Override
  default <T> Stream<T> query(ModelQuery aQuery) {
    Objects.requireNonNull(aQuery, "ILcdModel.query always expects a Query parameter.  See for example the all() static factory method.");
    FilterBounds filterBounds = OgcFilterFacade.toFilterBounds(aQuery.getFilter(), getModelReference());
    // No bounds could be derived from the filter, so the full-enumeration query of ILcdModel is
    // used instead.
    if (filterBounds.bounds == null) {
      return ILcdModel.super.query(aQuery);
    }

    Collection<T> result = new ArrayList<>();
    // A null leftover filter means the bounds express the whole filter, so every visited object is
    // kept.
    ILcdFilter acceptFilter = filterBounds.filter == null ?
        null : OgcFilterFacade.toPredicate(filterBounds.filter, this);

    // The callback returns false to stop the visit early. With no sort order and limit 5, the
    // visit stops once the fifth object is kept, because 5 > 5 fails. A sort order forces
    // collecting everything, because the first results cannot be known early.
    applyOnInteract2DBounds(
        filterBounds.bounds,
        true,
        t -> {
          if (acceptFilter == null || acceptFilter.test(t)) {
            result.add((T) t);
          }
          //Stop collecting early if we already have all the input objects that we need
          return aQuery.getSortOrder() != null || aQuery.getLimit() == null || aQuery.getLimit() > result.size();
        },
        0,
        0,
        filterBounds.lowerBound,
        filterBounds.upperBound,
        true
    );

    //Apply the rest of the query; the filter was already applied while collecting.
    return ModelUtils.filterStream(
        this,
        result.stream(),
        aQuery.withFilter(null)
    );
  }
}
