package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableListenerSupport;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.view.gxy.asynchronous.AsynchronousTaskQueue;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.context.ModelContext;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.AsynchronousLayer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * A proxy customizer panel with an asynchronous editing capabilities.
 * <p/>
 * Note that this panel will only perform the 'asynchronous'-action while the task queue is busy or the layer of the
 * edited object is an asynchronous layer. Otherwise the underlying wrapped customizer panel will be called directly.
 */
public class AsynchronousEditPanel extends JPanel implements ILcyCustomizerPanel {

  /**
   * Constructs a proxy customizer panel around the given panel.
   *
   * @see com.luciad.lucy.gui.customizer.ILcyCustomizerPanel
   * @see ILcyCustomizerPanel#setObject(java.lang.Object)
   * @see com.luciad.view.gxy.asynchronous.AsynchronousLayer
   */
  public AsynchronousEditPanel(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanel aWrappedCustomizerPanel) {
    // Status events of the tracker drive the waiting overlay through BusyStatusListener.
    fLucyEnv = aLucyEnv;
    busyTracker = new AsyncLayerUpdater(aLucyEnv);
    busyTracker.addStatusListener(new BusyStatusListener(this));
    this.wrappedPanel = aWrappedCustomizerPanel;

    // OverlayLayout stacks children in the same area, so the wait overlay added later covers the
    // wrapped panel.
    layeredPane.setLayout(new OverlayLayout(layeredPane));
    this.layeredPane.add((Component) this.wrappedPanel);
    setLayout(new BorderLayout());
    add(this.layeredPane);
    setName(((Component) this.wrappedPanel).getName());

    this.wrappedPanel.addPropertyChangeListener(new ValidityChangeForwarder(this));

    // undoRelay is initialized as a field, which runs before this body even though it is declared
    // below, so it is non-null here. Undo events of the wrapped panel reach undoRelay, while
    // listeners of this panel register with undoSupport.
    this.wrappedPanel.addUndoableListener(undoRelay);
  }

  private JLayeredPane layeredPane = new JLayeredPane();
  ILcyCustomizerPanel wrappedPanel;
  private AsynchronousTaskQueue busyTracker;
  PaintMode paintMode = PaintMode.LAYER_ONLY;
  ILcyLucyEnv fLucyEnv;
  UndoableListenerSupport undoSupport = new UndoableListenerSupport(this);
  JPanel waitOverlay;
  private FocusKeyListener focusKeyListener;

  /**
   * @return the panel to which this asynchronous edit panel is delegating.
   */
  public ILcyCustomizerPanel getWrappedPanel() {
    return wrappedPanel;
  }

  /**
   * @return the mode of asynchronous painting that this customizer panel uses. The default is LAYER_ONLY.
   * @see #shouldPaintAsync(Object, PaintMode)
   */
  PaintMode getPaintMode() {
    return paintMode;
  }

  /**
   * Sets the mode of asynchronous painting to use. By default, the LAYER_ONLY mode will be used.
   *
   * @param aPaintMode a paint mode, one of LAYER_ONLY, NEVER, or ALWAYS.
   */
  void setPaintMode(PaintMode aPaintMode) {
    paintMode = aPaintMode;
  }

  final AsyncUndoRelay undoRelay = new AsyncUndoRelay(this);

  public boolean applyChanges() {
    //store the relevant stuff, from this point forward, this "new" object is taken, but
    //may not be propagated yet by the delegate

    boolean[] result = new boolean[]{true};
    // Captures the object now, so a setObject before the queued task runs does not change what is
    // applied.
    Object relevantObject = object;

    ModelLockingAction action = new ModelLockingAction(new ApplyChangesTask(this,result),relevantObject,paintMode);
    ILcdGXYLayer gxyLayer = getGxyLayer(relevantObject);

    // Goes through the queue while it is busy, so this stays behind earlier tasks, or when the
    // layer is asynchronous. The layer is handed on only when shouldPaintAsync agrees; otherwise
    // null is passed.
    if (busyTracker.isBusy() || gxyLayer instanceof AsynchronousLayer) {
        busyTracker.schedule(new GuardedRunnableAction(this, shouldPaintAsync(relevantObject, paintMode) ? gxyLayer : null, relevantObject, action));
      } else {
        // the queue is idle and the layer of the object is not an asynchronous layer,
        // so we directly call the wrapped one.
        return wrappedPanel.applyChanges();
      }
    // When scheduled, this returns whatever result[0] holds once schedule returns. It starts as
    // true.
    return result[0];
  }

