/*
 * Chosen when a PagedFile is opened: read only, or one of two read-write variants.
 */
package com.luciad.internal.format.e57.reader2;

/**
 * How a {@link PagedFile} opens its file.
 */
enum FileMode {
  READ_ONLY,
  READ_WRITE_TRUNCATE,
  READ_WRITE_KEEP
}
