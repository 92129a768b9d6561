/*
 * Paints the labels of a domain object through the layer's `GXYLabelPainter`, for any layer,
 * handing each sub-label to the subclass. For an `EditableLabelsLayer`, each sub-label's stored
 * location is fetched into a shared `LabelLocation` and set on `labelState`. The subclass also
 * receives the layer's label manager and the boolean returned by that fetch. For other layers, the
 * painter's location index is set to 0 and the subclass gets a null manager and `false`. Painting
 * stops at the first sub-label for which `paintSubLabel` returns `false`.
 */
package com.luciad.internal.util;

import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.lang.ref.WeakReference;

public abstract class AbstractLabelPainter {
  private LabelLocationDelegate labelState = new LabelLocationDelegate(null);
  /**
   * Weakly holds the last editable layer, so a new `LabelLocation` is created only when that layer
   * changes.
   */
  private WeakReference layerRef = new WeakReference(null);
  private LabelLocation labelLocation;

  public void paintLabels(Graphics aGraphics, ILcdGXYContext aLabelContext, Object aObject) {
    ILcdGXYLayer gxyLayer = aLabelContext.getGXYLayer();
    EditableLabelsLayer labelsLayer = EditableLabelsLayer.class.isInstance(gxyLayer) ? EditableLabelsLayer.class.cast(gxyLayer) : null;
    if (labelsLayer != null) {
      if (layerRef.get() != gxyLayer) {
        layerRef = new WeakReference(gxyLayer);
        labelLocation = labelsLayer.getLabelLocations().createLabelLocation();
      }
    }

    // The painter is taken from `gxyLayer` itself, not from the editable view, so non-editable
    // layers are painted too.
    GXYLabelPainter painter = gxyLayer.getGXYLabelPainter(aObject);

    if (painter == null) {
      return;
    }
    labelState.setDelegate(painter);

    boolean allLabelsPainted = true;

    // paint all required labels through the GXYLabelPainter obtained from the layer
    int labelCount = labelState.getLabelCount(aGraphics, aLabelContext);
    for (int i = 0; i < labelCount && allLabelsPainted; i++) {
      labelState.setLabelIndex(i);
      int subLabelCount = labelState.getSubLabelCount(i);
      for (int j = 0; j < subLabelCount && allLabelsPainted; j++) {
        labelState.setSubLabelIndex(j);
        // Stay `false` and null for non-editable layers, which is what the subclass sees then.
        boolean locationHasOverruledEditState = false;
        LabelManager usedLabelManager = null;
        if (labelsLayer != null) {
          usedLabelManager = labelsLayer.getLabelLocations();
          // Fills `labelLocation` in place; the returned flag is passed on as
          // `aLabelLocationHasOverruled`.
          locationHasOverruledEditState = usedLabelManager.getLabelLocationSFCT(aObject, i, j, aLabelContext.getGXYView(), labelLocation);
          labelState.setLabelLocation(labelLocation);
        } else {
          painter.setLocationIndex(0);
        }
        allLabelsPainted = paintSubLabel(labelState, i, j, usedLabelManager, aGraphics, aLabelContext, aObject, locationHasOverruledEditState);
      }
    }
    // The delegate is reset so the painter is not held after painting.
    labelState.setDelegate(null);
  }


  public abstract boolean paintSubLabel(LabelLocationDelegate aLabelRendererState,
                                        int aLabelIndex,
                                        int aSubLabelIndex,
                                        LabelManager aLabelLocations,
                                        Graphics aGraphics,
                                        ILcdGXYContext aLabelContext,
                                        Object aObject, boolean aLabelLocationHasOverruled);


}
