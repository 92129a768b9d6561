/*
 * Saves and restores the active clipping planes of a TLcdGLClippingPlaneManager in a properties
 * object. encode writes the plane count and then each plane through ClippingPlaneCodec under a
 * per-plane prefix. decode disposes all active planes, reads the count back, creates that many new
 * planes and fills each one from its prefix.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.TLcdGLClippingPlane;
import com.luciad.view.opengl.TLcdGLClippingPlaneManager;

class ClippingPlaneManagerCodec {

  private final String prefix;

  private static final String numberOfClippingPlanesKey = "numberOfClippingPlanes";
  private static final String separator = ".";

  ClippingPlaneManagerCodec(String aPrefix) {
    prefix = aPrefix;
  }

  public void encode(TLcdGLClippingPlaneManager aClippingPlaneManager, ALcyProperties aProperties) {
    encodeCount(aClippingPlaneManager, aProperties);
    int clippingPlaneCount = aClippingPlaneManager.getActiveClippingPlaneCount();
    for (int i = 0; i < clippingPlaneCount; i++) {
      // The per-plane prefix is the manager prefix, the index and a dot, so with prefix "clip."
      // plane 1 is stored under "clip.1.planeEquation".
      encodePlane(aClippingPlaneManager.getActiveClippingPlane(i), prefix + i + separator, aProperties);
    }
  }

  public void decode(TLcdGLClippingPlaneManager aClippingPlaneManager, ALcyProperties aProperties) {
    int count = aClippingPlaneManager.getActiveClippingPlaneCount();
    if (count > 0) {
      // Disposing from the last index down keeps the lower indices valid if disposal removes a
      // plane from the active list.
      for (int i = count - 1; i >= 0; i--) {
        aClippingPlaneManager.getActiveClippingPlane(i).dispose();
      }
    }
    // A missing count key yields -1, so no planes are created, and by then the old planes have
    // already been disposed.
    int numberOfClippingPlanes = readClippingPlaneCount(aProperties);
    if (numberOfClippingPlanes > 0) {
      for (int i = 0; i < numberOfClippingPlanes; i++) {
        TLcdGLClippingPlane clippingPlane = aClippingPlaneManager.createClippingPlane();
        // A plane whose equation key is missing keeps the equation that createClippingPlane gave
        // it.
        decodePlane(clippingPlane, prefix + i + separator, aProperties);
      }
    }
  }

  private void encodePlane(TLcdGLClippingPlane aClippingPlane, String aPrefix, ALcyProperties aProperties) {
    new ClippingPlaneCodec(aPrefix).encode(aClippingPlane, aProperties);
  }

  private void decodePlane(TLcdGLClippingPlane aClippingPlane, String aPrefix, ALcyProperties aProperties) {
    new ClippingPlaneCodec(aPrefix).decode(aClippingPlane, aProperties);
  }

  protected void encodeCount(TLcdGLClippingPlaneManager aClippingPlaneManager, ALcyProperties aProperties) {
    aProperties.putInt(prefix + numberOfClippingPlanesKey, aClippingPlaneManager.getActiveClippingPlaneCount());
  }

  protected int readClippingPlaneCount(ALcyProperties aProperties) {
    return aProperties.getInt(prefix + numberOfClippingPlanesKey, -1);
  }
}
