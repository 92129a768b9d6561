/*
 * Creates a layer height provider for one GXY layer through the delegate factory of
 * AsynchronousLayerHeightFactory, which waits for the task and then reads the shared arrays. The
 * result goes to slot 0 of the providers array. Creation and configuration failures go to slot 0
 * of the errors array, so the caller can rethrow them after the runner returns.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.util.height.HeightProviderConfigurationException;
import com.luciad.util.height.HeightProviderCreationException;
import com.luciad.util.height.LayerHeightProvider;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.util.Map;

class AsynchronousHeightTask implements ILcdGXYAsynchronousLayerRunnable {
  AsynchronousHeightTask(AsynchronousLayerHeightFactory asynchronousLayerHeightFactory, LayerHeightProvider[] providers, ILcdView view, Map aParameterMap, Map aTypeParamMap, IllegalArgumentException[] illegalArgumentException) {
    owner = asynchronousLayerHeightFactory;
    heights = providers;
    this.view = view;
    options = aParameterMap;
    extraOptions = aTypeParamMap;
    // The caller checks errors[0] first and returns heights[0] only when it is still null.
    errors = illegalArgumentException;
  }

  final AsynchronousLayerHeightFactory owner;
  final LayerHeightProvider[] heights;
  final ILcdView view;
  final Map options;
  final Map extraOptions;
  final IllegalArgumentException[] errors;

  public void run(ILcdGXYLayer layer) {
    try {
      // delegate to the original
      heights[0] = owner.delegate.createLayerHeightProvider(layer,view,options,extraOptions);
    } catch (HeightProviderCreationException qe) {
      // Both exception types can be stored in an IllegalArgumentException slot, so they must be
      // subclasses of it; they share the one slot.
      errors[0] = qe;
    } catch (HeightProviderConfigurationException we) {
      errors[0] = we;
    }
  }
}
