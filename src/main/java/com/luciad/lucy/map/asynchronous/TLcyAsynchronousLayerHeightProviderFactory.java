package com.luciad.lucy.map.asynchronous;

import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.util.Map;

/**
 * Layer height provider factory implementation wrapping another factory.
 * For GXY layers, the height provider is created on the layer at a time when it is safe to access it.
 */
public class TLcyAsynchronousLayerHeightProviderFactory implements ILcdLayerHeightProviderFactory {

  private ILcyLucyEnv fLucyEnv;
  private ILcdLayerHeightProviderFactory delegateFactory;

  /**
   * @param aDelegate the creation of height providers will be delegated to this factory
   * @param aLucyEnv The Lucy environment to use to access the asynchronous paint facade.
   */
  public TLcyAsynchronousLayerHeightProviderFactory(ILcdLayerHeightProviderFactory aDelegate, ILcyLucyEnv aLucyEnv) {
    TLinCheck.checkNotNull(aDelegate, "The delegate layer height provider factory must not be null");
    TLinCheck.checkNotNull(aLucyEnv, "The ILcyLucyEnv must not be null");
    fLucyEnv = aLucyEnv;
    delegateFactory = aDelegate;
  }

  @Override
  public ILcdHeightProvider createHeightProvider(final ILcdLayer aLayer,
                                                 final ILcdView aView,
                                                 final Map<String, Object> aRequiredPropertiesSFCT,
                                                 final Map<String, Object> aOptionalProperties) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // Non-GXY layers are handed straight to the delegate on the calling thread; only GXY layers go
    // through the asynchronous paint facade.
    if (!(aLayer instanceof ILcdGXYLayer)) {
      return this.delegateFactory.createHeightProvider(aLayer, aView, aRequiredPropertiesSFCT, aOptionalProperties);
    } else {
      // One-element arrays let the anonymous runnable pass its result and any failure back to this
      // thread, since it can only capture final locals.
      final ILcdHeightProvider[] result = new ILcdHeightProvider[]{null};
      // Both checked exceptions from the delegate are stored in this single slot through an
      // Object[] cast, so whichever one occurred is rethrown unchanged after the wait.
      final IllegalArgumentException[] exception = new IllegalArgumentException[]{null};
      try {
        // Access the asynchronous paint facade
        ALcyAsynchronousPaintFacade paintFacade = fLucyEnv.getMapManager().getAsynchronousPaintFacade();
        // Blocks until the delegate has run against the layer the facade hands over, so the height
        // provider is built when accessing the layer is safe.
        paintFacade.invokeAndWaitOnGXYLayer((ILcdGXYLayer) aLayer, new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run(ILcdGXYLayer aSafeGXYLayer) {
            try {
              // Provide the heightprovider based on the thread safe layer
              result[0] = delegateFactory.createHeightProvider(aSafeGXYLayer, aView, aRequiredPropertiesSFCT, aOptionalProperties);
            } catch (TLcdMissingPropertyException missingPropertyException) {
              ((Object[]) exception)[0] = missingPropertyException;
            } catch (TLcdUnsupportedPropertyException unsupportedPropertyException) {
              ((Object[]) exception)[0] = unsupportedPropertyException;
            }
          }
        });
      } catch (InterruptedException interruptedException) {
        // The interrupt flag is restored rather than swallowed; in that case no exception is
        // stored and the method returns whatever result was set, possibly null.
        Thread.currentThread().interrupt();
      }
      if (exception[0] != null) {
        // The stored exception is rethrown on the caller's thread, so callers see the same checked
        // exceptions as with a direct delegate call.
        throw exception[0];
      } else {
        return result[0];
      }

    }
  }
}
