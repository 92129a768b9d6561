/*
 * Gathers the georeferencing state of one NITF image segment and turns it into a model reference,
 * bounds, a CGM decoder or a raster referencer. Extension decoders fill the public fields, then
 * resolveModelReference picks a reference. computeImageBounds stores origin and scale, which
 * createCgmModelDecoder reuses. The expected order is reset, extension decoding,
 * resolveModelReference, computeImageBounds, then the creators.
 */
package com.luciad.internal.format.raster.nitf;

import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.format.raster.reference.TLcdAxisAlignedRasterReferencer;
import com.luciad.format.raster.reference.TLcdCompositeRasterReferencer;
import com.luciad.format.raster.reference.TLcdOrthographicRasterReferencer;
import com.luciad.format.raster.reference.TLcdProjectiveRasterReferencer;
import com.luciad.format.raster.reference.TLcdResidualErrorCheckingRasterReferencer;
import com.luciad.format.raster.reference.TLcdRotatedRasterReferencer;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.io.IOException;

/**
 * Makes it possible to construct a geo reference or a location for a NITF raster.
 */
public class NITFReferencer {

  /**
   * Primary decoder, given the coordinate system and geographic location strings from the segment
   * header.
   */
  private final ModelReferenceDecoder nitfModelReferenceDecoder;
  private final ImageBoundsDecoder imageBoundsDecoder;
  /**
   * Used only when the primary decoder throws; it is asked by source name instead.
   */
  private ILcdModelReferenceDecoder fallbackModelReferenceDecoder;
  private ILcdModelReference defaultModelReference;
  private ILcdBounds defaultBounds;
  private boolean allowOrthographicReferencing;
  /**
   * Threshold handed to each residual-error-checking referencer built in createRasterReferencer.
   */
  private double maximumResidualTiePointError;
  private ILcdRasterReferencer rasterReferencer;
  private ILcdModelReference modelReference;
  /**
   * Model coordinates of the upper-left corner (minimum x, maximum y) and model units per pixel;
   * reset sets them to 0, 0, 1 and 1, and a segment without its own location reuses the last
   * values.
   */
  private double originX;
  private double originY;
  private double scaleX;
  private double scaleY;

  public ILcdPoint[] cornerPoints;
  public SensrbData sensrbExtension;
  public Rpc00bExtensionDecoder rpcDecoder;
  public ILcdRasterReference rasterReference;

  public NITFReferencer(ModelReferenceDecoder aModelReferenceDecoder, ImageBoundsDecoder aImageBoundsDecoder) {
    this.nitfModelReferenceDecoder = aModelReferenceDecoder;
    this.imageBoundsDecoder = aImageBoundsDecoder;
    this.allowOrthographicReferencing = true;
    this.maximumResidualTiePointError = 3.0d; // Default 3 pixels
    this.rasterReferencer = null;
  }

