/*
 * Wraps GXY layers so they paint asynchronously, picking one wrapper class from four traits:
 * whether the layer has editable labels, is snappable, is a tree node, and can get a style from
 * the environment's composite style provider. The four invoke methods send a runnable through the
 * wrapper's own queue when the layer is already wrapped. Otherwise they run it on the AWT event
 * thread or directly on the caller. The tuning values given to the constructor are kept in fields
 * and reused later: the label painter wrapper uses the skip delay, and the paint queue manager set
 * up for a view uses all four. Lightspeed-backed wrapping depends on a flag fixed at class load,
 * and falls back to plain GXY wrapping when that flag is false.
 */
package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.asynchronouspaint.PlainSnappableLayerWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.PlainSnappableLabelsLayerWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.PlainSnappableLabelsTreeNodeWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.PlainSnappableTreeNodeWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledLabelsLayerWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledLabelsTreeNodeWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledSnappableLabelsTreeNodeWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledSnappableLabelsLayerWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledSnappableTreeNodeWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledSnappableLayerWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledTreeNodeWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledLayerWrapper;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousPaintQueueManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerOrderManager;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade;
import com.luciad.lucy.map.asynchronous.TLcyCompositeAsynchronousPaintHintProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousEditableLabelsLayerTreeNodeWrapper;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousEditableLabelsLayerWrapper;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerTreeNodeWrapper;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousViewLabelPainterWrapper;
import com.luciad.view.gxy.asynchronous.lightspeed.TLcdGXYLspAsynchronousLayerTreeNodeWrapper;
import com.luciad.view.gxy.asynchronous.lightspeed.TLcdGXYLspAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.lightspeed.manager.TLcdGXYLspAsynchronousPaintQueueManager;
import com.luciad.view.gxy.asynchronous.manager.TLcdGXYAsynchronousPaintHint;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Default {@link com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade ALcyAsynchronousPaintFacade} implementation
 * that wraps layers in asynchronous layer wrappers.
 */
