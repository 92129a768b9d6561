/*
 * Undoable edit for an object added to a layer's model: undo removes the object and redo adds it
 * back, each time under the model's write lock, followed by firing the collected model changes.
 * Redo then posts a SelectObjectTask so the object is reselected on the AWT event thread. Layer
 * and object are held through soft references, so the edit does not pin them in memory; once
 * either is cleared, getLayer or getObject throws what h.dST() returns.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.x;
import com.luciad.internal.lucy.undo.a;
import com.luciad.internal.lucy.undo.h;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;
import com.luciad.view.ILcdLayer;

import java.awt.EventQueue;
import java.lang.ref.SoftReference;

class LayerObjectEdit extends a {
  private final SoftReference<ILcdLayer> layerRef;
  private final SoftReference<Object> objectRef;

  public LayerObjectEdit(String name, Object object, ILcdLayer layer) {
    super(name);
    objectRef = new SoftReference<Object>(object);
    layerRef = new SoftReference<ILcdLayer>(layer);
  }

  protected void undoImpl() throws x {
    ILcdLayer layer = getLayer();
    Object object = getObject();

    // A hidden layer is made visible first, so the removal shows on the map.
    if (!layer.isVisible()) {
      layer.setVisible(true);
    }

    try (Lock lock = TLcdLockUtil.writeLock(layer.getModel())) {
      layer.getModel().removeElement(object, 1);
    }

    // Collected changes are fired only after the try block has released the write lock.
    layer.getModel().fireCollectedModelChanges();
  }

  protected void redoImpl() throws x {
    ILcdLayer layer = getLayer();
    Object object = getObject();

    if (!layer.isVisible()) {
      layer.setVisible(true);
    }

    try (Lock lock = TLcdLockUtil.writeLock(layer.getModel())) {
      layer.getModel().addElement(object, 1);
    }

    layer.getModel().fireCollectedModelChanges();
    // Selection runs later on the event thread, after the re-added object's model change has been
    // fired.
    EventQueue.invokeLater(new SelectObjectTask(this, layer, object));
  }

  private ILcdLayer getLayer() {
    ILcdLayer layer = layerRef.get();
    if (layer == null) {
      throw h.dST();
    }
    return layer;
  }

  private Object getObject() {
    Object ret = objectRef.get();
    if (ret == null) {
      throw h.dST();
    }
    return ret;
  }
}
