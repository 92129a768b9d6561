/*
 * Ties one view to an OpenGL drawable for the drawable's lifetime. The constructor sets up the
 * bindings and extensions, registers the view for the drawable and attaches the painter. destroy
 * undoes these steps. A DrawableListener owned by the holder follows the paint cycle and shares
 * the attached flag and the listener list with this class. While painting is in progress or the
 * drawable is invalid, detaching is done on the fallback drawable's paint thread.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.atmosphere.GLExtensions;
import com.luciad.internal.view.render.ViewContext;
import com.luciad.internal.view.render.ViewDrawableRegistry;
import com.luciad.internal.view.render.capture.OpenGlBindings;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.PaintContextListener;
import com.luciad.view.opengl.binding.PaintTask;

import java.util.ArrayList;
import java.util.List;

class DrawableHolder {

  private final ILcdGLDrawable drawable;
  final ILcdGLDrawable fallbackDrawable;
  private final ILspView view;
  final ViewContext viewContext;
  final ViewPainter painter;

  private final DrawableListener listener = new DrawableListener(this);
  /**
   * Read by DrawableListener, which forwards every paint event to each entry in list order.
   */
  final List<PaintContextListener> listeners = new ArrayList<>();

  DrawableHolder(ILspView view, ViewPainter painter, ILcdGLDrawable drawable, ILcdGLDrawable fallbackDrawable, ViewContext viewContext) {
    this.view = view;
    this.drawable = drawable;
    this.fallbackDrawable = fallbackDrawable;
    this.viewContext = viewContext;
    this.painter = painter;

    //Register our jogl bindings
    OpenGlBindings.initialize(drawable);

    GLExtensions.setup(view, drawable);
    // Registration must come before attach, because findView reads the views registered for this
    // drawable.
    ViewDrawableRegistry.register(view, drawable, viewContext.getProperties());
    this.painter.attach(drawable, findView(), viewContext);
    listener.attached = true;

    this.drawable.addPaintListener(listener);
  }

  public ILcdGLDrawable getDrawable() {
    assert drawable != null : "The drawable should not be null";
    return drawable;
  }

  public void destroy() {
    listener.destroy();
    // Removing the paint listener here stops further start and stop callbacks from re-attaching
    // the painter during teardown.
    drawable.removePaintListener(listener);
    ViewDrawableRegistry.unregister(view, drawable);
    // Detach the painter on the painting thread.
    if (listener.attached) {
      ILcdGLDrawable activeDrawable = getActiveDrawable();
      activeDrawable.invokeOnPaintThread((PaintTask) context -> {
        painter.detach(drawable, activeDrawable);
        listener.attached = false;
        return false;
      });
    }
    drawable.destroy();
    if (fallbackDrawable != null) {
      fallbackDrawable.destroy();
    }
  }

  private ILcdGLDrawable getActiveDrawable() {
    // In case we are in a painting cycle OR drawable is not valid, we hand over the fallback drawable.
    ILcdGLDrawable activeDrawable = listener.isPainting() || !drawable.isValid() ? fallbackDrawable : drawable;
    // This is null only when the fallback is chosen and none was given to the constructor.
    if (activeDrawable == null) {
      throw new NullPointerException("Drawable should not be null. Destroy the view before removing it from its parent component.");
    }
    return activeDrawable;
  }

  public void addListener(PaintContextListener listener) {
    listeners.add(listener);
  }

  public void removeListener(PaintContextListener listener) {
    listeners.remove(listener);
  }

  final ILspView findView() {
    List list = ViewDrawableRegistry.getViews(drawable);
    if (list.size() > 1) {
      return (ILspView) list.get(0);
    }
    return null;
  }
}