class DefaultAsynchronousPaintFacade
    extends ALcyAsynchronousPaintFacade {

  /**
   * Computed once when the class loads and never changed; createGXYLspAsynchronousLayer reads it
   * to choose between the Lightspeed-backed wrappers and the plain GXY path.
   */
  private static final boolean hardwareAccelerated =
      TLcdOutOfBoundsException.internal(new byte[]{-25, -113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51, -71, -80, -34});

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DefaultAsynchronousPaintFacade.class.getName());

  /**
   * Tuning values fixed at construction. setupGXYAsynchronousPaintQueueManager passes each one as
   * both bounds of a range, and labelSkipDelay also goes to the label painter wrapper.
   */
  private double borderFactor;
  private int synchronousDelay;
  private int labelSkipDelay;
  private int threadPriority;
  private ILcyLucyEnv fLucyEnv;

  public DefaultAsynchronousPaintFacade(double aBorderFactor,
                                        int aSynchronousDelay,
                                        int aLabelSkipDelay,
                                        int aThreadPriority,
                                        ILcyLucyEnv aLucyEnv) {
    borderFactor = aBorderFactor;
    synchronousDelay = aSynchronousDelay;
    labelSkipDelay = aLabelSkipDelay;
    threadPriority = aThreadPriority;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdGXYLayer createGXYAsynchronousLayer(final ILcdGXYLayer aLayer) {
    // A layer that is already asynchronous is returned unchanged with only a warning, so calling
    // this twice on the result never nests one wrapper inside another.
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      sLogger.warn("Refusing to wrap layer " + aLayer.getLabel() + " (already asynchronous)");
      return aLayer;
    }
    // One provider instance is used only to test whether the layer can be styled. Each styled
    // wrapper below gets its own new provider built from the same environment.
    boolean styled = new TLcyCompositeLayerStyleProvider(fLucyEnv).canGetStyle(aLayer);
    // labels_layer serves only as a non-null test; the branches below cast aLayer directly.
    ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(aLayer) ?
                                              ILcdGXYEditableLabelsLayer.class.cast(aLayer) : null;
    Object wrappedLayer;
    // The traits are tested in this order: editable labels, then snappable, then tree node and
    // style. For example, a snappable tree node with labels and a style gets
    // StyledSnappableLabelsTreeNodeWrapper, while a layer with none of these traits gets
    // TLcdGXYAsynchronousLayerWrapper.
    if (labels_layer != null) {
      if (aLayer instanceof ILcySnappable) {
        if (aLayer instanceof ILcdLayerTreeNode) {
          if (styled) {
            wrappedLayer = new StyledSnappableLabelsTreeNodeWrapper((ILcySnappable) aLayer, new TLcyCompositeLayerStyleProvider(fLucyEnv));
          } else {
            wrappedLayer = new PlainSnappableLabelsTreeNodeWrapper((ILcySnappable) aLayer);
          }
        } else {
          if (styled) {
            wrappedLayer = new StyledSnappableLabelsLayerWrapper((ILcySnappable) aLayer, null, new TLcyCompositeLayerStyleProvider(fLucyEnv));
          } else {
            wrappedLayer = new PlainSnappableLabelsLayerWrapper((ILcySnappable) aLayer);
          }
        }
      } else {
        // In this branch, style is tested before tree node, unlike the snappable branch above, but
        // each combination still maps to exactly one wrapper.
        if (styled) {
          if (aLayer instanceof ILcdLayerTreeNode) {
            wrappedLayer = new StyledLabelsTreeNodeWrapper((ILcdGXYEditableLabelsLayer) aLayer, new TLcyCompositeLayerStyleProvider(fLucyEnv));
          } else {
            wrappedLayer = new StyledLabelsLayerWrapper((ILcdGXYEditableLabelsLayer) aLayer, new TLcyCompositeLayerStyleProvider(fLucyEnv));
          }
        } else {
          // Unstyled label layers that are not snappable use the library's own wrappers rather
          // than the add-on's classes.
          if (aLayer instanceof ILcdLayerTreeNode) {
            wrappedLayer = new TLcdGXYAsynchronousEditableLabelsLayerTreeNodeWrapper((ILcdGXYEditableLabelsLayer) aLayer);
          } else {
            wrappedLayer = new TLcdGXYAsynchronousEditableLabelsLayerWrapper((ILcdGXYEditableLabelsLayer) aLayer);
          }
        }
      }
    } else {
      // Same decision tree as the label branch, using wrappers that take a plain or snappable
      // layer instead of an editable labels layer.
      if (aLayer instanceof ILcySnappable) {
        if (aLayer instanceof ILcdLayerTreeNode) {
          if (styled) {
            wrappedLayer = new StyledSnappableTreeNodeWrapper((ILcySnappable) aLayer, new TLcyCompositeLayerStyleProvider(fLucyEnv));
          } else {
            wrappedLayer = new PlainSnappableTreeNodeWrapper((ILcySnappable) aLayer);
          }
        } else {
          if (styled) {
            wrappedLayer = new StyledSnappableLayerWrapper((ILcySnappable) aLayer, null, new TLcyCompositeLayerStyleProvider(fLucyEnv));
          } else {
            wrappedLayer = new PlainSnappableLayerWrapper((ILcySnappable) aLayer);
          }
        }
      } else {
        if (styled) {
          if (aLayer instanceof ILcdLayerTreeNode) {
            wrappedLayer = new StyledTreeNodeWrapper(aLayer, new TLcyCompositeLayerStyleProvider(fLucyEnv));
          } else {
            wrappedLayer = new StyledLayerWrapper(aLayer, new TLcyCompositeLayerStyleProvider(fLucyEnv));
          }
        } else {
          if (aLayer instanceof ILcdLayerTreeNode) {
            wrappedLayer = new TLcdGXYAsynchronousLayerTreeNodeWrapper(aLayer);
          } else {
            wrappedLayer = new TLcdGXYAsynchronousLayerWrapper(aLayer);
          }
        }
      }
    }
    // The cast relies on every wrapper class chosen above implementing ILcdGXYLayer.
    return (ILcdGXYLayer) wrappedLayer;
  }

  @Override
  public ILcdGXYLayer createGXYLspAsynchronousLayer(final ILspLayer aLspLayer, final ILcdGXYLayer aGXYLayer) {
    // The already-wrapped guard and the fallback below run before the null checks, so a null
    // aLspLayer is only rejected when the Lightspeed path is taken.
    if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      sLogger.warn("Refusing to wrap layer " + aGXYLayer.getLabel() + " (already asynchronous)");
      return aGXYLayer;
    }

    // When the flag is false, aLspLayer is ignored entirely and aGXYLayer goes through the
    // ordinary wrapper selection.
    if (!hardwareAccelerated) {
      sLogger.debug("The hardware accelerated components are not available. Creating TLcdGXYAsynchronousLayerWrapper instead.");
      return createGXYAsynchronousLayer(aGXYLayer);
    }
    sLogger.debug("The hardware accelerated components are available. Creating TLcdGXYLspAsynchronousLayerWrapper.");

    TLinCheck.checkNotNull(aLspLayer, "Refusing to wrap layer (provided Lightspeed layer is null)");
    TLinCheck.checkNotNull(aGXYLayer, "Refusing to wrap layer (provided GXY layer is null)");

    // Both layers must agree on being tree nodes. Both tree nodes gives the tree node wrapper,
    // neither gives the plain wrapper, and a mismatch throws IllegalArgumentException.
    if (aGXYLayer instanceof ILcdLayerTreeNode && aLspLayer instanceof ILcdLayerTreeNode) {
      return new TLcdGXYLspAsynchronousLayerTreeNodeWrapper(aGXYLayer, aLspLayer);
    } else if (!(aGXYLayer instanceof ILcdLayerTreeNode) && !(aLspLayer instanceof ILcdLayerTreeNode)) {
      return new TLcdGXYLspAsynchronousLayerWrapper(aGXYLayer, aLspLayer);
    } else {
      throw new IllegalArgumentException(
          "Refusing to wrap layer (One of the arguments is a ILcdLayerTreeNode while the other isn't");
    }
  }

  @Override
  public void invokeLaterOnGXYLayer(final ILcdGXYLayer aGXYLayer, final ILcdGXYAsynchronousLayerRunnable aLayerRunnable) {
    // A wrapped layer receives the runnable through its own queue. An unwrapped layer has no queue
    // of its own, so the runnable is posted to the AWT event thread and this call returns at once.
    if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aGXYLayer;
      wrapper.invokeLaterOnGXYLayer(aLayerRunnable);
    } else {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          aLayerRunnable.run(aGXYLayer);
        }
      });
    }
  }

  @Override
  public void invokeLaterOnGXYLayerInEDT(final ILcdGXYLayer aGXYLayer, final ILcdGXYAsynchronousLayerRunnable aLayerRunnable) {
    // The fallback is identical to invokeLaterOnGXYLayer: for an unwrapped layer, later on the
    // layer and later on the event thread are the same thing.
    if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aGXYLayer;
      wrapper.invokeLaterOnGXYLayerInEDT(aLayerRunnable);
    } else {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          aLayerRunnable.run(aGXYLayer);
        }
      });
    }
  }

  @Override
  public void invokeAndWaitOnGXYLayer(final ILcdGXYLayer aGXYLayer, final ILcdGXYAsynchronousLayerRunnable aLayerRunnable) throws InterruptedException {
    if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aGXYLayer;
      wrapper.invokeAndWaitOnGXYLayer(aLayerRunnable);
    } else {
      // Blocks until the runnable has run on the event thread. An exception thrown by the runnable
      // arrives as InvocationTargetException and is rethrown unchecked; InterruptedException is
      // not caught here and passes to the caller.
      try {
        TLcdAWTUtil.invokeAndWaitWithExc(new Runnable() {
          public void run() {
            aLayerRunnable.run(aGXYLayer);
          }
        });
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public void invokeNowOnGXYLayer(final ILcdGXYLayer aGXYLayer, final ILcdGXYAsynchronousLayerRunnable aLayerRunnable) {
    if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aGXYLayer;
      wrapper.invokeNowOnGXYLayer(aLayerRunnable);
    } else {
      // Runs at once on the calling thread, with no thread switch and no queuing.
      aLayerRunnable.run(aGXYLayer);
    }
  }

  @Override
  public ILcyGXYLayerOrderManager createGXYAsynchronousLayerOrderManager(ILcyGXYLayerOrderManager oldManager) {
    //Returns the original manager unchanged.
    return oldManager;
  }

  @Override
  public ILcdGXYViewLabelPainter createGXYAsynchronousViewLabelPainter(ILcdGXYView aView, ILcdGXYViewLabelPainter aViewLabelPainter) {
    // The label skip delay configured for the add-on is handed to the wrapper, and the original
    // painter is wrapped rather than replaced.
    return new TLcdGXYAsynchronousViewLabelPainterWrapper(aView, aViewLabelPainter, labelSkipDelay);
  }

  @Override
  public void setupGXYAsynchronousPaintQueueManager(final ILcdGXYView aView) {
    // Setup runs on the AWT event thread, and this method waits for it, so the manager is attached
    // to the view before this method returns.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // A static setting, so it applies beyond the one view being set up here.
        TLinGXYAsynchronousPaintQueueManager.setIgnoreEmptyNodes(true);
        TLcdGXYLspAsynchronousPaintQueueManager manager = new TLcdGXYLspAsynchronousPaintQueueManager(
            new TLcyCompositeAsynchronousPaintHintProvider(fLucyEnv));
        // Each default is a Range with equal bounds, which pins the hint to the single configured
        // value. For example, synchronousDelay 25 gives Range(25, 25), and borderFactor 0.0 gives
        // Range(0.0, 0.0).
        manager.setDefaultBorderFactor(new TLcdGXYAsynchronousPaintHint.Range(borderFactor, borderFactor));
        manager.setDefaultSynchronousDelay(new TLcdGXYAsynchronousPaintHint.Range(synchronousDelay, synchronousDelay));
        manager.setDefaultSkipDelay(new TLcdGXYAsynchronousPaintHint.Range(labelSkipDelay, labelSkipDelay));
        manager.setDefaultThreadPriority(new TLcdGXYAsynchronousPaintHint.Range(threadPriority, threadPriority));
        // The manager is not kept in a field. It lives on through the view it is attached to, and
        // its per-layer hints come from the composite hint provider over the environment.
        manager.setGXYView(aView);
      }
    });
  }

  @Override
  public ILcyLayerStyleProvider createGXYAsynchronousLayerStyleProvider(ILcyLayerStyleProvider aLayerStyleProvider, ILcdFilter aLayerFilter) {
    com.luciad.internal.lucy.map.asynchronous.AsynchronousStyleProvider asynchronous_layer_style_provider =
        new com.luciad.internal.lucy.map.asynchronous.AsynchronousStyleProvider(aLayerStyleProvider, aLayerFilter);
    // The given provider is added first and the asynchronous one second. The asynchronous provider
    // itself wraps that same provider together with aLayerFilter.
    TLcyCompositeLayerStyleProvider composite = new TLcyCompositeLayerStyleProvider();
    composite.addLayerStyleProvider(aLayerStyleProvider);
    composite.addLayerStyleProvider(asynchronous_layer_style_provider);
    return composite;
  }

}
