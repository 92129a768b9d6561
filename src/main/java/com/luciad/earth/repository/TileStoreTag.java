/*
 * Declares a package-private marker interface with no members.
 */
package com.luciad.earth.repository;

interface TileStoreTag {
}
