/*
 * Declares an empty package-private interface with no methods.
 */
package com.luciad.format.pol;

interface PolMarker {
}
