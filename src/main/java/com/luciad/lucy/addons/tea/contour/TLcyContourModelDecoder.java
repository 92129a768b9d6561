/*
 * Reads a contour file, which is a Java properties file naming a SHP file that lies in the same
 * directory. It decodes that SHP file with a SHP decoder whose model references come from a tea
 * reference decoder. The decoded model is then wrapped as a contour model according to the stored
 * version, and its descriptor is replaced so that its source is the contour file itself.
 */
package com.luciad.lucy.addons.tea.contour;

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
import java.util.Properties;

/**
 * {@link ILcdModel} decoder for contour models.
 */
class TLcyContourModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private final TLcyTeaModelReferenceDecoder referenceDecoder = new TLcyTeaModelReferenceDecoder();
  private final TLcdSHPModelDecoder shpDecoder = new TLcdSHPModelDecoder();
  /**
   * One stream factory is shared by this decoder, the SHP decoder and the reference decoder.
   * setInputStreamFactory keeps all three in step.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public TLcyContourModelDecoder() {
    shpDecoder.setModelReferenceDecoder(referenceDecoder);
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    referenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public String getDisplayName() {
    return "Contour model decoder";
  }

  public static String getDefaultExtension() {
    return "tea.cnt";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // The extension is matched case-insensitively, so "a.TEA.CNT" is accepted and "a.cnt" is not.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + getDefaultExtension());
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    InputStream stream = new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName));
    try {
      Properties properties = new Properties();
      properties.load(stream);

      // The encoder stores only the SHP file name under this key, not a path.
      String SHPSourceName = (String) properties.get(TLcyContourModelEncoder.MODEL_KEY);
      if (SHPSourceName == null) {
        throw new IOException("Contour file " + aSourceName + " does not contain contour SHP key.");
      }

      String parent = new File(aSourceName).getParent();
      // The name is resolved against the contour file's directory. Example: "/data/x.tea.cnt" with
      // the value "x.tea.cnt.shp" gives "/data/x.tea.cnt.shp". A bare source name with no parent
      // uses the value as is.
      String source_name = parent != null ? parent + "/" + SHPSourceName : SHPSourceName;

      ILcdModel model;
      // Version "2" gives a contour model. A missing or different version falls back to a valued
      // contour model. In both cases the descriptor's display name is kept but its source name
      // becomes the contour file.
      if (TLcyContourModelEncoder.VERSION_2.equals(properties.get(TLcyContourModelEncoder.VERSION_KEY))) {
        model = ContourModels.createContourModel(shpDecoder.decode(source_name));
      } else {
        model = ContourModels.createValuedContourModel(shpDecoder.decode(source_name));
      }
      ((ALcdModel) model).setModelDescriptor(new ContourModelDescriptor(aSourceName, model.getModelDescriptor().getDisplayName()));

      return model;

    } finally {
      // The properties stream is still open while the SHP file is decoded, and it is closed on
      // both success and failure.
      stream.close();
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    referenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }
}
