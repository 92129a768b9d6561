package com.luciad.format.magneticnorth;

import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.AbstractModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelSource;
import com.luciad.model.TLcdDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Decode an object containing WMM Magnetic North data. The object to decode is either a file or a list of
 * files.
 * Magnetic North decoder can be configured through several properties:
 * <li> bounds of the data to decode: {@link #setBounds(com.luciad.shape.Bounds)}
 * <li> precision of the decoded data: {@link #setPrecision(double)}
 * <li> interval used to generate decoded data: {@link #setStep(double)}
 * <li> date of the magnet field: {@link #setDate(java.util.Calendar)}
 * <p/>
 * <b>REMARK:</b> the value returned by the measure provider is the magnetic declination, i.e. angle between magnetic north and geographic north.
 */
public class TLcdWMMModelDecoder extends ALcdMagneticNorthModelDecoder implements InputStreamFactoryAware {
  private static final String DISPLAY_NAME = "WMM Model Decoder";

  private ILcdInputStreamFactory fInputStreamFactory = CompositeStreamFactories.createCompositeFactory();


  @Override
  public boolean canDecodeSource(String aSource) {
    // Splits on ';' or ','. Trailing empty parts are dropped, so ",;" gives zero files and is
    // rejected. An empty string gives one empty name, which must then fail to open. A null source
    // throws NullPointerException.
    String[] files = aSource.split("[;,]");
    if (files.length == 0) {
      return false;
    }

    // Every listed file must open, or the whole source is rejected.
    for (String file : files) {
      if (!canOpen(file)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Creates and initializes a new Magnetic North model with the given data object.
   *
   * @param aSource a file name or a list of file names separated by a comma (',') or a semicolon (';').
   * @throws IOException when the given source cannot be decoded.
   */
  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    if (canDecodeSource(aSource)) {
      final DecodingMonitor monitor = new DecodingMonitor(this);
      // Same split as canDecodeSource, so the checked files and the loaded files match.
      final String[] files = aSource.split("[;,]");
      final MultiFileMagneticNorthModel declinationModel = new MultiFileMagneticNorthModel();
      declinationModel.setInputStreamFactory(fInputStreamFactory);
      declinationModel.setDataFiles(files);
      declinationModel.setDate(getDate());
      final AbstractModel model = buildModel(declinationModel);
      // One metadata entry per file, each pointing at the same model.
      final List<ModelMetadata> descriptors = createDescriptors(files, model);
      // A single file keeps its own metadata. For several files, the first file's metadata is
      // rebuilt with the whole source string and every file's metadata as children.
      final ModelMetadata customizedDescriptor = (descriptors.size() == 1) ? descriptors.get(0) :
          descriptors.get(0).toBuilder()
                     .source(new ModelSource(aSource, null))
                     .dataSource(new TLcdDataSource(aSource))
                     .children(descriptors)
                     .build();
      // The function ignores its input and always returns the one metadata built above.
      model.setModelMetadataFunction(input -> customizedDescriptor);
      return monitor.logDecodingTime(model);
    } else {
      throw new IOException("Cannot decode source[" + aSource + "]");
    }
  }

  @Override
  protected MagneticNorthModelDescriptor newModelDescriptor() {
    return new WmmModel();
  }

  @Override
  protected ILcdModelDescriptor createDescriptor(MagneticNorthMap aFieldModel) {
    ILcdModelDescriptor descriptor = super.createDescriptor(aFieldModel);
    if (descriptor instanceof WmmModel) {
      // The names are rejoined with commas, so "a;b" is reported as "a,b".
      String sourceName = String.join(",", ((MultiFileMagneticNorthModel) aFieldModel).getDataFiles());
      ((WmmModel) descriptor).setSourceName(sourceName);
    }
    return descriptor;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  private boolean canOpen(String aFileName) {
    // WMM files are opened through the same stream helper as the IGRF decoder.
    try (InputStream openStream = IgrfDeclinationModel.openStream(aFileName, fInputStreamFactory)) {
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private static List<ModelMetadata> createDescriptors(
      String[] aFileNames, ILcdModel aModel) {
    // Every file is tagged as a text/plain vector source.
    return Arrays.stream(aFileNames)
                 .map(f -> ModelMetadata.builder()
                                        .model(aModel)
                                        .source(new ModelSource(f, "text/plain"))
                                        .modelKind(ModelKind.VECTOR)
                                        .build())
                 .collect(Collectors.toList());
  }

}
