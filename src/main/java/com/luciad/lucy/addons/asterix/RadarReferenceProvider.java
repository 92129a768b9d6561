/*
 * Gives each radar, identified by its SAC/SIC code, a model reference centred on the location set
 * for it in the settings container, or on the origin at 0,0 when none applies. The last reference
 * built is cached with its location in an atomic pair, so calls for the same location reuse it.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.ALcdASTERIXReferenceProvider;
import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdPair;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

class RadarReferenceProvider extends ALcdASTERIXReferenceProvider {

  //Default origin is equator at null heights
  private final ILcdPoint origin = new TLcdLonLatHeightPoint(0.0, 0.0, 0.0);

  private AsterixSettingsContainer settings;

  private final AtomicReference<TLcdPair<ILcdPoint, ILcdModelReference>> cachedReference = new AtomicReference<>(null);


  public RadarReferenceProvider(AsterixSettingsContainer aSettings) {
    this.settings = aSettings;
  }

  public ILcdModelReference getModelReference(int aSacSic, ALcdASTERIXModelDescriptor aDescriptor, Object aObject) {
    ILcdPoint location = origin;

    // Up to five attempts; each rereads the settings and retries when another thread swapped the
    // cache in between. After five lost races an uncached reference is returned.
    for (int tryCount = 0; tryCount < 5; tryCount++) {
      List<SacSicSettings> sacsicSettings = settings.getSacsicSettings();
      for (int i = 0; i < sacsicSettings.size(); i++) {
        SacSicSettings settings = sacsicSettings.get(i);
        // There is no break, so if two enabled, UI-visible entries share the code, the later
        // entry's location wins.
        if (settings.isEnabled() && settings.isVisibleInUI() && settings.getSacSic() == aSacSic) {
          location = settings.getLocation();
        }
      }
      //Try to read from cache
      TLcdPair<ILcdPoint, ILcdModelReference> current = cachedReference.get();
      if (current != null && Objects.equals(current.getKey(), location)) {
        return current.getValue();
      } else {
        // Cache failed, create and store a new reference
        location = location.cloneAs2DEditablePoint();
        TLcdPair<ILcdPoint, ILcdModelReference> newPair = new TLcdPair<>(location, createModelReference(location));
        if (cachedReference.compareAndSet(current, newPair)) {
          return newPair.getValue();
        }
      }
    }

    return createModelReference(location);
  }

  private ILcdModelReference createModelReference(ILcdPoint aLocation) {
    return TLinRadar.createModelReference(aLocation, 0.0);
  }
}
