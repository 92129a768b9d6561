/*
 * Fixes the point index key of the point list creation handle to the string POINT_INDEX. Otherwise
 * it keeps the handle's defaults, including click mode and a minimum of two points.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Adds points to a point list by clicking (see {@link TLinPointListDynamicFreehandCreateHandle} in
 * {@link com.luciad.view.lightspeed.editor.ELspCreationMode#CLICK} mode); its move operations hold the
 * index of the moved point under the key <code>"POINT_INDEX"</code>.
 */
public class PointListDynamicCreateHandle extends TLinPointListDynamicFreehandCreateHandle {

  public PointListDynamicCreateHandle(ILcd2DEditablePointList aPointList, ILcdModelReference aModelReference) {
    super(aPointList, aModelReference, "POINT_INDEX");
  }
}
