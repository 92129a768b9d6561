/*
 * Picks the layer of a view that receives a newly created object, inserts the object there and
 * reports the insertion as an undoable edit. viewOf keeps the view's layers that acceptsLayer
 * approves, in view order, and hands them to chooseLayer. restoreState then adds the object to the
 * chosen layer's model, selects it and, only when listeners are registered, fires a
 * CreateObjectUndoable that calls back insertObject and removeObject. The logger is static, so
 * trace settings made through any instance affect every instance.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.Dialogs;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

/**
 * CreateObjectTool chooses the layer in which a created object is inserted,
 * inserts the object and notifies undoable listeners.
 *
 */
public abstract class CreateObjectTool
  implements UndoableSource, ViewStateStore
{
  private static Logger sLogger = LoggerFactory.getLogger(CreateObjectTool.class.getName());

  public static void setClassTraceOn(boolean isTraceOn)
  {
    sLogger = LogConfig.withTraceAll(sLogger, isTraceOn);
  }

  public void setTraceOn(boolean traceOn)
  {
    // Reassigns the shared static logger with this instance marked as traced or not, so other
    // instances use the new logger too.
    sLogger = com.luciad.internal.util.logging.LogConfig.withTracedObject(sLogger, this, traceOn);
  }

  public boolean isTraceOn()
  {
    return sLogger.isTraceEnabled();
  }

  /**
   * When true, chooseLayer never shows a dialog and takes the first acceptable layer; false by
   * default.
   */
  private boolean layerChoiceEnabled = false;
  private boolean selectAfterCreate = false;

  private Vector<ILcdUndoableListener> undoableListeners = new Vector<ILcdUndoableListener>();

  // Implementation of interface ViewStateStore
  @Override
  public abstract Object createState(ILcdGXYLayer chosen,
                                     ILcdGXYView view);

  public abstract boolean acceptsLayer(ILcdGXYLayer layer);

  @Override
  public ILcdGXYLayer viewOf(ILcdGXYView view)
  {
    ILcdGXYLayer chosen = null;
    Vector acceptable = new Vector();
    Enumeration layers = view.layers();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer)layers.nextElement();
      if (acceptsLayer(layer)) {
        acceptable.addElement(layer);
      }
    }
    chosen = chooseLayer(view, acceptable);
    if (sLogger.isTraceEnabled()) {
      if (chosen != null) {
        sLogger.trace("chooseGXYLayer:" + chosen.getLabel());
      }
      else {
        sLogger.trace("chooseGXYLayer: NOT FOUND");
      }
    }
    return chosen;
  }

  /**
   * Returns null when there are no candidates. The first candidate is taken without asking when
   * layer choice is enabled, when there is exactly one, or when Dialogs has no delegate; otherwise
   * the user picks from a list labelled by LayerFormatter. Example: three candidates, choice
   * disabled and a delegate present opens the dialog; the same three with choice enabled return
   * element 0.
   */
  protected ILcdGXYLayer chooseLayer(ILcdGXYView view, Vector items)
  {
    ILcdGXYLayer chosen = null;
    if (items.size() > 0) {
      if (isLayerChoiceEnabled()
          || items.size() == 1
          || !Dialogs.hasDelegate()) {
        chosen = (ILcdGXYLayer)items.elementAt(0);
      }
      else {
        ILcdFormatter formatter = new LayerFormatter(this);
        Component frame = null;
        // The view becomes the dialog's parent only when it is itself an AWT Component; otherwise
        // null is passed.
        if (view instanceof Component) {
          frame = (Component)view;
        }
        chosen = (ILcdGXYLayer)Dialogs.selectItem(items, formatter, "Choose a layer:", view, frame);
      }
    }
    return chosen;
  }

  /**
   * When a tool is asked to choose a GXYLayer where a new object should be
   * inserted, the default behavior is to let the user choose when there is more than
   * one candidate layer.  This setting overrides that behavior and always
   * takes the first candidate.
   **/
  public void setLayerChoiceEnabled(boolean enableIt)
  {
    layerChoiceEnabled = enableIt;
  }

  public boolean isLayerChoiceEnabled()
  {
    return layerChoiceEnabled;
  }

  public void setSelectAfterCreate(boolean enableIt)
  {
    selectAfterCreate = enableIt;
  }

  public boolean isSelectAfterCreate()
  {
    return selectAfterCreate;
  }

  // Implementation of interface ViewStateStore
  @Override
  public void restoreState(Object state, ILcdGXYLayer chosen, ILcdGXYView view)
  {
    // The object is inserted before the undoable is built, so its first undo removes exactly what
    // this call added.
    insertObject(state, chosen);
    // Don't create an undoable if no listeners exist.
    if (undoableListeners.size() > 0) {
      CreateObjectUndoable undoable = new CreateObjectUndoable(this, "Create Object", state, chosen);
      fireUndoableEvent(new TLcdUndoableEvent(this, undoable));
    }
  }

  /**
   * Package-private and final so CreateObjectUndoable can call it for redo without subclasses
   * changing it.
   */
  final void insertObject(Object object, ILcdGXYLayer layer)
  {
    layer.getModel().addElement(object, 0);
    layer.selectObject(object, true, 0);
  }

  final void removeObject(Object object, ILcdGXYLayer layer)
  {
    layer.getModel().removeElement(object, 0);
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener listener)
  {
    undoableListeners.addElement(listener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener listener)
  {
    undoableListeners.removeElement(listener);
  }

  protected void fireUndoableEvent(TLcdUndoableEvent event)
  {
    // Iterates a clone, so a listener that adds or removes listeners during the callback does not
    // disturb this loop.
    Enumeration enumeration = ((Vector)undoableListeners.clone()).elements();
    while (enumeration.hasMoreElements()) {
      ((ILcdUndoableListener)enumeration.nextElement()).undoableHappened(event);
    }
  }
}
