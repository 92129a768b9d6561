/*
 * Keeps one image-bearing element for a WMTS layer and lets a dimension filter choose which image
 * it holds. The constructor reads the layer definition from the client to build the descriptor and
 * the dimension list, then turns the data source's name-to-text dimension map into the starting
 * filter. When applyDimensionFilter gets a different filter, it formats each matched axis value as
 * text keyed by axis display name. It has WmtsModelFactory build a new image from those values,
 * puts it into the single element under the model's write lock, and then reports that element as
 * changed.
 */
package com.luciad.ogc.wmts.client;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.dimension.DefaultDimensionMapper;
import com.luciad.internal.dimension.DimensionMapper;
import com.luciad.internal.imaging.TLinHasAnImageDataObject;
import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.concurrent.TLcdLockUtil;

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
  extends TLcd2DBoundsIndexedModel
  implements ILcdMultiDimensionalModel {

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(WmtsImageModel.class);
  /**
   * Shared by the constructor and the filter code to turn WMTS dimension definitions into
   * dimensions and to parse and format their values as text.
   */
  private static final DimensionMapper dimensionValueCodec = new DefaultDimensionMapper();

  private final List<ILcdDimension<?>> dimensions;
  private final TLcdWMTSDataSource dataSource;
  private final TLcdWMTSClient client;

  /**
   * Replaced by applyDimensionFilter and compared against each incoming filter.
   */
  private TLcdDimensionFilter dimensionFilter;

  public WmtsImageModel(TLcdWMTSDataSource aDataSource,
                        TLcdWMTSClient aClient,
                        ILcdModelReference aReference,
                        ILcdBounds aBounds,
                        TLinHasAnImageDataObject<ALcdImage> aHasAnImageDomainObject) {
    super(aBounds);
    Objects.requireNonNull(aDataSource, "aDataSource cannot be null");
    Objects.requireNonNull(aClient, "aClient cannot be null");
    Objects.requireNonNull(aReference, "aReference cannot be null");
    Objects.requireNonNull(aBounds, "aBounds cannot be null");
    Objects.requireNonNull(aHasAnImageDomainObject, "aHasAnImageDomainObject cannot be null");

    setModelReference(aReference);

    Layer layer = aClient.getLayerDefinition(aDataSource.getLayer());
    String name = resolveTitle(layer);
    // True only when the supplied image is a multilevel mosaic; the flag goes into the descriptor.
    boolean elevated = aHasAnImageDomainObject.getImage() instanceof ALcdMultilevelImageMosaic;
    setModelDescriptor(TLcdWMTSModelDescriptor.createWithBounds(aDataSource, name, elevated, aBounds));
    dimensions = Collections.unmodifiableList(toDimensions(layer.getDimensions()));
    // Must run after the dimensions field is set, because parsing looks up each filter name among
    // those dimensions.
    dimensionFilter = parseDimensionFilter(aDataSource.getDimensions());

    // This is the element getImageObject returns later; without it applyDimensionFilter fails with
    // IllegalStateException.
    addElement(aHasAnImageDomainObject, 2);
    this.dataSource = aDataSource;
    this.client = aClient;
  }

  /**
   * Falls back to the identifier's value when the title is null or empty.
   */
  private String resolveTitle(Layer layer) {
    String title = layer.getTitle();
    if (title == null || title.isEmpty()) {
      title = layer.getIdentifier().getValue();
    }
    return title;
  }

  @Override
  public List<? extends ILcdDimension<?>> getDimensions() {
    return dimensions;
  }

  @Override
  public void applyDimensionFilter(TLcdDimensionFilter aDimensionFilter, int aHint) {
    TLinHasAnImageDataObject aRemovableImageObject = null;
    // An equal filter leaves the image untouched and sends no change event.
    if (!dimensionFilter.equals(aDimensionFilter)) {
      dimensionFilter = aDimensionFilter;
      // Try-with-resources closes the lock before the finally block runs, so elementChanged is
      // sent after the write lock is released.
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(this)) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> entry : TLinMultiDimensionalUtil.asReadOnlyMap(dimensionFilter).entrySet()) {
          LOGGER.debug(() -> "Applying dimension filter entry " + entry);
          TLcdDimensionInterval<?> dimensionValue = findDimensionValue(entry);
          if (dimensionValue != null) {
            // Entries whose interval is not one of the dimension's declared values are left out of
            // the map passed to WmtsModelFactory.
            map.put(entry.getKey().getDisplayName(), dimensionValueCodec.formatValue(dimensionValue));
          }
        }
        // The map holds every matched axis, not only the changed ones; a filter with no entries
        // gives an empty map.
        ALcdImage model = WmtsModelFactory.createModelWithDimensions(dataSource, client, getModelReference(), map);
        TLinHasAnImageDataObject<ALcdImage> imageObject = getImageObject();
        imageObject.setImage(model);
        // Set only after the swap succeeds, so if building the image throws, no change event is
        // sent.
        aRemovableImageObject = imageObject;
      } finally {
        if (aRemovableImageObject != null) {
          super.elementChanged(aRemovableImageObject, aHint);
        }
      }
    }
  }

  /**
   * Returns the dimension's own value equal to the requested interval, or null when none matches;
   * findDimension throws IllegalArgumentException when the axis is not one of this model's.
   */
  private TLcdDimensionInterval<?> findDimensionValue(Map.Entry<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> entry) {
    ILcdDimension<?> dimension = findDimension(entry.getKey());
    for (TLcdDimensionInterval<?> dimensionValue : dimension.getValues()) {
      if (Objects.equals(dimensionValue, entry.getValue())) {
        return dimensionValue;
      }
    }
    return null;
  }

  private ILcdDimension<?> findDimension(TLcdDimensionAxis<?> key) {
    for (ILcdDimension<?> dimension : dimensions) {
      if (dimension.getAxis().equals(key)) {
        return dimension;
      }
    }
    throw new IllegalArgumentException("Dimension not found for given DimensionAxis: " + key);
  }

  @Override
  public TLcdDimensionFilter getDimensionFilter() {
    return dimensionFilter;
  }

  /**
   * Matches each name to a dimension case-insensitively, parses its text and keeps only the first
   * parsed value. An unknown name or unparsable text throws IllegalArgumentException, while a
   * parsed value not among the declared values is skipped. For example, a key "TIME" matches an
   * axis named "Time".
   */
  private TLcdDimensionFilter parseDimensionFilter(Map<String, String> aDimensionFilter) {
    TLcdDimensionFilter.Builder filterBuilder = TLcdDimensionFilter.newBuilder();
    for (Map.Entry<String, String> entry : aDimensionFilter.entrySet()) {
      ILcdDimension<?> dimension = findDimensionByName(entry.getKey());
      List<? extends TLcdDimensionInterval<?>> dimensionValues = dimension.getValues();
      TLcdDimensionInterval<?> value;
      try {
        value = dimensionValueCodec.parseValues(dimension.getAxis(), entry.getValue()).get(0);
      } catch (ParseException pe) {
        throw new IllegalArgumentException(pe);
      }
      for (TLcdDimensionInterval<?> dimensionValue : dimensionValues) {
        if (Objects.equals(dimensionValue, value)) {
          filterBuilder.filterDimension(dimension.getAxis(), dimensionValue);
          break;
        }
      }
    }
    return filterBuilder.build();
  }

  private ILcdDimension<?> findDimensionByName(String aName) {
    for (ILcdDimension<?> dimension : dimensions) {
      if (dimension.getAxis().getDisplayName().equalsIgnoreCase(aName)) {
        return dimension;
      }
    }
    throw new IllegalArgumentException("No dimension with axis with name " + aName + " found.");
  }

  /**
   * Converts the definitions in order, one dimension each; the returned list is mutable, and the
   * constructor wraps it unmodifiable.
   */
  public List<ILcdDimension<?>> toDimensions(List<WmtsDimension> dimensionDefs) {
    List<ILcdDimension<?>> dimensions = new ArrayList<>();
    for (WmtsDimension odim : dimensionDefs) {
      dimensions.add(dimensionValueCodec.toDimension(odim));
    }
    return dimensions;
  }

  /**
   * Returns the first element, which is the one the constructor added; the cast is unchecked.
   */
  private TLinHasAnImageDataObject<ALcdImage> getImageObject() {
    Enumeration elements = elements();
    if (elements.hasMoreElements()) {
      return (TLinHasAnImageDataObject<ALcdImage>) elements.nextElement();
    } else {
      throw new IllegalStateException("This model has no elements. It should have exactly one TLinHasAnImageDataObject<ALcdImage>");
    }
  }


}
