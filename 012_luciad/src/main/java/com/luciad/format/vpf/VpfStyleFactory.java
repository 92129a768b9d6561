/*
 * Hands out StyleProvider instances that forward each style and attribute query to one
 * SymbolLibrary, one instance per library name. forName loads the library with the shared
 * VpfSettings and caches the result in a static map. Each static directory setter changes a
 * SymbolLibrary path and then empties that map, so later forName calls load libraries again under
 * the new path. Instances are created only through forName.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.vpf.StyleProvider;
import com.luciad.internal.geosym.SymbolLibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * Style provider that delegates to a symbol library. Instances are cached per library name.
 */
public class VpfStyleFactory implements StyleProvider {

  /**
   * A plain HashMap with no synchronization, keyed by the exact library name passed to forName.
   */
  private static Map<String, VpfStyleFactory> instances = new HashMap<String, VpfStyleFactory>();

  public static void setLoggingEnabled(boolean aLoggingEnabled) {
    // intentionally left blank
  }

  // each directory setter invalidates the cached factories

  public static void setFontDirectory(String aDirectory) {
    // The cache is cleared after the path changes, so no factory loaded under the old path is
    // handed out again.
    SymbolLibrary.setDefaultPath(aDirectory);
    clearCache();
  }

  public static void setSymbolDirectory(String aDirectory) {
    SymbolLibrary.setTextPath(aDirectory);
    clearCache();
  }

  public static void setColorTableDirectory(String aDirectory) {
    SymbolLibrary.setLinePath(aDirectory);
    clearCache();
  }

  public static void setPatternDirectory(String aDirectory) {
    SymbolLibrary.setAreaPath(aDirectory);
    clearCache();
  }

  public static void setLineStyleDirectory(String aDirectory) {
    SymbolLibrary.setPointPath(aDirectory);
    clearCache();
  }

  public static void setTextDirectory(String aDirectory) {
    SymbolLibrary.setIconBasePath(aDirectory);
    clearCache();
  }

  /**
   * Returns the cached style factory for the given library, or creates and caches a new one.
   * @param aLibraryName the name of the library
   * @return the style factory, or null when no symbol library could be loaded for the name
   */
  public static VpfStyleFactory forName(String aLibraryName) {
    VpfStyleFactory factory = instances.get(aLibraryName);
    if (factory == null) {
      SymbolLibrary symbolLibrary = SymbolLibrary.load(aLibraryName, VpfSettings.settings);
      // A null load is not cached, so the next call with that name tries to load again.
      if (symbolLibrary != null) {
        factory = new VpfStyleFactory(symbolLibrary);
        instances.put(aLibraryName, factory);
      }
    }
    return factory;
  }

  

  private static void clearCache() {
    // Factories already returned to callers keep their library; only later lookups are affected.
    instances.clear();
  }

  private SymbolLibrary delegate;

  private VpfStyleFactory(SymbolLibrary aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public ILcdIcon getPointIcon(AttributeSource aAttributeSource) {
    return delegate.getPointSymbol(aAttributeSource);
  }

  @Override
  public ILcdIcon getLineStyle(AttributeSource aAttributeSource) {
    return delegate.getLineSymbol(aAttributeSource);
  }

  @Override
  public ILcdIcon getTextStyle(AttributeSource aAttributeSource) {
    // Forwards to the library's area symbol lookup.
    return delegate.getAreaSymbol(aAttributeSource);
  }

  @Override
  public ILcdIcon getOutlineStyle(AttributeSource aAttributeSource) {
    return delegate.getTextSymbol(aAttributeSource);
  }

  @Override
  public ILcdIcon getFillStyle(AttributeSource aAttributeSource) {
    return delegate.getLabelSymbol(aAttributeSource);
  }

  public String[] getFieldNames(AttributeSource aAttributeSource) {
    return delegate.getPointAttributes(aAttributeSource);
  }

  public String[] getAliases(AttributeSource aAttributeSource) {
    return delegate.getLineAttributes(aAttributeSource);
  }

  public String[] getUnits(AttributeSource aAttributeSource) {
    return delegate.getAreaAttributes(aAttributeSource);
  }

  public String[] getCodes(AttributeSource aAttributeSource) {
    return delegate.getTextAttributes(aAttributeSource);
  }

  public String[] getDescriptions(AttributeSource aAttributeSource) {
    return delegate.getLabelAttributes(aAttributeSource);
  }
}
