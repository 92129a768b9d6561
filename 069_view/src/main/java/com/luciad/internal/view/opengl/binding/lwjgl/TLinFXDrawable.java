/*
 * Shows OpenGL frames inside JavaFX. The region's first child is an ImageView that displays each
 * rendered frame, and a StackPane above it holds other nodes. Frames are copied into
 * WritableImages that rotate through a bounded pool sized by the drawable's buffer count, so the
 * image on screen is recycled only after another one replaces it. Resizing converts the layout
 * size to device pixels, queues the drawable resize as a post-render task and schedules a render
 * on the JavaFX thread.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.PixelScaleSupport;
import com.luciad.internal.view.opengl.binding.GLBindingHost;
import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.view.gl.api.GLApi;
import com.luciad.view.gl.api.GLEventListener;
import com.luciad.view.gl.api.GLRunnable;
import com.luciad.view.gl.api.GLUApi;
import com.luciad.view.opengl.binding.GlFormatSettings;

import java.awt.Dimension;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class TLinFXDrawable extends Region implements GLBindingHost {

  public static final int BUFFER_COUNT = 3;
  private static final String ID_PREFIX = "JavaFX-ILcdGLDrawable-";
  private static final AtomicInteger idCounter = new AtomicInteger(0);
  private final StackPane contentPane;
  private final ImageView imageView;
  private OpenGLDrawable drawable;
  private BlockingQueue<WritableImage> imagePool;
  private int fWidth;
  private int fHeight;
  private double pixelScale = 1;

  public TLinFXDrawable() {
    this(800, 600);
  }

  public TLinFXDrawable(int fWidth, int fHeight)   {
    this.fWidth = fWidth;
    this.fHeight = fHeight;
    // A 1x1 image keeps the view from being empty before the first render. It later enters the
    // pool and is replaced there by the size check in render.
    imageView = new ImageView(new WritableImage(1, 1));
    // Shows every frame mirrored top to bottom.
    imageView.setScaleY(-1);
    // Don't rescale imageView when the region is resized; resize() sizes it explicitly
    imageView.setManaged(false);
    contentPane = new StackPane();
    contentPane.setManaged(false);
    getChildren().add(imageView); // First child, so the content pane is drawn on top of the image.
    getChildren().add(contentPane);
    String id = ID_PREFIX + idCounter.incrementAndGet();
    drawable = new FxOpenGLDrawable(this, id, this.fWidth, this.fHeight, new DefaultFormat());
    // Capacity equals the buffer count; with a count of 3, three full-size images are created up
    // front.
    imagePool = new LinkedBlockingQueue<>(drawable.getBufferCount());
    for (int i = 0; i < drawable.getBufferCount(); i++) {
      imagePool.add(new WritableImage(this.fWidth, this.fHeight));
    }
    pixelScale = PixelScaleSupport.getScreenPixelScale();
  }

  public Node getNode() {
    return this;
  }

  public StackPane getContentPane() {
    return contentPane;
  }

  @Override
  public void resize(double width, double height) {
    super.resize(width, height);
    imageView.resize(width, height);
    contentPane.resize(width, height);
    // Stack content will be aligned to the top left corner
    imageView.relocate(0, 0);
    contentPane.relocate(0, 0);
    Dimension dim = ScaledSizes.scaledDimensionFx(imageView, (int) width, (int) height);
    int newFWidth = (int) Math.ceil(dim.width);
    int newFHeight = (int) Math.ceil(dim.height);
    // Work happens only when the device-pixel size changes, so repeated layout passes at the same
    // size cost nothing.
    if (fWidth != newFWidth || fHeight != newFHeight) {
      fWidth = newFWidth;
      fHeight = newFHeight;

      // A zero or negative size still updates the fields, which makes render skip copying, but the
      // drawable is not resized to it.
      if (fWidth > 0 && fHeight > 0) {
        addPostRenderListener(listener -> {
          // The lambda reads fWidth and fHeight when it runs, so it uses the latest size even if
          // resize was called again in the meantime.
          drawable.resize(fWidth, fHeight);
          return false;
        });
      }
      Platform.runLater(() -> {
        render();
        // The fit size maps device pixels back to layout units: a 600-pixel-wide frame at screen
        // scale 1.5 fits into 400 units.
        imageView.setFitWidth(fWidth / PixelScaleSupport.getScreenPixelScale());
        imageView.setFitHeight(fHeight / PixelScaleSupport.getScreenPixelScale());
      });
    }
  }

  public void render() {
    if (isDrawableReady()) {
      drawable.repaint();
      drawable.withReader(reader -> {
        if (fWidth > 0 && fHeight > 0) {
          try {
            WritableImage old = (WritableImage) imageView.getImage();
            // take blocks until the pool has an image, and the image being replaced goes back into
            // the pool. On the first render the pool of three gives up one image and takes in the
            // 1x1 image in its place.
            WritableImage next = imagePool.take();
            if (old != null) {
              imagePool.offer(old);
            }
            // Images from before a resize, or the initial 1x1 image, do not match the current
            // size, so a new image is made and the stale one is dropped.
            if (next.getWidth() != fWidth || next.getHeight() != fHeight) {
              next = new WritableImage(fWidth, fHeight);
            }
            ((PixelBufferSurface) reader).writeTo(next);
            imageView.setImage(next);
          } catch (InterruptedException ignored) {
          }
        }
      });
    }
  }

  public boolean isDrawableReady() {
    return drawable != null && drawable.isInitialized();
  }

  public boolean isDrawableValid() {
    return drawable.isCurrent();
  }

  public void addPostRenderListener(GLRunnable listener) {
    drawable.addTask(listener);
  }

  public void removePostRenderListener(GLRunnable listener) {
    drawable.removeTask(listener);
  }

  public void destroy() {
    drawable.destroy();
  }

  public void addRenderListener(GLEventListener component) {
    drawable.addListener(component);
  }

  public void removeRenderListener(GLEventListener component) {
    drawable.removeListener(component);
  }

  /**
   * Both size getters return the device-pixel size, not the region's layout size.
   */
  public Dimension getSize() {
    return new Dimension(fWidth, fHeight);
  }

  public Dimension getDrawableSize() {
    return new Dimension(fWidth, fHeight);
  }

  @Override
  public GLApi getCapabilities() {
    return drawable.getGL();
  }

  public void setCapabilities(GLApi gl) {
    drawable.setGL(gl);
  }

  public GLUApi getGLU() {
    throw new UnsupportedOperationException("GLU support is not implemented in this OpenGL binding");
  }

  public void setGLU(GLUApi glu) {
    throw new UnsupportedOperationException("GLU support is not implemented in this OpenGL binding");
  }

  public Properties getProperties() {
    return drawable.getProperties();
  }

  public GlFormatSettings getContext() {
    return drawable.getCapabilities();
  }

  public double getPixelScale() {
    return pixelScale;
  }

  @Override
  public GpuVendor getBinding() {
    return drawable.getBinding();
  }
}
