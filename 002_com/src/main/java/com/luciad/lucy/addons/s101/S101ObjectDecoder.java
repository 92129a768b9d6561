package com.luciad.lucy.addons.s101;

import com.luciad.internal.lucy.p.s;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes S-101 layers and keeps their painter style in sync with the shared S-101 display settings.
 */
class S101ObjectDecoder extends s {

  private final com.luciad.lucy.ILcyLucyEnv lucy;

  S101ObjectDecoder(com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec aConstructor, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aConstructor);
    lucy = aLucyEnv;
  }

  /**
   * Creates the object from the input stream. When the object is a layer, a listener is registered
   * on the S-101 display settings that keeps the layer's painter style up to date.
   *
   * @param aCodec   A codec for converting objects to a streams (and vice versa)
   * @param aContext The object that uses this constructor, or <code>null</code>
   *                 if this constructor is used to construct an object that is not a child of another object
   * @param aInput   The stream that contains the object data
   * @return The created object
   * @throws IOException when something went wrong while accessing or reading
   *                     from <code>aInput</code>
   */
  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aContext, InputStream aInput) throws IOException {
    Object lDecodedObject = super.createObject(aCodec, aContext, aInput);

    // Objects that are not layers are returned as decoded, with no listener.
    if (lDecodedObject instanceof A) {
      A lGxyLayer = (A) lDecodedObject;
      com.luciad.format.s101.b.m aSettings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
      // Restored layers get the same synchronizer as newly created ones, so they also follow later
      // changes to the shared settings.
      aSettings.addPropertyChangeListener(new PainterStyleSynchronizer(lGxyLayer, lucy));
    }

    return lDecodedObject;
  }

}
