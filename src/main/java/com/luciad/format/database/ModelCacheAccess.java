package com.luciad.format.database;

/**
 * The ModelCacheAccess interface represents a complete cached model.
 */
interface ModelCacheAccess extends ModelAccess, CacheWriter {
}
