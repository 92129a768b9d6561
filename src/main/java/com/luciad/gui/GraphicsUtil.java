package com.luciad.gui;

import java.awt.AWTError;
import java.awt.AWTEvent;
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
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;
import java.util.concurrent.Callable;

import javax.swing.JPopupMenu;

import com.luciad.internal.view.CallableTask;

/**
 * This utility class provides a set of utility methods related to graphics.
 */
public class GraphicsUtil {

  /**
   * Alignment identifier indicating that texts should be aligned with their left alignment axis in a certain rectangle.
   *
   * @see #drawAlignedText(String, int, Graphics, int, int, int, int)
   * @see #drawAlignedTextInRect(String, int, Graphics, Rectangle)
   */
  public static final int ALIGN_LEFT = 0;

  /**
   * Alignment identifier indicating that texts should be aligned with their center alignment axis in a certain rectangle.
   *
   * @see #drawAlignedText(String, int, Graphics, int, int, int, int)
   * @see #drawAlignedTextInRect(String, int, Graphics, Rectangle)
   */
  public static final int ALIGN_CENTER = 1;

  /**
   * Alignment identifier indicating that texts should be aligned with their right alignment axis in a certain rectangle.
   *
   * @see #drawAlignedText(String, int, Graphics, int, int, int, int)
   * @see #drawAlignedTextInRect(String, int, Graphics, Rectangle)
   */
  public static final int ALIGN_RIGHT = 2;

  /**
   * Searches for a <em>Frame</em> instance corresponding to the
   * given object.
   *
   * @param pObject The object for which we want to find a corresponding frame.
   *        May be a <code>Frame</code> instance, a <code>Component</code>
   *        instance, a <code>MenuItem</code> instance or an <code>EventObject</code>.
   *
   * @return The corresponding <code>Frame</code> instance or
   *         <code>null</code> if no corresponding frame could be found.
   *
   * @see #findFrameFor(Component)
   */
  public static Frame findFrame(Object pObject) {
    // Frame is tested before Component because every Frame is also a Component. An EventObject is
    // resolved through its source, recursively. Null or any other type yields null.
    if (pObject instanceof Frame) {
      return( (Frame) pObject );
    } else if (pObject instanceof Component) {
      return findFrameFor( (Component) pObject );
    } else if (pObject instanceof MenuItem) {
      return findFrameOfMenuItem( (MenuItem) pObject );
    } else if (pObject instanceof EventObject) {
      return( findFrame( ((EventObject) pObject).getSource()) );
    }
    return null;
  }

  /**
   * Searches for a <em>Window</em> instance corresponding to the
   * given object.
   *
   * @param pObject The object for which we want to find a corresponding Window.
   *        May be a <code>Window</code> instance, a component instance or an
   *        <code>EventObject</code>.
   *
   * @return The corresponding <code>Window</code> instance or
   *         <code>null</code> if no corresponding window could be found.
   *
   * @see #findWindowFor(Component)
   */
  public static Window findWindow(Object pObject) {
    // Window is tested before Component for the same reason as in findFrame. A MenuItem is not a
    // Component, so here it yields null.
    if (pObject instanceof Window) {
      return( (Window) pObject );
    } else if (pObject instanceof Component) {
      return findWindowFor( (Component) pObject );
    } else if (pObject instanceof EventObject) {
      return( findWindow( ((EventObject) pObject).getSource()) );
    }
    return null;
  }

  /**
   * Centers the given window on its parent.
   * @param pWindow The window that has to be centered.
   */
  public static void centerOnParent(Window pWindow) {
    // With no parent, setLocationRelativeTo(null) centers the window on the screen instead.
    pWindow.setLocationRelativeTo( pWindow.getParent() );
  }

  /**
   * Centers the given window on the screen.
   * @param pWindow The window that has to be centered.
   */
  public static void centerOnScreen(Window pWindow) {
    pWindow.setLocationRelativeTo( null );
  }

