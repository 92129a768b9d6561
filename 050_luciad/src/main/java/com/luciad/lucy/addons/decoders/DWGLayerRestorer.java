/*
 * Handles saved DWG layer entries from a workspace without rebuilding them. createObject reads the
 * source name from the stream, reports a warning that names it, and returns null. The refusal to
 * encode is inherited from NoOpObjectCodec.
 */
package com.luciad.lucy.addons.decoders;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

class DWGLayerRestorer extends NoOpObjectCodec
{
  private final TLcyDWGDecoderAddOn addOn;

  DWGLayerRestorer(TLcyDWGDecoderAddOn aAddOn,
                   String aUID)
  {
    super(aUID);
    addOn = aAddOn;

  }

  public Object createObject(com.luciad.lucy.c.a aWorkspaceStreamDecoder, Object aObjectreference, InputStream aStream) throws
                                                                                                                        IOException,
                                                                                                                        com.luciad.lucy.c.p {

    String _lSourceName = new com.luciad.lucy.util.e.a.f().av(aStream).aq("TLcyDWGDecoderAddOn.DWGFormat.sourceName", "");

    // The layer is not restored; only a warning is reported.
    String _lMsg = com.luciad.lucy.util.language.a.KG("DWG layer {0} cannot be restored from the workspace.\nPlease re-open the file and save the workspace.");
    // MessageFormat puts the source name into {0}. For the name plan.dwg, the first line reads
    // "DWG layer plan.dwg cannot be restored from the workspace."
    aWorkspaceStreamDecoder.esn().warn(MessageFormat.format(_lMsg, new Object[]{_lSourceName}));

    // The caller gets no object for this reference, only the warning.
    return null;
  }
}
