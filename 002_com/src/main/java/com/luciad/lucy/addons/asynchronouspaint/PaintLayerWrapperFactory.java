/*
 * Wraps GXY layers so they paint asynchronously, and routes listener calls either to an already
 * wrapped layer or to the AWT event thread. J picks a wrapper class from whether the layer is a q,
 * an r, a t and whether it is snappable. The overload that also takes a Lightspeed layer builds a
 * Lightspeed-backed wrapper when HARDWARE_AVAILABLE is true, and otherwise falls back to J. The
 * constructor stores the paint parameters, which ViewConfigurationTask reads through its outer
 * reference when u configures a view.
 */
package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.internal.lucy.addons.snapping.i;
import com.luciad.internal.lucy.addons.snapping.j;
import com.luciad.internal.lucy.addons.snapping.k;
import com.luciad.internal.lucy.addons.snapping.l;
import com.luciad.internal.lucy.addons.snapping.m;
import com.luciad.internal.lucy.addons.snapping.n;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.P;
import com.luciad.view.gxy.a.Z;
import com.luciad.view.gxy.a.a_2;
import com.luciad.view.gxy.a.b_2;
import com.luciad.view.gxy.a.g;
import com.luciad.view.gxy.a.h;
import com.luciad.view.gxy.a.x;
import com.luciad.view.gxy.a.y;
import com.luciad.view.gxy.q;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * <p/>
 * This factory creates layers as follows: <ul> <li>Depending on whether the
 * layer supports snapping, it creates a snapping or a regular wrapper</li>
 * <li>The created wrapper paints the layer asynchronously.</li> </ul>
 */
class PaintLayerWrapperFactory extends com.luciad.lucy.map.asynchronous.a {
  /**
   * Computed once, at class load, by passing the byte array to aM.aG; it decides which branch the
   * two-layer overload of a takes.
   */
  private static final boolean HARDWARE_AVAILABLE = aM.aG(new byte[]{-25, -113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25,
          -117, 119, 31, 51, -71, -80, -34});

  private static com.luciad.util.logging.ILcdLogger sLogger =
          com.luciad.util.logging.TLcdLoggerFactory.getLogger(PaintLayerWrapperFactory.class.getName());

  /**
   * These paint parameters are read by ViewConfigurationTask; skipDelay is also passed to every
   * criterion that b builds.
   */
  double borderFactor;
  int synchronousDelay;
  int skipDelay;
  int threadPriority;
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  /**
   * Creates the factory with the given asynchronous paint parameters.
   */
  public PaintLayerWrapperFactory(double aBorderFactor, int aSynchronousDelay, int aSkipDelay, int aThreadPriority,
                                  com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    borderFactor = aBorderFactor;
    synchronousDelay = aSynchronousDelay;
    skipDelay = aSkipDelay;
    threadPriority = aThreadPriority;
    fLucyEnv = aLucyEnv;
  }

  /**
   * @return an asynchronous wrapper of the layer, supporting snapping when the layer is snappable.
   */
  @Override
  public ILcdGXYLayer J(ILcdGXYLayer aLayer) {
    // A layer that is already a b_2 is returned as it is, after a warning, so it is never wrapped
    // twice.
    if (aLayer instanceof b_2) {
      sLogger.warn("Refusing to wrap layer " + aLayer.getLabel() + " (already asynchronous)");
      return aLayer;
    }


    // Snappability is decided once by a C built on the Lucy environment; each snapping wrapper
    // below gets its own new C.
    boolean snappable = new C(fLucyEnv).i(aLayer);
    A layer = null;
    // The wrapper depends on the layer type, on tree node support and on snapping support

    q modelNode = q.class.isInstance(aLayer) ? q.class.cast(aLayer) : null;
    // The first split is on q, then on r, and finally on t and snappability. For example, a
    // snappable layer that is a q and an r but not a t gets a d.f with a null second argument.
    if (modelNode != null) {
      if (modelNode instanceof r) {
        if (aLayer instanceof t) {
          layer = snappable ? new com.luciad.internal.lucy.addons.d.e((r) aLayer, new C(fLucyEnv)) : new com.luciad.internal.lucy.addons.d.a((r) aLayer);
        } else {
          layer = snappable ? new com.luciad.internal.lucy.addons.d.f((r) aLayer, null, new C(fLucyEnv)) : new com.luciad.internal.lucy.addons.d.b((r) aLayer);
        }
      } else {
        if (snappable) {
          layer = aLayer instanceof t ? new com.luciad.internal.lucy.addons.d.c((q) aLayer, new C(fLucyEnv)) :
                  new com.luciad.internal.lucy.addons.d.d((q) aLayer, new C(fLucyEnv));
        } else {
          layer = aLayer instanceof t ? new g((q) aLayer) :
                  new h((q) aLayer);
        }
      }
    } else {
      // This is the same split for layers that are not q, using the non-q wrapper classes.
      if (aLayer instanceof r) {
        if (aLayer instanceof t) {
          layer = snappable ? new m((r) aLayer, new C(fLucyEnv)) : new i((r) aLayer);
        } else {
          layer = snappable ? new n((r) aLayer, null, new C(fLucyEnv)) : new j((r) aLayer);
        }
      } else {
        if (snappable) {
          layer = aLayer instanceof t ? new k(aLayer, new C(fLucyEnv)) : new l(aLayer, new C(fLucyEnv));
        } else {
          layer = aLayer instanceof t ? new x(aLayer) : new y(aLayer);
        }
      }
    }
    // Every branch above assigns a new wrapper, so any input that is not a b_2 returns a non-null
    // wrapper here.
    return layer;
  }

