/*
 * Creates hypsometry layers from the shapes of selected domain objects. For each selected context
 * with a shape, it asks the hypsometry back end for a hypsometric GeoTIFF model covering that
 * shape in the main view. It then wraps the model in both an elevation layer and a hypsometry
 * layer and queues the pair for the active map. The action is enabled when the add-on is set and
 * anything is selected, and it mirrors every enabled change into the shared properties under its
 * own key. An interrupted thread stops the loop and discards a freshly built model.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.internal.lucy.addons.tea.PropertyPrefixFilter;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ShapeHypsometryAction extends com.luciad.internal.lucy.addons.tea.DomainObjectSelectionAddon {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeHypsometryAction.class.getName());

  private TLcyHypsometryAddon hypsometryAddOn;
  private ALcyProperties properties;

  private ShapeHypsometryAction(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aHypsometryAddOn, ALcyProperties aProperties) {
    super(aLucyEnv);
    hypsometryAddOn = aHypsometryAddOn;
    this.properties = aProperties;

    this.updateEnabled();
    // Stored once here because the listener added just below only reports later changes of the
    // enabled property.
    this.saveUsableState(isEnabled());
    this.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("enabled".equals(aEvent.getPropertyName())) {
          saveUsableState((Boolean) aEvent.getNewValue());
        }
      }
    });
  }

  public static ShapeHypsometryAction create(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aHypsometryAddOn, ALcyProperties aProperties) {
    ShapeHypsometryAction action = new ShapeHypsometryAction(aLucyEnv, aHypsometryAddOn, aProperties);
    // The action starts out tied to whichever map is active when it is created.
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Create the relevant objects.
    ALcyFormat format = hypsometryAddOn.getFormat();
    // The GeoTIFF format is used only to count existing layers for the label; the layers
    // themselves come from the main format's factory.
    ALcyFormat format_geotiff = hypsometryAddOn.getHypsometryGeoTIFFFormat();
    ILcdGXYLayerFactory layer_factory = hypsometryAddOn.getFormat().getGXYLayerFactory();
    TLcyHypsometryBackEnd hypsometry_backend = hypsometryAddOn.getHypsometryBackEnd();

    // Compute a good name for the hypsometric GeoTIFF data.
    int layer_count = TLcyHypsometryActionUtil.countMatchingFormatLayers(getLucyEnv(), getActiveMapComponent().getMainGXYView().getRootNode(), format_geotiff);
    // With no matching layers the label is "Hypsometric Layer"; with two it becomes "Hypsometric
    // Layer (2)". It is computed once, so every shape in one run gets the same label.
    String layer_label = "Hypsometric Layer" + (layer_count != 0 ? " (" + layer_count + ")" : "");

    // For each shape, create a hypsometric GeoTIFF model and a hypsometry layer.
    for (int i = 0; i < getSelectedContextCount() && !Thread.currentThread().isInterrupted(); i++) {
      TLcyDomainObjectContext context = getSelectedContext(i);
      // Null contexts are skipped silently, while contexts without a shape are logged.
      if (context != null) {
        ILcdShape shape = DomainObjectShapes.getShape2(context);
        if (shape == null) {
          sLogger.warn("Only ILcdShape object can be used for creating a hypsometry layer.");
        } else {
          // First, create a model containing the hypsometric data.
          ILcdModelReference object_reference = context.getModel().getModelReference();
          // This local properties object shadows the field and only carries the back end
          // parameters, which is why the runnable below reaches the field as
          // ShapeHypsometryAction.this.properties.
          ALcyProperties properties = new TLcyProperties();
          properties.put("view", getActiveMapComponent().getMainGXYView(), Object.class);
          properties.put("shape", shape, ILcdShape.class);
          properties.put("shapeReference", object_reference, ILcdModelReference.class);
          properties.putString("GeoTIFFmodelDisplayName", layer_label);
          ILcdModel model = hypsometry_backend.createHypsometricGeoTIFFModel(properties);

          // If the thread was interrupted while the model was being built, the model is dropped
          // without a warning.
          if (!Thread.currentThread().isInterrupted()) {
            if (model == null) {
              sLogger.warn("The hypsometric GeoTIFF model could not be created.");
            } else {
              // Create the layer for the model.
              ILcdGXYLayer elevation_layer = new TLcyCompositeGXYLayerFactory(getLucyEnv()).createGXYLayer(model);
              elevation_layer.setLabel(layer_label);

              ILcdGXYLayer hypsometry_layer = layer_factory.createGXYLayer(model);
              if (hypsometry_layer == null) {
                sLogger.warn("The hypsometric layer could not be created.");
              } else {
                // Pass the properties of the tea layer filter to the hypsometry layer.
                try {
                  getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(hypsometry_layer, new ILcdGXYAsynchronousLayerRunnable() {
                    @Override
                    public void run(ILcdGXYLayer aSafeGXYLayer) {
                      // The cast depends on the add-on format's factory producing HypsometryLayer
                      // instances.
                      HypsometryLayer layer = (HypsometryLayer) aSafeGXYLayer;

                      // Filter the properties of the tea layer filter.
                      ALcyProperties only_tea_layer_properties = new FilteredProperties(ShapeHypsometryAction.this.properties, new PropertyPrefixFilter("TLcyHypsometryAddon.layer.tea."));

                      // Use the filtered properties to set up the hypsometry layer.
                      ALcyProperties.synchronizeSFCT(only_tea_layer_properties, layer.getProperties());

                      // And finally, call methods to ensure everything is up-to-date.
                      layer.refreshColorMap(true);
                      layer.ensureValid();
                    }
                  });
                } catch (InterruptedException e) {
                  // Restores the interrupt flag, which also ends the outer loop before the next
                  // shape; the current layers are still queued.
                  Thread.currentThread().interrupt();
                }

                // Insert the model and layer.
                TLcdAWTUtil.invokeLater(new TLcyHypsometryActionUtil.AddLayerRunnable(getLucyEnv(), getActiveMapComponent(), hypsometry_backend, format, elevation_layer, hypsometry_layer));
              }
            }
          }
        }
      }
    }
  }

  @Override
  protected void selectionChanged() {
    this.updateEnabled();
  }

  private void updateEnabled() {
    setEnabled(this.hasUsableLayer());
  }

  private boolean hasUsableLayer() {
    // Unlike the layer action, this does not inspect the selection's contents; a selection of
    // non-shape objects still enables it and only logs warnings when run.
    return (this.hypsometryAddOn != null) && this.hasSelection();
  }

  private void saveUsableState(boolean aUsable) {
    properties.putBoolean("TLcyHypsometryAddon.gui.provider.shapeActionUsable", aUsable);
  }
}
