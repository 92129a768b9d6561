package com.luciad.internal.lucy.luciadx.model;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEventSupport;
import com.luciad.util.ILcdSelection;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>SelectionModel</code> encapsulates access to the selected objects
 * of an {@link ILcdSelection ILcdSelection} as an {@link ILcdModel ILcdModel}.
 */
public class SelectionModel implements ILcdModel {
  private ILcdModel sourceModel;
  private ILcdSelection selection;
  private TLcdModelChangedEventSupport modelChangedSupport = new TLcdModelChangedEventSupport(this);
  private ILcdSelectionListener selectionListener;
  private ILcdModelListener modelListener;

  /**
   * Create a new model selection, mirroring the content of the given
   * <code>aSelection</code> for use as an {@link ILcdModel ILcdModel}
   * instance.
   */
  public SelectionModel(ILcdModel aSourceModel, ILcdSelection aSelection) {
    // The selection defines the content; the source model only supplies reference, descriptor and
    // change events.
    this.selection = aSelection;

    this.selectionListener = new ILcdSelectionListener() {
      public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
        // Selected elements are reported as added, deselected ones as removed,
        // collected with event mode 1 and fired together at the end.
        Enumeration selected_elements = aEvent.selectedElements();
        while (selected_elements.hasMoreElements()) {
          Object o = selected_elements.nextElement();
          // A selected element appears in this model, so it is reported as added.
          modelChangedSupport.elementAdded(o, 1);
        }
        Enumeration deselected_elements = aEvent.deselectedElements();
        while (deselected_elements.hasMoreElements()) {
          Object o = deselected_elements.nextElement();
          // A deselected element leaves this model, so it is reported as removed.
          modelChangedSupport.elementRemoved(o, 1);
        }
        // Fired once per selection event, so listeners see one batched event.
        modelChangedSupport.fireCollectedModelChanges();
      }
    };
    // The listener is attached in the constructor; dispose must be called to detach it, or the
    // selection keeps this model reachable.
    aSelection.addSelectionListener(selectionListener);

    this.sourceModel = aSourceModel;
    // Relay the changes of the source model to the listeners of this model.
    this.modelListener = new ModelChangeRelay(modelChangedSupport);
    // Changes in the source model are relayed even for elements that are not selected, and added
    // or removed codes pass through as such.
    sourceModel.addModelListener(modelListener);
  }

  /**
   * Return the {@link ILcdSelection ILcdSelection} represented in this selection model.
   * 
   * @return ILcdSelection An <code>ILcdSelection</code> instance representing the selection to which this
   *         <code>SelectionModel</code> instance applies.
   */
  public ILcdSelection getSelection() {
    return selection;
  }

  public ILcdModelReference getModelReference() {
    return sourceModel.getModelReference();
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return sourceModel.getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    // There is no encoder, so this model cannot be saved through its encoder.
    return null;
  }

  public Enumeration elements() {
    // Return a direct 'view' on the selectedObjects enumeration.
    return selection.selectedObjects();
  }

  /**
   * This method returns always false.
   * @param aElement an object
   * @return boolean always false.
   * @see ILcdModel#canAddElement(Object aElement)
   **/
  public boolean canAddElement(Object aElement) {
    return false;
  }

  /**
   * This method is ignored when called. There are no elements to add.
   * @param aElement an object
   * @param aEventMode integer constant
   * @throws IllegalArgumentException
   * @see ILcdModel#addElement(Object aElement, int aEventMode)
   **/
  public void addElement(Object aElement, int aEventMode) throws IllegalArgumentException {
  }

  /**
   * This method is ignored when called. There are no elements to add.
   * @param aElements java.util.Vector
   * @param aEventMode integer constant
   **/
  public void addElements(Vector aElements, int aEventMode) {
  }

  /**
   * This method returns always false.
   * @param aElement an object
   * @return boolean always false.
   **/
  public boolean canRemoveElement(Object aElement) {
    return false;
  }

  /**
   * This method is ignored when called. There are no elements to remove.
   * @param aElement an object
   * @param aEventMode integer constant
   * @throws IllegalArgumentException
   * @see ILcdModel#removeElement(Object aElement, int aEventMode)
   **/
  public void removeElement(Object aElement, int aEventMode) throws IllegalArgumentException {
  }

  /**
   * This method is ignored when called. There are no elements to remove.
   * @param aElements java.util.Vector
   * @param aEventMode integer constant
   * @see ILcdModel#removeElements(Vector aElements, int aEventMode)
   **/
  public void removeElements(Vector aElements, int aEventMode) {
  }

  /**
   * This method is ignored when called. There are no elements to remove.
   * @param aEventMode integer constant
   * @see ILcdModel#removeAllElements(int aEventMode)
   **/
  public void removeAllElements(int aEventMode) {
  }

  /**
   * Reroutes the change of the given element to the listeners of this model.
   * @param aElement an object
   * @param aEventMode integer constant
   */
  public void elementChanged(Object aElement, int aEventMode) {
    modelChangedSupport.elementChanged(aElement, aEventMode);
  }

  /**
   * Handles the 'CHANGED' event mode by rerouting the event to the listeners.
   * @param aElements java.util.Vector
   * @param aEventMode integer constant
   */
  public void elementsChanged(Vector aElements, int aEventMode) {
    modelChangedSupport.elementsChanged(aElements, aEventMode);
  }

  public void fireCollectedModelChanges() {
    modelChangedSupport.fireCollectedModelChanges();
  }

  /**
   * Register a model listener.
   * @param aModelListener represents the model listener. Can be null.
   * @see ILcdModel#addModelListener(ILcdModelListener aModelListener)
   **/
  public void addModelListener(ILcdModelListener aModelListener) {
    modelChangedSupport.addModelListener(aModelListener);
  }

  /**
   * Remove a specific model listener.
   * @param aModelListener represents the model listener. Can be null.
   * @see ILcdModel#removeModelListener(ILcdModelListener aModelListener)
   **/
  public void removeModelListener(ILcdModelListener aModelListener) {
    modelChangedSupport.removeModelListener(aModelListener);
  }

  public void dispose() {
    this.selection.removeSelectionListener(selectionListener);
    // Both listeners attached in the constructor are removed; after this the model no longer
    // follows the selection or the source model.
    this.sourceModel.removeModelListener(modelListener);
  }
}
