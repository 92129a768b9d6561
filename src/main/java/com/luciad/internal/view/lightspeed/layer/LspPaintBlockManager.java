/*
 * A paint block manager for Lightspeed views that registers itself in the view's multi-key cache
 * under its own class, where GXYLayerPainter looks it up. Only TLspGXYLayerAdapter layers count as
 * asynchronous layers. Each block's resource is a Sharable built for the current view and released
 * through its destroy method. The untyped Object hooks cast their arguments and forward to the
 * typed methods.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.view.ALinPaintBlockManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;

import java.util.List;

public class LspPaintBlockManager extends ALinPaintBlockManager {

  @Override
  public void setView(ILcdView aView) {
    // The manager is removed from the old view's cache before the switch and put into the new
    // one's after it, so only the current view can find it.
    ILcdView view = getView();
    if (view != null && view instanceof ILspView) {
      ((ILspView) view).getServices().getMultiKeyCache().remove(LspPaintBlockManager.class);
    }

    super.setView(aView);

    // A non-null view is cast to ILspView and its services are used without a check, so it must be
    // a live Lightspeed view.
    if (aView != null) {
      ((ILspView) aView).getServices().getMultiKeyCache().put(LspPaintBlockManager.class, this);
    }
  }

  protected Sharable wrapResource(Sharable aQueue) {
    return aQueue;
  }

  protected boolean isAsynchronousBehaviorEnabled(ILcdLayer aLayer) {
    return true;
  }

  protected void applySharedResource(Sharable sharedResource, ILspLayer aLayer, boolean aImmediate) {

  }

  protected PaintBlockWrapper createPublicBlock(ALinPaintBlockManager.PaintBlock aPaintBlock) {
    return new PaintBlockWrapper(aPaintBlock);
  }

  protected void setNonImmediateSharedResources() {

  }

  /**
   * The layer list is ignored; the resource is bound to the view set at creation time.
   */
  protected Sharable createResource(List<ILspLayer> aLayers) {
    return new Sharable((ILspView) getView());
  }

  protected void destroyResource(Sharable aResource) {
    aResource.destroy();
  }

  protected boolean isValidAsynchronousLayer(ILcdLayer aLayer) {
    return aLayer instanceof TLspGXYLayerAdapter;
  }

  /**
   * Adjacent blocks are merged into a running anchor. For blocks A, B, C where A and B can merge
   * but A and C cannot, B merges into A and C becomes the new anchor. The changed-block list only
   * decides whether to run at all.
   */
  public void evaluateModifiedPaintBlocks(List aChangedPaintBlocks, ILcdLayer aLayer) {
    if (aChangedPaintBlocks.isEmpty()) {
      return;
    }

    List<PaintBlockWrapper> blocks = getPublicPaintBlocks();
    PaintBlockWrapper block = blocks.get(0);
    for (int i = 0; i < blocks.size() - 1; i++) {
      PaintBlockWrapper other = blocks.get(i + 1);
      if (canMergePaintBlocks(block, other)) {
        mergePaintBlocksSFCT(block, other);
      } else {
        block = other;
      }
    }
  }

  protected void destroySharedResource(Object sharedResource) {
    destroyResource((Sharable) sharedResource);
  }

  protected Object createSharedResource(List list) {
    return createResource((List<ILspLayer>) list);
  }

  protected Object createPublicBlockImpl(ALinPaintBlockManager.PaintBlock block) {
    return createPublicBlock(block);
  }

  protected void setSharedResource(Object sharedResource, ILcdLayer layer, boolean immediate) {
    applySharedResource((Sharable) sharedResource, (ILspLayer) layer, immediate);
  }

  protected Object wrapSharedResource(Object sharedResource) {
    return wrapResource((Sharable) sharedResource);
  }

  /**
   * Exposes only the layers and the text form of the wrapped block.
   */
  public class PaintBlockWrapper {
    private ALinPaintBlockManager.PaintBlock paintBlock;

    private PaintBlockWrapper(ALinPaintBlockManager.PaintBlock aBlock) {
      paintBlock = aBlock;
    }

    public List<ILcdLayer> getLayers() {
      return paintBlock.getLayers();
    }

    @Override
    public String toString() {
      return paintBlock.toString();
    }
  }

}
