package com.luciad.gui;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;
import java.util.concurrent.Callable;

/**
 * This class provides a series of utility methods that make easier the AWT-controls handling.<p>
 * <p/>
 * This class provides following methods:
 * <UL>
 * <LI>invokeLater and invokeAndWait methods
 * <LI>findParentFrame, findParentWindow and findParentContainer methods
 * <LI>centerWindow, centerWindowOnScreen methods
 * <LI>drawString, drawReliefFrame, drawUnReliefFrame, drawPoints, drawFrame methods
 * <LI>resetGraphics, changeStrokeToPlainLine and rotate methods
 * <LI>convertPoint methods
 * </UL>
 */

public class TLcdAWTUtil {

  /**
   * Alignment codes for drawString; any other value falls back to LEFT alignment.
   */
  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;

  /**
   * Colour that resetGraphics leaves on a Graphics after resetting it.
   */
  private static Color shadowColor = SystemColor.controlShadow;

  /**
   * This flag indicates if we need to call some swing only methods.
   */
  private static boolean swingAvailable = false;

  public TLcdAWTUtil() {
  }

  static {
    try {
      // Only probes whether Swing classes can be loaded, so that parent lookups can go through
      // SwingUtil; when they can't, plain AWT getParent is used.
      Class.forName("javax.swing.JPopupMenu");//NOI18N
      swingAvailable = true;
    } catch (ClassNotFoundException ex) {
      swingAvailable = false;
    }
  }

  /**
   * This method tries to find the parent frame of the specified object.
   *
   * @param aObject the object to find the parent frame for
   */
  public static Frame findParentFrame(Object aObject) {
    // If the object is a Frame itself return it.
    if (aObject instanceof Frame) {
      return (Frame) aObject;
    }
    // If the object is a Component then try to find the parent frame.
    else if (aObject instanceof Component) {
      return findParentFrame((Component) aObject);
    }
    // If the object is a MenuItem then try to find the parent frame.
    else if (aObject instanceof MenuItem) {
      return findParentFrame((MenuItem) aObject);
    }
    // If the object is an EventObject then try to find the parent frame
    // of the underlying event.
    else if (aObject instanceof EventObject) {
      // Recurses on the event source, so an event whose source is itself an event is unwrapped
      // again until a non-event source is reached.
      return findParentFrame(((EventObject) aObject).getSource());
    }
    return null;
  }

  /**
   * This method tries to find the parent window of the specified object.
   *
   * @param aObject the object to find the parent window for
   *
   */
  public static Window findParentWindow(Object aObject) {
    // If the object is a Window itself return it.
    if (aObject instanceof Window) {
      return (Window) aObject;
    }
    // If the object is a Component then try to find the parent window.
    else if (aObject instanceof Component) {
      return findParentWindow((Component) aObject);
    }
    // If the object is an EventObject then try to find the parent window
    // of the underlying event.
    else if (aObject instanceof EventObject) {
      // Recurses on the event source; a source that is neither a Window, Component nor EventObject
      // yields null.
      return findParentWindow(((EventObject) aObject).getSource());
    }
    return null;
  }

  /**
   * Centers the given window relative to its parent container.
   *
   * @param aWindow the window to center
   */
  public static void centerWindow(Window aWindow) {
    // A null parent (an unparented window) centres the window on the screen, just like
    // centerWindowOnScreen.
    aWindow.setLocationRelativeTo(aWindow.getParent());
  }

  /**
   * Centers the given window relative to the center of the screen.
   *
   * @param aWindow the window to center
   */
  public static void centerWindowOnScreen(Window aWindow) {
    aWindow.setLocationRelativeTo(null);
  }

