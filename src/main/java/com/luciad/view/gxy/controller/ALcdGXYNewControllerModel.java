/*
 * Picks the layer of a view that should receive a newly created object, adds the object there, and
 * can publish an undoable edit. chooseGXYLayer filters the view's layers through the subclass test
 * isValidGXYLayer. It then either takes the first candidate or asks the user through a dialog.
 * addObjectInGXYLayer adds and selects the object, and fires an undoable event only when listeners
 * are registered. Undo of that edit removes the object, and redo adds and selects it again.
 */
package com.luciad.view.gxy.controller;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

public abstract class ALcdGXYNewControllerModel implements ILcdUndoableSource, ILcdGXYNewControllerModel {

  /**
   * Static, so it is shared by every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYNewControllerModel.class.getName() );

  private boolean chooseFirstValidGXYLayer = false;
  private boolean addNewObjectInLayerSelection = false;
  private Vector<ILcdUndoableListener> undoableListeners = new Vector<ILcdUndoableListener>();
  
  /**
   * Enables or disables trace for all instances of this class.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Enables or disables trace for this instance.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // Reassigns the static logger, so the result is seen by all instances, not only this one.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether trace for this object is enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public abstract Object makeNewInstanceForGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView);

  public abstract boolean isValidGXYLayer (ILcdGXYLayer aGXYLayer);

  public ILcdGXYLayer chooseGXYLayer(ILcdGXYView aGXYView) {
    // Candidates keep the order in which the view enumerates its layers, which decides what "first
    // valid" means.
    Vector valid_layers = new Vector();
    ILcdGXYLayer gxy_layer;
    Enumeration layers = aGXYView.layers();
    while (layers.hasMoreElements()) {
      gxy_layer = (ILcdGXYLayer)layers.nextElement();
      if (isValidGXYLayer( gxy_layer )) valid_layers.addElement( gxy_layer );
    }

    gxy_layer = chooseGXYLayer(aGXYView, valid_layers);
    
      // The guard avoids building label strings when trace is off.
      if ( sLogger.isTraceEnabled() ) {
    if ( gxy_layer != null ) sLogger.trace( "chooseGXYLayer:" + gxy_layer.getLabel() );
    else sLogger.trace( "chooseGXYLayer: NOT FOUND" );
      }
    return gxy_layer;
  }

  protected ILcdGXYLayer chooseGXYLayer(ILcdGXYView aGXYView, Vector aVectorOfValidGXYLayer) {
    ILcdGXYLayer gxy_layer;
    if (aVectorOfValidGXYLayer.size() > 0) {
      // The dialog is shown only when all three hold: the first-layer flag is off, there are at
      // least two candidates, and a dialog manager exists. For example, three valid layers with
      // the flag false and a manager present open the dialog. A single valid layer is returned
      // directly.
      if (!isChooseFirstValidGXYLayer() && aVectorOfValidGXYLayer.size() != 1 && TLcdUserDialog.hasManager()) {
        ILcdFormatter formatter = new ILcdFormatter() {
          public String format( Object aObject ) {
            return ((ILcdGXYLayer)aObject).getLabel();
          }
        };
        // The view serves as the dialog's parent only when it is an AWT Component; otherwise null
        // is passed.
        Component component = null;
        if (aGXYView instanceof Component)
          component = (Component)aGXYView;
        gxy_layer = (ILcdGXYLayer) TLcdUserDialog.choose(aVectorOfValidGXYLayer, formatter, "Choose a layer:", aGXYView, component);
      } else {
        gxy_layer = (ILcdGXYLayer)aVectorOfValidGXYLayer.elementAt(0);
      }
    } else {
      // An empty candidate list yields null, which callers must handle.
      gxy_layer = null;
    }
    return gxy_layer;
  }

  /**
   * Set if the first valid GXYLayer in chooseGXYLayer method is always chosen.
   * If set to "true", this model will always return the first valid layer.
   * If set to "false" (the default), this model will allow the user to choose another layer than the
   * first layer if there are multiple valid layers to choose from and a dialog manager is available.
   */
  public void setChooseFirstValidGXYLayer(boolean aChooseFirstValidGXYLayer) {
    this.chooseFirstValidGXYLayer = aChooseFirstValidGXYLayer;
  }
  public boolean isChooseFirstValidGXYLayer() {
    return this.chooseFirstValidGXYLayer;
  }

  /**
   * Sets the flag returned by isAddNewObjectInLayerSelection.
   */
  public void setAddNewObjectInLayerSelection(boolean aAddNewObjectInLayerSelection) {
    this.addNewObjectInLayerSelection = aAddNewObjectInLayerSelection;
  }
  public boolean isAddNewObjectInLayerSelection() {
    return this.addNewObjectInLayerSelection;
  }

  public void addObjectInGXYLayer( Object aObject, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView ) {
    addObjectToLayer(aObject, aGXYLayer);
    // With no listeners, no undoable is created, so such additions cannot be undone later.
    if(undoableListeners.size()>0)
      fireUndoableEvent(new TLcdUndoableEvent(this, new LayerObjectUndoable("Create Object", aObject, aGXYLayer)));
  }

  private void addObjectToLayer(Object aObject, ILcdGXYLayer aGXYLayer) {
    aGXYLayer.getModel().addElement( aObject, 0 );
    // Both the first add and every redo select the object.
    aGXYLayer.selectObject( aObject, true, 0 );
  }

  private void removeObjectFromLayer(Object aObject, ILcdGXYLayer aGXYLayer) {
    // Undo only removes the object from the model and makes no selection call.
    aGXYLayer.getModel().removeElement( aObject, 0 );
  }
  
  // implementations for ILcdUndoableSource interface

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoableListeners.addElement(aListener);
  }
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoableListeners.removeElement(aListener);
  }
  protected void fireUndoableEvent(TLcdUndoableEvent aEvent) {
    // Iterating a clone lets a listener add or remove listeners during dispatch without disturbing
    // the loop.
    Enumeration listeners = ((Vector)undoableListeners.clone()).elements();
    ILcdUndoableListener listener;
    while (listeners.hasMoreElements()) {
      listener = (ILcdUndoableListener)listeners.nextElement();
      listener.undoableHappened(aEvent);
    }
  }
  
  /**
   * A non-static inner class, so it can call the outer model's private add and remove helpers.
   */
  private class LayerObjectUndoable extends ALcdUndoable {
    private Object object;
    private ILcdGXYLayer gxyLayer;

    public LayerObjectUndoable(String aDisplayName, Object aObject, ILcdGXYLayer aGXYLayer) {
      super(aDisplayName);
      this.object = aObject;
      this.gxyLayer = aGXYLayer;
    }
    
    public void undoImpl() {
      removeObjectFromLayer(object, gxyLayer);
    }

    public void redoImpl() {
      addObjectToLayer(object, gxyLayer);
    }

    public void dieImpl() {
      // Clears references once the edit is discarded so the object and layer can be released.
      object = null;
      gxyLayer = null;
    }
  }

}
