/*
 * Declares an empty package-private interface, so implementing it adds no methods.
 */
package com.luciad.lucy.util.measure;

interface MeasureProviderMarker {
}
