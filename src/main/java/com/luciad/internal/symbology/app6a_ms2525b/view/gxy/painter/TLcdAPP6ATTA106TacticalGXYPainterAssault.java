/*
 * Extends the buffer arrow painter's arrow head with one extra stroke when main effort is set.
 * After the inherited head is built, a segment is added to the decoration path. It joins the last
 * point of the upper outline to the last point of the lower outline. mainEffort starts false and
 * is read on every addArrowHead call, so it has to be set before the painter paints.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * Symbology-compliant painter for the assault (attack) arrow: a rounded buffer arrow. As main
 * effort, the base of the arrow head is drawn as well, closing the head off from the body.
 */
class TLcdAPP6ATTA106TacticalGXYPainterAssault extends ALcdSymbologyBufferArrowGXYPainter {

  private boolean mainEffort = false;

  public TLcdAPP6ATTA106TacticalGXYPainterAssault() {
  }

  public void setMainEffort(boolean aMainEffort) {
    mainEffort = aMainEffort;
  }

  @Override
  protected void addArrowHead(ILcdGeneralPath aUpperPath,
                              ILcdGeneralPath aLowerPath,
                              ILcdGeneralPath aAxisPath,
                              double aWidth,
                              ILcdGeneralPath aArrowHeadPathSFCT,
                              ILcdGeneralPath aArrowDecorationPathSFCT) {
    super.addArrowHead(aUpperPath, aLowerPath, aAxisPath, aWidth, aArrowHeadPathSFCT, aArrowDecorationPathSFCT);
    // With exactly two sub paths the second one is used, with any other count the first; the same
    // index is used for the upper and the lower path.
    if (mainEffort) {
      // the line between the two body ends, where the head starts
      int path_index = aUpperPath.subPathCount() == 2 ? 1 : 0;
      aArrowDecorationPathSFCT.moveTo(aUpperPath.getX(path_index, aUpperPath.subPathLength(path_index) - 1),
                                      aUpperPath.getY(path_index, aUpperPath.subPathLength(path_index) - 1));
      aArrowDecorationPathSFCT.lineTo(aLowerPath.getX(path_index, aLowerPath.subPathLength(path_index) - 1),
                                      aLowerPath.getY(path_index, aLowerPath.subPathLength(path_index) - 1));
    }
  }
}
