/*
 * Stands in for a main view while draped content is rendered. Most view calls are forwarded
 * unchanged to the wrapped main view, while the size, background and view-to-world transformation
 * are kept here. A pass runs as a pair of calls. beginDrapingPass optionally pushes the render
 * target, saves GL attributes, resets the matrices, applies the draping transformation, clears,
 * and in geocentric mode writes the clip cone into depth only. endDrapingPass pops the target,
 * restores the main view's viewport and transformation, and pops the attributes. The inner
 * drawable reports this wrapper's view size, so code that sizes itself from the drawable sees the
 * draping size.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.ILinLspViewWrapper;
import com.luciad.internal.lightspeed.view.resources.rendertarget.RenderTarget;
import com.luciad.internal.view.lightspeed.GLBufferUtilities;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspViewListener;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;
import com.luciad.view.opengl.binding.ILcdGLRunnable;
import com.luciad.view.opengl.binding.ILcdGLU;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * A draping view wrapper is a wrapper around a view for lightspeed layer drappers.
 *
 */
public final class DrapingViewWrapper implements ILinLspViewWrapper {

  /**
   * Supplied through setRenderTarget. It must be set before a pass with aFrameBuffer true and
   * before setupColorTexture or getColorTextureName, which all use it.
   */
  private RenderTarget renderTarget;
  private ILspView mainView;
  private Color background;
  private Cursor cursor;
  /**
   * Size reported by getWidth, getHeight and the inner drawable's getSize; it is changed only by
   * resize and starts at 0 by 0.
   */
  private Dimension viewSize = new Dimension(0, 0);
  /**
   * Viewport and readback size of a draping pass, set through setRenderSize and independent of
   * viewSize.
   */
  private Dimension renderSize = new Dimension(0, 0);
  private DelegatingGLDrawable glDrawable;
  /**
   * Applied at the start of every pass and returned as this wrapper's view-to-world
   * transformation; setViewXYZWorldTransformation never replaces it.
   */
  private DrapingViewTransformation transformation;

  /**
   * Wraps the given drawable so that its size comes from viewSize. The background starts as fully
   * transparent black, which beginDrapingPass treats as the default clear colour and does not set.
   */
  public DrapingViewWrapper(ILspView aMainView, ILcdGLDrawable aGLDrawable) {
    this.mainView = aMainView;
    this.glDrawable = new DelegatingGLDrawable(aGLDrawable);
    this.background = new Color(0, 0, 0, 0);
    this.cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    this.transformation = new DrapingViewTransformation(aMainView);
  }

  @Override
  public ILspView getMainView() {
    return mainView;
  }

  /**
   * Must be followed by endDrapingPass with the same flags, because the attribute push and any
   * render target push made here are undone there. With aFrameBuffer false nothing is pushed or
   * cleared, so drawing lands on whatever target is already current.
   */
  void beginDrapingPass(boolean aGeocentric, boolean aFrameBuffer) {
    ILcdGL gl2 = glDrawable.getGL();
    if (aFrameBuffer) {
      mainView.getServices().getRenderTargetStack().push(this.renderTarget);
    }
    // Undone by the glPopAttrib at the end of endDrapingPass, after that method has reset the
    // viewport and matrices.
    gl2.glPushAttrib(256);
    gl2.glEnable(3042);
    gl2.glColor4f(1F, 1F, 1F, 1F);
    gl2.glDisable(3008); // Ensures no dangling OpenGL functions will discard pixels based on their alpha.
    // The viewport uses renderSize, not viewSize, so a pass covers exactly the size last given to
    // setRenderSize.
    gl2.glViewport(0, 0, renderSize.width, renderSize.height);
    // All three matrix stacks are reset to identity, so the draping transformation applied next
    // does not combine with matrices left by the main view.
    gl2.glMatrixMode(5890);
    gl2.glLoadIdentity();
    gl2.glMatrixMode(5889);
    gl2.glLoadIdentity();
    gl2.glMatrixMode(5888);
    gl2.glLoadIdentity();
    getTransformation().apply(glDrawable);

    // Clearing happens only when the render target was pushed, so the current target's contents
    // are left as they are otherwise.
    if (aFrameBuffer) {
      final float[] clearColor = new float[4];
      getBackground().getComponents(clearColor);
      // This holds only when red, green, blue and alpha are all 0; the clear colour is set only
      // when it is false.
      final boolean isDefaultClearColor = clearColor[0] == 0.0f && clearColor[1] == 0.0f && clearColor[2] == 0.0f && clearColor[3] == 0.0f;
      if (!isDefaultClearColor) {
        gl2.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
      }
      // For example, an opaque red background sets the clear colour to (1, 0, 0, 1), clears, and
      // then sets it back to (0, 0, 0, 0). With the default transparent background the clear
      // colour is never touched.
      gl2.glClear(GLBufferUtilities.getClearMask());
      // Resets the clear colour to transparent black when it was changed above.
      if (!isDefaultClearColor) {
        gl2.glClearColor(0, 0, 0, 0);
      }
    }

    // With colour writes off and depth writes on, the clip cone fills only the depth buffer and
    // leaves no visible pixels.
    if (aGeocentric) {
      gl2.glDepthFunc(519);
      gl2.glDepthMask(true);
      gl2.glColorMask(false, false, false, false);
      TLinGeocentricClipCone.getInstance(this).paint(glDrawable);
    }

    // Colour writes are turned back on and depth writes off for the draped content, so what
    // follows cannot alter the depth values laid down above.
    gl2.glColorMask(true, true, true, true);
    gl2.glDepthFunc(515);
    gl2.glDepthMask(false);
  }

