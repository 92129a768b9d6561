package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYContext;

import java.util.Vector;

/**
 * Specifies a style (typically a panel) with particular content to be added to a combined tool tip.
 */
public interface ILcyToolTipStyle {

  /**
   * <p>Adds components related to the given object to the given vector. The components
   * are used to compose a tip window.</p>
   *
   * @param aObject     an object for which to show information in the components retrieved through the given vector.
   * @param aGXYContext the GXY context of aObject.
   * @param aVector     a vector in which to collect the components.
   */
  public void addToolTipComponents(Object aObject,
                                   ILcdGXYContext aGXYContext,
                                   Vector aVector);
}
