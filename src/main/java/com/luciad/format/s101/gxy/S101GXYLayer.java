/*
 * GXY layer that shows S-101 models, using only the entries a shared S101FeatureIndex finds for
 * the current view area. Before painting, hit-testing or label walking, it turns a view rectangle
 * into model-space bounds clipped to the model's bounds. It then refreshes the index with the
 * layer filter, the map scale and the display settings, and works on the index's items. The same
 * index and settings feed the painter provider, the label painter provider and the labeling
 * algorithm set up in the constructor. A change to the display settings reaches invalidate()
 * through a listener, which clears the index as well as the layer.
 */
package com.luciad.format.s101.gxy;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.gxy.S101GXYPainterProvider;
import com.luciad.internal.format.s101.view.gxy.TLcdS101GXYLabelingAlgorithmProvider;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.MapScale;
import com.luciad.util.ILcdFunction;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * GXY layer for S-101 models. Painting, hit-testing and labeling only consider the features that the
 * {@link S101FeatureIndex} finds for the area of the view.
 */
public class S101GXYLayer extends TLcdGXYLayer {

  // Padding in pixels added around interaction rectangles
  private static final int hitPadding = 128;

  /**
   * Shared with the painter provider and the labeling algorithm. Each update call refills it, so
   * its items always belong to the last area queried.
   */
  private final S101FeatureIndex dataView;
  /**
   * Passed to every index update and to the painter provider. Its property changes invalidate this
   * layer.
   */
  private final DisplaySettings symbolSettings;

  /**
   * The model must be an ILcd2DBoundsIndexedModel, because both the index and viewAreaShape cast
   * it to that type; any other model fails with a ClassCastException here.
   */
  public S101GXYLayer(ILcdModel aModel, DisplaySettings aSymbolSettings) {
    super(aModel);

    symbolSettings = aSymbolSettings;
    // The listener holds the layer through a weak-reference base class and calls invalidate() on
    // every settings change.
    symbolSettings.addPropertyChangeListener(new S101LayerPropertyListener(this));

    dataView = new S101FeatureIndex((ILcd2DBoundsIndexedModel) aModel);
    setGXYPen(ALcdGXYPen.create(aModel.getModelReference()));
    TLcdS101GXYLabelingAlgorithmProvider labelingAlgorithm = new TLcdS101GXYLabelingAlgorithmProvider(dataView);

    S101GXYPainterProvider painterProvider = new S101GXYPainterProvider(dataView, symbolSettings);
    setGXYPainterProvider(painterProvider);
    // One provider object serves as both the painter provider and the label painter provider, so
    // both share the same index and settings.
    setGXYLabelPainterProvider(painterProvider);

    setGXYLabelingAlgorithmProvider(labelingAlgorithm);
    setLabeled(true);
  }

  @Override
  public void invalidate() {
    // The index is cleared before the layer is invalidated, so the next paint or query rebuilds
    // its items from scratch.
    dataView.invalidate();
    super.invalidate();
  }

  /**
   * Maps a pixel rectangle of the view to model bounds clipped to the model's own bounds. Every
   * caller treats a null result as nothing to paint or query.
   */
  private ILcdBounds viewAreaShape(Rectangle aRectangle, ILcdGXYView gxyView) {
    TLcdGXYContext t2lc = new TLcdGXYContext(gxyView, this);
    return TLinGXYLayerUtil.computeModelClip(t2lc, aRectangle, ((ILcd2DBoundsIndexedModel) getModel()).getBounds());
  }

  /**
   * The map scale at which the view shows its world, as the rules of the portrayal give scales.
   */
  private static MapScale mapScale(ILcdGXYView aView) {
    // The view's internal scale is converted with its world reference into a MapScale, the form
    // the index update takes.
    return new MapScale(MapScaleConverter.internalScale2MapScale(aView.getScale(), 0, aView.getXYWorldReference()));
  }

  /**
   * Paints only the index entries for the whole view rectangle. It copies them into a temporary
   * vector model, hands that to paintFromModel, and closes the model afterwards. If the view area
   * cannot be computed, nothing is painted.
   */
  @Override
  protected void paintFromOverlaps(Graphics aGraphics, int aPaintPass, ILcd2DBoundsIndexedModel aModel, ILcdGXYContext aProjection) {
    ILcdGXYView gxyView = aProjection.getGXYView();
    Rectangle bounds = new Rectangle(0, 0, gxyView.getWidth(), gxyView.getHeight());
    ILcdBounds areaShape = viewAreaShape(bounds, gxyView);
    if (areaShape == null) {
      return;
    }

    dataView.update(getFilter(), areaShape, mapScale(gxyView), symbolSettings);

    // The catch wraps any exception from filling, painting or closing the model, including runtime
    // ones, in a RuntimeException.
    try (TLcdVectorModel filteredModel = new TLcdVectorModel(aModel.getModelReference(), aModel.getModelDescriptor())) {
      dataView.getItems().forEach(feature -> filteredModel.addElement(feature, 2));
      paintFromModel(aGraphics, aPaintPass, filteredModel, aProjection);
    } catch (Exception e) {
      // The filtered model can throw checked exceptions; rethrow them unchecked.
      throw new RuntimeException(e);
    }
  }

