package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.AttributeSource;
import com.luciad.gui.ILcdIcon;

/**
 * <p>Allow for selectively styling the objects being drawn.</p>
 * <p>A StyleProvider offers a set of functions which return style information based on a feature row.
 * Null is returned if there is no style information in a specific category.</p>
 *
 */
public interface StyleProvider {

  /**
   * A null result means no style in that category. FeatureStyler then uses its defaults, and it
   * casts line, outline and fill results to SymbolIcon.
   */
  ILcdIcon getPointIcon(AttributeSource aFR);

  ILcdIcon getLineStyle(AttributeSource aFR);

  ILcdIcon getTextStyle(AttributeSource aFR);

  ILcdIcon getOutlineStyle(AttributeSource aFR);

  ILcdIcon getFillStyle(AttributeSource aFR);
}
