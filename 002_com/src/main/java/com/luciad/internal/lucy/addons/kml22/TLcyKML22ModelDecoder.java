/*
 * Decodes a KML source with the library decoder and reports start and finish progress to the Lucy
 * environment. The messages name the source's file name.
 */
package com.luciad.internal.lucy.addons.kml22;

import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.internal.util.PathUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.ProgressHandle;
import com.luciad.util.ProgressStatus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * A model decoder that reports when it starts and finishes reading
 * kml.
 */
public class TLcyKML22ModelDecoder extends TLcdKML22ModelDecoder {
  /**
   * Holds the environment weakly, so the decoder does not keep it reachable.
   */
  private WeakReference<ILcyLucyEnv> viewRef;

  public TLcyKML22ModelDecoder(ILcyLucyEnv aEnv) {
    viewRef = new WeakReference<ILcyLucyEnv>(aEnv);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    String filename = PathUtil.getFileName(aSource);
    ILcdModel lModel = null;
    ILcyLucyEnv lView = viewRef.get();
    // If the environment has already been collected, nothing is decoded and null is returned.
    if (lView != null) {
      ProgressHandle lHandle = ProgressStatus.start(lView, this,
                          new MessageFormat(Language.getString("Reading [{0}]")).format(new Object[]{filename})
      );
      try {
        lModel = super.decode(aSource);
      } finally {
        // This runs in finally, so the progress handle is finished even when decoding throws.
        lHandle.finish(new MessageFormat(Language.getString("Finished reading [{0}]")).format(new Object[]{filename}));
      }
    }
    return lModel;
  }
}
