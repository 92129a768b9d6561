/*
 * Empty package-private interface that declares no methods at all.
 */
package com.luciad.lucy.addons.radarvideostyle.lightspeed;

interface RadarVideoStyleMarker {
}
