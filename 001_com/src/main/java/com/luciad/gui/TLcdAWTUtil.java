package com.luciad.gui;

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
import java.awt.SystemColor;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;

import javax.swing.JPopupMenu;

/**
 * The class with utilities for manipulating AWT components and graphics.
 *
 * <p>This class contains several placement functions,
 * functions to find enclosing Frames of Components and functions for
 * manipulating a Graphics for common purposes.
 *
 */
public class TLcdAWTUtil {

  /**
   * Returns the Frame containing a component.
   *
   * @param aObject a component, Frame or EventObject, that may need to be linked to a frame.
   *
   * @return the frame containing the component; may be null.
   */
  public static Frame findParentFrame( Object aObject ) {
    //First of all, check if obj is already a Frame.
    if ( aObject instanceof Frame ) {
      return (Frame) aObject;
    }
    else if ( aObject instanceof Component ) {
      // Overload dispatch depends on the static type: the cast selects the Component or MenuItem
      // version.
      return findParentFrame( (Component) aObject );
    }
    else if ( aObject instanceof MenuItem ) {
      return findParentFrame( (MenuItem) aObject );
    }
    else if ( aObject instanceof EventObject ) {
      // Unwraps the event to its source, which may itself be a Component, MenuItem or Frame.
      return findParentFrame( ( (EventObject) aObject ).getSource() );
    }
    else {
      return null;
    }
  }

  /**
   * Shows the window in the center of the parent window.
   *
   * @param aWindow window to be shown in the center
   */
  public static void centerWindow( Window aWindow ) {
    aWindow.setLocationRelativeTo( aWindow.getParent() );
  }
  /**
   * Find the Frame that contains a certain MenuItem.
   *
   * @param aMenuItem a MenuItem.
   * @return the frame containing the menu item
   */
  public static Frame findParentFrame( MenuItem aMenuItem ) {
    if ( aMenuItem == null ) {
      return null;
    }
    MenuContainer parent = aMenuItem.getParent();
    Frame parent_frame = null;

    // Menus are not Components; step up through the menu chain until reaching the Frame or
    // Component that holds it.
    while ( parent != null && ( parent instanceof MenuComponent ) ) {
      parent = ( (MenuComponent) parent ).getParent();
    }
    //parent is null or a Frame or a Component.
    if ( parent != null && ( parent instanceof Frame ) ) {
      parent_frame = (Frame) parent;
    }
    else if ( parent != null && ( parent instanceof Component ) ) {
      parent_frame = findParentFrame( (Component) parent );
    }
    return parent_frame;//could be null.
  }

  /**
   * Returns the parent of this component. If the component is a
   * {@link JPopupMenu}, this will return the invoker of the popup.
   *
   * @param aComponent the component whose parent should be returned
   * @return the parent of the component
   */
  private static Component getParentOrInvoker( Component aComponent ) {
    if ( aComponent instanceof JPopupMenu ) {
      // Popups are not in the parent chain of the component that opened them; following the
      // invoker reaches its frame.
      return ( (JPopupMenu) aComponent ).getInvoker();
    }
    else {
      return aComponent.getParent();
    }
  }

  /**
   * Returns the Frame containing a component.
   *
   * @param aComponent a component that needs to be linked to a frame.
   * @return the frame containing the component, null is also possible.
   */
  public static Frame findParentFrame( Component aComponent ) {
    if ( aComponent == null ) {
      return null;
    }

    Component parent;

    // A container may itself be the frame; other components start the search at their parent.

    if ( aComponent instanceof Container ) {
      // Starting at the component itself lets a Frame return itself; a non-container cannot be a
      // Frame.
      parent = aComponent;
    }
    else {
      parent = getParentOrInvoker( aComponent );
    }

    // Stops at the first Frame; the chain ends at null for components that are not yet in a
    // window.
    while ( parent != null && !( parent instanceof Frame ) ) {
      parent = getParentOrInvoker( parent );
    }
    if ( parent != null ) {
      return (Frame) parent;
    }
    else {
      return null;
    }
  }




  /**
   * Draws a frame, given a position and size, and a visual appearance of
   * "unrelief".
   *
   *  @param aGraphics the Graphics on which to draw the frame.
   *  @param aX left coordinate of the frame to draw
   *  @param aY upper coordinate of the frame to draw
   *  @param aWidth width of the frame to draw
   *  @param aHeight height of the frame to draw
   */
  public static void drawUnReliefFrame(Graphics aGraphics,
                                       int aX, int aY,
                                       int aWidth, int aHeight) {
    aGraphics.setColor(SystemColor.controlShadow);
    aGraphics.drawLine(aX, aY, aX+aWidth-1, aY);
    aGraphics.drawLine(aX, aY, aX, aY+aHeight-1);
    aGraphics.setColor(SystemColor.controlLtHighlight);
    aGraphics.drawLine(aX+aWidth-1, aY, aX+aWidth-1, aY+aHeight-1);
    aGraphics.drawLine(aX, aY+aHeight-1, aX+aWidth-1,
                       aY+aHeight-1);
  }

  private static Color shadowColor    = SystemColor.controlShadow;

  //========================================================================

