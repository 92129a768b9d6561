/*
 * Wraps a customizer panel so that its edits on map contexts run in step with asynchronous
 * painting. Each forwarded call checks whether painting is busy or whether the context's layer is
 * an asynchronous wrapper. If neither holds, it calls the wrapped panel directly. Otherwise it
 * submits a task to a serial queue, which may pass a paint-safe layer that the context is rebuilt
 * around according to the unwrap mode. The queue's busy events drive an overlay that takes mouse
 * and key focus and forces "changesValid" to false. Undoables from the wrapped panel are
 * re-wrapped so that undo and redo run on the layer, under a model write lock when the context
 * carries a model.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * <p>This ILcyCustomizerPanel can wrap another ILcyCustomizerPanel which is synchronized with an asynchronous GXY layer.</p>
 * <p/>
 * <p>It can thus handle objects of TLcyLayerContext, TLcyModelContext, TLcyDomainObjectContext type if backed by
 * asynchronous layer wrappers.
 * </p>
 * <p>
 * <p/>
 * Furthermore, all forwarded operations are synchronized with the painting of the layer. This means the following:
 * <ul>
 * <li> <b>setObject</b>, <b>applyChanges</b> and <b>cancelChanges</b> are queued while painting is busy or when the object is backed by a layer wrapper</li>
 * <li> <b>canSetObject</b> is executed through the asynchronous paint facade of the layer wrapper</li>
 * <li> <b>redo</b> and <b>undo</b> of the undoables passed to ILcdUndoableListener wait on the layer wrapper before they are executed</li>
 * </ul>
 * <p/>
 * </p>
 */
public class TLcyGXYAsynchronousLayerCustomizerPanel extends JPanel implements ILcyCustomizerPanel {

  /**
   * Decides whether a context passed to the wrapped panel is rebuilt around the paint-safe layer
   * or passed as given; shouldUnwrap and unwrapContext read it.
   */
  enum UnwrapMode {
    /**
     * Unwrap the customizer panel context always, regardless of whether the object is a layer or model context.
     */
    ALWAYS,

    /**
     * Unwrap the layer contexts always; leave model contexts.
     */
    LAYER_ONLY,

    /**
     * Never unwrap the customizer panel context.
     */
    NEVER

  }

  /**
   * Stacks the wrapped panel and the busy overlay in the same area through an OverlayLayout, so
   * the overlay covers the panel exactly.
   */
  private JLayeredPane overlayPane = new JLayeredPane();
  /**
   * Set as soon as setObject is accepted, even when the wrapped panel only receives the object
   * later from the queue, so getObject reports the new object at once.
   */
  private Object editedObject;
  private ILcyCustomizerPanel wrappedPanel;
  /**
   * Serial queue whose busy state decides whether calls are deferred, and whose busy events show
   * and hide the overlay.
   */
  private SerialLayerTaskQueue paintManager;
  /**
   * LAYER_ONLY by default: layer contexts get the paint-safe layer, while model and domain object
   * contexts keep their original layer.
   */
  private UnwrapMode unwrapMode = UnwrapMode.LAYER_ONLY;
  private ILcyLucyEnv fLucyEnv;
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private JPanel busyOverlay;
  /**
   * Registered on the wrapped panel once in the constructor; it re-fires each undoable through
   * undoSupport so listeners of this panel receive the wrapped version.
   */
  private final UndoableRelay undoableRelay = new UndoableRelay();
  private AWTEventListener busyKeyListener;

