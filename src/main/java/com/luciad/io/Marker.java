/*
 * Declares an empty package-private interface that requires no methods and is visible only within
 * this package.
 */
package com.luciad.io;

interface Marker {

}
