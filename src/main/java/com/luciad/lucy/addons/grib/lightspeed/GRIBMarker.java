/*
 * Package-private interface with an empty body and no declared members.
 */
package com.luciad.lucy.addons.grib.lightspeed;

interface GRIBMarker {
}