  /**
   * Searches for a <em>Frame</em> instance corresponding to the
   * given MenuItem.
   *
   * @param pMenuItem The MenuItem for which we want to find a corresponding Frame.
   *@return The corresponding <code>Frame</code> instance or
   *<code>null</code> if no corresponding frame could be found.
   */
  public static Frame findFrameOfMenuItem(MenuItem pMenuItem) {
    if (pMenuItem == null) {
      return null;
    }

    // A MenuItem is not a Component, so its chain is followed through MenuContainer parents.
    MenuContainer cont = pMenuItem.getParent();

    /*
     * Walk up through the enclosing menu components
     * to reach the container that holds the menu.
     */

    while (cont != null && cont instanceof MenuComponent) {
      cont = ( (MenuComponent) cont ).getParent();
    }

    // Here cont is the first ancestor that is not a MenuComponent. For a menu bar that is its
    // Frame; for a popup menu it is the Component the menu was added to, which is resolved through
    // findFrameFor. A chain ending in null gives null.
    Frame f = null;
    if (cont != null && cont instanceof Frame) {
      f = (Frame) cont;
    } else if (cont != null && cont instanceof Component) {
      f = findFrameFor( (Component) cont);
    }
    return f;
  }

  /**
   * A JPopupMenu is followed to its invoker, the component that showed it, so a popup leads back
   * to the window it was opened from. An invoker of null ends the walk with null.
   */
  private static Component getParentComponent(Component pComponent) {
    if (pComponent instanceof JPopupMenu) {
      return ((JPopupMenu)pComponent).getInvoker();
    } else {
      return pComponent.getParent();
    }
  }

  /**
   * Find the Frame component that "contains" the given component
   *
   * @param pComponent The component for which we want to find a corresponding Frame (may be <code>null</code>).
   *@return The frame containing the given component. Note, if the given
   *        component is a Frame, it is returned. <code>null<code> is
   *        returned if no frame containing the given component could
   *        be found.
   */

  public static Frame findFrameFor(Component pComponent) {
    if (pComponent == null) {
      return null;
    }

    Component cont;
    if (pComponent instanceof Container) {
      // A container is checked itself first, before walking up the hierarchy.
      // Popup menus are followed to their invoker instead of their parent.
      cont = pComponent;
    } else {
      cont = getParentComponent(pComponent);
    }

    // The walk stops at the first Frame or at null, so the cast below cannot fail.
    while ( cont != null && !(cont instanceof Frame) ) {
      cont = getParentComponent(cont);
    }

    return cont != null ? (Frame) cont : null;
  }

  /**
   * Find the Window component that "contains" the given component
   *
   * @param pComponent The component for which we want to find a corresponding Window (may be <code>null</code>).
   * @return The window containing the given component. Note, if the given
   * component is a Window, it is returned. <code>null<code> is
   * returned if no window containing the given component could
   * be found.
   */
  public static Window findWindowFor(Component pComponent) {
    if (pComponent == null) {
      return null;
    }

    Component cont;
    if (pComponent instanceof Container) {
      // See note at findFrameFor(Component).
      cont = pComponent;
    } else {
    cont = getParentComponent(pComponent);
    }

    // Same as findFrameFor, but stopping at the first Window, so a Dialog counts as well as a
    // Frame.
    while ( cont != null && !(cont instanceof Window) ) {
      cont = getParentComponent(cont);
    }

    return cont != null ? (Window) cont : null;
  }

  /**
   * Find the Container component that "contains" the given component
   *
   * @param pComponent The component for which we want to find a corresponding Container
   *
   * @return The container containing the given component.
   * <code>null<code> is returned if no container containing the given
   *         component could be found.
   */
  public static Container findContainerFor(Component pComponent) {
    if (pComponent == null) {
      return null;
    }

    // Unlike findFrameFor and findWindowFor, the component itself is never returned, even when it
    // is a Container. The search starts at its parent or, for a popup menu, at its invoker.
    Component cont = getParentComponent(pComponent);

    while ( cont != null && !(cont instanceof Container) ) {
      cont = getParentComponent(cont);
    }

    return cont != null ? (Container) cont : null;
  }

  /**
   * <p>
   * Utility method to draw aligned text inside a rectangle.
   * </p>
   * <p>
   * The text is vertically centered.<br>
   * A small 2-pixel margin is used for left and right aligned text.<br>
   * </p>
   * <p>
   * If the text does not fit the width of the given rectangle it will be clipped with '..'.
   * </p>
   *
   * @param pText the specified text to be drawn.
   * @param pAlignment the {@link GraphicsUtil#ALIGN_LEFT horizontal alignment}.
   * @param pGraphics the graphics object whose font metrics and color are used to draw the text.
   * @param pRect the rectangle in which the text has to be drawn.
   *
   * @return the width of the formatted text in pixels.
   *
   * @see #drawAlignedText(String, int, Graphics, int, int, int, int)
   */
  public static int drawAlignedTextInRect(String pText, int pAlignment, Graphics pGraphics, Rectangle pRect) {
    return drawAlignedText(pText, pAlignment, pGraphics, pRect.x, pRect.y, pRect.width, pRect.height);
  }

