/*
 * Adapts the geo-reference transformation to the Transformation interface. The target reference
 * becomes the destination reference, and each point is written into aTargetSFCT.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TransformationException;

/**
 * Transforms the points of a tile from the tile's model reference into the reference an encoder
 * writes, for example geocentric coordinates for b3dm content.
 */
public class TileTransformation extends TLcdGeoReference2GeoReference implements Transformation {

  public void setTargetReference(ILcdModelReference aTargetReference) {
    setDestinationReference(aTargetReference);
  }

  @Override
  public void transform(ILcdPoint aSource, ILcd3DEditablePoint aTargetSFCT) throws TransformationException {
    try {
      sourcePoint2destinationSFCT(aSource, aTargetSFCT);
    } catch (TLcdOutOfBoundsException e) {
      // A point outside the destination becomes a checked TransformationException that keeps the
      // original exception as its cause.
      throw new TransformationException("Point outside the target reference: " + aSource, e);
    }
  }
}