  public void cancelChanges() {
    Object relevantObject = object;
    ILcdGXYLayer gxyLayer = getGxyLayer(relevantObject);

    // Same routing rule as applyChanges, but the layer is always passed.
    if (busyTracker.isBusy() || gxyLayer instanceof AsynchronousLayer) {
        busyTracker.schedule(new CancelChangesAction(this,gxyLayer));
      } else {
        // the queue is idle and the layer of the object is not an asynchronous layer,
        // so we directly call the wrapped one.
        wrappedPanel.cancelChanges();
      }
  }

  public boolean canSetObject(Object aObject) {

    // for asynchronous layers the check runs through the asynchronous layer runner of the map manager

    boolean[] returnValue = new boolean[]{false};
    ILcdGXYLayer gxyLayer = getGxyLayer(aObject);
    if (gxyLayer instanceof AsynchronousLayer) {
        // The check runs on the asynchronous layer runner. returnValue starts false, so the answer
        // is false unless the task sets it.
        fLucyEnv.getMapManager().getAsynchronousLayerRunner().invokeNow(gxyLayer,new SetObjectCheckTask(this,aObject,returnValue));
      } else {
        return wrappedPanel.canSetObject(aObject);
      }
    return returnValue[0];
  }

  public void setObject(Object aObject) {
    // A rejected object leaves both this panel's object and the wrapped panel unchanged.
    if (!canSetObject(aObject)) {
        throw new IllegalArgumentException("Cannot edit object[" + aObject + "] because this asynchronous edit panel[" + this + "] returned false for canSetObject()");
      }

    // Stored before the wrapped panel receives it, so getObject returns the new object even while
    // the edit is still queued.
    object = aObject;
    ILcdGXYLayer gxyLayer = getGxyLayer(aObject);
    if (busyTracker.isBusy() || gxyLayer instanceof AsynchronousLayer) {
        busyTracker.schedule(new AsynchronousEditTask(this,shouldPaintAsync(aObject, paintMode) ? gxyLayer : null,aObject));
      } else {
        // the queue is idle and the layer of the object is not an asynchronous layer,
        // so we directly call the wrapped one.
        undoRelay.setObject(aObject);
        wrappedPanel.setObject(aObject);
      }
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aPropertyChangeListener) {
    super.addPropertyChangeListener(aPropertyName, aPropertyChangeListener);
  }

  private Object object;

  public Object getObject() {
    return object;
  }

  public Object getValue(String key) {
    return wrappedPanel.getValue(key);
  }

  public boolean isChangesPending() {
    return wrappedPanel.isChangesPending();
  }

  public boolean isChangesValid() {
    // Changes count as invalid while the tracker is busy, whatever the wrapped panel says.
    return !busyTracker.isBusy() && wrappedPanel.isChangesValid();
  }

  public void putValue(String key, Object value) {
    wrappedPanel.putValue(key, value);
  }

