package com.luciad.format.raster;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.internal.format.reference.TLinRasterReferencerFactory;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdStringUtil;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.media.jai.Interpolation;

/**
 * Decoder for TAB Raster (MapInfo Raster) images. The decoding is done in a
 * delegate JAI decoder {@link com.luciad.format.raster.TLcdJAIRasterModelDecoder}.
 * This decoder is configured in the same way as the JAI decoder.
 * <p/>
 * A model reference is built using the TAB file. This model reference will be
 * used in the result ILcdModel.
 */
public class TLcdTABRasterModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {
  // Display name, also used as type name of the delegate JAI decoder
  public static final String DEFAULT_DISPLAY_NAME = "TAB Raster";

  // The default extension name
  public static final String DEFAULT_EXTENSION = "tab";

  /**
   * Default maximum residual tie point error, in meters.
   */
  public static final double EPSILON = 10.0;// ~ 10 meters

  /**
   * Whether orthographically referenced rasters may be generated.
   */
  private boolean allowOrthographicReferencing = true;

  /**
   * Maximum residual tie point error allowed for the raster.
   */
  private double maximumResidualTiePointError = EPSILON;

  /**
   * Raster referencer used to create raster references from TAB files.
   */
  private ILcdRasterReferencer rasterReferencer = null;

  /**
   * The input stream factory used by this decoder.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * The delegate JAI decoder.
   */
  private TLcdJAIRasterModelDecoder jaiDecoder;

  /**
   * Construct a raster decoder with default settings.
   */
  public TLcdTABRasterModelDecoder() {
    jaiDecoder = new TLcdJAIRasterModelDecoder();
    jaiDecoder.setTypeName(DEFAULT_DISPLAY_NAME);
  }

  /**
   * Construct a raster decoder.
   *
   * @param aLevelCount           The number of resolution levels. The full resolution level
   *                              is also counted.
   * @param aLevelScaleFactor     The scale factor between resolution levels.
   */
  public TLcdTABRasterModelDecoder(int aLevelCount, double aLevelScaleFactor) {
    jaiDecoder = new TLcdJAIRasterModelDecoder();
    jaiDecoder.setLevelCount(aLevelCount);
    jaiDecoder.setLevelScaleFactor(aLevelScaleFactor);
    jaiDecoder.setTypeName(DEFAULT_DISPLAY_NAME);
  }

  /**
   * Sets the JAI operator of the delegate JAI decoder.
   *
   * @param aJAIOperator the name of the JAI operator.
   */
  public void setJAIOperator(String aJAIOperator) {
    this.jaiDecoder.setJAIOperator(aJAIOperator);
  }

  /**
   * Returns the JAI operator.
   *
   * @return the name of the JAI operator.
   */
  public String getJAIOperator() {
    return jaiDecoder.getJAIOperator();
  }

  //The set methods

  /**
   * Controls whether an orthographically referenced model reference will be generated, if no other is available.
   *
   * @param aAllowOrthographicReferencing true to generate an orthographically referenced model reference when no other is available.
   */
  public void setAllowOrthographicReferencing(boolean aAllowOrthographicReferencing) {
    allowOrthographicReferencing = aAllowOrthographicReferencing;
  }

  /**
   * Returns whether an orthographically referenced model reference is allowed to be generated or not.
   *
   * @return true if an orthographically referenced model reference can be generated when no other is available.
   */
  public boolean isAllowOrthographicReferencing() {
    return allowOrthographicReferencing;
  }

  /**
   * Sets the maximum residual tie point error allowed for the image to be
   * decoded. The unit is meter. The default value is 10m. The residual tie
   * point error is given by the distance between the location of the tie
   * points according to the {@link ILcdRasterReferencer raster reference}
   * resulting form the tie points and the original tie point location.
   *
   * @param aMaximumResidualTiePointError the maximum residual tie point error allowed for the image to be
   *                                      decoded
   */
  public void setMaximumResidualTiePointError(double aMaximumResidualTiePointError) {
    maximumResidualTiePointError = aMaximumResidualTiePointError;
  }

  /**
   * Returns the maximum residual tie point error allowed for the image to be
   * decoded. The unit is meter.
   *
   * @return The maximum residual tie point error allowed for the image to be
   *         decoded.
   */
  public double getMaximumResidualTiePointError() {
    return maximumResidualTiePointError;
  }

