/*
 * Restores a model for the GMLFormat model-list workspace entry. The stream is read as properties
 * and the source name is taken from the GMLFormat key; when the name is present and the decoder
 * accepts it, the source is decoded. Unlike GMLFormatModelCodec it ignores any original index, and
 * it never encodes.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.util.properties.io.PropertiesLoader;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class GMLFormatModelListCodec extends ALcyWorkspaceObjectCodec {

  private ILcdModelDecoder decoder;

  public GMLFormatModelListCodec(ILcdModelDecoder aDecoder) {
    decoder = aDecoder;
  }

  @Override
  public String getUID() {
    return "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GMLFormat.modelCodec.modelList";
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
    // The loaded properties serve only this one key; a missing key gives null, and the method then
    // returns null without touching the decoder.
    String sourceName = new PropertiesLoader().load(inputStream).getString("TLcyDefaultDecodersAddOn.GMLFormat.sourceName", null);
    if (sourceName != null) {
      // A source that canDecodeSource rejects also leaves the result null.
      if (decoder.canDecodeSource(t.decodePath(sourceName))) {
        result = decoder.decode(t.decodePath(sourceName));
      }
    }
    return result;
  }
}