  /**
   * <p>
   * Utility method to draw text inside a rectangle.
   * </p>
   * <p>
   * The text is vertically centered and horizontally aligned at the left side.<br>
   * A small 2-pixel margin is used at the left side.<br>
   * </p>
   * <p>
   * If the text does not fit the width of the given rectangle it will be clipped with '..'.
   * </p>
   *
   * @param pText the specified text to be drawn.
   * @param pGraphics the graphics object whose font metrics and color are used to draw the text.
   * @param pRect the rectangle in which the text has to be drawn.
   *
   * @return the width of the formatted text in pixels.
   *
   * @see #drawText(String, Graphics, int, int, int, int)
   * @see #drawAlignedText(String, int, Graphics, int, int, int, int)
   */
  public static int drawTextInRect(String pText, Graphics pGraphics, Rectangle pRect) {
    return drawText(pText, pGraphics, pRect.x, pRect.y, pRect.width, pRect.height);
  }

  /**
   * <p>
   * Utility method to draw text inside a rectangle.
   * </p>
   * <p>
   * The text is vertically centered and horizontally aligned at the left.
   * </p>
   * <p>
   * A small 2-pixel margin is used at the left side.
   * </p>
   * <p>
   * If the text does not fit the width of the given rectangle it will be clipped with '..'.
   * </p>
   *
   * @param pText the specified text to be drawn.
   * @param pGraphics the graphics object whose font metrics and color are used to draw the text.
   * @param x the x where the text has to be drawn.
   * @param y the y where the text has to be drawn.
   * @param width the width of the rectangle in which the text has to be drawn.
   * @param height the height of the rectangle in which the text has to be drawn.
   *
   * @return the width of the formatted text in pixels.
   *
   * @see #drawAlignedText(String, int, Graphics, int, int, int, int)
   */
  public static int drawText(String pText, Graphics pGraphics, int x, int y, int width, int height) {
    return drawAlignedText( pText, ALIGN_LEFT, pGraphics, x, y, width, height );
  }

  /**
   * Utility method to draw a "raised" bevel (a rectangular border) in the given rectangle
   *
   * @param pGraphics the graphics object to use for drawing.
   * @param x, y, width, height: the rectangle to use for drawing the border.
   */
  public static void drawRaisedBorder(Graphics pGraphics,
                                      int x,
                                      int y,
                                      int width,
                                      int height) {
    // Highlight goes on the top and left, shadow on the right and bottom. Lines end at width - 1
    // and height - 1 so the border stays inside the width × height area. The shadow is drawn last,
    // so it covers the top-right and bottom-left corner pixels.
    pGraphics.setColor(SystemColor.controlLtHighlight);
    pGraphics.drawLine( x, y, x + width - 1, y );
    pGraphics.drawLine( x, y, x, y + height - 1 );
    pGraphics.setColor(SystemColor.controlShadow);
    pGraphics.drawLine( x + width - 1, y, x + width - 1, y + height - 1 );
    pGraphics.drawLine( x, y + height - 1, x + width - 1, y + height - 1 );
  }

  /**
   * Utility method to draw a dotted pattern in the given rectangle
   *
   * @param pGraphics the graphics object to use for drawing.
   * @param x, y, width, height: the rectangle to use for drawing the pattern.
   */
  public static void drawDottedPattern(Graphics pGraphics,
                                       int x, int y, int width, int height) {
    // Each dot occupies a cell 3 pixels wide (w + dX) and 5 pixels tall (h + dY), starting 2
    // pixels in from the top-left. For a 20 × 20 area: e = 18 / 3 = 6 columns and d = 18 / 5 = 3
    // rows. Areas smaller than one cell draw nothing.
    int h = 3;
    int w = 1;
    int dX = 2;
    int dY = 2;

    int e = (width - dY) / (w + dX);
    int d = (height - dY) / (h + dY);

    for (int i = 0; i < e; i++) {
      for (int j = 0; j < d; j++) {
        int x0 = dY + i * (w + dX);
        int y0 = dY + j * (h + dY);
        // Odd columns drop by 2 + h / 2 = 3 pixels, staggering the dots.
        if (i % 2 != 0) {
          y0 += 2 + h / 2;
        }
        // drawRect with zero width and height paints a single pixel, so each dot is a white pixel
        // with a black one diagonally below-right.
        pGraphics.setColor(java.awt.Color.white);
        pGraphics.drawRect(x + x0, y + y0, 0, 0);
        pGraphics.setColor(java.awt.Color.black);
        pGraphics.drawRect(x + x0 + 1, y + y0 + 1, 0, 0);
      }
    }
  }

