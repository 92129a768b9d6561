/*
 * Declares an empty interface with no methods or constants.
 */
package com.luciad.view.gxy.measure;

interface MeasureMarker {
}