  public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
    return super.getPropertyChangeListeners();
  }

  public synchronized PropertyChangeListener[] getPropertyChangeListeners(String aPropertyName) {
    return super.getPropertyChangeListeners(aPropertyName);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.removePropertyChangeListener(aPropertyChangeListener);
  }

  public synchronized void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aPropertyChangeListener) {
    super.removePropertyChangeListener(aPropertyName, aPropertyChangeListener);
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  public Dimension getPreferredSize() {
    return ((Component) wrappedPanel).getPreferredSize();
  }

  final void showWaitingOverlay(boolean aSetObject) {
    // Fires true to false only if the wrapped panel was valid. hideWaitingOverlay always fires
    // false to true.
    if (wrappedPanel.isChangesValid()) {
      firePropertyChange("changesValid", true, false);
    }
    ILcdIcon lIcon = TLcdIconFactory.create("busy");
    ((Component) wrappedPanel).setVisible(aSetObject);
    ((Component) wrappedPanel).setFocusable(false);
    JLabel waitLabel = new JLabel(Language.getString("Waiting for painting to complete"), new TLcdSWIcon(lIcon), SwingConstants.CENTER);
    waitLabel.setMaximumSize(waitLabel.getPreferredSize());
    // The wrapped panel stays visible only when it holds an object, and only then does the overlay
    // draw its veil. Otherwise just the label shows.
    waitOverlay = new BusyOverlayPanel(this, new BorderLayout(), aSetObject);
    waitOverlay.add(waitLabel);
    waitOverlay.setOpaque(false);
    waitOverlay.addMouseListener(new MouseRelay(this));
    waitOverlay.addMouseMotionListener(new com.luciad.lucy.map.asynchronous.MouseMotionRelay(this));
    // Registered on the default toolkit, so this listener receives key events of every window
    // while it stays registered; hideWaitingOverlay removes it again.
    Toolkit.getDefaultToolkit().removeAWTEventListener(focusKeyListener);
    focusKeyListener = new FocusKeyListener(this);
    Toolkit.getDefaultToolkit().addAWTEventListener(focusKeyListener, AWTEvent.KEY_EVENT_MASK);


    layeredPane.add(waitOverlay);
    layeredPane.moveToFront(waitOverlay);
    // The overlay starts hidden. A one-shot 100 ms timer later hands control to
    // ShowIfUnfocusableListener.
    waitOverlay.setVisible(false);
    revalidate();
    repaint();
    waitOverlay.requestFocusInWindow();
    Timer timer = new Timer(100, new ShowIfUnfocusableListener(this));
    timer.setRepeats(false);
    timer.start();
  }

  final void hideWaitingOverlay() {
    // Removes the overlay created by the latest showWaitingOverlay. Each show stores a new panel
    // in waitOverlay.
    layeredPane.remove(waitOverlay);
    Toolkit.getDefaultToolkit().removeAWTEventListener(focusKeyListener);
    ((Component) wrappedPanel).setVisible(true);
    ((Component) wrappedPanel).setFocusable(true);
    layeredPane.revalidate();
    layeredPane.repaint();
    firePropertyChange("changesValid", false, true);
  }


  /**
   * True only for a LayerContext whose layer is a GXYLayer. Null gives false.
   */
  static boolean isLayerBased(Object aObject) {
    if (aObject == null) {
      return false;
    }

    if (!(aObject instanceof LayerContext)) {
      return false;
    }

    LayerContext layerContext = (LayerContext) aObject;
    return layerContext.getLayer() instanceof ILcdGXYLayer;
  }

  static boolean isSelectionObject(Object aObject) {
    return isCompositeObject(aObject) || isDomainObject(aObject) || isObjectWithModel(aObject);
  }

  /**
   * LayerContext is checked first. Non-GXY layers, ModelEncoderContext and any other object give
   * null.
   */
  static ILcdGXYLayer getGxyLayer(Object aObject) {
    if (isLayerBased(aObject)) {
      LayerContext layerContext = (LayerContext) aObject;
      return (ILcdGXYLayer) layerContext.getLayer();
    }
    if (isCompositeObject(aObject)) {
      ModelContext modelContext = (ModelContext) aObject;
      return modelContext.getLayer() instanceof ILcdGXYLayer ? (ILcdGXYLayer) modelContext.getLayer() : null;
    }
    if (isDomainObject(aObject)) {
      ShapeListEntry domainObject = (ShapeListEntry) aObject;
      return domainObject.getLayer() instanceof ILcdGXYLayer ? (ILcdGXYLayer) domainObject.getLayer() : null;
    }
    return null;
  }

  /**
   * Counterpart of getGxyLayer: returns the layer only when it is not a GXYLayer, and null
   * otherwise.
   */
  static ILcdLayer getNonGxyLayer(Object aObject) {
    if (aObject instanceof LayerContext) {
      LayerContext layerContext = (LayerContext) aObject;
      if (!(layerContext.getLayer() instanceof ILcdGXYLayer)) {
        return layerContext.getLayer();
      }
    }

    if (aObject instanceof ModelContext) {
      ModelContext modelContext = (ModelContext) aObject;
      if (!(modelContext.getLayer() instanceof ILcdGXYLayer)) {
        return modelContext.getLayer();
      }
    }

    if (aObject instanceof ShapeListEntry) {
      ShapeListEntry domainObject = (ShapeListEntry) aObject;
      if (!(domainObject.getLayer() instanceof ILcdGXYLayer)) {
        return ((ShapeListEntry) aObject).getLayer();
      }
    }
    return null;
  }


  /**
   * A ModelEncoderContext contributes its model to encode. Anything else gives null.
   */
  static ILcdModel getModelOf(Object aObject) {
    if (isCompositeObject(aObject)) {
      ModelContext compositeObject = (ModelContext) aObject;
      return compositeObject.getModel();
    } else if (isDomainObject(aObject)) {
      ShapeListEntry domainObject = (ShapeListEntry) aObject;
      return domainObject.getModel();
    } else if (isObjectWithModel(aObject)) {
      ModelEncoderContext objectWithModel = (ModelEncoderContext) aObject;
      return objectWithModel.getModelToEncode();
    } else {
      return null;
    }
  }

  private static boolean isCompositeObject(Object aObject) {
    return (aObject != null) && (aObject instanceof ModelContext);
  }

  private static boolean isDomainObject(Object aObject) {
    return (aObject != null) && (aObject instanceof ShapeListEntry);
  }

  private static boolean isObjectWithModel(Object aObject) {
    return (aObject != null) && (aObject instanceof ModelEncoderContext);
  }

  /**
   * Whether the customizerpanel should try to do asynchronous work while sending out initial geometry change events etc
   */
  static boolean shouldPaintAsync(Object aObject, PaintMode aPaintMode) {
    // LayerContext with a GXY layer: any mode except NEVER. ModelContext or ShapeListEntry: ALWAYS
    // only. Anything else: never. For example, LAYER_ONLY affects layer contexts only.
    if (isLayerBased(aObject)) {
      return aPaintMode != PaintMode.NEVER;
    } else if (isCompositeObject(aObject) || isDomainObject(aObject)) {
      return aPaintMode == PaintMode.ALWAYS;
    } else {
      return false;
    }
  }

  static Object wrapForPaint(Object aRelevantObject, ILcdGXYLayer aAsyncGXYLayer, PaintMode aPaintMode) {
    // Objects on a non-GXY layer are returned unchanged.
    if (getNonGxyLayer(aRelevantObject) != null) {
      // the object belongs to a non-gxy layer, so it is passed on unchanged
      return aRelevantObject;
    } else {

      // replace the layer of the object by the given layer, depending on the paint mode
      ILcdGXYLayer originalGxyLayer = getGxyLayer(aRelevantObject);
      ILcdModel originalModel = getModelOf(aRelevantObject);

      if (isLayerBased(aRelevantObject)) {
        LayerContext ol = ((LayerContext) aRelevantObject);
        // Mirrors shouldPaintAsync: a layer context takes aAsyncGXYLayer unless the mode is NEVER,
        // while model and shape entries take it only under ALWAYS. A new context is built and the
        // original is left untouched.
        return new LayerContext(aPaintMode == PaintMode.NEVER ? originalGxyLayer : aAsyncGXYLayer,
                                ol.getView());
      } else if (isCompositeObject(aRelevantObject)) {
        ModelContext model = (ModelContext) aRelevantObject;
        return new ModelContext(originalModel,
                                aPaintMode == PaintMode.ALWAYS ? aAsyncGXYLayer : originalGxyLayer,
                                model.getView());
      } else if (isDomainObject(aRelevantObject)) {
        ShapeListEntry domainObject = (ShapeListEntry) aRelevantObject;
        return new ShapeListEntry(domainObject.getDomainObject(),
                                  originalModel,
                                  aPaintMode == PaintMode.ALWAYS ? aAsyncGXYLayer : originalGxyLayer,
                                  domainObject.getView());
      } else {
        return aRelevantObject;
      }
    }
  }
}