  /**
   * Utility method to draw a grid of dots in the given rectangle
   *
   * @param pGraphics the graphics object to use for drawing.
   * @param x, y, width, height: the rectangle to use for drawing the grid.
   */
  public static void drawDotGrid(Graphics pGraphics,
                                 int x, int y, int width, int height) {
    // Dots repeat every w + d = 5 pixels in both directions, after a 3-pixel margin. For a 20 × 30
    // area: dw = 17 / 5 = 3 columns and dh = 27 / 5 = 5 rows. Odd columns drop by w / 2 = 1 pixel.
    int w = 3;
    int d = 2;

    int dw = (width - w) / (w + d);
    int dh = (height - w) / (w + d);

    for (int i = 0; i < dw; i++) {
      for (int j = 0; j < dh; j++) {
        int x0 = w + i * (w + d);
        int y0 = w + j * (w + d);
        if (i % 2 != 0) {
          y0 += w / 2;
        }
        pGraphics.setColor(java.awt.Color.white);
        pGraphics.drawRect(x + x0, y + y0, 0, 0);
        pGraphics.setColor(java.awt.Color.black);
        pGraphics.drawRect(x + x0 + 1, y + y0 + 1, 0, 0);
      }
    }
  }

  /**
   * Utility method to draw a "sunken" bevel (a rectangular border) in the given rectangle
   *
   * @param pGraphics the graphics object to use for drawing.
   * @param x, y, width, height: the rectangle to use for drawing the border.
   */
  public static void drawSunkenBorder(Graphics pGraphics,
                                      int x,
                                      int y,
                                      int width,
                                      int height) {
    // Mirror of drawRaisedBorder: shadow on top and left, highlight on right and bottom. The
    // highlight is drawn last, so it covers the top-right and bottom-left corners.
    pGraphics.setColor(SystemColor.controlShadow);
    pGraphics.drawLine( x, y, x + width - 1, y );
    pGraphics.drawLine( x, y, x, y + height - 1 );
    pGraphics.setColor(SystemColor.controlLtHighlight);
    pGraphics.drawLine( x + width - 1, y, x + width - 1, y + height - 1 );
    pGraphics.drawLine( x, y + height - 1, x + width - 1, y + height - 1 );
  }

  /**
   * Utility method to draw a "etched" bevel (a rectangular border) in the given rectangle
   *
   * @param pGraphics the graphics object to use for drawing.
   * @param x, y, width, height: the rectangle to use for drawing the border.
   */
  public static void drawEtchedBorder(Graphics pGraphics,
                                      int x,
                                      int y,
                                      int width,
                                      int height) {
    // A shadow outline spanning width - 1 by height - 1 from (x, y), then a highlight outline of
    // the same size shifted one pixel right and down. The highlight is drawn second, so it wins
    // where the two outlines cross.
    pGraphics.setColor(SystemColor.controlShadow);
    pGraphics.drawLine( x, y, x + width - 2, y );
    pGraphics.drawLine( x, y, x, y + height - 2 );
    pGraphics.drawLine( x + width - 2, y, x + width - 2, y + height - 2 );
    pGraphics.drawLine( x, y + height - 2, x + width - 2, y + height - 2 );
    pGraphics.setColor(SystemColor.controlLtHighlight);
    pGraphics.drawLine( x + 1, y + 1, x + width - 1, y + 1 );
    pGraphics.drawLine( x + 1, y + 1, x + 1, y + height - 2 );
    pGraphics.drawLine( x + width - 1, y + 1, x + width - 1, y + height - 1 );
    pGraphics.drawLine( x + 1, y + height - 1, x + width - 2, y + height - 1 );
  }

