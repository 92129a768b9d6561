/*
 * Copies a TLcdGLClippingPlane's plane equation to and from a properties object under one key, the
 * prefix followed by "planeEquation". Decoding keeps the plane's current equation when that key is
 * missing.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.TLcdGLClippingPlane;

class ClippingPlaneCodec {

  private final String prefix;

  private static final String planeEquationKey = "planeEquation";

  ClippingPlaneCodec(String aPrefix) {
    prefix = aPrefix;
  }

  public void encode(TLcdGLClippingPlane aClippingPlane, ALcyProperties aProperties) {
    encodePlaneEquation(aClippingPlane, aProperties);
  }

  public void decode(TLcdGLClippingPlane aClippingPlane, ALcyProperties aProperties) {
    decodePlaneEquation(aClippingPlane, aProperties);
  }

  protected void encodePlaneEquation(TLcdGLClippingPlane aClippingPlane, ALcyProperties aProperties) {
    aProperties.putDoubleArray(prefix + planeEquationKey, aClippingPlane.getPlaneEquation());
  }

  protected void decodePlaneEquation(TLcdGLClippingPlane aClippingPlane, ALcyProperties aProperties) {
    double[] planeEquation = aProperties.getDoubleArray(prefix + planeEquationKey, aClippingPlane.getPlaneEquation());
    // Only the first four entries are used, so a stored array must hold at least four values.
    aClippingPlane.setPlaneEquation(planeEquation[0], planeEquation[1], planeEquation[2], planeEquation[3]);
  }

  public String getPrefix() {
    return prefix;
  }
}
