/*
 * Creates OpenGL layers for KML 2.2 data, accepting either an already wrapped renderable model or
 * a bare KML root, and in both cases wraps the data in a renderable model over a dynamic model.
 * createLayer builds that model, and createKmlLayer configures the layer with a painter, a label
 * painter, a draping filter, a view binding style and a path factory. The view is then bound
 * through KmlLayer.setView, which links the dynamic model to a region filter and to a parameter
 * object that a view listener refreshes after each render. The painter and the style re-bind the
 * layer whenever the context view differs from the one they last saw, so a layer follows the view
 * it is actually drawn in, even when it was created without one.
 */
package com.luciad.lucy.addons.kml22.opengl;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22ModelDescriptor;
import com.luciad.format.kml22.model.TLcdKML22Parameters;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.model.feature.TLcdKML22GroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22Placemark;
import com.luciad.format.kml22.model.geometry.TLcdKML223DModel;
import com.luciad.format.kml22.model.geometry.TLcdKML22AbstractGeometry;
import com.luciad.format.kml22.model.geometry.TLcdKML22LineString;
import com.luciad.format.kml22.model.geometry.TLcdKML22LinearRing;
import com.luciad.format.kml22.model.geometry.TLcdKML22MultiGeometry;
import com.luciad.format.kml22.model.geometry.TLcdKML22Point;
import com.luciad.format.kml22.model.geometry.TLcdKML22Polygon;
import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.format.kml22.view.opengl.TLcdKML22GLLabelPainter;
import com.luciad.format.kml22.view.opengl.TLcdKML22GLLayer;
import com.luciad.format.kml22.view.opengl.TLcdKML22GLPainter;
import com.luciad.format.kml22.view.opengl.TLcdKML22GLRegionFilter;
import com.luciad.format.kml22.view.opengl.TLcdKML22GLViewParametersUpdater;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.kml22.ResourceProviderHolder;
import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.height.TLcyCompositeModelHeightProviderFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdViewHeightProvider;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCartesianPathFactory;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;

