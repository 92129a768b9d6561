package com.luciad.internal.format.dbmodel;

import com.luciad.format.database.BatchElementWriter;
import com.luciad.format.database.DatabaseDescriptor;
import com.luciad.format.database.DatabaseFactory;

import java.io.IOException;

/**
 * <p>This interface is used to add geometry support to the database model layers and models.</p>
 * <p>The {@link com.luciad.internal.format.dbmodel.SqlGeometryDialect} interface should be implemented.</p>
 */
public interface SqlDialectProvider extends DatabaseFactory {
  /**
   * Returns the geometry support for the database described by the given descriptor.
   *
   * @param aDescriptor descriptor of the database
   *
   * @return the specific implementation of {@link com.luciad.internal.format.dbmodel.SqlGeometryDialect} for a database.
   */
  SqlGeometryDialect getDialect(DatabaseDescriptor aDescriptor);

  /**
   * Returns the writer for the given descriptor; by default the one created by
   * {@link DatabaseFactory#createWriter(DatabaseDescriptor)}.
   * @param aDescriptor descriptor of the database
   * @return the writer
   */
  default BatchElementWriter getDecoder(DatabaseDescriptor aDescriptor) {
    // This default works only when createWriter returns a BatchElementWriter. Any other writer
    // type fails here with a ClassCastException rather than a checked exception, so providers with
    // different writers must override this method.
    return (BatchElementWriter) createWriter(aDescriptor);
  }

  /**
   * Callback allowing to adjust the database descriptor, before the database is opened.
   * @param aDatabaseDescriptor descriptor of the database
   * @throws IOException when the adjustment fails
   */
  default void beforeOpen(DatabaseDescriptor aDatabaseDescriptor) throws IOException {
    // By default do nothing
  }
}
