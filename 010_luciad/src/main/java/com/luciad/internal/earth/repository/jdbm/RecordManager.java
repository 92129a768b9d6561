package com.luciad.internal.earth.repository.jdbm;

import com.luciad.internal.earth.repository.jdbm.helper.Serializer;

import java.io.IOException;

/**
 * This class manages records. Records are identified by long record ids,
 * which are returned on inserts and can be used later on to fetch, update
 * or delete the record.
 */
public interface RecordManager {
  /**
   * Root slot 0, for use with getRoot and setRoot.
   */
  int ROOT_RECORD = 0; 

  long insert(Object aObject) throws IOException;

  long insert(Object aObject, Serializer aSerializer) throws IOException;

  void delete(long aRecordId) throws IOException;

  void update(long aRecordId, Object aObject) throws IOException;

  void update(long aRecordId, Object aObject, Serializer aSerializer) throws IOException;

  Object fetch(long aRecordId) throws IOException;

  Object fetch(long aRecordId, Serializer aSerializer) throws IOException;

  void close() throws IOException;

  int getRecordCount();

  /**
   * Roots hold record ids under small integer slots.
   */
  long getRoot(int id) throws IOException;

  void setRoot(int aId, long aRecordId) throws IOException;

  public void commit() throws IOException;

  public void flushCache() throws IOException;

  public void compact() throws IOException;

  /**
   * Named objects map a name to a record id rather than to the object itself.
   */
  public long getNamedObject(String aName) throws IOException;

  public void setNamedObject(String aName, long aRecordId) throws IOException;
}
