/*
 * Empty package-private interface with no members, so it can serve only as a type tag within this
 * package.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

interface TLcyLspFusionVectorMarker {
}
