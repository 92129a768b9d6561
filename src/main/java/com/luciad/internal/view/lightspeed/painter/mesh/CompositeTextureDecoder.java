/*
 * Collects texture decoders in insertion order in a synchronized, untyped Vector; it declares no
 * decoding of its own.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

import java.util.Vector;

class CompositeTextureDecoder implements ILinTextureDecoder {

  private Vector decoders;

  public CompositeTextureDecoder() {
    this.decoders = new Vector();
  }

  /**
   * Appends at the end; duplicates and null are accepted.
   */
  public void addDecoder( ILinTextureDecoder aImageDecoder ) {
    decoders.add( aImageDecoder );
  }
}