  /**
   * <p>
   * Utility method to draw aligned text inside a rectangle.
   * </p>
   * <p>
   * The text is vertically centered.<br>
   * A small 2-pixel margin is used for left and right aligned text.
   * Unknown alignments are treated as left alignment.<br>
   * </p>
   * <p>
   * If the text does not fit the width of the given rectangle it will be clipped with '..'.
   * </p>
   *
   * @param pText the specified text to be drawn.
   * @param pAlignment the {@link GraphicsUtil#ALIGN_LEFT horizontal alignment}.
   * @param pGraphics the graphics object whose font metrics and color are used to draw the text.
   * @param x the x-coordinate of the rectangle in which the text has to be drawn.
   * @param y the y-coordinate of the rectangle in which the text has to be drawn.
   * @param width the width of the rectangle in which the text has to be drawn.
   * @param height the height of the rectangle in which the text has to be drawn.
   *
   * @return the width of the formatted text in pixels.
   */
  public static int drawAlignedText(String pText, int pAlignment, Graphics pGraphics, int x, int y, int width, int height) {
    String currentString = pText;

    FontMetrics fm = pGraphics.getFontMetrics();
    int hInset = 2; // horiz. inset
    int ff = fm.getAscent();
    int sWidth = fm.stringWidth(currentString);

    // does text fit in given width
    if (sWidth > width) {
      // Estimates how many characters fit by assuming an even width per character, then drops one
      // more to leave room for "..". Example: 20 characters measuring 200 pixels in a 100-pixel
      // width give 20 * 100 / 200 - 1 = 9 characters plus "..". Multiplying before dividing keeps
      // the fraction from being lost early.
      int maxCapacity = (currentString.length() * width / sWidth) - 1;

      // check if we can write at least a single character before the ..
      if (maxCapacity > 0) {
        currentString = currentString.substring(0, maxCapacity) + "..";
      } else {
        // When not even one character fits, only ".." is drawn, even if that is wider than width.
        currentString = "..";
      }
    }
    // Re-measure so the alignment and the returned width use the string actually drawn.
    sWidth = fm.stringWidth(currentString);
    int drawX;
    // drawString takes the baseline, so the ascent is centered and the descent ignored. With
    // height 20 and ascent 12: y + 19 - 4 = y + 15, leaving glyph tops at y + 3.
    int drawY = y + height - 1 - ((height - ff) / 2); // vertical centered
    int sX;

    switch (pAlignment) {
    case ALIGN_CENTER:
      // Centering uses no inset, so a string wider than width starts left of x. With width 100 and
      // sWidth 40, sX = x + 30.
      sX = x + ((width - sWidth) / 2);
      drawX = sX;
      break;
    case ALIGN_RIGHT:
      // The right edge keeps the 2-pixel inset: width 100 and sWidth 40 give sX = x + 58.
      sX = x + width - hInset - sWidth;
      drawX = sX;
      break;
    case ALIGN_LEFT:
    default:
      sX = x + hInset;
      drawX = sX;
      break;
    }
    pGraphics.drawString( currentString, drawX, drawY );
    // The returned width excludes the inset and is that of the possibly truncated string.
    return sWidth;
  }


  /**
   * Utility method to convert a point defined relative to one component to one relative to another component.
   *
   * @param pA the first component (i.e. the one that the given point is defined relative to).
   * @param pPointRelativeToA point defined in component <code>pA</code>'s coordinate system.
   * @param pB the second component (i.e. the one we want to have a point relative to).
   *
   * @return A Point, defined relative to <code>pB</code>'s coordinate system that refers
   *         to the same screen-position as the given pPointRelativeToA.
   */
  public static Point convertPoint(Component pA, Point pPointRelativeToA, Component pB) {
    Container oldPar = null;
    Container target = null;
    int x = pPointRelativeToA.x;
    int y = pPointRelativeToA.y;
    // With no components at all, the same Point instance comes back, not a copy. Every other path
    // returns a new Point.
    if (pA == null && pB == null) {
      return pPointRelativeToA;
    }

    if (pA != null && pB != null) {
      // A direct parent/child pair only needs the child's own offset, so the walks below are
      // skipped.
      if (pA.getParent() == pB) {
        return new Point(x + pA.getBounds().x, y + pA.getBounds().y);
      }
      if (pB.getParent() == pA) {
        return new Point(x - pB.getBounds().x, y - pB.getBounds().y);
      }
    }

    // Adds each ancestor's bounds offset up to, but not including, the Window or the top of the
    // chain, giving coordinates relative to that root. Example: a point (1, 1) in A at (10, 5)
    // inside a panel at (20, 30) becomes (31, 36).
    if (pA != null) {
      // go up to the parent Window of A:
      Component current = pA;
      Container par;
      while (true) {
        x += current.getBounds().x;
        y += current.getBounds().y;
        par = current.getParent();
        if (par == null || par instanceof Window) {
          break;
        }
        current = par;
      }
      oldPar = par;
    }

    // Subtracts B's offsets the same way, so the result is relative to B. Continuing the example,
    // B at (50, 0) directly in the same window gives (-19, 36).
    if (pB != null) {
      // go up to the parent Window of B:
      Component current = pB;
      Container par;
      while (true) {
        x -= current.getBounds().x;
        y -= current.getBounds().y;
        par = current.getParent();
        if (par == null || par instanceof Window) {
          break;
        }
        current = par;
      }
      target = par;
    }

    // Both walks must end at the same root. Two different windows, or a window and null, throw
    // AWTError. When only one component is given, the other side is that root's coordinate system.
    if (pA != null && pB != null && oldPar != target) {
      throw new AWTError("Can't convert between " + pA + " and " + pB +
                         ", no common ancestor");
    }

    return new Point(x, y);
  }