  /**
   * This method will find the Frame that is the parent of the give MenuItem.
   *
   * @param aMenuItem The menu item to find the parent frame for.
   */
  public static Frame findParentFrame(MenuItem aMenuItem) {
    if (aMenuItem == null) {
      return null;
    }
    MenuContainer parent = aMenuItem.getParent();
    // First we check the parents to find a menu component (Menu or MenuBar).
    // If the parent is a MenuComponent then take its parent.
    while (parent != null && parent instanceof MenuComponent) {
      parent = ((MenuComponent) parent).getParent();
    }
    Frame parent_frame = null;

    // If the next parent is a Frame then use it otherwise
    // if it is a Component then try to find a parent frame.
    if (parent != null && parent instanceof Frame) {
      parent_frame = (Frame) parent;
    } else if (parent != null && parent instanceof Component) {
      // A non-Frame component parent is resolved by walking its own component hierarchy upwards.
      parent_frame = findParentFrame((Component) parent);
    }
    return parent_frame;
  }

  /**
   * All parent walks go through this method, so they follow SwingUtil's notion of a parent
   * whenever Swing is present, not only Component.getParent.
   */
  private static Component getComponentParent(Component aComponent) {
    if (swingAvailable) {
      return SwingUtil.getParentComponent(aComponent);
    } else {
      return aComponent.getParent();
    }
  }

  /**
   * This method will find the Frame that is the parent of the give Component.
   *
   * @param aComponent the component to find the parent frame for
   */
  public static Frame findParentFrame(Component aComponent) {
    if (aComponent == null) {
      return null;
    }
    // we start with the component itself.  Because if the component is a
    // container then it can be also the "parent" frame.
    Component parent;
    // A Container argument is tested itself first, so a Frame passed in is returned as its own
    // parent frame.
    if (aComponent instanceof Container) {
      parent = aComponent;
    } else {
      parent = getComponentParent(aComponent);
    }
    // we go up the component hierarchy till we find e Frame.
    while (parent != null && !(parent instanceof Frame)) {
      parent = getComponentParent(parent);
    }
    // We can only return a Frame, so we look if
    // the parent we found is a Frame and only then we return it.
    if (parent != null && parent instanceof Frame) {
      return (Frame) parent;
    }
    return null;
  }

  /**
   * This method will find the Window that is the parent of the given Component.
   *
   * @param aComponent the component to find the parent window for
   */
  public static Window findParentWindow(Component aComponent) {
    if (aComponent == null) {
      return null;
    }
    // we start with the component itself. Because if the component is a
    // container then it can be also the "parent" window.
    Component parent;
    // A Container argument may itself be the result, so a Window passed in returns itself.
    if (aComponent instanceof Container) {
      parent = aComponent;
    } else {
      parent = getComponentParent(aComponent);
    }
    // we go up the component hierarchy till we find e Window.
    while (parent != null && !(parent instanceof Window)) {
      parent = getComponentParent(parent);
    }
    // We can only return a Window, so we look if
    // the parent we found is a Window and only then we return it.
    if (parent != null && parent instanceof Window) {
      return (Window) parent;
    }
    return null;
  }

  /**
   * Finds the container parent of a given component.
   * This is the first container found while moving throw the parent hierarchy.
   *
   * @param aComponent the comp to find the container for
   * @return the first parent container found, null if the frame is the root component
   */
  public static Container findParentContainer(Component aComponent) {
    if (aComponent == null) {
      return null;
    }
    Component parent;
    // Starts at the parent, unlike the frame and window lookups, so the component itself is never
    // returned even when it is a Container.
    parent = getComponentParent(aComponent);
    // we go up the component hierarchy till we find a Container.
    while (parent != null && !(parent instanceof Container)) {
      parent = getComponentParent(parent);
    }
    // if we found a container, return it
    if (parent != null && parent instanceof Container) {
      return (Container) parent;
    }
    return null;
  }

