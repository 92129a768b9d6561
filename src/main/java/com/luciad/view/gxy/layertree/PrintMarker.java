/*
 * Declares an empty package-private interface with no methods.
 */
package com.luciad.view.gxy.layertree;

interface PrintMarker {}
