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
 * GUI element that overlays a glass pane on a content pane holding an interactive label.
 * <p>
 * Mouse and touch events received by the glass pane are redispatched to the interactive label, and mouse
 * enter/exit events are simulated for the components of that label. The cursor of this pane follows the
 * cursor of the component under the mouse.
 * </p>
 */
public abstract class ALinMouseTouchEventInterceptPane<T> extends JComponent {

  /**
   * Glass pane that intercepts the events.
   */
  private LabelGlassPane glassPane;

  /**
   * Holds at most one child, the currently shown label, which is the component at index 0.
   */
  private ContentPane contentPane;

  /**
   * Guards getCursor against re-entry while the cursor of the component under the mouse is being
   * queried.
   */
  private boolean resolvingCursor = false;

  private PropertyChangeListener preferredSizeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Keeps this pane's size in step with the label's preferred size whenever it changes.
      if ("preferredSize".equals(evt.getPropertyName())) {
        setSize(((Component) evt.getSource()).getPreferredSize());
        revalidate();
      }
    }
  };

  /**
   * Constructor. Whenever an interactive label (or component) is supposed to be shown, one must call "resetFor",
   * with the proposed interactive label as argument.
   *
   * @param aInteractiveLabelProvider       something that holds a reference to an interactive label, and knows how to dispatch AWT events to it
   * @param aViewComponentProvider          a provider of the corresponding view component
   */
  public ALinMouseTouchEventInterceptPane(T aInteractiveLabelProvider,
                                          ViewComponentProvider aViewComponentProvider) {
    contentPane = new ContentPane();
    glassPane = GlassPaneFactory.createGlassPane(contentPane, wrapInteractiveLabelProvider(aInteractiveLabelProvider), aViewComponentProvider);
    // OverlayLayout stacks both children in the same area. The glass pane is added first, so it
    // sits on top and receives mouse events before the content.
    setLayout(new OverlayLayout(this));
    add(glassPane);
    add(contentPane);
  }

  protected abstract InteractiveLabelProvider wrapInteractiveLabelProvider(T aInteractiveLabelProvider);

  @Override
  public Cursor getCursor() {
    // While a nested lookup is running, the pane's own cursor is returned so the lookup cannot
    // recurse.
    if (resolvingCursor) {
      return super.getCursor();
    }

    // When the mouse is outside the glass pane, the position is null and the pane keeps its own
    // cursor.
    Point glass_pane_mouse_position = getMousePositionImpl();
    if (glass_pane_mouse_position == null) {
      return super.getCursor();
    }

    Point content_mouse_position = SwingUtilities.convertPoint(
        glassPane,
        glass_pane_mouse_position,
        contentPane);
    if (content_mouse_position == null) {
      return super.getCursor();
    }

    // Looks up the label component under the mouse so the pane can show that component's cursor.
    Component deepest_component = SwingUtilities.getDeepestComponentAt(
        contentPane,
        content_mouse_position.x,
        content_mouse_position.y);
    if (deepest_component == null) {
      return super.getCursor();
    }

    resolvingCursor = true;
    Cursor cursor = deepest_component.getCursor();
    if (cursor == null) {
      return super.getCursor();
    }
    resolvingCursor = false;

    return cursor;
  }

  protected Point getMousePositionImpl() {
    return glassPane.getMousePosition();
  }

  /**
   * Converts the mouse event to the coordinates of the target component and dispatches it there.
   */
  private static void dispatchMouseEvent(Component aTargetComponent, MouseEvent e) {
    if (aTargetComponent != null) {
      // Converts the event into the target's coordinate space before dispatching it. A null target
      // is ignored.
      MouseEvent event = TLinSwingUtil.convertMouseEvent((Component) e.getSource(), e, aTargetComponent);
      aTargetComponent.dispatchEvent(event);
    }
  }

  /**
   * The listener is removed from the old label before it is replaced, so the old label can no
   * longer resize this pane. A null label keeps the current content, though the listener has
   * already been detached.
   */
  public void resetFor(Component aLabel) {
    // Stop following the size of the previously shown label.
    if (contentPane.getComponentCount() > 0) {
      contentPane.getComponent(0).removePropertyChangeListener(preferredSizeListener);
    }
    if (aLabel != null) {
      contentPane.removeAll();
      contentPane.add(aLabel, BorderLayout.CENTER);
      this.setSize(aLabel.getPreferredSize());
      aLabel.addPropertyChangeListener(preferredSizeListener);
    }
  }

  /**
   * A transparent pane that holds the interactive label for the
   * <code>GlassPane</code>.
   */
  private static class ContentPane extends JComponent {
    public ContentPane() {
      setLayout(new BorderLayout());
      setOpaque(false);
    }

    @Override
    public void update(Graphics g) {
      // Painting is done directly, without the default clear, so the transparent pane does not
      // erase what lies behind it.
      paint(g);
    }
  }

  private static class GlassPaneFactory {

    public static LabelGlassPane createGlassPane(ContentPane aContentPane,
                                                 InteractiveLabelProvider aInteractiveLabelProvider,
                                                 ViewComponentProvider aViewComponentProvider) {
      return new LabelGlassPane(aContentPane,
                                aInteractiveLabelProvider,
                                aViewComponentProvider);
    }

  }

  /**
   * A transparent component that intercepts incoming mouse and touch events.
   * It simulates mouse enter/exit events for the components of the content pane
   * and redispatches the intercepted events.
   */
  public static class GlassPane extends JComponent {

    private boolean mouseInside;

    /**
     * A weak reference, so a label that was replaced and dropped is not kept alive just by
     * enter/exit tracking.
     */
    private WeakReference<Component> lastEnteredComponent;

    private final ContentPane contentPane;
    private final ALinAWTEventRetargetUtil retargetUtil;

    public GlassPane(ContentPane aContentPane) {
      // Mouse events must be enabled explicitly because no mouse listeners are registered, and
      // without them the process methods would never be called.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      mouseInside = false;
      this.contentPane = aContentPane;
      this.retargetUtil = new ALinAWTEventRetargetUtil() {
        @Override
        protected Component calculateTargetComponent(Point aAwtLocation, AWTEvent aEvent) {
          // The target is resolved inside the label at index 0 using the event's coordinates.
          // Touch events use the location of their modified touch point.
          if (contentPane.getComponentCount() > 0) {
            Component interactive_label = contentPane.getComponent(0);
            if (aEvent instanceof MouseEvent) {
              return SwingUtilities.getDeepestComponentAt(interactive_label, ((MouseEvent) aEvent).getX(), ((MouseEvent) aEvent).getY());
            } else if (aEvent instanceof TLcdTouchEvent) {
              return SwingUtilities.getDeepestComponentAt(
                  interactive_label,
                  ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getLocation().x,
                  ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getLocation().y
              );
            }
          }
          // Reached when no label is shown, or when the event is neither a mouse event nor a touch
          // event.
          throw new IllegalStateException(
              "The glass pane intercepted events though no interactive label was shown"
          );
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
      // Overridden to disable any painting
    }

    @Override
    public void update(Graphics g) {
      // Overridden to disable any painting
    }

    @Override
    public boolean isOpaque() {
      return false;
    }

    @Override
    protected void processMouseEvent(MouseEvent aMouseEvent) {
      // The retarget utility sees every mouse event first, including enter and exit, so its target
      // tracking stays current. Enter and exit events are not redispatched; they only drive the
      // simulated enter and exit of child components.
      retargetUtil.handleAWTEvent(aMouseEvent);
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

    @Override
    protected void processEvent(AWTEvent e) {
      // Touch events are not one of the standard AWT event types, so they are picked out here
      // before the default dispatch.
      if (e instanceof TLcdTouchEvent) {
        handleTouchEvent(e);
      } else {
        super.processEvent(e);
      }

      // After each event, the cursor is refreshed from the component under the mouse via the
      // parent's getCursor.
      if (getParent() instanceof ALinMouseTouchEventInterceptPane) {
        ALinMouseTouchEventInterceptPane pane = (ALinMouseTouchEventInterceptPane) getParent();
        setCursor(pane.getCursor());
      }
    }

    private void handleTouchEvent(AWTEvent aEvent) {
      retargetUtil.handleAWTEvent(aEvent);
      doRedispatch(aEvent);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
      // Enter and exit tracking runs before redispatch, so child components receive ENTERED before
      // the motion event that caused it.
      trackEnterExit(e);
      doRedispatch(e);
    }

    /**
     * The base version only checks that a label is shown; subclasses perform the actual dispatch.
     */
    protected void doRedispatch(AWTEvent aEvent) {
      if (contentPane.getComponentCount() == 0) {
        throw new IllegalStateException(
            "The glass pane intercepted events though no interactive label was shown"
        );
      }
    }

    /**
     * Compares the last component over which the mouse entered with the current deepest component
     * of the content pane beneath the mouse cursor, and sends the corresponding mouse exited and
     * mouse entered events to them.
     */
    protected final void trackEnterExit(MouseEvent e) {
      if (!mouseInside) {
        if (getLastEnteredComponent() != null) {
          this.sendMouseEvent(e, getLastEnteredComponent(), MouseEvent.MOUSE_EXITED);
          setLastEnteredComponent(null);
        }
      } else {
        Component over = SwingUtilities.getDeepestComponentAt(contentPane, e.getX(), e.getY());
        Component last_entered = getLastEnteredComponent();
        // Exit is sent to the previous component before entering the new one, which keeps the
        // order that AWT itself uses.
        if (last_entered != null && last_entered != over) {
          sendMouseEvent(e, last_entered, MouseEvent.MOUSE_EXITED);
          setLastEnteredComponent(null);
        }
        if (over != null && over != last_entered) {
          setLastEnteredComponent(over);
          sendMouseEvent(e, over, MouseEvent.MOUSE_ENTERED);
        }
      }
    }

    private void sendMouseEvent(MouseEvent aOriginatingEvent, Component aTarget, int aEventID) {
      // Copies every field of the originating event and changes only the ID, so the synthetic
      // event keeps the original source coordinates for conversion.
      MouseEvent mouse_event = new MouseEvent(
          aOriginatingEvent.getComponent(),
          aEventID,
          aOriginatingEvent.getWhen(),
          aOriginatingEvent.getModifiers(),
          aOriginatingEvent.getX(),
          aOriginatingEvent.getY(),
          aOriginatingEvent.getXOnScreen(),
          aOriginatingEvent.getYOnScreen(),
          aOriginatingEvent.getClickCount(),
          aOriginatingEvent.isPopupTrigger(),
          aOriginatingEvent.getButton()
      );
      dispatchMouseEvent(aTarget, mouse_event);
    }

    private Component getLastEnteredComponent() {
      return lastEnteredComponent == null ? null : lastEnteredComponent.get();
    }

    private void setLastEnteredComponent(Component aLastComponentEntered) {
      lastEnteredComponent = aLastComponentEntered == null ? null : new WeakReference<Component>(aLastComponentEntered);
    }

  }

  private static class LabelGlassPane extends GlassPane {

    private final InteractiveLabelProvider labelProvider;
    private final ViewComponentProvider viewProvider;

    private LabelGlassPane(ContentPane aContentPane,
                             InteractiveLabelProvider aInteractiveLabelProvider,
                             ViewComponentProvider aViewComponentProvider) {
      super(aContentPane);
      // Wheel events are enabled only for this subclass, which is the only one that handles them.
      enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
      this.labelProvider = aInteractiveLabelProvider;
      this.viewProvider = aViewComponentProvider;
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
      trackEnterExit(e);
      doRedispatch(e);
    }

    @Override
    protected void doRedispatch(AWTEvent aEvent) {
      if (getContentPane().getComponentCount() > 0) {
        Component interactive_label = getContentPane().getComponent(0);
        // The event is converted by the retarget utility, which must already have seen it in
        // processMouseEvent or handleTouchEvent, so the converted event matches the tracked
        // target.
        AWTEvent convertedEvent = getRetargetUtil().convertAWTEvent(aEvent);

        Component viewComponent = viewProvider.getComponentForView();
        labelProvider.dispatchAWTEvent(convertedEvent, interactive_label, viewComponent);
      } else {
        throw new IllegalStateException(
            "The glass pane intercepted events though no interactive label was shown"
        );
      }
    }
  }

  public interface InteractiveLabelProvider {

    /**
     * Dispatches the given AWTEvent to an interactive label
     * @param aEvent The event to be dispatched
     * @param aInteractiveLabel The interactive label
     * @param aViewComponent The component associated with the view on which the label is drawn
     */
    void dispatchAWTEvent(AWTEvent aEvent, Component aInteractiveLabel, Component aViewComponent);
  }

  public interface ViewComponentProvider {
    /**
     * Returns the component associated with the view.
     */
    Component getComponentForView();
  }


}
