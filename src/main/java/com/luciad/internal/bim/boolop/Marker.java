/*
 * Declares an empty package-private interface with no members.
 */
package com.luciad.internal.bim.boolop;

interface Marker {
}
