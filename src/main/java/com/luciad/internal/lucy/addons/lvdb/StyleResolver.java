/*
 * Finds the Style of a data object from a string key stored in one of its properties. findStyle
 * prefers a property with the LVDB marshalled annotation over one with the style annotation. It
 * reads the key and decodes it with a MilitarySymbolCodec service on the marshalled path, or with
 * any other StyleCodec service otherwise. Properties per data type and styles per key are cached
 * in weak identity maps, kept separate for each path; findStyle is synchronized because it reads
 * and writes these maps.
 */
package com.luciad.internal.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.sqlite.lvdb.TLcdLVDBMarshalledAnnotation;
import com.luciad.format.sqlite.lvdb.TLcdLVDBStyleAnnotation;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;

import java.util.List;
import java.util.Map;

/**
 * Resolves styles for data objects.
 */
public final class StyleResolver {
  /**
   * Identity maps compare keys with ==, so an equal key string held in another instance misses the
   * cache and is decoded again; weak keys let entries go once the key is no longer referenced
   * elsewhere.
   */
  private final Map<TLcdDataType, TLcdDataProperty> marshalledPropertyCache = new TLcdWeakIdentityHashMap<TLcdDataType, TLcdDataProperty>();
  private final Map<String, Style> marshalledStyleCache = new TLcdWeakIdentityHashMap<String, Style>();
  private final Map<TLcdDataType, TLcdDataProperty> stylePropertyCache = new TLcdWeakIdentityHashMap<TLcdDataType, TLcdDataProperty>();
  private final Map<String, Style> styleCache = new TLcdWeakIdentityHashMap<String, Style>(); 
  private final ILcyLucyEnv fLucyEnv;

  public StyleResolver(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public synchronized Style findStyle(ILcdDataObject aDataObject) {
    TLcdDataType dataType = aDataObject.getDataType();

    // First try to get the marshalled property
    TLcdDataProperty marshallerProperty = findMarshalledProperty(dataType);
    // A type carrying both annotations always takes the marshalled path, and its style property is
    // never read.
    boolean marshaller = marshallerProperty != null;
    TLcdDataProperty property = marshaller ? marshallerProperty : findStyleProperty(dataType);
    if (property == null) {
      return null;
    }

    // The property value must be a String; any other type makes this cast throw
    // ClassCastException.
    String styleKey = (String) aDataObject.getValue(property);
    if (styleKey == null) {
      return null;
    }

    // Separate caches keep the same key text, decoded by different codec families, from sharing
    // one cached style.
    Map<String, Style> cache = marshaller ? marshalledStyleCache : styleCache;

    Style style = cache.get(styleKey);
    if (style == null) {
      StyleCodec codec = marshaller ? findMarshallerCodec(styleKey) : findStyleCodec(styleKey);
      // With no matching codec or a null decode, nothing is cached, so the same key is tried again
      // on the next call.
      style = codec != null ? codec.decodeStyle(styleKey) : null;
      if (style != null) {
        cache.put(styleKey, style);
      }
    }
    return style;
  }

  /**
   * Finds the property with a marshalled annotation
   */
  private TLcdDataProperty findMarshalledProperty(TLcdDataType aDataType) {
    TLcdDataProperty marshallerProperty = marshalledPropertyCache.get(aDataType);
    // A type without the annotation caches nothing, so its properties are scanned again on every
    // call.
    if (marshallerProperty == null) {
      // The first annotated property in declaration order wins.
      for (TLcdDataProperty property : aDataType.getProperties()) {
        if (property.getAnnotation(TLcdLVDBMarshalledAnnotation.class) != null) {
          marshallerProperty = property;
          marshalledPropertyCache.put(aDataType, marshallerProperty);
          break;
        }
      }
    }
    return marshallerProperty;
  }

  /**
   * Finds the property with a style annotation
   */
  private TLcdDataProperty findStyleProperty(TLcdDataType aDataType) {
    TLcdDataProperty styleProperty = stylePropertyCache.get(aDataType);
    if (styleProperty == null) {
      for (TLcdDataProperty property : aDataType.getProperties()) {
        if (property.getAnnotation(TLcdLVDBStyleAnnotation.class) != null) {
          styleProperty = property;
          stylePropertyCache.put(aDataType, styleProperty);
          break;
        }
      }
    }
    return styleProperty;
  }

  private StyleCodec findStyleCodec(String aStyle) {
    // Services are fetched on each lookup, and the first one that can decode the key is used.
    List<StyleCodec> codecs = fLucyEnv.getServices(StyleCodec.class);
    for (StyleCodec styleCodec : codecs) {
      // Marshalling codecs are looked up separately.
      if (!(styleCodec instanceof MilitarySymbolCodec) && styleCodec.canDecodeStyle(aStyle)) {
        return styleCodec;
      }
    }
    return null;
  }

  private StyleCodec findMarshallerCodec(String aStyle) {
    List<MilitarySymbolCodec> codecs = fLucyEnv.getServices(MilitarySymbolCodec.class);
    for (MilitarySymbolCodec styleMarshaller : codecs) {
      if (styleMarshaller.canDecodeStyle(aStyle)) {
        return styleMarshaller;
      }
    }
    return null;
  }
}