  /**
   * Clips and draws a string on the given graphics object. The string is clipped if it is wider than the given rectangle.
   * The string is rendered at the given alignment.
   *
   * @param aString    the string to draw
   * @param aAlignment the alignment to use
   * @param aGraphics  the graphics object to draw to
   * @param aClip      the rectangle to draw into
   * @return the number of pixels the string takes up
   */
  public static int drawString(String aString, int aAlignment, Graphics aGraphics, Rectangle aClip) {
    return drawString(aString, aAlignment, aGraphics, aClip.x, aClip.y, aClip.width, aClip.height);
  }

  /**
   * Clips and draws a string on the given graphics object. The string is clipped if it is wider than the given rectangle.
   *
   * @param aString   the string to draw
   * @param aGraphics the graphics object to draw to
   * @param aClip     the rectangle to draw into
   * @return the number of pixels the string takes up
   */
  public static int drawString(String aString, Graphics aGraphics, Rectangle aClip) {
    return drawString(aString, aGraphics, aClip.x, aClip.y, aClip.width, aClip.height);
  }

  /**
   * Clips and draws a string on the given graphics object. The string is clipped if it is wider than the given rectangle.
   *
   * @param aString   the string to draw
   * @param aGraphics the graphics object to draw to
   * @param x         the x coordinate of the destination rectangle
   * @param y         the y coordinate of the destination rectangle
   * @param w         the width of the destination rectangle
   * @param h         the height of the destination rectangle
   * @return the number of pixels the string takes up
   */
  public static int drawString(String aString, Graphics aGraphics, int x, int y, int w, int h) {
    return drawString(aString, LEFT, aGraphics, x, y, w, h);
  }

  /**
   * Draws a relief frame into the destination rectangle using the system highlight and shadow colors.
   *
   * @param aGraphics the graphics object to use
   * @param aX        the x coordinate of the destination rectangle
   * @param aY        the y coordinate of the destination rectangle
   * @param aWidth    the width of the destination rectangle
   * @param aHeight   the height of the destination rectangle
   */
  public static void drawReliefFrame(Graphics aGraphics, int aX, int aY, int aWidth, int aHeight) {
    aGraphics.setColor(SystemColor.controlLtHighlight);
    aGraphics.drawLine(aX, aY, aX + aWidth - 1, aY);
    aGraphics.drawLine(aX, aY, aX, aY + aHeight - 1);
    aGraphics.setColor(SystemColor.controlShadow);
    aGraphics.drawLine(aX + aWidth - 1, aY, aX + aWidth - 1, aY + aHeight - 1);
    aGraphics.drawLine(aX, aY + aHeight - 1, aX + aWidth - 1, aY + aHeight - 1);
  }

  /**
   * Draws a pattern of relief points into the destination rectangle.
   *
   * @param aGraphics the graphics object to use
   * @param aX        the x coordinate of the destination rectangle
   * @param aY        the y coordinate of the destination rectangle
   * @param aWidth    the width of the destination rectangle
   * @param aHeight   the height of the destination rectangle
   */
  public static void drawReliefPoints(Graphics aGraphics, int aX, int aY, int aWidth, int aHeight) {
    int w = aWidth;
    int h = aHeight;
    int x;
    int y;
    int v_gap = 3;
    int h_gap = 1;
    int margin = 2;
    int i_x;
    int i_y;
    int size_point = 2;

    int n_points_w = (w - margin) / (h_gap + size_point);
    int n_points_h = (h - margin) / (v_gap + size_point);

    for (i_x = 0; i_x < n_points_w; i_x++) {
      for (i_y = 0; i_y < n_points_h; i_y++) {
        x = margin + i_x * (h_gap + size_point);
        y = margin + i_y * (v_gap + size_point);
        if (i_x % 2 != 0) y += 2 + v_gap / 2;

        aGraphics.setColor(Color.white);
        aGraphics.drawRect(aX + x, aY + y, 0, 0);
        aGraphics.setColor(Color.black);
        aGraphics.drawRect(aX + x + 1, aY + y + 1, 0, 0);
      }
    }
  }

