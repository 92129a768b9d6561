package com.luciad.view.lightspeed;

import com.luciad.gui.swing.ViewLayout;
import com.luciad.internal.input.AwtEventRedirector;
import com.luciad.internal.lightspeed.texture.BufferedTexture;
import com.luciad.internal.view.SwingInvoker;
import com.luciad.view.opengl.binding.FramePaintContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.CellRendererPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.WindowConstants;

/**
 * A transparent panel painted on top of the view. Its components are painted into a texture,
 * which is drawn over the view.
 * <p/>
 * The texture is updated when
 * <ul>
 *   <li>components are added, removed or repainted, which {@link #requestRepaint() requests} a repaint, and</li>
 *   <li>the view is resized.</li>
 * </ul>
 */
@SuppressWarnings({"serial"})
class LightspeedOverlay extends JPanel {

  private AwtEventRedirector inputHandler = new OverlayInputHandler(this);

  private ILspView view;
  // We need a top-level swing Component in order to draw custom components using CellRendererPane.
  private JFrame frame = null;

  private BufferedTexture renderer = null;

  // paintTo consumes both flags with getAndSet, so a request set during a paint is kept for the
  // next paint, not lost.
  private final AtomicBoolean dirty = new AtomicBoolean(true); // whether the overlay needs a repaint
  final AtomicBoolean fullRepaint = new AtomicBoolean(true); // true when the overlay needs a full repaint

  LightspeedOverlay(ILspView view) {
    this.view = view;
    this.setOpaque(false);
    // A fully transparent background keeps areas without components clear over the view.
    this.setBackground(new Color(0, 0, 0, 0));

    this.setLayout(new ViewLayout());

    this.setBounds(0, 0, view.getWidth(), view.getHeight());

    // This replaces the repaint manager for the whole application, not just for this overlay. That
    // lets repaints of overlay descendants reach requestRepaint.
    RepaintManager.setCurrentManager(new DirtyTrackingRepaintManager(this));

    // The frame is never shown. pack() makes it displayable, so the CellRendererPane content pane
    // can lay out and paint the overlay.
    frame = new JFrame();
    frame.setContentPane(new CellRendererPane());
    frame.getContentPane().setLayout(null);
    frame.getContentPane().add(this);
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.pack();
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);
    requestRepaint();
  }

  @Override
  public void remove(Component comp) {
    // The removed component's area is no longer covered by any child's bounds, so only a full
    // repaint clears it.
    super.remove(comp);
    fullRepaint.set(true);
    requestRepaint();
  }

  /**
   * Requests the overlay to be drawn.
   */
  final void requestRepaint() {
    dirty.set(true);
    view.invalidate(true, this, "");
  }

  /**
   * Destroys all graphics resources held by this overlay.
   *
   * @param pc paintContext that has a valid GL state for destruction.
   */
  public void destroy(ILcdGLDrawable pc) {
    // The texture exists only after the first paintTo or resize.
    if (renderer != null) {
      renderer.releaseTexture(pc);
    }
  }

  private boolean ensureRenderer(ILcdGLDrawable pc) {
    if (renderer == null) {
      // The texture is sized to the view at creation. Later sizes come from resize.
      renderer = new BufferedTexture(pc, view.getWidth(), view.getHeight(), true, false);

      return true;
    }
    return false;
  }

  /**
   * Draws this overlay.
   *
   * @param pc the paint context.
   */
  public void paintTo(FramePaintContext pc) {
    // When invisible, the flags are left set, so pending repaints happen once the overlay is
    // visible again.
    if (!isVisible()) {
      return;
    }
    boolean dirty = this.dirty.getAndSet(false);
    boolean fullRepaint = this.fullRepaint.getAndSet(false);

    // ensureRenderer must stay first in this condition so it always runs. A newly created texture
    // is then filled even when no flag is set.
    if (ensureRenderer(pc) || dirty || fullRepaint) {
      updateBuffer(dirty, fullRepaint);
    }
    renderer.drawOverlay(pc, view.getWidth(), view.getHeight());
    renderer.drawAt(pc, 0, 0);
    renderer.endOverlayOrtho(pc);
  }

  /**
   * Notifies this overlay of a view resize.
   *
   * @param pc     the paint context.
   * @param width  the view width (in pixels)
   * @param height the view height (in pixels)
   */
  public void resize(ILcdGLDrawable pc, int width, int height) {
    // The texture must exist before ensureSize. The Swing bounds are updated later on the Swing
    // thread.
    ensureRenderer(pc);
    fullRepaint.set(true);
    renderer.ensureSize(pc, width, height);

    SwingInvoker.invoke(() -> {
      this.setBounds(0, 0, width, height);
      frame.pack();
      view.invalidate(true, this, "");
    });
  }

  /**
   * Attempts to dispatch the {@link AWTEvent} to a part of the overlay.
   *
   * @param event the AWT event
   * @return true if the event was dispatched to a part of the overlay
   */
  public boolean dispatchAwtEvent(AWTEvent event) {
    // Only mouse events are considered. Every other event returns false.
    if (event instanceof MouseEvent) {
      inputHandler.handleAWTEvent(event);
      AWTEvent event2 = inputHandler.redirect(event);
      Object source = event2.getSource();
      // A child target gets the redirected event, and the view does not handle it further.
      if (source != null && source instanceof Component && source != this) {
        ((Component) source).dispatchEvent(event2);
        return true;
      } else if (source == this) {
        // Over empty overlay area, the original event goes to the overlay but false is still
        // returned, so the view handles it too.
        dispatchEvent(event);
      }
    }
    return false;
  }

  private void updateBuffer(boolean dirty, boolean fullRepaint) {
    // paintTo already consumed the flags, so a skipped update here is not retried.
    if (renderer == null || view == null || !isVisible() || !(dirty || fullRepaint)) {
      return;
    }

    // Swing components are painted on the Swing thread.
    SwingInvoker.invoke(() -> {
      if (dirty) {
        // user components
        for (Component component : this.getComponents()) {
          renderer.addDirtyRegion(component.getX(), component.getY(), component.getWidth(), component.getHeight());
        }
      }
      if (fullRepaint) {
        renderer.addDirtyRegion(0, 0, view.getWidth(), view.getHeight());
      }

      Graphics2D graphics = renderer.createGraphics();
      graphics.setBackground(new Color(0, 0, 0, 0));

      // The whole area is cleared to transparent, so pixels of moved or hidden components do not
      // remain.
      graphics.clearRect(0, 0, view.getWidth(), view.getHeight());
      ((CellRendererPane) frame.getContentPane()).paintComponent(graphics, this, frame, 0, 0, view.getWidth(), view.getHeight(), true);

      graphics.dispose();
    });
  }

  // Size always follows the view, whatever bounds Swing has set.
  @Override
  public int getWidth() {
    return view.getWidth();
  }

  @Override
  public int getHeight() {
    return view.getHeight();
  }

  @Override
  public Dimension getSize() {
    return new Dimension(getWidth(), getHeight());
  }
}
