package com.luciad.view.gxy.buffered;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.AsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.NodeHelper;
import com.luciad.view.gxy.asynchronous.NodeListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * <p>
 * Layer wrapper which can be added to a LightspeedBufferView; it paints the wrapped GXY layer
 * through a Lightspeed layer.
 * </p>
 */
public class PaintableLayer extends AsynchronousLayerWrapper {

  ILspLayer layer;
  private NodeHelper nodeHelper;

  /**
   * The Lightspeed layer is kept next to the wrapped GXY layer so queued tasks can reach both.
   */
  public PaintableLayer(ILcdGXYLayer aLayer, ILspLayer aSFCRLayer) {
    super(aLayer);

    layer = aSFCRLayer;

    // Wraps the superclass node helper so callers of getNodeHelper get the buffered variant.
    nodeHelper = new BufferedNodeHelper(this, super.getNodeHelper());
  }
  
  public PaintableLayer(ILcdGXYLayer aLayer, ILspLayer aSFCRLayer, NodeListener aNodeListener) {
    this(aLayer, aSFCRLayer);
    addNodeListener(aNodeListener);
  }

  @Override
  public void addNodeListener(NodeListener aNodeListener) {
    super.addNodeListener(aNodeListener);
  }

  @Override
  public NodeHelper getNodeHelper() {
    return nodeHelper;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  /**
   * Asynchronously runs the given task with the Lightspeed layer.
   *
   * @param aTask The code to execute.
   */
  public void addRenderAction(LayerTask aTask) {
    // Returns at once; the task runs later with the Lightspeed layer and GXY context.
    invokeLater(new DrawActionAdapter(this, aTask));
  }

  /**
   * Runs the given task with the Lightspeed layer and waits for it.
   *
   * @param aTask The code to execute.
   * @throws InterruptedException If the calling thread was interrupted during the wait.
   */
  public void addBlockingAction(LayerTask aTask) throws InterruptedException {
    // Blocks the calling thread until the task has run.
    invokeAndWait(new UpdateActionAdapter(this, aTask));
  }

  /**
   * Schedules the given task to run with the Lightspeed layer.
   *
   * @param aTask The code to execute.
   */
  public void addUpdateAction(LayerTask aTask) {
    scheduleTask(new ClearActionAdapter(this, aTask));
  }

  /**
   * Queues the given task to run with the Lightspeed layer.
   *
   * @param aTask The code to execute.
   */
  public void addDrawAction(LayerTask aTask) {
    queueTask(new ResetActionAdapter(this, aTask));
  }

}
