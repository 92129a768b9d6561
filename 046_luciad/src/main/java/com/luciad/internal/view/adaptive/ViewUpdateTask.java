package com.luciad.internal.view.adaptive;

import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.immutable.ImmutableCamera;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Resolves the layer context for which an update should run, and runs the update with that context.
 * When the view has an active camera view, the context is moved to that camera view.
 */
public abstract class ViewUpdateTask
  implements Runnable {

  private AsyncLayerContext currentContext;

  /**
   * Must run before run(), which uses only the context chosen here. With an ImmutableCamera
   * transformation and a camera view other than this view, the context is rebuilt for that camera
   * view. An existing AsyncLayerContext is kept as is.
   */
  public void prepare(TLspContext aViewRef) {
    if (aViewRef.getViewXYZWorldTransformation() instanceof ImmutableCamera) {
      ILspView cameraView = aViewRef.getView().getServices().getTerrainSupport().getCameraView();
      if ((cameraView != null) && (aViewRef.getView() != cameraView)) {
        aViewRef = AsyncLayerContext.forLayerView(aViewRef.getLayer(), cameraView);
      }
    }

    if (aViewRef instanceof AsyncLayerContext) {
      this.currentContext = (AsyncLayerContext) aViewRef;
    } else {
      // createContext returns null when the view has no render context.
      this.currentContext = createContext(aViewRef);
    }
  }

  private AsyncLayerContext createContext(TLspContext aViewRef) {
    TLspViewServices view = aViewRef.getView().getServices();
    AsyncLayerContext result;
    // no context if the view has no render context anymore
    if (view != null) {
      if ((aViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) &&
          (view.getTerrainSupport().isCameraViewActive())) {
        ILspView cameraView = view.getTerrainSupport().getCameraView();

        if (cameraView != null) {
          result = AsyncLayerContext.forLayerView(aViewRef.getLayer(), cameraView);
        } else {
          result = AsyncLayerContext.forLayerView(aViewRef.getLayer(), aViewRef.getView());
        }
      } else {
        result = AsyncLayerContext.forLayerView(aViewRef.getLayer(), aViewRef.getView());
      }
    } else {
      result = null;
    }
    return result;
  }

  @Override
  public void run() {
    // A null context leaves nothing to update, so the update is skipped.
    if(currentContext == null){
      return;
    }

    applyUpdate(currentContext);
  }

  protected abstract void applyUpdate(TLspContext aViewRef);


}
