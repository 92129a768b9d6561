/*
 * Shows an offscreen view through a visible 2D mirror view and forwards the mirror's input back to
 * it. createMirrorView builds the mirror to match the offscreen view's type and installs a
 * pass-through controller that rescales mouse and touch coordinates into the offscreen view's
 * pixel space. A resize listener keeps the offscreen drawable and its view-world transformation at
 * the host size times the configured resolution factor. Cursor changes on whichever controller the
 * offscreen view holds are copied onto the pass-through controller.
 */
package com.luciad.view.lightspeed;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewUpdater;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

class OffscreenViewBridge {

  /**
   * Visible view that stands in for the offscreen one; stays null until createMirrorView runs.
   */
  private ALspAWTView mirrorView = null;

  /**
   * Stays null until createMirrorView runs, so getHostComponent returns null before that call.
   */
  private Component hostComponent = null;

  private ALspTextureObject textureObject = null;

  Component getHostComponent() {
    return hostComponent;
  }

  /**
   * Call once per offscreen view; each call replaces the mirror view and host component and adds
   * another set of listeners to the offscreen view.
   */
  void createMirrorView(TLinViewConfiguration aConfig, ALspAWTView aOffscreenView) {
    TLspViewBuilder viewBuilder = TLspViewBuilder.newBuilder()
                                                 .viewType(ILspView.ViewType.VIEW_2D)
                                                 .overlayComponents(aConfig.isOverlayComponents())
                                                 .size(aConfig.getWidth(), aConfig.getHeight())
                                                 .resolutionScale(1.0);

    // A Swing offscreen view gets a Swing mirror and any other view gets an AWT mirror, which is
    // what later allows the Swing-only content hookup.
    mirrorView = aOffscreenView instanceof TLspSwingView ? viewBuilder.buildSwingView() : viewBuilder.buildAWTView();

    // Captured once: later resizes and event mapping keep using this factor even if the
    // configuration changes afterwards.
    final double resolutionScaleFactor = aConfig.getResolutionScaleFactor();

    TLinViewUpdater viewUpdater = aOffscreenView.getViewSupport().getViewUpdater();

    final boolean[] smallSwingViewInvalidated = {false};
    viewUpdater.setPostDisplayListener(new TLinViewUpdater.PostDisplayListener() {
    });

    mirrorView.getViewSupport().getViewUpdater().setBypassDisplayListener(new TLinViewUpdater.ViewUpdaterDisplayListener() {
    });

    // The mirror's only controller; it consumes every event and relays it to the offscreen view's
    // current controller.
    PassThroughController passThroughController = new PassThroughController(aOffscreenView, resolutionScaleFactor);
    mirrorView.setController(passThroughController);

    hostComponent = mirrorView.getHostComponent();

    hostComponent.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        Component component = e.getComponent();
        int width = component.getWidth();
        int height = component.getHeight();

        // The cast truncates toward zero, so a 1001 by 801 host with factor 0.5 gives a 500 by 400
        // offscreen size.
        int lowResWidth = (int) (width * resolutionScaleFactor);
        int lowResHeight = (int) (height * resolutionScaleFactor);

        ((ILcdGLOffScreenDrawable) aOffscreenView.getGLDrawable()).setSize(lowResWidth, lowResHeight);

        // The world transformation gets the same reduced size as the drawable so that view
        // coordinates and pixels stay in step.
        aOffscreenView.getViewXYZWorldTransformation().setSize(lowResWidth, lowResHeight);
      }

    });

    // The cast of aOffscreenView holds because a Swing mirror is built only when the offscreen
    // view is a TLspSwingView.
    if (mirrorView instanceof TLspSwingView) {
      ((TLspSwingView) mirrorView).setOffscreenContent(((TLspSwingView) aOffscreenView));
    }

    // A single listener instance is kept so that it can be detached from the old controller when
    // the offscreen view switches controllers.
    PropertyChangeListener cursorListener = new CursorSyncListener(passThroughController);

    // Listen to a controller changes in the offscreen view, so that we can attach a cursor property change listener to it.
    aOffscreenView.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("controller".equals(evt.getPropertyName())) {
          // Remove cursor listener from old controller.
          ALspController oldController = (ALspController) evt.getOldValue();
          if (oldController != null) {
            oldController.removePropertyChangeListener(cursorListener);
          }

          // Add cursor listener to new controller. The cursor of the small view
          // should be synchronized with the cursor of the offscreen view.
          ALspController newController = (ALspController) evt.getNewValue();
          if (newController != null) {
            newController.addPropertyChangeListener(cursorListener);
          }
        }
      }
    });

  }


  /**
   * Forwards the AWT events received by the mirror view to the controller of the offscreen view.
   * Event coordinates are mapped to the resolution of the offscreen view; other events are passed on unchanged.
   */
  private static class PassThroughController extends ALspController {

    private final ALspAWTView view2;
    private final double resolutionScale;

    /**
     * view2 is the view whose current controller is looked up on every event; resolutionScale
     * multiplies event coordinates.
     */
    PassThroughController(ALspAWTView aSmallView, double aResolutionScale) {
      view2 = aSmallView;
      resolutionScale = aResolutionScale;
    }

    @Override
    public AWTEvent handleAWTEventImpl(AWTEvent e) {
      // The controller is fetched per event so controller swaps on the target view take effect at
      // once; with none set, the event is dropped.
      ILspController controller = view2.getController();
      if (controller == null) {
        return null;
      }
      if (e instanceof MouseEvent) {
        int x = ((MouseEvent) e).getX();
        int y = ((MouseEvent) e).getY();
        // Coordinates are multiplied by the resolution scale and divided by the display density
        // factor, then truncated: x = 200 with scale 0.5 and density 2 maps to 50.
        double dpi_scale = TLinViewUtil.graphicsDensityFactor(((MouseEvent) e).getComponent());
        int new_x = (int) (x * resolutionScale / dpi_scale);
        int new_y = (int) (y * resolutionScale / dpi_scale);
        if (e instanceof MouseWheelEvent) {
          MouseWheelEvent me = ((MouseWheelEvent) e);
          // Source, id, time, modifiers, click count and wheel data are copied; the popup-trigger
          // flag is always set to false.
          MouseWheelEvent newEvent = new MouseWheelEvent((Component) me.getSource(), me.getID(), me.getWhen(), me.getModifiers(),
                                                         new_x, new_y, me.getClickCount(), false, me.getScrollType(), me.getScrollAmount(), me.getWheelRotation());
          controller.handleAWTEvent(newEvent);
        } else {
          MouseEvent me = ((MouseEvent) e);
          MouseEvent newEvent = new MouseEvent((Component) me.getSource(), me.getID(), me.getWhen(), me.getModifiers(),
                                               new_x, new_y, me.getClickCount(), false, me.getButton());
          controller.handleAWTEvent(newEvent);
        }
      } else if (e instanceof TLcdTouchEvent) {
        TLcdTouchEvent event = (TLcdTouchEvent) e;
        // Touch points use the same scale-over-density mapping as mouse events, with the density
        // taken from the event source.
        double dpi_scale = TLinViewUtil.graphicsDensityFactor(((TLcdTouchEvent) e).getSource());
        List<TLcdTouchPoint> newPoints = new ArrayList<>();
        for (TLcdTouchPoint p : event.getTouchPoints()) {
          newPoints.add(new TLcdTouchPoint(p.getState(),
                                           p.getID(),
                                           new Point((int) (p.getLocation().x * resolutionScale / dpi_scale),
                                                     (int) (p.getLocation().y * resolutionScale / dpi_scale)),
                                           p.getTapCount(),
                                           p.getType(),
                                           p.isConsumed(),
                                           p.getContactAreaWidth(),
                                           p.getContactAreaHeight()));
        }
        // The rebuilt event keeps the original ids, source and timestamp, so only the point
        // locations differ.
        TLcdTouchEvent newEvent = new TLcdTouchEvent(event.getTouchEventID(),
                                                     event.getSource(),
                                                     newPoints,
                                                     event.getTouchDeviceID(),
                                                     event.getUserID(),
                                                     event.getTimeStamp()
        );
        controller.handleAWTEvent(newEvent);
      } else {
        // Non-mouse, non-touch events such as key events need no coordinate mapping and pass
        // through unchanged.
        controller.handleAWTEvent(e);
      }

      // Event already handled
      return null;
    }
  }


  /**
   * Copies the cursor property of the offscreen view's controller onto the pass-through
   * controller, so the mirror shows the same cursor.
   */
  private static class CursorSyncListener implements PropertyChangeListener {

    private PassThroughController controller;

    CursorSyncListener(PassThroughController aPassThroughController) {
      controller = aPassThroughController;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("cursor".equals(evt.getPropertyName())) {
        Cursor cursor = (Cursor) evt.getNewValue();
        // A null cursor value maps to the default cursor rather than being passed on.
        if (cursor != null) {
          controller.setCursor(cursor);
        } else {
          controller.setCursor(Cursor.getDefaultCursor());
        }
      }
    }
  }
}
