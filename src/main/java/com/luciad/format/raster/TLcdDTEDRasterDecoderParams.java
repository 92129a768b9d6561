package com.luciad.format.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.ILcdBuffer;

import java.awt.image.ColorModel;

/**
 * <p>Parameters used to configure the DTED decoding process.</p>
 */
final class TLcdDTEDRasterDecoderParams implements Cloneable {

  /**
   * Copies made by clone share the buffer, color model, stream factory and datum by reference.
   * Only the two tile decoders are rebuilt for each copy.
   */
  private ILcdBuffer fBuffer;
  private boolean shading;
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ColorModel fColorModel;
  /**
   * Starts at 0, the value of TLcdDTEDTileDecoder.NORTH_WEST_CORNER. The decoder built in the
   * constructor uses the static default strategy instead, so the two may differ until
   * setSampleStrategy or setInputStreamFactory rebuilds the decoders.
   */
  private int sampleStrategy;
  private ILcdGeodeticDatum correctingGeodeticDatum;
  private TLcdDTEDTileDecoder dtedTileDecoder;
  private TLcdDMEDTileDecoder dmedTileDecoder;
  /**
   * Each level is checked on its own to lie in 0..2. Nothing enforces minLevel <= maxLevel.
   */
  private int minLevel = 0;
  private int maxLevel = 2;
  static final String DEFAULT_LEVEL_0_EXTENSION = "dt0";
  private String level0Extension = DEFAULT_LEVEL_0_EXTENSION;
  private boolean checkTilesImmediately = false;
  private boolean fallBackOnHigherResolution = false;
  private boolean fallBackOnLowerResolution = true;
  private boolean supportGeoidDatums = false;

  /**
   * Creates a new instance of this class. The buffer is used for intermediate data buffering.
   *
   * @param aBuffer the temporary data buffer.
   */
  TLcdDTEDRasterDecoderParams(ILcdBuffer aBuffer, boolean aShading) {
    fBuffer = aBuffer;
    shading = aShading;
    // The factory held in inputStreamFactory is not passed to these decoders here. They receive it
    // only once updateDecoders runs.
    dtedTileDecoder = new TLcdDTEDTileDecoder();
    dmedTileDecoder = new TLcdDMEDTileDecoder();
  }

