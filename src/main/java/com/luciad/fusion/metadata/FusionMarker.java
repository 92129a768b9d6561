/*
 * Declares an empty package-private interface with no methods to implement.
 */
package com.luciad.fusion.metadata;

interface FusionMarker {
}
