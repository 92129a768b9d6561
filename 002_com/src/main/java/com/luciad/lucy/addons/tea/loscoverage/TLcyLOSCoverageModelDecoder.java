/*
 * Decodes a ".tea.los" properties file into one model. It reads the "vectorModel" shapefile named
 * in the file, converts it according to the "version" property, and then appends the elements of
 * every GeoTIFF raster listed under "rasterModel.N". The shapefile and GeoTIFF decoders always
 * share the same input stream factory, which both the constructor and setInputStreamFactory keep
 * in sync.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.internal.lucy.addons.tea.conversion.CoverageModelConverter;
import com.luciad.internal.model.ModelDisposers;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.PathUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.AbstractModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

class TLcyLOSCoverageModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  private final TLcyLOSCoverageGeoTIFFModelDecoder geoTiffDecoder;
  private final TLcdSHPModelDecoder shpDecoder;
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public TLcyLOSCoverageModelDecoder() {
    this.geoTiffDecoder = new TLcyLOSCoverageGeoTIFFModelDecoder();
    this.shpDecoder = new TLcdSHPModelDecoder();
    // Both inner decoders get the default factory here, so paths resolve the same way before any
    // setter call.
    this.geoTiffDecoder.setInputStreamFactory(inputStreamFactory);
    this.shpDecoder.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public String getDisplayName() {
    return "Line-of-sight coverage model decoder";
  }

  public static String getFileExtension() {
    return "tea.los";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // Only the suffix is checked. For example, "area.tea.los" is accepted and "area.los" is not,
    // whatever the contents.
    return StringUtil.endsWith(aSource, "." + getFileExtension());
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // try-with-resources closes the stream even when decoding of the listed files fails.
    try (InputStream inputStream = new BufferedInputStream(inputStreamFactory.createInputStream(aSource))) {
      Properties properties = new Properties();
      properties.load(inputStream);
      String vectorModel = (String) properties.get("vectorModel");
      if (vectorModel == null) {
        throw new IOException("LOS Coverage file " + aSource + " does not contain vector resource.");
      }

      // The shapefile name is resolved against the directory prefix of the .los source through
      // PathUtil.getDirectoryPrefix.
      String vectorName = PathUtil.getDirectoryPrefix(aSource) + vectorModel;
      ILcdModel model;
      // the vector model is converted according to the version of the file
      if ("2".equals(properties.get("version"))) {
        model = CoverageModelConverter.convertVersion2(shpDecoder.decode(vectorName));
      } else {
        model = CoverageModelConverter.convertVersion1(shpDecoder.decode(vectorName));
      }
      ((AbstractModel) model).setModelDescriptor(new LosCoverageModelDescriptor(aSource, model.getModelDescriptor().getDisplayName()));
      ((AbstractModel) model).setModelDisposer(ModelDisposers.defaultDisposer());

      // When "rasterModel.count" is missing, parseInt receives null and throws
      // NumberFormatException. A count of 0 adds no rasters; a count of 2 reads "rasterModel.0"
      // and "rasterModel.1".
      int count = Integer.parseInt((String) properties.get("rasterModel.count"));
      for (int i = 0; i < count; ++i) {
        String rasterModel = (String) properties.get("rasterModel." + i);
        String rasterName = PathUtil.getDirectoryPrefix(aSource) + rasterModel;
        copyElements(geoTiffDecoder.decode(rasterName), model);
      }
      return model;
    }
  }

  /**
   * Adds every element of the source model to the destination model, one at a time, in enumeration
   * order.
   */
  private void copyElements(ILcdModel aSourceModel, ILcdModel aDestModel) {
    Enumeration enElements = aSourceModel.elements();
    while (enElements.hasMoreElements()) {
      aDestModel.addElement(enElements.nextElement(), 2);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // The new factory is passed on to both inner decoders, so all three reads use the same
    // factory.
    inputStreamFactory = aInputStreamFactory;
    geoTiffDecoder.setInputStreamFactory(inputStreamFactory);
    shpDecoder.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }
}