  /**
   * Sets the given <code>Graphics</code> object to paint mode and resets its state.
   *
   * @param pGraphics <code>Graphics</code> object.
   *
   * @see GraphicsStateHelper#resetState
   */
  public static void resetGraphics(Graphics pGraphics) {
    // setPaintMode clears any XOR mode left by earlier painting; the rest of the state is reset by
    // GraphicsStateHelper.
    pGraphics.setPaintMode();
    GraphicsStateHelper.resetState(pGraphics);
  }

  /**
   * Applies the given parameters to the <code>Graphics</code> object.
   *
   * @param pGraphics <code>Graphics</code> object.
   * @param pA the first parameter
   * @param pB the second parameter
   * @param pZ the third parameter
   *
   * @see GraphicsStateHelper#rotate
   */
   public static void rotate(Graphics pGraphics, double pA, double pB, double pZ) {
     GraphicsStateHelper.rotate(pGraphics, pA, pB, pZ);
   }

  /**
   * Modifies the line width to the given width.
   *
   * @param pGraphics <code>Graphics</code> object.
   * @param pLineWidth the new line width.
   *
   * @see GraphicsStateHelper#setStrokeWidth
   */
   public static void setLineWidth(Graphics pGraphics, int pLineWidth) {
     GraphicsStateHelper.setStrokeWidth(pGraphics, pLineWidth);
   }

  /**
   * Modifies the stroke width to the given width.
   *
   * @param pGraphics <code>Graphics</code> object.
   * @param pLineWidth the new line width.
   *
   * @see GraphicsStateHelper#setStrokeWidth
   */
   public static void setStrokeWidth(Graphics pGraphics, float pLineWidth) {
     GraphicsStateHelper.setStrokeWidth(pGraphics, pLineWidth);
   }

  /**
   * Runs a task on the AWT event queue.
   * The task is run asynchronously, as can be the case
   * using the standard EventQueue class.
   *
   * @param pRunnable Runnable implementation for carrying out the task.
   *
   * @see EventQueue#invokeLater(Runnable)
   */
  public static void runLater(Runnable pRunnable) {
    EventQueue.invokeLater(pRunnable);
  }

  /**
   * Returns <code>true</code> if the current thread is the dispatch thread.
   *
   * @return <code>true</code> if the current thread is the dispatch thread.
   */
  public static boolean isDispatchThread() {
    return EventQueue.isDispatchThread();
  }

  /**
   * Runs a task synchronously on the AWT event queue. The task is run
   * immediately if the current thread is the dispatch thread. The task is
   * invoked synchronously as with the standard <code>EventQueue</code> class.
   *
   * @param pRunnable <code>Runnable</code> implementation for carrying out
   *                  the task.
   *
   * @throws RuntimeException if an exception occurs in the task.
   *
   * @see EventQueue#invokeAndWait(Runnable)
   */
  public static void invokeAndWait( Runnable pRunnable ) {
    // EventQueue.invokeAndWait throws an Error when called on the dispatch thread, so the task
    // runs inline there. Its exceptions then propagate unwrapped.
    if ( isDispatchThread() ) {
      pRunnable.run();
    } else {
      try {
        EventQueue.invokeAndWait( pRunnable );
      } catch (InterruptedException e) {
        // On interrupt the flag is restored and the method returns without waiting; the task may
        // still run later.
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        // A failure of a task run on the dispatch thread arrives as an InvocationTargetException,
        // which is wrapped once more.
        throw new RuntimeException( e );
      }
    }
  }

