/*
 * Paints shapes as outlined polylines and, once the whole view has rendered, draws icons on top at
 * every point of the point-list shapes it painted. Painting goes through a paintable factory that
 * turns a shape list into one polyline paintable per shape. The overlay registers itself as a view
 * listener during paint and collects point lists with their paint modes. In its post-render
 * callback it draws and flushes the icons, clears its queue and unregisters, so each frame
 * re-attaches the overlay on its first paint call.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLContext;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintable.TLcdGLCompositePaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;

import java.util.IdentityHashMap;
import java.util.Map;

class CompositeLinePainter extends TLcdGLPaintablePainter2 {

  private final PointIconOverlay overlay;

  /**
   * Hands every shape to one polyline factory, so the modes it supports are exactly those that
   * factory supports.
   */
  private static final class ShapelistPaintableFactory implements ILcdGLPaintableFactory {
    ILcdGLPaintableFactory polylineFactory = new TLcdGLPolylinePaintableFactory();

    @Override
    public boolean isModeSupported(TLcdGLPaintableFactoryMode aMode) {
      return polylineFactory.isModeSupported(aMode);
    }

    @Override
    public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable,
                                           Object aObject,
                                           TLcdGLPaintableFactoryMode aMode,
                                           ILcdGLContext aContext) {
      if (aObject instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) aObject;
        // A one-shape list is unwrapped so no composite is built around a single paintable; a list
        // with zero shapes falls through to an empty composite.
        if (shapeList.getShapeCount() == 1) {
          return polylineFactory.createPaintable(aGLDrawable, shapeList.getShape(0), aMode, aContext);
        } else {
          TLcdGLCompositePaintable composite = new TLcdGLCompositePaintable();
          for (int i = 0; i < shapeList.getShapeCount(); i++) {
            composite.addPaintable(polylineFactory.createPaintable(aGLDrawable, shapeList.getShape(i), aMode, aContext));
          }
          return composite;
        }
      } else {
        // Objects that are not shape lists go to the polyline factory unchanged.
        return polylineFactory.createPaintable(aGLDrawable, aObject, aMode, aContext);
      }
    }
  }

  /**
   * Outline on and fill off, so shapes render as lines only; the overlay starts with a default
   * icon painter, so point lists are queued unless a null painter is set later.
   */
  public CompositeLinePainter() {
    super(new ShapelistPaintableFactory());
    setPaintOutline(true);
    setPaintFill(false);
    overlay = new PointIconOverlay();
  }

  /**
   * Passing null turns the icon overlay off, and any point lists queued so far are dropped because
   * the overlay clears its queue on every painter change.
   */
  public void setPointIconPainter(TLcdGLIconPainter2 aPointPainter) {
    overlay.setIconPainter(aPointPainter);
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable,
                    Object aObject,
                    ILcdGLPaintMode aMode,
                    ILcdGLContext aContext) {
    super.paint(aGLDrawable, aObject, aMode, aContext);

    if (overlay.getIconPainter() != null) {
      // Attaching does nothing once the overlay already holds a context, so only the first paint
      // call of a frame registers the listener and fixes the layer used at post-render.
      overlay.attachToView(aContext);
      // Icons are only queued for the ILcdPointList shapes of an ILcdShapeList; any other object
      // or shape gets its lines only.
      if (aObject instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) aObject;
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          if (shapeList.getShape(i) instanceof ILcdPointList) {
            ILcdPointList pointList = (ILcdPointList) shapeList.getShape(i);
            overlay.addPointMode(pointList, aMode);
          }
        }
      }
    }
  }

  /**
   * Runs after the view's own rendering, so icons are drawn above all painted lines; between
   * attachToView and postRender it holds the first context seen and the queued point lists.
   */
  private static class PointIconOverlay extends ALcdGLViewAdapter {
    private TLcdGLIconPainter2 iconPainter;
    private ILcdGLContext glContext;
    /**
     * Keyed by identity: the same list painted twice in one frame keeps only the last mode, while
     * equal but distinct lists each get their own icons.
     */
    private final IdentityHashMap<ILcdPointList, ILcdGLPaintMode> pointModes = new IdentityHashMap<ILcdPointList, ILcdGLPaintMode>();

    public PointIconOverlay() {
      setIconPainter(new TLcdGLIconPainter2());
    }

    public void setIconPainter(TLcdGLIconPainter2 aIconPainter) {
      iconPainter = aIconPainter;
      pointModes.clear();
      // A painter with no icon provider gets one that reports no icon for any object, so the
      // painter never runs without a provider.
      if (iconPainter != null && iconPainter.getIconProvider() == null) {
        iconPainter.setIconProvider(new ILcdObjectIconProvider() {
          @Override
          public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
            return null;
          }

          @Override
          public boolean canGetIcon(Object aObject) {
            return false;
          }
        });
      }
    }

    @Override
    public void postRender(TLcdGLViewEvent aViewEvent) {
      if (getIconPainter() == null) {
        return;
      }

      ILcdGLView view = aViewEvent.getView();
      // A fresh context is reset for the layer captured at attach time and the view being
      // rendered.
      TLcdGLContext context = new TLcdGLContext();
      context.resetFor(glContext.getLayer(), view);
      ILcdGLDrawable drawable = view.getGLDrawable();
      ILcdGL gl = drawable.getGL();

      // 5889 = projection matrix, 5888 = modelview matrix
      gl.glMatrixMode(5889);
      // Both matrices are saved before the camera is applied and restored in the finally block, so
      // the view's matrix state is left as it was even if icon painting throws.
      gl.glPushMatrix();
      gl.glMatrixMode(5888);
      gl.glPushMatrix();
      try {
        view.getCamera().applyCamera(drawable);

        for (Map.Entry<ILcdPointList, ILcdGLPaintMode> entry : pointModes.entrySet()) {
          ILcdPointList pointList = entry.getKey();
          ILcdGLPaintMode mode = entry.getValue();
          for (int j = 0; j < pointList.getPointCount(); j++) {
            ILcdPoint point = pointList.getPoint(j);
            iconPainter.paint(drawable, point, mode, context);
          }
        }

        // Clearing the queue, unregistering and nulling the context together return the overlay to
        // its detached state, so the next frame's first paint attaches it again.
        pointModes.clear();

        view.removeViewListener(this);
        glContext = null;

        // Flush is called once, after every point of every queued list has been handed to the
        // painter.
        iconPainter.flush();
      } finally {
        gl.glMatrixMode(5889);
        gl.glPopMatrix();
        gl.glMatrixMode(5888);
        gl.glPopMatrix();
      }
    }

    /**
     * Ignored while no icon painter is set, so nothing is queued for an overlay that cannot draw.
     */
    public void addPointMode(ILcdPointList aPointList, ILcdGLPaintMode aMode) {
      if (getIconPainter() == null) {
        return;
      }

      pointModes.put(aPointList, aMode);
    }

    public void attachToView(ILcdGLContext aContext) {
      if (getIconPainter() == null || glContext != null) {
        return;
      }
      glContext = aContext;
      aContext.getView().addViewListener(this);
    }

    public TLcdGLIconPainter2 getIconPainter() {
      return iconPainter;
    }
  }
}
