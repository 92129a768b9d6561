/*
 * Empty package-private interface that declares no methods or constants.
 */
package com.luciad.view.swing;

interface ViewMarker {
}
