/*
 * Provides a task that saves the main OpenGL view of a map component as an image, with the map
 * overlays painted on top. The task's only parameter is the current map name, and its actions are
 * refreshed whenever the component reports a "mapName" change. Capturing installs a view listener
 * and repaints the view on the AWT thread so that the listener's postRender reads the frame back
 * into a BufferedImage. It then paints the overlay panel onto that image, also on the AWT thread.
 */
package com.luciad.lucy.map.opengl;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.internal.lucy.gui.SaveAsImageAction;
import com.luciad.internal.lucy.gui.AbstractLucyTask;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MapSnapshotJob extends AbstractLucyTask {

  private final ILcyGLMapComponent mapComponent;

  MapSnapshotJob(ILcyGLMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(new SnapshotProvider(aMapComponent, aLucyEnv));
    mapComponent = aMapComponent;
    mapComponent.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Only map name changes matter here, since the name is the task's only parameter.
        if ("mapName".equals(evt.getPropertyName())) {
          updateAllActions();
        }
      }
    });
  }

  @Override
  protected Object[] getParameters() {
    return new Object[]{mapComponent.getMapName()};
  }

  private static class SnapshotProvider extends SaveAsImageAction {
    private final ILcyGLMapComponent mapComponent;

    SnapshotProvider(ILcyGLMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
      super(null, aLucyEnv); // Don't care about source component as we override captureComponentImage
      mapComponent = aMapComponent;
    }

    @Override
    public Image captureComponentImage() {
      final GLFrameCapture capture = new GLFrameCapture();
      final ILcdGLView view = mapComponent.getMainView();
      view.addViewListener(capture);
      // invokeAndWait blocks until the paint call returns, and the captured image is read only
      // after that.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          Component comp = (Component) view;
          Graphics g = comp.getGraphics();
          comp.paint(g);
        }
      });
      view.removeViewListener(capture);
      // Stays null if no postRender happened during the paint above.
      final BufferedImage image = capture.getImage();

      // Draw the map overlays onto the image
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          TLinOverlayExporter.paintOverlays(
              mapComponent.getMapOverlayPanel(), image, mapComponent.getMapOverlayPanel());
        }
      });
      return image;
    }

    private static class GLFrameCapture extends ALcdGLViewAdapter {
      private BufferedImage image;

      public BufferedImage getImage() {
        return image;
      }

      @Override
      public void postRender(TLcdGLViewEvent aViewEvent) {
        super.postRender(aViewEvent);
        ILcdGLView view = aViewEvent.getView();
        ILcdGLDrawable gld = view.getGLDrawable();
        ILcdGL gl = gld.getGL();
        int width = view.getWidth();
        int height = view.getHeight();
        // The frame is read after the flush, with a pixel store setting switched to 1 for the read
        // and restored from prevAlignment afterwards.
        gl.glFlush();
        gl.glReadBuffer(1029);
        int[] prevAlignment = new int[1];
        gl.glGetIntegerv(3333, prevAlignment);
        gl.glPixelStorei(3333, 1);

        image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        DataBufferByte dbByte = ((DataBufferByte) (image.getRaster().getDataBuffer()));

        byte[] image_buffer = dbByte.getData();

        // Each row takes 3 bytes per pixel, so a 100-pixel-wide view reads 300 bytes per row.
        byte[] line_buffer = new byte[width * 3];
        //copy horizontal lines of pixels from OpenGL to the BufferedImage
        for (int line = 0; line < height; line++) {
          // OpenGL rows count from the bottom, so image row line comes from GL row height - line -
          // 1; for a height of 4, image rows 0 to 3 come from GL rows 3 to 0.
          gl.glReadPixels(0, height - line - 1, width, 1, 6407, 5121, line_buffer);
          System.arraycopy(line_buffer, 0, image_buffer, line * width * 3, width * 3);
        }

        // swap red and blue to go from RGB to BGR
        for (int pixel = 0; pixel < width * height; pixel++) {
          int index = pixel * 3;
          byte swap = image_buffer[index + 2];
          image_buffer[index + 2] = image_buffer[index];
          image_buffer[index] = swap;
        }
        gl.glPixelStorei(3333, prevAlignment[0]);
        // The listener removes itself, so only the first frame rendered after registration is
        // captured.
        view.removeViewListener(this);
      }
    }
  }
}
