/*
 * Rebuilds a model from a GMLFormat workspace entry by reading a properties block and decoding the
 * stored source through the injected decoder. It handles only entries that have a source name and
 * no original index; any other entry, or a source the decoder rejects, yields null. Writing is
 * refused.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.io.PropertiesLoader;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class GMLFormatModelCodec extends ALcyWorkspaceObjectCodec {

  private ILcdModelDecoder decoder;

  public GMLFormatModelCodec(ILcdModelDecoder aDecoder) {
    decoder = aDecoder;
  }

  @Override
  public String getUID() {
    return "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GMLFormat.modelCodec";
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec t, Object aObject, Object type) {
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec t, Object aObject, Object type, OutputStream outputStream) throws IOException, WorkspaceException {
    throw new UnsupportedOperationException("Encoding is not supported by this codec");
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec t, Object type, InputStream inputStream) throws IOException, WorkspaceException {
    Object result = null;
    ALcyProperties properties = new PropertiesLoader().load(inputStream);
    String sourceName = properties.getString("TLcyDefaultDecodersAddOn.GMLFormat.sourceName", null);
    // Defaults to -1 when the key is absent; any stored index, such as 0 or 3, makes createObject
    // return null below.
    int originalIndex = properties.getInt("TLcyDefaultDecodersAddOn.GMLFormat.originalIndex", -1);

    // Both conditions must hold. For example, sourceName=a.gml with no index decodes a.gml, while
    // the same name with originalIndex=2 returns null without calling the decoder.
    if (sourceName != null && originalIndex == -1) {
      if (decoder.canDecodeSource(t.decodePath(sourceName))) {
        result = decoder.decode(t.decodePath(sourceName));
      }
    }
    return result;
  }
}
