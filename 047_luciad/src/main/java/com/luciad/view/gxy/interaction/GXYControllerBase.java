package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.MouseEventRetargeter;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.graphics.GXYPlacement;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.PanAction;
import com.luciad.view.graphics.ZoomAction;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * <p>Base class for controllers that pan and zoom the view with keys and when
 * the mouse leaves the view, and that keep track of dragging.</p>
 *
 * <p>It registers its actions, key bindings and focus listener with the view
 * when the interaction starts.</p>
 *
 * @see AbstractController
 */
public abstract class GXYControllerBase extends AbstractController implements UndoableSource, KeyListener, MouseListener, MouseMotionListener {

  /**
   * Static and reassigned by setTraceOn, so switching tracing on one controller replaces the
   * logger for every instance of this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GXYControllerBase.class.getName());

  // Action names
  private static final String PAN_UP_ACTION = "ALcdGXYSmartController.doPanUp";
  private static final String PAN_DOWN_ACTION = "ALcdGXYSmartController.doPanDown";
  private static final String PAN_LEFT_ACTION = "ALcdGXYSmartController.doPanLeft";
  private static final String PAN_RIGHT_ACTION = "ALcdGXYSmartController.doPanRight";
  private static final String ZOOM_IN_ACTION = "ALcdGXYSmartController.doZoomIn";
  private static final String ZOOM_OUT_ACTION = "ALcdGXYSmartController.doZoomOut";

  private final PanAction panHelper = new PanAction();
  private final ZoomAction zoomHelper = new ZoomAction();
  /**
   * Keyed by the same names that installKeyBindings puts in the input map. A key stroke does
   * nothing unless both maps use the same name.
   */
  private final Map<String, Action> actions = new HashMap<String, Action>();
  /**
   * Default pan step in pixels. Keys and actions read getPanAbsDelta(). Mouse-exit panning reads
   * the MouseEvent overload, which subclasses may change.
   */
  private int panAbsDelta = 30;
  /**
   * An empty string matches no typed character in keyReleased. The arrow keys come from the code
   * arrays below.
   */
  private String upPanChars = "";
  private String downPanChars = "";
  private String leftPanChars = "";
  private String rightPanChars = "";
  private String zoomInChars = "+";
  private String zoomOutChars = "-";
  private boolean panOnMouseMoveExit = false;
  private boolean panOnMouseDragExit = true;
  /**
   * True from a press or drag until the next release, move, click or focus loss. mouseExited reads
   * it.
   */
  private boolean dragging = false;
  /**
   * This point and viewTransform are reused by updateViewLocationAfterZoomSFCT, so each call
   * overwrites them.
   */
  private MutablePoint2D scratchShape = new MutablePoint2D();
  /**
   * Each row is one binding, either {keyCode} or {keyCode, modifiers}; see matchesCodes.
   */
  private int[][] upPanCodes = new int[][]{{KeyEvent.VK_UP}};
  private int[][] downPanCodes = new int[][]{{KeyEvent.VK_DOWN}};
  private int[][] rightPanCodes = new int[][]{{KeyEvent.VK_RIGHT}};
  private int[][] leftPanCodes = new int[][]{{KeyEvent.VK_LEFT}};
  /**
   * Null is allowed. matchesCodes treats it as no codes, which leaves zooming to the '+' and '-'
   * characters.
   */
  private int[][] zoomInCodes = null;
  private int[][] zoomOutCodes = null;
  private boolean requestFocusOnMouseEntered = false;
  private boolean requestFocusOnMousePressed = true;
  private final Vector<ILcdUndoableListener> undoableListeners = new Vector<ILcdUndoableListener>();

