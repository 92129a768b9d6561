/*
 * Bundles three references, an a property, a g render geometry and a ByteBuffer, which the
 * package-private constructor sets once and the getters return unchanged.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.util.f.a;
import com.luciad.view.lightspeed.j.e.g;

import java.nio.ByteBuffer;

class PointCloudBuffer {

  private final a property;
  private final g renderGeometry;
  private final ByteBuffer buffer;

  PointCloudBuffer(a property, g renderGeometry, ByteBuffer buffer) {
    this.property = property;
    this.renderGeometry = renderGeometry;
    this.buffer = buffer;
  }

  public a getProperty() {
    return property;
  }

  public g getRenderGeometry() {
    return renderGeometry;
  }

  public ByteBuffer getBuffer() {
    return buffer;
  }

}