  /**
   * Draws a pattern of points into the destination rectangle.
   *
   * @param aGraphics the graphics object to use
   * @param aX        the x coordinate of the destination rectangle
   * @param aY        the y coordinate of the destination rectangle
   * @param aWidth    the width of the destination rectangle
   * @param aHeight   the height of the destination rectangle
   */
  public static void drawPoints(Graphics aGraphics, int aX, int aY, int aWidth, int aHeight) {
    int w = aWidth;
    int h = aHeight;
    int x;
    int y;
    int gap = 3;
    int i_x;
    int i_y;
    int size_point = 2;

    int n_points_w = (w - gap) / (gap + size_point);
    int n_points_h = (h - gap) / (gap + size_point);

    for (i_x = 0; i_x < n_points_w; i_x++) {
      for (i_y = 0; i_y < n_points_h; i_y++) {
        x = gap + i_x * (gap + size_point);
        y = gap + i_y * (gap + size_point);
        if (i_x % 2 != 0) y += gap / 2;

        aGraphics.setColor(Color.white);
        aGraphics.drawRect(aX + x, aY + y, 0, 0);
        aGraphics.setColor(Color.black);
        aGraphics.drawRect(aX + x + 1, aY + y + 1, 0, 0);
      }
    }
  }

  /**
   * Draws a non-relief frame into the destination rectangle using the system shadow and highlight colors.
   *
   * @param aGraphics the graphics object to use
   * @param aX        the x coordinate of the destination rectangle
   * @param aY        the y coordinate of the destination rectangle
   * @param aWidth    the width of the destination rectangle
   * @param aHeight   the height of the destination rectangle
   */
  public static void drawUnReliefFrame(Graphics aGraphics, int aX, int aY, int aWidth, int aHeight) {
    aGraphics.setColor(SystemColor.controlShadow);
    aGraphics.drawLine(aX, aY, aX + aWidth - 1, aY);
    aGraphics.drawLine(aX, aY, aX, aY + aHeight - 1);
    aGraphics.setColor(SystemColor.controlLtHighlight);
    aGraphics.drawLine(aX + aWidth - 1, aY, aX + aWidth - 1, aY + aHeight - 1);
    aGraphics.drawLine(aX, aY + aHeight - 1, aX + aWidth - 1, aY + aHeight - 1);
  }

  /**
   * Draws a frame into the destination rectangle using the system shadow and highlight colors.
   *
   * @param aGraphics the graphics object to use
   * @param aX        the x coordinate of the destination rectangle
   * @param aY        the y coordinate of the destination rectangle
   * @param aWidth    the width of the destination rectangle
   * @param aHeight   the height of the destination rectangle
   */
  public static void drawFrame(Graphics aGraphics, int aX, int aY, int aWidth, int aHeight) {
    aGraphics.setColor(SystemColor.controlShadow);
    aGraphics.drawLine(aX, aY, aX + aWidth - 2, aY);
    aGraphics.drawLine(aX, aY, aX, aY + aHeight - 2);
    aGraphics.drawLine(aX + aWidth - 2, aY, aX + aWidth - 2, aY + aHeight - 2);
    aGraphics.drawLine(aX, aY + aHeight - 2, aX + aWidth - 2, aY + aHeight - 2);
    aGraphics.setColor(SystemColor.controlLtHighlight);
    aGraphics.drawLine(aX + 1, aY + 1, aX + aWidth - 1, aY + 1);
    aGraphics.drawLine(aX + 1, aY + 1, aX + 1, aY + aHeight - 2);
    aGraphics.drawLine(aX + aWidth - 1, aY + 1, aX + aWidth - 1, aY + aHeight - 1);
    aGraphics.drawLine(aX + 1, aY + aHeight - 1, aX + aWidth - 2, aY + aHeight - 1);
  }