  //mechanism to store undoable viewchanges
  private final ViewUndoListener zoomUndoListener = new ViewUndoListener(this, "Zoom view");
  private final ViewUndoListener panUndoListener = new ViewUndoListener(this, "Pan view");
  /**
   * Both flags start true because the constructor registers both undo listeners. The setters rely
   * on each flag agreeing with its registration.
   */
  private boolean panUndoable = true;
  private boolean zoomUndoable = true;
  private GXYPlacement viewTransform = new GXYPlacement();
  /**
   * A single instance, so startInteraction can remove it before adding it and never registers it
   * twice.
   */
  private final FocusListener focusListener = new ControllerFocusListener(this);


  /**
   * Constructs a new GXYController.
   */
  protected GXYControllerBase() {
    // Registered here to match panUndoable and zoomUndoable starting as true.
    zoomHelper.addUndoableListener(zoomUndoListener);
    panHelper.addUndoableListener(panUndoListener);

    actions.put(PAN_UP_ACTION, new PanUpAction(this));
    actions.put(PAN_DOWN_ACTION, new PanDownAction(this));
    actions.put(PAN_LEFT_ACTION, new PanLeftAction(this));
    actions.put(PAN_RIGHT_ACTION, new PanRightAction(this));
    actions.put(ZOOM_IN_ACTION, new ZoomInAction(this));
    actions.put(ZOOM_OUT_ACTION, new ZoomOutAction(this));
  }

  /**
   * Turns tracing on or off for debugging purposes.
   *
   * @param on Whether to turn on the tracing.
   */
  @Override
  public void setTraceOn(boolean on) {
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }

  /**
   * Returns whether tracing is on.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Notifies this component that it has now
   * been added to a view. When the view is a JComponent,
   * the pan and zoom actions, the key bindings and the
   * focus listener are installed on it.
   *
   * @param view The view on which the component was started.
   */
  @Override
  public void startInteraction(ILcdGXYView view) {
    // Runs before the bindings are installed. installKeyBindings works on getGXYView(), not on the
    // view argument.
    super.startInteraction(view);
    if (view instanceof JComponent) {
      JComponent component = (JComponent) view;
      // Action map entries use the names that the input map bindings refer to.
      actions.forEach((s, action) -> component.getActionMap().put(s, action));
      installKeyBindings();
      // Removing first keeps a single registration if the interaction is started again on the same
      // view.
      component.removeFocusListener(focusListener);
      component.addFocusListener(focusListener);
    }
  }

  /**
   * Notifies this component that it has now
   * been removed from a view. When the view is a JComponent,
   * the pan and zoom actions, the key bindings and the
   * focus listener are removed from it.
   *
   * @param view The view from which the component was removed.
   */
  @Override
  public void terminateInteraction(ILcdGXYView view) {
    if (view instanceof JComponent) {
      JComponent component = (JComponent) view;
      actions.forEach((s, action) -> component.getActionMap().remove(s));
      // removeKeyBindings targets getGXYView(), not the argument, and runs before
      // super.terminateInteraction.
      removeKeyBindings();
      component.removeFocusListener(focusListener);
    }
    super.terminateInteraction(view);
  }

