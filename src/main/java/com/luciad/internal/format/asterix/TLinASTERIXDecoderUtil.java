package com.luciad.internal.format.asterix;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXModelListDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Internal utility methods for the ASTERIX decoder.
 */
public final class TLinASTERIXDecoderUtil {

  private TLinASTERIXDecoderUtil() {
  }

  /**
   * Returns whether the given data source is a live source.
   *
   * @param aSourceName the data source to test.
   * @return <code>true</code> if single source name is a single live source name, <code>false</code> otherwise.
   */
  public static boolean isLiveSource(TLcdASTERIXDataSource aSourceName) {
    // Only a data source with exactly one source name can be live; several names, or none, always
    // yield false, even if one of them is live.
    return aSourceName != null && aSourceName.getSourceNames().size() == 1 && isLiveSourceName(aSourceName.getSourceNames().get(0));
  }

  /**
   * Returns whether the given source name is a live source.
   *
   * @param aSourceName the source name to test.
   * @return <code>true</code> if the source name is a live source name, <code>false</code> otherwise.
   */
  public static boolean isLiveSourceName(String aSourceName) {
    try {
      // A name that does not parse as a URI, such as a plain file path containing spaces, is
      // treated as not live rather than raising an error.
      URI uri = new URI(aSourceName);
      // A live name needs a scheme starting with "asterixlive+"; a name without a scheme is never
      // live.
      return uri.getScheme() != null
             && uri.getScheme().startsWith("asterixlive+");
    } catch (URISyntaxException ex) {
      return false;
    }
  }

  /**
   * Returns whether the given model uses a live data source.
   *
   * @param aModel the model to test.
   * @return <code>true</code> if the given model uses a live data source, <code>false</code> otherwise.
   * @see com.luciad.internal.format.asterix.TLinASTERIXDecoderUtil#isLiveSource
   */
  public static boolean isLiveModel(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }

    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // Models with any other descriptor type are never live, including models with no descriptor.
    if (!(descriptor instanceof ALcdASTERIXModelDescriptor) && !(descriptor instanceof TLcdASTERIXModelListDescriptor)) {
      return false;
    }
    TLcdASTERIXDataSource dataSource = null;
    if (descriptor instanceof ALcdASTERIXModelDescriptor) {
      ALcdASTERIXModelDescriptor asterixModelDescriptor = (ALcdASTERIXModelDescriptor) descriptor;
      dataSource = asterixModelDescriptor.getDataSource();
    } else {
      TLcdASTERIXModelListDescriptor asterixModelListDescriptor = (TLcdASTERIXModelListDescriptor) descriptor;
      dataSource = asterixModelListDescriptor.getDataSource();
    }
    // A null data source from either descriptor gives false.
    return isLiveSource(dataSource);
  }
}