  /**
   * Returns the size-overriding wrapper, not the drawable passed to the constructor.
   */
  public ILcdGLDrawable getGLDrawable() {
    return glDrawable;
  }

  /**
   * Undoes beginDrapingPass in reverse order. The render target is popped first; then the viewport
   * and matrices are rebuilt from the main view's render size and its own view-to-world
   * transformation; the GL attributes are restored last.
   */
  void endDrapingPass(boolean aGeocentric, boolean aFrameBuffer) {
    ILcdGL gl2 = glDrawable.getGL();
    // Restore matrices.
    if (aFrameBuffer) {
      mainView.getServices().getRenderTargetStack().pop();
    }
    //Reset the render buffer details
    Dimension renderDimension = TLinContextUtilities.getRenderSize(mainView);
    gl2.glViewport(0, 0, (int) renderDimension.getWidth(), (int) renderDimension.getHeight());
    gl2.glMatrixMode(5890);
    gl2.glLoadIdentity();
    gl2.glMatrixMode(5889);
    gl2.glLoadIdentity();
    gl2.glMatrixMode(5888);
    gl2.glLoadIdentity();
    mainView.getViewXYZWorldTransformation().apply(glDrawable);
    gl2.glPopAttrib();
  }

  /**
   * Reads renderSize pixels from the render target's framebuffer as three RGB bytes each, writes
   * them to a PNG file and returns the raw bytes.
   */
  private byte[] saveAsPng(ILcdGL aGl, String aFileName) throws IOException {
    // Read stuff
    byte[] rgbBytes = new byte[this.renderSize.width * this.renderSize.height * 3];
    aGl.glBindFramebufferEXT(36008, this.renderTarget.getFrameBufferName());
    aGl.glReadPixels(0, 0, this.renderSize.width, this.renderSize.height, 6407, 5121, ByteBuffer.wrap(rgbBytes));
    // Binding 0 returns reads to the default framebuffer after the copy.
    aGl.glBindFramebufferEXT(36008, 0);
    // Write down as PNG
    BufferedImage bi = new BufferedImage(this.renderSize.width, this.renderSize.height, BufferedImage.TYPE_INT_ARGB);
    for (int y = 0; y < this.renderSize.height; y++) {
      for (int x = 0; x < this.renderSize.width; x++) {
        // OpenGL rows start at the bottom, so image row y reads source row height - 1 - y. For a
        // 10 by 4 target, pixel (2, 0) starts at byte ((4 - 1 - 0) * 10 + 2) * 3 = 96.
        int i = ((this.renderSize.height - 1 - y) * this.renderSize.width + x) * 3;
        // I use Java to go from RGB to ARGB
        int rgb = new Color(rgbBytes[i] & 0xFF, rgbBytes[i + 1] & 0xFF, rgbBytes[i + 2] & 0xFF).getRGB();
        bi.setRGB(x, y, rgb);
      }
    }
    ImageIO.write(bi, "png", new File(aFileName));
    return rgbBytes;
  }

  /**
   * Draws a rectangle with corners (aX, aY) and (aX + aW, aY + aH) inside an orthographic
   * projection built from the view size. It always uses alpha 0.5 and ignores the colour's own
   * alpha. The current colour is reset to opaque white afterwards, and ortho rendering is ended
   * before returning.
   */
  private static void paintOverlayRect(ILcdGLDrawable aGLDrawable, double aX, double aY, double aW, double aH, int aViewW, int aViewH, Color aColor) {
    float x0 = (float) aX;
    float y0 = (float) aY;
    float x1 = (float) (aX + aW);
    float y1 = (float) (aY + aH);

    TLinViewUtilitiesInternal.beginOrthoRendering(aGLDrawable, 0, aViewH, aViewW, -aViewH);

    ILcdGL gl = aGLDrawable.getGL();
    gl.glPushAttrib(8192);
    gl.glEnable(3042);
    gl.glColor4f(aColor.getRed() / 255f, aColor.getGreen() / 255f, aColor.getBlue() / 255f, 0.5f);
    gl.glBegin(7);
    gl.glVertex2f(x0, y0);
    gl.glVertex2f(x1, y0);
    gl.glVertex2f(x1, y1);
    gl.glVertex2f(x0, y1);
    gl.glEnd();
    gl.glColor4f(1f, 1f, 1f, 1f);
    gl.glPopAttrib();

    TLinViewUtilitiesInternal.endOrthoRendering(aGLDrawable);
  }

