/*
 * Stacks a transparent glass pane over a content pane that holds one interactive label, so that
 * the glass pane receives every mouse, wheel and touch event aimed at the label. Enter and exit
 * events are rebuilt for the deepest component under the mouse. Every other event is converted by
 * a retarget helper and handed, with the label and a view component, to the provider the subclass
 * supplies. After each event the glass pane copies the cursor of the component under the mouse, so
 * the cursor follows the label's children.
 */
package com.luciad.internal.util;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.ALinAWTEventRetargetUtil;
import com.luciad.internal.view.TLinSwingUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

/**
 * Acts as base class for panes that change the cursor based on what component is at the mouse position.
 * <p/>
 * It makes sure that AWT mouse/touch events are retargeted to the interactive label / component shown by the override class.
 */
public abstract class ALinMouseTouchEventInterceptPane<T> extends JComponent {

  private InteractiveLabelGlassPane glassPane;
  private ContentPane contentPane;

  /**
   * Set while the deepest component's cursor is being read, so that a call that climbs back up the
   * parent chain into this pane returns the Swing cursor.
   */
  private boolean resolvingCursor = false;
  /**
   * Keeps this pane the same size as the shown label: when the label's preferred size changes, the
   * pane resizes to it and asks for a new layout.
   */
  private PropertyChangeListener preferredSizeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("preferredSize".equals(evt.getPropertyName())) {
        setSize(((Component) evt.getSource()).getPreferredSize());
        revalidate();
      }
    }
  };

  /**
   * The glass pane and the content pane are built here and are shared for the pane's whole life;
   * resetFor only swaps the label inside the content pane.
   */
  public ALinMouseTouchEventInterceptPane(T aInteractiveLabelProvider, ViewComponentProvider aViewComponentProvider) {
    contentPane = new ContentPane();
    // The wrap method runs inside this superclass constructor, before the subclass's own fields
    // are set, so an override must not depend on them.
    glassPane = InteractivePaneFactory.create(contentPane, wrapInteractiveLabelProvider(aInteractiveLabelProvider), aViewComponentProvider);

    // OverlayLayout gives both children the same area; the glass pane is added first, so it has
    // index 0, is on top and takes the mouse first.
    setLayout(new OverlayLayout(this));
    add(glassPane);
    add(contentPane);
  }

  /**
   * Adapts the caller's provider type to the dispatch interface the glass pane calls for each
   * redispatched event.
   */
  protected abstract InteractiveLabelProvider wrapInteractiveLabelProvider(T aInteractiveLabelProvider);

  @Override
  public Cursor getCursor() {
    // Returns the cursor of the component at the current mouse position, or the default cursor returned by Swing.

    // Guard against infinite recursion
    if (resolvingCursor) {
      return super.getCursor();
    }

    // Use the glass pane mouse position, to always have a valid position regardless of the glass pane's size (as opposed to the content pane).
    Point glass_pane_mouse_position = getMousePositionImpl();
    // getMousePosition gives null when the mouse is not over the glass pane, and then the plain
    // Swing cursor is used.
    if (glass_pane_mouse_position == null) {
      return super.getCursor();
    }

    // Convert to mouse position to content pane coordinates.
    Point content_mouse_position = SwingUtilities.convertPoint(glassPane, glass_pane_mouse_position, contentPane);
    if (content_mouse_position == null) {
      return super.getCursor();
    }

    // Resolve the deepest component, and request its cursor.
    Component deepest_component = SwingUtilities.getDeepestComponentAt(contentPane, content_mouse_position.x, content_mouse_position.y);
    if (deepest_component == null) {
      return super.getCursor();
    } else {
      // Component.getCursor climbs to the parent when no cursor is set, and the label's parents
      // lead back here; the flag makes that nested call end at super.getCursor.
      resolvingCursor = true;
      Cursor cursor = deepest_component.getCursor();
      if (cursor == null) {
        return super.getCursor();
      } else {
        resolvingCursor = false;
        return cursor;
      }
    }
  }

  /**
   * Subclasses can override this to supply the mouse position; by default it is the glass pane's,
   * in the glass pane's coordinates.
   */
  protected Point getMousePositionImpl() {
    return glassPane.getMousePosition();
  }

  /**
   * A null target is ignored, so callers can pass the last entered component without checking it
   * first.
   */
  private static void dispatchConvertedMouseEvent(Component aTargetComponent, MouseEvent e) {
    if (aTargetComponent != null) {
      //Can't directly call targetComponent.dispatchEvent(event) because targetComponent might actually be a descendant of a destination component
      MouseEvent event = TLinSwingUtil.convertMouseEvent(((Component) e.getSource()), e, aTargetComponent);
      aTargetComponent.dispatchEvent(event);
    }
  }

  /**
   * Makes sure that the interactive pane is configured for the given label or component. Should be called the label/component changes. Should be called
   * in the UI thread, as it is assumed that is the only thread adding or removing this pane.
   *
   * @param aLabel The interactive Label or Component to be displayed on this interface pane.
   */
  public void resetFor(Component aLabel) {
    // The content pane holds at most one child, the label at index 0, and the old label must stop
    // resizing this pane once it is replaced.
    if (contentPane.getComponentCount() > 0) {
      contentPane.getComponent(0).removePropertyChangeListener(preferredSizeListener);
    }
    // With a null argument the old label stays in the content pane, but it no longer has the size
    // listener.
    if (aLabel != null) {
      contentPane.removeAll();
      contentPane.add(aLabel, BorderLayout.CENTER);
      setSize(aLabel.getPreferredSize());
      aLabel.addPropertyChangeListener(preferredSizeListener);
    }
  }

  /**
   * Called for each redispatched event, so it may return a different component each time.
   */
  public interface ViewComponentProvider {
    Component getComponentForView();
  }

  /**
   * Receives the converted event together with the label and the current view component.
   */
  public interface InteractiveLabelProvider {
    void dispatchAWTEvent(AWTEvent e, Component aComponentForView, Component aViewComponent);
  }


  /**
   * Holds the interactive label in the centre of a BorderLayout and is not opaque, so what lies
   * behind it shows through.
   */
  private static class ContentPane extends JComponent {

    public ContentPane() {
      setLayout(new BorderLayout());
      super.setOpaque(false);
    }

    @Override
    public void update(Graphics g) {
      paint(g);
    }
  }

  private static class InteractivePaneFactory {
    public static InteractiveLabelGlassPane create(ContentPane aContentPane, InteractiveLabelProvider aInteractiveLabelProvider, ViewComponentProvider aViewComponentProvider) {
      return new InteractiveLabelGlassPane(aContentPane, aInteractiveLabelProvider, aViewComponentProvider);
    }
  }

  /**
   * Invisible event catcher: it draws nothing, reports itself as not opaque, and enables mouse and
   * mouse motion events so that AWT delivers them to it.
   */
  public static class GlassPane extends JComponent {

    private boolean mouseInside;
    /**
     * Held weakly so that a label removed by resetFor can still be garbage collected; once it is
     * collected, no exit event is sent to it.
     */
    private WeakReference<Component> lastEnteredRef;
    private final ContentPane contentPane;
    private final ALinAWTEventRetargetUtil retargetUtil;

    public GlassPane(ContentPane aContentPane) {
      enableEvents(MouseEvent.MOUSE_EVENT_MASK | MouseEvent.MOUSE_MOTION_EVENT_MASK);
      mouseInside = false;
      contentPane = aContentPane;
      // Picks the deepest component of the label at the event point, using the touch point's
      // location for touch events. Event types other than mouse and touch also fall through to the
      // exception.
      retargetUtil = new ALinAWTEventRetargetUtil() {
        @Override
        protected Component calculateTargetComponent(Point aAwtLocation, AWTEvent aEvent) {
          if (contentPane.getComponentCount() > 0) {
            final Component interactive_label = contentPane.getComponent(0);
            if (aEvent instanceof MouseEvent) {
              return SwingUtilities.getDeepestComponentAt(interactive_label,
                                                          ((MouseEvent) aEvent).getX(),
                                                          ((MouseEvent) aEvent).getY());
            } else if (aEvent instanceof TLcdTouchEvent) {
              return SwingUtilities.getDeepestComponentAt(interactive_label,
                                                          ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getLocation().x,
                                                          ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getLocation().y);
            }
          }
          throw new IllegalStateException("The glass pane intercepted events though no interactive label was shown");
        }
      };
    }

    public ContentPane getContentPane() {
      return contentPane;
    }

    public ALinAWTEventRetargetUtil getRetargetUtil() {
      return retargetUtil;
    }
    
    @Override
    public void paint(Graphics g) {
    }

    @Override
    public void update(Graphics g) {
    }

    @Override
    public boolean isOpaque() {
      return false;
    }

    /**
     * Enter and exit events only change mouseInside and send synthetic enter or exit events to the
     * children; presses, releases and clicks go to doRedispatch.
     */
    @Override
    protected void processMouseEvent(MouseEvent aMouseEvent) {
      getRetargetUtil().handleAWTEvent(aMouseEvent);
      if (aMouseEvent.getID() == MouseEvent.MOUSE_ENTERED) {
        mouseInside = true;
        trackEnterExit(aMouseEvent);
      } else if (aMouseEvent.getID() == MouseEvent.MOUSE_EXITED) {
        mouseInside = false;
        trackEnterExit(aMouseEvent);
      } else {
        doRedispatch(aMouseEvent);
      }
    }

    /**
     * Touch events skip the standard per-type dispatch and go straight to retargeting. Every event
     * then copies the parent's resolved cursor onto this topmost pane, because this pane's cursor
     * is the one shown.
     */
    @Override
    protected void processEvent(AWTEvent e) {
      if (e instanceof TLcdTouchEvent) {
        retargetAndRedispatch(e);
      } else {
        super.processEvent(e);
      }

      if (getParent() instanceof ALinMouseTouchEventInterceptPane) {
        ALinMouseTouchEventInterceptPane pane = (ALinMouseTouchEventInterceptPane) getParent();
        setCursor(pane.getCursor());
      }
    }

    private void retargetAndRedispatch(final AWTEvent aEvent) {
      getRetargetUtil().handleAWTEvent(aEvent);
      doRedispatch(aEvent);
    }

    /**
     * Motion events update the entered child before they are forwarded, so the child sees its
     * enter event before the move.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
      trackEnterExit(e);
      doRedispatch(e);
    }

    /**
     * The base pane only checks that a label is shown and forwards nothing;
     * InteractiveLabelGlassPane does the real forwarding.
     */
    protected void doRedispatch(final AWTEvent aEvent) {
      if (contentPane.getComponentCount() == 0) {
        throw new IllegalStateException("The glass pane intercepted events though no interactive label was shown");
      }
    }

    /**
     * For example, when the mouse moves from child A to child B, over is B and last_entered is A:
     * A gets an exit event, then B is stored and gets an enter event. When the mouse stays on B,
     * neither branch runs.
     */
    protected final void trackEnterExit(final MouseEvent e) {
      if (!mouseInside) {
        // mouse is gone, release last entered handler if necessary
        if (getLastEnteredComponent() != null) {
          redispatchMouseEvent(e, getLastEnteredComponent(), MouseEvent.MOUSE_EXITED);
          setLastEnteredComponent(null);
        }

        return;
      }

      // The glass pane's event coordinates are used directly as content pane coordinates.
      Component over = SwingUtilities.getDeepestComponentAt(contentPane, e.getX(), e.getY());
      final Component last_entered = getLastEnteredComponent();

      if ((last_entered != null) && (last_entered != over)) {
        redispatchMouseEvent(e, last_entered, MouseEvent.MOUSE_EXITED);
        setLastEnteredComponent(null);
      }

      if ((over != null) && (over != last_entered)) {
        setLastEnteredComponent(over);
        redispatchMouseEvent(e, over, MouseEvent.MOUSE_ENTERED);
      }
    }

    /**
     * Copies every field of the original event except its ID; its source stays the glass pane, and
     * the conversion to the target's coordinates happens in dispatchConvertedMouseEvent.
     */
    private void redispatchMouseEvent(MouseEvent aOriginatingEvent, Component aTarget, int aEventID) {
      MouseEvent mouse_event = new MouseEvent(aOriginatingEvent.getComponent(),
                                              aEventID,
                                              aOriginatingEvent.getWhen(),
                                              aOriginatingEvent.getModifiers(),
                                              aOriginatingEvent.getX(),
                                              aOriginatingEvent.getY(),
                                              aOriginatingEvent.getXOnScreen(),
                                              aOriginatingEvent.getYOnScreen(),
                                              aOriginatingEvent.getClickCount(),
                                              aOriginatingEvent.isPopupTrigger(),
                                              aOriginatingEvent.getButton());
      ALinMouseTouchEventInterceptPane.dispatchConvertedMouseEvent(aTarget, mouse_event);
    }

    private Component getLastEnteredComponent() {
      return lastEnteredRef == null ? null : lastEnteredRef.get();
    }

    private void setLastEnteredComponent(Component aLastComponentEntered) {
      lastEnteredRef = (aLastComponentEntered == null) ? null : new WeakReference<Component>(aLastComponentEntered);
    }
  }

  /**
   * Adds mouse wheel events and forwards each intercepted event to the label provider.
   */
  private static class InteractiveLabelGlassPane extends GlassPane {

    private final InteractiveLabelProvider labelProvider;
    private final ViewComponentProvider viewComponentProvider;

    private InteractiveLabelGlassPane(ContentPane aContentPane, InteractiveLabelProvider aInteractiveLabelProvider, ViewComponentProvider aViewComponentProvider) {
      super(aContentPane);
      enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
      labelProvider = aInteractiveLabelProvider;
      viewComponentProvider = aViewComponentProvider;
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
      // Wheel events refresh the entered child, like motion events do.
      trackEnterExit(e);
      doRedispatch(e);
    }

    @Override
    protected void doRedispatch(final AWTEvent aEvent) {
      if (getContentPane().getComponentCount() > 0) {
        final Component interactive_label = getContentPane().getComponent(0);
        // The view component is fetched again for each event and is not cached.
        final AWTEvent convertedEvent = getRetargetUtil().convertAWTEvent(aEvent);
        Component viewComponent = viewComponentProvider.getComponentForView();
        labelProvider.dispatchAWTEvent(convertedEvent, interactive_label, viewComponent);
      } else {
        throw new IllegalStateException("The glass pane intercepted events though no interactive label was shown");
      }
    }
  }
}