  /**
   * Installs the key stroke bindings in the GXYView's input map.
   */
  private void installKeyBindings() {
    // Bindings go into the WHEN_IN_FOCUSED_WINDOW map, so they fire while the view's window has
    // focus, even when another component in it holds the focus. A view that is not a JComponent
    // gets no bindings, and keyReleased handles its keys instead.
    if (getGXYView() instanceof JComponent) {
      JComponent gxyView = (JComponent) getGXYView();
      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(upPanChars, upPanCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, PAN_UP_ACTION);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(downPanChars, downPanCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, PAN_DOWN_ACTION);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(rightPanChars, rightPanCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, PAN_RIGHT_ACTION);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(leftPanChars, leftPanCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, PAN_LEFT_ACTION);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(zoomInChars, zoomInCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, ZOOM_IN_ACTION);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(zoomOutChars, zoomOutCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, ZOOM_OUT_ACTION);
      }

    }
  }

  /**
   * Removes the key stroke bindings from the GXYView's input map.
   */
  private void removeKeyBindings() {
    // Key strokes are rebuilt from the current chars and codes. This must run before any of those
    // fields change, or the old strokes stay bound.
    if (getGXYView() instanceof JComponent) {
      JComponent gxyView = (JComponent) getGXYView();
      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(upPanChars, upPanCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(downPanChars, downPanCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(rightPanChars, rightPanCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(leftPanChars, leftPanCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(zoomInChars, zoomInCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
      }

      for (KeyStroke ks : MouseEventRetargeter.createKeyStrokes(zoomOutChars, zoomOutCodes)) {
        gxyView.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
      }

    }
  }

  /**
   * Adds an undoable listener.
   *
   * @param l the listener to add.
   * @see UndoableSource
   */
  @Override
  public void addUndoableListener(ILcdUndoableListener l) {
    // Duplicates are kept, so a listener added twice is notified twice.
    undoableListeners.addElement(l);
  }

  /**
   * Removes an undoable listener.
   *
   * @param l the listener to remove.
   * @see UndoableSource
   */
  @Override
  public void removeUndoableListener(ILcdUndoableListener l) {
    // Only the first occurrence of a listener added more than once is removed.
    undoableListeners.removeElement(l);
  }


  /**
   * Returns whether panning events are meant to be undoable.
   */
  public boolean isPanUndoable() {
    return panUndoable;
  }

  /**
   * Sets whether panning events are meant to be undoable.
   */
  public void setPanUndoable(boolean undoable) {
    // The listener is removed only on a change and added only when true. It stays registered at
    // most once, and passing the current value does nothing.
    if (undoable != panUndoable) {
      panHelper.removeUndoableListener(panUndoListener);
      if (undoable) {
        panHelper.addUndoableListener(panUndoListener);
      }
    }
    panUndoable = undoable;
  }

  /**
   * Returns whether zooming events are meant to be undoable.
   */
  public boolean isZoomUndoable() {
    return zoomUndoable;
  }

  /**
   * Sets whether zooming events are meant to be undoable.
   */
  public void setZoomUndoable(boolean undoable) {
    // Same rule as setPanUndoable, applied to the zoom listener.
    if (undoable != zoomUndoable) {
      zoomHelper.removeUndoableListener(zoomUndoListener);
      if (undoable) {
        zoomHelper.addUndoableListener(zoomUndoListener);
      }
    }
    zoomUndoable = undoable;
  }


  /**
   * Fires a notification to all registered listeners that the given
   * undoable occurred.
   *
   * @param event the event to fire.
   */
  protected void fireUndoableEvent(TLcdUndoableEvent event) {
    // Iterates over a copy, so a listener may add or remove listeners while it is being notified.
    Enumeration<?> e = ((Vector<?>) undoableListeners.clone()).elements();
    while (e.hasMoreElements()) {
      ((ILcdUndoableListener) e.nextElement()).undoableHappened(event);
    }
  }

  /**
   * Returns the amount of undoable listeners
   *
   * @return int amount of undoable listeners
   */
  protected int getUndoableListenerCount() {
    return undoableListeners.size();
  }

  /**
   * Sets a string of characters to trigger on upwards panning.
   */
  public void setUpPanChars(String chars) {
    // Bindings are removed under the old value and reinstalled under the new one. Swapping these
    // steps would leave the old strokes bound. Every char and code setter below follows this
    // order.
    removeKeyBindings();
    upPanChars = chars;
    installKeyBindings();
  }

  /**
   * Returns the characters that trigger an upwards panning.
   */
  public String getUpPanChars() {
    return upPanChars;
  }

  /**
   * Sets two-dimensional array of key codes/char-codes that trigger up pans.
   * <p/>
   * Each list item has either one or two elements; other list items are
   * ignored. A one-element item binds that key code. A two-element item binds
   * that key code together with the modifiers in the bitmap of element two.
   */
  public void setUpPanCodes(int[][] codes) {
    // The array is kept by reference. Later edits to it affect keyReleased at once, but reach the
    // input map only after the next setter call.
    removeKeyBindings();
    this.upPanCodes = codes;
    installKeyBindings();
  }

  /**
   * Returns two-dimensional array of key codes/char-codes that trigger up pans.
   */
  public int[][] getUpPanCodes() {
    // Returns the stored array itself, not a copy.
    return upPanCodes;
  }

  /**
   * Sets the characters that trigger a downwards panning.
   */
  public void setDownPanChars(String chars) {
    removeKeyBindings();
    downPanChars = chars;
    installKeyBindings();
  }

  /**
   * Returns the characters that trigger a downwards panning.
   */
  public String getDownPanChars() {
    return downPanChars;
  }

  /**
   * Sets two-dimensional array of key codes/char-codes that trigger down pans.
   * <p/>
   * Each list item has either one or two elements; other list items are
   * ignored. A one-element item binds that key code. A two-element item binds
   * that key code together with the modifiers in the bitmap of element two.
   */
  public void setDownPanCodes(int[][] codes) {
    removeKeyBindings();
    this.downPanCodes = codes;
    installKeyBindings();
  }

  /**
   * Returns two-dimensional array of key codes/char-codes that trigger down pans.
   */
  public int[][] getDownPanCodes() {
    return downPanCodes;
  }

  /**
   * Sets the characters that trigger a rightwards panning.
   */
  public void setRightPanChars(String chars) {
    removeKeyBindings();
    rightPanChars = chars;
    installKeyBindings();
  }

  /**
   * Returns the characters that trigger a rightwards panning.
   */
  public String getRightPanChars() {
    return rightPanChars;
  }

  /**
   * Sets two-dimensional array of key codes/char-codes that trigger right pans.
   * <p/>
   * Each list item has either one or two elements; other list items are
   * ignored. A one-element item binds that key code. A two-element item binds
   * that key code together with the modifiers in the bitmap of element two.
   */
  public void setRightPanCodes(int[][] codes) {
    removeKeyBindings();
    this.rightPanCodes = codes;
    installKeyBindings();
  }

  /**
   * Returns two-dimensional array of key codes/char-codes that trigger pans.
   */
  public int[][] getRightPanCodes() {
    return rightPanCodes;
  }

  /**
   * Sets the characters that trigger a leftwards panning.
   */
  public void setLeftPanChars(String chars) {
    removeKeyBindings();
    leftPanChars = chars;
    installKeyBindings();
  }

  /**
   * Returns the characters that trigger a leftwards panning.
   */
  public String getLeftPanChars() {
    return leftPanChars;
  }

  /**
   * Sets two-dimensional array of key codes/char-codes that trigger left pans.
   * <p/>
   * Each list item has either one or two elements; other list items are
   * ignored. A one-element item binds that key code. A two-element item binds
   * that key code together with the modifiers in the bitmap of element two.
   */
  public void setLeftPanCodes(int[][] codes) {
    removeKeyBindings();
    this.leftPanCodes = codes;
    installKeyBindings();
  }

  /**
   * Returns two-dimensional array of key codes/char-codes that trigger pans.
   */
  public int[][] getLeftPanCodes() {
    return leftPanCodes;
  }

  /**
   * Sets the characters that trigger a zoom in.
   */
  public void setZoomInChars(String chars) {
    removeKeyBindings();
    zoomInChars = chars;
    installKeyBindings();
  }

  /**
   * Returns the characters that trigger a zoom in.
   */
  public String getZoomInChars() {
    return zoomInChars;
  }

  /**
   * Sets two-dimensional array of key codes/char-codes that trigger zoom in.
   * <p/>
   * Each list item has either one or two elements; other list items are
   * ignored. A one-element item binds that key code. A two-element item binds
   * that key code together with the modifiers in the bitmap of element two.
   */
  public void setZoomInCodes(int[][] codes) {
    removeKeyBindings();
    this.zoomInCodes = codes;
    installKeyBindings();
  }

  /**
   * Returns two-dimensional array of key codes/char-codes that trigger zoom in.
   */
  public int[][] getZoomInCodes() {
    return zoomInCodes;
  }

  /**
   * Sets the characters that trigger a zoom out.
   */
  public void setZoomOutChars(String chars) {
    removeKeyBindings();
    zoomOutChars = chars;
    installKeyBindings();
  }

  /**
   * Returns the characters that trigger a zoom out.
   */
  public String getZoomOutChars() {
    return zoomOutChars;
  }

  /**
   * Sets two-dimensional array of key codes/char-codes that trigger zoom out.
   * <p/>
   * Each list item has either one or two elements; other list items are
   * ignored. A one-element item binds that key code. A two-element item binds
   * that key code together with the modifiers in the bitmap of element two.
   */
  public void setZoomOutCodes(int[][] codes) {
    removeKeyBindings();
    this.zoomOutCodes = codes;
    installKeyBindings();
  }

  /**
   * Returns two-dimensional array of key codes/char-codes that trigger zoom out.
   */
  public int[][] getZoomOutCodes() {
    return zoomOutCodes;
  }

  /**
   * Sets whether the view will pan when the mouse is moved beyond the view
   * borders (even without dragging the cursor).
   *
   * @param onMouseMoveExit <code>true</code> if panning should occur when the
   *                        mouse is moved without dragging beyond the view border;
   *                        <code>false</code> otherwise.
   * @see #setPanOnMouseDragExit(boolean)
   */
  public void setPanOnMouseMoveExit(boolean onMouseMoveExit) {
    panOnMouseMoveExit = onMouseMoveExit;
  }

  /**
   * Indicates whether the view should pan when the mouse is moved beyond the
   * view borders (even without dragging the cursor).
   *
   * @return <code>true</code> if panning should occur when the mouse is moved
   * without dragging beyond the view border;
   * <code>false</code> otherwise.
   * @see #setPanOnMouseDragExit(boolean)
   */
  public boolean isPanOnMouseMoveExit() {
    return panOnMouseMoveExit;
  }

  /**
   * Sets whether the view will pan when the mouse is dragged beyond the view
   * borders.
   *
   * @param onMouseDragExit <code>true</code> if panning should occur when the
   *                        mouse is dragged beyond the view border;
   *                        <code>false</code> otherwise.
   * @see #setPanOnMouseMoveExit(boolean)
   */
  public void setPanOnMouseDragExit(boolean onMouseDragExit) {
    panOnMouseDragExit = onMouseDragExit;
  }

  /**
   * Indicates whether the view should pan when the mouse is dragged beyond the
   * view borders.
   *
   * @return <code>true</code> if panning should occur when the mouse is dragged
   * beyond the view border; <code>false</code> otherwise.
   * @see #setPanOnMouseMoveExit(boolean)
   */
  public boolean isPanOnMouseDragExit() {
    return panOnMouseDragExit;
  }

  /**
   * Indicates whether this controller will set the keyboard focus to the GXYView when the mouse cursor
   * moves over the view.
   *
   * @return <code>true</code> if the controller sets the keyboard focus when the mouse cursor
   * moves over the view; <code>false</code> otherwise.
   */
  public boolean isRequestFocusOnMouseEntered() {
    return requestFocusOnMouseEntered;
  }

  /**
   * Sets whether this controller should set the keyboard focus to the GXYView when the mouse cursor
   * moves over the view. The default is <code>false</code>, which means the controller doesn't change
   * the focus when the mouse cursor moves over the view.
   *
   * @param requestFocusOnMouseEntered <code>true</code> if the controller must set the keyboard focus when the mouse cursor
   *                                   moves over the view; <code>false</code> otherwise.
   */
  public void setRequestFocusOnMouseEntered(boolean requestFocusOnMouseEntered) {
    this.requestFocusOnMouseEntered = requestFocusOnMouseEntered;
  }

  /**
   * Indicates whether this controller will set the keyboard focus to the GXYView when the mouse is being pressed in the
   * view.
   *
   * @return <code>true</code> if the controller sets the keyboard focus when the mouse is pressed inside the view; <code>false</code> otherwise.
   */
  public boolean isRequestFocusOnMousePressed() {
    return requestFocusOnMousePressed;
  }

  /**
   * Sets whether this controller should set the keyboard focus to the GXYView when the mouse is pressed in the view. The
   * default is <code>true</code>, which means the controller will always request the focus when the mouse is pressed in
   * the view.
   *
   * @param requestFocusOnMousePressed <code>true</code> if the controller must set the keyboard focus when the mouse is
   *                                   pressed inside the view; <code>false</code> otherwise.
   */
  public void setRequestFocusOnMousePressed(boolean requestFocusOnMousePressed) {
    this.requestFocusOnMousePressed = requestFocusOnMousePressed;
  }

  /**
   * Attempts to set the keyboard focus to the GXYView associated with this controller. If the GXYView is not an instance of
   * java.awt.Component, this method will do nothing.
   */
  private void requestFocus() {
    // requestFocusInWindow does not move focus to another window. Views that are not Components
    // are skipped.
    Object view = getGXYView();
    if (view instanceof Component) {
      ((Component) view).requestFocusInWindow();
    }
  }

  /**
   * Package-private so that ControllerFocusListener can end dragging when the view loses focus.
   */
  void stopDragging() {
    setIsDragging(false);
  }

  /**
   * Attempts to pan the GXYView if the mouse pointer is outside of it.
   *
   * @param e the mouse event indicating the location of the cursor.
   */
  private boolean panAtMouse(MouseEvent e) {
    return tryPanGXYView(e.getX(),
                         e.getY(),
                         getPanAbsDelta(e));
  }

  /**
   * Mutator of the default absolute pan delta (in pixels)
   * that will be used with arrow keys and when doPanGXYView
   * is triggered internally.
   */
  public void setPanAbsDelta(int panAbsDelta) {
    this.panAbsDelta = panAbsDelta;
  }


  /**
   * Accessor of the default absolute pan delta.
   */
  public int getPanAbsDelta() {
    return panAbsDelta;
  }

  /**
   * Returns the absolute pan delta to use for the given mouse event.
   */
  protected int getPanAbsDelta(MouseEvent e) {
    // Hook for subclasses. The default ignores the event and uses the fixed delta.
    return getPanAbsDelta();
  }

  /**
   * Checks to see if the passed in coordinates is inside the viewport.  If any
   * part of the coordinates lies outside of the viewport, then the view is
   * panned.
   *
   * @param x        the x-coordinate of test point.
   * @param y        the y-coordinate of test point.
   * @param delta    the delta in pixels to pan an axis if there's output in that
   *                 corresponding axis.
   * @return a flag indicating if the pan was actually performed.
   */
  private boolean tryPanGXYView(int x, int y, int delta) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("tryPanGXYView[" + x + "," + y + "]");
    }

    // Example with width 800 and delta 30: x = -5 gives dx = 30, x = 800 gives dx = -30, and x =
    // 799 gives 0. At a corner both axes pan at once.
    int dx = 0, dy = 0;
    if (x < 0) {
      // It is to the left of viewport.
      dx = delta;
    }
    else if (x >= getGXYView().getWidth()) {
      dx = -delta;
    }

    // The signs match the keys: a point above or left of the view pans the way the up or left key
    // does, with a positive delta.
    if (y < 0) {
      // It is above the view port.
      dy = delta;
    }
    else if (y >= getGXYView().getHeight()) {
      dy = -delta;
    }

    // A point inside on both axes pans nothing and returns false.
    if (dx != 0 || dy != 0) {
      doPanGXYView(dx, dy);
      return true;
    }

    return false;
  }

  /**
   * Performs a pan in the given view.  Override to change behaviour.
   *
   * @param dx Horizontal delta
   * @param dy Vertical delta
   */
  protected void doPanGXYView(int dx, int dy) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("doPanGXYView[" + dx + "," + dy + "]");
    }
    // panHelper is the object that panUndoListener is registered on while pan undo is enabled.
    panHelper.doPan(dx, dy, getGXYView());
  }

  /**
   * Performs a zoom with the given factor in the view.
   *
   * @param scale the zoom scale.
   */
  protected void doZoomGXYView(double scale) {

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("doZoomGXYView[" + scale + "]");
    }

    zoomHelper.doZoom(scale, getGXYView());
  }

  /**
   * Ignores key typed events.
   *
   * @param e the key event.
   */
  @Override
  public void keyTyped(KeyEvent e) {
  }

  /**
   * Ignores key pressed events.
   *
   * @param e the event.
   */
  @Override
  public void keyPressed(KeyEvent e) {
  }

  /**
   * Listens to key released events and implements the panning and zooming
   * functions when the view does not use action maps.
   *
   * @param e the key event.
   */
  @Override
  public void keyReleased(KeyEvent e) {

    //Don't react when we use action maps.
    if (getGXYView() instanceof JComponent) return;

    if (sLogger.isTraceEnabled()) {
      sLogger.debug("keyReleased: e[" + e.getKeyChar() + "]: " +
                    "Up[" + matchesChars(e, upPanChars) + "] " +
                    "Down[" + matchesChars(e, downPanChars) + "] " +
                    "Left[" + matchesChars(e, leftPanChars) + "] " +
                    "Right[" + matchesChars(e, rightPanChars) + "] " +
                    "ZoomIn[" + matchesChars(e, zoomInChars) + "] " +
                    "ZoomOut[" + matchesChars(e, zoomOutChars) + "]"
      );

      sLogger.debug("Mask modifier: " + e.getModifiers()

      );
      sLogger.debug("KeyCode: [" + e.getKeyCode() + "]   [" + e.getKeyChar() + "]"
      );
    }

    // The first matching rule wins, in the order up, down, left, right, zoom in, zoom out. A key
    // listed for two of these triggers only the earlier one. Chars match on the typed character,
    // codes on the key code.
    if (matchesChars(e, upPanChars) || matchesCodes(e, upPanCodes)) {
      doPanGXYView(0, getPanAbsDelta());
    }
    else if (matchesChars(e, downPanChars) || matchesCodes(e, downPanCodes)) {
      doPanGXYView(0, -getPanAbsDelta());
    }
    else if (matchesChars(e, leftPanChars) || matchesCodes(e, leftPanCodes)) {
      doPanGXYView(getPanAbsDelta(), 0);
    }
    else if (matchesChars(e, rightPanChars) || matchesCodes(e, rightPanCodes)) {
      doPanGXYView(-getPanAbsDelta(), 0);
    }
    else if (matchesChars(e, zoomInChars) || matchesCodes(e, zoomInCodes)) {
      // Zoom in doubles the scale and zoom out halves it, so one of each cancels out.
      doZoomGXYView(2);
    }
    else if (matchesChars(e, zoomOutChars) || matchesCodes(e, zoomOutCodes)) {
      doZoomGXYView(0.5);
    }

  }

  /**
   * Indicates whether the given character string contains the code for the given
   * key event.
   *
   * @param e     the event.
   * @param chars the character string.
   */
  private boolean matchesChars(KeyEvent e, String chars) {
    // A null or empty string matches nothing.
    return chars != null && chars.indexOf(e.getKeyChar()) != -1;
  }

  /**
   * Indicates whether the given character code pair list contains the triggering
   * for the given key event.
   *
   * @param e     the event.
   * @param codes the list to map the key onto.
   * @return flag indicating whether the character code pair list contains
   * the triggering for the given key event.  See the <code>setUp/Down Pan Codes
   * methods</code> for a definition on the format of the parameters and their
   * behaviour.
   */
  private boolean matchesCodes(KeyEvent e, int[][] codes) {
    // Null arrays and null rows are skipped, and rows of any other length never match.
    if (codes != null) {
      for (int[] code : codes) {
        if (code != null) {
          // A one-element row matches the key whatever modifiers are held.
          if (code.length == 1) {
            if (e.getKeyCode() == code[0]) {
              return true;
            }
          }
          else if (code.length == 2) {
            // The row needs the key and either a shared modifier bit or exactly these modifiers.
            // {VK_UP, SHIFT_MASK} matches Shift+Up and Ctrl+Shift+Up. {VK_UP, 0} matches only Up
            // with no modifiers.
            if (e.getKeyCode() == code[0] &&
                ((e.getModifiers() & code[1]) != 0 || e.getModifiers() == code[1])
                ) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Computes the view location of the given point for the given scale and
   * stores it in <code>viewCoord</code>.
   */
  protected void updateViewLocationAfterZoomSFCT(double scale,
                                                 int geoX,
                                                 int geoY,
                                                 double viewX,
                                                 double viewY,
                                                 int x,
                                                 int y,
                                                 Point viewCoord) {
    // All three properties are overwritten on every call, so nothing from an earlier call reaches
    // locate.
    viewTransform.setScale(scale);
    viewTransform.setShape(viewX, viewY);
    viewTransform.setPosition(geoX, geoY);
    viewTransform.locate(x, y, scratchShape);
    // The located point is mapped with the view's current transform, not with the temporary
    // placement.
    getGXYView().getViewTransform().transform(scratchShape, viewCoord);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("updateViewLocationAfterZoomSFCT[" + x + "," + y + "] -> [" + viewCoord.x + "," + viewCoord.y + "]");
    }
  }

  /**
   * Handles the moment when the user presses a mouse button. Requests the
   * focus if configured to do so and marks this controller as dragging.
   *
   * @param event The event that contains the details about the mouse
   *              being used.
   * @see #setRequestFocusOnMousePressed(boolean)
   */
  @Override
  public void mousePressed(MouseEvent event) {
    if (isRequestFocusOnMousePressed()) {
      requestFocus();
    }
    // A press counts as dragging at once, before any drag event arrives.
    dragging = true;
  }

  /**
   * Handles the moment when the user releases the mouse button.
   *
   * @param event The event that contains the details about the mouse
   *              being used.
   */
  @Override
  public void mouseReleased(MouseEvent event) {
    dragging = false;
  }

  /**
   * Handles the moment when the user moves the mouse to a new position.
   *
   * @param event The event that contains the details about the mouse
   *              being used.
   */
  @Override
  public void mouseMoved(MouseEvent event) {
    // A move with no button held clears the flag.
    dragging = false;
  }

  /**
   * Handles the moment when the user drags the mouse.
   *
   * @param event The event that contains the details about the mouse
   *              being used.
   */
  @Override
  public void mouseDragged(MouseEvent event) {
    dragging = true;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    dragging = false;
  }

  /**
   * Depending on the value of requestFocusOnMouseEntered, this method will set the keyboard focus to the GXYView.
   *
   * @see #setRequestFocusOnMouseEntered(boolean)
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    if (isRequestFocusOnMouseEntered()) {
      requestFocus();
    }
  }

  /**
   * Subclasses may set the flag directly. The mouse handlers here overwrite it on the next event.
   */
  protected void setIsDragging(boolean isDragging) {
    dragging = isDragging;
  }

  protected boolean isDragging() {
    return dragging;
  }

  /**
   * Handles panning when leaving the view, depending on whether dragging and
   * the configuration options set by {@link #setPanOnMouseMoveExit(boolean)}
   * and {@link #setPanOnMouseDragExit(boolean)}.
   *
   * @param event The event that contains the details about the mouse
   *              being used.
   */
  @Override
  public void mouseExited(MouseEvent event) {
    // && binds tighter than ||. This pans while dragging when drag-exit is on, or on any exit when
    // move-exit is on.
    if (dragging && isPanOnMouseDragExit() ||
        isPanOnMouseMoveExit()) {
      panAtMouse(event);
    }
  }
}
