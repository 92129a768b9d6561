/*
 * Adds path appending to the click-count wrapper. Each append call is forwarded only when the
 * wrapped painter is also a path painter. Otherwise the call returns false and leaves the given
 * path untouched.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;

/**
 * Painter wrapper for an <code>ILcdMS2525bGXYLinePainter</code> implementing also
 * <code>ILcdGXYPathPainter.appendAWTPath</code> methods and exposing
 * the creationClickCount attribute.
 */
class TLcdCreationClickCountGXYPathPainterWrapper
    extends TLcdCreationClickCountGXYPainterWrapper
    implements ILcdGXYPathPainter {

  private final ILcdGXYPathPainter pathPainter;

  public TLcdCreationClickCountGXYPathPainterWrapper(ILcdMS2525bGXYLinePainter aPainter, int aCreationPointCount) {
    super(aPainter, aCreationPointCount);
    // Null when the painter cannot append paths, and both append methods test for this before
    // delegating.
    pathPainter = (aPainter instanceof ILcdGXYPathPainter)? (ILcdGXYPathPainter) aPainter: null;
  }

  // Implementation of ILcdGXYPathPainter

  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    return pathPainter != null && pathPainter.appendAWTPath(aGXYContext, aRenderMode, aAWTPathSFCT);
  }

  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    return pathPainter != null && pathPainter.appendGeneralPath(aGXYContext, aRenderMode, aGeneralPathSFCT);
  }

  /**
   * The override keeps path support in copies, because the inherited clone would build the plain
   * wrapper instead.
   */
  @Override
  public Object clone() {
    ILcdMS2525bGXYLinePainter clonedPainter = (ILcdMS2525bGXYLinePainter) painter.clone();
    return new TLcdCreationClickCountGXYPathPainterWrapper(clonedPainter, this.getCreationPointCount());
  }
}
