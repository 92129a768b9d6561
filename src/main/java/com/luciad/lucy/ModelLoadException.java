package com.luciad.lucy;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * An exception indicating a failure to read a data source into a model.
 */
class ModelLoadException extends RuntimeException {

  private final boolean retry;
  private final DataSource dataSource;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private final boolean causeless;

  /**
   * Reachable only through createCauseless. It has no message and no cause, never asks for a
   * retry, and is the only way to get causeless set to true.
   */
  private ModelLoadException(DataSource aDataSource, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    super();
    dataSource = aDataSource;
    mapComponent = aMap;
    retry = false;
    causeless = true;
  }

  /**
   * Creates a load exception with a given cause.
   *
   * @param aCause exception that caused this exception, or <code>null</code> if none
   * @param aRetry flag indicating whether loading should be retried
   * @param aDataSource the data source to which the cause relates
   * @param aMapComponent the map component onto which the data source should have been loaded
   *
   */
  ModelLoadException(Throwable aCause, boolean aRetry, DataSource aDataSource, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // causeless stays false even when aCause is null. Only createCauseless produces a causeless
    // exception.
    super(aCause);
    retry = aRetry;
    dataSource = aDataSource;
    mapComponent = aMapComponent;
    causeless = false;
  }

  /**
   * Creates a load exception with a given description.
   *
   * @param aDescription a description of the problem
   * @param aCause exception that caused this exception, or <code>null</code> if none
   * @param aRetry flag indicating whether loading should be retried
   * @param aDataSource the data source which failed to load
   * @param aMapComponent the map component onto which the data source should have been loaded
   */
  ModelLoadException(String aDescription, Throwable aCause, boolean aRetry, DataSource aDataSource, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    super(aDescription, aCause);
    retry = aRetry;
    dataSource = aDataSource;
    mapComponent = aMapComponent;
    causeless = false;
  }

  /**
   * Indicates whether the failed operation should be retried.
   * @return <code>true</code> if the operation should be retried, <code>false</code> otherwise
   */
  public final boolean isRetry() {
    return retry;
  }

  /**
   * Returns the data source on which the handler failed.
   * @return the data source
   */
  public final DataSource getDataSource() {
    return dataSource;
  }

  /**
   * Returns the map component for which the exception was thrown.
   * @return the map component
   */
  public final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * AbstractDataSourceLoader uses causeless exceptions only for a plain InterruptedIOException
   * during reading.
   */
  public final boolean isCauseless() {
    return causeless;
  }

  /**
   * Creates a load exception without a cause.
   *
   * @param aDataSource the data source which failed to load
   * @param aMapComponent the map component onto which the data source should have been loaded
   * @return a causeless load exception
   */
  static ModelLoadException createCauseless(DataSource aDataSource, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    return new ModelLoadException(aDataSource, aMapComponent);
  }
}
