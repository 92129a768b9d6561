package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.ALcdASTERIXReferenceProvider;
import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.points.XYZPoint;
import com.luciad.util.KeyValuePair;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This ALcdASTERIXReferenceProvider can be used to get a reference based on a radar definition.
 * The last created reference is cached and reused as long as the radar location does not change.
 */
class RadarReferenceProvider extends ALcdASTERIXReferenceProvider {

  /**
   * The settings container; its category list is read again on every call, so changes to it affect
   * later lookups.
   */
  private SettingsContainer settings;
  private final ILcdPoint myOrigin = new XYZPoint(0.0, 0.0, 0.0);
  private final AtomicReference<KeyValuePair<ILcdPoint, ILcdModelReference>> cachedReference =
      new AtomicReference<>(null);


  public RadarReferenceProvider(SettingsContainer aModel) {
    this.settings = aModel;
  }

  /**
   * Returns the reference for the source whose id equals reflectorNumber. If no enabled source
   * with a location matches, the origin (0, 0, 0) is used.
   */
  public ILcdModelReference modelReferenceFor(int reflectorNumber, ALcdASTERIXModelDescriptor descriptor,
                                              Object aModel) {
    ILcdPoint point = myOrigin;
    // At most five attempts to install a cache entry. A lost compareAndSet race reads the settings
    // again and retries.
    for (int i = 0; i < 5; i++) {
      List categories = settings.getEnabledCategories();
      for (int categoryIndex = 0; categoryIndex < categories.size(); categoryIndex++) {
        SourceItem sourceItem = (SourceItem) categories.get(categoryIndex);
        // The loop does not stop at a match, so when several items match, the last one in list
        // order wins.
        if (sourceItem.isEnabled() && sourceItem.hasLocation() && sourceItem.getSourceId() == reflectorNumber) {
          point = sourceItem.getLocation();
        }
      }

      // Cache for performance
      KeyValuePair<ILcdPoint, ILcdModelReference> cached = cachedReference.get();
      // A cached entry is reused only when its key equals the resolved point. Any other point
      // builds a new reference.
      if (cached == null || !Objects.equals(cached.getKey(), point)) {
        // The cache key is this clone, not the source item's own location object.
        point = point.cloneAs2DEditablePoint();
        KeyValuePair<ILcdPoint, ILcdModelReference> newCached = new KeyValuePair<>(point, createReference(point));
        // This succeeds only if no other thread replaced the entry after the get above.
        if (cachedReference.compareAndSet(cached, newCached)) {
          return newCached.getValue();
        }
      } else {
        return cached.getValue();
      }
    }

    // The cache kept being replaced concurrently, so create a reference without caching it.
    return createReference(point);

  }

  private ILcdModelReference createReference(ILcdPoint aPoint) {
    return TLinRadar.createModelReference((ILcdPoint) aPoint, 0.0);
  }

}
