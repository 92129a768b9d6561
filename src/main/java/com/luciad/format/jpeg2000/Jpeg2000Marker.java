/*
 * Declares an empty package-private marker interface.
 */
package com.luciad.format.jpeg2000;

interface Jpeg2000Marker {
}