  /**
   * Sets the buffer used to allocate temporary data objects.
   *
   * @param aBuffer the buffer to use.
   */
  public void setBuffer(ILcdBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  /**
   * Returns whether to create shading images.
   *
   * @return <code>true</code> if shading images are to be created, <code>false</code> otherwise.
   */
  public boolean isShading() {
    return shading;
  }

  /**
   * Sets the <code>ILcdInputStreamFactory</code> implementation used to read data.
   *
   * @param aInputStreamFactory the factory.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
    // Rebuilds both decoders so they read through the new factory. Decoder references obtained
    // earlier keep the old factory and strategy.
    updateDecoders();
  }

  /**
   * Returns the <code>ILcdInputStreamFactory</code> implementation used to read data.
   *
   * @return the factory.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * <p>Sets the color model to be used by this raster decoder.</p>
   *
   * @param aColorModel the color model to be used.
   */
  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  /**
   * Returns the color model to be used by this raster decoder.
   *
   * @return the color model to be used.
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * <p>Sets the sample strategy to be used by the tile decoders.</p>
   * <p>The sample strategy describes which height the decoder picks in the case
   * of multiple elevation values for a position and how to handle cells with explicit
   * corner information.</p>
   * <p>Note that use of this method will override the standard value (which
   * can be set with the static <code>setDefaultSampleStrategy(int)</code> method of
   * <code>TLcdDTEDTileDecoder</code>).</p>
   *
   * @param aSampleStrategy the sample strategy.
   * @see TLcdDTEDTileDecoder
   */
  public void setSampleStrategy(int aSampleStrategy) {
    sampleStrategy = aSampleStrategy;
    // Rebuilds the DTED decoder with this strategy. Any int is accepted, and a value that is none
    // of the decoder's constants behaves like NORTH_WEST_CORNER in it.
    updateDecoders();
  }

  /**
   * <p>Returns the sample strategy of the tile decoders.</p>
   * <p>The sample strategy describes which height the decoder picks in the case
   * of multiple elevation values for a position and how to handle cells with explicit
   * corner information.</p>
   *
   * @return the sample strategy.
   * @see TLcdDTEDTileDecoder
   */
  public int getSampleStrategy() {
    return sampleStrategy;
  }

  /**
   * Sets the correcting geodetic datum to which the elevation values have to be transformed to.
   *
   * @param aCorrectingGeodeticDatum The correcting geodetic datum
   */
  public void setCorrectingGeodeticDatum(ILcdGeodeticDatum aCorrectingGeodeticDatum) {
    correctingGeodeticDatum = aCorrectingGeodeticDatum;
  }

  /**
   * Returns the correcting geodetic datum to which the elevation values have to be transformed to.
   *
   * @return The correcting geodetic datum
   */
  public ILcdGeodeticDatum getCorrectingGeodeticDatum() {
    return correctingGeodeticDatum;
  }

  /*
   Updates the tile decoders in case a property was changed.
   */
  private void updateDecoders() {
    // Builds new instances instead of changing the existing ones, so decoders handed out before,
    // or shared with a clone, are left untouched. The DMED decoder takes no strategy, only the
    // factory.
    dtedTileDecoder = new TLcdDTEDTileDecoder(sampleStrategy);
    dtedTileDecoder.setInputStreamFactory(inputStreamFactory);
    dmedTileDecoder = new TLcdDMEDTileDecoder();
    dmedTileDecoder.setInputStreamFactory(inputStreamFactory);
  }

  /**
   * Returns the DTED tile decoder.
   *
   * @return the DTED tile decoder.
   */
  public TLcdDTEDTileDecoder getDTEDTileDecoder() {
    return dtedTileDecoder;
  }

  /**
   * Sets the minimum level that the decoder should create.
   *
   * @param aMinLevel the minimum level, ranging from 0 to 2.
   */
  public void setMinLevel(int aMinLevel) {
    // Rejects the value before storing it, so a failed call leaves the previous level in place.
    if (aMinLevel < 0 || aMinLevel > 2) {
      throw new IllegalArgumentException("Minimum DTED level must lie between 0 and 2 [" + aMinLevel + "]");
    }
    minLevel = aMinLevel;
  }

  /**
   * Returns the minimum level that the decoder creates.
   *
   * @return the minimum level, ranging from 0 to 2.
   */
  public int getMinLevel() {
    return minLevel;
  }

  /**
   * Sets the maximum level that the decoder should create.
   *
   * @param aMaxLevel the maximum level, ranging from 0 to 2.
   */
  public void setMaxLevel(int aMaxLevel) {
    // Same range rule as the minimum. The value is not compared with minLevel.
    if (aMaxLevel < 0 || aMaxLevel > 2) {
      throw new IllegalArgumentException("Maximum DTED level must lie between 0 and 2 [" + aMaxLevel + "]");
    }
    maxLevel = aMaxLevel;
  }

  /**
   * Returns the maximum level that the decoder creates.
   *
   * @return the maximum level, ranging from 0 to 2.
   */
  public int getMaxLevel() {
    return maxLevel;
  }

  /**
   * Sets whether a tile is checked immediately after being read.
   *
   * @param aCheckTilesImmediately <code>true</code> if tiles are checked immediately,
   *                               <code>false</code> otherwise.
   */
  public void setCheckTilesImmediately(boolean aCheckTilesImmediately) {
    checkTilesImmediately = aCheckTilesImmediately;
  }

  /**
   * Returns whether a tile is checked immediately after being read.
   *
   * @return <code>true</code> if tiles are checked immediately, <code>false</code> otherwise.
   */
  public boolean isCheckTilesImmediately() {
    return checkTilesImmediately;
  }

  /**
   * Sets whether the decoder should fall back on a higher resolution if no tile
   * at the current level is available.
   *
   * @param aFallBackOnHigherResolution <code>true</code> if such a fall back is allowed,
   *                                    <code>false</code> otherwise.
   */
  public void setFallBackOnHigherResolution(boolean aFallBackOnHigherResolution) {
    fallBackOnHigherResolution = aFallBackOnHigherResolution;
  }

  /**
   * Returns whether the decoder should fall back on a higher resolution if no tile
   * at the current level is available.
   *
   * @return <code>true</code> if such a fall back is allowed, <code>false</code> otherwise.
   */
  public boolean isFallBackOnHigherResolution() {
    return fallBackOnHigherResolution;
  }

  /**
   * Sets whether the decoder should fall back on a lower resolution if no tile
   * at the current level is available.
   *
   * @param aFallBackOnLowerResolution <code>true</code> if such a fall back is allowed,
   *                                   <code>false</code> otherwise.
   */
  public void setFallBackOnLowerResolution(boolean aFallBackOnLowerResolution) {
    fallBackOnLowerResolution = aFallBackOnLowerResolution;
  }

  /**
   * Returns whether the decoder should fall back on a lower resolution if no tile
   * at the current level is available.
   *
   * @return <code>true</code> if such a fall back is allowed, <code>false</code> otherwise.
   */
  public boolean isFallBackOnLowerResolution() {
    return fallBackOnLowerResolution;
  }

  /**
   * Sets the file name extension name to be used at level 0 to read the cell data.
   * <p>By default this value is set to "dt0".</p>
   *
   * @param aLevel0Extension the file name extension to be used at level 0.
   */
  public void setLevel0Extension(String aLevel0Extension) {
    // Stored as given, with no check for null or format.
    level0Extension = aLevel0Extension;
  }

  /**
   * Returns the file name extension name that is used at level 0 to read the cell data.
   * By default this value is set to "dt0".
   *
   * @return the file name extension into level 0.
   */
  public String getLevel0Extension() {
    return level0Extension;
  }

  /**
   * Returns the buffer used to allocate temporary data objects.
   *
   * @return the buffer to use.
   */
  public ILcdBuffer getBuffer() {
    return fBuffer;
  }

  /**
   * Returns the DMED tile decoder.
   *
   * @return the DMED tile decoder.
   */
  public TLcdDMEDTileDecoder getDMEDTileDecoder() {
    return dmedTileDecoder;
  }

  /**
   * This parameter indicates whether special reading of dted files including a geoid
   * datum should be supported.
   * @return Whether special reading of dted files with geoid information should be supported.
   */
  public boolean isSupportGeoidDatums() {
    return supportGeoidDatums;
  }

  /**
   * This parameter indicates whether special reading of dted files including a geoid
   * datum should be supported.
   *
   * @param aSupportGeoidDatums Whether special reading of dted files with geoid information should be supported.
   */
  public void setSupportGeoidDatums(boolean aSupportGeoidDatums) {
    supportGeoidDatums = aSupportGeoidDatums;
  }

  /**
   * Indicates whether the read elevation values should be transformed to the correcting
   * geodetic datum, that is, whether such a datum is set.
   * @return Whether to transform to the correcting geodetic datum.
   */
  public boolean isApplyGeoidDatums() {
    // Depends only on whether a datum is set. supportGeoidDatums is not consulted.
    return getCorrectingGeodeticDatum() != null;
  }

  @Override
  public TLcdDTEDRasterDecoderParams clone() {
    try {
      TLcdDTEDRasterDecoderParams clone = (TLcdDTEDRasterDecoderParams) super.clone();
      // After super.clone both copies point at the same decoders. The new ones are built from the
      // copied strategy and factory.
      clone.updateDecoders(); //Instances of TLcdDTEDTileDecoder and TLcdDMEDTileDecoder are not immutable
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot happen because the class implements Cloneable. The exception is wrapped only to
      // satisfy the checked signature.
      throw new RuntimeException(e);
    }
  }
}
