/*
 * Labeling algorithm that places labels where their label painter puts them, restricted by
 * canHandle to labels of GXY layers whose label painter for the labelled object is an SLD
 * symbolizer painter.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;

/**
 * Places the labels of SLD text symbolizers: at the location their label painter gives (beside the
 * point of the object's geometry). It handles the labels whose label painter, in their layer, is an
 * SLD symbolizer painter.
 */
public class TLcdSLDLabelingAlgorithm extends TLcdGXYLabelPainterLocationLabelingAlgorithm {

  /**
   * @return whether the label is painted by an SLD symbolizer painter of its layer
   */
  public boolean canHandle(TLcdLabelIdentifier aLabel) {
    // Labels of layers that are not GXY layers have no GXY label painter to check.
    if (!(aLabel.getLayer() instanceof ILcdGXYLayer)) {
      return false;
    }
    // The painter is looked up per domain object, so one layer can hold labels this algorithm
    // handles and labels it does not.
    ILcdGXYLabelPainter labelPainter = ((ILcdGXYLayer) aLabel.getLayer()).getGXYLabelPainter(aLabel.getDomainObject());
    return labelPainter instanceof ALcdSLDSymbolizerPainter;
  }
}
