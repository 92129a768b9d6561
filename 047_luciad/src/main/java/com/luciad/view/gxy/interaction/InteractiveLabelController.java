package com.luciad.view.gxy.interaction;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.Icons;
import com.luciad.internal.util.InteractiveOverlay;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationListener;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LabelTemplate;
import com.luciad.view.graphics.ViewLabelListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * <p>
 * Controller that provides interactive labels. It adds a component at the location of the interactive label.
 * </p>
 */
public class InteractiveLabelController extends GXYControllerBase implements GXYController {

  private static Logger sLogger = LoggerFactory.getLogger(InteractiveLabelController.class.getName());
  /**
   * Each listener is created once per controller, because removal needs the same instance that was
   * added.
   */
  private ViewLabelListener labelInteractionListener = new LabelInteractionHandler(this);
  /**
   * The controller is held only weakly, so the global keyboard focus manager does not keep it
   * reachable.
   */
  private PropertyChangeListener focusListener2 = new WeakFocusListener(this);
  LabelTemplate labelProvider;
  private InteractiveOverlay interactiveComponent;
  private Component labelComponent;

  /**
   * This records whether the object was selected before interaction started. finishLabelEdit uses
   * it to deselect only what startLabelEdit selected.
   */
  private boolean wasSelected;
  private boolean selectOnInteract = true;
  /**
   * labelLayer and labelObject are set together in startLabelEdit and cleared together in
   * finishLabelEdit. Both being non-null means a label is active, and only then do labelIndex and
   * subLabelIndex identify it.
   */
  EditableLabelsLayer labelLayer;
  Object labelObject;
  int labelIndex;
  int subLabelIndex;

  private PropertyChangeListener viewPropertyListener = new ViewPropertyListener(this);
  private ILcdLayeredListener layeredListener = new LayeredStateListener(this);
  private PropertyChangeListener layerPropertyListener = new ModelVisibilityListener(this);
  private ILcdModelListener modelListener = new InteractiveLabelModelListener(this);
  private LabelLocationListener labelLocationListener = new InteractiveLabelLocationListener(this);
  private boolean provideOnMouseOver = true;


  /**
   * This rectangle is reused for every bounds computation and is read only right after
   * computeLabelBounds fills it.
   */
  Rectangle labelBounds = new Rectangle();
  /**
   * A value of -1 in either coordinate means the mouse is outside the view, and
   * activateLabelUnderMouse then does nothing.
   */
  int mouseX = -1;
  int mouseY = -1;

  private GXYController nextController;

  /**
   * Creates a InteractiveLabelController object using the given interactive label provider.
   */
  public InteractiveLabelController(LabelTemplate provider) {
    labelProvider = provider;
    setName("Interactive labels");
    setIcon(Icons.getIconFromUri("label"));
    setShortDescription("Edit labels interactively: move over a label to show the interactive label");
  }

  /**
   * Specifies whether an interactive label should be provided when the mouse moves over or clicks a label.
   * <p/>
   * This option is <code>true</code> by default.
   *
   * @param bProvideOnMouseOver <code>true</code> to get the interactive label when moving over or clicking
   * on a label with the mouse pointer, <code>false</code> otherwise.
   */
  public void setProvideInteractiveLabelOnMouseOver(boolean bProvideOnMouseOver) {
    provideOnMouseOver = bProvideOnMouseOver;
  }

  /**
   * Indicates whether labels in interactive state should be selected.
   */
  public boolean getSelectOnInteract() {
    return selectOnInteract;
  }

  /**
   * Specifies whether labels in interactive state should be selected.
   */
  public void setSelectOnInteract(boolean selectOnInteract) {
    this.selectOnInteract = selectOnInteract;
  }

