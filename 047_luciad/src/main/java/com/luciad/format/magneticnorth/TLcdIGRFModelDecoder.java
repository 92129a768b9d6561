package com.luciad.format.magneticnorth;

import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decode an object containing IGRF Magnetic North data.
 * Magnetic North decoder can be configured through several properties:
 * <li> bounds of the data to decode: {@link #setBounds(com.luciad.shape.Bounds)}
 * <li> precision of the decoded data: {@link #setPrecision(double)}
 * <li> interval used to generate decoded data: {@link #setStep(double)}
 * <li> date of the magnet field: {@link #setDate(java.util.Calendar)}
 * <p/>
 * <b>REMARK:</b> the value returned by the measure provider is the magnetic declination, i.e. angle between magnetic north and geographic north.
 */
public class TLcdIGRFModelDecoder extends ALcdMagneticNorthModelDecoder implements InputStreamFactoryAware {
  private static final String DISPLAY_NAME = "IGRF Model Decoder";

  /**
   * Used both for the canOpen check and by the field model. Replacing it affects later calls only.
   */
  private ILcdInputStreamFactory fInputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  /**
   * Returns {@code true} if the specified source can be opened with the input stream factory of this decoder.
   *
   * @param aSource the source of the Magnetic North data.
   * @return {@code true} if aSource can be decoded, {@code false} otherwise.
   */
  @Override
  public boolean canDecodeSource(String aSource) {
    // Opens and closes the source to test it. decode calls this first, so a decoded source is
    // opened once just for the check.
    return canOpen(aSource);
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Creates and initializes a new Magnetic North model with the given data object.
   *
   * @param aSource a file name.
   * @throws IOException when the given source cannot be decoded.
   */
  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    if (canDecodeSource(aSource)) {
      final DecodingMonitor monitor = new DecodingMonitor(this);
      final IgrfDeclinationModel fieldModel = new IgrfDeclinationModel();
      fieldModel.setInputStreamFactory(fInputStreamFactory);
      fieldModel.setFileName(aSource);
      // The descriptor sets the date on this field model again in createDescriptor.
      fieldModel.setDate(getDate());
      com.luciad.model.ILcdModel model = buildModel(fieldModel);
      return monitor.logDecodingTime(model);
    } else {
      throw new IOException("Cannot decode source[" + aSource + "]");
    }
  }

  @Override
  protected ILcdModelDescriptor createDescriptor(MagneticNorthMap aFieldModel) {
    ILcdModelDescriptor descriptor = super.createDescriptor(aFieldModel);
    // The instanceof check covers subclasses that override newModelDescriptor. The cast of
    // aFieldModel holds because decode only passes an IgrfDeclinationModel.
    if (descriptor instanceof IgrfDataSource) {
      ((IgrfDataSource) descriptor).setSourceName(((IgrfDeclinationModel) aFieldModel).getFileName());
    }
    return descriptor;
  }

  @Override
  protected MagneticNorthModelDescriptor newModelDescriptor() {
    return new IgrfDataSource();
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  /**
   * Any exception, including a runtime one, means the source cannot be opened. try-with-resources
   * closes the stream on success.
   */
  private boolean canOpen(String aFileName) {
    try (InputStream openStream = IgrfDeclinationModel.openStream(aFileName, fInputStreamFactory)) {
      return true;
    } catch (Exception e) {
      return false;
    }
  }

}
