/*
 * Holds the stroke layers of a complex stroked line and derives compiled layer lists from them,
 * one for each combination of size factor and halo, to compute height bounds. The Builder collects
 * layers and flags. The constructor copies the non-empty layers, adds a default parallel-line
 * fallback layer when the builder has none, and settles the local anti-aliasing and fallback
 * flags. compileLayers caches the derived lists in a concurrent map, and getMaxHeight and
 * getMinHeight fold each compiled layer's bounds. All per-stroke work (deriving, combining,
 * heights, texture counts and types) goes through the Accessor obtained from
 * ComplexStrokeAccessors.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

import com.luciad.internal.TLinSystemProperties;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ComplexStroke {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspComplexStrokedLineStyle.class.getName());

  /**
   * Layers copied from the builder at construction, with empty ones dropped. They are the
   * uncompiled source for every derived list, and the only layer state that equals and hashCode
   * compare.
   */
  private final ArrayList<StrokeLayer> strokeLayers;

  // Caches
  private final ConcurrentHashMap<CacheKey, List<StrokeLayer>> layerCache = new ConcurrentHashMap<CacheKey, List<StrokeLayer>>();
  private final ConcurrentHashMap<CacheKey, String[]> lookupKeys = new ConcurrentHashMap<CacheKey, String[]>();
  private final ConcurrentHashMap<CacheKey, List<Object>> textureCache = new ConcurrentHashMap<CacheKey, List<Object>>();
  /**
   * Filled lazily by getTextureTypes and null until its first call.
   */
  private List<Object> textureTypes;

  /**
   * True only when the builder asked for it and no kept layer has a texture. Every
   * StrokeLayer.derive call in compileLayers receives this value.
   */
  private final boolean localAntiAliasing;
  private boolean fallbackEnabled;

  private ComplexStroke(Builder aBuilder) {

    strokeLayers = new ArrayList<StrokeLayer>();

    // Each kept layer is copied, so later changes to the builder's layers do not reach this
    // stroke.
    for (StrokeLayer strokeLayer : aBuilder.layers) {
      if (!strokeLayer.isEmpty()) {
        strokeLayers.add(strokeLayer.copy());
      }
    }

    // The check is on the builder's list, not on the kept layers: only a builder with no layers at
    // all gets this default layer. The default is a parallel line built with length 100, set as
    // the layer's fallback at relative location 0.
    if (aBuilder.layers.size() == 0) {
      StrokeLayer strokeLayer = new StrokeLayer();
      strokeLayer.setFallback(0, ALspComplexStroke.parallelLine().length(100).build());
      strokeLayers.add(strokeLayer);
    }

    // Textures switch local anti-aliasing off: a builder with localAntiAliasing true and one
    // textured layer yields false here.
    localAntiAliasing = aBuilder.localAntiAliasing && !anyLayerHasTexture(strokeLayers);
    // An explicit builder value wins. With none, fallback is the inverse of the final
    // anti-aliasing flag, so the textured example above ends with fallback enabled.
    fallbackEnabled = aBuilder.fallbackEnabled != null ? aBuilder.fallbackEnabled : !localAntiAliasing;
  }

  /**
   * Compiles the layers for a given size factor and halo, and returns the generated list of strokes.
   *
   * @param aSizeFactor size factor (thickness) for the stroke
   * @param aHaloThickness halo thickness
   * @param aHaloColor halo color
   *
   * @return the compiled list of strokes
   */
  private List<StrokeLayer> compileLayers(double aSizeFactor, int aHaloThickness, Color aHaloColor) {
    // The short CacheKey constructor fixes scale factor 1.0 and doublePrecision false, so only
    // size factor, halo thickness and halo color tell cached entries apart.
    CacheKey key = new CacheKey(aSizeFactor, aHaloThickness, aHaloColor);

    List<StrokeLayer> compiledStrokeLayers = layerCache.get(key);
    // On a miss, each source layer is derived in order and the list is stored. Later calls with an
    // equal key return that same list instance, so callers must not modify it.
    if (compiledStrokeLayers == null) {
      compiledStrokeLayers = new ArrayList<StrokeLayer>();
      if (localAntiAliasing) {
        for (StrokeLayer strokeLayer : strokeLayers) {
          compiledStrokeLayers.add(strokeLayer.derive(true, aSizeFactor, aHaloThickness, aHaloColor));
        }
      } else {
        for (StrokeLayer strokeLayer : strokeLayers) {
          compiledStrokeLayers.add(strokeLayer.derive(false, aSizeFactor, aHaloThickness, aHaloColor));
        }
      }
      layerCache.put(key, compiledStrokeLayers);
    }

    return compiledStrokeLayers;
  }

  /**
   * Returns a list of all texture types used in this complex stroke, without duplicates.
   *
   * @return a list of all texture types used in this complex stroke, without duplicates.
   */
  public List<Object> getTextureTypes() {
    // Reads the field once into a local so the null check and the return use the same value.
    List<Object> texturesTypes = textureTypes;
    if (texturesTypes == null) {
      // The set removes duplicates across layers; the resulting list follows HashSet iteration
      // order, which is not defined.
      Set<Object> textureTypesSet = new HashSet<Object>();
      for (StrokeLayer strokeLayer : strokeLayers) {
        strokeLayer.collectTextureTypes(textureTypesSet);
      }
      texturesTypes = new ArrayList<Object>(textureTypesSet);
      textureTypes = texturesTypes;
    }

    return texturesTypes;
  }

  /**
   * Returns the largest compiled layer height but never less than 1.0. Layers whose maxima are 0.4
   * and 3.0 give 3.0, while layers all under 1.0 give 1.0. Compiling here also fills the layer
   * cache for these size and halo arguments.
   */
  public double getMaxHeight(double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor) {
    double maxHeight = 1.0;

    List<StrokeLayer> strokeLayers = compileLayers(aSizeFactor, aHaloThickness, aHaloColor);
    for (int i = 0; i < strokeLayers.size(); i++) {
      StrokeLayer strokeLayer = strokeLayers.get(i);
      maxHeight = Math.max(maxHeight, strokeLayer.getMaxHeight(aScaleFactor));
    }

    return maxHeight;
  }

  /**
   * Mirror of getMaxHeight starting from -1.0, so the result is never above -1.0. Layer minima of
   * -0.2 and -2.5 give -2.5, and minima of 0 and -0.5 give -1.0.
   */
  public double getMinHeight(double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor) {
    double minHeight = -1.0;

    List<StrokeLayer> strokeLayers = compileLayers(aSizeFactor, aHaloThickness, aHaloColor);
    for (int i = 0; i < strokeLayers.size(); i++) {
      StrokeLayer strokeLayer = strokeLayers.get(i);
      minHeight = Math.min(minHeight, strokeLayer.getMinHeight(aScaleFactor));
    }

    return minHeight;
  }

  /**
   * Used by the constructor to decide local anti-aliasing; it stops at the first textured layer.
   */
  private static boolean anyLayerHasTexture(List<StrokeLayer> aStrokeLayers) {
    for (int i = 0; i < aStrokeLayers.size(); i++) {
      StrokeLayer strokeLayer = aStrokeLayers.get(i);
      if (strokeLayer.hasTexture()) {
        return true;
      }
    }

    return false;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * The new builder receives copies of the layers and this stroke's resolved flags, not the
   * settings of the builder that made this stroke.
   */
  public Builder toBuilder() {
    return new ComplexStroke.Builder().copyFrom(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ComplexStroke that = (ComplexStroke) o;

    if (localAntiAliasing != that.localAntiAliasing) return false;
    if (fallbackEnabled != that.fallbackEnabled) return false;
    if (strokeLayers != null ? !strokeLayers.equals(that.strokeLayers) : that.strokeLayers != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = strokeLayers != null ? strokeLayers.hashCode() : 0;
    result = 31 * result + (localAntiAliasing ? 1 : 0);
    result = 31 * result + (fallbackEnabled ? 1 : 0);
    return result;
  }

  /**
   * Collects layers and flags for build. Each build makes a new ComplexStroke that copies the
   * layers, so one builder can be built more than once.
   */
  public static final class Builder {

    private List<StrokeLayer> layers = new ArrayList<StrokeLayer>();
    /**
     * Points at the last layer copied in copyFrom, and is left unchanged when the source stroke
     * has no layers.
     */
    private StrokeLayer lastLayer;
    /**
     * The default comes from a system property; copyFrom overwrites it with the source stroke's
     * resolved value.
     */
    private boolean localAntiAliasing = TLinSystemProperties.getBoolean("com.luciad.view.lightspeed.shape.complexStroke.localAA");
    /**
     * Null means unset, which lets the constructor derive fallback from anti-aliasing. copyFrom
     * stores the source's resolved boolean, so after it the value is never null.
     */
    private Boolean fallbackEnabled = null;

    private Builder() {
    }

    public Builder copyFrom(ComplexStroke aComplexStroke) {
      // Replaces any layers already in the builder instead of appending to them.
      layers = new ArrayList<StrokeLayer>();
      int layerCount = aComplexStroke.strokeLayers.size();
      for (int i = 0; i < layerCount; i++) {
        StrokeLayer strokeLayer = aComplexStroke.strokeLayers.get(i);
        layers.add(strokeLayer.copy());
        if (i == layerCount - 1) {
          lastLayer = layers.get(layerCount - 1);
        }
      }

      fallbackEnabled = aComplexStroke.fallbackEnabled;
      localAntiAliasing = aComplexStroke.localAntiAliasing;
      return this;
    }

    public ComplexStroke build() {
      return new ComplexStroke(this);
    }

  }

  /**
   * Returns a String representation of this complex stroke.
   *
   * @return a String representation of this complex stroke.
   */
  @Override
  public String toString() {
    return
        "TLspComplexStroke{" +
        "StrokeLayers=" +
        strokeLayers +
        '}';
  }

  /**
   * This class represents a layer which can contain one or more strokes.
   */
  private static class StrokeLayer implements ILcdCloneable {
    /**
     * Three slots are kept apart: these infos, regular infos and the single fallback info.
     * Heights, texture checks, derive, copy and collectTextureTypes all visit them in that order.
     */
    private List<StrokeInfo> strokeInfos = new ArrayList<StrokeInfo>();
    private List<StrokeInfo> regularStrokeInfos = new ArrayList<StrokeInfo>();
    private StrokeInfo fallbackStrokeInfo;

    /**
     * Sets the fall-back stroke to be used for this layer.
     * Overwrites any previously set fall-back stroke.
     *
     * @param aRelativeLocation the relative location to place this stroke within the layer
     * @param aStroke           the fall-back stroke to set
     */
    public void setFallback(double aRelativeLocation, ALspComplexStroke aStroke) {
      // The new info is flagged as fallback, not regular, and keeps the stroke under the FALLBACK
      // alignment key.
      StrokeInfo strokeInfo = new StrokeInfo(aRelativeLocation, false, true);
      strokeInfo.addStroke("FALLBACK", aStroke);

      fallbackStrokeInfo = strokeInfo;
    }

    /**
     * Returns whether this is an empty layer or not.
     * A layer is empty if it has no stroke infos, no regular stroke infos and no fall-back stroke info.
     *
     * @return true if this layer is empty, or false otherwise
     */
    public boolean isEmpty() {
      // The ComplexStroke constructor drops layers for which this returns true.
      return strokeInfos.isEmpty() && regularStrokeInfos.isEmpty() && fallbackStrokeInfo == null;
    }

    public double getMaxHeight(double aScaleFactor) {
      // Starting at 0 means a layer never reports a negative maximum, and a layer with no infos
      // reports 0.
      double maxHeight = 0;

      for (int i = 0; i < strokeInfos.size(); i++) {
        StrokeInfo strokeInfo = strokeInfos.get(i);
        maxHeight = Math.max(maxHeight, strokeInfo.getMaxHeight(aScaleFactor));
      }
      for (int i = 0; i < regularStrokeInfos.size(); i++) {
        StrokeInfo strokeInfo = regularStrokeInfos.get(i);
        maxHeight = Math.max(maxHeight, strokeInfo.getMaxHeight(aScaleFactor));
      }
      if (fallbackStrokeInfo != null) {
        maxHeight = Math.max(maxHeight, fallbackStrokeInfo.getMaxHeight(aScaleFactor));
      }

      return maxHeight;
    }

    public double getMinHeight(double aScaleFactor) {
      // Starting at 0 means a layer never reports a positive minimum; one with no infos reports 0.
      double minHeight = 0;

      for (int i = 0; i < strokeInfos.size(); i++) {
        StrokeInfo strokeInfo = strokeInfos.get(i);
        minHeight = Math.min(minHeight, strokeInfo.getMinHeight(aScaleFactor));
      }
      for (int i = 0; i < regularStrokeInfos.size(); i++) {
        StrokeInfo strokeInfo = regularStrokeInfos.get(i);
        minHeight = Math.min(minHeight, strokeInfo.getMinHeight(aScaleFactor));
      }
      if (fallbackStrokeInfo != null) {
        minHeight = Math.min(minHeight, fallbackStrokeInfo.getMinHeight(aScaleFactor));
      }

      return minHeight;
    }

    /**
     * True as soon as any info in any of the three slots reports a texture.
     */
    public boolean hasTexture() {
      for (int i = 0; i < strokeInfos.size(); i++) {
        StrokeInfo strokeInfo = strokeInfos.get(i);

        if (strokeInfo.hasTexture()) {
          return true;
        }
      }
      for (int i = 0; i < regularStrokeInfos.size(); i++) {
        StrokeInfo strokeInfo = regularStrokeInfos.get(i);

        if (strokeInfo.hasTexture()) {
          return true;
        }
      }
      return fallbackStrokeInfo != null && fallbackStrokeInfo.hasTexture();
    }

    /**
     * Returns true if the given object is also a StrokeLayer which contains the same stroke infos, regular stroke infos and fallback stroke info.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof StrokeLayer)) return false;

      StrokeLayer that = (StrokeLayer) o;

      // Lists compare element by element, so the same infos in a different order make two layers
      // unequal.
      if (!strokeInfos.equals(that.strokeInfos)) return false;
      if (!regularStrokeInfos.equals(that.regularStrokeInfos)) return false;
      if (fallbackStrokeInfo != null ? !fallbackStrokeInfo.equals(that.fallbackStrokeInfo) : that.fallbackStrokeInfo != null)
        return false;

      return true;
    }

    /**
     * Returns a hash code value for this layer.
     */
    @Override
    public int hashCode() {
      int result = strokeInfos.hashCode();
      result = 31 * result + regularStrokeInfos.hashCode();
      result = 31 * result + (fallbackStrokeInfo != null ? fallbackStrokeInfo.hashCode() : 0);
      return result;
    }

    /**
     * Returns a string representation of this layer.
     *
     * @return a string representation of this layer.
     */
    @Override
    public String toString() {
      return
        "StrokeLayer{" +
        "RegularStrokeInfoList=" +
        regularStrokeInfos +
        ", FallbackStrokeInfo=" +
        fallbackStrokeInfo +
        ", StrokeInfoList=" +
        strokeInfos +
        '}';
    }

    public StrokeLayer copy() {
      try {
        // super.clone copies only the field references. Each list is then rebuilt with copied
        // infos, so the clone shares no list or info with this layer.
        StrokeLayer clone = (StrokeLayer) super.clone();
        clone.strokeInfos = new ArrayList<StrokeInfo>();
        for (int i = 0; i < strokeInfos.size(); i++) {
          StrokeInfo strokeInfo = strokeInfos.get(i);
          clone.strokeInfos.add(strokeInfo.copy());
        }
        clone.regularStrokeInfos = new ArrayList<StrokeInfo>();
        for (int i = 0; i < regularStrokeInfos.size(); i++) {
          StrokeInfo strokeInfo = regularStrokeInfos.get(i);
          clone.regularStrokeInfos.add(strokeInfo.copy());
        }
        clone.fallbackStrokeInfo = fallbackStrokeInfo == null ? null : fallbackStrokeInfo.copy();

        return clone;
      } catch (CloneNotSupportedException e) {
        // Wraps the checked exception so that copy can be called without a throws clause.
        throw new RuntimeException(e);
      }
    }

    /**
     * Builds a fresh layer rather than cloning this one. Each info keeps its location and flags,
     * while its strokes are replaced by the accessor's derived versions.
     */
    public StrokeLayer derive(boolean aLocalAntiAliasing, double aSizeFactor, int aHaloThickness, Color aHaloColor) {
      StrokeLayer strokeLayer = new StrokeLayer();
      for (StrokeInfo strokeInfo : strokeInfos) {
        strokeLayer.strokeInfos.add(strokeInfo.derive(aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor));
      }
      for (StrokeInfo strokeInfo : regularStrokeInfos) {
        strokeLayer.regularStrokeInfos.add(strokeInfo.derive(aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor));
      }
      if (fallbackStrokeInfo != null) {
        strokeLayer.fallbackStrokeInfo = fallbackStrokeInfo.derive(aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor);
      }

      return strokeLayer;
    }

    public void collectTextureTypes(Set<Object> aTextureTypes) {
      for (int i = 0; i < strokeInfos.size(); i++) {
        StrokeInfo strokeInfo = strokeInfos.get(i);
        strokeInfo.collectTextureTypes(aTextureTypes);
      }
      for (int i = 0; i < regularStrokeInfos.size(); i++) {
        StrokeInfo strokeInfo = regularStrokeInfos.get(i);
        strokeInfo.collectTextureTypes(aTextureTypes);
      }
      if (fallbackStrokeInfo != null) {
        fallbackStrokeInfo.collectTextureTypes(aTextureTypes);
      }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      // Delegates to copy, so clone and copy give the same deep result.
      return copy();
    }
  }

  private static class StrokeInfo implements Cloneable {
    /**
     * Strokes keyed by alignment name. A key holds one stroke, because addStroke merges a new
     * stroke into an existing entry.
     */
    private Map<String, ALspComplexStroke> strokes = new HashMap<String, ALspComplexStroke>();

    private final double location;
    private final boolean regular;
    private final boolean fallback;

    public StrokeInfo(double aLocation, boolean aIsRegularStroke, boolean aIsFallbackStroke) {
      location = aLocation;
      regular = aIsRegularStroke;
      fallback = aIsFallbackStroke;
    }

    public void addStroke(String aAlignment, ALspComplexStroke aStroke) {
      ALspComplexStroke existingStroke = strokes.get(aAlignment);

      // A second stroke for the same alignment is merged with the accessor's combine, existing
      // stroke first, instead of replacing the first. getAccessor builds a parallel line first
      // when no accessor is set yet.
      ALspComplexStroke stroke = existingStroke == null ? aStroke : ComplexStrokeAccessors.getAccessor().combine(existingStroke, aStroke);
      strokes.put(aAlignment, stroke);
    }

    public double getMaxHeight(double aScaleFactor) {
      // As in StrokeLayer, starting at 0 clamps the result to non-negative, and an empty map gives
      // 0.
      double maxHeight = 0;
      for (ALspComplexStroke stroke : strokes.values()) {
        maxHeight = Math.max(maxHeight, ComplexStrokeAccessors.getAccessor().getMaxHeight(stroke, aScaleFactor));
      }
      return maxHeight;
    }

    public double getMinHeight(double aScaleFactor) {
      double minHeight = 0;
      for (ALspComplexStroke stroke : strokes.values()) {
        minHeight = Math.min(minHeight, ComplexStrokeAccessors.getAccessor().getMinHeight(stroke, aScaleFactor));
      }
      return minHeight;
    }

    public boolean hasTexture() {
      for (ALspComplexStroke stroke : strokes.values()) {
        // Texture counts are requested at scale factor 1.0, and any non-zero count marks the info
        // as textured.
        if (ComplexStrokeAccessors.getAccessor().getTextureCount(stroke, 1.0) != 0.0) {
          return true;
        }
      }
      return false;
    }

    public StrokeInfo derive(boolean aLocalAntiAliasing, double aSizeFactor, int aHaloThickness, Color aHaloColor) {
      // Location and flags carry over, and the keys stay the same; only the stroke values are
      // derived anew.
      StrokeInfo strokeInfo = new StrokeInfo(location, regular, fallback);
      for (Map.Entry<String, ALspComplexStroke> strokeEntry : strokes.entrySet()) {
        strokeInfo.strokes.put(strokeEntry.getKey(), ComplexStrokeAccessors.getAccessor().
            deriveStroke(strokeEntry.getValue(), aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor));
      }
      return strokeInfo;
    }

    /**
     * Returns true if the given object is a StrokeInfo which has the same location (a double), regular (a boolean), fallback (a boolean) and strokes (a Map).
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      StrokeInfo that = (StrokeInfo) o;

      if (regular != that.regular) return false;
      if (fallback != that.fallback) return false;
      // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
      // doubleToLongBits in hashCode.
      if (Double.compare(that.location, location) != 0) return false;
      if (strokes != null ? !strokes.equals(that.strokes) : that.strokes != null) return false;

      return true;
    }

    /**
     * Returns a hash code value for this StrokeInfo.
     */
    @Override
    public int hashCode() {
      int result;
      long temp;
      result = strokes != null ? strokes.hashCode() : 0;
      temp = Double.doubleToLongBits(location);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + (regular ? 1 : 0);
      result = 31 * result + (fallback ? 1 : 0);
      return result;
    }

    /**
     * Returns a string representation of this StrokeInfo.
     * <br>This string contains:<br>
     * * the stroke type (Regular or Fallback).<br>
     * * the location.<br>
     * * a TreeMap representation of the strokes.<br>
     *
     * @return a string representation of this StrokeInfo.
     */
    @Override
    public String toString() {
      // An info that is neither regular nor fallback also prints as Regular.
      String type = regular ? "Regular" : fallback ? "Fallback" : "Regular";

      // Copying the strokes into a TreeMap prints them in alignment-key order, so equal infos give
      // the same text.
      return
        "StrokeInfo{" +
        "Type=" +
        type +
        ", Location=" +
        location +
        ", Stroke=" +
        new TreeMap<String, ALspComplexStroke>(strokes) +
        '}';
    }

    public StrokeInfo copy() {
      try {
        StrokeInfo clone = (StrokeInfo) super.clone();
        // The new map holds the same stroke objects; only the map itself is copied.
        clone.strokes = new HashMap<String, ALspComplexStroke>(strokes);
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Adds the texture types of every stroke to the caller's set, where duplicates collapse.
     */
    public void collectTextureTypes(Set<Object> aTextureTypes) {
      for (ALspComplexStroke stroke : strokes.values()) {
        ComplexStrokeAccessors.getAccessor().collectTextureTypes(stroke, aTextureTypes);
      }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return copy();
    }
  }

  /**
   * Immutable key used to look up cached compiled layers.
   */
  private static class CacheKey {
    private final double scaleFactor;
    private final double sizeFactor;
    private final boolean doublePrecision;
    private final int haloThickness;
    private final Color haloColor;

    /**
     * This is the constructor compileLayers uses; it fixes scale factor at 1.0 and doublePrecision
     * at false.
     */
    private CacheKey(double aSizeFactor, int aHaloThickness, Color aHaloColor) {
      this(1.0, aSizeFactor, false, aHaloThickness, aHaloColor);
    }

    private CacheKey(double aScaleFactor, double aSizeFactor, boolean aDoublePrecision, int aHaloThickness, Color aHaloColor) {
      scaleFactor = aScaleFactor;
      sizeFactor = aSizeFactor;
      doublePrecision = aDoublePrecision;
      haloThickness = aHaloThickness;
      haloColor = aHaloColor;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      CacheKey cacheKey = (CacheKey) o;

      if (doublePrecision != cacheKey.doublePrecision) return false;
      if (haloThickness != cacheKey.haloThickness) return false;
      // Doubles are compared with Double.compare to agree with doubleToLongBits in hashCode, so
      // size factors 0.0 and -0.0 get separate cache entries.
      if (Double.compare(cacheKey.scaleFactor, scaleFactor) != 0) return false;
      if (Double.compare(cacheKey.sizeFactor, sizeFactor) != 0) return false;
      if (haloColor != null ? !haloColor.equals(cacheKey.haloColor) : cacheKey.haloColor != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      long temp;
      int result;
      temp = Double.doubleToLongBits(scaleFactor);
      result = (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(sizeFactor);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + (doublePrecision ? 1 : 0);
      result = 31 * result + haloThickness;
      // A null halo color hashes to 0, matching the null-tolerant comparison in equals.
      result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
      return result;
    }
  }
}
