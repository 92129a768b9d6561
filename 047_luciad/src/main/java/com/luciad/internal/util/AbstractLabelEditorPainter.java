/*
 * Paints the labels of a domain object through the label editor of an editable labels layer,
 * handing each sub-label to the subclass in `paintSubLabel`. For every label index and each of its
 * sub-label indices, the layer's label manager fills one shared `LabelLocation`. That location is
 * set on `labelState` before the subclass is called. The first `false` returned by the subclass
 * stops all remaining sub-labels and labels. Layers that are not an `EditableLabelsLayer` paint
 * nothing.
 */
package com.luciad.internal.util;

import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.lang.ref.WeakReference;

public abstract class AbstractLabelEditorPainter {

  private LabelDelegate labelState = new LabelDelegate(null);
  /**
   * Holds the last layer seen without keeping it reachable, so `labelLocation` is rebuilt only
   * when the layer changes.
   */
  private WeakReference layerRef = new WeakReference(null);
  /**
   * One instance is refilled for every sub-label and every call on the same layer, so its contents
   * are only valid until the next fill.
   */
  private LabelLocation labelLocation;

  public void paintLabels(Graphics aGraphics, ILcdGXYContext aLabelContext, Object aObject) {
    ILcdGXYLayer gxyLayer = aLabelContext.getGXYLayer();
    EditableLabelsLayer labelsLayer = EditableLabelsLayer.class.isInstance(gxyLayer) ? EditableLabelsLayer.class.cast(gxyLayer) : null;

    if (labelsLayer != null) {
      GXYLabelEditor labelEditor = labelsLayer.getGXYLabelEditor(aObject);
      if (layerRef.get() != gxyLayer) {
        layerRef = new WeakReference(gxyLayer);
        labelLocation = labelsLayer.getLabelLocations().createLabelLocation();
      }

      // Returns before any delegate is set, so `labelState` keeps the null delegate left by the
      // previous call.
      if (labelEditor == null) {
        return;
      }

      labelState.setDelegate(labelEditor);

      boolean done = true;

      // paint all required labels through the label editor obtained from the layer
      int labelCount = labelState.getLabelCount(aGraphics, aLabelContext);
      for (int i = 0; i < labelCount && done; i++) {
        labelState.setLabelIndex(i);
        int subLabelCount = labelState.getSubLabelCount(i);
        for (int j = 0; j < subLabelCount && done; j++) {
          labelState.setSubLabelIndex(j);
          LabelManager labelLocations = labelsLayer.getLabelLocations();
          labelLocations.getLabelLocationSFCT(aObject, i, j, aLabelContext.getGXYView(), labelLocation);
          labelState.setLabelLocation(labelLocation);
          done = paintSubLabel(labelState, i, j, labelLocations, aGraphics, aLabelContext, aObject);
        }
      }
    }
    // Clearing the delegate keeps the editor from staying referenced between calls.
    labelState.setDelegate(null);
  }


  /**
   * Return `false` to stop painting the rest of this object's labels.
   */
  public abstract boolean paintSubLabel(LabelDelegate aLabelRendererState,
                                        int aLabelIndex,
                                        int aLabelSubIndex,
                                        LabelManager aLabelLocations,
                                        Graphics aGraphics,
                                        ILcdGXYContext aLabelContext,
                                        Object aObject);
}
