/*
 * Base controller model for creating APP6A objects that picks the target layer and applies minimum
 * point counts during creation. getGXYLayer returns the first layer, by index, that is an
 * ILcdGXYLayer, is visible and editable, and has a model whose descriptor is an
 * ILcdAPP6AModelDescriptor, or null if none qualifies. getCreationStatus blocks committing while a
 * restricted point list has fewer points than the absolute minimum. shouldCommit commits at once
 * when a positive minimum is reached exactly, and all other cases go to the superclass.
 */
package com.luciad.symbology.app6a.view.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.app6a.model.ILcdAPP6AModelDescriptor;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Base class for controller models that create APP6A shapes.
 */
public abstract class ALcdAPP6AGXYNewControllerModel extends ALcdGXYNewControllerModel2 {
  public ILcdGXYLayer getGXYLayer(Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aILcdGXYLayerSubsetList, ILcdGXYContext aContext) {
    ILcdGXYView GXYView = aContext.getGXYView();
    // Scans from index 0 upward and stops at the first match.
    for (int index = 0; index < GXYView.layerCount(); ++index) {
      ILcdLayer layer = GXYView.getLayer(index);
      if (layer instanceof ILcdGXYLayer && layer.isVisible() && layer.isEditableSupported() && layer.isEditable()) {
        // If there is no model, let's bypass
        ILcdModel model = layer.getModel();
        // Layers without a model are skipped rather than failing on the descriptor lookup.
        if (model != null) {
          ILcdModelDescriptor descriptor = model.getModelDescriptor();
          if (descriptor instanceof ILcdAPP6AModelDescriptor) {
            return (ILcdGXYLayer) layer;
          }
        }
      }
    }
    return null;
  }

  @Override
  public CreationStatus getCreationStatus(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aILcdGXYLayerSubsetList, ILcdGXYContext aGXYContext) {
    if (aObject instanceof TLcdEditableAPP6AObject) {
      TLcdEditableAPP6AObject app6aObject = (TLcdEditableAPP6AObject) aObject;
      ILcd2DEditablePointList geometry = app6aObject.get2DEditablePointList();
      if (geometry instanceof ILcdRestrictedLengthPointList) {
        ILcdRestrictedLengthPointList restrictedLengthPointList = (ILcdRestrictedLengthPointList) geometry;
        int min = restrictedLengthPointList.getMinPointCount();
        // The minimum may be negative, so its magnitude is the lower bound. For example, with a
        // minimum of -2, one point gives UNCOMMITTABLE and two points go on to the superclass.
        if (restrictedLengthPointList.getPointCount() < Math.abs(min)) {
          return CreationStatus.UNCOMMITTABLE;
        }
      }
    }

    // Objects other than TLcdEditableAPP6AObject and point lists without a restriction are handled
    // entirely by the superclass.
    return super.getCreationStatus(aObject, aEditCount, aGraphics, aMouseEvent, aILcdGXYLayerSubsetList, aGXYContext);
  }

  @Override
  public boolean shouldCommit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aILcdGXYLayerSubsetList, ILcdGXYContext aGXYContext) {
    if (aObject instanceof TLcdEditableAPP6AObject) {
      TLcdEditableAPP6AObject app6aObject = (TLcdEditableAPP6AObject) aObject;
      ILcd2DEditablePointList geometry = app6aObject.get2DEditablePointList();
      if (geometry instanceof ILcdRestrictedLengthPointList) {
        ILcdRestrictedLengthPointList restrictedLengthPointList = (ILcdRestrictedLengthPointList) geometry;
        int min = restrictedLengthPointList.getMinPointCount();
        // Only a positive minimum ends creation automatically. For example, a minimum of 3 commits
        // at the third point, while a minimum of -2 never triggers this branch.
        if (min > 0 &&
            restrictedLengthPointList.getPointCount() == min) {
          return true;
        }
      }
    }

    return super.shouldCommit(aObject, aEditCount, aGraphics, aMouseEvent, aILcdGXYLayerSubsetList, aGXYContext);
  }
}
