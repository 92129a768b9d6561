package com.luciad.format.database;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Writing side of a cached database: inserts, updates and deletes domain objects
 * through an ILcdDatabaseEncoder.
 */
interface DatabaseCacheWriter {

    void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor);

    void setEncoder(ILcdDatabaseEncoder aDatabaseEncoder);

    ILcdDatabaseEncoder getEncoder();

    void insert(Enumeration aObjectEnumeration) throws IOException;

    /**
     * Callers must check this before calling update. CachingDatabaseCodec casts its encoder there
     * and otherwise throws ClassCastException.
     */
    boolean supportsUpdate();

    void update(Enumeration aObjectEnumeration) throws IOException;

    void delete(Enumeration aObjectEnumeration) throws IOException;

    void deleteAll() throws IOException;

    /**
     * DatabaseDecoder declares the same signature, so an implementing DatabaseCodec answers both
     * with a single method.
     */
    Enumeration decodeObjectsByKey(Enumeration aObjectEnumeration) throws IOException;
}
