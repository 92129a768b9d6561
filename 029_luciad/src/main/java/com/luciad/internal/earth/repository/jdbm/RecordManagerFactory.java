package com.luciad.internal.earth.repository.jdbm;

import java.io.IOException;
import java.util.Properties;

/**
 * A factory interface that constructs RecordManager instances.
 */
public interface RecordManagerFactory {
    /**
     * Creates a RecordManager instance for the given path and properties.
     * @param aPath The path to the database.
     * @param aProperties The database properties.
     * @return A record manager instance.
     * @throws IOException Thrown if the database is not accessible.
     */
    RecordManager createRecordManager(String aPath, Properties aProperties) throws IOException;
}
