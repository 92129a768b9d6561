package com.luciad.view.lightspeed.query;

/**
 * Base of the queries that are handed to the layers and painters of a view: each query collects
 * what the painted objects report to it, and gives back what it collected.
 *
 * @param <T> the type of the collected result
 */
public abstract class QueryBase<T> {

  /**
   * Returns what this query has collected so far.
   *
   * @return the result of this query
   */
  public abstract T getResult();
}
