package com.luciad.lucy.model;

import java.io.IOException;

/**
 * Provides a way to open a specific type of data source, like a database or a map service.
 */
public abstract class ALcyDataSourceHandler {
  /**
   * Constructor.
   */
  protected ALcyDataSourceHandler() {
  }

  /**
   * Returns the name of this data source handler.
   *
   * @return the name of this data source handler.
   */
  public abstract String getDisplayName();

  /**
   * Returns <code>true</code> if this data source handler knows how to handle the given
   * data source.
   *
   * @param aDataSourceName the name of the data source to handle. This is generally just a file name.
   * @param aTarget the optional target for the handled data.
   * @return <code>true</code> if this data source handler knows how to handle the given
   * data source, <code>false</code> otherwise.
   */
  public abstract boolean canHandleDataSource(String aDataSourceName, Object aTarget);

  /**
   * Handles the data source with the given name. The way in which the data source is
   * handled depends on the specific data handler.
   * The given data source name can point to any type of resource but is often a simple file name.
   *
   * @param aDataSourceName the name of the data source to handle. This is generally just a file name.
   * @param aTarget the optional target for the handled data, can be <code>null</code>.
   * @throws IOException if an I/O error occurred while handling the given data source.
   */
  public abstract void handleDataSource(String aDataSourceName, Object aTarget) throws IOException;
}
