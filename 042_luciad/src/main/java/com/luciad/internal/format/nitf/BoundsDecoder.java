package com.luciad.internal.format.nitf;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.Bounds;

import java.io.IOException;

/**
 * Converts a segment's location string in the given encoding into model bounds.
 */
public interface BoundsDecoder {
  Bounds decodeImageBounds(String encoding, String value, int i, int j, int width, int height, ILcdModelReference modelReference) throws IOException;
}
