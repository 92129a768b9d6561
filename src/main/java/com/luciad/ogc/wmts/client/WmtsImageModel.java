package com.luciad.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.a.u;
import com.luciad.model.E;
import com.luciad.model.ILcdModelReference;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Model holding a single image object for a WMTS layer. Applying a dimension filter
 * replaces the image of that object.
 */
class WmtsImageModel
  extends E
  implements com.luciad.g.c {

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(WmtsImageModel.class);
  private static final com.luciad.internal.p.a dimensionValueCodec = new com.luciad.internal.p.c();

  private final List<com.luciad.g.a<?>> dimensions;
  private final TLcdWMTSDataSource dataSource;
  private final TLcdWMTSClient client;

  private com.luciad.g.h dimensionFilter;

  /**
   * Builds the model around exactly one image object. The dimension list must exist before the
   * data source's dimension map is parsed, because parsing looks names up in it.
   */
  public WmtsImageModel(TLcdWMTSDataSource aDataSource,
                        TLcdWMTSClient aClient,
                        ILcdModelReference aReference,
                        com.luciad.shape.i aBounds,
                        com.luciad.internal.imaging.c<com.luciad.d.j> aHasAnImageDomainObject) {
    super(aBounds);
    Objects.requireNonNull(aDataSource, "aDataSource cannot be null");
    Objects.requireNonNull(aClient, "aClient cannot be null");
    Objects.requireNonNull(aReference, "aReference cannot be null");
    Objects.requireNonNull(aBounds, "aBounds cannot be null");
    Objects.requireNonNull(aHasAnImageDomainObject, "aHasAnImageDomainObject cannot be null");

    // Set before any filter is applied, because applyDimensionFilter passes getModelReference() on
    // when it builds the replacement image.
    setModelReference(aReference);

    u layer = aClient.RX(aDataSource.getLayer());
    // Falls back to the identifier when the layer has no title or an empty one.
    String name = resolveTitle(layer);
    boolean elevated = aHasAnImageDomainObject.chf() instanceof com.luciad.earth.b.g;
    setModelDescriptor(k.a(aDataSource, name, elevated, aBounds));
    // Unmodifiable, because getDimensions hands this list out directly.
    dimensions = Collections.unmodifiableList(toDimensions(layer.ayv()));
    // An unknown dimension name or an unparsable value throws IllegalArgumentException, so a bad
    // data source fails here at construction.
    dimensionFilter = parseDimensionFilter(aDataSource.getDimensions());

    // getImageObject relies on this being the first and only element.
    addElement(aHasAnImageDomainObject, 2);
    this.dataSource = aDataSource;
    this.client = aClient;
  }

  private String resolveTitle(u layer) {
    String title = layer.getTitle();
    if (title == null || title.isEmpty()) {
      title = layer.dpo().aM();
    }
    return title;
  }

  @Override
  public List<? extends com.luciad.g.a<?>> getDimensions() {
    return dimensions;
  }

  @Override
  public void applyDimensionFilter(com.luciad.g.h aDimensionFilter, int aHint) {
    com.luciad.internal.imaging.c aRemovableImageObject = null;
    if (!dimensionFilter.equals(aDimensionFilter)) {
      dimensionFilter = aDimensionFilter;
      try (com.luciad.util.b.c ignored = com.luciad.util.b.b.mk(this)) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<com.luciad.g.f<?>, com.luciad.g.l<?>> entry : com.luciad.internal.j.d.a(dimensionFilter).entrySet()) {
          LOGGER.d(() -> "Applying dimension filter entry " + entry);
          com.luciad.g.l<?> dimensionValue = findDimensionValue(entry);
          // Requested values the dimension does not offer are left out of the map instead of
          // failing.
          if (dimensionValue != null) {
            map.put(entry.getKey().getDisplayName(), dimensionValueCodec.j(dimensionValue));
          }
        }
        com.luciad.d.j model = m.a(dataSource, client, getModelReference(), map);
        com.luciad.internal.imaging.c<com.luciad.d.j> imageObject = getImageObject();
        imageObject.f(model);
        aRemovableImageObject = imageObject;
      } finally {
        if (aRemovableImageObject != null) {
          super.elementChanged(aRemovableImageObject, aHint);
        }
      }
    }
  }

  /**
   * Returns the dimension's own value instance that matches the requested value, or null. Throws
   * if the axis is not one of this model's dimensions.
   */
  private com.luciad.g.l<?> findDimensionValue(Map.Entry<com.luciad.g.f<?>, com.luciad.g.l<?>> entry) {
    com.luciad.g.a<?> dimension = findDimension(entry.getKey());
    for (com.luciad.g.l<?> dimensionValue : dimension.bzf()) {
      if (com.luciad.g.l.a(dimensionValue, entry.getValue())) {
        return dimensionValue;
      }
    }
    return null;
  }

  private com.luciad.g.a<?> findDimension(com.luciad.g.f<?> key) {
    for (com.luciad.g.a<?> dimension : dimensions) {
      if (dimension.ePS().equals(key)) {
        return dimension;
      }
    }
    throw new IllegalArgumentException("Dimension not found for given DimensionAxis: " + key);
  }

  @Override
  public com.luciad.g.h getDimensionFilter() {
    return dimensionFilter;
  }

  /**
   * Matches names case-insensitively and uses only the first parsed value of each entry. An entry
   * whose value matches no advertised value is left out. An empty map gives an empty filter.
   */
  private com.luciad.g.h parseDimensionFilter(Map<String, String> aDimensionFilter) {
    com.luciad.g.j filterBuilder = com.luciad.g.h.eQc();
    for (Map.Entry<String, String> entry : aDimensionFilter.entrySet()) {
      com.luciad.g.a<?> dimension = findDimensionByName(entry.getKey());
      List<? extends com.luciad.g.l<?>> dimensionValues = dimension.bzf();
      com.luciad.g.l<?> value;
      try {
        value = dimensionValueCodec.a(dimension.ePS(), entry.getValue()).get(0);
      } catch (ParseException pe) {
        throw new IllegalArgumentException(pe);
      }
      for (com.luciad.g.l<?> dimensionValue : dimensionValues) {
        if (com.luciad.g.l.a(dimensionValue, value)) {
          filterBuilder.a(dimension.ePS(), dimensionValue);
          break;
        }
      }
    }
    return filterBuilder.eQe();
  }

  private com.luciad.g.a<?> findDimensionByName(String aName) {
    for (com.luciad.g.a<?> dimension : dimensions) {
      if (dimension.ePS().getDisplayName().equalsIgnoreCase(aName)) {
        return dimension;
      }
    }
    throw new IllegalArgumentException("No dimension with axis with name " + aName + " found.");
  }

  public List<com.luciad.g.a<?>> toDimensions(List<com.luciad.internal.ogc.wmts.a.o> dimensionDefs) {
    List<com.luciad.g.a<?>> dimensions = new ArrayList<>();
    for (com.luciad.internal.ogc.wmts.a.o odim : dimensionDefs) {
      dimensions.add(dimensionValueCodec.a(odim));
    }
    return dimensions;
  }

  /**
   * Casts without checking, which assumes the element added in the constructor is the only kind
   * stored.
   */
  private com.luciad.internal.imaging.c<com.luciad.d.j> getImageObject() {
    Enumeration elements = elements();
    if (elements.hasMoreElements()) {
      return (com.luciad.internal.imaging.c<com.luciad.d.j>) elements.nextElement();
    } else {
      throw new IllegalStateException("This model has no elements. It should have exactly one TLinHasAnImageDataObject<ALcdImage>");
    }
  }


}
