/*
 * Combines a spatially indexed model with a model that indexes data objects by expressions, and
 * presents them as one model. The bounds model is built first, then the vector model is built on
 * top of it. Element changes, index queries and position-based access go through the vector model.
 * Spatial queries and bounds come straight from the bounds model. Reference, encoder and
 * descriptor setters write to the bounds model, while the matching getters read through the vector
 * model. Listener registration goes through a delegating event support whose only delegate is the
 * bounds model.
 */
package com.luciad.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Implements three model interfaces, and each interface method forwards to one of the two wrapped
 * models.
 */
public class TLcdDataObjectIndexedAnd2DBoundsIndexedModel
    implements ILcd2DBoundsIndexedModel,
               ILcdDataObjectIndexedModel,
               ILcdIntegerIndexedModel {

  private static final Integer TWO_VALUE = Integer.valueOf(2);
  private static final Integer ONE_VALUE = Integer.valueOf(1);
  private static final Integer THREE_VALUE = Integer.valueOf(3);

  /**
   * Receives element, data-object index and integer index calls. It was built around
   * bounds2DModel, so both fields must keep referring to the same pair.
   */
  private TLcdDataObjectIndexedVectorModel indexedVectorModel;
  /**
   * The spatial model that the vector model wraps, and the target of the setters and spatial
   * queries.
   */
  private TLcd2DBoundsIndexedModel bounds2DModel;
  /**
   * Created with this model as event source and bounds2DModel as its single delegate, so listeners
   * registered here are not added to indexedVectorModel directly.
   */
  private final TLinDelegatingModelEventSupport eventSupport;

  /**
   * The bounds model must exist before the vector model is constructed, because it is passed to
   * that constructor.
   */
  public TLcdDataObjectIndexedAnd2DBoundsIndexedModel() {
    bounds2DModel = new TLcd2DBoundsIndexedModel();
    indexedVectorModel = new TLcdDataObjectIndexedVectorModel(bounds2DModel);
    eventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[]{bounds2DModel});
  }

  /**
   * Same construction order as the default constructor, except that aBounds is handed to the
   * bounds model, which later answers getBounds.
   */
  public TLcdDataObjectIndexedAnd2DBoundsIndexedModel(ILcdBounds aBounds) {
    bounds2DModel = new TLcd2DBoundsIndexedModel(aBounds);
    indexedVectorModel = new TLcdDataObjectIndexedVectorModel(bounds2DModel);
    eventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[]{bounds2DModel});
  }

  /**
   * Any descriptor that is not an ILcdDataModelDescriptor, including null because instanceof is
   * false for null, raises IllegalArgumentException and leaves the current descriptor unchanged.
   */
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof ILcdDataModelDescriptor) {
      bounds2DModel.setModelDescriptor(aModelDescriptor);
    } else {
      throw new IllegalArgumentException("The model descriptor is required to implement ILcdDataModelDescriptor.");
    }
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    bounds2DModel.setModelReference(aModelReference);
  }

  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    bounds2DModel.setModelEncoder(aModelEncoder);
  }

  /**
   * Reads through the vector model even though setModelDescriptor writes to the bounds model
   * underneath it.
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return indexedVectorModel.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return indexedVectorModel.getModelEncoder();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return indexedVectorModel.getModelReference();
  }

  @Override
  public Enumeration elements() {
    return indexedVectorModel.elements();
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return indexedVectorModel.canAddElement(aElement);
  }

  /**
   * aEventMode is passed through unchanged, so any collected events are later released by
   * fireCollectedModelChanges on the same vector model.
   */
  @Override
  public void addElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    indexedVectorModel.addElement(aElement, aEventMode);
  }

  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    indexedVectorModel.addElements(aElements, aFireEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return indexedVectorModel.canRemoveElement(aElement);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    indexedVectorModel.removeElement(aElement, aEventMode);
  }

  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    indexedVectorModel.removeElements(aElements, aFireEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    indexedVectorModel.removeAllElements(aEventMode);
  }

  @Override
  public void elementChanged(Object aObject, int aEventMode) {
    indexedVectorModel.elementChanged(aObject, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aObjects, int aEventMode) {
    indexedVectorModel.elementsChanged(aObjects, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    indexedVectorModel.fireCollectedModelChanges();
  }

  /**
   * Listeners are registered with the delegating support, not with either wrapped model.
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    eventSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    eventSupport.removeModelListener(aModelListener);
  }

  @Override
  public void dispose() {
    indexedVectorModel.dispose();
  }

  /**
   * Index creation, lookup and removal are handled by the vector model alone, and each IndexId it
   * returns is only meaningful to the retrieve and getIndexedValues calls below.
   */
  @Override
  public IndexId addIndex(List<String> aExpressions, boolean aIsUniqueIndex) {
    return indexedVectorModel.addIndex(aExpressions, aIsUniqueIndex);
  }

  @Override
  public boolean canAddIndex(List<String> aExpressions, boolean aIsUniqueIndex) {
    return indexedVectorModel.canAddIndex(aExpressions, aIsUniqueIndex);
  }

  @Override
  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return indexedVectorModel.getDataObjectExpressionLanguage();
  }

  @Override
  public Set<List<Object>> getIndexedValues(IndexId aIndex) {
    return indexedVectorModel.getIndexedValues(aIndex);
  }

  @Override
  public IndexId getIndexId(Set<String> aExpressions) {
    return indexedVectorModel.getIndexId(aExpressions);
  }

  @Override
  public Set<IndexId> getIndexIds() {
    return indexedVectorModel.getIndexIds();
  }

  @Override
  public void removeAllIndices() {
    indexedVectorModel.removeAllIndices();
  }

  @Override
  public boolean removeIndex(IndexId aIndexId) {
    return indexedVectorModel.removeIndex(aIndexId);
  }

  @Override
  public Collection<ILcdDataObject> retrieveAllByIndex(IndexId aIndexId, List aExpressionValues) {
    return indexedVectorModel.retrieveAllByIndex(aIndexId, aExpressionValues);
  }

  @Override
  public ILcdDataObject retrieveFirstByIndex(IndexId aIndexId, List aExpressionValues) {
    return indexedVectorModel.retrieveFirstByIndex(aIndexId, aExpressionValues);
  }

  @Override
  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aExpressionLanguage) {
    indexedVectorModel.setDataObjectExpressionLanguage(aExpressionLanguage);
  }

  /**
   * Positional access follows the vector model's order, so indexOf and elementAt agree with each
   * other but not necessarily with the order of a spatial query.
   */
  @Override
  public Object elementAt(int aIndex) {
    return indexedVectorModel.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aObject) {
    return indexedVectorModel.indexOf(aObject);
  }

  @Override
  public int size() {
    return indexedVectorModel.size();
  }

  /**
   * Goes straight to the spatial index. The returned count comes from the bounds model, which
   * calls aFunctionToApply for each element it finds.
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return bounds2DModel.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  /**
   * The extended form also passes minimum sizes and the point-inclusion flag through unchanged to
   * the bounds model.
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return bounds2DModel.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * Answered by the bounds model, which was given aBounds when the bounded constructor was used.
   */
  @Override
  public ILcdBounds getBounds() {
    return bounds2DModel.getBounds();
  }
}
