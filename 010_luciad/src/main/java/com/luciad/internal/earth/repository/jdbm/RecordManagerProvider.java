/*
 * Implemented by classes that the record manager factory loads by name to build record managers.
 */
package com.luciad.internal.earth.repository.jdbm;

import java.io.IOException;
import java.util.Properties;

/**
 * Factory interface for record managers.
 */
public interface RecordManagerProvider {

  public RecordManager createRecordManager(String aName, Properties aOptions)
      throws IOException;

}
