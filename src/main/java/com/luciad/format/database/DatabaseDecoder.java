/*
 * Declares the reading side of a cached database: a decoder and model descriptor are configured
 * first, then objects are obtained by area, by key or all at once, with an adjustable cache size
 * and a clearable cache.
 */
package com.luciad.format.database;

import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Reading side of a cached database: decodes and queries domain objects through an
 * ILcdDatabaseDecoder.
 */
interface DatabaseDecoder {

    void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor);

    void setDecoder(ILcdDatabaseDecoder aDatabaseDecoder);

    ILcdDatabaseDecoder getDecoder();

    void setMaxCacheSize(int aMaxCacheSize);

    int getMaxCacheSize();

    void clearCache();

    Enumeration queryGeometries(ILcdBounds aArea) throws IOException;

    Enumeration decodeObjectsByKey(Enumeration aKeyEnumeration) throws IOException;

    Enumeration queryAllGeometries() throws IOException;

}