  /**
   * Clips and draws a string on the given graphics object. The string is clipped if it is wider than the given rectangle.
   *
   * @param aString    the string to draw
   * @param aAlignment the alignment to use
   * @param aGraphics  the graphics object to draw to
   * @param x          the x coordinate of the destination rectangle
   * @param y          the y coordinate of the destination rectangle
   * @param w          the width of the destination rectangle
   * @param h          the height of the destination rectangle
   * @return the number of pixels the string takes up
   */
  public static int drawString(String aString, int aAlignment, Graphics aGraphics, int x, int y, int w, int h) {
    int x_text;
    int y_text;
    String value = aString;
    FontMetrics font_metrics = aGraphics.getFontMetrics();
    int text_height = font_metrics.getAscent();
    int text_width = font_metrics.stringWidth(value);

    if (text_width > w) {
      // Keeps a share of the characters proportional to the available width, minus one to leave
      // room for the "..", assuming an average character width. For example, 20 characters at 200
      // px drawn into 100 px keep 20*100/200-1 = 9 characters plus "..".
      int text_size = (value.length() * w) / text_width - 1;
      if (text_size > 0) {
        value = value.substring(0, text_size) + "..";
      } else {
        // Nothing fits, so only the ellipsis is drawn, even though it may still be wider than w.
        value = "..";
      }
    }

    int value_width = font_metrics.stringWidth(value);
    // Baseline that vertically centres the ascent inside the box. For example, y=0, h=20, ascent
    // 12 gives 0+20-1-4 = 15.
    y_text = y + h - 1 - (h - text_height) / 2;
    switch (aAlignment) {
      case CENTER:
        x_text = x + (w - value_width) / 2;
        break;
      case RIGHT:
        // A 2 px inset from the right edge, mirroring the 2 px left inset used for LEFT.
        x_text = x + w - 2 - value_width;
        break;
      default:
      case LEFT:
        x_text = x + 2;
        break;
    }
    aGraphics.drawString(value, x_text, y_text);

    // Width of the text actually drawn, after any truncation, not of the original string.
    return value_width;
  }

  /**
   * Translates an (x, y) coordinate from the source component coordinate system to the coordinate system of the
   * destination component. The point can have negative coordinates to accommodate components that have one or
   * more of their edges in a negative location.
   *
   * @param source       the component to take the point from, may be null
   * @param aPoint       the point to translate
   * @param destination  the component to move the point to, may be null
   * @return a point that is a translation of the parameter point
   */
  public static Point convertPoint(Component source, Point aPoint, Component destination) {
    Component sourceAncestor = null, destinationAncestor = null;
    int destX = aPoint.x;
    int destY = aPoint.y;

    if (source == null && destination == null) {
      // The same Point instance is returned here, whereas every other path returns a new Point.
      return aPoint;
    }

    // Shortcut for a direct parent/child relation between both components
    if (source != null && destination != null) {
      // A direct parent or child only needs a single offset. This skips the full walks, and with
      // them the common-ancestor check.
      if (source.getParent() == destination) {
        destX += source.getBounds().x;
        destY += source.getBounds().y;
        return new Point(destX, destY);
      } else if (destination.getParent() == source) {
        destX -= destination.getBounds().x;
        destY -= destination.getBounds().y;
        return new Point(destX, destY);
      }
    }

    Component parent;
    if (source != null) {
      sourceAncestor = source;
      // Adds up the offsets up to, but not including, the first Window or the root, so every
      // coordinate ends up relative to that top-level ancestor.
      do {
        destX += sourceAncestor.getBounds().x;
        destY += sourceAncestor.getBounds().y;
        parent = sourceAncestor.getParent();
        if (parent == null || parent instanceof Window) {
          break;
        }
        sourceAncestor = parent;
      } while (true);
      // The top-level ancestor (a Window or null) is kept so it can be compared with the
      // destination's.
      sourceAncestor = parent;
    }

    if (destination != null) {
      destinationAncestor = destination;
      // Subtracts the destination's offsets, turning window-relative coordinates into
      // destination-relative ones.
      do {
        destX -= destinationAncestor.getBounds().x;
        destY -= destinationAncestor.getBounds().y;
        parent = destinationAncestor.getParent();
        if (parent == null || parent instanceof Window) {
          break;
        }
        destinationAncestor = parent;
      } while (true);
      destinationAncestor = parent;
    }

    // Both parent chains must end at the same ancestor
    if (source != null && destination != null && sourceAncestor != destinationAncestor) {
      throw new AWTError("Can't convert between " + source + " and " + destination + ", no common ancestor");
    }

    return new Point(destX, destY);
  }

