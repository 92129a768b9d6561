/*
 * Package-private marker interface with no members.
 */
package com.luciad.earth.tile2;

interface TileSourceTag {
}
