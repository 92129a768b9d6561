/*
 * Computes label priorities for objects on Lucy GXY layers from one data property per object,
 * scaled by that property's minimum and maximum over the layer's model. forLayer keeps one
 * provider per layer. Its constructor attaches a model listener that empties the per-property
 * range cache on every model change, so ranges are recomputed lazily on the next request.
 * getPriority reads the enable flag, the property name and the direction from the layer style, and
 * returns the midpoint priority whenever data are missing or cannot be ranked.
 */
package com.luciad.internal.lucy.map;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>An ILcdGXYMultiLabelPriorityProvider for labels on Lucy layers.
 * It provides a priority for a feature based on the value of one of its properties, and on the property range of all the features in the layer.
 * </p>
 * <p>For this to work the following properties have to be added to the style of the layer: </p>
 * <ul>
 * <li>labelPriorityEnabled: boolean</li>
 * <li>labelPriorityProperty: String; Represents the name of the property to use for determining the priority</li>
 * <li>labelPriorityDescending: boolean</li>
 * </ul>
 * The priority is calculated based on the location of the value of the attribute within the range of all feature/data objects of the layer for that property.<br>
 * example:<br>
 * if the actual value e.g. 400 is exactly in the middle of the range between minimum value =200 and maximum value=600; then the out-coming priority will be also exactly in the middle between getMinPriority() and getMaxPriority()
 */
public class LabelPriorityProvider implements ILcdGXYMultiLabelPriorityProvider {

  /*
   * The prefix is used when reading properties from the layer style.
   */
  private String prefix = "layer" + '.';

  /**
   * WeakHashMap holds its keys weakly, so an entry can go away once its layer is no longer
   * strongly reachable elsewhere.
   */
  static final WeakHashMap<ILcdGXYLayer, LabelPriorityProvider> providers = new WeakHashMap<>();

  private static class PriorityRange {
    private Number min;
    private Number max;
  }

  /**
   * Maps a property name to its min and max over the model. getMinValue and getMaxValue fill it on
   * first use, and PriorityCacheInvalidator empties it.
   */
  private Map<String, PriorityRange> rangeCache = new HashMap<>();

  /**
   * Gets the priority provider for the given layer.
   *
   * @param aGXYLayer the layer
   * @return the priority provider
   */
  public static LabelPriorityProvider forLayer(ILcdGXYLayer aGXYLayer) {
    LabelPriorityProvider result = providers.get(aGXYLayer);
    if (result == null) {
      result = new LabelPriorityProvider(aGXYLayer);
      providers.put(aGXYLayer, result);
    }
    return result;
  }

  private LabelPriorityProvider(ILcdGXYLayer aGXYLayer) {
    aGXYLayer.getModel().addModelListener(new PriorityCacheInvalidator(this));
  }

  public int getMinPriority() {
    return 0;
  }


  public int getMaxPriority() {
    return 10000;
  }

  @Override
  public int getPriority(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext) {
    // Layers that are not GXYLayerBase raise IllegalStateException. The style cast then expects
    // the layer to be a PropertiesStyledLayer.
    GXYLayerBase layer = asPropertiesLayer(aGXYContext.getGXYLayer());
    PropertiesLayerStyle layerStyle = ((PropertiesStyledLayer) layer).getStyle();
    // Style keys carry the "layer." prefix, for example "layer.labelPriorityEnabled". A false or
    // absent flag, or an absent property name, gives the default priority 5000.
    boolean priority_enable = layerStyle.getProperties().getBoolean(qualifiedKey("labelPriorityEnabled"), false);
    if (!priority_enable) {
      return getDefaultPriority();
    }
    String priority_property = layerStyle.getProperties().getString(qualifiedKey("labelPriorityProperty"), null);
    if (priority_property == null) {
      return getDefaultPriority();
    }
    boolean priority_descending = layerStyle.getProperties().getBoolean(qualifiedKey("labelPriorityDescending"), false);
    ILcdDataObject data_object = (ILcdDataObject) aObject;
    TLcdDataType dataType = data_object.getDataType();
    TLcdDataProperty property = dataType.getProperty(priority_property);
    Object value = data_object.getValue(property);
    int priority = computePriority(value, getMinValue(layer, priority_property), getMaxValue(layer, priority_property));
    // When the descending flag is false the priority is mirrored. A value a quarter of the way up
    // the range computes 2500 and is returned as 10000 - 2500 = 7500; with the flag true, 2500 is
    // returned unchanged.
    return priority_descending ? priority : getMaxPriority() - priority;
  }

  private String qualifiedKey(String property) {
    return prefix + property;
  }

  private GXYLayerBase asPropertiesLayer(ILcdGXYLayer aGXYLayer) {
    if (aGXYLayer instanceof GXYLayerBase) {
      return (GXYLayerBase) aGXYLayer;
    }
    throw new IllegalStateException("Layer should be a ILcyPropertiesStyledGXYLayer");
  }


