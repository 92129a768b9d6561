/*
 * Tells which of the two position counts a file offset is given in.
 */
package com.luciad.internal.format.e57.reader2;

/**
 * Positions in an E57 file: physical positions count the checksum that ends each page, logical
 * positions leave it out.
 */
enum AddressSpace {
  LOGICAL,
  PHYSICAL
}
