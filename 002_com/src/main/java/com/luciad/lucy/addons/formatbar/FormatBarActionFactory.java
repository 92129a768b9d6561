package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.MapComponent;
import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.view.lightspeed.LightspeedView;

/**
 * Creates {@link FormatBarAction format bar actions} and {@link AbstractCreateLayerAction create layer actions} for a {@link MapComponent}.
 */
final class FormatBarActionFactory {
  private final TLcyFormatBarAddOn addOn;

  FormatBarActionFactory(TLcyFormatBarAddOn aAddOn) {
    addOn = aAddOn;
  }

  boolean canHandle(MapComponent<?, ?> aMapComponent) {
    // Any other component gets no format bar or create layer actions.
    return aMapComponent instanceof MapComponent2 || aMapComponent.getView() instanceof LightspeedView;
  }

    FormatBarAction<?, ?> createFormatBarAction(MapComponent<?, ?> aMapComponent) {
    // MapComponent2 is tested first, so it decides when both checks would hold.
    if (aMapComponent instanceof MapComponent2) {
      return new GxyFormatBarSupport(addOn, (MapComponent2) aMapComponent);
    }
    if (aMapComponent.getView() instanceof LightspeedView) {
      return new LightspeedFormatBarSupport(addOn, (MapComponent) aMapComponent);
    }
    // Not reached when canHandle was checked first, as ensureFormatBar does.
    throw new IllegalArgumentException("Can not create a format bar active settable for [" + aMapComponent + "].");
  }

  AbstractCreateLayerAction<?, ?> createLayersAction(MapComponent<?, ?> aMapComponent, FormatBarAction<?, ?> aFormatBarAction, ILcyLucyEnv aLucyEnv) {
    if (aMapComponent instanceof MapComponent2) {
      return new FormatBarComponentQuery(this, aLucyEnv, (MapComponent2) aMapComponent, aFormatBarAction);
    }
    if (aMapComponent.getView() instanceof LightspeedView) {
      return new FormatBarLayerQuery(this, aLucyEnv, aMapComponent, aFormatBarAction);
    }
    // Not reached for components accepted by canHandle; CreateLayerMenuAction only exists for
    // those.
    throw new IllegalArgumentException("Can not create a create layers action for [" + aMapComponent + "]");
  }
}
