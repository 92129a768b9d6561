/*
 * Declares an empty package-private interface, visible only within this package, whose
 * implementers take on no methods.
 */
package com.luciad.internal.format.support;

interface FormatMarker {
}
