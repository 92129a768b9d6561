/*
 * Combines several image decoders into one that picks a decoder by texture name. canDecode asks
 * each registered decoder in turn, and decode passes the stream to the first decoder that accepts
 * the name.
 */
package com.luciad.internal.view.mesh;

import com.luciad.internal.lightspeed.texture.TextureData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class CompositeImageDecoder implements ImageDecoder {
  private Vector decoders;

  public CompositeImageDecoder() {
    this.decoders = new Vector();
  }

  public void addDecoder(ImageDecoder decoder) {
    this.decoders.add(decoder);
  }

  @Override
  public boolean canDecode(String s) {
    for(int i = 0; i < this.decoders.size(); ++i) {
      if (((ImageDecoder)this.decoders.get(i)).canDecode(s)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public TextureData decode(String textureName, InputStream stream, boolean flip) throws IOException {
    for(int i = 0; i < this.decoders.size(); ++i) {
      ImageDecoder decoder = (ImageDecoder)this.decoders.get(i);
      // Registration order sets priority. With no decoders, or none that accepts the name, decode
      // throws an IOException without reading the stream.
      if (decoder.canDecode(textureName)) {
        return decoder.decode(textureName, stream, flip);
      }
    }

    throw new IOException("No appropriate image decoder for [" + textureName + "]");
  }
}
