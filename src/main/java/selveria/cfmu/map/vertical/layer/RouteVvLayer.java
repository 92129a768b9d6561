/*
 * Route layer (parent type 0, type 1) that redraws when the ShowCDRU preference changes. Its
 * listener calls invalidate, which fires a property change with a null name so that layer
 * listeners refresh.
 */
package selveria.cfmu.map.vertical.layer;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.AbstractPreferenceListener;

public class RouteVvLayer extends DefaultVvLayer {

  public RouteVvLayer() {
    super(0, 1, -1);
    setLabel("Route");
    PreferenceService.addPreferenceListener(MapPreferences.ShowCDRU, new MyPreferenceListener(this));

  }

  /**
   * Static class, so it reaches the layer only through the object given to the superclass and
   * passed back into preferenceChanged.
   */
  private static class MyPreferenceListener extends AbstractPreferenceListener<RouteVvLayer> {

    public MyPreferenceListener(RouteVvLayer aObject) {
      super(aObject);
    }

    @Override
    public <T> void preferenceChanged(RouteVvLayer aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
      aObject.invalidate();
    }
  }
}
