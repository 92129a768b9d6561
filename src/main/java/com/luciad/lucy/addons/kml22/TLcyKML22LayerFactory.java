/*
 * Builds selectable, non-editable KML layers from two kinds of model, a renderable model and a raw
 * Kml model, and returns null for any other. Both kinds are wrapped in a renderable model around a
 * new dynamic model, except a renderable model while a workspace is being decoded, which is used
 * as given. Both then go through createKmlLayer, which gives the painter and label painter
 * providers one resource provider taken from the Lucy services. The layer sets up its KML
 * parameters and region filter when it is painted in a view it has not yet configured. From then
 * on a listener on that view updates the parameters whenever the view's world origin or scale
 * changes.
 */
package com.luciad.lucy.addons.kml22;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22Parameters;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.format.kml22.view.gxy.TLcdKML22GXYLabelPainterProvider;
import com.luciad.format.kml22.view.gxy.TLcdKML22GXYLayer;
import com.luciad.format.kml22.view.gxy.TLcdKML22GXYPainterProvider;
import com.luciad.format.kml22.view.gxy.TLcdKML22GXYRegionFilter;
import com.luciad.format.kml22.view.gxy.TLcdKML22GXYViewParametersUpdater;
import com.luciad.internal.lucy.addons.kml22.ResourceProviderHolder;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

/**
 * Layer factory for KML models. The factory can create:
 * - ILcdGXYLayer from TLcdKML22RenderableModel and TLcdKML22Kml instances.
 */
class TLcyKML22LayerFactory implements ILcdGXYLayerFactory {

  /**
   * Lucy environment, read on every layer creation for the resource provider service and for
   * whether a workspace is being decoded.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new layer factory.
   *
   * @param aLucyEnv a reference to the Lucy environment.
   */
  TLcyKML22LayerFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  // Implementation of ILcdGXYLayerFactory.

  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Outside workspace decoding, the same Kml data is rewrapped in a new dynamic model that uses
    // the current resource provider and keeps the default content type order. During decoding the
    // given model is reused as is.
    if (aModel instanceof TLcdKML22RenderableModel) {
        ResourceProviderHolder serviceContainer = fLucyEnv.getService(ResourceProviderHolder.class);
        TLcdKML22RenderableModel newModelWrapper = fLucyEnv.getWorkspaceManager().isDecodingWorkspace() ?
                       (TLcdKML22RenderableModel)aModel :
                       new TLcdKML22RenderableModel(
                           new TLcdKML22DynamicModel(
                               (TLcdKML22Kml) ((TLcdKML22RenderableModel) aModel).getDelegateModel().getKMLModel(),
                               serviceContainer == null ? null : serviceContainer.getResourceProvider(),
                               null,
                               null
                           ),
                           ((TLcdKML22RenderableModel) aModel).getDefaultContentTypeOrder()
                       );
      // Time bounds are copied in both cases; when the wrapper is the given model itself this sets
      // them to their own value.
      newModelWrapper.setDefaultFilterTimeBounds(
          ((TLcdKML22RenderableModel) aModel).getDefaultFilterTimeBounds());
      // The label comes from the wrapper's model descriptor, which is the given model's descriptor
      // during decoding.
      return createKmlLayer(newModelWrapper.getModelDescriptor().getDisplayName(),
                            newModelWrapper);
    } else if (aModel instanceof TLcdKML22Kml) {
        // A raw Kml model gets a new renderable wrapper with no explicit content type order, and
        // its label comes from the default layer label utility.
        ResourceProviderHolder serviceContainer = fLucyEnv.getService(ResourceProviderHolder.class);
        TLcdKML22RenderableModel renderableModel = new TLcdKML22RenderableModel(
            new TLcdKML22DynamicModel(
                (TLcdKML22Kml) aModel,
                serviceContainer == null ? null : serviceContainer.getResourceProvider(),
                null,
                null
            )
        );
      return createKmlLayer(TLinStringUtil.getDefaultLayerLabel(aModel),
                            renderableModel);
    }

