package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.controller.ILcdGLController;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.ref.WeakReference;

/**
 * Filters out the GL view controller events that do not match specific event filters (ILcdFilter).
 * The following features are provided:
 * <ul>
 *   <li>
 *     Forwards the events to a provided ALcdGLControllerAction
 *   </li>
 *   <li>
 *     Maintains a reference to the view the interaction was started on
 *   </li>
 *   <li>
 *     Filters out the (drag, press, release, wheel) events that do not match the filter for that kind of event
 *   </li>
 *   <li>
 *     Provides a cursor, icon, name and short description for this controller
 *   </li>
 * </ul>
 *
 * If one of these events passes its filter, the FilteredGLController forwards that event
 * by calling the given ALcdGLControllerAction.
 */
public abstract class FilteredGLController implements ILcdGLController, MouseListener, MouseMotionListener,
                                                     MouseWheelListener {

  /**
   * All accepted events are forwarded to this action.
   */
  private ALcdGLControllerAction delegateAction;
  private Cursor cursor;
  private String shortDescription;
  private ILcdIcon icon;
  private String fName;
  /**
   * Weak, so the controller never keeps a view alive; events arriving after the view is collected
   * are dropped.
   */
  private WeakReference<ILcdGLView> viewRef;

  private ILcdFilter dragFilter;
  private ILcdFilter pressFilter;
  private ILcdFilter wheelFilter;
  private ILcdFilter releaseFilter;
  private boolean invertScrollWheel;

  public FilteredGLController(ALcdGLControllerAction aDelegateAction) {
    // No cursor or icon, and empty name and description.
    this(aDelegateAction, null, null, "", "");
  }

  protected FilteredGLController(ALcdGLControllerAction aDelegateAction, Cursor aCursor, ILcdIcon aIcon, String aShortDescription, String aName) {
    delegateAction = aDelegateAction;
    cursor = aCursor;
    shortDescription = aShortDescription;
    icon = aIcon;
    fName = aName;

    // the filters are created by the abstract createXXX() methods that subclasses implement
    initFilters();
  }

  /**
   * Called from the constructor, so subclass create methods run before the subclass's own fields
   * are set and must not depend on them.
   */
  private void initFilters() {
    // init all filters
    dragFilter = createDragFilter();
    pressFilter = createPressFilter();
    wheelFilter = createWheelFilter();
    releaseFilter = createReleaseFilter();
  }


  /**
   * Returns the action that will receive the forwarded events.
   * @return The action that will receive the forwarded events.
   */
  public ALcdGLControllerAction getDelegateAction() {
    return delegateAction;
  }

  /**
   * This method is called when a mouse press event occurs that is accepted by the
   * pressFilter. It forwards the mouse press event to the delegate action.
   * @param aGLView the view the event occurred on.
   * @param aX the x-coordinate of the event with respect to the view's coordinate system.
   * @param aY the y-coordinate of the event with respect to the view's coordinate system.
   */
  protected void mousePressed(ILcdGLView aGLView, int aX, int aY) {
    delegateAction.mousePressed(aGLView, aX, aY);
  }

  /**
   * This method is called when a mouse drag-move event occurs that is accepted by the
   * dragFilter. It forwards such a drag-move event to the delegate action.
   * @param aGLView the view the event occurred on.
   * @param aX the x-coordinate of the event with respect to the view's coordinate system.
   * @param aY the y-coordinate of the event with respect to the view's coordinate system.
   */
  protected void mouseDragged(ILcdGLView aGLView, int aX, int aY) {
    delegateAction.mouseDragged(aGLView, aX, aY);
  }

  /**
   * This method is called when a mouse release event occurs that is accepted by the
   * releaseFilter. It forwards the mouse release event to the delegate action.
   * @param aGLView the view the event occurred on.
   * @param aX the x-coordinate of the event with respect to the view's coordinate system.
   * @param aY the y-coordinate of the event with respect to the view's coordinate system.
   */
  protected void mouseReleased(ILcdGLView aGLView, int aX, int aY) {
    delegateAction.mouseReleased(aGLView, aX, aY);
  }

  /**
   * This method is called when a mouse wheel event occurs that is accepted by the
   * wheelFilter. It forwards the mouse wheel event to the delegate action.
   * @param aGLView the view the event occurred on.
   * @param aAmount the relative amount the wheel moved.
   */
  protected void mouseWheelMoved(ILcdGLView aGLView, int aAmount) {
    delegateAction.mouseWheelMoved(aGLView, aAmount);
  }


  @Override
  public void startInteraction(ILcdGLView aGLView) {
    // Events are only forwarded between startInteraction and terminateInteraction; outside that
    // window viewRef is null.
    viewRef = new WeakReference<ILcdGLView>(aGLView);
    delegateAction.startInteraction(aGLView);
  }

  @Override
  public void terminateInteraction(ILcdGLView aGLView) {
    delegateAction.terminateInteraction(aGLView);
    // Cleared after the delegate is told, so events arriving after termination are ignored.
    viewRef = null;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    delegateAction.paint(aGLDrawable);
  }


  @Override
  public Cursor getCursor() {
    return cursor;
  }

  public void setCursor(Cursor aCursor) {
    cursor = aCursor;
  }

  @Override
  public String getShortDescription() {
    return shortDescription;
  }

  public void setShortDescription(String aShortDescription) {
    shortDescription = aShortDescription;
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  public void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
  }

  @Override
  public String getName() {
    return fName;
  }

  public void setName(String aName) {
    fName = aName;
  }


  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    if (viewRef != null) {
      ILcdGLView view = viewRef.get();
      ILcdFilter filter = getDragFilter();
      // A null filter accepts every event.
      if (view != null && (filter == null || filter.accept(aMouseEvent))) {
        mouseDragged(view, aMouseEvent.getX(), aMouseEvent.getY());
      }
    }
  }

  /**
   * Returns a filter that decides if a mouse drag-moved event occurred, that should be
   * forwarded to the delegate action. If the filter returns <code>true</code> for an event,
   * that event is forwarded to the delegate action.
   * @return a filter that decides if a mouse drag-moved event occurred, that should be
   *         forwarded to the delegate action.
   */
  protected ILcdFilter getDragFilter() {
    return dragFilter;
  }

  /**
   * Creates a filter that decides if a mouse drag-moved event occurred, that should be
   * forwarded to the delegate action. If the filter returns <code>true</code> for an event,
   * that event is forwarded to the delegate action.
   * @return a filter that decides if a mouse drag-moved event occurred, that should be
   *         forwarded to the delegate action.
   */
  protected abstract ILcdFilter createDragFilter();

  @Override
  public void mouseMoved(MouseEvent e) {
    // move events without a pressed button are ignored
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // clicks are handled through the press and release events
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    if (viewRef != null) {
      ILcdGLView view = viewRef.get();
      ILcdFilter filter = getPressFilter();
      if (view != null && (filter == null || filter.accept(aMouseEvent))) {
        mousePressed(view, aMouseEvent.getX(), aMouseEvent.getY());
      }
    }
  }

  /**
   * Returns a filter that decides if a mouse press event occurred, that should be
   * forwarded to the delegate action. If the filter returns <code>true</code> for an event,
   * that event is forwarded to the delegate action.
   * @return a filter that decides if a mouse press event occurred, that should be
   *         forwarded to the delegate action.
   */
  protected ILcdFilter getPressFilter() {
    return pressFilter;
  }

  /**
   * Creates a filter that decides if a mouse press event occurred, that should be
   * forwarded to the delegate action. If the filter returns <code>true</code> for an event,
   * that event is forwarded to the delegate action.
   * @return a filter that decides if a mouse press event occurred, that should be
   *         forwarded to the delegate action.
   */
  protected abstract ILcdFilter createPressFilter();

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    if (viewRef != null) {
      ILcdGLView view = viewRef.get();
      ILcdFilter filter = getReleaseFilter();
      if (view != null && (filter == null || filter.accept(aMouseEvent))) {
        mouseReleased(view, aMouseEvent.getX(), aMouseEvent.getY());
      }
    }
  }

  /**
   * Returns a filter that decides if a mouse release event occurred, that should be
   * forwarded to the delegate action. If the filter returns <code>true</code> for an event,
   * that event is forwarded to the delegate action.
   * @return a filter that decides if a mouse release event occurred, that should be
   *         forwarded to the delegate action.
   */
  protected ILcdFilter getReleaseFilter() {
    return releaseFilter;
  }

  /**
   * Creates a filter that decides if a mouse release event occurred, that should be
   * forwarded to the delegate action. If the filter returns <code>true</code> for an event,
   * that event is forwarded to the delegate action.
   * @return a filter that decides if a mouse release event occurred, that should be
   *         forwarded to the delegate action.
   */
  protected abstract ILcdFilter createReleaseFilter();

  @Override
  public void mouseEntered(MouseEvent e) {
    // unused
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // unused
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent aMouseWheelEvent) {
    if (viewRef != null) {
      ILcdGLView view = viewRef.get();
      ILcdFilter filter = getWheelFilter();
      if (view != null && (filter == null || filter.accept(aMouseWheelEvent))) {
        // Example: scroll amount 3 and rotation -1 give -3, or +3 when inverted.
        int direction = invertScrollWheel ? -1 : 1;
        mouseWheelMoved(view, direction * aMouseWheelEvent.getScrollAmount() * aMouseWheelEvent.getWheelRotation());
      }
    }
  }

  /**
   * Returns a filter that decides if a mouse wheel event occurred, that should be
   * forwarded to the delegate action. If the filter returns <code>true</code> for an event,
   * that event is forwarded to the delegate action.
   * @return a filter that decides if a mouse wheel event occurred, that should be
   *         forwarded to the delegate action.
   */
  protected ILcdFilter getWheelFilter() {
    return wheelFilter;
  }

  /**
   * Creates a filter that decides if a mouse wheel event occurred, that should be
   * forwarded to the delegate action. If the filter returns <code>true</code> for an event,
   * that event is forwarded to the delegate action.
   * @return a filter that decides if a mouse wheel event occurred, that should be
   *         forwarded to the delegate action.
   */
  protected abstract ILcdFilter createWheelFilter();

  public boolean isInvertScrollWheel() {
    return invertScrollWheel;
  }

  public void setInvertScrollWheel(boolean aInvertScrollWheelDirection) {
    invertScrollWheel = aInvertScrollWheelDirection;
  }
}
