/*
 * Builds a BoundsIndexedModel as its core and wraps it in a DataObjectIndexedModel, then forwards
 * every call to one of the two. Element, index, descriptor-read, key and query calls go to the
 * wrapper, while spatial queries and getBounds go straight to the core. The descriptor, reference
 * and encoder setters write to the core, and the matching getters read back through the wrapper.
 * Listener calls go to a ModelChangeBroadcaster built with this model and an array holding only
 * the core model.
 */
package com.luciad.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.internal.model.ModelChangeBroadcaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A {@link Bounds2DIndexedModel} and {@link DataObjectModel} that delegates to a
 * {@link BoundsIndexedModel} wrapped in a {@link DataObjectIndexedModel}.
 */
public class DelegatingModel implements Bounds2DIndexedModel, DataObjectModel, ModifiableModel {

  private static final Integer MODE_TWO = Integer.valueOf(2);
  private static final Integer MODE_ONE = Integer.valueOf(1);
  private static final Integer MODE_THREE = Integer.valueOf(3);

  /**
   * Wraps coreModel and is assigned together with it in each constructor; all element, key and
   * data-object calls are forwarded to it.
   */
  private DataObjectIndexedModel implModel;
  private BoundsIndexedModel coreModel;
  private final ModelChangeBroadcaster listenerSupport;

  /**
   * The core must be built first, because both the wrapper and the broadcaster take it as an
   * argument.
   */
  public DelegatingModel() {
    coreModel = new BoundsIndexedModel();
    implModel = new DataObjectIndexedModel(coreModel);
    listenerSupport = new ModelChangeBroadcaster(this, new ILcdModel[]{coreModel});
  }

  /**
   * The initial bounds go to the core, which is the object getBounds reads from.
   */
  public DelegatingModel(ILcdBounds initialDataBounds) {
    coreModel = new BoundsIndexedModel(initialDataBounds);
    implModel = new DataObjectIndexedModel(coreModel);
    listenerSupport = new ModelChangeBroadcaster(this, new ILcdModel[]{coreModel});
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    // Any descriptor that is not a DataModelDescriptor is rejected with IllegalArgumentException
    // before the core is touched, so a failed call leaves the current descriptor in place.
    if (!(aModelDescriptor instanceof DataModelDescriptor)) {
      throw new IllegalArgumentException("The model descriptor is required to implement ILcdDataModelDescriptor.");
    }
    // Stored on the core, not on implModel; getModelDescriptor reads it back through the wrapper.
    coreModel.setModelDescriptor(aModelDescriptor);
  }

