package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathLabelPainter;
import com.luciad.view.graphics.SyncedLayer;

import java.util.List;

class GxyPathProvider implements PathProvider {

  final SyncedLayer painterProvider;

  GxyPathProvider(SyncedLayer aPainterProvider) {
    painterProvider = aPainterProvider;
  }

  /**
   * <p>
   * Searches the painter associated to the given domain object by calling <code>getGXYLabelPainter</code>
   * on the <code>painterProvider</code> of this algorithm. If the painter is not a <code>TLcdGXYCurvedPathLabelPainter</code>,
   * a warning is raised and false is returned.
   * </p>
   */
  public boolean getPathsSFCT(Object aObject, List<ObjectLocator> aLabelLocators, ILcdGXYContext aLabelContext, List<LabelGeometry> aPaths) {
    GXYLabelPainter painter = painterProvider.getGXYLabelPainter(aObject);
    // A missing or different painter gives no paths; the caller then sets a null PathInfo for all
    // the object's labels.
    if (!(painter instanceof PathLabelPainter)) {
      CurvedPathLabelingAlgorithm2.sLogger.warn("The given ILcdGXYLabelPainterProvider should return a TLcdGXYCurvedPathLabelPainter instead of : " + painter);
      return false;
    } else {
      PathLabelPainter curvedPathPainter = (PathLabelPainter) painter;
      return curvedPathPainter.getPathProvider().getPathsSFCT(aObject, aLabelLocators, aLabelContext, aPaths);
    }
  }
}
