/*
 * Decides whether a customizer panel exists for a layer or layer group and builds it. Layer
 * customizers are chosen by the model's environment type (restriction, route or airspace) and
 * receive the layered type from getLayeredType. The flight group gets a FlightLayerCustomizer.
 * Unsupported input yields a JLabel naming the layer or group, except that an
 * EnvironmentObjectLayer without a Layered yields null.
 */
package selveria.cfmu.map.controller.layercontrol.customizers;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Customizer factory of context and flight layers.
 */
public class LayerCustomizerFactory {

  public boolean canCreateLayerCustomizer(ILcdGXYView view, ILcdGXYLayer layer) {
    // A Layered layer of type 5 never gets a customizer, whatever its model.
    if (layer instanceof Layered && ((Layered) layer).getType() == 5) {
      return false;
    }

    ILcdModel model = layer.getModel();
    if (model instanceof IEnvironmentModel) {
      Enum type = ((IEnvironmentModel) model).getType();
      if (type.equals(EnvObjectType.RESTRICTION)) {
        return true;
      } else if (type.equals(EnvObjectType.ROUTE)) {
        return true;
      } else if (type.equals(EnvObjectType.AIRSPACE)) {
        return true;
      }
    }
    return false;
  }

  public boolean canCreateLayerGroupCustomizer(ILcdGXYView view, Enum groupType) {
    if (groupType.equals(EnvObjectType.FLIGHT)) {
      return true;
    }
    return false;
  }

  public JComponent createLayerCustomizer(ILcdGXYView view, ILcdGXYLayer layer) {
    ILcdModel model = layer.getModel();
    // Selection here checks for any ITyped model, while canCreateLayerCustomizer checks for
    // IEnvironmentModel.
    if (model instanceof ITyped) {
      Enum type = ((ITyped) model).getType();
      int layeredType = getLayeredType(layer);
      // -1 comes only from an EnvironmentObjectLayer with no Layered; the caller then receives
      // null, not the fallback label.
      if (layeredType == -1) {
        return null;
      }

      if (type == EnvObjectType.RESTRICTION) {
        return new RestrictionLayerCustomizer(view, layeredType);
      } else if (type == EnvObjectType.ROUTE) {
        return new RouteLayerCustomizer(view, layeredType);
      } else if (type == EnvObjectType.AIRSPACE) {
        return new AirSpaceLayerCustomizer(view, layeredType);
      }

    }
    return new JLabel("No Customizer found for layer [" + layer.getLabel() + "].");
  }

  public JComponent createLayerGroupCustomizer(ILcdGXYView view, Enum groupType, Layered layered) {
    if (groupType == EnvObjectType.FLIGHT) {
      return new FlightLayerCustomizer(view, layered);
    } else {
      return new JLabel("No Customizer found for layer [" + groupType + "].");
    }
  }

  /**
   * A layer that is not an EnvironmentObjectLayer maps to 0; for example, an airspace model on
   * such a layer gets an AirSpaceLayerCustomizer bound to the Reference preferences.
   */
  private static int getLayeredType(ILcdGXYLayer aLayer) {
    if (!(aLayer instanceof EnvironmentObjectLayer)) {
      return 0;
    }

    Layered layered = ((EnvironmentObjectLayer) aLayer).getLayered();

    if (layered != null) {
      return layered.getType();
    } else {
      return -1;
    }
  }
}
