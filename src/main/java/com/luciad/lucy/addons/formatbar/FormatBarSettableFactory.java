/*
 * Chooses between GXY and Lightspeed variants by looking at the map component. A component that is
 * an ILcyMapComponent gets the GXY variant; one whose main view is an ILspView gets the Lightspeed
 * variant. The create methods reject any other component with an IllegalArgumentException, and
 * supportsMapComponent applies the same test so callers can check first. The create-layers actions
 * returned here also activate a given settable once layers have been created.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Component;
import java.util.List;

final class FormatBarSettableFactory {

  private final TLcyFormatBarAddOn formatBarAddOn;

  FormatBarSettableFactory(TLcyFormatBarAddOn aFormatBarAddOn) {
    formatBarAddOn = aFormatBarAddOn;
  }

  boolean supportsMapComponent(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // In each method the GXY test comes first, so a component that passes both tests is treated as
    // GXY.
    return aMapComponent instanceof ILcyMapComponent ||
           aMapComponent.getMainView() instanceof ILspView;
  }

  FormatBarSettable<?, ?> createActiveSettable(ILcyGenericMapComponent<?, ?> aMapComponent) {
    if (aMapComponent instanceof ILcyMapComponent) {
      return new GxyFormatBarActiveSettable(formatBarAddOn, (ILcyMapComponent) aMapComponent);
    }
    if (aMapComponent.getMainView() instanceof ILspView) {
      // Unchecked cast, backed only by the main-view check; the component's layer type is not
      // verified.
      return new LspFormatBarActiveSettable(formatBarAddOn, (ILcyGenericMapComponent<ILspView, ILspLayer>) aMapComponent);
    }
    // Reached only for components on which supportsMapComponent returns false.
    throw new IllegalArgumentException("Can not create a format bar active settable for [" + aMapComponent + "].");
  }

  ALcyCreateLayersAction<?, ?> createLayersAction(ILcyGenericMapComponent<?, ?> aMapComponent,
                                                  final FormatBarSettable<?, ?> formatBarSettableToActivate,
                                                  ILcyLucyEnv aLucyEnv) {
    if (aMapComponent instanceof ILcyMapComponent) {
      // Anonymous subclasses wrap layer creation, so the settable given by the caller is switched
      // on only after insertion succeeds.
      return new TLcyCreateGXYLayerAction(aLucyEnv, (ILcyMapComponent) aMapComponent) {
        @Override
        public List<ILcdGXYLayer> createAndInsertLayers(Component aParentComponent) throws IllegalArgumentException {
          List<ILcdGXYLayer> createdLayers = super.createAndInsertLayers(aParentComponent);
          // When the super call returns null, the settable is not activated.
          if (createdLayers != null) {
            // Activate the format bar settable once layers have been created.
            formatBarSettableToActivate.setActiveInteractive(true, false);
          }
          return createdLayers;
        }
      };
    }
    if (aMapComponent.getMainView() instanceof ILspView) {
      // Mirrors the GXY branch for Lightspeed views, with the same activation hook.
      return new TLcyLspCreateLayerAction(aLucyEnv, (ILcyGenericMapComponent<ILspView, ILspLayer>) aMapComponent) {
        @Override
        public List<ILspLayer> createAndInsertLayers(Component aParentComponent) throws IllegalArgumentException {
          List<ILspLayer> createdLayers = super.createAndInsertLayers(aParentComponent);
          if (createdLayers != null) {
            // Activate the format bar settable once layers have been created.
            formatBarSettableToActivate.setActiveInteractive(true, false);
          }
          return createdLayers;
        }
      };
    }

    throw new IllegalArgumentException("Can not create a create layers action for [" + aMapComponent + "]");
  }


  /**
   * Its createLayersAction returns a plain GXY action without the activation hook added by the
   * factory's createLayersAction.
   */
  private static final class GxyFormatBarActiveSettable extends FormatBarSettable<ILcdGXYLayer, ILcdGXYView> {
    private GxyFormatBarActiveSettable(TLcyFormatBarAddOn aFormatBarAddOn, ILcyMapComponent aMapComponent) {
      super(aFormatBarAddOn, aMapComponent);
    }

    @Override
    protected ALcyCreateLayersAction<ILcdGXYView, ILcdGXYLayer> createLayersAction() {
      // The cast holds because the constructor accepts only an ILcyMapComponent.
      return new TLcyCreateGXYLayerAction(getLucyEnv(), (ILcyMapComponent) getMapComponent());
    }
  }

  private static final class LspFormatBarActiveSettable extends FormatBarSettable<ILspLayer, ILspView> {
    private LspFormatBarActiveSettable(TLcyFormatBarAddOn aFormatBarAddOn, ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent) {
      super(aFormatBarAddOn, aMapComponent);
    }

    @Override
    protected ALcyCreateLayersAction<ILspView, ILspLayer> createLayersAction() {
      // Like the GXY variant, this is a plain create-layer action with no activation hook.
      return new TLcyLspCreateLayerAction(getLucyEnv(), getMapComponent());
    }
  }
}