    // Unsupported model types yield no layer.
    return null;
  }

  private ILcdGXYLayer createKmlLayer(String aLabel, ILcdModel aModel) {
    // The provider is null when no ResourceProviderHolder service is registered. Both painter
    // providers receive the same instance.
    ResourceProviderHolder serviceContainer = fLucyEnv.getService(ResourceProviderHolder.class);
    TLcdKML22ResourceProvider resourceProvider = serviceContainer == null ? null : serviceContainer.getResourceProvider();

    KmlLayer aKMLLayer = new KmlLayer(aLabel);
    aKMLLayer.setModel(aModel);
    aKMLLayer.setGXYLabelPainterProvider(new TLcdKML22GXYLabelPainterProvider(resourceProvider));
    aKMLLayer.setGXYPainterProvider((ILcdGXYPainterProvider) new TLcdKML22GXYPainterProvider(resourceProvider));
    // Objects can be selected but not edited, and labels are drawn only for selected objects.
    aKMLLayer.setSelectable(true);
    aKMLLayer.setEditable(false);
    aKMLLayer.setLabeled(false);
    aKMLLayer.setLabel(aLabel);
    aKMLLayer.setSelectionLabeled(true);

    // The pen is built for the model's reference at the fastest quality.
    aKMLLayer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    return aKMLLayer;
  }

  static class KmlLayer extends TLcdKML22GXYLayer implements GXYLayerBase {

    private StyleHolder styleHolder = new StyleHolder();

    /**
     * Starts as an empty reference, so the first paint always configures the view.
     */
    private WeakReference<ILcdGXYView> viewRef = new WeakReference<ILcdGXYView>(null);


    public KmlLayer(String aLabel) {
      super(aLabel);
    }

    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
      // Reconfigures when the last painted view has been collected or a different view is painted.
      if (viewRef == null || viewRef.get() == null || viewRef.get() != aGXYView) {
        // Configuring before super.paint means the parameters and region filter are in place for
        // this paint.
        configureView(aGXYView, getModel());
        viewRef = new WeakReference<ILcdGXYView>(aGXYView);
      }

      super.paint(aGraphics, aMode, aGXYView);
    }

    public PropertiesLayerStyle getStyle() {
      return styleHolder.getStyle();
    }

      /**
       * Holds the updater of the most recently configured view, so the layer keeps its own
       * reference to it. The view listener receives it through its weak-listener base class.
       */
      private TLcdKML22GXYViewParametersUpdater parametersUpdater;

      private void configureView(ILcdGXYView aGXYView, ILcdModel aModel) {
          // Each call creates new parameters and a new region filter for the given view, replacing
          // the ones on the delegate model. Only renderable models are configured.
          TLcdKML22Parameters parameterProvider = new TLcdKML22Parameters();
          TLcdKML22GXYRegionFilter regionFilter = new TLcdKML22GXYRegionFilter(aGXYView);
          if (aModel instanceof TLcdKML22RenderableModel) {
            TLcdKML22RenderableModel renderableModel = (TLcdKML22RenderableModel) aModel;
            renderableModel.getDelegateModel().setKMLParameters(parameterProvider);
              parametersUpdater = new TLcdKML22GXYViewParametersUpdater(parameterProvider);
              aGXYView.addPropertyChangeListener(new ViewParametersListener(parametersUpdater, aGXYView));
            renderableModel.getDelegateModel().setRegionFilter(regionFilter);
          }
      }
  }

    /**
     * Forwards view property changes to the parameters updater held by the base class, passing
     * along the view it was created for.
     */
    private static class ViewParametersListener extends ALcdWeakPropertyChangeListener<TLcdKML22GXYViewParametersUpdater> {

        private final ILcdGXYView view;

        public ViewParametersListener(TLcdKML22GXYViewParametersUpdater aUpdater, ILcdGXYView aGXYView) {
            super(aUpdater);
            view = aGXYView;
        }

        @Override
        protected void propertyChangeImpl(TLcdKML22GXYViewParametersUpdater aUpdater, PropertyChangeEvent aPropertyChangeEvent) {
            String propertyName = aPropertyChangeEvent.getPropertyName();
            // Only world origin and scale changes refresh the parameters; all other view
            // properties are ignored.
            if (
                    "worldOrigin".equals(propertyName) ||
                            "scale".equals(propertyName)) {
                aUpdater.updateParameters(view);
            }
        }
    }

}
