/*
 * Restores a model from a workspace entry stored under the GML3Format key. It reads a properties
 * block from the stream, takes the stored source name and, if the injected decoder accepts that
 * path, decodes it. It never writes: canEncodeObject returns false and encodeObject throws.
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

class GML3FormatModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Supplied by the owning file format; all decoding is delegated to it.
   */
  private ILcdModelDecoder decoder;

  public GML3FormatModelCodec(ILcdModelDecoder aDecoder) {
    decoder = aDecoder;
  }

  @Override
  public String getUID() {
    // Fixed UID under which the workspace routes entries to this codec.
    return "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML3Format.modelCodec";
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
    // Stays null when the decoder rejects the source, so the caller gets null instead of an
    // exception.
    Object result = null;
    ALcyProperties properties = new PropertiesLoader().load(inputStream);
    // A missing key yields null here.
    String sourceName = properties.getString("TLcyDefaultDecodersAddOn.GML3Format.sourceName", null);

    // decodePath maps the stored name through the workspace codec before the decoder sees it; it
    // is called once for the check and again for decode.
    if (decoder.canDecodeSource(t.decodePath(sourceName))) {
      result = decoder.decode(t.decodePath(sourceName));
    }

    return result;
  }
}
