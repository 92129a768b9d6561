/*
 * Wraps another GXY controller. Each mouse, motion or wheel event passes the subclass's
 * acceptMouseEvent test, is converted by convertMouseEvent, then goes to the delegate's listener
 * method that matches the converted event's ID. Name, short description and icon are copied once
 * at construction, while cursor, painting and view repaints are asked of the delegate at each
 * call. The wrapper starts its own interaction before the delegate's and ends it after.
 */
package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * A controller that hands the mouse events it accepts on to a delegate controller, after
 * converting them (e.g. to another mouse button). Events it does not accept are dropped. The
 * interaction, painting and cursor are those of the delegate.
 */
public abstract class AMouseEventMorphingController extends ALcdGXYController implements MouseListener, MouseMotionListener, MouseWheelListener {

  /**
   * Must not be null, since the constructor already reads from it; every forwarded call goes here.
   */
  private final ILcdGXYController fControllerDelegate;

  protected AMouseEventMorphingController(ILcdGXYController aControllerDelegate) {
    fControllerDelegate = aControllerDelegate;
    // Copied once, so later changes to the delegate's name, description or icon do not appear on
    // the wrapper.
    setName(aControllerDelegate.getName());
    setShortDescription(aControllerDelegate.getShortDescription());
    setIcon(aControllerDelegate.getIcon());
  }

  public ILcdGXYController getControllerDelegate() {
    return fControllerDelegate;
  }

  /**
   * Returns whether the given event is handed on (converted) to the delegate.
   */
  protected abstract boolean acceptMouseEvent(MouseEvent aMouseEvent);

  /**
   * Returns the event that the delegate receives for the given accepted event.
   */
  protected abstract MouseEvent convertMouseEvent(MouseEvent aMouseEvent);

  /**
   * Returns the extended modifier (down mask) of the given mouse button, 0 for
   * <code>MouseEvent.NOBUTTON</code> or an unknown button.
   */
  protected static int getButtonDownMask(int aButton) {
    // For example BUTTON3 gives BUTTON3_DOWN_MASK, the modifier bit a converted event needs for
    // its new button.
    switch (aButton) {
      case MouseEvent.BUTTON1:
        return MouseEvent.BUTTON1_DOWN_MASK;
      case MouseEvent.BUTTON2:
        return MouseEvent.BUTTON2_DOWN_MASK;
      case MouseEvent.BUTTON3:
        return MouseEvent.BUTTON3_DOWN_MASK;
      default:
        return 0;
    }
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // The wrapper starts first so it is active before the delegate; terminateInteraction reverses
    // this order.
    super.startInteraction(aGXYView);
    fControllerDelegate.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    fControllerDelegate.terminateInteraction(aGXYView);
    super.terminateInteraction(aGXYView);
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    // No super call, so only the delegate's repaint handling runs.
    fControllerDelegate.viewRepaint(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    fControllerDelegate.paint(aGraphics);
  }

  @Override
  public Cursor getCursor() {
    return fControllerDelegate.getCursor();
  }

  /**
   * Routes on the converted event's ID, not on the listener method that received the original, so
   * a converter can turn a drag into a move; a delegate lacking the needed listener interface gets
   * nothing.
   */
  private void dispatch(MouseEvent aMouseEvent) {
    if (!acceptMouseEvent(aMouseEvent)) {
      return;
    }
    // A null result from convertMouseEvent fails on getID.
    MouseEvent event = convertMouseEvent(aMouseEvent);
    switch (event.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        if (fControllerDelegate instanceof MouseListener) {
          ((MouseListener) fControllerDelegate).mousePressed(event);
        }
        break;
      case MouseEvent.MOUSE_RELEASED:
        if (fControllerDelegate instanceof MouseListener) {
          ((MouseListener) fControllerDelegate).mouseReleased(event);
        }
        break;
      case MouseEvent.MOUSE_CLICKED:
        if (fControllerDelegate instanceof MouseListener) {
          ((MouseListener) fControllerDelegate).mouseClicked(event);
        }
        break;
      case MouseEvent.MOUSE_ENTERED:
        if (fControllerDelegate instanceof MouseListener) {
          ((MouseListener) fControllerDelegate).mouseEntered(event);
        }
        break;
      case MouseEvent.MOUSE_EXITED:
        if (fControllerDelegate instanceof MouseListener) {
          ((MouseListener) fControllerDelegate).mouseExited(event);
        }
        break;
      case MouseEvent.MOUSE_DRAGGED:
        if (fControllerDelegate instanceof MouseMotionListener) {
          ((MouseMotionListener) fControllerDelegate).mouseDragged(event);
        }
        break;
      case MouseEvent.MOUSE_MOVED:
        if (fControllerDelegate instanceof MouseMotionListener) {
          ((MouseMotionListener) fControllerDelegate).mouseMoved(event);
        }
        break;
      case MouseEvent.MOUSE_WHEEL:
        // A wheel ID on an event that is not a MouseWheelEvent is dropped, since the wheel
        // listener takes only that type.
        if (fControllerDelegate instanceof MouseWheelListener && event instanceof MouseWheelEvent) {
          ((MouseWheelListener) fControllerDelegate).mouseWheelMoved((MouseWheelEvent) event);
        }
        break;
      // Any other ID, including one a converter invents, is ignored.
      default:
        break;
    }
  }

  /**
   * Every listener method funnels into dispatch, so filtering and conversion apply alike to all
   * event kinds.
   */
  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
    dispatch(aMouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    dispatch(aMouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    dispatch(aMouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
    dispatch(aMouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    dispatch(aMouseEvent);
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    dispatch(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    dispatch(aMouseEvent);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent aMouseWheelEvent) {
    dispatch(aMouseWheelEvent);
  }
}
