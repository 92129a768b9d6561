/*
 * Turns a segment's location string, in the given encoding, into model bounds for a
 * width-by-height image.
 */
package com.luciad.internal.format.nitf;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

public interface BoundsDecoder {
  ILcdBounds decodeImageBounds(String encoding, String value, int i, int j, int width, int height, ILcdModelReference modelReference) throws IOException;
}
