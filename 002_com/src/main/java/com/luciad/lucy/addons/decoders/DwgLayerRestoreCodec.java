/*
 * Handles DWG layer entries found in a workspace by never recreating them. It reads the stored
 * source name, warns through the workspace codec's log listener that the layer must be reopened by
 * hand, and returns null.
 */
package com.luciad.lucy.addons.decoders;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

class DwgLayerRestoreCodec extends UidCodec {

  DwgLayerRestoreCodec(TLcyDWGDecoderAddOn aAddOn, String aUid) {
    super(aUid);
    addOn = aAddOn;
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, InputStream aInputStream) throws IOException,
                                                                                                            com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    // The source name is read from the properties parsed from the stream, with "" as the default
    // when the key is missing.
    String name = new com.luciad.lucy.util.e.a.f().aI(aInputStream).aL("TLcyDWGDecoderAddOn.DWGFormat.sourceName", "");
    aWorkspaceCodec.getLogListener().warn(MessageFormat
                                 .format(com.luciad.lucy.util.language.TLcyLang.getString("DWG layer {0} cannot be restored from the workspace.\nPlease re-open the file and save the workspace."), name));
    // The result is null in every case, after the warning has been sent.
    return null;
  }

  final TLcyDWGDecoderAddOn addOn;
}
