package selveria.cfmu.map.service.parameter;

/**
 * Interface resuming parameters for querying the cache with an update delta
 * request. It brings a method to retrieve the date associated to the last query.
 *
 */
public interface TimeStampedQueryParameter extends QueryParameter {

  /**
   * Returns the last update timestamp of the entire cache. If argument is
   * null the last update timestamp of the entire cache is
   * returned otherwise the time stamp of the corresponding data map layer is
   * returned
   *
   * @param aMainType
   * @return the timestamp of the last query of the entire cache
   */
  public long getLastQueryDateAsLong(Enum aMainType);
}
