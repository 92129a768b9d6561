/*
 * Reads an extreme point file, which is a Java properties file naming a SHP file, and returns that
 * SHP data as an extreme point model. decode loads the properties, resolves the SHP name against
 * the folder of the properties file, decodes it with the SHP decoder, converts it with
 * ExtremePointModels and replaces its descriptor. All three readers share one input stream
 * factory, which setInputStreamFactory keeps in step.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.internal.lucy.addons.tea.TLcyTeaModelReferenceDecoder;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModelDescriptor;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModels;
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
import java.util.Properties;

/**
 * This model decoder decodes extreme point files (*.tea.ept).
 * The extreme point file itself is a properties files which points to a real model (*.tea.ept.shp).
 */
class TLcyExtremePointModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private final TLcyTeaModelReferenceDecoder modelReferenceDecoder = new TLcyTeaModelReferenceDecoder();
  private final TLcdSHPModelDecoder shpDecoder = new TLcdSHPModelDecoder();
  private ILcdInputStreamFactory inputStreamFactory;

  public TLcyExtremePointModelDecoder() {
    inputStreamFactory = new TLcdInputStreamFactory();

    shpDecoder.setModelReferenceDecoder(modelReferenceDecoder);
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    modelReferenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  public String getDisplayName() {
    return "Extreme point model decoder";
  }

  public static String getDefaultExtension() {
    return "tea.ept";
  }

  public boolean canDecodeSource(String aSourceName) {
    // Case-insensitive suffix test: "Run.TEA.EPT" is accepted, "run.tea.ept.shp" is not.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + getDefaultExtension());
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    InputStream stream = new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName));
    try {
      //Read the properties file. Get the SHP file name.
      Properties properties = new Properties();
      properties.load(stream);
      String SHPSourceName = (String) properties.get(TLcyExtremePointModelEncoder.extremePointModelKey);
      if (SHPSourceName == null) {
        // Without the key the file cannot point to any data; the caller gets an IOException and
        // the stream is still closed by finally.
        throw new IOException("Extreme point file " + aSourceName + " does not contain MIF key.");
      }

      //Decode the model
      String parent = new File(aSourceName).getParent();
      // The key holds a bare file name, as the encoder writes it, so it is joined to the folder of
      // the properties file: "data/run.tea.ept" with "run.tea.ept.shp" gives
      // "data/run.tea.ept.shp". With no parent folder the name is used as is.
      String source_name = (parent != null) ? parent + "/" + SHPSourceName : SHPSourceName;

      // The converted model must be an ALcdModel for the cast below. Its descriptor is then
      // replaced so the format and encoder recognize it, with the source set to the properties
      // file rather than the SHP file and the display name kept.
      ILcdModel model = ExtremePointModels.toExtremePointModel(
          shpDecoder.decode(source_name));
      ((ALcdModel) model).setModelDescriptor(new ExtremePointModelDescriptor(aSourceName, model.getModelDescriptor().getDisplayName()));
      return model;
    } finally {
      stream.close();
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    modelReferenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }
}
