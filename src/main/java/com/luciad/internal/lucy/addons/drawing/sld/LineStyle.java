/*
 * Base for named line styles whose subclasses must define equality. createIcon adds this style to
 * the passed feature type style through TLinSLDStyleUtil, changing that argument, then wraps it in
 * an SldStrokeIcon with the default color.
 */
package com.luciad.internal.lucy.addons.drawing.sld;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

public abstract class LineStyle {

  private String name;

  public LineStyle(String aName) {
    name = aName;
  }

  public String getName() {
    return name;
  }

  @Override
  public abstract boolean equals(Object obj);

  @Override
  public abstract int hashCode();

  public ILcdIcon createIcon(TLcdSLDFeatureTypeStyle aLineStyle) {
    TLinSLDStyleUtil.addSimpleLineStyle(this, aLineStyle);
    return new SldStrokeIcon(aLineStyle, SamplesUtil.getDefaultColor());
  }

}
