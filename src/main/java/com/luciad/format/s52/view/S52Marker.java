/*
 * Declares an empty, package-private marker interface with no methods.
 */
package com.luciad.format.s52.view;

interface S52Marker {
}
