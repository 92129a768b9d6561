/*
 * Picks a labeling algorithm for each label by finding the shape the label is attached to and
 * classifying it. Labels on layers that are not interactive paintable, or whose representation has
 * no label painter, get the default algorithm, and a label whose anchor has no bounds gets null.
 * The four algorithm fields are created once per selector and returned to every caller, and
 * plainStrategy is the same instance as defaultStrategy.
 */
package com.luciad.internal.view.label;

import com.luciad.internal.samples.common.shape.ShapeTypes;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.TLspFixedInPathLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspOnPathLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;

/**
 * Chooses the labeling algorithm for a label according to the representation it is attached to.
 */
public class PaintStrategySelector implements ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm> {

  private final ILspLabelingAlgorithm defaultStrategy = new TLspLabelingAlgorithm();
  private final ILspLabelingAlgorithm plainStrategy = defaultStrategy;
  private final ILspLabelingAlgorithm shapeStrategy = new TLspOnPathLabelingAlgorithm();
  /**
   * Same discrete algorithm as the default, but with a fixed in-path location provider; used for
   * decorated shapes.
   */
  private final ILspLabelingAlgorithm decoratedStrategy = new TLspLabelingAlgorithm(new TLspFixedInPathLabelLocationProvider());

  @Override
  public ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID label, TLspPaintState candidate, TLspContext ref) {
    if (!(ref.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return defaultStrategy;
    }

    ILspInteractivePaintableLayer iLspLayer = (ILspInteractivePaintableLayer) ref.getLayer();
    Object painter = iLspLayer.getPainter(label.getPaintRepresentation());
    if (!(painter instanceof ILspLabelPainter)) {
      return defaultStrategy;
    }

    ILspLabelPainter resolver = (ILspLabelPainter) painter;

    try {
      // A TLcdNoBoundsException from the anchor lookup or the shape lookup ends up in the catch
      // below.
      Object representation = resolver.getAnchorObject(label, candidate, ref);
      Object domainObject = label.getDomainObject();
      //Resolve the object the label is attached to.
      Object attachedTo = TLinLabelPainterUtil.findShapeFromAnchorObject(representation, domainObject, ref);
      return strategyFor(attachedTo);
    } catch (TLcdNoBoundsException ex) {
      // Unlike the other fallbacks, this one returns null instead of defaultStrategy, so callers
      // must handle null.
      return null;
    }
  }

  /**
   * Checks run plain, then decorated, then shape, and the first match wins. Example: an object
   * that counts as both decorated and a shape gets decoratedStrategy.
   */
  private ILspLabelingAlgorithm strategyFor(Object representation) {
    if (ShapeTypes.isPlain(representation)) {
      return plainStrategy;
    } else if (ShapeTypes.isDecorated(representation)) {
      return decoratedStrategy;
    } else if (ShapeTypes.isShape(representation)) {
      return shapeStrategy;
    } else {
      return defaultStrategy;
    }
  }
}