  /**
   * Resets the paint mode and color of the given graphics, and resets it further through
   * {@link GraphicsStateHelper#resetState(java.awt.Graphics)}.
   */
  public static void resetGraphics(Graphics aGraphics) {
    // Clears any XOR mode before the colour is set, so the colour applies in normal painting.
    aGraphics.setPaintMode();
    aGraphics.setColor(shadowColor);
    GraphicsStateHelper.resetState(aGraphics);
  }

  /**
   * Rotates the given graphics through {@link GraphicsStateHelper#rotate(java.awt.Graphics,double,double,double)}.
   */
  public static void rotate(Graphics aGraphics, double theta, double x, double y) {
    GraphicsStateHelper.rotate(aGraphics, theta, x, y);
  }

  /**
   * Changes the stroke of the given graphics to a plain line.
   *
   * @param aGraphics the graphics object to modify
   * @param aWidth    the line width
   */
  public static void changeStrokeToPlainLine(Graphics aGraphics, int aWidth) {
    GraphicsStateHelper.setStrokeWidth(aGraphics, aWidth);
  }

  /**
   * Changes the stroke of the given graphics to a plain line.
   *
   * @param aGraphics the graphics object to modify
   * @param aWidth    the line width
   */
  public static void changeStrokeToPlainLine(Graphics aGraphics, float aWidth) {
    GraphicsStateHelper.setStrokeWidth(aGraphics, aWidth);
  }

  // ------------------------------------------------------------------------
  // Utility methods to access EDT for AWT
  // ------------------------------------------------------------------------

  /**
   * Invokes the run method of the specified object
   * using the AWTEventQueue.
   *
   * @param aRunnable the runnable whose run method has to be invoked asynchronously
   * @see java.awt.EventQueue#invokeLater
   */
  public static void invokeLater(Runnable aRunnable) {
    EventQueue.invokeLater(aRunnable);
  }

  /**
   * Checks whether the calling thread
   * is the AWTEventQueue dispatching thread.
   *
   * @see java.awt.EventQueue#isDispatchThread
   */
  public static boolean isDispatchThread() {
    return EventQueue.isDispatchThread();
  }

