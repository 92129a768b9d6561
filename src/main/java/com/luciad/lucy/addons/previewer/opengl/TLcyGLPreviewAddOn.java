package com.luciad.lucy.addons.previewer.opengl;

import com.luciad.internal.lucy.addons.previewer.PreviewHelper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyCompositeGLLayerFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.TLcdSimulator;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.Collections;
import java.util.List;

/**
 * <p>An ILcyAddOn that extends the functionality of the {@link TLcyPreviewAddOn TLcyPreviewAddOn}
 * with OpenGL capabilities. The add-on offers a service of type {@link PreviewHelper}
 * that creates OpenGL layers for previewed models.</p>
 * <p>This add-on must be loaded before the {@link TLcyPreviewAddOn TLcyPreviewAddOn}.</p>
 */
public class TLcyGLPreviewAddOn extends ALcyPreferencesAddOn {

  public TLcyGLPreviewAddOn() {
    super(ALcyTool.getLongPrefix(TLcyGLPreviewAddOn.class), ALcyTool.getShortPrefix(TLcyGLPreviewAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(
        TLinAddOnLicenseUtil.Module.SIMULATOR,
        TLinAddOnLicenseUtil.Module.THREE_D
    );

    // Force the class loading of TLcdSimulator and ILcdGLView here, so the code fails early if they are not available.
    loadSimulatorClass();

    TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    // The preview add-on must not be registered yet, so that the PreviewHelper service added below
    // exists before it plugs in; finding it here stops loading with the given message.
    TLinCheck.checkAddOnIsNull(previewAddOn, "The TLcyPreviewAddOn was loaded before the TLcyGLPreviewAddOn. " +
                                             "This is not allowed. Will not load the TLcyGLPreviewAddOn."
    );

    super.plugInto(aLucyEnv);

    // Create a new OpenGL service for dealing with GL specifics and make it available for other add-ons.
    aLucyEnv.addService(
        new PreviewHelper() {
          @Override
          public LayerFactory createLayerFactory() {
            return new LayerFactory() {
              @Override
              public List<ILcdLayer> createLayers(ILcdModel aModel) {
                TLcyCompositeGLLayerFactory layerFactory = new TLcyCompositeGLLayerFactory(getLucyEnv());
                // A model the composite factory rejects, or a null layer from it, yields an empty
                // list instead of null.
                if (layerFactory.isValidModel(aModel, null)) {
                  ILcdLayer layer = layerFactory.createLayer(aModel, null);
                  return layer != null ? Collections.singletonList(layer) : Collections.emptyList();
                }
                return Collections.emptyList();
              }
            };
          }

          @Override
          public boolean isSupportedMapComponent(ILcyGenericMapComponent<?, ?> aMapComponent) {
            return aMapComponent instanceof ILcyGLMapComponent;
          }
        }
    );
  }

  /**
   * Touching both class literals loads TLcdSimulator and ILcdGLView, so a missing class fails in
   * plugInto instead of on first use.
   */
  private void loadSimulatorClass() {
    TLcdSimulator.class.getSimpleName();
    ILcdGLView.class.getSimpleName();
  }

}
