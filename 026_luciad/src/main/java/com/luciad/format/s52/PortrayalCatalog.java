/*
 * Holds the portrayal tables and answers lookups from them for the currently chosen boundary type
 * and colour type. Feature symbols live in five FeatureValueMaps, one per boundary type, and
 * colours in five Hashtables, one per colour type; named icons sit in three maps shared by all
 * types. Each resolve method builds the stored definition with this catalog as colour resolver and
 * the colour type as cache index, so built symbols take colours from the active table. Loading
 * code must set orientation and alignment before its put calls, because every put goes to the
 * active table.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.Spatial;
import com.luciad.gui.ILcdIcon;
import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Catalog of symbols per boundary type and colors per color type; lookups use the active boundary
 * and color settings.
 */
@SuppressWarnings({"unchecked"})
class PortrayalCatalog implements SymbolContext, Cloneable {

  private Map<String, IconSymbol> symbolsByName = new HashMap<String, IconSymbol>();
  private Map<String, IconSymbol> linesByName = new HashMap<String, IconSymbol>();
  private Map<String, IconSymbol> textByName = new HashMap<String, IconSymbol>();

  private FeatureValueMap boundaryStyles1 = new FeatureValueMap();
  private FeatureValueMap boundaryStyles2 = new FeatureValueMap();
  private FeatureValueMap boundaryStyles3 = new FeatureValueMap();
  private FeatureValueMap boundaryStyles4 = new FeatureValueMap();
  private FeatureValueMap boundaryStyles5 = new FeatureValueMap();

  private Hashtable colors1 = new Hashtable();
  private Hashtable colors3 = new Hashtable();
  private Hashtable colors2 = new Hashtable();
  private Hashtable colors4 = new Hashtable();
  private Hashtable colors5 = new Hashtable();

  private DisplaySettings context;
  private int boundaryType = 4;
  // Boundary type 4 and its map are active until setOrientation picks another.
  private FeatureValueMap activeBoundaryStyles = boundaryStyles4;
  private boolean antiAliasing;

  private final String version;

  PortrayalCatalog(boolean antiAliasing, String version) {
    context = new DisplaySettings();
    this.antiAliasing = antiAliasing;
    this.version = version == null ? "3.3" : version;
  }

  boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Returns the active boundary type.
   *
   * @return the active boundary type, 1 to 5.
   */
  @Override
  public int getOrientation() {
    return boundaryType;
  }

  /**
   * Sets the active boundary type.
   *
   * @param type the boundary type, 1 to 5.
   */
  @Override
  public void setOrientation(int type) {
    boundaryType = type;
    // Resolving the map here lets findSymbol and putSymbol use the field directly; types outside 1
    // to 5 throw from boundaryStylesFor.
    activeBoundaryStyles = boundaryStylesFor(type);
  }

  private FeatureValueMap boundaryStylesFor(int type) {
    switch (type) {
    case 1:
      return boundaryStyles1;
    case 2:
      return boundaryStyles2;
    case 3:
      return boundaryStyles3;
    case 4:
      return boundaryStyles4;
    case 5:
      return boundaryStyles5;
    default:
      throw new IllegalArgumentException("Unknown boundary type [" + type + "]");
    }
  }

  /**
   * Returns the active color type used when constructing symbols.
   *
   * @return the active color type, 1 to 5.
   */
  @Override
  public int getAlignment() {
    return context.getColorType();
  }

  /**
   * Sets the color type used when constructing symbols.
   *
   * @param color the color type, 1 to 5.
   */
  @Override
  public void setAlignment(int color) {
    context.setColorType(color);
  }

  // Unlike the boundary styles, the colour table is chosen on every call from the context, so a
  // setAlignment or a different context takes effect at once.
  private Hashtable activeColors() {
    switch (context.getColorType()) {
    case 1:
      return colors1;
    case 2:
      return colors2;
    case 3:
      return colors3;
    case 4:
      return colors4;
    case 5:
      return colors5;
    default:
      throw new IllegalArgumentException("Unknown color type [" + context.getColorType() + "]");
    }
  }

  @Override
  public SymbolDescriptor resolveDescriptor(FeatureView feature) {
    SymbolData symbolData = findSymbol(feature);
    // Colour types 1 to 5 fit the six-slot cache in SymbolData, so repeated lookups for one type
    // return the same built state.
    return symbolData != null ? symbolData.build(this, getAlignment()) : null;
  }

  SymbolData findSymbol(FeatureView feature) {
    return (SymbolData) activeBoundaryStyles.get(feature.getKey());
  }

  void putSymbol(Spatial key, SymbolData value) {
    // Stores under the active boundary type only; the same key can hold different data under the
    // other types.
    activeBoundaryStyles.put(key, value);
  }

  @Override
  public Color resolveColor(String name) {
    return (Color) activeColors().get(name);
  }

  public void putColor(String name, Color color) {
    activeColors().put(name, color);
  }

  @Override
  public ILcdIcon resolveIcon(String name) {
    // Reads the map filled by putPattern.
    IconSymbol symbol = textByName.get(name);
    return symbol != null ? symbol.build(this, getAlignment()) : null;
  }

  @Override
  public ILcdIcon lookupIcon(String name) {
    // Reads the map filled by putLine.
    IconSymbol symbol = findLine(name);
    return symbol != null ? symbol.build(this, getAlignment()) : null;
  }

  @Override
  public ShapedIcon resolveShape(String name) {
    // Reads the map filled by putText.
    IconSymbol symbol = linesByName.get(name);
    return symbol != null ? symbol.build(this, getAlignment()) : null;
  }

  IconSymbol findLine(String name) {
    return symbolsByName.get(name);
  }

  void putLine(String name, IconSymbol line) {
    symbolsByName.put(name, line);
  }

  void putText(String name, IconSymbol text) {
    linesByName.put(name, text);
  }

  IconSymbol findPattern(String name) {
    return textByName.get(name);
  }

  void putPattern(String name, IconSymbol pattern) {
    textByName.put(name, pattern);
  }

  @Override
  public String getLabel() {
    return version;
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the maps, colour tables and context object are shared with the original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  // Shallow copy with its own context, so its colour type can change independently while the
  // symbol and colour tables stay shared and puts on either catalog are seen by both.
  PortrayalCatalog withContext(DisplaySettings context) {
    try {
      PortrayalCatalog copy = (PortrayalCatalog)super.clone();
      copy.context = context;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
