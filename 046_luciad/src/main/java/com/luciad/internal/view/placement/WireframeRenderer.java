/*
 * Shared GL state for drawing vertical lines as wireframe with the icon vertical line shader.
 * getInstance returns a renderer per view from the view's cache, and the renderer holds the view
 * only weakly. setUp binds the shader, registers it with a shader-aware vertex factory and sets
 * the altitude exaggeration, terrain offset and geocentric normal uniforms. It then saves the
 * current polygon mode and switches to smoothed line mode. cleanUp unbinds the shader, clears the
 * factory's program and restores the saved front and back polygon modes, so it relies on setUp
 * having run first.
 */
package com.luciad.internal.view.placement;

import com.luciad.util.cache.KeyedCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;

/**
 * Paint callback that binds the vertical line shader and switches to wireframe polygon mode.
 */
public class WireframeRenderer implements ILspGLState {
  private WeakReference<ILspView> viewRef;
  /**
   * Holds the front and back polygon modes read in setUp, which cleanUp restores.
   */
  private int[] polygonModeState;
  /**
   * The lock is static and shared by all views, so getInstance calls for different views also wait
   * on each other.
   */
  private static final Object cacheLock = new Object();

  private WireframeRenderer(ILspView aView) {
    this.viewRef = new WeakReference<ILspView>(aView);
    this.polygonModeState = new int[2];
  }

  public ShaderProgram getShaderState() {
    ILspView view = viewRef.get();
    return view != null ? com.luciad.internal.view.painter.shader.IconVerticalLineProgram.getInstance(view) : null;
  }

  private double getScale() {
    ILspView view = viewRef.get();
    // Falls back to an exaggeration factor of 1 once the view has been garbage collected.
    return view == null ? 1 : view.getAltitudeExaggerationFactor();
  }

  public static WireframeRenderer getInstance(ILspView aView) {
    // one shared instance per view, kept in the view's render context cache
    synchronized (cacheLock) {
      Object[] key = new Object[]{aView, LineStyleRenderer.class};
      KeyedCache cache = aView.getServices().getCache();
      WireframeRenderer wireframeRenderer = (WireframeRenderer) cache.get(key);
      if (wireframeRenderer == null) {
        wireframeRenderer = new WireframeRenderer(aView);
        cache.put(key, wireframeRenderer);
      }
      return wireframeRenderer;
    }
  }

  private void applyRenderState(ShaderProgram state) {
    ILspView view = viewRef.get();
    if (view != null) {
      com.luciad.view.lightspeed.graphics.vertex.VertexFactory vertexFactory = view.getServices().getVertexFactory();
      // Only a ShaderAwareVertexFactory receives the program; other factories, and a collected
      // view, are left alone.
      if (vertexFactory instanceof com.luciad.internal.lightspeed.view.graphics.vertex.ShaderAwareVertexFactory) {
        ((com.luciad.internal.lightspeed.view.graphics.vertex.ShaderAwareVertexFactory) vertexFactory).setShaderProgram(state);
      }
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aPaintContext) {
    ILcdGL aGL = aPaintContext.getGL();

    // Enable the line shader ...
    ShaderProgram lineShader = getShaderState();

    lineShader.bind(aPaintContext);
    applyRenderState(lineShader);
    lineShader.setUniform(aGL, "altitudeExaggerationFactor", getScale());
    lineShader.setUniform(aGL, "useTerrainOffset", true);
    IconStyleUtil.applyGeocentricNormalFactor(
        viewRef.get(),
        aGL,
        lineShader
    );

    // GL_POLYGON_MODE yields two ints, front then back, which cleanUp restores separately.
    aGL.glGetIntegerv(ILcdGL.GL_POLYGON_MODE, polygonModeState);
    aGL.glPolygonMode(ILcdGL.GL_FRONT_AND_BACK, ILcdGL.GL_LINE);
    aGL.glEnable(ILcdGL.GL_LINE_SMOOTH);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aPaintContext) {
    ILcdGL aGL = aPaintContext.getGL();
    ShaderProgram shaderState = getShaderState();
    shaderState.unbind(aPaintContext);
    // Passing null detaches the line shader that setUp gave the vertex factory.
    applyRenderState(null);
    aGL.glPolygonMode(ILcdGL.GL_FRONT, polygonModeState[0]);
    aGL.glPolygonMode(ILcdGL.GL_BACK, polygonModeState[1]);
    aGL.glDisable(ILcdGL.GL_LINE_SMOOTH);
  }

  /**
   * All instances are considered equal.
   *
   * @param o the object to compare with
   * @return true if the given object is a WireframeRenderer
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof WireframeRenderer;
  }

  /**
   * Returns a hash code shared by all instances.
   */
  @Override
  public int hashCode() {
    // Consistent with equals: every instance returns the same hash, taken from the shader program
    // class.
    return com.luciad.internal.view.painter.shader.IconVerticalLineProgram.class.hashCode();
  }
}