  /**
   * Refreshes the index for the area of boundingBox, then runs aTask on each entry whose bounds
   * interact with that area; entries lacking a feature or bounds are skipped. The one-element
   * arrays let the lambda update the count and the stop flag. After the task returns false, later
   * entries are skipped, but the call that returned false still counts. Example: three matching
   * entries, task returns false on the second, result 2. Returns 0 if the area is null.
   */
  private int applyOnArea(ILcdFunction aTask, Rectangle boundingBox, ILcdGXYView aProjection) {
    ILcdBounds areaShape = viewAreaShape(boundingBox, aProjection);
    if (areaShape == null) {
      return 0;
    }

    dataView.update(getFilter(), areaShape, mapScale(aProjection), symbolSettings);

    int[] nrTaskApplied = {0};
    boolean[] stopped = {false};
    dataView.getItems().forEach(entry -> {
      if (stopped[0] || entry.getFeature() == null || entry.getBounds() == null) {
        return;
      }
      if (entry.getBounds().getBounds().interacts2D(areaShape)) {
        stopped[0] = !aTask.applyOn(entry);
        nrTaskApplied[0] += 1;
      }
    });
    return nrTaskApplied[0];
  }

  /**
   * Grows the rectangle by hitPadding pixels in width and in height, half on each side. For
   * example, (100, 50, 10, 10) becomes (36, -14, 138, 138).
   */
  public int applyOnInteract(ILcdFunction aTask, Rectangle aRectangle, boolean aFullyInside,
                             ILcdGXYView aProjection) {
    Rectangle padded = new Rectangle(aRectangle.x - hitPadding/2,
                                     aRectangle.y - hitPadding/2,
                                     aRectangle.width + hitPadding,
                                     aRectangle.height + hitPadding);

    // applyOnArea passes FeatureEntry objects, so this wrapper unwraps each one and gives the
    // caller's task the feature itself.
    return applyOnArea(item -> aTask.applyOn(((FeatureEntry) item).getFeature()), padded, aProjection);
  }

  /**
   * An item counts as selected when the layer selects it directly, or when it is a FeatureEntry
   * with a feature and that feature is selected.
   */
  private boolean isEffectivelySelected(Object aItem) {
    return isSelected(aItem) ||
           (aItem instanceof FeatureEntry &&
            ((FeatureEntry) aItem).hasFeature() &&
            isSelected(((FeatureEntry) aItem).getFeature()));
  }

  /**
   * For each matching item in the full view rectangle, passes the task one TLcdLabelIdentifier per
   * label and sub-label. Everything stops once the task returns false. The result counts the
   * identifiers passed, not the items.
   */
  private int applyOnLabels(ILcdFunction aTask, Graphics aGraphics,
                            int aPaintFlags, ILcdModel aModel, ILcdGXYView aProjection) {
    // 1. Restrict the items to those in the view area by calling applyOnArea().
    boolean interior = (aPaintFlags & 2) != 0;

    int[] nrTaskApplied = {0};
    this.applyOnArea(item -> {

      // Bit value 2 of the flags decides which items count: with flags 2 only selected items pass,
      // and with flags 0 only unselected ones. Returning true skips the item without stopping
      // applyOnArea.
      if (interior != isEffectivelySelected(item)) {
        // skip items whose selection state doesn't match the paint flags
        return true;
      }

      ILcdGXYLabelPainter labelPainter = getGXYLabelPainter(item);
      if (labelPainter == null) {
        // no label painter; skip
        return true;
      }

      // 2. Compute the labels only for the items that passed the checks above.
      TLinHandyLabelPainter gxyPainterLabeledIterable = new TLinHandyLabelPainter(labelPainter);
      boolean repeat = true;
      // The label count comes from a fresh context for this layer and view. setLabelIndex must
      // come before getSubLabelCount for each label.
      int labelCount = gxyPainterLabeledIterable.getLabelCount(aGraphics,
                                                               new TLcdGXYContext(aProjection, this));
      // Both loops exit as soon as repeat turns false. Example: 2 labels with 3 sub-labels each,
      // and the task returns false at label 1, sub-label 0. Then 4 identifiers are counted, false
      // is returned and applyOnArea stops.
      for (int labelIndex = 0; labelIndex < labelCount && repeat; labelIndex++) {
        gxyPainterLabeledIterable.setLabelIndex(labelIndex);
        int subLabelCount = gxyPainterLabeledIterable.getSubLabelCount(labelIndex);
        for (int subLabelIndex = 0; subLabelIndex < subLabelCount && repeat; subLabelIndex++) {
          // The item is cast to FeatureEntry, so the identifier names the feature, the same object
          // applyOnInteract hands to tasks.
          TLcdLabelIdentifier cursor = new TLcdLabelIdentifier(this, ((FeatureEntry) item).getFeature(), labelIndex, subLabelIndex);
          repeat = repeat && aTask.applyOn(cursor);
          nrTaskApplied[0] += 1;
        }
      }
      return repeat;
    }, new Rectangle(0, 0, aProjection.getWidth(), aProjection.getHeight()), aProjection);
    return nrTaskApplied[0];
  }

  /**
   * Returns 0 without calling the task when the view area is null. Otherwise it refreshes the
   * index, copies its entries into a temporary model that is closed afterwards, and lets
   * applyOnLabels walk the labels. That walk refreshes the index again for the same full-view
   * rectangle.
   */
  public int applyOnInteractLabels(ILcdFunction aTask, Graphics aGraphics, int paintFlags, ILcdGXYView aProjection) {
    Rectangle bounds = new Rectangle(0, 0, aProjection.getWidth(), aProjection.getHeight());
    ILcdBounds areaShape = viewAreaShape(bounds, aProjection);
    if (areaShape == null) {
      return 0;
    }

    dataView.update(getFilter(), areaShape, mapScale(aProjection), symbolSettings);

    try (ILcdModel filteredModel = new TLcdVectorModel(getModel().getModelReference(), getModel().getModelDescriptor())) {
      dataView.getItems().forEach(entry -> filteredModel.addElement(entry, 2));
      return applyOnLabels(aTask, aGraphics, paintFlags, filteredModel, aProjection);
    } catch (Exception e) {
      // The filtered model can throw checked exceptions; rethrow them unchecked.
      throw new RuntimeException(e);
    }
  }
}
