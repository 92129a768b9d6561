/*
 * Declares an empty package-private interface that carries no behaviour of its own.
 */
package com.luciad.format.nitf;

interface NitfMarker {
}