  /**
   * Clears per-segment state only; setter-configured fields, rasterReferencer included, keep their
   * values.
   */
  public void reset() {
    originX = 0.0d;
    originY = 0.0d;
    scaleX = 1.0d;
    scaleY = 1.0d;
    modelReference = null;
    cornerPoints = null;
    sensrbExtension = null;
    rpcDecoder = null;
    rasterReference = null;
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return fallbackModelReferenceDecoder;
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    fallbackModelReferenceDecoder = aModelReferenceDecoder;
  }

  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    defaultModelReference = aDefaultModelReference;
  }

  public ILcdBounds getDefaultBounds() {
    return defaultBounds;
  }

  public void setDefaultBounds(ILcdBounds aDefaultBounds) {
    defaultBounds = aDefaultBounds;
  }

  public boolean isAllowOrthographicReferencing() {
    return allowOrthographicReferencing;
  }

  public void setAllowOrthographicReferencing(boolean aAllowOrthographicReferencing) {
    allowOrthographicReferencing = aAllowOrthographicReferencing;
  }

  public double getMaximumResidualTiePointError() {
    return maximumResidualTiePointError;
  }

  public void setMaximumResidualTiePointError(double aMaximumResidualTiePointError) {
    maximumResidualTiePointError = aMaximumResidualTiePointError;
  }

  public ILcdRasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  public void setRasterReferencer(ILcdRasterReferencer aRasterReferencer) {
    this.rasterReferencer = aRasterReferencer;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    this.modelReference = aModelReference;
  }

  /**
   * RPC data wins over SENSRB data, and both also set rasterReference; only without either are the
   * header strings decoded. A primary failure falls through to the fallback decoder, then to
   * defaultModelReference, else an IOException with the earlier messages.
   */
  public void resolveModelReference(int aImageWidth, int aImageHeight, String aCoordinateSystem, String aGeographicLocation, String aSourceName) throws IOException {
    if (rpcDecoder != null) {
      rasterReference = rpcDecoder.createRasterReference(aImageWidth, aImageHeight);
      modelReference = rasterReference.getModelReference();
    }
    else if (sensrbExtension != null) {
      rasterReference = sensrbExtension.createRasterReference();
      // SENSRB data that yields no raster reference is fatal; this branch has no fallback.
      if (rasterReference == null) {
        String errorMsg = "Couldn't create model reference for SENSRB data. Please check that the file is in accordance with the SENSRB specification of December 2010.";
        throw new IOException(errorMsg);
      }
      modelReference = rasterReference.getModelReference();
    }
    else {
      try {
        modelReference = nitfModelReferenceDecoder.decodeModelReference(aCoordinateSystem, aGeographicLocation, null);
      }
      catch (IOException ex1) {
        if (fallbackModelReferenceDecoder != null) {
          try {
            modelReference = fallbackModelReferenceDecoder.decodeModelReference(aSourceName);
          }
          catch (IOException ex2) {
            // With a default present, this failure is swallowed so the check below supplies the
            // default.
            if (defaultModelReference == null) {
              throw new IOException("Missing model reference (" + ex1.getMessage() + ") (" + ex2.getMessage() + ")");
            }
          }
        }
        // Also covers a fallback that returned null; it sees any value left from an earlier call,
        // so reset is expected to have cleared it.
        if (modelReference == null) {
          if (defaultModelReference == null) {
            throw new IOException("Missing model reference (" + ex1.getMessage() + ")");
          }
          modelReference = defaultModelReference;
        }
      }
    }
  }

  /**
   * A non-empty location string is decoded into this segment's bounds, so row and column offsets
   * are dropped; an attached segment or one with corner points keeps the stored origin and scale;
   * anything else needs defaultBounds. Example: bounds at (10, 50), width 2, height 1, over 200 by
   * 100 pixels give origin (10, 51) and scale 0.01.
   */
  public ILcdBounds computeImageBounds(int aAttachmentLevel, int aWidth, int aHeight, int aLocationRow, int aLocationColumn, String aGeographicLocation, String aCoordinateSystem) throws IOException {
    ILcdBounds main_bounds = null;
    if (aGeographicLocation.length() > 0) {
      main_bounds = imageBoundsDecoder.decodeImageBounds(aCoordinateSystem, aGeographicLocation, aWidth, aHeight, modelReference);
      aLocationRow = 0;
      aLocationColumn = 0;
    }
    else if (aAttachmentLevel > 0.0d || cornerPoints != null) {
      /* this should be handled by the projective raster referencer */
    }
    else {
      if (defaultBounds == null) {
        throw new IOException("Default bounds not set (for image segments without geographic locations)");
      }
      main_bounds = defaultBounds;
    }

    if (main_bounds != null) {
      originX = main_bounds.getLocation().getX();
      // Rows grow downward, so the origin is the top edge.
      originY = main_bounds.getLocation().getY() + main_bounds.getHeight();
      scaleX = main_bounds.getWidth() / aWidth;
      scaleY = main_bounds.getHeight() / aHeight;
    }

    // The y is the bottom edge: with the example, row 20, column 30 give x = 10 + 0.3 = 10.3 and y
    // = 51 - 120 * 0.01 = 49.8.
    return makeBounds(originX + aLocationColumn * scaleX, originY - (aLocationRow + aHeight) * scaleY, aWidth * scaleX, aHeight * scaleY, modelReference);
  }

  private static ILcdBounds makeBounds(double aX, double aY, double aWidth, double aHeight, ILcdModelReference aModelReference) {
    // Cloning a fresh model point's bounds gives editable bounds matching the reference; a null
    // reference fails here, so resolveModelReference must run first.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    bounds.move2D(aX, aY);
    bounds.setWidth(aWidth);
    bounds.setHeight(aHeight);
    return bounds;
  }

  public void useGeodeticGridReference() {
    this.modelReference = toGeodeticGridReference(modelReference);
  }

  private static ILcdModelReference toGeodeticGridReference(ILcdModelReference aModelReference) {
    // Only geodetic references change, into a grid reference on the same datum; others are
    // returned as is.
    return aModelReference instanceof ILcdGeodeticReference
           ? TLinGeodeticGridReferenceUtil.createGeodeticGridReference(((ILcdGeodeticReference) aModelReference).getGeodeticDatum())
           : aModelReference;
  }

  /**
   * Switches the stored reference for all later calls too; with the example origin and scale,
   * column 30 and row 20 give shifts 10.3 and 50.8, the cell's top-left.
   */
  public TLcdCGMModelDecoder createCgmModelDecoder(int aColumn, int aRow) {
    useGeodeticGridReference();

    TLcdCGMModelDecoder cgmModelDecoder = new TLcdCGMModelDecoder();
    cgmModelDecoder.setDefaultModelReference(modelReference);
    cgmModelDecoder.setShiftX(originX + aColumn * scaleX);
    cgmModelDecoder.setShiftY(originY - aRow * scaleY);
    cgmModelDecoder.setScaleX(scaleX);
    cgmModelDecoder.setScaleY(scaleY);
    return cgmModelDecoder;
  }

  public ILcdRasterReferencer createRasterReferencer() {
    ILcdRasterReferencer referencer = new TLcdRotatedRasterReferencer(new TLcdAxisAlignedRasterReferencer());
    // When allowed, the rotated axis-aligned base becomes a composite of its residual-checked form
    // and an orthographic referencer over it.
    if (allowOrthographicReferencing) {
      referencer = new TLcdCompositeRasterReferencer(
          new TLcdResidualErrorCheckingRasterReferencer(maximumResidualTiePointError, referencer),
          new TLcdOrthographicRasterReferencer(referencer)
      );
    }
    // The outermost composite pairs the residual-checked result with a projective referencer,
    // which takes no threshold.
    return new TLcdCompositeRasterReferencer(
        new TLcdResidualErrorCheckingRasterReferencer(maximumResidualTiePointError, referencer),
        new TLcdProjectiveRasterReferencer()
    );
  }

  public interface ModelReferenceDecoder {

    /**
     * resolveModelReference passes null as the third argument.
     */
    ILcdModelReference decodeModelReference(String aCoordinateSystem, String aGeographicLocation, ILcdModelReference aModelReference) throws IOException;
  }

  public interface ImageBoundsDecoder {

    /**
     * Called only for a non-empty location string, with the reference resolved earlier.
     */
    ILcdBounds decodeImageBounds(String aCoordinateSystem, String aGeographicLocation, int aWidth, int aHeight, ILcdModelReference aModelReference) throws IOException;
  }

}
