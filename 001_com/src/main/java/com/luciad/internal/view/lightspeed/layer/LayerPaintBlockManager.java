/*
 * Groups the GXY adapter layers of one Lightspeed view into paint blocks, each sharing one
 * ViewPaintManager that is created and destroyed through the base class's generic resource hooks.
 * The manager registers itself in its view's multi-key cache, where renderers and the earth raster
 * painter look it up. After changes, it merges adjacent public blocks that the base class allows
 * to merge.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.view.ALinPaintBlockManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;

import java.util.List;

/**
 * Paint block manager for synchronizing layer painting on a per view basis.
 *
 */
public class LayerPaintBlockManager extends ALinPaintBlockManager {

  @Override
  public void setView(ILcdView aView) {
    // Deregisters from the previous view before switching, so a cache never keeps a manager that
    // no longer serves its view; the new view must be an ILspView.
    ILcdView view = getView();
    if (view != null && view instanceof ILspView) {
      ((ILspView) view).getServices().getMultiKeyCache().remove(LayerPaintBlockManager.class);
    }
    super.setView(aView);
    if (aView != null) {
      ((ILspView) aView).getServices().getMultiKeyCache().put(LayerPaintBlockManager.class, this);
    }
  }

  protected ViewPaintManager wrapResource(ViewPaintManager aQueue) {
    return aQueue;
  }

  @Override
  protected boolean isAsynchronousBehaviorEnabled(ILcdLayer aLayer) {
    return true;
  }

  protected void setLayerResource(ViewPaintManager aQueue, ILspLayer aLayer, boolean aImmediate) {
  }

  protected PaintBlockHandle createPaintBlockHandle(PaintBlock aPaintBlock) {
    return new PaintBlockHandle(aPaintBlock);
  }

  @Override
  protected void setNonImmediateSharedResources() {
  }

  /**
   * Each block gets its own ViewPaintManager for the manager's view; the list of layers is not
   * used.
   */
  protected ViewPaintManager createResource(List<ILspLayer> aLayers) {
    return new ViewPaintManager((ILspView) getView());
  }

  protected void destroyResource(ViewPaintManager aResource) {
    aResource.destroy();
  }

  @Override
  protected boolean isValidAsynchronousLayer(ILcdLayer aLayer) {
    // only TLspGXYLayerAdapter layers are tracked
    return aLayer instanceof TLspGXYLayerAdapter;
  }

  /**
   * Walks the public blocks in order, keeping a current anchor. For blocks A, B and C: if A and B
   * can merge, they are merged and A is then tried against C; if not, B becomes the anchor for C.
   * Nothing happens when no block changed.
   */
  @Override
  public void evaluateModifiedPaintBlocks(List aChangedPaintBlocks, ILcdLayer aLayer) {
    // Merge adjacent public paint blocks where possible
    if (aChangedPaintBlocks.size() == 0) {
      return;
    }

    List<PaintBlockHandle> blocks = getPublicPaintBlocks();

    PaintBlockHandle block = (PaintBlockHandle) blocks.get(0);
    for (int i = 0; i < blocks.size() - 1; i++) {
      PaintBlockHandle other = (PaintBlockHandle) blocks.get(i + 1);
      if (canMergePaintBlocks(block, other)) {
        mergePaintBlocksSFCT(block, other);
      } else {
        block = other;
      }
    }
  }

  @Override
  protected void destroySharedResource(Object resource) {
    destroyResource((ViewPaintManager) resource);
  }

  @Override
  protected Object createSharedResource(List list) {
    return createResource(list);
  }

  @Override
  protected Object createPublicBlockImpl(PaintBlock block) {
    return createPaintBlockHandle(block);
  }

  @Override
  protected void setSharedResource(Object resource, ILcdLayer layer, boolean immediate) {
    setLayerResource((ViewPaintManager) resource, (ILspLayer) layer, immediate);
  }

  @Override
  protected Object wrapSharedResource(Object sharedResource) {
    return wrapResource((ViewPaintManager) sharedResource);
  }

  /**
   * Public handle wrapping a paint block.
   */
  public class PaintBlockHandle {
    private PaintBlock paintBlock;

    /**
     * Private, so handles are only made by the enclosing manager through createPaintBlockHandle.
     */
    private PaintBlockHandle(PaintBlock aBlock) {
      paintBlock = aBlock;
    }

    /**
     * Returns a list of all managed layers.
     *
     * @return a list of all managed layers.
     */
    public List<ILcdLayer> getLayers() {
      // Reads the wrapped block's current layer list on each call; EarthRasterPainter uses this to
      // test whether an adapter is in a block.
      return paintBlock.getLayers();
    }

    @Override
    public String toString() {
      return paintBlock.toString();
    }
  }
}
