package com.luciad.lucy.model;

import java.io.IOException;

/**
 * Handles data sources, identified by a name and optionally accompanied by a data object.
 * Handlers can be combined in a {@link CompositeDataSourceHandler}.
 */
public abstract class DataSourceHandler {

  /**
   * Subclasses decide both whether a source can be handled and how to handle it.
   */
  protected DataSourceHandler() {
  }

  /**
   * Returns the display name of this handler.
   * The display name can be used for presenting
   * preference lists to the user.
   *
   * @return the display name
   */
  public abstract String getDisplayName();

  /**
   * Returns whether this handler is
   * able to handle the data object. This can depend on
   * both the <code>aDataURI</code> and the
   * <code>aDataObject</code>.
   *
   * @param aDataURI    the URI of the data object to be handled.
   * @param aDataObject the data object to be handled, or null if this decision should be made only using the URI.
   * @return true if this handler
   * is able to handle the indicated data object.
   */
  public abstract boolean canHandleDataSource(String aDataURI, Object aDataObject);

  /**
   * Handles the indicated data object.
   *
   * @param aDataURI    the URI of the data object to be handled.
   * @param aDataObject the data object to be handled, or null if this decision should be made only using the URI.
   */
  public abstract void handleDataSource(String aDataURI, Object aDataObject) throws IOException;

}
