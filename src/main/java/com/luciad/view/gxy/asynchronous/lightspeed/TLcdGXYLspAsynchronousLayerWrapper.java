package com.luciad.view.gxy.asynchronous.lightspeed;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerWrapper;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * <p>Decorates a GXY layer, records the operations pertaining to the LuciadLightspeed layer contents, and synchronizes them with
 * the corresponding LuciadLightspeed layer in an asynchronous paint thread.</p>
 */
public class TLcdGXYLspAsynchronousLayerWrapper extends TLcdGXYAsynchronousLayerWrapper {

  /**
   * The Lightspeed counterpart of the decorated GXY layer; it is handed to every
   * ILcdGXYLspAsynchronousLayerRunnable together with the safe GXY layer.
   */
  private ILspLayer lspLayer;
  /**
   * Replaces the superclass tracker as the value returned by getAsynchronousGXYLayerChangeTracker,
   * so callers always receive the Lightspeed-aware tracker.
   */
  private ILcdGXYLayerChangeTracker layerChangeTracker;

  /**
   * <p>Creates a new layer wrapper that decorates the given layer.</p>
   *
   * @param aDecoratedLayer the layer to be decorated.
   * @param aLayer the Lightspeed layer that corresponds to the decorated layer.
   */
  public TLcdGXYLspAsynchronousLayerWrapper( ILcdGXYLayer aDecoratedLayer, ILspLayer aLayer ) {
    // The superclass is constructed first so that the default tracker exists before it is wrapped
    // below.
    super( aDecoratedLayer );
    lspLayer = aLayer;
    // This must call super.getAsynchronousGXYLayerChangeTracker(): the overridden getter returns
    // this field, which is still null at this point.
    layerChangeTracker = new LspLayerChangeTracker( this, super.getAsynchronousGXYLayerChangeTracker() );
  }

  public TLcdGXYLspAsynchronousLayerWrapper( ILcdGXYLayer aDecoratedLayer, ILspLayer aLayer, ILcdGXYAsynchronousPaintQueue aQueue ) {
    // The two-argument constructor runs first so that lspLayer and the tracker are set before the
    // paint queue is attached.
    this( aDecoratedLayer, aLayer );
    setGXYAsynchronousPaintQueue( aQueue );
  }

  @Override
  public void setGXYAsynchronousPaintQueue( ILcdGXYAsynchronousPaintQueue aQueue ) {
    super.setGXYAsynchronousPaintQueue( aQueue );
  }

  @Override
  public ILcdGXYLayerChangeTracker getAsynchronousGXYLayerChangeTracker() {
    return layerChangeTracker;
  }

  /**
   * <p>Returns the Lightspeed layer.</p>
   *
   * @return the Lightspeed layer.
   */
  public ILspLayer getLspLayer() {
    return lspLayer;
  }

  /**
   * <p>Invoke <code>aRunnable</code> on the thread in which all operations
   * of this layer wrapper are performed. For performance reasons, this may be done at a later time
   * (in a separate thread). Operations are performed in the same order as provided to the layer wrapper.</p>
   *
   * <p>Note: during the execution of <code>aRunnable</code>, this
   * layer wrapper will not service any other class method calls. Hence, if another thread is also calling
   * methods on this layer wrapper, it will have to wait until <code>aRunnable</code> is finished.</p>
   *
   * @param aRunnable a custom decorated GXY and Lightspeed layer runnable.
   */
  public void invokeLaterOnGXYAndLspLayer( final ILcdGXYLspAsynchronousLayerRunnable aRunnable ) {
    // The runnable is adapted to the GXY-only form, so ordering and threading follow
    // invokeLaterOnGXYLayer exactly; lspLayer is read when the runnable executes.
    invokeLaterOnGXYLayer( new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run( ILcdGXYLayer aSafeGXYLayer ) {
        aRunnable.run( lspLayer, aSafeGXYLayer );
      }
    } );

  }

  /**
   * <p>Invoke <code>aRunnable</code> on the thread in which all operations
   * of this layer wrapper are performed. For performance reasons, this may be performed at a later time
   * (in a separate thread). Operations are performed in the same order as provided to the
   * buffered layer. The method will return after the runnable has returned and all pending operations
   * in the queue have finished.</p>
   *
   * <p>Note: during the execution of <code>aRunnable</code>, this
   * layer wrapper will not service any other class method calls. Hence, if another thread is also calling
   * methods on this layer wrapper, it will have to wait until <code>aRunnable</code> is finished.</p>
   *
   * @param aRunnable a custom decorated GXY and Lightspeed layer runnable.
   *
   * @throws InterruptedException if while waiting for the thread to finish, it was interrupted.
   */
  public void invokeAndWaitOnGXYAndLspLayer( final ILcdGXYLspAsynchronousLayerRunnable aRunnable ) throws InterruptedException {
    // Blocks like invokeAndWaitOnGXYLayer and propagates its InterruptedException.
    invokeAndWaitOnGXYLayer( new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run( ILcdGXYLayer aSafeGXYLayer ) {
        aRunnable.run( lspLayer, aSafeGXYLayer );
      }
    } );
  }

  /**
   * <p>Invoke <code>aRunnable</code> on the thread in which all operations
   * of this layer wrapper are performed. For performance reasons, this may be performed in the
   * currently active thread (if and only if the currently active thread is the same thread used
   * for the operations of this layer wrapper).
   *
   * <p>Note: during the execution of <code>aRunnable</code>, this
   * layer wrapper will not service any other class method calls. Hence, if another thread is also calling
   * methods on this layer wrapper, it will have to wait until <code>aRunnable</code> is finished.</p>
   *
   * @param aRunnable a custom decorated GXY and Lightspeed layer runnable.
   */
  public void invokeNowOnGXYAndLspLayer( final ILcdGXYLspAsynchronousLayerRunnable aRunnable ) {
    // Runs on the current thread only when that thread already performs this wrapper's operations;
    // otherwise the superclass handles the hand-off.
    invokeNowOnGXYLayer( new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run( ILcdGXYLayer aSafeGXYLayer ) {
        aRunnable.run( lspLayer, aSafeGXYLayer );
      }
    } );
  }

  /**
   * <p>Performs the specified runnable in the decorated views AWT event thread, with access to both the decorated GXY layer and Lightspeed layer.</p>
   *
   * @param aRunnable the ILcdGXYLspAsynchronousLayerRunnable to invoke on the decorated GXY layer and the Lightspeed layer
   */
  public void invokeLaterOnGXYAndLspLayerInEDT( final ILcdGXYLspAsynchronousLayerRunnable aRunnable ) {
    // Executes on the AWT event dispatch thread instead of the asynchronous paint thread; the
    // Lightspeed layer passed along is the same instance.
    invokeLaterOnGXYLayerInEDT( new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run( ILcdGXYLayer aSafeGXYLayer ) {
        aRunnable.run( lspLayer, aSafeGXYLayer );
      }
    } );
  }
}