  /**
   * Invokes the run method of the specified object
   * using the AWTEventQueue.
   *
   * @see TLcdAWTUtil#isDispatchThread()
   * @see java.awt.EventQueue#invokeAndWait
   */
  public static void invokeAndWait(Runnable aRunnable) {
    // Runs directly on the EDT, because EventQueue.invokeAndWait throws an Error when it is called
    // from the dispatch thread.
    if (isDispatchThread()) {
      aRunnable.run();
    } else {
      try {
        EventQueue.invokeAndWait(aRunnable);
      } catch (InterruptedException e) {
        // The interrupt flag is restored and the call returns without the runnable having
        // necessarily finished; the caller gets no exception.
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        // exception occured while invoking the runnable, wrap it
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Invokes the given callable object in the AWT-EDT and waits for the callee to
   * return. Returns the result of the callable; an exception thrown by it is wrapped
   * in a <code>RuntimeException</code>.
   *
   * @see java.awt.EventQueue#invokeAndWait(Runnable)
   * @see java.util.concurrent.Callable
   */
  public static <T> T invokeAndWait(Callable<T> aCallable) {
    com.luciad.internal.view.CallableRunnable<T> r = new com.luciad.internal.view.CallableRunnable<T>(aCallable);
    // An exception thrown by the callable is kept by the runnable rather than thrown, and is
    // rethrown below wrapped in a RuntimeException.
    invokeAndWait(r);

    Exception exc = r.getException();
    if (exc != null) {
      throw new RuntimeException(exc);
    }
    return r.getResult();
  }

  /**
   * Invokes the run method of the specified object
   * using the AWTEventQueue.
   *
   * @see TLcdAWTUtil#isDispatchThread()
   * @see java.awt.EventQueue#invokeAndWait
   */
  public static void invokeAndWaitWithExc(Runnable aRunnable)
      throws InterruptedException, InvocationTargetException {
    // Same as invokeAndWait, except that interruption and failures of the runnable reach the
    // caller as checked exceptions.
    if (EventQueue.isDispatchThread()) {
      aRunnable.run();
    } else {
      EventQueue.invokeAndWait(aRunnable);
    }
  }

  /**
   * Invokes the run method using the AWTEventQueue.
   *
   * @param aRunnable the runnable to run now or later
   *
   * @see TLcdAWTUtil#isDispatchThread()
   * @see java.awt.EventQueue#invokeLater
   */
  public static void invokeNowOrLater(Runnable aRunnable) {
    // On the EDT the runnable runs synchronously, before this method returns; from any other
    // thread it only queues the runnable.
    if (EventQueue.isDispatchThread()) {
      aRunnable.run();
    } else {
      EventQueue.invokeLater(aRunnable);
    }
  }


  /**
   * Convenience method to add a child component to a parent component with the given layout
   * constraints, and revalidate and repaint the parent component afterwards in case it is visible
   * on the display device.
   *
   * <p>This method should be called from the event dispatch thread. If not, an
   * {@code IllegalStateException} is thrown.</p>
   *
   * @param aParent      The parent component to add the child component to.
   * @param aChild       The child component to add to the parent component.
   * @param aConstraints The layout constraints of the child component, may be null.
   * @throws IllegalStateException if the current thread is not the event dispatch thread.
   */
  public static void addComponent(Container aParent, Component aChild, Object aConstraints) {
    checkDispatchThread();
    aParent.add(aChild, aConstraints);
    revalidateIfShowing(aParent);
  }

  /**
   * Convenience method to remove a child component from a parent component, and revalidate and
   * repaint the parent component afterwards in case it is visible on the display device.
   *
   * <p>This method should be called from the event dispatch thread. If not, an
   * {@code IllegalStateException} is thrown.</p>
   *
   * @param aParent     The parent component to remove the child component from.
   * @param aChild      The child component to remove from the parent component.
   * @throws IllegalStateException if the current thread is not the event dispatch thread.
   */
  public static void removeComponent(Container aParent, Component aChild) {
    // Checked before changing the hierarchy, so a call from the wrong thread changes nothing.
    checkDispatchThread();
    aParent.remove(aChild);
    revalidateIfShowing(aParent);
  }

  /**
   * Revalidates and repaints the given parent component in case it is showing (i.e., it is
   * visible on the display device).
   *
   * @param aParent The parent component to revalidate and repaint.
   */
  private static void revalidateIfShowing( Container aParent ) {
    // Hidden parents are laid out when shown, so revalidate and repaint are skipped.
    if ( aParent.isShowing() ){
      aParent.revalidate();
      aParent.repaint();
    }
  }

  /**
   * Convenience method to check whether the current thread is the event dispatch thread.
   * @throws IllegalStateException if the current thread is not the event dispatch thread.
   */
  private static void checkDispatchThread() {
    if ( !EventQueue.isDispatchThread() ){
      throw new IllegalStateException( "Adding or removing child components to/from a parent " +
                                       "component should be done on the event dispatch thread, not " + Thread.currentThread().getName() );
    }
  }
}
