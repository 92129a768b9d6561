/*
 * Finds the Style for a data object in four steps: look for a property of its data type annotated
 * with SymbolProperty, falling back to StyleProperty; read that property's string value; pick a
 * codec registered as a Lucy service; decode the value with it. SymbolProperty values go only to
 * MilitarySymbolResolver services, and StyleProperty values go only to the other StyleCodec
 * services. Found properties per type and decoded styles per string are kept in CacheMaps.
 * findResolver is synchronized, so one thread at a time uses the caches through it.
 */
package com.luciad.internal.lucy.addons.symbol;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.sqlite.lvdb.StyleProperty;
import com.luciad.format.sqlite.lvdb.SymbolProperty;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.collections.CacheMap;

import java.util.Map;

/**
 * Class responsible for looking up the symbol descriptor associated with a data object.
 */
public final class SymbolResolverLookup {

  /**
   * A type with no annotated property is never stored, so its properties are scanned again on
   * every call.
   */
  private final Map<TLcdDataType, TLcdDataProperty> typeToPrimaryProperty =
      new CacheMap<TLcdDataType, TLcdDataProperty>();
  /**
   * Keyed by the encoded string alone. Primary and secondary results are kept in separate caches
   * because each kind is decoded by a different set of codecs.
   */
  private final Map<String, Style> primaryResolverCache =
      new CacheMap<String, Style>();
  private final Map<TLcdDataType, TLcdDataProperty> typeToSecondaryProperty =
      new CacheMap<TLcdDataType, TLcdDataProperty>();
  private final Map<String, Style> secondaryResolverCache =
      new CacheMap<String, Style>();

  private final ILcyLucyEnv app;

  public SymbolResolverLookup(ILcyLucyEnv aApp) {
    app = aApp;
  }

  /**
   * Returns null when the type has neither annotation, when the value is null, or when no codec
   * decodes the value.
   */
  public synchronized Style findResolver(ILcdDataObject aDataObject) {
    TLcdDataType type = aDataObject.getDataType();
    TLcdDataProperty prop;
    Map<String, Style> cache;
    boolean symbolResolverProperty;
    // A type with both annotations always uses its SymbolProperty.
    if ((prop = findPrimaryProperty(type)) != null) {
      symbolResolverProperty = true;
    } else if ((prop = findSecondaryProperty(type)) != null) {
      symbolResolverProperty = false;
    } else {
      return null;
    }

    String encodedDescription = (String) aDataObject.getValue(prop);
    if (encodedDescription == null) {
      return null;
    }

    cache = symbolResolverProperty ? primaryResolverCache : secondaryResolverCache;
    Style symbolDescriptor = cache.get(encodedDescription);

    // A failed decode is not cached, so the same string is tried again on the next call.
    if (symbolDescriptor == null) {
      StyleCodec styleCodec = symbolResolverProperty ? findSymbolResolver(encodedDescription) : findGenericResolver(encodedDescription);
      symbolDescriptor = styleCodec != null ? styleCodec.decodeStyle(encodedDescription) : null;
      if (symbolDescriptor != null) {
        cache.put(encodedDescription, symbolDescriptor);
      }
    }

    return symbolDescriptor;
  }

  private TLcdDataProperty findPrimaryProperty(TLcdDataType aType) {
    TLcdDataProperty prop = typeToPrimaryProperty.get(aType);
    if (prop == null) {
      // The first annotated property in getProperties order wins, and the loop stops there.
      for (Object candidate : aType.getProperties()) {
        if (((TLcdDataProperty) candidate).getAnnotation(SymbolProperty.class) != null) {
          typeToPrimaryProperty.put(aType, prop = (TLcdDataProperty) candidate);
          break;
        }
      }
    }
    return prop;
  }

  private TLcdDataProperty findSecondaryProperty(TLcdDataType aType) {
    TLcdDataProperty prop = typeToSecondaryProperty.get(aType);
    if (prop == null) {
      for (Object candidate : aType.getProperties()) {
        if (((TLcdDataProperty) candidate).getAnnotation(StyleProperty.class) != null) {
          typeToSecondaryProperty.put(aType, prop = (TLcdDataProperty) candidate);
          break;
        }
      }
    }
    return prop;
  }

  /**
   * The first non-military codec whose isValid accepts the value is used, so the order of the
   * services decides between codecs that both match.
   */
  private StyleCodec findGenericResolver(String aValue) {
    for (StyleCodec codec : app.getServices(StyleCodec.class)) {
    if (!(codec instanceof MilitarySymbolResolver) && codec.isValid(aValue)){
        return codec;
      }
    }
    return null;
  }

  private StyleCodec findSymbolResolver(String aValue) {
    for (MilitarySymbolResolver resolver : app.getServices(MilitarySymbolResolver.class)) {
      if (resolver.isValid(aValue)) {
        return resolver;
      }
    }
    return null;
  }

}
