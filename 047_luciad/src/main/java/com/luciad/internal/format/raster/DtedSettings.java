package com.luciad.internal.format.raster;

import com.luciad.format.raster.TLcdDMEDTileDecoder;
import com.luciad.format.raster.TLcdDTEDTileDecoder;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.circle.GeoidDatums;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.Buffer2;

import java.awt.image.ColorModel;

/**
 * Defines a set of settings to control the loading of DTED files.
 *
 * @see com.luciad.format.raster.TLcdDTEDModelDecoder
 * @see com.luciad.format.raster.TLcdDMEDTileDecoder
 */
public final class DtedSettings implements Cloneable {

  /**
   * setMinLevel and setMaxLevel keep both values within 0 to 2.
   */
  private int minLevel = 0;
  private int maxLevel = 2;

  private String extension = DEFAULT_EXTENSION;
  private boolean skipVoids = false;
  private boolean preferDmed = false;
  private boolean checkBounds = true;
  private Buffer2 fBuffer;
  private boolean shaded;
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  private ColorModel fColorModel;
  private int dtedIndex;
  private GeodeticDatum elevationCorrection;
  private TLcdDTEDTileDecoder dtedDecoder;
  private TLcdDMEDTileDecoder dmedDecoder;
  /**
   * The default follows whether geoid support is enabled; createReference reads this flag.
   */
  private boolean geographic = GeoidDatums.isGeoidSupportEnabled();

  public static final String DEFAULT_EXTENSION = "dt0";

  /**
   * Creates a DtedSettings instance with a specified buffer.
   *
   * @param aBuffer The buffer to be used during decoding

   * @param aShaded <code>true</code> to indicate whether the shaded terrain must
   * be decoded or <code>false</code> to indicate the elevation data must be decoded.
   */
  public DtedSettings(Buffer2 aBuffer, boolean aShaded) {
    // These decoders are not given inputStreamFactory or dtedIndex. Only rebuildDecoders sets
    // those, and it runs on setInputStreamFactory, setDtedIndex and copy.
    fBuffer = aBuffer;
    shaded = aShaded;
    dtedDecoder = new TLcdDTEDTileDecoder();
    dmedDecoder = new TLcdDMEDTileDecoder();
  }

  /**
   * <p>Settable buffer to be used during decoding</p>
   *
   * @param aBuffer buffer used to decode an image
   */
  public void setBuffer(Buffer2 aBuffer) {
    fBuffer = aBuffer;
  }

  /**
   * Returns <code>true</code> if the settings are to decode a shaded image.
   *
   * @return <code>true</code> when the settings are to decode a shaded image,
   * <code>false</code> when the settings are to decode elevation data.
   */
  public boolean isShaded() {
    return shaded;
  }

  /**
   * Defines the input stream factory used to create input streams for decoding.
   *
   * @param aInputStreamFactory the input stream factory used to decode DTED files.
   * This can for example be a URL-based stream factory.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
    // The decoders hold the factory, so they are replaced. A decoder fetched earlier from a getter
    // keeps the old factory.
    rebuildDecoders();
  }

  /**
   * Returns the input stream factory used to create input streams for decoding.
   * @return the input stream factory used to decode DTED images.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Set the ColorModel to use for this DTED.
   * @param aColorModel the color model to use
   */
  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  /**
   * Return the ColorModel to use for this DTED.
   *
   * @return the color model
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Sets the index that is passed to the DTED tile decoder.
   *
   * @param aDtedIndex the DTED index.
   */
  public void setDtedIndex(int aDtedIndex) {
    dtedIndex = aDtedIndex;
    // The index reaches only the DTED decoder. Rebuilding replaces both decoders, so references
    // obtained earlier become stale.
    rebuildDecoders();
  }

  /**
   * Returns the index that is passed to the DTED tile decoder.
   *
   * @return the DTED index.
   */
  public int getDtedIndex() {
    return dtedIndex;
  }

  /**
   * Specifies the vertical geodetic reference to apply.
   * The DTED elevations are considered to be specified w.r.t.
   * this vertical geodetic reference.
   *
   * @param aElevationCorrection the geodetic reference.
   */
  public void setElevationCorrection(GeodeticDatum aElevationCorrection) {
    // Decoders are not rebuilt here; the correction is read each time a raster model or reference
    // is created.
    elevationCorrection = aElevationCorrection;
  }

  /**
   * Returns the vertical geodetic reference to apply for elevation correction,
   * or {@code null} if no elevation correction is performed.
   *
   * @return The geodetic reference, or {@code null}.
   */
  public GeodeticDatum getElevationCorrection() {
    return elevationCorrection;
  }

  /**
   * Always makes new instances; the DMED decoder gets the factory but never the index.
   */
  private void rebuildDecoders() {
    dtedDecoder = new TLcdDTEDTileDecoder(dtedIndex);
    dtedDecoder.setInputStreamFactory(inputStreamFactory);
    dmedDecoder = new TLcdDMEDTileDecoder();
    dmedDecoder.setInputStreamFactory(inputStreamFactory);
  }

