/*
 * Declares an empty package-private interface with no members.
 */
package com.luciad.format.netcdf.layer;

interface NetCDFLayerTag {
}
