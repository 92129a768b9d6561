/*
 * Paints OpenFlight models only in opaque, non-draped paint passes. It saves the GL attributes,
 * runs the render visitor once for fill and once for outline as configured, and then restores the
 * attributes. drawPass sends objects to the mesh painter only while outlinePass, which renderModel
 * sets before each visit, marks a fill pass. Changes to fill and outline fire property-change
 * events. A weak-keyed cache guarded by a read-write lock holds a matrix for each model.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.Object3DModel;
import com.luciad.format.object3d.openflight.model.OpenFlightModel;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.hiranabe.vecmath.Matrix4d;

public final class Model3DRenderer {
  private MeshPainter renderEngine;
  private OpenFlightRenderVisitor modelPainter;
  private PropertyChangeSupport changeSupport;
  private boolean paintOutline;
  private boolean paintFill;

  /**
   * Weak keys let an entry disappear once its model is no longer strongly reachable. The lock lets
   * readers run together while a put runs alone.
   */
  private Map<Object3DModel, Matrix4d> matrixCache;
  private ReentrantReadWriteLock matrixLock;
  /**
   * True while renderModel runs the outline visit; drawPass reads it so that no meshes are drawn
   * in that pass.
   */
  private boolean outlinePass;
  private boolean secondaryFlag;

  public Model3DRenderer(ShapeTransformer shapeTransformer, boolean disableTexturesIn2D, boolean secondaryFlag) {
    this.secondaryFlag = secondaryFlag;
    this.renderEngine = new MeshPainter(new TextureManager(), shapeTransformer);
    // The disableTexturesIn2D flag becomes the mesh painter's single-pass setting.
    this.renderEngine.setSinglePass(disableTexturesIn2D);
    // By default only the fill is painted, with no outline.
    this.paintFill = true;
    this.paintOutline = false;
    this.modelPainter = new OpenFlightRenderVisitor(this);
    this.changeSupport = new PropertyChangeSupport(this);
    this.outlinePass = false;
    this.matrixCache = new WeakHashMap<Object3DModel, Matrix4d>();
    this.matrixLock = new ReentrantReadWriteLock();
  }

  public final void setInputStreamFactory(ILcdInputStreamFactory nInputStreamFactory) {
    renderEngine.setInputStreamFactory(nInputStreamFactory);
  }

  public final ILcdInputStreamFactory getInputStreamFactory() {
    return renderEngine.getInputStreamFactory();
  }

  /**
   * The resource path goes to the mesh painter as its shader variant.
   */
  public void setResourcePath(String s) {
    renderEngine.setShaderVariant(s);
  }

  /**
   * Lighting is the same as the mesh painter's deferred mode, so enabling lighting switches
   * deferred mode on.
   */
  public boolean isLightingEnabled() {
    return renderEngine.isDeferred();
  }

  public void setLightingEnabled(boolean lighting) {
    renderEngine.setDeferred(lighting);
  }

  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return renderEngine.getRequiredOpenGLProfile();
  }

  public void setPaintFill(boolean fill) {
    boolean b = paintFill;
    paintFill = fill;
    // PropertyChangeSupport fires only when the old and new values differ, so setting the current
    // value notifies no listener.
    changeSupport.firePropertyChange("paintFill", b, fill);
  }

  public boolean isPaintFill() {
    return paintFill;
  }

  public void setPaintOutline(boolean outline) {
    boolean b = paintOutline;
    paintOutline = outline;
    changeSupport.firePropertyChange("paintOutline", b, paintOutline);
  }

  public boolean isPaintOutline() {
    return paintOutline;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  OpenFlightRenderVisitor getModelPainter() {
    return modelPainter;
  }

  /**
   * Both passes share one attribute push and pop, so GL state changed here or inside the visits is
   * restored before returning.
   */
  public void renderModel(ILcdGLDrawable context,
                          OpenFlightModel model,
                          TLspPaintPass representationKey,
                          TLspContext layerViewRef) {
    // Draped representations are not painted here.
    if (representationKey.getPaintDraping().equals(PaintDraping.DRAPING)) {
      return;
    }

    // Transparent representations are not painted here.
    if (representationKey.getPaintOpacity().equals(PaintOpacity.TRANSPARENT)) {
      return;
    }

    ILcdGL gl = context.getGL();

    gl.glMatrixMode(5888); // GL_MODELVIEW
    // The mask -1 has every bit set, so the pop at the end also restores the depth test, lighting
    // model and polygon mode changed below.
    gl.glPushAttrib(-1);

    // Make sure the depth buffer is enabled.
    gl.glEnable(2929); // GL_DEPTH_TEST

    // Light both the front and back side of the polygons.
    gl.glLightModeli(2898, 1); // GL_LIGHT_MODEL_TWO_SIDE

    // When both flags are set the model is visited twice, fill first. When neither is set, only
    // the attribute push and pop happen.
    if (isPaintFill()) {
      outlinePass = false;
      modelPainter.begin(context, representationKey, layerViewRef, false);
      modelPainter.visit(model);
      modelPainter.end(context, representationKey, layerViewRef, false);
    }

    if (isPaintOutline()) {
      // Set before the visit so drawPass skips drawing meshes during the outline visit; begin and
      // end also receive true for this pass.
      outlinePass = true;
      // Disable texturing and lighting.
      gl.glDisable(3553); // GL_TEXTURE_2D
      gl.glDisable(2896); // GL_LIGHTING
      // Render the outline.
      gl.glPolygonMode(1032, 6913); // GL_FRONT_AND_BACK, GL_LINE
      modelPainter.begin(context, representationKey, layerViewRef, true);
      modelPainter.visit(model);
      modelPainter.end(context, representationKey, layerViewRef, true);
      // Restore the fill polygon mode and disable polygon offset.
      gl.glPolygonMode(1032, 6914); // GL_FRONT_AND_BACK, GL_FILL
      // These are switched off explicitly after the outline visit, before the final attribute pop.
      gl.glDisable(32823); // GL_POLYGON_OFFSET_FILL
      gl.glDisable(10754); // GL_POLYGON_OFFSET_LINE
    }

    // Restore the original attributes.
    gl.glPopAttrib();
  }

  /**
   * Receives the model object to draw together with the current paint pass and view context, and
   * draws nothing while the outline pass runs.
   */
  protected void drawPass(ILcdGLDrawable context,
                          Object o,
                          TLspPaintPass representationKey,
                          TLspContext layerViewRef,
                          Object3DModel object3D) {
    // Objects are only drawn during the fill pass.
    if (!outlinePass) {
      renderEngine.drawObject(context, representationKey, layerViewRef, object3D);
    }
  }

  /**
   * Replaces any earlier matrix for the same model. A null matrix is stored as a value, and
   * getMatrix cannot tell it apart from a missing entry.
   */
  public void putMatrix(Object3DModel furnitureModel,
                        Matrix4d matrix4x3d) {
    ReentrantReadWriteLock.WriteLock writeLock = matrixLock.writeLock();

    try {
      writeLock.lock();
      matrixCache.put(furnitureModel, matrix4x3d);
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Returns null when no matrix was stored, or when the model's entry has been collected.
   */
  public Matrix4d getMatrix(Object3DModel model) {
    ReentrantReadWriteLock.ReadLock readLock = matrixLock.readLock();

    try {
      readLock.lock();
      return matrixCache.get(model);
    } finally {
      readLock.unlock();
    }
  }
}
