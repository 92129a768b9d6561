/*
 * Empty package-private interface with no members, used as a marker.
 */
package com.luciad.lucy.addons.s57.realtime;

interface S57RealtimeMarker {
}