  public TLcdDTEDTileDecoder getDtedDecoder() {
    return dtedDecoder;
  }

  /**
   * Sets the lowest DTED level to be included for decoding DTED data.
   *
   * @param aMinLevel the lowest level, between 0 and 2.
   */
  public void setMinLevel(int aMinLevel) {
    if (aMinLevel < 0 || aMinLevel > 2) {
      throw new IllegalArgumentException("Minimum DTED level must lie between 0 and 2 [" + aMinLevel + "]");
    }
    minLevel = aMinLevel;
  }

  /**
   * Returns the lowest DTED level to be included for decoding DTED data.
   *
   * @return the lowest DTED level.
   */
  public int getMinLevel() {
    return minLevel;
  }

  /**
   * Sets the highest DTED level to be included for decoding DTED data.
   *
   * @param aMaxLevel the highest level, between 0 and 2.
   */
  public void setMaxLevel(int aMaxLevel) {
    if (aMaxLevel < 0 || aMaxLevel > 2) {
      throw new IllegalArgumentException("Maximum DTED level must lie between 0 and 2 [" + aMaxLevel + "]");
    }
    maxLevel = aMaxLevel;
  }

  /**
   * Returns the highest DTED level to be included for decoding DTED data.
   *
   * @return the highest DTED level.
   */
  public int getMaxLevel() {
    return maxLevel;
  }

  /**
   * Sets whether areas marked as "void" in the DTED data are to be skipped.
   *
   * @param aSkipVoids <code>true</code> if the void areas should be skipped, <code>false</code> otherwise.
   */
  public void setSkipVoids(boolean aSkipVoids) {
    skipVoids = aSkipVoids;
  }

  /**
   * Return skipVoids
   *
   * @return true if void areas will be skipped, false otherwise
   */
  public boolean isSkipVoids() {
    return skipVoids;
  }

  /**
   * Sets whether DMED files are to be preferred over DTED files.
   *
   * @param aPreferDmed <code>true</code> if DMED files are to be preferred,
   * <code>false</code> otherwise.
   */
  public void setPreferDmed(boolean aPreferDmed) {
    preferDmed = aPreferDmed;
  }

  /**
   * Returns true if DMED files are to be preferred over DTED files.
   *
   * @return true if DMED files are to be preferred over DTED files.
   */
  public boolean isPreferDmed() {
    return preferDmed;
  }

  /**
   * Defines whether the DTED bounds are to be checked.
   *
   * @param aCheckBounds a boolean value indicating whether the bounds are to be checked.
   */
  public void setCheckBounds(boolean aCheckBounds) {
    checkBounds = aCheckBounds;
  }

  /**
   * Returns whether the DTED bounds are to be checked.
   *
   * @return a boolean value indicating whether the bounds are to be checked.
   */
  public boolean isCheckBounds() {
    return checkBounds;
  }

  /**
   * Sets the extension to be used for finding DTED files.
   *
   * @param aExtension the extension that must be used for selecting the DTED files, for example dt0, dt1, etc.
   */
  public void setExtension(String aExtension) {
    extension = aExtension;
  }

  /**
   * Returns the extension used for finding DTED files.
   *
   * @return the extension that must be used for selecting the DTED files, for example dt0, dt1, etc.
   */
  public String getExtension() {
    return extension;
  }

  /**
   * Returns the buffer to be used while decoding.
   *
   * @return The buffer.
   */
  public Buffer2 getBuffer() {
    return fBuffer;
  }

  /**
   * This instance changes whenever rebuildDecoders runs, so fetch it again after changing the
   * factory or index.
   */
  public TLcdDMEDTileDecoder getDmedDecoder() {
    return dmedDecoder;
  }

  /**
   * @return {@code true} if geoid correction should be applied when reading DTED elevations, {@code false} otherwise
   */
  public boolean isGeographic() {
    return geographic;
  }

  /**
   * Specifies whether geoid correction should be applied when reading DTED elevations.
   *
   * @param geographic {@code true} to apply geoid correction when reading elevations,
   *                   {@code false} otherwise
   */
  public void setGeographic(boolean geographic) {
    this.geographic = geographic;
  }

  /**
   * Returns whether elevation correction is used.
   *
   * @return {@code true} when the settings indicate that elevation correction is used,
   * {@code false} when the settings indicate that no elevation correction is used.
   */
  public boolean hasElevationCorrection() {
    return getElevationCorrection() != null;
  }

  /**
   * super.clone copies fields shallowly, so the buffer, factory, color model and datum stay
   * shared. The copy gets its own decoders from rebuildDecoders. The class implements Cloneable,
   * so the catch branch is never reached.
   */
  public DtedSettings copy() {
    try {
      DtedSettings copy = (DtedSettings) super.clone();
      copy.rebuildDecoders();
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // copy uses super.clone, not this method, so the call does not recurse.
    return copy();
  }
}