  @Override
  public ILcdGXYLayer a(ILspLayer aLightspeedLayer, ILcdGXYLayer aGXYLayer){
    if (aGXYLayer instanceof b_2) {
      sLogger.warn("Refusing to wrap layer " + aGXYLayer.getLabel() + " (already asynchronous)");
      return aGXYLayer;
    } else if (!HARDWARE_AVAILABLE) {
      sLogger.debug("The hardware accelerated components are not available. Creating TLcdGXYAsynchronousLayerWrapper instead.");
      return J(aGXYLayer);
    } else {
      sLogger.debug("The hardware accelerated components are available. Creating TLcdGXYLspAsynchronousLayerWrapper.");
      com.luciad.internal.lucy.util.f.x(aLightspeedLayer, "Refusing to wrap layer (provided Lightspeed layer is null)");
      com.luciad.internal.lucy.util.f.x(aGXYLayer, "Refusing to wrap layer (provided GXY layer is null)");

      // Both layers must agree on t: if both are t the result is a.a.b, if neither is it is a.a.c,
      // and a mismatch throws IllegalArgumentException.
      if ((aGXYLayer instanceof t) && (aLightspeedLayer instanceof t)) {
        return new com.luciad.view.gxy.a.a.b(aGXYLayer, aLightspeedLayer);
      } else if (!(aGXYLayer instanceof t) && !(aLightspeedLayer instanceof t)) {
        return new com.luciad.view.gxy.a.a.c(aGXYLayer, aLightspeedLayer);
      } else {
        throw new IllegalArgumentException("Refusing to wrap layer (One of the arguments is a ILcdLayerTreeNode while the other isn't");
      }
    }

  }

  @Override
  public void a(ILcdGXYLayer aLayer, a_2 aListener) {
    // A b_2 layer takes the listener itself through its b method; for any other layer the listener
    // is run once with the layer, later, on the event thread.
    if (aLayer instanceof b_2) {
      ((b_2) aLayer).b(aListener);
    } else {
      EventQueue.invokeLater(new AddListenerTask(this, aListener, aLayer));
    }
  }

  @Override
  public void b(ILcdGXYLayer aLayer, a_2 aListener) {
    // Removal mirrors adding: a b_2 layer gets c, while any other layer has the listener queued
    // with invokeLater.
    if (aLayer instanceof b_2) {
      ((b_2) aLayer).c(aListener);
    } else {
      EventQueue.invokeLater(new RemoveListenerTask(this, aListener, aLayer));
    }
  }

  @Override
  public void c(ILcdGXYLayer aLayer, a_2 aListener) throws InterruptedException {
    // This is the blocking variant. A listener exception arrives as InvocationTargetException and
    // is rethrown wrapped in RuntimeException, while InterruptedException propagates to the
    // caller.
    if (aLayer instanceof b_2) {
      ((b_2) aLayer).a(aListener);
    } else {
      try {
        com.luciad.gui.TLcdAWTUtil.invokeAndWaitWithExc(new InvokeListenerTask(this, aListener, aLayer));
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public void d(ILcdGXYLayer aLayer, a_2 aListener) {
    // Unlike the other listener methods, a layer that is not b_2 runs the listener directly on the
    // calling thread.
    if (aLayer instanceof b_2) {
      ((b_2) aLayer).d(aListener);
    } else {
      aListener.run(aLayer);
    }
  }

  /**
   * @return the given layer component holder, unchanged.
   */
  @Override
  public com.luciad.lucy.map.b_2 a(com.luciad.lucy.map.b_2 aLayerComponentHolder) {
    return aLayerComponentHolder;
  }

  /**
   * Creates the asynchronous counterpart of the given criterion for the view, using the label skip delay.
   *
   * @return the built asynchronous criterion
   */
  @Override
  public P b(ILcdGXYView aView, P aCriterion) {
    // The add-on creates this factory with a skip delay that defaults to 200 when no preference is
    // set.
    return new Z(aView, aCriterion, skipDelay);
  }

  /**
   * Configures the asynchronous painting of the specified view with the parameters defined in this object.
   *
   * @param aView The view.
   */
  @Override
  public void u(ILcdGXYView aView) {
    // The call blocks until ViewConfigurationTask has configured the view on the AWT event thread.
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(new ViewConfigurationTask(this, aView));
  }

  @Override
  public com.luciad.lucy.map.ILcyLayerStyleProvider a(com.luciad.lucy.map.ILcyLayerStyleProvider aLayerFilter, ILcdFilter aLucyEnv) {
    // The composite holds the given provider first and then an e built from that provider and the
    // filter, added in that order.
    com.luciad.internal.lucy.map.asynchronous.e filter =
      new com.luciad.internal.lucy.map.asynchronous.e(aLayerFilter, aLucyEnv);
    TLcyCompositeLayerStyleProvider composedFilter = new TLcyCompositeLayerStyleProvider();
    composedFilter.addLayerStyleProvider(aLayerFilter);
    composedFilter.addLayerStyleProvider(filter);
    return composedFilter;
  }
}
