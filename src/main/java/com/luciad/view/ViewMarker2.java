/*
 * Declares an empty package-private interface with no methods.
 */
package com.luciad.view;

interface ViewMarker2 {
}
