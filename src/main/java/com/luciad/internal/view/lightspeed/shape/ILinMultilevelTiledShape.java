/*
 * Marks a shape that can hand back a different shape for each view context.
 */
package com.luciad.internal.view.lightspeed.shape;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;

public interface ILinMultilevelTiledShape extends ILcdShape {
  ILcdShape getShape(TLspContext aContext);
}