  /**
   * The value's own boxed type picks the arithmetic branch, and min and max are cast to that type.
   * A range of zero width (max equal to min) gives 0/0 = NaN and so the default priority.
   */
  private int computePriority(Object aValue, Number aMin, Number aMax) {
    Number value = toNumber(aValue);
    if (value == null) {
      return getDefaultPriority();
    }
    if (aMin == null) {
      return getDefaultPriority();
    }
    if (aMax == null) {
      return getDefaultPriority();
    }
    double ratio = Double.NaN;
    if (value instanceof Integer) {
      int int_value = (int) value;
      int min = (int) aMin;
      int max = (int) aMax;
      ratio = (double) (int_value - min) / (double) (max - min);
    } else if (value instanceof Byte) {
      byte by_value = (byte) value;
      byte min = (byte) aMin;
      byte max = (byte) aMax;
      ratio = (double) (by_value - min) / (double) (max - min);
    } else if (value instanceof Double) {
      double do_value = (double) value;
      double min = (double) aMin;
      double max = (double) aMax;
      ratio = (do_value - min) / (max - min);
    } else if (value instanceof Float) {
      float fl_value = (float) value;
      float min = (float) aMin;
      float max = (float) aMax;
      ratio = (double) (fl_value - min) / (double) (max - min);
    } else if (value instanceof Long) {
      long lo_value = (long) value;
      long min = (long) aMin;
      long max = (long) aMax;
      ratio = (double) (lo_value - min) / (double) (max - min);
    } else if (value instanceof Short) {
      short sh_value = (short) value;
      short min = (short) aMin;
      short max = (short) aMax;
      ratio = (double) (sh_value - min) / (double) (max - min);
    }
    if (Double.isNaN(ratio)) {
      return getDefaultPriority();
    }
    // Because getMinPriority is 0, this is ratio * 10000. For example, value 400 in the range
    // 200..600 gives ratio 0.5 and priority 5000. The checks below clamp ratios outside 0..1 to
    // 0..10000.
    int priority = getMinPriority() + (int) (ratio * (getMinPriority() + getMaxPriority()));
    if (priority < getMinPriority()) {
      priority = getMinPriority();
    }
    if (priority > getMaxPriority()) {
      priority = getMaxPriority();
    }
    return priority;
  }

  /**
   * The six boxed primitive types pass through unchanged. A non-empty String becomes the code of
   * its first character ("B" gives 66), so strings rank by their first character only. Anything
   * else, including an empty string or null, gives null.
   */
  protected Number toNumber(Object aObject) {
    if (aObject instanceof Integer) {
      return (Number) aObject;
    }
    if (aObject instanceof Byte) {
      return (Number) aObject;
    }
    if (aObject instanceof Double) {
      return (Number) aObject;
    }
    if (aObject instanceof Float) {
      return (Number) aObject;
    }
    if (aObject instanceof Long) {
      return (Number) aObject;
    }
    if (aObject instanceof Short) {
      return (Number) aObject;
    }
    if (aObject instanceof String) {
      String string = (String) aObject;
      if (!string.isEmpty()) {
        char first_char = string.charAt(0);
        return (int) first_char;
      }
    }
    return null;
  }

  /**
   * The first call for a property scans the whole model. Later calls, here and in getMaxValue,
   * reuse the cached range until the model changes.
   */
  protected Number getMinValue(ILcdGXYLayer aGXYLayer, String aProperty) {
    PriorityRange range = rangeCache.get(aProperty);
    if (range == null) {
      range = computeRange(aGXYLayer, aProperty);
      rangeCache.put(aProperty, range);
    }
    return range.min;
  }

  protected Number getMaxValue(ILcdGXYLayer aGXYLayer, String aProperty) {
    PriorityRange range = rangeCache.get(aProperty);
    if (range == null) {
      range = computeRange(aGXYLayer, aProperty);
      rangeCache.put(aProperty, range);
    }
    return range.max;
  }

  private PriorityRange computeRange(ILcdGXYLayer aGXYLayer, String aProperty) {
    // Every model element is cast to ILcdDataObject. Null values and values that toNumber rejects
    // are skipped, and bounds are compared through doubleValue. If no element yields a number,
    // both bounds stay null and computePriority returns the default.
    Number min = null;
    Number max = null;
    Enumeration elements = aGXYLayer.getModel().elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      ILcdDataObject data_object = (ILcdDataObject) element;
      TLcdDataType dataType = data_object.getDataType();
      TLcdDataProperty property = dataType.getProperty(aProperty);
      Object value = data_object.getValue(property);
      if (value != null) {
        Number number = toNumber(value);
        if (number != null) {
          if (min == null) {
            min = number;
          } else if (number.doubleValue() < min.doubleValue()) {
            min = number;
          }
          if (max == null) {
            max = number;
          } else if (number.doubleValue() > max.doubleValue()) {
            max = number;
          }
        }
      }
    }
    PriorityRange range = new PriorityRange();
    range.min = min;
    range.max = max;
    return range;
  }

  protected int getDefaultPriority() {
    // (10000 + 0) / 2 = 5000.
    return (getMaxPriority() + getMinPriority()) / 2;
  }

  /**
   * Model listener that receives the provider on each model change and clears its range cache.
   */
  private static class PriorityCacheInvalidator extends ALcdWeakModelListener<LabelPriorityProvider> {

    private PriorityCacheInvalidator(LabelPriorityProvider aLabelPriorityProvider) {
      super(aLabelPriorityProvider);
    }

    protected void clearCache(LabelPriorityProvider aProvider, TLcdModelChangedEvent aModelChangedEvent) {
      aProvider.rangeCache.clear();
    }

    @Override
    protected void modelChangedImpl(LabelPriorityProvider aObject, TLcdModelChangedEvent event) {
      clearCache(aObject, event);
    }
  }
}
