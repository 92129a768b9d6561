package com.luciad.internal.symbology.labeling.painter;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.AbstractCanvasPainter;
import com.luciad.internal.symbology.common.view.canvas.CanvasItem;
import com.luciad.internal.symbology.common.view.canvas.CanvasStyle;
import com.luciad.internal.symbology.labeling.gxy.PainterSource;
import com.luciad.internal.symbology.labeling.gxy.cache.PainterCacheEntry;
import com.luciad.util.CacheableObject;
import com.luciad.util.KeyValuePair;

import java.util.Objects;

/**
 * Resolves the set of label painters for an item, reusing an entry cached on the domain object
 * while its object, shape key and style still match.
 */
public abstract class CachedLabelPainter<CodedType, GeometryType, SymbologyStyleType extends CanvasStyle, GeometryUtilType extends ShapeOperations>
    extends AbstractCanvasPainter<CodedType, GeometryType, SymbologyStyleType, PainterSource<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType>, GeometryUtilType> {

  protected CachedLabelPainter(GeometryUtilType geoUtil) {
    super(geoUtil);
  }

  @SuppressWarnings("unchecked")
  public PainterCacheEntry<CodedType, GeometryType, SymbologyStyleType> resolveCachedPainter(CanvasItem<CodedType, GeometryType> item) {
    PainterSource<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> painter = this.getSource();

    // Try to retrieve the cache entry from the object.
    PainterCacheEntry<CodedType, GeometryType, SymbologyStyleType> resolvedPainter = null;
    if (item.getDomainObject() instanceof CacheableObject) {
      resolvedPainter = (PainterCacheEntry<CodedType, GeometryType, SymbologyStyleType>) ((CacheableObject) item.getDomainObject()).getCachedObject(createCacheKey());
    }

    // Try to create a cached entry in case there was no entry on the object.
    if (resolvedPainter == null) {
      // With no entry on the object, the source may still hold one from an earlier applyItem; the
      // checks below decide whether it fits this item.
      resolvedPainter = painter.createEntry();
    }

    CanvasItem<CodedType, GeometryType> cachedItem = resolvedPainter == null ? null : resolvedPainter.getItem();
    // Object identity is compared, not equality, so an equal but distinct domain object never
    // reuses another object's entry.
    if (cachedItem == null
        || cachedItem.getDomainObject() != item.getDomainObject()
        || !Objects.equals(cachedItem.getShapeKey(), item.getShapeKey())
        || !Objects.equals(resolvedPainter.getStyle(), this.getStyle())) {
      resolvedPainter = null;
    }

    if (resolvedPainter == null) {
      // Let the source list the individual painters for the given item.
      painter.applyItem(item, getStyle().orElse(null));
      // Also let this object create painters for the given item.
      super.setItem(item);
      // Finally, create a cached entry.
      resolvedPainter = painter.createEntry();
      // Cache the entry on the object.
      if (item.getDomainObject() instanceof CacheableObject) {
        ((CacheableObject) item.getDomainObject()).insertIntoCache(createCacheKey(), resolvedPainter.clone());
      }
    }

    return resolvedPainter;
  }

  private Object createCacheKey() {
    // The key holds both source and concrete class, so painters sharing one domain object keep
    // separate entries.
    return new KeyValuePair<>(this.getSource(), this.getClass());
  }

  /**
   * Resets the painter. Invoking this will allow new painters to be instantiated on the next invocation of the paint method.
   */
  public void resetPainter() {
    getSource().applyItem(null, null);
  }
}
