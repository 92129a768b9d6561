/*
 * Builds shader programs whose fragment stage is the peeling pass-through shader and shares them
 * through the view's GL resource cache. getInstance builds a key from a weak view reference, the
 * exaggeration flag, the marker replacement map and each code branch, and it creates and stores a
 * program only on a cache miss.
 */
package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.lightspeed.util.TLinHashableWeakReference;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.ILspView;

import java.util.Map;

/**
 * Shader program that uses the peeling pass-through fragment shader.
 */
public class PeelingShapeShaderProgram extends TLinSimpleAltitudeExaggerationShaderProgram {
  private static final TLinIdentityString peelingProgramKey = new TLinIdentityString("PeelingSimpleShapeProgram");
  private static final String peelingPassThroughPath = "com/luciad/view/lightspeed/painter/shape/peelingPassThrough.fp";

  public PeelingShapeShaderProgram(ILspView aView, boolean aForceZeroExaggeration, Map<String, String> aShaderMarkerReplacements, CodeBranch... aCodeBranches) {
    super(aView, peelingPassThroughPath, aForceZeroExaggeration, aShaderMarkerReplacements, aCodeBranches);
  }

  public static PeelingShapeShaderProgram getInstance(ILspView aView, boolean aForceZeroExaggeration, Map<String, String> aShaderMarkerReplacements, CodeBranch... aCodeBranches) {
    // Synchronizing on the shared static key makes the get-then-put sequence atomic across all
    // callers.
    synchronized (peelingProgramKey) {
      // The key length is four plus the number of code branches; with two branches it is six, laid
      // out as view, program key, flag, replacements, branch 1, branch 2.
      Object[] key = new Object[4 + aCodeBranches.length];
      key[0] = new TLinHashableWeakReference<ILspView>(aView);
      key[1] = peelingProgramKey;
      key[2] = aForceZeroExaggeration;
      key[3] = aShaderMarkerReplacements;
      for (int i = 0; i < aCodeBranches.length; i++) {
        key[4 + i] = aCodeBranches[i];
      }
      PeelingShapeShaderProgram result = (PeelingShapeShaderProgram) aView.getServices().getGLResourceCache().get(key);
      if (result == null) {
        result = new PeelingShapeShaderProgram(aView, aForceZeroExaggeration, aShaderMarkerReplacements, aCodeBranches);
        aView.getServices().getGLResourceCache().put(key, result);
      }
      return result;
    }
  }
}
