/*
 * Shares one peeling pass-through shape program for each combination of view, transparency flag,
 * defines map and render features. getInstance builds a composite key array and looks it up in the
 * view's program cache. It constructs and stores a new program only when the lookup misses.
 */
package com.luciad.internal.view.painter.shader;

import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.ILspView;

import java.util.Map;

/**
 * Shader program using the peeling pass-through fragment shader.
 */
public class ShaderProgramFactory extends ShapeShaderProgram {

  private static final TLinIdentityString PEELING_PROGRAM_KEY = new TLinIdentityString("PeelingSimpleShapeProgram");

  private static final String PEELING_PASS_THROUGH_FRAGMENT = "com/luciad/view/lightspeed/painter/shape/peelingPassThrough.fp";

  public ShaderProgramFactory(ILspView aView, boolean addGPUBasedTransparency, Map<String, String> aDefines, RenderFeature... aRenderFeatures) {
    super(aView, PEELING_PASS_THROUGH_FRAGMENT, addGPUBasedTransparency, aDefines, aRenderFeatures);
  }

  public static ShaderProgramFactory getInstance(ILspView aView, boolean aAddGPUBasedTransparency, Map<String, String> aDefines, RenderFeature... aRenderFeatures) {
    // Locking on the static key makes the lookup and insert one step for every caller of this
    // method, so two threads cannot both miss and each create a program.
    synchronized (PEELING_PROGRAM_KEY) {
      // Four fixed slots come first, then the features in the order given; two features give a
      // six-entry key. The view goes in through a WeakValueRef rather than as a direct reference.
      Object[] keyWithViewRef = new Object[4 + aRenderFeatures.length];
      keyWithViewRef[0] = new WeakValueRef<>(aView);
      keyWithViewRef[1] = PEELING_PROGRAM_KEY;
      keyWithViewRef[2] = aAddGPUBasedTransparency;
      keyWithViewRef[3] = aDefines;
      for (int i = 0; i < aRenderFeatures.length; i++) {
        keyWithViewRef[4 + i] = aRenderFeatures[i];
      }
      ShaderProgramFactory program = (ShaderProgramFactory) aView.getServices().getProgramCache().get(keyWithViewRef);
      if (program == null) {
        program = new ShaderProgramFactory(aView, aAddGPUBasedTransparency, aDefines, aRenderFeatures);
        aView.getServices().getProgramCache().put(keyWithViewRef, program);
      }
      return program;
    }
  }
}