  /**
   * Creates the provided asynchronous wrapper for the ILcyCustomizerPanel
   *
   * @param aLucyEnv The Lucy environment that owns the Lucy map manager
   * @param aPanel   unsynchronized, panel handled are: model, domain object and layer contexts only (the latter only if backed by a valid layer wrapper)
   */
  public TLcyGXYAsynchronousLayerCustomizerPanel(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanel aPanel) {
    fLucyEnv = aLucyEnv;
    paintManager = new SerialLayerTaskQueue(fLucyEnv);
    paintManager.addBusyListener(new ILcdStatusListener() {
      public void statusChanged(TLcdStatusEvent aStatusEvent) {
        // busy started or busy finished
        if (aStatusEvent.getID() == TLcdStatusEvent.START_BUSY) {
          // The overlay darkens the panel only when the wrapped panel already holds an object;
          // with no object the panel content is hidden instead.
          showBusyOverlay(wrappedPanel.getObject() != null);
        }
        if (aStatusEvent.getID() == TLcdStatusEvent.END_BUSY) {
          hideBusyOverlay();
        }
      }
    });
    wrappedPanel = aPanel;
    overlayPane.setLayout(new OverlayLayout(overlayPane));
    overlayPane.add((Component) aPanel);
    setLayout(new BorderLayout());
    add(overlayPane);
    setName(((Component) aPanel).getName());
    // Forwards the wrapped panel's property changes as this panel's own. A "changesValid" value
    // that disagrees with isChangesValid() is dropped. For example, while painting is busy
    // isChangesValid() is false, so a wrapped "true" is swallowed and the overlay's own "false"
    // stands.
    wrappedPanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // ignore because should be handled by showBusyOverlay
        if ("changesValid".equals(evt.getPropertyName())) {
          Boolean b = (Boolean) evt.getNewValue();
          if (b != isChangesValid()) {
            return;
          }
        }
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });
    wrappedPanel.addUndoableListener(undoableRelay);
  }

  public ILcyCustomizerPanel getWrappedPanel() {
    return wrappedPanel;
  }

  UnwrapMode getUnwrapMode() {
    return unwrapMode;
  }

  void setUnwrapMode(UnwrapMode aUnwrap) {
    unwrapMode = aUnwrap;
  }

  public boolean applyChanges() {
    // A one-element array lets the anonymous runnable return its result. When the call is queued
    // and the task has not run before this method returns, the initial true is returned.
    final boolean[] result = {true};
    final Object object = editedObject;
    final LockingRunnable lockableRunnable = new LockingRunnable(
        new Runnable() {
          public void run() {
            result[0] = wrappedPanel.applyChanges();
          }
        },
        object, unwrapMode
    );
    final ILcdGXYLayer outerLayer = getGXYLayer(object);
    // Runs inline only when nothing is painting and the layer is not an asynchronous wrapper; any
    // other case goes through the queue to keep calls in submission order.
    if (!paintManager.isBusy() && !(outerLayer instanceof ILcdGXYAsynchronousLayerWrapper)) {
      lockableRunnable.run(null);
    } else {
      // The queue is given the outer layer only when the context will be unwrapped; with null it
      // receives no layer to make safe.
      paintManager.submit(new SerialLayerTaskQueue.QueuedLayerTask(shouldUnwrap(object, unwrapMode) ? outerLayer : null) {

        public void run(ILcdGXYLayer aSafeGXYLayer) {
          if (shouldUnwrap(object, unwrapMode)) {
            lockableRunnable.run(aSafeGXYLayer);
          } else {
            lockableRunnable.run(null);
          }
        }
      });
    }
    return result[0];
  }

  public void cancelChanges() {
    // The wrapped panel's cancelChanges takes no context, so the safe layer handed to the task is
    // not used inside it.
    final ILcdGXYLayer layer = getGXYLayer(editedObject);
    if (!paintManager.isBusy() && !(layer instanceof ILcdGXYAsynchronousLayerWrapper)) {
      wrappedPanel.cancelChanges();
    } else {
      paintManager.submit(new SerialLayerTaskQueue.QueuedLayerTask(layer) {
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          wrappedPanel.cancelChanges();
        }
      });
    }
  }

  public boolean canSetObject(final Object aObject) {
    final boolean[] result = {false};
    final ILcdGXYLayer layer = getGXYLayer(aObject);
    // Contexts without an asynchronous wrapper layer, including model encoder contexts and null,
    // go straight to the wrapped panel.
    if (!(layer instanceof ILcdGXYAsynchronousLayerWrapper)) {
      return wrappedPanel.canSetObject(aObject);
    } else {
      // The wrapped panel is asked about the unwrapped context, the same form setObject would pass
      // it. result[0] stays false unless the runnable has run before the return.
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(
          layer,
          new ILcdGXYAsynchronousLayerRunnable() {
            @Override
            public void run(ILcdGXYLayer aSafeGXYLayer) {
              Object delegateContext = unwrapContext(aObject, aSafeGXYLayer, unwrapMode);
              result[0] = wrappedPanel.canSetObject(delegateContext);
            }
          });
    }
    return result[0];
  }

  public void setObject(final Object aObject) {
    // Rejects the object before any state changes, so editedObject and the relay keep their old
    // values when an IllegalArgumentException is thrown.
    if (!canSetObject(aObject)) {
      throw new IllegalArgumentException("Cannot edit object[" + aObject + "] because this asynchronous edit panel[" + this + "] returned false for canSetObject()");
    }
    editedObject = aObject;
    final ILcdGXYLayer outerLayer = getGXYLayer(aObject);
    if (!paintManager.isBusy() && !(outerLayer instanceof ILcdGXYAsynchronousLayerWrapper)) {
      // The relay context must be set before the wrapped panel gets the object, so undoables fired
      // during setObject are tied to the new context.
      undoableRelay.setObject(aObject);
      wrappedPanel.setObject(aObject);
    } else {
      // Same routing as applyChanges: deferred while painting or when the layer is an asynchronous
      // wrapper. The wrapped panel sees the unwrapped context only if shouldUnwrap holds.
      paintManager.submit(new SerialLayerTaskQueue.QueuedLayerTask(shouldUnwrap(aObject, unwrapMode) ? outerLayer : null) {

        public void run(ILcdGXYLayer aSafeGXYLayer) {
          // The undo relay learns the context when the wrapped panel receives it.
          undoableRelay.setObject(aObject);
          if (shouldUnwrap(aObject, unwrapMode)) {
            Object delegateContext = unwrapContext(aObject, aSafeGXYLayer, unwrapMode);
            wrappedPanel.setObject(delegateContext);
          } else {
            wrappedPanel.setObject(aObject);
          }
        }
      });
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    super.addPropertyChangeListener(aListener);
  }

  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    super.addPropertyChangeListener(aPropertyName, aListener);
  }

  public Object getObject() {
    return editedObject;
  }

  /**
   * These overrides forward to JPanel; the listeners registered here receive the events re-fired
   * from the wrapped panel and from the overlay.
   */
  public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
    return super.getPropertyChangeListeners();
  }

  public synchronized PropertyChangeListener[] getPropertyChangeListeners(String aPropertyName) {
    return super.getPropertyChangeListeners(aPropertyName);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener aListener) {
    super.removePropertyChangeListener(aListener);
  }

  public synchronized void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    super.removePropertyChangeListener(aPropertyName, aListener);
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  private void showBusyOverlay(final boolean aShowContent) {
    // KEEP IN SYNC IS BUSY LISTENER
    if (wrappedPanel.isChangesValid()) {
      firePropertyChange("changesValid", true, false);
    }

    ILcdIcon busy_icon = TLcdIconFactory.create("busy");
    ((Component) wrappedPanel).setVisible(aShowContent);
    ((Component) wrappedPanel).setFocusable(false);
    JLabel busyLabel = new JLabel(TLcyLang.getString("Waiting for painting to complete"), new TLcdSWIcon(busy_icon), SwingConstants.CENTER);
    busyLabel.setMaximumSize(busyLabel.getPreferredSize());

    //Darken if edited object is present, show normal when creating new object
    busyOverlay = new JPanel(new BorderLayout()) {
      @Override
      protected void paintComponent(Graphics g) {
        // With content shown, fills the panel with its background colour at alpha 150 out of 255,
        // dimming the editor beneath the label.
        if (aShowContent) {
          Color col = (new JPanel()).getBackground();
          g.setColor(new Color(col.getRed(), col.getGreen(), col.getBlue(), 150));
          g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
      }
    };
    busyOverlay.add(busyLabel);
    busyOverlay.setOpaque(false);
    // The empty mouse listeners make the overlay the target of mouse events, so clicks and drags
    // do not reach the wrapped panel below.
    busyOverlay.addMouseListener(new MouseListener() {
      @Override
      public void mouseClicked(MouseEvent e) {}

      @Override
      public void mousePressed(MouseEvent e) {}

      @Override
      public void mouseReleased(MouseEvent e) {}

      @Override
      public void mouseEntered(MouseEvent e) {}

      @Override
      public void mouseExited(MouseEvent e) {}
    });
    busyOverlay.addMouseMotionListener(new MouseMotionListener() {
      @Override
      public void mouseDragged(MouseEvent e) {}

      @Override
      public void mouseMoved(MouseEvent e) {}
    });
    // A key listener is added to the global toolkit while the overlay is shown and removed when it
    // is hidden, so key events on any component pull focus to the latest overlay.
    removeBusyKeyListener();
    busyKeyListener = new AWTEventListener() {
      @Override
      public void eventDispatched(AWTEvent aEvent) {
        if (aEvent instanceof KeyEvent) {
          Object source = aEvent.getSource();
          if (source instanceof Component) {
            busyOverlay.requestFocusInWindow();
          }
        }
      }
    };
    Toolkit.getDefaultToolkit().addAWTEventListener(busyKeyListener, AWTEvent.KEY_EVENT_MASK);
    // The overlay is added hidden and brought to the front; it only becomes visible if the timer
    // finds painting still busy.
    overlayPane.add(busyOverlay);
    overlayPane.moveToFront(busyOverlay);
    busyOverlay.setVisible(false);
    revalidate();
    repaint();
    busyOverlay.requestFocusInWindow();

    // show the overlay only if the panel is still busy after a short delay
    Timer timer = new Timer(100, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean stillBusy = !((Component) wrappedPanel).isFocusable();
        if (stillBusy) {
          busyOverlay.setVisible(true);
        }
      }
    });
    // A single shot: each showBusyOverlay call starts its own one-time check.
    timer.setRepeats(false);
    timer.start();
  }

  private void hideBusyOverlay() {
    // Removes the overlay, drops the global key listener and gives the wrapped panel back its
    // visibility and focus, undoing each step of showBusyOverlay.
    overlayPane.remove(busyOverlay);
    removeBusyKeyListener();
    ((Component) wrappedPanel).setVisible(true);
    ((Component) wrappedPanel).setFocusable(true);
    overlayPane.revalidate();
    overlayPane.repaint();
    // KEEP IN SYNC IS BUSY LISTENER
    firePropertyChange("changesValid", false, true);
  }

  private void removeBusyKeyListener() {
    // The toolkit ignores a null listener.
    Toolkit.getDefaultToolkit().removeAWTEventListener(busyKeyListener);
    // Cleared so the next removal call passes null and changes nothing.
    busyKeyListener = null;
  }

  /**
   * True only for a TLcyLayerContext whose layer is a GXY layer; null and other context types give
   * false.
   */
  static boolean isGXYLayerContext(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (!(aObject instanceof TLcyLayerContext)) {
      return false;
    }
    TLcyLayerContext context = (TLcyLayerContext) aObject;
    return context.getLayer() instanceof ILcdGXYLayer;
  }

  static boolean isModelBasedContext(Object aObject) {
    // Contexts carrying a model; LockingRunnable takes a write lock on the model for exactly
    // these.
    return isModelContext(aObject) || isDomainObjectContext(aObject) || isModelEncoderContext(aObject);
  }

  /**
   * Finds the GXY layer of a layer, model or domain object context; a model encoder context, a
   * non-GXY layer or null gives null.
   */
  static ILcdGXYLayer getGXYLayer(Object aObject) {
    if (isGXYLayerContext(aObject)) {
      return (ILcdGXYLayer) ((TLcyLayerContext) aObject).getLayer();
    } else if (isModelContext(aObject) && (((TLcyModelContext) aObject).getLayer() instanceof ILcdGXYLayer)) {
      return (ILcdGXYLayer) ((TLcyModelContext) aObject).getLayer();
    } else if (isDomainObjectContext(aObject) && (((TLcyDomainObjectContext) aObject).getLayer() instanceof ILcdGXYLayer)) {
      return (ILcdGXYLayer) ((TLcyDomainObjectContext) aObject).getLayer();
    } else {
      return null;
    }
  }

  /**
   * The non-GXY counterpart of getGXYLayer; a non-null result tells unwrapContext to pass the
   * context through unchanged.
   */
  static ILcdLayer getNonGXYLayer(Object aObject) {
    if (aObject instanceof TLcyLayerContext && !(((TLcyLayerContext) aObject).getLayer() instanceof ILcdGXYLayer)) {//an ordinary layer
      return ((TLcyLayerContext) aObject).getLayer();
    } else if (aObject instanceof TLcyModelContext && !(((TLcyModelContext) aObject).getLayer() instanceof ILcdGXYLayer)) {//an ordinary layer
      return ((TLcyModelContext) aObject).getLayer();
    } else if (aObject instanceof TLcyDomainObjectContext && !(((TLcyDomainObjectContext) aObject).getLayer() instanceof ILcdGXYLayer)) {//an ordinary layer
      return ((TLcyDomainObjectContext) aObject).getLayer();
    } else {
      return null;
    }
  }

  /**
   * A model encoder context yields the model it encodes; layer contexts and unknown objects give
   * null.
   */
  static ILcdModel getContextModel(Object aObject) {
    if (isModelContext(aObject)) {
      TLcyModelContext context = (TLcyModelContext) aObject;
      return context.getModel();
    } else if (isDomainObjectContext(aObject)) {
      TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
      return context.getModel();
    } else if (isModelEncoderContext(aObject)) {
      TLcyModelEncoderContext context = (TLcyModelEncoderContext) aObject;
      return context.getModelToEncode();
    } else {
      return null;
    }
  }

  private static boolean isModelContext(Object aObject) {
    return aObject != null && (aObject instanceof TLcyModelContext);
  }

  private static boolean isDomainObjectContext(Object aObject) {
    return aObject != null && (aObject instanceof TLcyDomainObjectContext);
  }

  private static boolean isModelEncoderContext(Object aObject) {
    return aObject != null && (aObject instanceof TLcyModelEncoderContext);
  }

  /**
   * Examples: a GXY layer context with LAYER_ONLY gives true; a model context with LAYER_ONLY
   * gives false but with ALWAYS gives true; a model encoder context always gives false.
   */
  static boolean shouldUnwrap(Object aObject, UnwrapMode aUnwrap) {
    if (isGXYLayerContext(aObject)) {
      return aUnwrap != UnwrapMode.NEVER;
    } else if (isModelContext(aObject) || isDomainObjectContext(aObject)) {
      return aUnwrap == UnwrapMode.ALWAYS;
    } else {
      return false;
    }
  }

  /**
   * Builds a new context of the same type in which the paint-safe layer replaces the original GXY
   * layer. A layer context keeps its original layer only with NEVER; model and domain object
   * contexts get the safe layer only with ALWAYS. Non-GXY and other contexts are returned
   * unchanged.
   */
  static Object unwrapContext(Object aObject, ILcdGXYLayer aUnwrappedLayer, UnwrapMode aUnwrap) {
    //return unwrapped depending on context type

    ILcdLayer layer = getNonGXYLayer(aObject);
    if (layer != null) {
      return aObject;
    } else {
      ILcdGXYLayer gxyLayer = getGXYLayer(aObject);
      ILcdModel model = getContextModel(aObject);
      if (isGXYLayerContext(aObject)) {
        TLcyLayerContext context = (TLcyLayerContext) aObject;
        return new TLcyLayerContext(aUnwrap == UnwrapMode.NEVER ? gxyLayer : aUnwrappedLayer, context.getView());
      } else if (isModelContext(aObject)) {
        TLcyModelContext context = (TLcyModelContext) aObject;
        return new TLcyModelContext(model, (aUnwrap == UnwrapMode.ALWAYS) ? aUnwrappedLayer : gxyLayer, context.getView());
      } else if (isDomainObjectContext(aObject)) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        return new TLcyDomainObjectContext(context.getDomainObject(), model, ((aUnwrap == UnwrapMode.ALWAYS) ? aUnwrappedLayer : gxyLayer), context.getView());
      } else {
        return aObject;
      }
    }
  }

  public Object getValue(String aKey) {
    return wrappedPanel.getValue(aKey);
  }

  /**
   * Holds the context most recently given to the wrapped panel, so each undoable is tied to the
   * context in force when it was fired.
   */
  private class UndoableRelay implements ILcdUndoableListener {

    private Object context;

    public void setObject(Object aObject) {
      context = aObject;
    }

    public void undoableHappened(TLcdUndoableEvent aEvent) {
      ILcdUndoable undoable = aEvent.getUndoable();
      // Captures the current context and unwrap mode, so later undo and redo lock the same model
      // and layer as the original edit.
      ILcdUndoable newUndoable = new WrappedUndoable(
          context,
          fLucyEnv.getMapManager().getAsynchronousPaintFacade(),
          undoable,
          unwrapMode
      );
      undoSupport.fireUndoableHappened(newUndoable);
    }
  }

  public boolean isChangesPending() {
    return wrappedPanel.isChangesPending();
  }

  /**
   * Reports false while the queue is busy, whatever the wrapped panel says.
   */
  public boolean isChangesValid() {
    return !paintManager.isBusy() && wrappedPanel.isChangesValid();
  }

  public void putValue(String aKey, Object aValue) {
    wrappedPanel.putValue(aKey, aValue);
  }

  @Override
  public Dimension getPreferredSize() {
    // Uses the wrapped panel's preferred size, so the overlay pane adds nothing to the layout
    // size.
    return ((Component)wrappedPanel).getPreferredSize();
  }

  /**
   * Forwards every query to the wrapped undoable, but runs undo and redo through a
   * LockingRunnable. When the context unwraps, they run on the context's layer through the paint
   * facade and wait for it.
   */
  private static class WrappedUndoable implements ILcdUndoable {

    private Object context;
    private ALcyAsynchronousPaintFacade paintFacade;
    private ILcdGXYLayer gxyLayer;
    private ILcdUndoable undoable;
    private Vector listeners = new Vector();
    private UnwrapMode unwrapMode;

    public WrappedUndoable(Object aContext, ALcyAsynchronousPaintFacade aFacade, ILcdUndoable aUndoable, UnwrapMode aUnwrap) {
      context = aContext;
      paintFacade = aFacade;
      undoable = aUndoable;
      unwrapMode = aUnwrap;
      gxyLayer = getGXYLayer(aContext);
      // Re-fires the inner undoable's property changes with this wrapper as the event source.
      undoable.addPropertyChangeListener(
          new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
              firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
            }
          });
    }

    private void firePropertyChange(String aName, Object aOldValue, Object aNewValue) {
      // Fires to a copy of the listener list, so a listener may add or remove listeners during
      // dispatch.
      Vector listeners = (Vector) this.listeners.clone();
      PropertyChangeEvent event = new PropertyChangeEvent(this, aName, aOldValue, aNewValue);
      for (int i = 0; i < listeners.size(); i++) {
        PropertyChangeListener listener = (PropertyChangeListener) listeners.elementAt(i);
        listener.propertyChange(event);
      }
    }

    public void undo() throws TLcdCannotUndoRedoException {
      try {
        LockingRunnable lockableRunnable = new LockingRunnable(
            new Runnable() {
              @Override
              public void run() {
                undoable.undo();
              }
            },
            context, unwrapMode
        );
        // Uses the facade only when the context unwraps; gxyLayer was taken from the same context
        // when this wrapper was built.
        if (shouldUnwrap(context, unwrapMode)) {
          // this may block the AWT thread when painting is running
          paintFacade.invokeAndWaitOnGXYLayer(gxyLayer, lockableRunnable);
        } else {
          lockableRunnable.run(null);
        }
      } catch (InterruptedException e) {
        // Restores the interrupt status so code further up can still see the interruption.
        Thread.currentThread().interrupt();
      }
    }

    public void redo() throws TLcdCannotUndoRedoException {
      try {
        LockingRunnable lockableRunnable = new LockingRunnable(
            new Runnable() {
              @Override
              public void run() {
                undoable.redo();
              }
            },
            context, unwrapMode
        );

        if (shouldUnwrap(context, unwrapMode)) {
          // this may block the AWT thread when painting is running
          paintFacade.invokeAndWaitOnGXYLayer(gxyLayer, lockableRunnable);
        } else {
          lockableRunnable.run(null);
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }

    public boolean canUndo() {
      return undoable.canUndo();
    }

    public boolean canRedo() {
      return undoable.canRedo();
    }

    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      listeners.add(aPropertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      listeners.remove(aPropertyChangeListener);
    }

    public String getDisplayName() {
      return undoable.getDisplayName();
    }

    public String getRedoDisplayName() {
      return undoable.getRedoDisplayName();
    }

    public String getUndoDisplayName() {
      return undoable.getUndoDisplayName();
    }

    public boolean isSignificant() {
      return undoable.isSignificant();
    }

    public void die() {
      undoable.die();
    }

    public boolean addUndoable(ILcdUndoable aUndoable) {
      return undoable.addUndoable(aUndoable);
    }
  }

  /**
   * Runs a task under a model write lock when the context holds a model. The layer passed to run
   * is not used; all decisions are made from the context in the constructor.
   */
  private static class LockingRunnable implements ILcdGXYAsynchronousLayerRunnable {

    private Runnable runnable;
    private ILcdModel model;
    private boolean locksModel, needsReadUnlock;
    private UnwrapMode unwrapMode;

    private LockingRunnable(Runnable aRunnable, Object aContext, UnwrapMode aUnwrap) {
      runnable = aRunnable;
      unwrapMode = aUnwrap;
      ILcdGXYLayer layer = getGXYLayer(aContext);
      model = getContextModel(aContext);
      // True only when the layer is an asynchronous wrapper and the context unwraps, for example a
      // model context with ALWAYS. A layer context never locks, since locksModel is false for it.
      needsReadUnlock = layer instanceof ILcdGXYAsynchronousLayerWrapper &&
          shouldUnwrap(aContext, unwrapMode);
      locksModel = isModelBasedContext(aContext);
    }

    @Override
    public void run(ILcdGXYLayer aSafeGXYLayer) {
      if (locksModel) {
        if (needsReadUnlock) {
          //release the read lock held by the caller before taking the write lock
          TLcdLockUtil.readUnlock(model);
        }

        // The order is: read unlock, write lock, run, write unlock, read lock. The finally block
        // restores both locks even if the task throws.
        TLcdLockUtil.writeLock(model);
      }
      try {
        runnable.run();
      } finally {
        if (locksModel) {
          TLcdLockUtil.writeUnlock(model);
          if (needsReadUnlock) {
            //re-apply read lock
            TLcdLockUtil.readLock(model);
          }
        }
      }
    }
  }


}
