/*
 * Extends the conditional symbology with a lazy per-object style cache. getS52Style looks up a
 * slot by model id and object id, computes the style through the superclass on a miss and stores
 * it. A display-settings listener empties the whole cache on any property change, so styles are
 * rebuilt with the new settings.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.ILcdS52Style;
import com.luciad.format.s52.TLcdS52ConditionalSymbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52Style;
import com.luciad.format.s57.ILcdS57Identifier;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Identifier;
import com.luciad.internal.format.s57.ModelObjectIdentifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;

public class TLinS52CachingConditionalSymbology extends TLcdS52ConditionalSymbology {

  private static final int INITIAL_CACHE_SIZE = 100;
  private static final int MIN_CACHE_LENGTH = 10000;
  /**
   * Outer index is the model id, inner index the object id; a null row means that model has no
   * cached styles yet.
   */
  private ILcdS52Style[][] styleCache2 = new ILcdS52Style[INITIAL_CACHE_SIZE][];

  public TLinS52CachingConditionalSymbology(TLcdS52DisplaySettings aDisplaySettings) {
    super(aDisplaySettings);
    // The listener reaches this object only through a SoftReference and unregisters itself on the
    // first event after that reference is cleared.
    aDisplaySettings.addPropertyChangeListener(new WeakCacheInvalidator(this, aDisplaySettings));
  }

  public void clear() {
    styleCache2 = new ILcdS52Style[INITIAL_CACHE_SIZE][];
  }

  public ILcdS52Style getS52Style(ILcdS57Object aShape) {
    ILcdS57Identifier identifier = aShape.getIdentifier();
    // Identifiers that are not ModelObjectIdentifier all share row 0.
    int modelId = identifier instanceof ModelObjectIdentifier ? ((ModelObjectIdentifier) identifier).getModelIdentifier() : 0;
    int objectId = ((TLcdS57Identifier) identifier).getId();

    // An id of -1 has no slot, so its style is computed on every call.
    if (objectId == -1) {
      // We cannot cache this.
      return super.getS52Style(aShape);
    }

    ILcdS52Style[] modelStyleCache = getStyleCache(modelId, objectId);
    ILcdS52Style style = modelStyleCache[objectId];
    if (style == null) {
      style = super.getS52Style(aShape);
      // A conditional result is stored as a TLcdS52Style built from it rather than as the result
      // itself.
      if (style.isConditional()) {
        style = new TLcdS52Style(style);
      }
      modelStyleCache[objectId] = style;
    }
    return style;
  }

  /**
   * Returns the row for aModelId, always longer than aMinimumSize. A missing row gets length
   * max(10000, aMinimumSize + 1); a short row is replaced by one twice aMinimumSize long with old
   * entries copied, so object id 12000 in a 10000 row gives 24000. The outer array grows to
   * max(twice its length, aModelId + 1): model 250 with 100 rows gives 251.
   */
  private ILcdS52Style[] getStyleCache(int aModelId, int aMinimumSize) {
    ILcdS52Style[] cache = null;
    if (aModelId < styleCache2.length) {
      cache = styleCache2[aModelId];
    }
    if (cache == null) {
      cache = new ILcdS52Style[Math.max(MIN_CACHE_LENGTH, aMinimumSize + 1)];
      if (aModelId >= styleCache2.length) {
        ILcdS52Style[][] newObjectStyles = new ILcdS52Style[Math.max(styleCache2.length * 2, aModelId + 1)][];
        System.arraycopy(styleCache2, 0, newObjectStyles, 0, styleCache2.length);
        styleCache2 = newObjectStyles;
      }
      styleCache2[aModelId] = cache;
    } else if (cache.length <= aMinimumSize) {
      ILcdS52Style[] newCache = new ILcdS52Style[aMinimumSize * 2];
      System.arraycopy(cache, 0, newCache, 0, cache.length);
      styleCache2[aModelId] = newCache;
      cache = newCache;
    }
    return cache;
  }

  private static class WeakCacheInvalidator implements PropertyChangeListener {

    private SoftReference<TLinS52CachingConditionalSymbology> symbologyReference;
    private TLcdS52DisplaySettings displaySettings;

    private WeakCacheInvalidator(TLinS52CachingConditionalSymbology aSymbologyReference, TLcdS52DisplaySettings aDisplaySettings) {
      symbologyReference = new SoftReference<TLinS52CachingConditionalSymbology>(aSymbologyReference);
      displaySettings = aDisplaySettings;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      TLinS52CachingConditionalSymbology symbology = symbologyReference.get();
      if (symbology != null) {
        symbology.clear();
      } else {
        displaySettings.removePropertyChangeListener(this);
      }
    }
  }
}
