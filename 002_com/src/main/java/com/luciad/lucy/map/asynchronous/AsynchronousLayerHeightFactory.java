package com.luciad.lucy.map.asynchronous;

import com.luciad.internal.util.Checks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.height.HeightProviderConfigurationException;
import com.luciad.util.height.HeightProviderCreationException;
import com.luciad.util.height.LayerHeightProvider;
import com.luciad.util.height.LayerHeightProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.Map;

/**
 * Layer height provider factory that, for GXY layers, lets the delegate create the provider
 * through the asynchronous layer runner of the map manager.
 */
public class AsynchronousLayerHeightFactory implements LayerHeightProviderFactory {

  /**
   * Creates a layer height factory that runs the delegate on the asynchronous layer runner for {@link GXYLayer}s.
   *
   * @param aLayerHeightFactory the delegate to wrap
   */
  public AsynchronousLayerHeightFactory(LayerHeightProviderFactory aLayerHeightFactory, ILcyLucyEnv aLucyEnv) {
    // Null arguments fail here, at construction, instead of at the first provider request.
    Checks.checkNotNull(aLayerHeightFactory,"The delegate layer height provider factory must not be null");
    Checks.checkNotNull(aLucyEnv,"The ILcyLucyEnv must not be null");

    fLucyEnv = aLucyEnv;
    delegate = aLayerHeightFactory;
  }

  private ILcyLucyEnv fLucyEnv;

  LayerHeightProviderFactory delegate;

  public LayerHeightProvider createLayerHeightProvider(ILcdLayer aLayer, ILcdView view, Map<String, Object> aParameterMap, Map<String, Object> aTypeParamMap) throws HeightProviderCreationException, HeightProviderConfigurationException {
    if (!(aLayer instanceof ILcdGXYLayer)) {
        // non-GXY layers go straight to the delegate
        return delegate.createLayerHeightProvider(aLayer, view, aParameterMap, aTypeParamMap);
      } else {
        // let the delegate create the provider on the asynchronous layer runner
      LayerHeightProvider[] height = new LayerHeightProvider[1];
      // The task stores both of its caught exception types here, so both are assignable to
      // IllegalArgumentException. One slot holds either, and it can be rethrown without a throws
      // clause.
      IllegalArgumentException[] errors = new IllegalArgumentException[1];

      ILcdGXYLayer gxyLayer = (ILcdGXYLayer)aLayer;

      try {
        fLucyEnv.getMapManager().getAsynchronousLayerRunner().invokeAndWait(gxyLayer,new AsynchronousHeightTask(this,height,view,aParameterMap,aTypeParamMap,errors));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }

      if (errors[0] != null) {
        throw errors[0];
      } else {
        return height[0];
      }
    }
  }
}
