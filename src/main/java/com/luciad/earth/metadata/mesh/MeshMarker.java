/*
 * Declares an empty, package-private marker interface with no members.
 */
package com.luciad.earth.metadata.mesh;

interface MeshMarker {
}
