package com.luciad.view.gxy.painter;

import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * A GXY painter that can also append path objects for rendering.
 */
public interface ILcdGXYPathPainter extends ILcdGXYPainter {

  /**
   * Appends the given general path for rendering in the given context.
   *
   * @param aGXYContext A context object describing the view rendering this object.
   * @param aMode       The rendering mode.
   * @param aPath       The path to append.
   * @return true if the path was appended, otherwise false
   */
  boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aMode, ILcdGeneralPath aPath);

  /**
   * Appends the given AWT path for rendering in the given context.
   *
   * @param aGXYContext A context object describing the view rendering this object.
   * @param aMode       The rendering mode.
   * @param aPath       The path to append.
   * @return true if the path was appended, otherwise false
   */
  boolean appendAWTPath(ILcdGXYContext aGXYContext, int aMode, ILcdAWTPath aPath);
}
