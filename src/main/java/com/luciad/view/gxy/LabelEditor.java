/*
 * Lets the user interact with the labels of one editable labels layer by placing a Swing component
 * over the label under the mouse. attachView binds the view and layer once, and setActive then
 * registers this object as mouse listener on the view component and as listener on the layer and
 * its model. On each mouse move or click, handleMouseEvent ends the current interaction, collects
 * the bounds of the painted labels, hit-tests them, and starts editing the first touched label
 * drawn by the stamp painter. startEditing selects the object and adds the intercept pane.
 * stopEditing and cancelEditing both go through finishEditing, which removes the pane and restores
 * the selection.
 */
package com.luciad.view.gxy;

import com.luciad.internal.util.ALinMouseTouchEventInterceptPane;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelLocation;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

class LabelEditor extends MouseAdapter implements MouseListener, MouseMotionListener {

  /**
   * Passed to every labelBoundsSFCT and isLabelTouched call here, so the collected bounds and the
   * touch test use the same mode.
   */
  private static final int LABEL_BOUNDS_MODE = 17;

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LabelEditor.class.getName());

  /**
   * While true, handleMouseEvent rebuilds the label cache on every mouse event and cacheValid is
   * not consulted; being static, it applies to every editor.
   */
  private static boolean alwaysRefresh = true;

  /**
   * Object whose label is being interacted with; it is set at the end of startEditing and cleared
   * by finishEditing.
   */
  private Object editedObject;

  /**
   * Selection state of editedObject before startEditing selected it; finishEditing deselects only
   * when this is false, so an object that was already selected stays selected.
   */
  private boolean wasSelected;

  private ILcdGXYView gxyView;
  private ILcdGXYEditableLabelsLayer editableLayer;
  private ILcdModel model;

  private final LayerPropertyListener layerListener;
  private final ModelChangeListener modelListener;
  private final ALcdGXYInteractiveLabelProvider labelProvider;
  private final ALcdGXYInteractiveStampLabelPainter stampPainter;
  private final ALinMouseTouchEventInterceptPane interceptPane;

  // editor for editedObject
  private Component editorComponent;
  private LabelBoundsCollector labelCache;
  /**
   * Scratch rectangle reused as the view-wide search area, as the hit-test rectangle and as
   * labelBoundsSFCT output, so its content is only meaningful right after each assignment.
   */
  private Rectangle labelBounds = new Rectangle();
  /**
   * Shared context: resetContext zeroes its position and deltas before provider calls, and
   * handleMouseEvent sets the mouse position before each touch test.
   */
  private TLcdGXYContext gxyContext = new TLcdGXYContext();
  private TLcdLabelLocation labelLocation;
  private Point2D pointLocation = new Point2D.Double();
  private boolean active = false;
  private List touchedEntries = new ArrayList();
  private TLinHandyLabelPainter handyPainter = new TLinHandyLabelPainter((ILcdGXYLabelPainter) null);
  /**
   * Set once handleMouseEvent has filled labelCache; invalidateCache clears it.
   */
  private boolean cacheValid = false;

  public LabelEditor(final ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider,
                     final ALcdGXYInteractiveStampLabelPainter aStampLabelPainter) {
    labelProvider = aGXYInteractiveLabelProvider;
    stampPainter = aStampLabelPainter;

    layerListener = new LayerPropertyListener();
    modelListener = new ModelChangeListener();

    // Resolves the view component each time it is asked, from the view that the stamp painter
    // holds at that moment.
    ALinMouseTouchEventInterceptPane.ViewComponentProvider viewComponentProvider = new ALinMouseTouchEventInterceptPane.ViewComponentProvider() {
      public Component getComponentForView() {
        return aStampLabelPainter.getComponentForGXYView(aStampLabelPainter.getGXYView());
      }
    };

    // The pane forwards each AWT event it intercepts to the provider's dispatchAWTEvent, together
    // with the interactive label and the view component.
    interceptPane = new ALinMouseTouchEventInterceptPane<ALcdGXYInteractiveLabelProvider>(aGXYInteractiveLabelProvider, viewComponentProvider) {
      @Override
      protected InteractiveLabelProvider wrapInteractiveLabelProvider(final ALcdGXYInteractiveLabelProvider aObject) {
        return new InteractiveLabelProvider() {
          @Override
          public void dispatchAWTEvent(AWTEvent aAWTEvent, Component aInteractiveLabel, Component aView) {
            aObject.dispatchAWTEvent(aAWTEvent, aInteractiveLabel, aView);
          }
        };
      }
    };

    // Escape on any focused descendant of the pane cancels rather than stops, so the provider's
    // stop path is not attempted.
    this.interceptPane.registerKeyboardAction(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancelInteraction();
      }
    }, "cancelInteraction", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  public ALinMouseTouchEventInterceptPane getInterceptPane() {
    return interceptPane;
  }

  public ALcdGXYInteractiveLabelProvider getGXYInteractiveLabelProvider() {
    return labelProvider;
  }

  public void cancelInteraction() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Cancelling the interactive label");
    }
    // With nothing edited the provider is not notified; otherwise it is told to cancel before
    // cancelEditing removes the component.
    if (editedObject == null) return;
    labelProvider.cancelInteraction();
    cancelEditing(0);
  }

  public void setActive(boolean aActive) {
    // Repeating the same value is a no-op, so listeners are never registered twice; before
    // attachView only the flag is stored, and attachView activates later.
    if (aActive == active) return;

    active = aActive;
    if (editableLayer != null || gxyView != null) {
      if (active) {
        activate();
      } else {
        deactivate();
      }
    }
  }

  /**
   * setModel registers the model listener on the layer's current model; mouse listeners go on the
   * component the stamp painter returns for this view.
   */
  private void activate() {
    setModel(editableLayer.getModel());
    editableLayer.addPropertyChangeListener(layerListener);

    stampPainter.getComponentForGXYView(gxyView).addMouseListener(this);
    stampPainter.getComponentForGXYView(gxyView).addMouseMotionListener(this);
  }

  private void deactivate() {
    // An ongoing interaction is stopped when the provider allows it and cancelled otherwise,
    // before the listeners are removed.
    if (editedObject != null) {
      if (canStopInteraction()) {
        final boolean stopped = stopInteraction();
        if (!stopped) {
          // Thrown when the provider reported it could stop but stopInteraction then returned
          // false.
          throw new IllegalStateException("The interactive label provider indicated it could stop the interactive label when asked with canStopInteraction but then failed to stop when asked with stopInteraction");
        }
      } else {
        cancelInteraction();
      }
    }

    stampPainter.getComponentForGXYView(gxyView).removeMouseListener(this);
    stampPainter.getComponentForGXYView(gxyView).removeMouseMotionListener(this);

    setModel(null);
    editableLayer.removePropertyChangeListener(layerListener);
  }

  /**
   * Computes the bounds of one given label through the layer's painter and starts editing there;
   * it does nothing unless the painter is an ILcdGXYLabelPainter2.
   */
  public void updateLabelBounds(Object aActiveObject, int aLabelIndex, int aSubLabelIndex) {
    if (editableLayer == null || gxyView == null) return;
    ILcdGXYLabelPainter label_painter = editableLayer.getGXYLabelPainter(aActiveObject);
    if (!(label_painter instanceof ILcdGXYLabelPainter2)) return;

    final ILcdGXYLabelPainter2 label_painter2 = (ILcdGXYLabelPainter2) label_painter;
    // Fills the shared labelLocation for this label; the painter then measures the label at that
    // location.
    editableLayer.getLabelLocations().getLabelLocationSFCT(aActiveObject, aLabelIndex, aSubLabelIndex, gxyView, labelLocation);
    label_painter2.setLabelLocation(labelLocation);
    try {
      // A fresh Graphics is taken from the view for each call and always disposed in the finally
      // block.
      Graphics graphics = gxyView.getGraphics();
      try {
        resetContext(gxyContext);
        gxyContext.resetFor(editableLayer, gxyView);
        label_painter2.labelBoundsSFCT(graphics, LABEL_BOUNDS_MODE, gxyContext, labelBounds);
      } finally {
        graphics.dispose();
      }
      // If aActiveObject is already the edited object, startEditing changes nothing, including the
      // component position. If the painter reports no bounds, editing is not started.
      startEditing(aActiveObject, aLabelIndex, aSubLabelIndex, labelBounds);
    } catch (TLcdNoBoundsException e) {
      //just don't handle the edit
    }

  }

  public Object getEditedObject() {
    return editedObject;
  }

  public boolean isEditing() {
    return editorComponent != null;
  }

  /**
   * Moves the model listener from the old model to the new one; passing null only detaches.
   */
  private void setModel(ILcdModel aModel) {
    if (model != null) {
      model.removeModelListener(modelListener);
    }
    model = aModel;
    if (model != null) {
      model.addModelListener(modelListener);
    }
  }

  public void mouseClicked(final MouseEvent e) {
    handleMouseEvent(e);
  }

  public void mouseMoved(final MouseEvent e) {
    handleMouseEvent(e);
  }

  private void handleMouseEvent(final MouseEvent e) {
    // Layer is not visible
    if (!editableLayer.isVisible()) return;

    // While the provider refuses to stop, mouse events are ignored and the open label stays.
    if (editedObject != null && !canStopInteraction()) {
      return;
    }
    // Ends the current interaction first; if the stop fails, the later startEditing call tries
    // again and returns without change.
    stopEditing(0);
    // The search area covers the whole view, so applyOnInteract collects every label painted in
    // it.
    labelBounds.setBounds(0, 0, gxyView.getWidth(), gxyView.getHeight());
    if (alwaysRefresh || !cacheValid) {
      labelCache.getEntries().clear();
      gxyContext.resetFor(editableLayer, gxyView);
      editableLayer.applyOnInteract(labelCache, labelBounds, false, gxyView);
      cacheValid = true;
    }

    touchedEntries.clear();
    Collection drawn_objects = labelCache.getEntries();
    // First pass: a coarse hit test against each entry's rotated rectangle; entries whose object
    // was already collected are skipped.
    for (Iterator iterator = drawn_objects.iterator(); iterator.hasNext();) {
      LabelEntry entry = (LabelEntry) iterator.next();
      Object object = entry.getObject();
      if (object == null) {
        continue;
      }
      labelBounds.setBounds(entry.x, entry.y, entry.width, entry.height);
      pointLocation.setLocation(e.getX(), e.getY());
      if (TLinLabelPainter2Util.isPointInRotatedBoundsSFCT(pointLocation, entry.rotation, labelBounds)) {
        touchedEntries.add(entry);
      }
    }
    // Second pass: only labels drawn by stampPainter are candidates. Each one gets the precise
    // isLabelTouched test, and the first touched entry wins, so the cache order decides between
    // overlapping labels.
    for (Iterator iterator = touchedEntries.iterator(); iterator.hasNext();) {
      LabelEntry entry = (LabelEntry) iterator.next();
      Object object = entry.getObject();
      if (object == null) {
        continue;
      }
      ILcdGXYLabelPainter label_painter = editableLayer.getGXYLabelPainter(object);
      if (label_painter != stampPainter) {
        continue;
      }

      handyPainter.init(label_painter);
      editableLayer.getLabelLocations().getLabelLocationSFCT(object, entry.labelIndex, entry.subLabelIndex, gxyView, labelLocation);
      handyPainter.setObject(object);
      handyPainter.setLabelIndex(entry.labelIndex);
      handyPainter.setSubLabelIndex(entry.subLabelIndex);
      handyPainter.setLabelLocation(labelLocation);

      // isLabelTouched tests against the position held in the context.
      gxyContext.setX(e.getX());
      gxyContext.setY(e.getY());
      boolean touched;
      Graphics graphics = gxyView.getGraphics();
      try {
        touched = handyPainter.isLabelTouched(graphics, LABEL_BOUNDS_MODE, gxyContext);
      } finally {
        graphics.dispose();
      }
      if (touched) {
        // labelBounds is reassigned from the entry because the first pass left it holding whatever
        // it last computed.
        labelBounds.setBounds(entry.x, entry.y, entry.width, entry.height);
        startEditing(object, entry.labelIndex, entry.subLabelIndex, labelBounds);
        break;
      }
    }
  }

  public void mouseDragged(final MouseEvent e) {
  }

  /**
   * Only has an effect while alwaysRefresh is false; handleMouseEvent then rebuilds the cache on
   * the next mouse event.
   */
  void invalidateCache() {
    if (labelCache != null) {
      labelCache.getEntries().clear();
    }
    cacheValid = false;
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Snapshot of one painted label: its rectangle, its rotation and its indices. The object is held
   * weakly, so getObject returns null once it has been collected.
   */
  private static class LabelEntry {
    private final WeakReference labelRef;
    private final int labelIndex;
    private final int subLabelIndex;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final double rotation;

    public LabelEntry(final Object aObject,
                      final int aLabelLocation,
                      final int aSubLabelLocation,
                      final int aX,
                      final int aY,
                      final int aWidth,
                      final int aHeight,
                      final double aRotation) {
      labelRef = new WeakReference(aObject);
      labelIndex = aLabelLocation;
      subLabelIndex = aSubLabelLocation;
      rotation = aRotation;
      x = aX;
      y = aY;

      width = aWidth;
      height = aHeight;

    }

    public Object getObject() {
      return labelRef.get();
    }
  }

  /**
   * Returns without change when the stamp painter cannot add a component to the view. For a
   * different object, the current interaction must stop first. If the provider declines the new
   * label, nothing is edited afterwards. Passing null only stops the current interaction.
   */
  private void startEditing(Object aObject,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            Rectangle aLabelBounds) {
    if (!stampPainter.canAddComponentToGXYView(gxyView)) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Another component is already present in the container");
      }
      return;
    }

    if (aObject != editedObject) {
      final boolean stopped = stopEditing(1);
      if (!stopped) {
        return;
      }
      resetContext(gxyContext);
      if (!labelProvider.canProvideInteractiveLabel(aObject, aLabelIndex, aSubLabelIndex, gxyContext)) {
        return;
      }
      if (aObject != null) {
        wasSelected = editableLayer.isSelected(aObject);

        // The selection change is followed by fireCollectedSelectionChanges at the end of this
        // block.
        editableLayer.selectObject(aObject, true, 1);

        // set interact component
        interceptPane.resetFor(labelProvider.provideInteractiveLabel(aObject, aLabelIndex, aSubLabelIndex, gxyContext));

        // add interact component
        editorComponent = interceptPane;
        // Places the pane at the label's top-left corner before adding it to the view.
        setEditorLocation(aLabelBounds.x, aLabelBounds.y);
        stampPainter.addComponentToGXYView(gxyView, editorComponent);
      }
      editedObject = aObject;
      editableLayer.fireCollectedSelectionChanges();
    }
  }

  /**
   * False whenever nothing is edited, whatever the provider says.
   */
  public boolean canStopInteraction() {
    return editedObject != null && labelProvider.canStopInteraction();
  }

  public boolean stopInteraction() {
    return stopEditing(0);
  }

  private static void resetContext(final TLcdGXYContext aContext) {
    aContext.setX(0);
    aContext.setY(0);
    aContext.setDeltaX(0);
    aContext.setDeltaY(0);
  }

  /**
   * Requires an editor component; calling it while not editing throws a NullPointerException.
   */
  public void setEditorLocation(int aX, int aY) {
    editorComponent.setLocation(aX, aY);
  }

  /**
   * Returns false, leaving the component and the selection in place, when the provider's
   * stopInteraction returns false.
   */
  public boolean stopEditing(int aFireEventMode) {
    return finishEditing(new Action2() {
      @Override
      public boolean execute() {
        return labelProvider.stopInteraction();
      }
    }, aFireEventMode);
  }

  /**
   * The action always returns true, so cancelling always finishes.
   */
  public void cancelEditing(int aFireEventMode) {
    finishEditing(new Action2() {
      @Override
      public boolean execute() {
        labelProvider.cancelInteraction();
        return true;
      }
    }, aFireEventMode);
  }

  /**
   * Returns true when no layer is attached or nothing is edited. The provider action runs before
   * the component is removed, so a provider that refuses keeps its component on screen. After
   * removal the layer is invalidated, the original selection is restored and the view is
   * repainted.
   */
  private boolean finishEditing(final Action2 aRunnable, final int aFireEventMode) {
    if (editableLayer == null) return true;
    if (editedObject != null) {
      if (editorComponent != null) {
        // Try ending interactive editing
        final boolean stopped = aRunnable.execute();
        if (!stopped) {
          return false;
        }
        // Remove the editor component
        stampPainter.removeComponentFromGXYView(gxyView, editorComponent);
        editorComponent = null;
        gxyView.invalidateGXYLayer(editableLayer, false, this, "Labels edited");
      }
      if (!wasSelected) {
        editableLayer.selectObject(editedObject, false, aFireEventMode);
      }
      gxyView.repaint();
      editedObject = null;
    }
    return true;
  }

  /**
   * Copies the editor component's bounds into aRectangle and always returns 0; it throws when no
   * component is shown.
   */
  public double getEditorBounds(Rectangle aRectangle) {
    if (editorComponent == null) {
      throw new IllegalStateException("Should not be calling this method, the editor is not editing!");
    }
    aRectangle.setBounds(editorComponent.getX(), editorComponent.getY(),
                         editorComponent.getWidth(), editorComponent.getHeight());
    return 0;
  }

  /**
   * Only the first call takes effect; later calls are ignored even for another view. If
   * setActive(true) came earlier, activation happens here.
   */
  void attachView(ILcdGXYView aView, ILcdGXYEditableLabelsLayer aLayer) {
    if (gxyView == null) {
      gxyView = aView;
      editableLayer = aLayer;
      labelLocation = editableLayer.getLabelLocations().createLabelLocation();
      gxyContext.resetFor(editableLayer, gxyView);
      labelCache = new LabelBoundsCollector(gxyContext);
      if (active) {
        activate();
      }
    }
  }

  /**
   * Class responsible for listening to changes in the layer that we're working on.
   * We're particularly interested in:
   * <ul>
   * <li>model changes - if the model changes while we're editing, the current edit is stopped</li>
   * <li>visibility changes - if the layer is invisible while were editing, the current edit is stopped</li>
   * </ul>
   */
  private
  class LayerPropertyListener implements PropertyChangeListener {
    public void propertyChange(final PropertyChangeEvent evt) {
      String propertyName = evt.getPropertyName();
      // A null property name is treated like a model change: the model listener moves to the
      // layer's current model and editing stops.
      if (propertyName == null || propertyName.equals("model")) {
        setModel(editableLayer.getModel());
        stopEditing(0);
      } else if ("visible".equals(propertyName)) {
        stopEditing(0);
      }
    }
  }

  private
  class ModelChangeListener implements ILcdModelListener {

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // If the code has bit 8, editing stops unless the code also has bit 2 and the edited
      // object's own mask is exactly 2. Otherwise, with bit 4, editing stops only when the edited
      // object's mask is exactly 3. Example: code 8|2 with mask 2 keeps editing, while code 8
      // alone stops it.
      boolean stop = false;
      if ((aEvent.getCode() & 8) != 0) {
        stop = true;
        if ((aEvent.getCode() & 2) != 0) {
          for (Enumeration elements = aEvent.elements(); elements.hasMoreElements();) {
            // Check if the edited element was removed
            Object element = elements.nextElement();
            int mask = aEvent.retrieveChange(element);
            if (mask == 2 && element == editedObject) {
              stop = false;
              break;
            }
          }
        }
      } else if ((aEvent.getCode() & 4) != 0) {
        for (Enumeration elements = aEvent.elements(); elements.hasMoreElements();) {
          // Check if the edited element was changed
          Object element = elements.nextElement();
          int mask = aEvent.retrieveChange(element);
          if (mask == 3 && element == editedObject) {
            stop = true;
            break;
          }
        }
      }
      if (stop) {
        stopEditing(0);
      }
    }
  }

  /**
   * Function that applyOnInteract runs on each object. For every label the label locations report
   * as painted, it stores an entry with the label's bounds and rotation. It uses the editor's
   * gxyContext passed in by attachView.
   */
  private class LabelBoundsCollector implements ILcdFunction {

    private Collection entries = new ArrayList();
    private final ILcdGXYContext context;
    private final Rectangle bounds = new Rectangle();
    private TLinLabelPainter2Util.LabelsPainterIterator iterator = new TLinLabelPainter2Util.LabelsPainterIterator() {
      @Override
      public boolean next(TLinHandyLabelPainter aLabelPainter, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLabelLocations,
                          Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject, boolean aWasLabelLocationPresent) {
        try {
          if (aLabelLocations.isPainted(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView())) {
            double rotation = aLabelPainter.labelBoundsSFCT(aGraphics, LABEL_BOUNDS_MODE, aGXYContext, bounds);
            LabelEntry entry = new LabelEntry(aObject, aLabelIndex, aSubLabelIndex, bounds.x, bounds.y, bounds.width, bounds.height, rotation);
            entries.add(entry);
          }
        } catch (TLcdNoBoundsException e) {
          // A label without bounds is logged and skipped; next still returns true, so iteration
          // goes on.
          sLogger.error(e.getMessage(), e);
        }
        return true;
      }
    };

    public LabelBoundsCollector(ILcdGXYContext aGXYContext) {
      this.context = aGXYContext;
    }

    public boolean applyOn(final Object aObject) throws IllegalArgumentException {
      // Takes a Graphics from the context's view for each object and disposes it after iterating.
      Graphics graphics = context.getGXYView().getGraphics();
      try {
        iterator.iterate(graphics, context, aObject);
      } finally {
        graphics.dispose();
      }
      return true;
    }

    public Collection getEntries() {
      return entries;
    }
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setTraceOn(boolean aTraceOn) {
    // Replaces the static logger, so the change applies to every LabelEditor.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Lets finishEditing run either stop or cancel; a false result aborts finishing.
   */
  private interface Action2 {
    boolean execute();
  }

}
