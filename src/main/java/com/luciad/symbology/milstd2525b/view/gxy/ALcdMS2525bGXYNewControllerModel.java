/*
 * Chooses the layer that receives a newly created MIL-STD-2525b object and decides, from the
 * object's restricted-length point list, when creation may be committed. getGXYLayer locates the
 * target layer. getCreationStatus and shouldCommit both read the same minimum and current point
 * counts, then fall back to the superclass behaviour whenever the object or its point list is of
 * another kind.
 */
package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * GXY controller model for creating new, editable MIL-STD-2525b objects.
 */
public abstract class ALcdMS2525bGXYNewControllerModel extends ALcdGXYNewControllerModel2 {

  /**
   * Scans the view's layers from index 0 upward and returns the first GXY layer that is visible
   * and editable and whose model descriptor is an ILcdMS2525bModelDescriptor. It returns null when
   * no layer qualifies. The graphics, mouse event and subset list are not consulted.
   */
  public ILcdGXYLayer getGXYLayer(Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aILcdGXYLayerSubsetList, ILcdGXYContext aContext) {
    ILcdGXYView gxyView = aContext.getGXYView();
    for (int i = 0; i < gxyView.layerCount(); i++) {
      ILcdLayer layer = gxyView.getLayer(i);
      if (layer instanceof ILcdGXYLayer) {
        // Editability is only read once the layer reports that editing is supported.
        if (layer.isVisible() && layer.isEditableSupported() && layer.isEditable()) {
          ILcdModel model = layer.getModel();
          // A layer without a model is skipped rather than dereferenced.
          if (model != null) {
            ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
            if (modelDescriptor instanceof ILcdMS2525bModelDescriptor) {
              return (ILcdGXYLayer) layer;
            }
          }
        }
      }
    }
    return null;
  }

  @Override
  public CreationStatus getCreationStatus(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aILcdGXYLayerSubsetList, ILcdGXYContext aGXYContext) {
    // While the point list holds fewer points than the (absolute) minimum point count,
    // the object is UNCOMMITTABLE.
    if (aObject instanceof TLcdEditableMS2525bObject) {
      TLcdEditableMS2525bObject editableMS2525bObject = (TLcdEditableMS2525bObject) aObject;
      ILcd2DEditablePointList path = editableMS2525bObject.get2DEditablePointList();

      if (path instanceof ILcdRestrictedLengthPointList) {
        ILcdRestrictedLengthPointList restrictedLengthPoint = (ILcdRestrictedLengthPointList)path;
        int minPointCount = restrictedLengthPoint.getMinPointCount();
        int pointCount = restrictedLengthPoint.getPointCount();
        // Math.abs lets a negative minimum count by its size, so a minimum of -3 with 2 points
        // gives UNCOMMITTABLE, while 3 points falls through to the superclass.
        if (pointCount < Math.abs(minPointCount)) {
          return CreationStatus.UNCOMMITTABLE;
        }
      }
    }
    // Non-MS2525b objects, other point lists and lists that have reached their minimum all get the
    // superclass status.
    return super.getCreationStatus(aObject, aEditCount, aGraphics, aMouseEvent, aILcdGXYLayerSubsetList, aGXYContext);
  }

  @Override
  public boolean shouldCommit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aILcdGXYLayerSubsetList, ILcdGXYContext aGXYContext) {
    // Commit this object immediately when there is a minimum point count and the point list has been filled to this count
    if (aObject instanceof TLcdEditableMS2525bObject) {
      TLcdEditableMS2525bObject editableMS2525bObject = (TLcdEditableMS2525bObject) aObject;
      ILcd2DEditablePointList path = editableMS2525bObject.get2DEditablePointList();

      if (path instanceof ILcdRestrictedLengthPointList) {
        ILcdRestrictedLengthPointList restrictedLengthPoint = (ILcdRestrictedLengthPointList)path;
        int minPointCount = restrictedLengthPoint.getMinPointCount();
        // Only a positive minimum forces an early commit. With a minimum of -2, two points lift
        // the UNCOMMITTABLE status above, but the commit decision is still left to the superclass.
        if (minPointCount > 0) {
          int pointCount = restrictedLengthPoint.getPointCount();
          // The test is equality, so a list that already holds more points than the minimum does
          // not commit here and defers to the superclass.
          if (pointCount == minPointCount) {
            return true;
          }
        }
      }
    }
    return super.shouldCommit(aObject, aEditCount, aGraphics, aMouseEvent, aILcdGXYLayerSubsetList, aGXYContext);
  }
}