  /**
   * Draws a given string within the given rectangle on the graphics (the baseline is centered).
   * The method automatically shortens the string to the given width when it is too large.
   * @param aString the string to draw.
   * @param aAlignment Indicates text alignment; 1 for centered, 2 for right aligned,
   * any other value for left aligned.
   * @param aGraphics the graphics object.
   * @param aX the left coordinate of the rectangle to place the string in.
   * @param aY the top coordinate of the rectangle to place the string in.
   * @param aWidth the width of the rectangle to place the string in.
   * @param aHeight the height of the rectangle to place the string in.
   * @return the width of the string after shortening (if not shortened, it is the normal width)
   *
   * @see java.awt.Graphics#drawString(java.lang.String, int, int)
   */
  public static int drawString(String aString, int aAlignment,
                               Graphics aGraphics,
                               int aX, int aY, int aWidth, int aHeight) {
    String value = aString;
    FontMetrics font_metrics = aGraphics.getFontMetrics();
    int text_height = font_metrics.getAscent();
    int text_width = font_metrics.stringWidth(value);
    if (text_width > aWidth) {
      // Estimates the character count from the width ratio, minus one for the dots; e.g. 20
      // characters, 100 px wide, in 50 px gives 9.
      int text_size = value.length()*aWidth/text_width - 1;
      if (text_size > 0) {
        value = value.substring(0,text_size)+"..";
      }
      else {
        // If even one character does not fit, only ".." is drawn, which may still be wider than
        // aWidth.
        value = "..";
      }
    }
    int value_width = font_metrics.stringWidth(value);

    //center the string vertically
    int y_text = aY+aHeight-1-(aHeight-text_height)/2;
    int x_text;
    switch(aAlignment) {
    case 1: /* centered */
      x_text = aX+(aWidth-value_width)/2;
      break;
    case 2: /* right */
      // Keeps a 2 px margin from the right edge, matching the 2 px left margin.
      x_text = aX+aWidth-2-value_width;
      break;
    default: /* left */
      x_text = aX+2;
      break;
    }
    aGraphics.drawString(value, x_text, y_text);
    return value_width;
  }

  //========================================================================

  /**
   * Resets the graphics to its original settings.
   * To be used after e.g. using setClip, setColor, setTransform and SetXOR.
   * This method sets the clipping area to null, resets the color,
   * resets the graphics3D transform and sets the graphics to paint mode.
   *
   * @param aGraphics the graphics to be reset.
   */
  public static void resetGraphics(Graphics aGraphics) {
    aGraphics.setPaintMode();
    // Resets to the system control shadow color read when the class loads, not to the color the
    // graphics had before.
    aGraphics.setColor(shadowColor);
    GraphicsStateUtil.resetGraphics( aGraphics );
  }

  /**
   * Changes stroke style of all subsequent operations to a plain line.
   *
   * @param aGraphics the graphics on which the stroke style of all subsequent operations is set.
   * @param aLineWidth the width of the plain line.
   */
  public static void changeStrokeToPlainLine( Graphics aGraphics, int aLineWidth ) {
    GraphicsStateUtil.changeStrokeToPlainLine(aGraphics, aLineWidth);
  }

  /**
   * Changes stroke style of all subsequent operations to a plain line.
   *
   * @param aGraphics the graphics on which the stroke style of all subsequent operations is set.
   * @param aLineWidth the width of the plain line.
   */
  public static void changeStrokeToPlainLine( Graphics aGraphics, float aLineWidth ) {
    GraphicsStateUtil.changeStrokeToPlainLine(aGraphics, aLineWidth);
  }

  /**
   * Invokes {@link EventQueue#invokeLater(Runnable)}.
   *
   * @param aRunnable a runnable
   */
  public static void invokeLater( Runnable aRunnable ) {
    EventQueue.invokeLater( aRunnable );
  }

  /**
   * Invokes {@link EventQueue#isDispatchThread()}.
   *
   * @return true when the current threads is the event dispatch thread
   */
  public static boolean isDispatchThread() {
    return EventQueue.isDispatchThread();
  }

  /**
   * Invokes {@link EventQueue#invokeAndWait(Runnable)}, or runs the runnable directly
   * when called on the event dispatch thread.
   * @param aRunnable a runnable
   *
   * @throws RuntimeException if an {@link InvocationTargetException} occurs
   * during runnable execution.
   */
  public static void invokeAndWait(Runnable aRunnable) {
    if (isDispatchThread()) {
      // Running directly on the dispatch thread avoids the deadlock invokeAndWait would cause.
      aRunnable.run();
    } else {
      try {
        EventQueue.invokeAndWait(aRunnable);
      } catch (InterruptedException e) {
        // Restore the interrupted status
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        // The wrapped exception keeps the runnable's original failure as its cause.
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Invokes the specified runnable now, or later in case we are currently not in the dispatch thread
   * @param aRunnable the runnable to invoke now or later
   */
  public static void invokeNowOrLater(Runnable aRunnable) {
    if (EventQueue.isDispatchThread()) {
      aRunnable.run();
    } else {
      EventQueue.invokeLater(aRunnable);
    }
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
