package com.luciad.internal.earth.repository.jdbm;

import com.luciad.internal.earth.repository.jdbm.helper.RecordSerializer;

import java.io.IOException;

/**
 * Interface for record management.
 * <p/>
 * Records are stored and retrieved through the insert(),
 * fetch(), delete() and update() methods.
 */
public interface RecordManager {
  /**
   * Record id value that denotes no record.
   */
  int NULL_ID = 0;

  /**
   * Inserts a new record using default serializer.
   *
   * @param obj the record
   * @return the generated record id.
   * @throws IOException when one of the underlying I/O operations fails.
   */
  long insert(Object obj) throws IOException;

  /**
   * Inserts a new record using a custom serializer.
   *
   * @param obj        the record
   * @param serializer a custom serializer
   * @return the generated record id.
   * @throws IOException when one of the underlying I/O operations fails.
   */
  long insertSerialized(Object obj, RecordSerializer serializer) throws IOException;

  /** Deletes a record.
   * @param recid the recid to delete
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void delete(long recid) throws IOException;
  
  /** Updates a record using default serializer.
   * @param recid the recid to update
   * @param obj the new record to update
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void update(long recid, Object obj) throws IOException;

  /** Updates a record using a custom serializer.
   * @param recid the recid to update
   * @param obj the new record to update
   * @param serializer a custom serializer
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void updateSerialized(long recid, Object obj, RecordSerializer serializer) throws IOException;

  /**
   * Fetches a record using default serializer.
   *
   * @param recid the recid to fetch
   * @return the record
   * @throws IOException when one of the underlying I/O operations fails.
   */
  Object fetch(long recid) throws IOException;

  /**
   * Fetches a record using a custom serializer.
   *
   * @param recid      the recid to fetch
   * @param serializer a custom serializer
   * @return the record
   * @throws IOException when one of the underlying I/O operations fails.
   */
  Object fetchSerialized(long recid, RecordSerializer serializer) throws IOException;

  /** Closes the record manager.
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void close() throws IOException;

  /**
   * Returns the number of root objects (see {@link #setRoot}) that are supported by the RecordManager.
   */
  int getRootCount();

  /** Returns the recid for the specified root object.
   * @param id the root object id
   * @return the recid for the specified root object
   * @throws IOException when one of the underlying I/O operations fails.
   */
  long getRoot(int id) throws IOException;

  /** Sets the recid for the specified root object.
   * @param id the root object id
   * @param recid the recid for the specified root object
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void setRoot(int id, long recid) throws IOException;

  /** Commits pending transactions.
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void commit() throws IOException;

  /** Rollbacks pending transactions.
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void rollback() throws IOException;

  /** Clear only instance caches (i.e. cached deserialized objects).
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void clearCaches() throws IOException;

  /**
   * Get name object. This concept is similar to root, but does not require
   * application to remember root id
   *
   * @param name of object
   * @return recid under which the named object is stored.
   * @throws IOException if an I/O error occurs
   */
  long getNamedObject(String name) throws IOException;

  /** Set name object. This concept is similar to root, but does not require
   * application to remember root id
   *
   * @param name of object to save
   * @param recid to save. Recid is returned by {@link #insert insert()}
   *
   * @throws IOException if an I/O error occurs
   */
  void setNamedObject(String name, long recid) throws IOException;
}
