/*
 * Picks the GXY or Lightspeed variant of the format bar action and of the create layer action for
 * a map component, so the add-on and the create layer menu can build both without knowing the view
 * type. canHandle tests the same two cases as both creation methods, so a component it accepts
 * never reaches their IllegalArgumentException.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.view.lightspeed.LightspeedView;

/**
 * Creates {@link FormatBarAction format bar actions} and {@link AbstractCreateLayerAction create layer actions} for a {@link ILcyGenericMapComponent}.
 */
final class FormatBarActionFactory {
  private final TLcyFormatBarAddOn addOn;

  FormatBarActionFactory(TLcyFormatBarAddOn aAddOn) {
    addOn = aAddOn;
  }

  boolean canHandle(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Accepts a component if it is an ILcyMapComponent or its main view is a LightspeedView; any
    // other component gets no format bar.
    return aMapComponent instanceof ILcyMapComponent || aMapComponent.getMainView() instanceof LightspeedView;
  }

    FormatBarAction<?, ?> createFormatBarAction(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // ILcyMapComponent is tested first, so it decides when both checks would hold.
    if (aMapComponent instanceof ILcyMapComponent) {
      return new GxyFormatBarSupport(addOn, (ILcyMapComponent) aMapComponent);
    }
    if (aMapComponent.getMainView() instanceof LightspeedView) {
      return new LightspeedFormatBarSupport(addOn, (ILcyGenericMapComponent) aMapComponent);
    }
    throw new IllegalArgumentException("Can not create a format bar active settable for [" + aMapComponent + "].");
  }

  /**
   * CreateLayerMenuAction calls this once per popup menu entry and on each plain click, and the
   * add-on calls it once per map component; each call returns a new action tied to the given
   * format bar action.
   */
  AbstractCreateLayerAction<?, ?> createLayersAction(ILcyGenericMapComponent<?, ?> aMapComponent, FormatBarAction<?, ?> aFormatBarAction, ILcyLucyEnv aLucyEnv) {
    if (aMapComponent instanceof ILcyMapComponent) {
      return new FormatBarComponentQuery(this, aLucyEnv, (ILcyMapComponent) aMapComponent, aFormatBarAction);
    }
    if (aMapComponent.getMainView() instanceof LightspeedView) {
      return new FormatBarLayerQuery(this, aLucyEnv, aMapComponent, aFormatBarAction);
    }
    throw new IllegalArgumentException("Can not create a create layers action for [" + aMapComponent + "]");
  }
}