  public RenderTarget getRenderTarget() {
    return renderTarget;
  }

  public void setRenderTarget(RenderTarget aRenderTarget) {
    this.renderTarget = aRenderTarget;
  }

  /**
   * Binds the render target's colour texture through the wrapped drawable. It then sets the same
   * wrap and filter parameters on the bound 2D texture that TextureRenderTarget uses when it
   * allocates its texture.
   */
  public void setupColorTexture(ILcdGL aGL) {
    this.renderTarget.useColorTexture(this.glDrawable);
    aGL.glTexParameterf(3553, 10242, 33069.0F);
    aGL.glTexParameterf(3553, 10243, 33069.0F);
    aGL.glTexParameterf(3553, 10240, 9729.0F);
    aGL.glTexParameterf(3553, 10241, 9729.0F);
  }

  public int getColorTextureName() {
    return this.renderTarget.getColorTextureName();
  }

  /**
   * Only viewSize changes here; renderSize, which drives the pass viewport and readback, must be
   * set separately through setRenderSize.
   */
  public void resize(int aWidth, int aHeight) {
    // Resize only if needed
    if (((this.viewSize.width != aWidth) || (this.viewSize.height != aHeight)) || this.renderTarget == null) {
      // Only the size is stored; no texture or framebuffer is created here
      viewSize.setSize(aWidth, aHeight);
    }
  }

  public void setRenderSize(int width, int height) {
    renderSize.setSize(width, height);
  }

  private Dimension getViewSize() {
    return viewSize;
  }

  @Override
  public Color getBackground() {
    return background;
  }

  @Override
  public void setBackground(Color aBackground) {
    this.background = aBackground;
  }

  /**
   * Like most calls below, this is forwarded unchanged, so a listener registered through the
   * wrapper is registered on the main view itself.
   */
  @Override
  public void addViewListener(ILspViewListener aViewListener) {
    mainView.addViewListener(aViewListener);
  }

  @Override
  public void removeViewListener(ILspViewListener aViewListener) {
    mainView.removeViewListener(aViewListener);
  }

