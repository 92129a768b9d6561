package com.luciad.model;

import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * This is a combination of {@link TLcdFeatureIndexedVectorModel} and {@link TLcd2DBoundsIndexedModel}.
 */
public class TLcdFeatureIndexedAnd2DBoundsIndexedModel
    implements ILcdFeatureIndexedAnd2DBoundsIndexedModel,
               ILcdIntegerIndexedModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdFeatureIndexedAnd2DBoundsIndexedModel.class.getName());

  // Combination!
  private TLcdFeatureIndexedVectorModel vectorModel;
  private TLcd2DBoundsIndexedModel boundsModel;


  private final TLinDelegatingModelEventSupport modelEventSupport;

  public TLcdFeatureIndexedAnd2DBoundsIndexedModel() {
    boundsModel = new TLcd2DBoundsIndexedModel();
    // The vector model is built on top of the bounds model, so both views share one set of
    // elements. Element operations below go to vectorModel, while spatial queries go to
    // boundsModel.
    vectorModel = new TLcdFeatureIndexedVectorModel(boundsModel);
    // Listeners are only ever attached to boundsModel. Events raised through it are forwarded with
    // this object as the source.
    modelEventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[]{boundsModel});
  }

  public TLcdFeatureIndexedAnd2DBoundsIndexedModel(ILcdBounds aBounds) {
    boundsModel = new TLcd2DBoundsIndexedModel(aBounds);
    vectorModel = new TLcdFeatureIndexedVectorModel(boundsModel);
    modelEventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[]{boundsModel});
  }

  /**
   * Sets the model descriptor of this model. To be able to create indices on this model,
   * the model descriptor has to implement the <code>ILcdFeaturedDescriptor</code> interface,
   * otherwise an <code>IllegalArgumentException</code> will be thrown.
   */
  public void setModelDescriptor( ILcdModelDescriptor aModelDescriptor ) {
    // The feature indices need a featured descriptor, so any other type, including null, is
    // rejected before anything is changed.
    if ( !(aModelDescriptor instanceof ILcdFeaturedDescriptor)) {
      throw new IllegalArgumentException("The model descriptor is required to implement ILcdFeaturedDescriptor.");
    }
    // Descriptor, reference and encoder are written to boundsModel, while the getters read them
    // back through vectorModel, which wraps boundsModel.
    boundsModel.setModelDescriptor(aModelDescriptor);
  }

  /**
   * Sets the model reference.
   */
  public void setModelReference( ILcdModelReference aModelReference ) {
    boundsModel.setModelReference(aModelReference);
  }

  /**
   * Sets the model encoder.
   */
  public void setModelEncoder( ILcdModelEncoder aModelEncoder ) {
    boundsModel.setModelEncoder(aModelEncoder);
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return vectorModel.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return vectorModel.getModelEncoder();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return vectorModel.getModelReference();
  }

  @Override
  public Enumeration elements() {
    return vectorModel.elements();
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return vectorModel.canAddElement(aElement);
  }

  @Override
  public void addElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    // Adding goes through vectorModel so that feature indices and the bounds index both stay up to
    // date.
    vectorModel.addElement(aElement, aEventMode);
  }

  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    vectorModel.addElements(aElements, aFireEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return vectorModel.canRemoveElement(aElement);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    // Like adding, removal goes through vectorModel so that both the feature indices and the
    // bounds index lose the element.
    vectorModel.removeElement(aElement, aEventMode);
  }

  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    vectorModel.removeElements(aElements, aFireEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    vectorModel.removeAllElements(aEventMode);
  }

  @Override
  public void elementChanged(Object aObject, int aEventMode) {
    vectorModel.elementChanged(aObject, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aObjects, int aEventMode) {
    vectorModel.elementsChanged(aObjects, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    vectorModel.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    modelEventSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    modelEventSupport.removeModelListener(aModelListener);
  }


  @Override
  public void dispose() {
    // Only vectorModel is disposed; boundsModel is the model it was constructed on.
    vectorModel.dispose();
  }

  /**
   * Checks if an index can be created on several features at once. The parameter aUniqueIndex
   * indicates whether the index will be unique (aUniqueIndex set to true) or not. For more
   * information, see {@link TLcdFeatureIndexedVectorModel#canAddIndex(List, boolean) TLcdFeatureIndexedVectorModel.canAddIndex(aFeatureNames,aUniqueIndex)}
   * documentation.
   */
  @Override
  public boolean canAddIndex(List aFeatureNames, boolean isUniqueIndex) {
    return vectorModel.canAddIndex(aFeatureNames, isUniqueIndex);
  }

  /**
   * Adds an index on several features. The parameter aUniqueIndex
   * indicates whether the index will be unique (aUniqueIndex set to true) or not. For more
   * information, see {@link TLcdFeatureIndexedVectorModel#addIndex(List, boolean) TLcdFeatureIndexedVectorModel.addIndex(aFeatureNames,aUniqueIndex)}
   * documentation.
   */
  @Override
  public void addIndex(List aFeatureNames, boolean aUniqueIndex) {
    // Index management is done entirely by vectorModel, so hasIndex, retrieveByIndex and
    // retrieveByUniqueIndex all see the same indices.
    vectorModel.addIndex(aFeatureNames, aUniqueIndex);
  }

  /**
   * Convenience method that can be used to check if an index
   * already exists on several features. The parameter aUniqueIndex
   * indicates whether a check for a unique or a non-unique index
   * is done.
   */
  public boolean hasIndex(List aFeatureNames, boolean aUniqueIndex) {
    return vectorModel.hasIndex(aFeatureNames, aUniqueIndex);
  }

  /**
   * Removes a previously added index on several features.
   */
  @Override
  public void removeIndex(List aFeatureNames) {
    vectorModel.removeIndex(aFeatureNames);
  }

  /**
   * Retrieves those elements of the model that match the specified values
   * for the specified features.
   */
  @Override
  public Vector retrieveByIndex(List aFeatureNames, List aFeatureValues) {
    return vectorModel.retrieveByIndex(aFeatureNames, aFeatureValues);
  }

  /**
   * Retrieves the unique element of the model that matches the
   * specified values for the specified features.
   */
  @Override
  public Object retrieveByUniqueIndex(List aFeatureNames, List aFeatureValues) {
    return vectorModel.retrieveByUniqueIndex(aFeatureNames, aFeatureValues);
  }

  @Override
  public Object elementAt(int aIndex) {
    return vectorModel.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aObject) {
    return vectorModel.indexOf(aObject);
  }

  @Override
  public int size() {
    return vectorModel.size();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    // Spatial queries use the bounds index directly and return whatever count boundsModel reports.
    return boundsModel.applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY );
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return boundsModel.applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
  }

  @Override
  public ILcdBounds getBounds() {
    return boundsModel.getBounds();
  }

  /**
   * Returns <code>true</code> or <code>false</code> depending on the current
   * trace level settings.
   * Models can override this method to provide more control over the amount
   * of traces generated.
   */
  public boolean isTraceOn() {
    // The result comes from the logger's trace level only.
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the global tracing flag.
   */
  public static void setTraceOn(boolean aTraceOn) {
    // Sets a static field shared by all instances.
    traceOn = aTraceOn;
  }
  private static boolean traceOn;

}
