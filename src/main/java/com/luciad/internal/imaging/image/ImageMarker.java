/*
 * Empty interface with no methods; implementing it only adds a type that can be tested for.
 */
package com.luciad.internal.imaging.image;

public interface ImageMarker {
}
