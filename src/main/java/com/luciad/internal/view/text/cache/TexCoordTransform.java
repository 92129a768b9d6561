/*
 * Remaps the first two components at pBase in place as u0 + u*uScale and v0 + v*vScale; with u0
 * 0.1 and uScale 0.5, u 1 becomes 0.6. Later components are left unchanged.
 */
package com.luciad.internal.view.text.cache;

import java.nio.Buffer;
import java.nio.FloatBuffer;

class TexCoordTransform implements BufferTransform {

  private float u0, v0, uScale, vScale;

  public void setTransform(float pCenterU, float pCenterV, float pUExtent, float pVExtent) {
    u0 = pCenterU;
    v0 = pCenterV;
    uScale = pUExtent;
    vScale = pVExtent;
  }

  public void transformCoords(FloatBuffer pStore, int pBase, int pSize) {
    float pu = pStore.get(pBase);
    float pv = pStore.get(pBase + 1);

    float tu = u0 + pu * uScale;
    float tv = v0 + pv * vScale;

    pStore.put(pBase, tu);
    pStore.put(pBase + 1, tv);
  }

  @Override
  public void transformBuffer(Buffer pStore, int pBase, int pLength) {
    transformCoords((FloatBuffer)pStore, pBase, pLength);
  }
}
