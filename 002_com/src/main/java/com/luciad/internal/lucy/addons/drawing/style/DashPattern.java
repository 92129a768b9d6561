package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;

/**
 * A style-type that represents a line pattern. The attached string name
 * can be used in the (G)UI.
 */
abstract public class DashPattern {

  /**
   * Display name only. Subclasses define equality without it.
   */
  private String name;

  public DashPattern( String aName ) {
    name = aName;
  }

  public String getName() {
    return name;
  }

  /**
   * To be implemented by subclasses.
   */
  abstract public boolean equals( Object object );

  /**
   * To be implemented by subclasses.
   */
  abstract public int hashCode();

  /**
   * Creates an icon representing this DashPattern
   */
  public ILcdIcon createIcon( StyledLayerDescriptor sld ) {
    // The pattern is applied to sld before the icon reads it. The icon then always draws in the
    // default sample color.
    DrawingStyles.applyDashPattern( this, sld );
    return new LineStyleIcon( sld, SamplesUtil.getDefaultColor() );
  }
}
