/*
 * Looks up the terrain height at a point for an OpenGL view, keeping one height provider and
 * rebuilding it only when the context's view or layer model differs from the pair it was built
 * for. Repeated calls for the same view and model reuse the cached provider.
 */
package com.luciad.internal.lucy.opengl;

import com.luciad.internal.view.lightspeed.layer.integration.gl.TLinGLViewAdapter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.height.TLcyCompositeLayerHeightProviderFactory;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.TLcdViewHeightProvider;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLView;

import java.util.HashMap;

public class TLinGLHeightPainterSupport {

  /**
   * Cached provider; it is null until the first call, which forces the first rebuild.
   */
  private ILcdHeightProvider heightProvider;

  /**
   * The view and model that the cached provider was built for, compared by equals on each call.
   */
  private ILcdGLView view;
  private ILcdModel model;

  public double retrieveElevation(ILcdGLContext aGLContext, ILcdPoint aPoint, ILcyLucyEnv aLucyEnv) {
    // Update the height provider if necessary
    if (heightProvider == null ||
        !aGLContext.getView().equals(view) ||
        !aGLContext.getLayer().getModel().equals(model)) {

      // These are stored before the provider is built because both branches below read them.
      view = aGLContext.getView();
      model = aGLContext.getLayer().getModel();

      HashMap<String, Object> requiredProperties = new HashMap<String, Object>();
      requiredProperties.put("geoReference", model.getModelReference());

      // Adapter views supply their own provider; the model reference must be an ILcdGeoReference
      // or this cast throws.
      if(view instanceof TLinGLViewAdapter) {
        heightProvider = ((TLinGLViewAdapter) view).getHeightProvider((ILcdGeoReference) model.getModelReference());
      }
      else {
        heightProvider = new TLcdViewHeightProvider(view, new TLcyCompositeLayerHeightProviderFactory(aLucyEnv),
                                                              requiredProperties, new HashMap<String, Object>());
      }

    }
    // Callers in this package replace a NaN result with zero.
    return heightProvider.retrieveHeightAt(aPoint);
  }

}
