/*
 * Empty package-private interface; it declares no methods or constants.
 */
package com.luciad.lucy.addons.geospatialpdf.lightspeed;

interface GeospatialPDFMarker {
}
