/*
 * Package-private interface declaring no members, so implementing it adds no methods.
 */
package com.luciad.earth.tile.data;

interface TileMarker {
}
