/*
 * Declares one callback that applies a GXYOperation from a source context to a target context,
 * with an active flag.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.util.Buffer3;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.GXYOperation;

public interface InteractionHandler extends Buffer3 {

  void interact(ILcdGXYContext source, ILcdGXYContext target, GXYOperation operation, boolean active);
}
