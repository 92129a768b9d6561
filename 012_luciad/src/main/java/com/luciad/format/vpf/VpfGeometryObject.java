/*
 * Paints VPF shapes and restyles the painter each time a new object is set, handing the choice of
 * area, line or default style to a styler built from a style factory.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.FeatureStyler;
import com.luciad.internal.format.vpf.StyleFactoryRegistry;
import com.luciad.shape.AreaShape;
import com.luciad.shape.LineShape;
import com.luciad.view.gxy.TLcdGXYShapePainter;

/**
 * A painter for VPF objects whose style is applied by a {@link FeatureStyler}.
 */
public class VpfGeometryObject extends TLcdGXYShapePainter {

  // the delegate object for the real styling.
  private FeatureStyler delegate;

  public VpfGeometryObject(VpfStyleFactory aStyleFactory) {
    this.delegate = new FeatureStyler(aStyleFactory);
  }

  public VpfGeometryObject(String aLegend) {
    this.delegate = new FeatureStyler(StyleFactoryRegistry.getProvider().getStyleFactory(aLegend));
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);

    if (aObject instanceof AttributeSource) {

      AttributeSource as = (AttributeSource) aObject;
      // Area is tested before line, so an object that is both gets the area style; attribute
      // sources that are neither, and any object without attributes, get the default style.
      if (aObject instanceof AreaShape) {
        this.delegate.applyAreaStyle(this, as);
      } else if (aObject instanceof LineShape) {
        this.delegate.applyLineStyle(this, as);
      } else {
        this.delegate.applyDefaultStyle(this);
      }
    } else {
      this.delegate.applyDefaultStyle(this);
    }
  }
}
