/*
 * Declares an empty package-private interface with no members.
 */
package com.luciad.format.netcdf.gxy;

interface NetCDFGXYTag {
}
