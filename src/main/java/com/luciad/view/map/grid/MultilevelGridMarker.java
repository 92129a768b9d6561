/*
 * Declares an empty package-private interface; implementing it adds no methods or behavior.
 */
package com.luciad.view.map.grid;

interface MultilevelGridMarker {
}