  /**
   * Executes a callable task synchronously on the AWT event queue. The task is run
   * immediately if the current thread is the dispatch thread. The task is
   * executed synchronously as with the standard <code>EventQueue</code> class.
   *
   * @param pCallable the callable that needs to be executed.
   *
   * @throws RuntimeException if an exception occurs in the task.
   *
   * @see EventQueue#invokeAndWait(Runnable)
   */
  public static <T> T callAndWait( Callable<T> pCallable ) {
    CallableTask<T> task = new CallableTask<T>( pCallable );
    // If the wait is interrupted, invokeAndWait returns early, so the task may not have run yet
    // when its exception and result are read.
    invokeAndWait( task );
    Exception ex = task.getException();
    // Runtime exceptions are rethrown as they are; checked exceptions are wrapped in a
    // RuntimeException.
    if (ex != null) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new RuntimeException(ex);
      }
    }
    return task.getResult();
  }

  /**
   * Runs a task synchronously on the AWT event queue.
   * The task is run immediately if the current thread is the dispatch thread
   *
   * @param pRunnable <code>Runnable</code> implementation for carrying out the task.
   *
   * @throws InterruptedException if one of the threads has been interupted.
   * @throws InvocationTargetException  if an exception occurs in the task
   */
  public static void runAndWait(Runnable pRunnable)
      throws InterruptedException, InvocationTargetException {
    // Same as invokeAndWait(Runnable), but interruption and task failures reach the caller as
    // checked exceptions.
    if ( EventQueue.isDispatchThread() ) {
      pRunnable.run();
    } else {
      EventQueue.invokeAndWait(pRunnable);
    }
  }

  /**
   * Runs a task asynchronously on the AWT event queue.
   * The task is run immediately if the current thread is the dispatch thread
   *
   * @param pRunnable <code>Runnable</code> implementation for carrying out the task.
   */
  public static void invokeNowOrLater(Runnable pRunnable) {
    // On the dispatch thread the task runs before this returns, ahead of events already queued.
    // Elsewhere it is queued behind them.
    if ( EventQueue.isDispatchThread() ) {
      pRunnable.run();
    } else {
      EventQueue.invokeLater(pRunnable);
    }
  }

  /**
   * Adds the given component to this container. Also triggers a revalidate and repaint
   * on this container. This should always be called from the AWT event queue thread.
   * @param pComponent The <code>Component</code> to add.
   * @see #removeChild(Container, Component)
   */
  public static void addChild(Container pContainer, Component pComponent) {
    addChildWithConstraints(pContainer, pComponent, null);
  }

  /**
   * Adds the given component to this component using the specified
   * <code>Constraints</code> object.
   * <p>
   * Also triggers a revalidate and repaint on this container.<br>
   * This should always be called from the AWT event queue thread.
   * </p>
   *
   * @param pComponent The <code>Component</code> to add.
   * @param pConstraints The <code>Constraints</code> object.
   * @see #removeChild(Container, Component)
   */
  public static void addChildWithConstraints(Container pContainer, Component pComponent, Object pConstraints) {
    // The thread check comes first, so a call from another thread throws before the container is
    // changed.
    checkEventThread();
    pContainer.add( pComponent, pConstraints );
    revalidateContainer(pContainer);
  }

  /**
   * Removes the given component from this container.
   * Also triggers a revalidate and repaint on this container.<br>
   * This should always be called from the AWT event queue thread.
   *
   * @param pComponent The <code>Component</code> to remove.
   * @see #addChild(Container, Component)
   */
  public static void removeChild(Container pContainer, Component pComponent) {
    checkEventThread();
    pContainer.remove(pComponent);
    revalidateContainer(pContainer);
  }

  /**
   * Replays the event on the given listener (if possible).
   * <p>
   * Typically used by adaptor or notification mixer classes to forward events to a collection of listeners.
   * </p>
   *
   * @param pEvent an <code>AWTEvent</code> to replay.
   * @param pListener an object which may or may not implement an AWT event listener interface.
   *
   * @return <code>true</code> if the event was replayed in the given listener, <code>false</code> otherwise.
   */
  public static boolean dispatchEvent(AWTEvent pEvent, Object pListener) {
    // Dispatch keys on the event ID, not the event class, so each cast assumes the ID belongs to
    // its usual class. A listener implementing several interfaces receives only the method
    // matching the ID. Drag and move go to MouseMotionListener, wheel to MouseWheelListener. Other
    // IDs, such as focus or window events, return false.
    switch(pEvent.getID()) {
      case KeyEvent.KEY_PRESSED:
      {
        if(pListener instanceof KeyListener) {
          ((KeyListener)pListener).keyPressed((KeyEvent)pEvent);
          return true;
        }
        return false;
      }
      case KeyEvent.KEY_RELEASED:
      {
        if(pListener instanceof KeyListener) {
          ((KeyListener)pListener).keyReleased((KeyEvent)pEvent);
          return true;
        }
        return false;
      }
      case KeyEvent.KEY_TYPED:
      {
        if(pListener instanceof KeyListener) {
          ((KeyListener)pListener).keyTyped((KeyEvent)pEvent);
          return true;
        }
        return false;
      }
      case ComponentEvent.COMPONENT_HIDDEN:
      {
        if(pListener instanceof ComponentListener) {
          ((ComponentListener)pListener).componentHidden((ComponentEvent)pEvent);
          return true;
        }
        return false;
      }
      case ComponentEvent.COMPONENT_MOVED:
      {
        if(pListener instanceof ComponentListener) {
          ((ComponentListener)pListener).componentMoved((ComponentEvent)pEvent);
          return true;
        }
        return false;
      }
      case ComponentEvent.COMPONENT_RESIZED:
      {
        if(pListener instanceof ComponentListener) {
          ((ComponentListener)pListener).componentResized((ComponentEvent)pEvent);
          return true;
        }
        return false;
      }
      case ComponentEvent.COMPONENT_SHOWN:
      {
        if(pListener instanceof ComponentListener) {
          ((ComponentListener)pListener).componentShown((ComponentEvent)pEvent);
          return true;
        }
        return false;
      }
      case MouseEvent.MOUSE_CLICKED:
      {
        if(pListener instanceof MouseListener) {
          ((MouseListener)pListener).mouseClicked((MouseEvent)pEvent);
          return true;
        }
        return false;
      }
      case MouseEvent.MOUSE_DRAGGED:
      {
        if(pListener instanceof MouseMotionListener) {
          ((MouseMotionListener)pListener).mouseDragged((MouseEvent)pEvent);
          return true;
        }
        return false;
      }
      case MouseEvent.MOUSE_ENTERED:
      {
        if(pListener instanceof MouseListener) {
          ((MouseListener)pListener).mouseEntered((MouseEvent)pEvent);
          return true;
        }
        return false;
      }
      case MouseEvent.MOUSE_EXITED:
      {
        if(pListener instanceof MouseListener) {
          ((MouseListener)pListener).mouseExited((MouseEvent)pEvent);
          return true;
        }
        return false;
      }
      case MouseEvent.MOUSE_MOVED:
      {
        if(pListener instanceof MouseMotionListener) {
          ((MouseMotionListener)pListener).mouseMoved((MouseEvent)pEvent);
          return true;
        }
        return false;
      }
      case MouseEvent.MOUSE_PRESSED:
      {
        if(pListener instanceof MouseListener) {
          ((MouseListener)pListener).mousePressed((MouseEvent)pEvent);
          return true;
        }
        return false;
      }
      case MouseEvent.MOUSE_RELEASED:
      {
        if(pListener instanceof MouseListener) {
          ((MouseListener)pListener).mouseReleased((MouseEvent)pEvent);
          return true;
        }
        return false;
      }
      case MouseEvent.MOUSE_WHEEL:
      {
        if(pListener instanceof MouseWheelListener) {
          ((MouseWheelListener)pListener).mouseWheelMoved((MouseWheelEvent)pEvent);
          return true;
        }
        return false;
      }

      default:
      {
        return false;
      }

    }
  }

  private static void revalidateContainer(Container pContainer) {
    // Containers that are not showing skip both revalidate and repaint.
    if (pContainer.isShowing()) {
      pContainer.revalidate();
      pContainer.repaint();
    }
  }

  private static void checkEventThread() {
    if (!EventQueue.isDispatchThread()) {
      throw new IllegalStateException("Adding or removing child components to/from a parent component should be done on the event dispatch thread, not " + Thread.currentThread().getName());
    }
  }
}