  /**
   * Sets the raster referencer to be used when decoding the raster file.
   *
   * @param aRasterReferencer the raster referencer to be used when decoding the raster file
   */
  public void setRasterReferencer(ILcdRasterReferencer aRasterReferencer) {
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Returns the raster referencer to be used when decoding the raster file.
   *
   * @return the raster referencer to be used when decoding the raster file
   */
  public ILcdRasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  //ILcdInputStreamFactoryCapable methods

  /**
   * Sets the {@link ILcdInputStreamFactory input stream factory} to be used by this decoder.
   *
   * @param aInputStreamFactory the input stream factory.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the {@link ILcdInputStreamFactory input stream factory} to be used by this decoder.
   *
   * @return the {@link ILcdInputStreamFactory input stream factory} to be used by this decoder.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }


  /**
   * Sets the {@link ILcdInputStreamFactory input stream factory} object to be used by the JAI
   * decoder used by this decoder.
   *
   * @param aInputStreamFactory the image input stream factory to use.
   */
  public void setImageInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    jaiDecoder.setImageInputStreamFactory(aInputStreamFactory);
  }

  /**
   * Returns the {@link ILcdInputStreamFactory input stream factory} object to
   * be used by the JAI decoder used by this decoder.
   *
   * @return the image input stream factory in use.
   */
  public ILcdInputStreamFactory getImageInputStreamFactory() {
    return jaiDecoder.getImageInputStreamFactory();
  }

  /**
   * Sets the number of resolution levels.
   *
   * @param aLevelCount the number of levels; 1 means there will be no other resolution.
   */
  public void setLevelCount(int aLevelCount) {
    jaiDecoder.setLevelCount(aLevelCount);
  }

  /**
   * Returns the number of resolution levels.
   *
   * @return the number of resolution levels.
   */
  public int getLevelCount() {
    return jaiDecoder.getLevelCount();
  }

  /**
   * Sets the scale factor between the LOD.
   *
   * @param aLevelScaleFactor a scale factor.
   */
  public void setLevelScaleFactor(double aLevelScaleFactor) {
    jaiDecoder.setLevelScaleFactor(aLevelScaleFactor);
  }

  /**
   * Returns the scale factor between the levels.
   *
   * @return the scale factor between the levels.
   */
  public double getLevelScaleFactor() {
    return jaiDecoder.getLevelScaleFactor();
  }

  /**
   * Configures the JAI interpolation that will be applied on the level images during decoding.
   *
   * @param aLevelInterpolation an implementation of <code>Interpolation</code>.
   */
  public void setLevelInterpolation(Interpolation aLevelInterpolation) {
    jaiDecoder.setLevelInterpolation(aLevelInterpolation);
  }

  /**
   * Returns the JAI interpolation that will be applied on the level images during decoding.
   *
   * @return an implementation of <code>Interpolation</code>.
   */
  public Interpolation getLevelInterpolation() {
    return jaiDecoder.getLevelInterpolation();
  }

  public void setColorModel(ColorModel aColorModel) {
    jaiDecoder.setColorModel(aColorModel);
  }

  public ColorModel getColorModel() {
    return jaiDecoder.getColorModel();
  }

  public void setDefaultValue(int aDefaultValue) {
    jaiDecoder.setDefaultValue(aDefaultValue);
  }

  public int getDefaultValue() {
    return jaiDecoder.getDefaultValue();
  }

  public void setForcedTransparentColorIndex(int aForcedTransparentColorIndex) {
    jaiDecoder.setForcedTransparentColorIndex(aForcedTransparentColorIndex);
  }

  public int getForcedTransparentColorIndex() {
    return jaiDecoder.getForcedTransparentColorIndex();
  }


  //ILcdModelDecoder methods

  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + DEFAULT_EXTENSION);
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    // Determine the directory name
    String path = TLcdIOUtil.getDirectoryPath(aSourceName);

    //open the tab file
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(aSourceName)));
    try {
      //Parse the tab content
      TLcdTABParser parser = new TLcdTABParser(reader);
      TLcdTABFile tabFile = parser.parse();

      //the image file name from the tab file
      String image_filename = tabFile.getImageFileName();

      //the full path of the image file
      String full_image_filename = path + image_filename;

      //read the image
      RenderedImage rendered_image = jaiDecoder.decodeRenderedImage(full_image_filename);

      //the image dimensions
      int width = rendered_image.getWidth();
      int height = rendered_image.getHeight();

      //create a raster reference for the image
      ILcdRasterReferencer referencer = rasterReferencer != null ? rasterReferencer :
              TLinRasterReferencerFactory.createRasterReferencer(maximumResidualTiePointError, allowOrthographicReferencing);

      ILcdRasterReference rasterReference = tabFile.getReference(referencer, width, height);

      //the image bounds
      ILcdBounds bounds = rasterReference.getBounds();

      //the model reference
      ILcdModelReference model_reference = rasterReference.getModelReference();

      // initialize delegate decoder
      jaiDecoder.setSourceName(aSourceName);
      jaiDecoder.setDisplayName(TLcdIOUtil.getFileName(aSourceName));
      jaiDecoder.setModelReference(model_reference);
      jaiDecoder.setModelBounds(bounds);

      // delegate to JAI decoder
      ILcdModel model = jaiDecoder.decodeRenderedImage(rendered_image);

      return performance_logger.finish(model);
    }
    finally {
      reader.close();
    }
  }

}
