/*
 * Layer format for ArcInfo ASCII Grid rasters. It recognizes models by their raster descriptor's
 * type name and supplies a single decoder. That decoder reads through the format's input stream
 * factory, wraps each decode in a status task reported to the Lucy environment, and forwards its
 * own status events there too.
 */
package com.luciad.lucy.addons.arcinfoasciigrid;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.TLcdArcInfoASCIIGridModelDecoder;
import com.luciad.internal.lucy.format.LayerFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusEvent;
import com.luciad.util.TaskContext;

import java.io.IOException;

/**
 * Format for ESRI's ArcInfo ASCII Grid raster files.
 */
final class ArcInfoASCIIGridFormat extends LayerFormat {
  ArcInfoASCIIGridFormat(ALcyProperties aProperties, String aLayerPath, String aLabel, ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, aLayerPath, aLabel, aProperties, aLabel, null, null, null);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Accepts only a non-null model whose descriptor is a RasterModelDescriptor with exactly this
    // type name. Anything else, including a null model or descriptor, yields false.
    return aModel != null &&
           aModel.getModelDescriptor() != null &&
           aModel.getModelDescriptor() instanceof RasterModelDescriptor &&
           "ESRI ArcInfo ASCII Grid raster format".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    final ILcyLucyEnv lucyEnv = getLucyEnv();
    TLcdArcInfoASCIIGridModelDecoder r = new TLcdArcInfoASCIIGridModelDecoder() {
      @Override
      public ILcdModel decode(String aSource) throws IOException {
        // The task starts before decoding, so the environment sees a status for this source while
        // the superclass decodes it.
        final TaskContext task = StatusEvent.startTask(lucyEnv, this, TLinStatusSourceModelDecoder.formatDecodeStatus(aSource));
        try {
          return super.decode(aSource);
        } finally {
          // Runs in finally, so the task is finished both when decode returns and when it throws
          // IOException.
          task.finish(TLinStatusSourceModelDecoder.formatEncodeStatus(aSource));
        }
      }
    };
    r.setInputStreamFactory(getInputStreamFactory());
    // Registers the environment as a status listener, so the decoder's own status events reach it
    // as well.
    r.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{r};
  }
}