  /**
   * Assigns a new model reference to this model.
   *
   * @param aModelReference the new model reference
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    // Like the descriptor and the encoder, the reference is written to the core and read through
    // the wrapper.
    coreModel.setModelReference(aModelReference);
  }

  /**
   * Sets a new model encoder for this model.
   *
   * @param aModelEncoder the new model encoder for this model.
   */
  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    coreModel.setModelEncoder(aModelEncoder);
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    // Read through the wrapper, even though every setter in this class writes to the core.
    return implModel.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return implModel.getModelEncoder();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return implModel.getModelReference();
  }

  @Override
  public Enumeration elements() {
    return implModel.elements();
  }

  @Override
  public boolean canAddElement(Object aElementToAdd) {
    return implModel.canAddElement(aElementToAdd);
  }

  @Override
  public void addElement(Object aElementToAdd, int aEventMode) throws IllegalArgumentException {
    // The event mode is passed through unchanged, and canAddElement is not consulted here, so any
    // check is left to the wrapper.
    implModel.addElement(aElementToAdd, aEventMode);
  }

  @Override
  public void addElements(Vector aElementsToAdd, int aEventMode) {
    implModel.addElements(aElementsToAdd, aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElementToRemove) {
    return implModel.canRemoveElement(aElementToRemove);
  }

  @Override
  public void removeElement(Object aElementToRemove, int aEventMode) throws IllegalArgumentException {
    implModel.removeElement(aElementToRemove, aEventMode);
  }

  @Override
  public void removeElements(Vector aElementsToRemove, int aEventMode) {
    implModel.removeElements(aElementsToRemove, aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    implModel.removeAllElements(aEventMode);
  }

  @Override
  public void elementChanged(Object aChangedElement, int aEventMode) {
    implModel.elementChanged(aChangedElement, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aChangedElements, int aEventMode) {
    implModel.elementsChanged(aChangedElements, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    // Delivery of changes collected under earlier event modes is left entirely to the wrapper.
    implModel.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelChangeListener) {
    // Listeners are registered on the broadcaster, not on the wrapper or the core.
    listenerSupport.addModelListener(aModelChangeListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelChangeListener) {
    listenerSupport.removeModelListener(aModelChangeListener);
  }

  @Override
  public void dispose() {
    // Disposal is forwarded to the wrapper alone; nothing else is called here.
    implModel.dispose();
  }

  @Override
  public KeyDefinition createKeyDefinition(List<String> aFieldNames, boolean aCreateIndex) {
    // All key definitions, key values and key-based queries are kept by the wrapper, so they
    // reflect what it indexes.
    return implModel.createKeyDefinition(aFieldNames, aCreateIndex);
  }

  @Override
  public boolean addKeyFields(List<String> aFieldNames, boolean aCreateIndex) {
    return implModel.addKeyFields(aFieldNames, aCreateIndex);
  }

  @Override
  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return implModel.getDataObjectExpressionLanguage();
  }

  @Override
  public Set<List<Object>> getKeyValues(KeyDefinition aKeyDefinition) {
    return implModel.getKeyValues(aKeyDefinition);
  }

  @Override
  public KeyDefinition findKeyDefinition(Set<String> aFields) {
    return implModel.findKeyDefinition(aFields);
  }

  @Override
  public Set<KeyDefinition> getKeyDefinitions() {
    return implModel.getKeyDefinitions();
  }

  @Override
  public void clearKeyDefinitions() {
    implModel.clearKeyDefinitions();
  }

  @Override
  public boolean addKeyDefinition(KeyDefinition aKeyDefinition) {
    return implModel.addKeyDefinition(aKeyDefinition);
  }

  @Override
  public Collection<ILcdDataObject> queryObjects(KeyDefinition aKeyDefinition, List aKeyValues) {
    return implModel.queryObjects(aKeyDefinition, aKeyValues);
  }

  @Override
  public ILcdDataObject queryObject(KeyDefinition aKeyDefinition, List aKeyValues) {
    return implModel.queryObject(aKeyDefinition, aKeyValues);
  }

  @Override
  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aLanguage) {
    implModel.setDataObjectExpressionLanguage(aLanguage);
  }

  @Override
  public Object elementAt(int index) {
    // Positional access follows the wrapper's element order, the same one used by elements() and
    // indexOf.
    return implModel.elementAt(index);
  }

  @Override
  public int indexOf(Object o) {
    return implModel.indexOf(o);
  }

  @Override
  public int size() {
    return implModel.size();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aGeoPosition, boolean aStopWhenAccepted, ILcdFunction aFunction, double aDistance1, double aDistance2) {
    // Spatial queries skip the wrapper and run directly on the core's bounds index; the returned
    // count comes from the core.
    return coreModel.applyOnInteract2DBounds(aGeoPosition, aStopWhenAccepted, aFunction, aDistance1, aDistance2);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aGeoPosition, boolean aStopWhenAccepted, ILcdFunction aFunction, double aDistance1, double aDistance2, double aMaxCost, double aSearchCost, boolean accountForVisibleElevation) {
    // Forwards the cost limits and the elevation flag unchanged, so their meaning depends entirely
    // on the core.
    return coreModel.applyOnInteract2DBounds(aGeoPosition, aStopWhenAccepted, aFunction, aDistance1, aDistance2, aMaxCost, aSearchCost, accountForVisibleElevation);
  }

  @Override
  public ILcdBounds getBounds() {
    // Comes from the core, which may have been seeded with initial bounds by the second
    // constructor.
    return coreModel.getBounds();
  }

}
