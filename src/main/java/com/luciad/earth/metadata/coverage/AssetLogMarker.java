/*
 * Declares an empty package-private marker interface that has no members.
 */
package com.luciad.earth.metadata.coverage;

interface AssetLogMarker {
}
