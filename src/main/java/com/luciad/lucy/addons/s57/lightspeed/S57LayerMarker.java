/*
 * Empty package-private marker interface declaring no members.
 */
package com.luciad.lucy.addons.s57.lightspeed;

interface S57LayerMarker {
}
