package selveria.cfmu.map.service.parameter;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

/**
 * Generic query parameters for querying a source, feature, or domain object
 * layer.
 * 
 */
public interface QueryParameter {

  /**
   * Gets the number of spatial bounds ({@code getBounds(i)}) in which to
   * restrict the query. (Do not use {@code 0}.)
   * <p>
   * Use a positive value to limit the results to some matching spatial
   * area, and {@code 0} to get all results, no matter what spatial area
   * they match.
   * <p>
   * It is possible to query on multiple disjoint spatial bounds by
   * specifying a bounds count larger than {@code 1}. Each object
   * returned will match at least <em>one</em> of the specified bounds.
   * <p>
   * Some spatial bounds may be large or complex, and mean expensive
   * calculations when determining the objects a query matches. To avoid
   * this, set the number of spatial bounds for which the query should be
   * restricted to {@code 0}. (Alternatively, set the spatial bounds to
   * the entire range of the projection being used in order to match all
   * objects.)
   * 
   * @return the number of spatial bounds which are used to restrict the
   *         query
   */
  int getBoundsCount();

  /**
   * Gets one of the spatial bounds which are used to restrict the
   * query. (Use 0 ≤ {@code aIndex} < {@code getBoundsCount()}.)
   * <p>
   * Use a positive value for {@code getBoundsCount()} to limit the
   * results to some matching spatial area, and {@code 0} to get all
   * results, no matter what spatial area they match.
   * <p>
   * It is possible to query on multiple disjoint spatial bounds by
   * specifying a bounds count larger than {@code 1}. Each object
   * returned will match at least <em>one</em> of the specified bounds.
   * <p>
   * Some spatial bounds may be large or complex, and mean expensive
   * calculations when determining the objects a query matches. To avoid
   * this, set the number of spatial bounds for which the query should be
   * restricted to {@code 0}. (Alternatively, set the spatial bounds to
   * the entire range of the projection being used in order to match all
   * objects.)
   * 
   * @param aIndex an index of one of the spatial bounds which are used to
   *          restrict the query
   * @return one of the spatial bounds which is used to restrict the
   *         query
   */
  ILcdBounds getBounds(int aIndex);

  /**
   * Gets the time period in which to restrict the query.
   * <p>
   * Use a non-{@code null} value to limit the results to some matching
   * time period, and {@code null} to get all results, no matter what
   * time period they match.
   * 
   * @return the time period which is used to restrict the query
   */
  Period getPeriod();

  /**
   * Gets the date in which to restrict the query. A reference date is
   * formally the date of the processing of the FIXM message
   * <p>
   * Use a non-{@code null} value to limit the results to objects valid for
   * this date, and {@code null} to get all results, no matter what
   * validity they have.
   * 
   * @return the date which is used to restrict the query
   */
  DateTime getReferenceDate();

  /**
   * Sets the date in which to restrict the query. A reference date is
   * formally the date of the processing of the FIXM message
   * <p>
   * Use a non-{@code null} value to limit the results to objects valid for
   * this date, and {@code null} to get all results, no matter what
   * validity they have.
   */
  void setReferenceDate(DateTime aDate);

  /**
   * Get a known data release to retrieve the data from.
   *
   * @return the data requested, or null if not defined
   */
  String getDataRelease();

  /**
   * Set the release that should be used, when requesting objects.
   *
   * @param aDataRelease the data release to be used
   */
  void setDataRelease(String aDataRelease);

  /**
   * Tests whether the {@code Object} is non-{@code null} and a valid query
   * target (based on time).
   * <p>
   * Note that, in order to reduce the time needed to serve a query, such tests
   * are not from attached
   * {@link TLcdServiceQueryHandler TLcdServiceQueryHandler} instances.
   *
   * @param aEnvironmentObject an {@code Object} to test for validity
   * @return  {@code true} if the {@code Object} can be used as result of this
   *          query;
   *          {@code false} otherwise.
   */
  boolean accept(IEnvironmentObject aEnvironmentObject);

}
