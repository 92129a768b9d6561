/*
 * Empty package-private interface; it declares no members at all.
 */
package com.luciad.lucy.addons.gml.lightspeed;

interface GMLMarker {
}
