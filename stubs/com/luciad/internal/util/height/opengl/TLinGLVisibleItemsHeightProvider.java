package com.luciad.internal.util.height.opengl;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the old OpenGL 3D view module's height provider of the visible items of a view (not
 * rebuilt: a renderer): the height at a point in the reference is the first height known by the model height
 * providers (made by the factory) of the view's visible layers, from the top layer down; NaN where none knows it.
 */
public class TLinGLVisibleItemsHeightProvider implements ILcdHeightProvider {

  private final ILcdGLView fView;
  private final ILcdGeoReference fReference;
  private final ILcdModelHeightProviderFactory fFactory;
  private final Map<String, Object> fOptionalProperties;

  public TLinGLVisibleItemsHeightProvider(ILcdGLView aView, ILcdGeoReference aReference, ILcdModelHeightProviderFactory aFactory,
                                          Map<String, Object> aOptionalProperties) {
    fView = aView;
    fReference = aReference;
    fFactory = aFactory;
    fOptionalProperties = aOptionalProperties == null ? new HashMap<>() : aOptionalProperties;
  }

  @Override
  public double retrieveHeightAt(ILcdPoint aPoint) {
    for (Enumeration layers = fView.layersBackwards(); layers.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (!layer.isVisible() || layer.getModel() == null) {
        continue;
      }
      Map<String, Object> required = new HashMap<>();
      required.put(ILcdModelHeightProviderFactory.KEY_GEO_REFERENCE, fReference);
      try {
        ILcdHeightProvider provider = fFactory.createHeightProvider(layer.getModel(), required, fOptionalProperties);
        double height = provider == null ? Double.NaN : provider.retrieveHeightAt(aPoint);
        if (!Double.isNaN(height)) {
          return height;
        }
      } catch (TLcdMissingPropertyException | TLcdUnsupportedPropertyException e) {
        // This layer's model has no heights in the reference: the next layer is asked.
      }
    }
    return Double.NaN;
  }

  /**
   * Heights may be known anywhere on the globe.
   */
  @Override
  public ILcdBounds getBounds() {
    return new TLcdLonLatBounds(-180, -90, 360, 180);
  }
}
