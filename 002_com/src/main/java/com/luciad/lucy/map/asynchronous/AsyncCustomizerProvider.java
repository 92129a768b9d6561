/*
 * Customizer panel factory that forwards the check and panel creation to a delegate. When
 * CustomizerPanelWrapper.needsAsync says the target requires it for the current mode, the call
 * runs under the layer via runSynchronized; otherwise it runs directly on the caller's thread.
 * CustomizerCheckTask and CustomizerCreateTask resolve the target against the layer before
 * delegating. The created panel is wrapped in a CustomizerPanelWrapper that carries the same mode.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

/**
 * Customizer provider that wraps every customizer panel
 * it creates with a CustomizerPanelWrapper to make them asynchronous.
 */
public class AsyncCustomizerProvider implements ILcyCustomizerPanelFactory {

  private final ILcyLucyEnv env;
  final ILcyCustomizerPanelFactory delegate;
  /**
   * Defaults to LAYER_ONLY and is read by needsAsync, by both tasks when they resolve the target,
   * and by each wrapper this factory creates.
   */
  AsyncMode mode = AsyncMode.LAYER_ONLY;

  public AsyncCustomizerProvider(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aCustomizerProvider) {
    env = aLucyEnv;
    delegate = aCustomizerProvider;
  }

  @Override
  public boolean canCreateCustomizerPanel(final Object aTarget) {
    final boolean[] result = new boolean[]{false};
    ILcdGXYLayer layer = CustomizerPanelWrapper.layerOf(aTarget);
    ILcdGXYAsynchronousLayerRunnable task = new CustomizerCheckTask(this, aTarget, result);
    if (CustomizerPanelWrapper.needsAsync(aTarget, mode)) {
      env.getMapManager().getAsynchronousPaintFacade().runSynchronized(layer, task);
    } else {
      // Even without async the task runs, so the delegate still receives the target as resolved
      // against the layer.
      task.run(layer);
    }
    return result[0];
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(final Object aTarget) {
    final CustomizerPanel[] result = new CustomizerPanel[]{null};
    ILcdGXYLayer layer = CustomizerPanelWrapper.layerOf(aTarget);
    ILcdGXYAsynchronousLayerRunnable task = new CustomizerCreateTask(this, aTarget, result);
    if (CustomizerPanelWrapper.needsAsync(aTarget, mode)) {
      env.getMapManager().getAsynchronousPaintFacade().runSynchronized(layer, task);
    } else {
      task.run(layer);
    }
    CustomizerPanelWrapper wrapper = new CustomizerPanelWrapper(env, result[0]);
    wrapper.setMode(mode);
    return wrapper;
  }

  private AsyncMode getMode() {
    return mode;
  }

  private void setMode(AsyncMode aMode) {
    mode = aMode;
  }

}