  /**
   * Creates the interactive component for the GXYView and registers the Esc keyboard
   * action on it.
   */
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);
    ComponentSupplier componentSupplier = new ComponentSupplier(this, aGXYView);
    // A new overlay is created for each interaction and dropped in terminateInteraction. The Esc
    // binding fires while focus is in the overlay or one of its descendants.
    interactiveComponent = new InteractionDispatcher(this, labelProvider, componentSupplier);
    interactiveComponent.registerKeyboardAction(new CancelInteractionAction(this), "cancelInteraction",
                                                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Each call must be matched by removeListeners in terminateInteraction.
    addListeners();
    if (nextController != null) {
      nextController.startInteraction(aGXYView);
    }
  }

  /**
   * Stops the label interaction, removes the listeners and discards the interactive component.
   */
  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // removeListeners also stops the active label, so it runs before the overlay's component is
    // cleared and the overlay is discarded.
    removeListeners();
    interactiveComponent.setLabelComponent(null);
    interactiveComponent = null;
    super.terminateInteraction(aGXYView);
    if (nextController != null) {
      nextController.terminateInteraction(aGXYView);
    }
  }

  /**
   * Paints this controller and then the next controller.
   */
  @Override
  public void paint(Graphics g) {
    // The next controller paints after this one, on top of it.
    super.paint(g);
    if (nextController != null) {
      nextController.paint(g);
    }
  }


  /**
   * <p>Adds listeners to the label provider and the keyboard focus manager.
   * </p><p>
   * All the listeners must be removed with {@link #removeListeners()} at the end of the interaction.
   * </p>
   */
  private void addListeners() {
    labelProvider.addLabelInteractionListener(labelInteractionListener);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(focusListener2);
  }

  /**
   * Stops the label interaction and removes the listeners added by {@link #addListeners()}.
   */
  private void removeListeners() {
    // This runs while labelInteractionListener is still registered on the provider.
    stopLabelInteraction();
    labelProvider.removeLabelInteractionListener(labelInteractionListener);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(focusListener2);
  }


  /**
   * <p>Stops the label interaction if {@link #canStopLabelInteraction()} returns <code>true</code>,
   * otherwise cancels it. Does nothing when no label is in interaction.
   * </p>
   */
  final void stopLabelInteraction() {
    if (labelObject == null || labelLayer == null) {
      return;
    }
    // A normal stop is preferred. The code falls back to cancel when no component is shown or the
    // provider cannot stop.
    if (canStopLabelInteraction()) {
      boolean bStopped = labelProvider.stopInteraction();
      if (!bStopped) {
        // A provider that reports it can stop must then stop. Breaking that contract fails loudly
        // instead of leaving the label half-active.
        throw new IllegalStateException("The interactive label provider indicated it could stop the interactive " +
                                        "label when asked with canStopInteraction but then failed to stop when asked " +
                                        "with stopInteraction");
      }
    } else {
      labelProvider.cancelInteraction();
    }
  }

  /**
   * Returns <code>true</code> if a label is in interaction, its component is present and the
   * label provider can stop the interaction.
   */
  private boolean canStopLabelInteraction() {
    return labelObject != null && labelLayer != null && labelComponent != null && labelProvider.canStopInteraction();
  }

  /**
   * Returns <code>true</code> if a component can be added to the given view.
   *
   * @param view The GXYView where the component should be added to.
   */
  protected boolean canAddComponentToGXYView(ILcdGXYView view) {
    // Only a Container without a layout qualifies, because the component is placed with
    // setLocation and a layout manager would reposition it.
    return view instanceof Container && ((Container) view).getLayout() == null;
  }


  /**
   * This method should be overridden if another Component must be returned as the container of the label
   * component.
   * The method must also make sure that {@link #removeComponentFromGXYView(GXYView, Component)}
   * can remove the Component from the GXYView.
   *
   * @param view The GXYView used by this InteractiveLabelController.
   */
  protected Component getComponentForGXYView(ILcdGXYView view) {
    if (view instanceof Component) {
      return ((Component) view);
    }
    throw new IllegalArgumentException("aGXYView should be a java.awt.Component");
  }

  /**
   * This method can be override if the add mechanism must be changed.
   * <p/>
   * By default the component is added to the view, which must be a Container without layout.
   */
  protected void addComponentToGXYView(ILcdGXYView view, Component component) {
    if (view instanceof Container) {
      Container cont = (Container) view;
      if (cont.getLayout() == null) {
        // validate and repaint make the new child visible at once.
        cont.add(component);
        cont.validate();
        cont.repaint();
      } else {
        throw new IllegalArgumentException("The layout of the container should be null.");
      }
    } else {
      throw new IllegalArgumentException("aGXYView should be a java.awt.Container.");
    }
  }

  /**
   * Removes the component from the GXYView.
   *
   * @param view      The GXYView used by this InteractiveLabelController
   * @param component The component to remove;
   */
  protected void removeComponentFromGXYView(ILcdGXYView view, Component component) {
    //Take the container
    if (view instanceof Container) {
      Container container = (Container) view;
      container.remove(component);
      container.validate();
      container.repaint();
    } else {
      throw new IllegalArgumentException("The view should be a java.awt.Container");
    }
  }


  /**
   * Search the hit label and put the interactive label at the location of the hit.
   * 
   * @param aEvent The event that contains the location.
   */
  @Override
  public void mouseClicked(MouseEvent aEvent) {
    super.mouseClicked(aEvent);
    updateMousePosition(aEvent);
    // The position is recorded even when mouse-over activation is off, so later calls to
    // activateLabelUnderMouse, such as from the focus listener, use the latest point.
    if (provideOnMouseOver) {
      activateLabelUnderMouse();
    }
  }

  /**
   * Search the hit label and put the interactive label at the location of the hit.
   * @param aEvent The event that contains the location.
   */
  @Override
  public void mouseMoved(MouseEvent aEvent) {
    super.mouseMoved(aEvent);
    updateMousePosition(aEvent);
    if (provideOnMouseOver) {
      activateLabelUnderMouse();
    }
  }

  @Override
  public void mousePressed(MouseEvent aEvent) {
    super.mousePressed(aEvent);
    // The remaining mouse events only track the position.
    updateMousePosition(aEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aEvent) {
    super.mouseReleased(aEvent);
    updateMousePosition(aEvent);
  }

  @Override
  public void mouseDragged(MouseEvent aEvent) {
    super.mouseDragged(aEvent);
    updateMousePosition(aEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aEvent) {
    super.mouseEntered(aEvent);
    updateMousePosition(aEvent);
  }

  @Override
  public void mouseExited(MouseEvent aEvent) {
    super.mouseExited(aEvent);
    updateMousePosition(aEvent);
  }

  //Implementation of GXYController interface

  /**
   * Returns the next controller.
   * The next controller will get the events after the processing of this controller.
   *
   * @return A GXYController object.
   */
  @Override
  public GXYController getNextGXYController() {
    return nextController;
  }

  /**
   * Delegate the events of this controller to the given one
   *
   * @param aGXYController A new GXYController.
   */
  @Override
  public void setNextGXYController(GXYController aGXYController) {
    nextController = aGXYController;
  }

  @Override
  public void appendGXYController(GXYController aGXYController) {
    // The new controller is appended to the end of the chain recursively.
    if (getNextGXYController() == null) {
      setNextGXYController(aGXYController);
    } else {
      getNextGXYController().appendGXYController(aGXYController);
    }
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // The next controller is read before this controller handles the event. A controller set
    // during handling therefore receives only later events.
    GXYController nextController = getNextGXYController();
    AWTEvent event = handleAWTEventImpl(aEvent);
    if (nextController != null && event != null) {
      nextController.handleAWTEvent(event);
    }
  }

  private AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    GraphicsUtil.dispatchEvent(aEvent, this);
    return aEvent;
  }

  /**
   * Updates the x and y origin for the mouse position.
   * <code>mouseX</code> and <code>mouseY</code> will be -1 if the mouse is out the view.
   *
   * @param aEvent MouseEvent.
   */
  private void updateMousePosition(MouseEvent aEvent) {
    mouseX = aEvent.getX();
    mouseY = aEvent.getY();

    //Reset to (-1, -1) is out of the view.
    if (aEvent.getID() == MouseEvent.MOUSE_EXITED) {
      mouseX = -1;
      mouseY = -1;
    }
  }

  private static Graphics createGraphics(ILcdGXYView aGXYView) {
    Graphics g = aGXYView.getGraphics();
    // When the view gives no Graphics, a 1x1 ARGB image supplies one, so hit tests and bounds can
    // still be computed. Every caller disposes the result in a finally block.
    if (g == null) {
      g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
    }
    return g;
  }

  /**
   * <p>Puts the interactive label on the label under the position (mouseX, mouseY).
   * </p>
   */
  final void activateLabelUnderMouse() {
    if (mouseX == -1 || mouseY == -1) {
      return;
    }
    DeltaGXYContext deltaContext = new DeltaGXYContext();
    ILcdGXYView aGXYView = getGXYView();

    //set the previous label in `normal` interaction
    if (labelObject != null && labelLayer != null) {
      //Only edit when ready
      if (!canStopLabelInteraction()) {
        return;
      }
      Graphics g = createGraphics(aGXYView);

      try {
        deltaContext.reset(labelLayer, aGXYView);
        // The mouse point becomes the context's first location, which is used for the touch test.
        deltaContext.setFirstLocationX(mouseX);
        deltaContext.setFirstLocationY(mouseY);
        if (isLabelTouched(labelLayer, labelObject, labelIndex, subLabelIndex,
                           g, 17,
                           deltaContext)) {
          // The mouse is still over the active label, so it is kept and the search is skipped.
          return; //point is still inside the same label
        }
      } finally {
        g.dispose();
      }
      // The mouse has left the active label, so that label is stopped before a new one is searched
      // for.
      labelProvider.stopInteraction();

    }

    // This flag is passed to each PaintedLabelVisitor. Once bStop[0] is true, no further layers
    // are visited.
    final boolean[] bStop = new boolean[]{false};
    for (Enumeration enumeration = aGXYView.layers(); enumeration.hasMoreElements() &&
                                                      !bStop[0];) {
      Object element = enumeration.nextElement();

      if (element instanceof EditableLabelsLayer) {
        final EditableLabelsLayer layer = (EditableLabelsLayer) element;
        // A single context is reused and reset for each searched layer.
        deltaContext.reset(layer, aGXYView);
        Graphics g = createGraphics(aGXYView);
        if (g == null) {
          continue; //nothing to iterate
        }
        try {
          layer.getLabelLocations().applyOnPaintedLabelLocations(aGXYView, new PaintedLabelVisitor(this, layer, deltaContext,
                                                                                  g, bStop));
        } finally {
          g.dispose();
        }
      }
    }
  }

  /**
   * Checks whether the label is touched by the given event.
   *
   * @param layer        The layer on which the label is located.
   * @param object       The object of the label itself.
   * @param labelIndex   The index label of the sublabel
   * @param subLabelIndex The sublabel index.
   * @param g            The graphics used to draw and calculate the size and position of the label.
   * @param context      The context which stores the information of the event.
   *
   * @return <code>true</code> if the label is touched by the event, <code>false</code> otherwise.
   */
  private boolean isLabelTouched(EditableLabelsLayer layer, Object object,
    int labelIndex, int subLabelIndex, Graphics g, int eventId,
    ILcdGXYContext context) {
    GXYLabelPainter painter = layer.getGXYLabelPainter(object);
    LabelLocationDelegate helper = new LabelLocationDelegate(painter);
    LabelLocation location = layer.getLabelLocations().createLabelLocation();
	  // getLabelLocationSFCT fills the freshly created location, which holds the stored placement
	  // of this sublabel. eventId is passed through to the delegate unchanged.
	  layer.getLabelLocations().getLabelLocationSFCT(object, labelIndex, subLabelIndex, getGXYView(), location);
    helper.setObject(object);
    helper.setLabelIndex(labelIndex);
    helper.setSubLabelIndex(subLabelIndex);
    helper.setLabelLocation(location);
    return helper.isLabelTouched(g, eventId, context);
  }


  /**
   * <p>Starts the edit of the label: adds the label component to the view at the given position
   * and marks the label location as interactive.
   * </p>
   *
   * @param layer       The layer with the label to be edited.
   * @param object      The object corresponding the label.
   * @param labelIndex  The index of the label on the layer.
   * @param subLabelIndex The index of the sublabel on the label.
   * @param x           The x position of the label component.
   * @param y           The y position of the label component.
   * @param component   The component to show in the interactive component.
   */
  private void startLabelEdit(EditableLabelsLayer layer, Object object, int labelIndex,
                              int subLabelIndex, int x, int y, Component component) {
    // The method returns before touching selection or state when the view cannot take a component.
    if (!canAddComponentToGXYView(getGXYView())) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Another component is already present in the container");
      }
      return;
    }

    if (selectOnInteract) {
      // The prior selection is remembered before the object is forcibly selected.
      wasSelected = layer.isSelected(object);
      layer.selectObject(object, true, 0);
    }

    interactiveComponent.setLabelComponent(component);
    // The overlay wrapping the provided component is what gets positioned, added and later
    // removed.
    labelComponent = interactiveComponent;
    //set position of the component.
    setComponentLocation(x, y);
    //add the component
    addComponentToGXYView(getGXYView(), labelComponent);

    // Interaction state is set only after the component is added. From here on, labelObject and
    // labelLayer mark an active label.
    labelObject = object;
    labelLayer = layer;
    this.labelIndex = labelIndex;
    this.subLabelIndex = subLabelIndex;

    LabelLocation labelLocation = layer.getLabelLocations().createLabelLocation();
	  layer.getLabelLocations().getLabelLocationSFCT(object, labelIndex, subLabelIndex, getGXYView(), labelLocation);
    // The stored location is flagged interactive and written back for this sublabel.
    labelLocation.setInteractiveLabel(true);
    layer.getLabelLocations().putLabelLocation(object, labelIndex, subLabelIndex, getGXYView(), labelLocation,
                                                 0);

    //Set and call relevant listeners
    addLayerListeners(getGXYView(), labelLayer);

    // Make sure that the view knows about interactive labels
    getGXYView().logLayerInfo(layer, false, this, "Labels edited");
  }

  private void setComponentLocation(int x, int y) {
    labelComponent.setLocation(x, y);
  }

  /**
   * Computes the bounds of a label and returns true if the calculation was successful.
   *
   * @param layer        The layer on which the label is located.
   * @param object       The object of the label itself.
   * @param labelIndex    The index label of the sublabel
   * @param subLabelIndex The sublabel index.
   * @param context      The context used to compute the bounds.
   * @param bounds       Return param where the bounds will be stored into.
   *
   * @return <code>true</code> if the bounds were computed, <code>false</code> otherwise.
   */
  final boolean computeLabelBounds(EditableLabelsLayer layer, Object object,
                                   int labelIndex, int subLabelIndex,
                                   ILcdGXYContext context, Rectangle bounds) {
    GXYLabelPainter painter = layer.getGXYLabelPainter(object);
    LabelLocationDelegate helper = new LabelLocationDelegate(painter);
    LabelLocation location = layer.getLabelLocations().createLabelLocation();
	  layer.getLabelLocations().getLabelLocationSFCT(object, labelIndex, subLabelIndex, getGXYView(), location);
    helper.setObject(object);
    helper.setLabelIndex(labelIndex);
    helper.setSubLabelIndex(subLabelIndex);
    helper.setLabelLocation(location);
    Graphics g = createGraphics(getGXYView());
    try {
      // A BoundsException is logged and turns into false, and callers then leave the component
      // where it is.
      helper.labelBoundsSFCT(g, 17, context, bounds);
      return true;
    } catch (TLcdNoBoundsException e) {
      sLogger.error(e.getMessage(), e);
      return false;
    } finally {
      g.dispose();
    }
  }


  /**
   * Moves the label component to the current bounds of the interactive label.
   */
  final void repositionLabelComponent() {
    if (labelObject == null || labelLayer == null) {
      return;
    }

    // Bounds are computed against the view's current state, so the component follows view and
    // label changes.
    DeltaGXYContext context = new DeltaGXYContext(getGXYView(), labelLayer);
    if (computeLabelBounds(labelLayer, labelObject, labelIndex, subLabelIndex,
                           context, labelBounds)) {
      // Only the top-left corner is used, and the component keeps its own size.
      setComponentLocation(labelBounds.x, labelBounds.y);
    }
  }

  /**
   * <p>Ends the edit of the interactive label: removes the label component, restores the selection,
   * removes the listeners added by {@link #addLayerListeners(GXYView, EditableLabelsLayer)} and marks the
   * label location as not interactive anymore.
   * </p>
   */
  final void finishLabelEdit() {
    if (labelLayer == null || labelObject == null) {
      return;
    }

    if (labelComponent != null) {
      removeComponentFromGXYView(getGXYView(), labelComponent);
      labelComponent = null;

      getGXYView().logLayerInfo(labelLayer, false, this, "Labels edited");  
    }

    // Deselection happens only when selection was forced by startLabelEdit, so an object that was
    // already selected stays selected.
    if (selectOnInteract && !wasSelected) {
      labelLayer.selectObject(labelObject, false, 0);
    }


    getGXYView().repaint();

    // The interactive state is cleared before the label location is stored as not interactive.
    {
      // The fields are cleared and the listeners removed before the location is written back. A
      // re-entrant stopLabelInteraction or repositionLabelComponent then returns early. Local
      // copies keep the layer and object for cleanup.
      EditableLabelsLayer cashedLayer = labelLayer;
      Object cashedObject = labelObject;

      labelObject = null;
      labelLayer = null;
      removeLayerListeners(getGXYView(), cashedLayer);
      LabelLocation location = cashedLayer.getLabelLocations().createLabelLocation();
	  // labelIndex and subLabelIndex are not cleared, so they still identify the finished label
	  // here.
	  cashedLayer.getLabelLocations().getLabelLocationSFCT(cashedObject, labelIndex, subLabelIndex, getGXYView(), location);
      location.setInteractiveLabel(false);
      cashedLayer.getLabelLocations().putLabelLocation(cashedObject, labelIndex, subLabelIndex, getGXYView(), location, 0);

      // Make sure that the view knows about interactive labels
      getGXYView().logLayerInfo(cashedLayer, false, this, "Labels edited");
    }

  }


  //-------------------------------------------------------------------------
  //
  // Different dependent listeners
  //
  //-------------------------------------------------------------------------

  /**
   * Add listeners which update the label in the case one of the following event occurs:
   * <ul>
   * <li>A property of the aGXYView change
   * <li>A property of the aLayer change
   * <li> A model change occurs
   * </ul>
   *
   * @param aGXYView GXYView
   * @param aLayer   EditableLabelsLayer
   */
  private void addLayerListeners(ILcdGXYView aGXYView, EditableLabelsLayer aLayer) {
    // Every listener added here must be removed in removeLayerListeners using the same instance.
    aGXYView.addPropertyChangeListener(viewPropertyListener);
    aGXYView.addViewInvalidationListener(layeredListener);

    aLayer.addPropertyChangeListener(layerPropertyListener);
    aLayer.getModel().addModelListener(modelListener);
    aLayer.getLabelLocations().addLabelLocationListener(labelLocationListener);
  }

  /**
   * Removes all the created listeners in {@link #addLayerListeners(GXYView, EditableLabelsLayer)}.
   *
   * @param aGXYView GXYView
   * @param aLayer   EditableLabelsLayer
   */
  private void removeLayerListeners(ILcdGXYView aGXYView,
                                    EditableLabelsLayer aLayer) {
    aGXYView.removePropertyChangeListener(viewPropertyListener);
    aGXYView.removeViewInvalidationListener(layeredListener);
    aLayer.removePropertyChangeListener(layerPropertyListener);
    aLayer.getModel().removeModelListener(modelListener);
    aLayer.getLabelLocations().removeLabelLocationListener(labelLocationListener);
  }

}
