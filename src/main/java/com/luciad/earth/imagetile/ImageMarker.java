/*
 * Empty marker interface with no members.
 */
package com.luciad.earth.imagetile;

interface ImageMarker {
}
