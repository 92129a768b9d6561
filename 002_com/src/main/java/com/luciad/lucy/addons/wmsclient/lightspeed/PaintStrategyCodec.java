/*
 * Saves and restores a layer's paint strategy in workspaces by wrapping another workspace object
 * codec. On encode, the layer's paint strategy is written as a one-entry properties stream. On
 * decode, that stream is read back and the strategy is set on the layer. The property key is the
 * format's short prefix followed by "paintStrategy", so each format's entry stays separate.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed;

import com.luciad.internal.wms.client.layer.PaintStrategySupport;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.io.PropertiesStreamCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WrappingObjectCodec;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.wms.client.lightspeed.PaintStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class PaintStrategyCodec extends WrappingObjectCodec {

  /**
   * Supplies the short prefix for the property key, so encode and decode must use the same format
   * to find the entry.
   */
  final WmsFormat format;

  PaintStrategyCodec(WmsFormat aFormat, ALcyWorkspaceObjectCodec aDelegateCodec) {
    super(aDelegateCodec);
    format = aFormat;
  }

  @Override
  protected void encodeWrapper(ALcyWorkspaceCodec aRootCodec, Object aParent, Object aChild, OutputStream aOut) throws IOException {
    // The enum constant's name() is stored, so decode can turn it back with PaintStrategy.valueOf.
    PaintStrategy paintStrategy = PaintStrategySupport.getPaintStrategy((LspLayer) aChild);
    TLcyStringProperties properties = new TLcyStringProperties();
    // For example, a short prefix of "wms." gives the key "wms.paintStrategy" with a value such as
    // "DEFAULT".
    properties.setString(format.getShortPrefix() + "paintStrategy", paintStrategy.name());
    new PropertiesStreamCodec().write(properties, aOut);
  }

  @Override
  protected void decodeWrapper(ALcyWorkspaceCodec aRootCodec, Object aParent, Object aChild, InputStream aIn) throws IOException {
    PropertiesStreamCodec codec = new PropertiesStreamCodec();
    // The properties are read from the stream even when the child turns out to be null below.
    ALcyProperties properties = codec.read(aIn);

    LspLayer layer = (LspLayer) aChild;
    if (layer != null) {
      // The default is the layer's current strategy name, so a workspace without the key leaves
      // the layer unchanged; a stored name that matches no constant makes valueOf throw
      // IllegalArgumentException.
      PaintStrategySupport.setPaintStrategy(layer,
          PaintStrategy.valueOf(properties.getString(
              format.getShortPrefix() + "paintStrategy",
              PaintStrategySupport.getPaintStrategy(layer).name()
          ))
      );
    }
  }
}