import java.awt.Font;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class KmlLayerFactory implements ILcdGLLayerFactory {

  /**
   * Environment used to look up the resource provider service and the workspace manager, and to
   * build height providers; set once by the constructor.
   */
  private ILcyLucyEnv fLucyEnv;

  public KmlLayerFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aView) {
    // May be null when no such service is registered; every dynamic model built below then gets a
    // null resource provider.
    ResourceProviderHolder serviceContainer = fLucyEnv.getService(ResourceProviderHolder.class);
    if (aModel instanceof TLcdKML22RenderableModel) {
      TLcdKML22RenderableModel renderableModel;
      // Outside workspace decoding the incoming model is not reused: only its KML root is taken
      // from the delegate and wrapped in a fresh dynamic and renderable model, so the layer gets
      // its own dynamic model rather than the one passed in.
      if (!fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
        //no workspace: create a new TLcdKML22DynamicModel based on the original dataset
        renderableModel = new TLcdKML22RenderableModel(
            new TLcdKML22DynamicModel(
                (TLcdKML22Kml) ((TLcdKML22RenderableModel) aModel).getDelegateModel().getKMLModel(),
                serviceContainer == null ? null : serviceContainer.getResourceProvider(), null, null
            ),
            null
        );
      } else {
        //workspace: use the model as decoded from the workspace.
        renderableModel = (TLcdKML22RenderableModel) aModel;
      }
      renderableModel.setDefaultContentTypeOrder(null);
      KmlLayer layer = createKmlLayer(renderableModel.getModelDescriptor().getDisplayName(), renderableModel, aView);
      // Binding happens here only when a view is given; otherwise the painter or the style binds a
      // view through setView on first use in a view.
      if (aView != null) {
        layer.setView(aView);
      }
      return layer;
    } else if (aModel instanceof TLcdKML22Kml) {
      TLcdKML22RenderableModel renderableModel = new TLcdKML22RenderableModel(
          new TLcdKML22DynamicModel(
              (TLcdKML22Kml) aModel,
              serviceContainer == null ? null : serviceContainer.getResourceProvider(), null, null
          )
      );
      renderableModel.setDefaultContentTypeOrder(null);
      // Unlike the branch above, the label here comes from the utility default for the model
      // rather than from a descriptor display name.
      KmlLayer layer = createKmlLayer(TLinStringUtil.getDefaultLayerLabel(aModel), renderableModel, aView);
      if (aView != null) {
        layer.setView(aView);
      }
      return layer;
    }
    // Any other model type yields no layer.
    return null;
  }

  /**
   * Builds the height provider handed to the painter; it returns null when no view is given,
   * although the factory and property maps are built first.
   */
  private ILcdHeightProvider createHeightProvider(ILcdGLView aView) {
    ILcdModelHeightProviderFactory factory = new TLcyCompositeModelHeightProviderFactory(fLucyEnv);
    Map<String, Object> requiredProperties = new HashMap<String, Object>();
    // Heights are requested in a geodetic reference over the default datum as a required property,
    // while a pixel density of 2.5 and interpolation are passed as optional properties to the
    // composite factory.
    requiredProperties.put("geoReference", new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    Map<String, Object> optionalProperties = new HashMap<String, Object>();
    optionalProperties.put("pixelDensity", 2.5);
    optionalProperties.put("interpolateData", true);
    if (aView != null) {
      return new TLcdViewHeightProvider(aView, factory, requiredProperties, optionalProperties);
    }
    return null;
  }

  private KmlLayer createKmlLayer(String aLabel, ILcdModel aModel, ILcdGLView aGLView) {
    KmlLayer layer = new KmlLayer();
    layer.setDrapingEnabled(true);
    ResourceProviderHolder serviceContainer = fLucyEnv.getService(ResourceProviderHolder.class);
    TLcdKML22ResourceProvider resourceProvider = serviceContainer == null ? null : serviceContainer.getResourceProvider();
    // The painter's height provider is built from this view, so a null view gives the painter a
    // null height provider, and boundsSFCT later updates only the view reference, not the height
    // provider.
    TLcdKML22GLPainter kmlGLPainter = new KmlPainter(resourceProvider, aGLView);
    layer.setPainter(kmlGLPainter);
    TLcdKML22GLLabelPainter labelPainter = new TLcdKML22GLLabelPainter(resourceProvider);
    labelPainter.setDefaultFont(new Font("SansSerif", Font.PLAIN, 12));
    layer.setLabelPainter(labelPainter);
    layer.setModel(aModel);
    layer.setSelectable(true);
    layer.setEditable(false);
    layer.setDrapingEnabled(true);
    // Decides per object whether it is draped onto the terrain, using the KML altitude mode for
    // geometries that have one.
    layer.setDrapableObjectFilter(new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        //overlays and (some) placemarks are drapable
        if (aObject instanceof TLcdKML22Placemark) {
          TLcdKML22AbstractGeometry geometry = ((TLcdKML22Placemark) aObject).getAbstractGeometryGroup();
          // 3D models, multi-geometries and points are not draped; line strings, linear rings and
          // polygons are draped only when clamped to ground, so a polygon in absolute mode returns
          // false.
          if (geometry instanceof TLcdKML223DModel) return false;
          else if (geometry instanceof TLcdKML22LinearRing) {
            return (((TLcdKML22LinearRing) geometry).getAltitudeMode() == ELcdKML22AltitudeMode.CLAMP_TO_GROUND);
          } else if (geometry instanceof TLcdKML22LineString) {
            return (((TLcdKML22LineString) geometry).getAltitudeMode() == ELcdKML22AltitudeMode.CLAMP_TO_GROUND);
          } else if (geometry instanceof TLcdKML22MultiGeometry) {
            return false;
          } else if (geometry instanceof TLcdKML22Point) {
            return false;
          } else if (geometry instanceof TLcdKML22Polygon) {
            return (((TLcdKML22Polygon) geometry).getAltitudeMode() == ELcdKML22AltitudeMode.CLAMP_TO_GROUND);
          }
        } else if (aObject instanceof TLcdKML22GroundOverlay) {
          return (((TLcdKML22GroundOverlay) aObject).getAltitudeMode() == ELcdKML22AltitudeMode.CLAMP_TO_GROUND);
        } else if (aObject instanceof TLcdKML22PaintableGroundOverlay) {
          return (((TLcdKML22PaintableGroundOverlay) aObject).getGroundOverlay().getAltitudeMode() == ELcdKML22AltitudeMode.CLAMP_TO_GROUND);
        }
        // Placemarks with any other or null geometry, and all other object types, end here and are
        // not draped.
        return false;
      }
    });
    layer.setLabeledSupported(true);
    // Labeling is supported but starts off, while labeling of selected objects is turned on.
    layer.setLabeled(false);
    layer.setLabel(aLabel);
    layer.setTransparencyEnabled(true);
    layer.setSelectionLabeled(true);

    //override the layer level binding so we have access to the view
    layer.setLayerStyle(new ViewBindingStyle());

    //store the resource provider in the layer
    layer.setResourceProvider(resourceProvider);

    // Chosen once, at creation, from the model's reference.
    ILcdGLPathFactory pathFactory = createPathFactory(aModel.getModelReference());
    layer.setPathFactory(pathFactory);

    return layer;
  }

  private static ILcdGLPathFactory createPathFactory(ILcdModelReference aModelReference) {
    // A geodetic reference gives geodetic paths; anything else, including a null reference, gives
    // cartesian paths.
    if (aModelReference instanceof ILcdGeodeticReference) {
      return new TLcdGLGeodeticPathFactory();
    } else {
      return new TLcdGLCartesianPathFactory();
    }
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aView) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // Only the descriptor type is checked, so a model of another class with a KML descriptor
    // passes here yet gets null from createLayer.
    return (modelDescriptor instanceof TLcdKML22ModelDescriptor);
  }

  /**
   * Custom layer that stores and dispatches the style and view property of
   * the layer.
   */
  static class KmlLayer extends TLcdKML22GLLayer implements StyledGLLayer {

    /**
     * Holds the style returned by getStyle.
     */
    private StyleHolder styleDelegate = new StyleHolder();

    /**
     * The only strong reference to the current updater, because the view listener holds it weakly;
     * replacing this field in a later setView lets the old updater be collected, and its listener
     * then detaches itself.
     */
    private TLcdKML22GLViewParametersUpdater parametersUpdater;

    @Override
    public PropertiesLayerStyle getStyle() {
      return styleDelegate.getStyle();
    }

    /**
     * Each call creates new parameters, a new updater, listener and region filter; the painter and
     * the style track the view separately, so one view change can trigger this twice, with each
     * call replacing the previous parameters.
     */
    public void setView(ILcdGLView aView) {
      TLcdKML22Parameters parameterProvider = new TLcdKML22Parameters();
      parametersUpdater = new TLcdKML22GLViewParametersUpdater(parameterProvider);
      aView.addViewListener(new ViewParametersListener(parametersUpdater));
      TLcdKML22GLRegionFilter regionFilter = new TLcdKML22GLRegionFilter(aView);

      // Only a renderable model carries the dynamic model that takes the region filter and
      // parameters; for other models only the listener and updater are set up.
      if (getModel() instanceof TLcdKML22RenderableModel) {
        ((TLcdKML22RenderableModel) getModel()).getDelegateModel().setRegionFilter(regionFilter);
        ((TLcdKML22RenderableModel) getModel()).getDelegateModel().setKMLParameters(parameterProvider);
      }
    }
  }

  private static class ViewParametersListener extends ALcdGLViewAdapter {

    /**
     * Weak, so the listener does not keep an updater alive after the layer has replaced it.
     */
    private WeakReference<TLcdKML22GLViewParametersUpdater> updaterRef;

    public ViewParametersListener(TLcdKML22GLViewParametersUpdater aUpdater) {
      updaterRef = new WeakReference<TLcdKML22GLViewParametersUpdater>(aUpdater);
    }

    @Override
    public void postRender(TLcdGLViewEvent aTLcdGLViewEvent) {
      // Runs after every render of the view; once the updater has been collected the listener
      // removes itself, so a stale listener stays registered only until the first render after
      // collection.
      TLcdKML22GLViewParametersUpdater parameterUpdater = updaterRef.get();
      if (parameterUpdater != null) {
        parameterUpdater.updateParameters(aTLcdGLViewEvent.getView());
      } else {
        //remove ourselves if the updater is no longer present
        aTLcdGLViewEvent.getView().removeViewListener(this);
      }
    }
  }

  private class KmlPainter extends TLcdKML22GLPainter {

    /**
     * Last view seen in boundsSFCT, held weakly so the painter does not keep a discarded view
     * alive.
     */
    private WeakReference<ILcdGLView> viewRef;

    public KmlPainter(TLcdKML22ResourceProvider aResourceProvider, ILcdGLView aGLView) {
      super(aResourceProvider, createHeightProvider(aGLView));
      viewRef = new WeakReference<ILcdGLView>(aGLView);
    }

    /**
     * Before bounds are computed, re-binds the layer when the remembered view is unset, collected
     * or different from the context view, for example when the layer is drawn in another view, and
     * then delegates unchanged to the superclass.
     */
    @Override
    public void boundsSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      //the view may switch from value
      if (viewRef == null || viewRef.get() == null || viewRef.get() != aContext.getView()) {
        //update the view referenced by the layer
        if (aContext.getLayer() instanceof KmlLayer && aContext.getView() != null) {
          ((KmlLayer) aContext.getLayer()).setView(aContext.getView());
        }
        // Stored even when the context view is null; get() then returns null, so the check above
        // runs again on the next call.
        viewRef = new WeakReference<ILcdGLView>(aContext.getView());
      }
      super.boundsSFCT(aDrawable, aObject, aPaintMode, aContext, aBoundsSFCT);
    }
  }

  private class ViewBindingStyle implements ILcdGLStyle {

    /**
     * Last view seen in setUp, kept separately from the painter's reference and held weakly for
     * the same reason.
     */
    private WeakReference<ILcdGLView> viewRef;

    /**
     * Applies no styling itself; the per-object setUp call is used only as a hook to detect the
     * view the layer is drawn in, with the same check as the painter.
     */
    @Override
    public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
      //update the view referenced by the layer
      //check if we need to perform this operation before updating the reference,
      if (viewRef == null || viewRef.get() == null || viewRef.get() != aContext.getView()) {
        if (aContext.getLayer() instanceof KmlLayer && aContext.getView() != null) {
          ((KmlLayer) aContext.getLayer()).setView(aContext.getView());
        }
        // Stored even when the context view is null, so a null view triggers the check again on
        // the next setUp.
        viewRef = new WeakReference<ILcdGLView>(aContext.getView());
      }
    }

    /**
     * Nothing to undo, since setUp changes no GL state.
     */
    @Override
    public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aGLContext) {
    }
  }
}
