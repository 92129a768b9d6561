/*
 * Reads a ".tea.vis" properties index and assembles one visibility model from the files it names.
 * These are a contour SHP, numbered GeoTIFF rasters and an optional line-matrix SHP, each resolved
 * against the index file's directory. The contour SHP becomes the base model, and the raster and
 * line-matrix elements are then copied into it. The version entry chooses between two contour
 * model builders. One input stream factory is passed on to every sub-decoder.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.internal.lucy.addons.tea.TLcyTeaModelReferenceDecoder;
import com.luciad.internal.lucy.addons.tea.contour.ContourModels;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdStringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

class TLcyVisibilityModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private final TLcyVisibilityGeoTIFFModelDecoder geoTIFFDecoder;
  private final TLcdSHPModelDecoder shpDecoder;
  private final TLcyVisibilityLineMatrixSHPModelDecoder lineMatrixDecoder;
  private final TLcyTeaModelReferenceDecoder referenceDecoder = new TLcyTeaModelReferenceDecoder();
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public TLcyVisibilityModelDecoder(TLcyVisibilityLineMatrixSHPModelDecoder.VisibilityDescriptorProvider aDescriptorProvider) {
    geoTIFFDecoder = new TLcyVisibilityGeoTIFFModelDecoder();
    shpDecoder = new TLcdSHPModelDecoder();
    lineMatrixDecoder = new TLcyVisibilityLineMatrixSHPModelDecoder(aDescriptorProvider);
    shpDecoder.setModelReferenceDecoder(referenceDecoder);

    geoTIFFDecoder.setInputStreamFactory(inputStreamFactory);
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    lineMatrixDecoder.setInputStreamFactory(inputStreamFactory);
    referenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  public String getDisplayName() {
    return "Visibility model decoder";
  }

  public static String getDefaultExtension() {
    return "tea.vis";
  }

  public boolean canDecodeSource(String aSourceName) {
    // The check ignores case, so "run.TEA.VIS" is accepted, while any other suffix is rejected
    // even when a sub-decoder could read it.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + getDefaultExtension());
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    InputStream stream = new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName));
    try {
      Properties properties = new Properties();
      // Reads the key=value format that TLcyVisibilityModelEncoder writes with Properties.store.
      properties.load(stream);
      String vectorSourceName = (String) properties.get(TLcyVisibilityModelEncoder.VECTOR_MODEL_KEY);
      // The vector entry is the only one whose absence is reported as an IOException.
      if (vectorSourceName == null) {
        throw new IOException("Visibility file " + aSourceName + " does not contain vector resource.");
      }
      String parent = new File(aSourceName).getParent();
      // For example, index "/data/run.tea.vis" with entry "run.tea.vis0.shp" gives
      // "/data/run.tea.vis0.shp"; for a bare file name with no parent, the entry is used as it
      // stands.
      String sourceName = parent != null ? parent + '/' + vectorSourceName : vectorSourceName;
      ILcdModel model;
      // Version "2" uses createContourModel; a missing or different version uses
      // createValuedContourModel. Either way, the model then gets a VisibilityModelDescriptor
      // named after the index file.
      if (TLcyVisibilityModelEncoder.VERSION_VALUE.equals(properties.get(TLcyVisibilityModelEncoder.VERSION_KEY))) {
        model = ContourModels.createContourModel(shpDecoder.decode(sourceName));
      } else {
        model = ContourModels.createValuedContourModel(shpDecoder.decode(sourceName));
      }
      ((ALcdModel) model).setModelDescriptor(new VisibilityModelDescriptor(
          aSourceName, model.getModelDescriptor().getDisplayName()
      ));
      // A missing or non-numeric count makes parseInt throw NumberFormatException. For example, a
      // count of "2" reads the entries rasterModel.0 and rasterModel.1.
      int matrixCount = Integer.parseInt((String) properties.get(TLcyVisibilityModelEncoder.RASTER_MODEL_COUNT_KEY));
      for (int i = 0; i < matrixCount; i++) {
        String geoTIFFSourceName = (String) properties.get(TLcyVisibilityModelEncoder.RASTER_MODEL_KEY + '.' + i);
        sourceName = parent != null ? parent + "/" + geoTIFFSourceName : geoTIFFSourceName;
        copyElements(geoTIFFDecoder.decode(sourceName), model);
      }
      // This entry is optional; without it, the model holds only contours and rasters.
      String lineMatrixSourceName = (String) properties.get(TLcyVisibilityModelEncoder.LINE_MATRIX_MODEL_KEY);
      if (lineMatrixSourceName != null) {
        sourceName = parent != null ? parent + "/" + lineMatrixSourceName : lineMatrixSourceName;
        ILcdModel lineMatrixModel = lineMatrixDecoder.decode(sourceName);
        copyElements(lineMatrixModel, model);
      }
      return model;
    } finally {
      // Only the index stream is closed here; the sub-decoders open their own streams from the
      // factory.
      stream.close();
    }
  }

  /**
   * Adds every element of the decoded model into the target using FIRE_LATER; the decoded model
   * itself is not kept.
   */
  private void copyElements(ILcdModel aModel, ILcdModel aModelSFCT) {
    for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
      aModelSFCT.addElement(e.nextElement(), 2/*ILcdModel.FIRE_LATER*/);
    }
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
    geoTIFFDecoder.setInputStreamFactory(inputStreamFactory);
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    lineMatrixDecoder.setInputStreamFactory(aInputStreamFactory);
    referenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }
}
