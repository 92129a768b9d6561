package com.luciad.format.database;

/**
 * Combines the reading and the writing side of a cached database.
 */
interface DatabaseCodec extends DatabaseDecoder, DatabaseCacheWriter {
}