  @Override
  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    mainView.addViewInvalidationListener(aInvalidationListener);
  }

  @Override
  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    mainView.removeViewInvalidationListener(aInvalidationListener);
  }

  /**
   * Destroys the main view itself, not only this wrapper.
   */
  @Override
  public void destroy() {
    mainView.destroy();
  }

  @Override
  public void addModel(ILcdModel aILcdModel) {
    mainView.addModel(aILcdModel);
  }

  @Override
  public void removeModel(ILcdModel aILcdModel) {
    mainView.removeModel(aILcdModel);
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aReason) {
    mainView.invalidate(aRepaint, aSource, aReason);
  }

  @Override
  public boolean isAutoUpdate() {
    return mainView.isAutoUpdate();
  }

  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    mainView.setAutoUpdate(aAutoUpdate);
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return mainView.getRootNode();
  }

  @Override
  public int layerCount() {
    return mainView.layerCount();
  }

  @Override
  public Enumeration layers() {
    return mainView.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return mainView.layersBackwards();
  }

  @Override
  public ILspLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return mainView.getLayer(aIndex);
  }

  @Override
  public int indexOf(ILcdLayer aILcdLayer) throws NoSuchElementException {
    return mainView.indexOf(aILcdLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aILcdLayer) {
    mainView.removeLayer(aILcdLayer);
  }

  @Override
  public boolean containsLayer(ILcdLayer aILcdLayer) {
    return mainView.containsLayer(aILcdLayer);
  }

  @Override
  public void removeAllLayers() {
    mainView.removeAllLayers();
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    mainView.addLayeredListener(aILcdLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    mainView.removeLayeredListener(aILcdLayeredListener);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aILcdModel) throws NoSuchElementException {
    return mainView.layerOf(aILcdModel);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    mainView.moveLayerAt(aIndex, aILcdLayer);
  }

  /**
   * Reports viewSize rather than the main view's width; getHeight does the same for the height.
   */
  @Override
  public int getWidth() {
    return viewSize.width;
  }

  @Override
  public int getHeight() {
    return viewSize.height;
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    mainView.setXYZWorldReference(aXYZWorldReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return mainView.getXYZWorldReference();
  }

  /**
   * Left empty so that the draping transformation fixed at construction stays the one returned by
   * getViewXYZWorldTransformation.
   */
  @Override
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Nothing to do
  }

  public DrapingViewTransformation getTransformation() {
    return transformation;
  }

  @Override
  public void setController(ILspController aController) {
    mainView.setController(aController);
  }

  @Override
  public ILspController getController() {
    return mainView.getController();
  }

  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    mainView.addLayerSelectionListener(aSelectionListener);
  }

  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    mainView.removeLayerSelectionListener(aSelectionListener);
  }

  @Override
  public void addLayerModelListener(ILcdModelListener aModelListener) {
    mainView.addLayerModelListener(aModelListener);
  }

  @Override
  public void removeLayerModelListener(ILcdModelListener aModelListener) {
    mainView.removeLayerModelListener(aModelListener);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    mainView.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    mainView.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void setLayerFactory(ILspLayerFactory aLayerFactory) {
    mainView.setLayerFactory(aLayerFactory);
  }

  @Override
  public ILspLayerFactory getLayerFactory() {
    return mainView.getLayerFactory();
  }

  @Override
  public void addLayer(ILspLayer aLayer) {
    mainView.addLayer(aLayer);
  }

  @Override
  public Collection<ILspLayer> addLayersFor(ILcdModel aModel) {
    return mainView.addLayersFor(aModel);
  }

  @Override
  public ILspPaintingOrder getPaintingOrder() {
    return mainView.getPaintingOrder();
  }

  @Override
  public void setPaintingOrder(ILspPaintingOrder aPaintingOrder) {
    mainView.setPaintingOrder(aPaintingOrder);
  }

  @Override
  public void setAltitudeExaggerationFactor(double aVerticalExaggerationFactor) {
    mainView.setAltitudeExaggerationFactor(aVerticalExaggerationFactor);
  }

  @Override
  public double getAltitudeExaggerationFactor() {
    return mainView.getAltitudeExaggerationFactor();
  }

  @Override
  public ILspLabelPlacer getLabelPlacer() {
    return mainView.getLabelPlacer();
  }

  @Override
  public void setLabelPlacer(ILspLabelPlacer aPlacer) {
    mainView.setLabelPlacer(aPlacer);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return mainView.getRequiredOpenGLProfile();
  }

  @Override
  public TLspViewServices getServices() {
    return mainView.getServices();
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return mainView.getPaintExceptionHandler();
  }

  @Override
  public ILspView.ViewType getViewType() {
    return mainView.getViewType();
  }

  /**
   * Returns the draping transformation rather than the main view's, so code that works through the
   * wrapper sees the draping camera.
   */
  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return getTransformation();
  }


  /**
   * Allows to override the size of this drawable.
   */
  private class DelegatingGLDrawable implements ILcdGLDrawable {

    private ILcdGLDrawable delegate;

    private DelegatingGLDrawable(ILcdGLDrawable aDelegate) {
      this.delegate = aDelegate;
    }

    @Override
    public Dimension getSize() {
      return DrapingViewWrapper.this.getViewSize();
    }

    @Override
    public void addGLEventListener(ILcdGLEventListener aListener) {
      delegate.addGLEventListener(aListener);
    }

    @Override
    public void removeGLEventListener(ILcdGLEventListener aListener) {
      delegate.removeGLEventListener(aListener);
    }

    @Override
    public ILcdGL getGL() {
      return delegate.getGL();
    }

    @Override
    public void setGL(ILcdGL aGL) {
      delegate.setGL(aGL);
    }

    @Override
    public ILcdGLU getGLU() {
      return delegate.getGLU();
    }

    @Override
    public void setGLU(ILcdGLU aGLU) {
      delegate.setGLU(aGLU);
    }

    @Override
    public void display() {
      delegate.display();
    }

    @Override
    public boolean isRealized() {
      return delegate.isRealized();
    }

    @Override
    public Properties getGLInformation() {
      return delegate.getGLInformation();
    }

    @Override
    public boolean canMakeCurrent() {
      return delegate.canMakeCurrent();
    }

    @Override
    public void makeCurrent() {
      delegate.makeCurrent();
    }

    @Override
    public void release() {
      delegate.release();
    }

    @Override
    public boolean isCurrent() {
      return delegate.isCurrent();
    }

    @Override
    public void destroy() {
      delegate.destroy();
    }

    @Override
    public ILcdGLCapabilities getChosenGLCapabilities() {
      return delegate.getChosenGLCapabilities();
    }

    @Override
    public void invokeLater(ILcdGLRunnable glRunnable) {
      delegate.invokeLater(glRunnable);
    }

    @Override
    public void invokeAndWait(ILcdGLRunnable glRunnable){
      delegate.invokeAndWait(glRunnable);
    }
  }
}
