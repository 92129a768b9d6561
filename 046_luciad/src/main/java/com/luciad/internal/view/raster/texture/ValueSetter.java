/*
 * Value consumer that simply releases each cache entry it receives, forwarding the second argument
 * to release.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.image.RenderParams;
import com.luciad.internal.util.cache.CacheEntry;
import com.luciad.internal.util.cache.ValueConsumer;

class ValueSetter implements ValueConsumer<CacheEntry<RenderParams>> {

  @Override
  public void setValue(CacheEntry<RenderParams> tiledPositionLspImageLookupEntry, Object o) {
    tiledPositionLspImageLookupEntry.release(o);
  }

}
