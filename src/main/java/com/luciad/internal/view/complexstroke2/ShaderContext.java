/*
 * Carries the settings of one shader-generation pass together with the state that the generated
 * code shares. The feature set, texture map and counter array are stored as given, not copied, so
 * features added through getFeatures, textures registered by getOrCreateTexture and ids taken from
 * nextId all show up in the caller's objects. resultName selects the output variable from the
 * halo, fill and regular flags.
 */
package com.luciad.internal.view.complexstroke2;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import java.util.Map;
import java.util.Set;

/**
 * Context for shader statement generation. Collects the required features and textures and
 * generates new (unique) variable names.
 */
public class ShaderContext {

  private final Set<StrokeMethod> features;
  private final Map<String, SafeIdentifier> textures;

  private final boolean regularMode;
  private final boolean fillMode;
  private final boolean strictMode;
  private final double scaleFactor;
  /**
   * Only index 0 is used. Contexts built on the same array draw from one sequence of ids.
   */
  private final int[] counters;

  ShaderContext(Set<StrokeMethod> aFeatures, Map<String, SafeIdentifier> aTextures, boolean aRegularMode, boolean aFillMode, boolean aStrictMode, double aScaleFactor, int[] aCounters) {
    features = aFeatures;
    textures = aTextures;
    regularMode = aRegularMode;
    fillMode = aFillMode;
    strictMode = aStrictMode;
    scaleFactor = aScaleFactor;
    counters = aCounters;
  }

  public Set<StrokeMethod> getFeatures() {
    return features;
  }

  boolean getRegularMode() {
    return regularMode;
  }

  boolean getFillMode() {
    return fillMode;
  }

  public boolean getStrictMode() {
    return strictMode;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Post-increment returns the current value and then advances it, giving 0, 1, 2 and so on.
   */
  int nextId() {
    return counters[0]++;
  }

  public SafeIdentifier getOrCreateTexture(LayerSource layer) {
    String uniformName = layer.getUniformName();
    int i = 1;
    // A name held by a different layer gets a numeric suffix, and suffixes accumulate. For
    // example, "uTex" becomes "uTex_1", then "uTex_1_2". A name held by an equal layer stops the
    // loop and is reused.
    while (textures.containsKey(uniformName) && !layer.equals(textures.get(uniformName).getDelegate())) {
      uniformName = uniformName + "_" + (i++);
    }
    SafeIdentifier idf = textures.get(uniformName);

    if (idf == null) {
      idf = new SafeIdentifier(uniformName, layer);
      textures.put(uniformName, idf);
    }
    return idf;
  }

  public String resultName(boolean aHaloMode) {
    String result;
    // Halo mode takes priority over the fill and regular flags, and fill takes priority over
    // regular.
    if (aHaloMode) {
      result = "result";
    } else if (fillMode) {
      result = "result_f";
    } else if (regularMode) {
      result = "result_r";
    } else {
      result = "result_d";
    }
    return result;

  }
}
