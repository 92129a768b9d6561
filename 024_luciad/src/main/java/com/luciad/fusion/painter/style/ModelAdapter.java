/*
 * Presents the layer's tile store as a bounds-indexed model that supports only bounds queries and
 * reading its bounds, reference and descriptor. When the layer has an active view, an interaction
 * query first makes sure the feature cache exists and requests the tiles covering the view; it
 * then visits whatever features the cache holds. The element, listener, encoder and dispose
 * operations all throw UnsupportedOperationException.
 */
package com.luciad.fusion.painter.style;

import com.luciad.internal.fusion.tilestore.cache.TileStore;
import com.luciad.internal.view.gxy.GXYInteractionUtil;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Function;
import com.luciad.view.gxy.GXYContext;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.lang3.mutable.MutableInt;

/**
 * Provides a model interface for FusionVectorLayer.
 */
class ModelAdapter implements BoundsIndexedModel {

  final FusionVectorLayer owner;

  ModelAdapter(FusionVectorLayer owner) {
    this.owner = owner;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds interactBounds, boolean full, Function visitor, double strokePixelWidth, double textPixelWidth) {
    // Zero minimum sizes let every feature pass the size test, since any width is at least 0.
    return applyOnInteract2DBounds(interactBounds, full, visitor, strokePixelWidth, textPixelWidth, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds interactBounds, boolean full, Function visitor, double strokePixelWidth, double textPixelWidth, double minWorldShapeWidth, double minWorldShapeHeight, boolean includePoints) {
    MutableInt matches = new MutableInt(0);
    // The active view is set only while the layer paints or interacts with mode bit 4 set; without
    // it no data is requested, and only features already in the cache are visited.
    if (owner.hasActiveView()) {
      owner.updateViewReference();

      // The cache is created lazily with the layer's interactive setting, and setModel resets it
      // when the model changes.
      if (owner.cachedFeatures == null) {
        owner.cachedFeatures = owner.vectorModel.createStore(owner.interactive);
      }

      GXYContext gxyView = new GXYContext(owner.activeView, owner);
      int interactMargin = owner.getInteractMargin();
      // The view rectangle is widened by the interact margin on each side; a 3 pixel margin on an
      // 800 by 600 view gives (-3, -3, 806, 606).
      Rectangle bufferedViewBounds = new Rectangle(
              -interactMargin,
              -interactMargin,
              owner.activeView.getWidth() + 2 * interactMargin,
              owner.activeView.getHeight() + 2 * interactMargin);
      ILcdBounds viewBounds = GXYInteractionUtil.getModelBoundsInView(gxyView, bufferedViewBounds, owner.vectorModel.getBounds());

      // Initiate data request
      if (owner.asynchronousTileRequest) {
        // If the query is already complete, a repaint is scheduled at once; otherwise
        // RetrievalListener schedules it when loading finishes, or logs the error.
        if (owner.vectorModel.queryAsync(viewBounds, strokePixelWidth, textPixelWidth, owner.cachedFeatures, new RetrievalListener(this)).isComplete()) {
          owner.repaintAsync();
        }
      } else {
        try {
          // Blocks until the tiles are in the cache; an interruption is rethrown unchecked because
          // this method declares no checked exceptions.
          owner.vectorModel.query(viewBounds, strokePixelWidth, textPixelWidth, owner.cachedFeatures);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
    }

    // Use data, when available
    TileStore contentCache = owner.cachedFeatures;
    // The cache is read once into a local, so the check and the visit use the same cache even if
    // setModel clears the field in between; the result counts only features passed to the visitor.
    if (contentCache != null) {
      contentCache.visitTiles(new InteractionVisitor(this, matches, visitor, minWorldShapeWidth, minWorldShapeHeight, includePoints, full, interactBounds));
    }
    return matches.intValue();
  }

  @Override
  public ILcdBounds getBounds() {
    return owner.vectorModel.getBounds();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return owner.vectorModel.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return owner.vectorModel.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Enumeration elements() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addElement(Object element, int eventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canAddElement(Object element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addElements(Vector elements, int eventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElement(Object element, int eventmode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canRemoveElement(Object element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElements(Vector elements, int eventmode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeAllElements(int eventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void elementChanged(Object element, int typeId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void elementsChanged(Vector elements, int typeId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void fireCollectedModelChanges() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addModelListener(ILcdModelListener lcdModelListener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeModelListener(ILcdModelListener lcdModelListener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void dispose() {
    throw new UnsupportedOperationException();
  }
}
