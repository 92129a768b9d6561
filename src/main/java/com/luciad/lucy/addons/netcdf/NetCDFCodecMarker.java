/*
 * Declares a package-private interface with no members.
 */
package com.luciad.lucy.addons.netcdf;

interface NetCDFCodecMarker {}
