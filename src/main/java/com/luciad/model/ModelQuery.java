package com.luciad.model;

import com.luciad.ogc.query.CrsReference;
import com.luciad.ogc.query.ReferenceSource;

/**
 * This is an immutable representation of a model query.
 * It holds an optional filter, an optional sort order and an optional limit.
 */
public final class ModelQuery {

  private final CrsReference fFilter;
  private final ReferenceSource fSortOrder;
  private final Integer fLimit;

  /**
   * Constructs the query.
   * @param aFilter an optional condition for filtering the model
   * @param aSortOrder an optional ordering to sort result data by
   * @param aLimit an optional maximum number of result elements; a negative value is stored as {@code null}
   */
  ModelQuery(CrsReference aFilter, ReferenceSource aSortOrder, Integer aLimit) {

    fFilter = aFilter;
    fSortOrder = aSortOrder;
    // Any negative limit, as well as a null one, is stored as null, so withLimit(-1) means "no
    // limit" and equals a query built with null.
    fLimit = aLimit != null && aLimit >= 0 ? aLimit : null;
  }

  /**
   * A filter for result data.
   * @return  an optional filter for result data or {@code null}.
   */
  public CrsReference getFilter() {
    return fFilter;
  }

  /**
   * A sorting of result data.
   * @return  an optional sort order for result data or {@code null}.
   */
  public ReferenceSource getSortOrder() {
    return fSortOrder;
  }

  /**
   * A maximum number of result elements.
   * @return  an optional maximum number of result elements or {@code null}. A negative number is invalid and will return {@code null}.
   */
  public Integer getLimit() {
    return fLimit;
  }

  /**
   * Constructs a new query with the same sort order and limit but a different filter.
   * @param aNewFilter a different filter for the query
   * @return a query object with the new filter.
   */
  public ModelQuery withFilter(CrsReference aNewFilter) {
    // The new query shares this query's sort order and limit objects; the limit is filtered
    // through the constructor again.
    return new ModelQuery(aNewFilter, fSortOrder, fLimit);
  }

  /**
   * Constructs a new query with the same filter and limit but a different ordering.
   * @param aNewSortOrder a different sort order for the query
   * @return a query object with the new sort order.
   */
  public ModelQuery withSortOrder(ReferenceSource aNewSortOrder) {
    return new ModelQuery(fFilter, aNewSortOrder, fLimit);
  }

  /**
   * Constructs a new query with the same filter and ordering but a different limit.
   * @param aNewLimit a different maximum number of result elements for the query
   * @return a query object with the new maximum number of result elements.
   */
  public ModelQuery withLimit(Integer aNewLimit) {
    return new ModelQuery(fFilter, fSortOrder, aNewLimit);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    ModelQuery that = (ModelQuery) aO;

    // Fields are compared null-safely; two queries with all three parts null are equal.
    if (fFilter != null ? !fFilter.equals(that.fFilter) : that.fFilter != null) return false;
    if (fSortOrder != null ? !fSortOrder.equals(that.fSortOrder) : that.fSortOrder != null) return false;
    if (fLimit != null ? !fLimit.equals(that.fLimit) : that.fLimit != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the three parts with the usual 31-multiplier scheme; a null part contributes 0,
    // which keeps this consistent with equals.
    int result = fFilter != null ? fFilter.hashCode() : 0;
    result = 31 * result + (fSortOrder != null ? fSortOrder.hashCode() : 0);
    result = 31 * result + (fLimit != null ? fLimit.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Absent parts print as "none", e.g. a query with only a limit of 5 prints
    // filter(none).sorted(none).limit(5).
    return "ILcdModel.query(filter(" + (fFilter == null ? "none" : fFilter) + ").sorted(" + (fSortOrder == null ? "none" : fSortOrder) + ").limit(" + (fLimit == null ? "none" : fLimit) + "))";
  }
}
