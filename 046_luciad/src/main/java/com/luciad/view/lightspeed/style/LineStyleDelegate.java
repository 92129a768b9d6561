/*
 * Adapts ComplexStrokedLineStyle to ShaderBackend, reading its package-private state. An instance
 * is installed in AccessorHolder by the style's static initializer. Each method forwards to the
 * style's ComplexStroke. Where the stroke needs them, the call passes the caller's scale plus the
 * style's own scale, halo thickness and halo color.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.complexstroke2.ComplexStroke;
import com.luciad.internal.view.complexstroke2.SafeIdentifier;
import com.luciad.internal.view.complexstroke2.ShaderBackend;

import java.util.List;

class LineStyleDelegate implements ShaderBackend {

  @Override
  public ComplexStroke getStrokedLine(ComplexStrokedLineStyle aStyle) {
    return aStyle.getStrokedLine();
  }

  @Override
  public String[] getShaderCode(ComplexStrokedLineStyle aStyle, boolean aUseAlpha, double aT) {
    // aT is the caller's value, while aStyle.scale is the style's own scale factor; both are
    // forwarded separately.
    return aStyle.getStrokedLine().getShaderCode(aT, aStyle.scale, aUseAlpha, aStyle.getHaloThickness(), aStyle.getHaloColor());
  }

  @Override
  public List<SafeIdentifier> getSamplers(ComplexStrokedLineStyle aStyle, double aScale) {
    return aStyle.getStrokedLine().getSamplers(aScale, aStyle.scale, aStyle.getHaloThickness(), aStyle.getHaloColor());
  }

  @Override
  public List<StrokeParameter> getSourceList(ComplexStrokedLineStyle aStyle) {
    return aStyle.getStrokedLine().getSourceList();
  }

  @Override
  public double getMaxLeftStart(ComplexStrokedLineStyle aStyle, double aScale) {
    // Each of the four side bounds and both extents receive the same scale and halo arguments as
    // shader generation, so all results are computed from the same settings.
    return aStyle.getStrokedLine().getMaxLeftStart(aScale, aStyle.scale, aStyle.getHaloThickness(), aStyle.getHaloColor());
  }

  @Override
  public double getMaxLeftEnd(ComplexStrokedLineStyle aStyle, double aScale) {
    return aStyle.getStrokedLine().getMaxLeftEnd(aScale, aStyle.scale, aStyle.getHaloThickness(), aStyle.getHaloColor());
  }

  @Override
  public double getMaxRightStart(ComplexStrokedLineStyle aStyle, double aScale) {
    return aStyle.getStrokedLine().getMaxRightStart(aScale, aStyle.scale, aStyle.getHaloThickness(), aStyle.getHaloColor());
  }

  @Override
  public double getMaxRightEnd(ComplexStrokedLineStyle aStyle, double aScale) {
    return aStyle.getStrokedLine().getMaxRightEnd(aScale, aStyle.scale, aStyle.getHaloThickness(), aStyle.getHaloColor());
  }

  @Override
  public double getMaxExtent(ComplexStrokedLineStyle aStyle, double aScale) {
    return aStyle.getStrokedLine().getMaxExtent(aScale, aStyle.scale, aStyle.getHaloThickness(), aStyle.getHaloColor());
  }

  @Override
  public double getMinExtent(ComplexStrokedLineStyle aStyle, double aScale) {
    return aStyle.getStrokedLine().getMinExtent(aScale, aStyle.scale, aStyle.getHaloThickness(), aStyle.getHaloColor());
  }

  @Override
  public boolean isEnabled(ComplexStrokedLineStyle aStyle) {
    return aStyle.getStrokedLine().isEnabled();
  }

  @Override
  public void setEnabled(ComplexStrokedLineStyle aStyle, boolean aValue) {
    // Changes state on the ComplexStroke held by this style, so every holder of this style
    // instance sees the change.
    aStyle.getStrokedLine().setEnabled(aValue);
  }

  @Override
  public Object getRenderCache(ComplexStrokedLineStyle aStyle) {
    // On the first call the style builds and keeps a copy of itself with white modulation color
    // and z-order 0, and later calls return that copy.
    return aStyle.getRenderCache();
  }

  @Override
  public boolean isCameraFacing(ComplexStrokedLineStyle aStyle) {
    return aStyle.isCameraFacing();
  }
}
