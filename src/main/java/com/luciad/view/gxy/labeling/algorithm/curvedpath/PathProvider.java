package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;

import java.util.List;

/**
 * Implementations append one path or null per label locator, in locator order, to aPaths.
 */
public interface PathProvider {

  /**
   * Returns a path on which should be labeled
   *
   * @param aObject        the object that is currently being labeled.
   * @param aLabelLocators a list of label locators which are put on this path.
   * @param aLabelContext  the label context which should be used for drawing the path.
   * @param aPaths         a mutable list of paths.
   * @return <code>true</code> if getPathSFCT can provide a path for any of the labels, false when it can't provide a path
   */
  boolean getPathsSFCT(Object aObject, List<ObjectLocator> aLabelLocators, ILcdGXYContext aLabelContext, List<LabelGeometry> aPaths);

}
