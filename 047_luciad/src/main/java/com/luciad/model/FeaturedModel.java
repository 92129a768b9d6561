package com.luciad.model;

import com.luciad.internal.model.ModelListeners;
import com.luciad.internal.model.ModelMetadataFunctions;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Wraps a BoundsIndexedModel in an IndexedModel, so element and feature-index calls go through the
 * index layer while bounds queries go straight to the bounds-indexed model.
 */
@Deprecated
public class FeaturedModel extends AbstractModel implements ElementModel, ModifiableModel {

  private static Logger sLogger = LoggerFactory.getLogger( FeaturedModel.class.getName() );

  /**
   * Index layer over featuredModel; every element change must go through here so the feature
   * indexes stay in step with the stored elements.
   */
  private IndexedModel model;
  /**
   * Stores the elements and answers spatial queries; writing to it directly bypasses the feature
   * indexes.
   */
  private BoundsIndexedModel featuredModel;

  private final ModelListeners listeners;

  /**
   * Only this field is written; isTraceOn reads the logger's trace level instead, so setting this
   * flag never changes what isTraceOn returns.
   */
  private static boolean traceOn = false;


  /**
   * Create a new model that is empty.
   */
  public FeaturedModel() {
    this(new BoundsIndexedModel());
  }

  /**
   * Create a new empty model whose bounds index is built on the given bounds.
   */
  public FeaturedModel(ILcdBounds aMapReference){
    this(new BoundsIndexedModel(aMapReference));
  }

    /**
   * Create a model that wraps the given bounds-indexed model.
   */
  private FeaturedModel(BoundsIndexedModel model) {
    featuredModel = model;
    // Both fields share one store: model keeps its indexes in memory and delegates storage to
    // featuredModel.
    this.model = new IndexedModel(featuredModel);

    // Listeners are attached through the wrapped bounds model, so events fired by that model reach
    // listeners registered on this one.
    listeners = new ModelListeners(this, new ILcdModel[]{featuredModel});
    setModelMetadataFunction(ModelMetadataFunctions.create("application/octet-stream", ModelKind.VECTOR));
  }

  @Override
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    // The descriptor must be a FeatureSchema because IndexedModel casts it to FeatureSchema to
    // turn feature names into feature indices.
    if ( !( aModelDescriptor instanceof ILcdFeaturedDescriptor ) ) {
      throw new IllegalArgumentException( "The model descriptor is required to implement ILcdFeaturedDescriptor." );
    }
    // Set on featuredModel and not through model, whose setter casts its base to VectorModel.
    featuredModel.setModelDescriptor( aModelDescriptor );
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
     featuredModel.setModelReference( aModelReference );
  }

  @Override
  public void setModelEncoder(ILcdModelEncoder aEncoder) {
    featuredModel.setModelEncoder(aEncoder);
  }


  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return model.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return model.getModelEncoder();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return model.getModelReference();
  }

  @Override
  public Enumeration elements() {
    return model.elements();
  }

  @Override
  public boolean canAddElement(Object aElement) {

    return model.canAddElement( aElement );
  }

  /**
   * Adds an element to the underlying model and to all nonunique and unique indexes.
   *
   * @param aElement The element to add.
   * @param aFireEventMode The event mode, passed on to the underlying model.
   */
  @Override
  public void addElement(Object aElement, int aFireEventMode) throws IllegalArgumentException {
    model.addElement(aElement,aFireEventMode);
  }

  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    model.addElements(aElements,aFireEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return model.canRemoveElement( aElement );
  }

  /**
   * Removes an element from the underlying model and from all indexes.
   */
  @Override
  public void removeElement(Object aElement, int aFireEventMode) throws IllegalArgumentException {
    model.removeElement( aElement, aFireEventMode );
  }

  /**
   * Removes the given elements from the underlying model and from all indexes.
   */
  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    model.removeElements( aElements, aFireEventMode );
  }

  /**
   * Removes all elements from all the indices and from the underlying model.
   */
  @Override
  public void removeAllElements(int aFireEventMode) {
    model.removeAllElements(aFireEventMode);
  }

  /**
   * Indicates that the specified element's value has changed.
   * @param aElement the element whose value has changed.
   */
  @Override
  public void elementChanged(Object aElement, int aFireEventMode) {
     model.elementChanged(aElement,aFireEventMode);
  }

  /**
   * Indicates that the specified elements' values have changed.
   * @param aElements the vector containing the elements whose value have changed.
   */
  @Override
  public void elementsChanged(Vector aElements, int aFireEventMode) {
     model.elementsChanged(aElements,aFireEventMode);
  }

  /**
   * Fires event for all collected model changes.
   */
  @Override
  public void fireCollectedModelChanges(){
    model.fireCollectedModelChanges();
  }

  /**
   * Adds the specified <code>ModelListener</code> to this <code>Model</code>.
   *
   * @param aModelListener the <code>ModelListener</code> that is to be added.
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    listeners.addModelListener( aModelListener );
  }

  /**
   * Removes the specified <code>ModelListener</code> from this <code>Model</code>.
   *
   * @param aModelListener the <code>ModelListener</code> that is to be removed.
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    listeners.removeModelListener( aModelListener );
  }

  @Override
  public void dispose(){
    model.dispose();
  }

  @Override
  public boolean canAddIndex(List aFeatures, boolean aUniqueness) {
    return model.canAddIndex(aFeatures, aUniqueness);
  }

  /**
   * Adds an index on the specified features.
   *
   * @param aFeatures feature names to define an index on.
   * @param aUniqueness indicates whether the index is unique on the set of features.
   */
  @Override
  public void addIndex(List aFeatures, boolean aUniqueness) {
    model.addIndex( aFeatures, aUniqueness );
  }


  public boolean hasIndex(List aFeatures, boolean aUnique) {
    return model.hasIndex(aFeatures, aUnique);
  }

  /**
   * Removes an index already created on the specified features.
   *
   * @param aFeatures a list of feature names to remove an index for.
   */
  @Override
  public void removeIndex(List aFeatures) {
    model.removeIndex(aFeatures);
  }

  /**
   * Retrieves all the elements whose values for the specified features equal the given values.
   *
   * @param aFeatures feature names to look for.
   * @param aFeatureValues the values corresponding with the feature names.
   * @return a Vector containing the elements that have all the specified feature values.
   */
  @Override
  public Vector getElements(List aFeatures, List aFeatureValues) {
    return model.getElements(aFeatures, aFeatureValues);
  }

  /**
   * Retrieves the element from a unique index whose values for the specified features equal the given values.
   *
   * @param aFeatures feature names to look for.
   * @param aFeatureValues the values corresponding with the feature names.
   * @return an element that has all the specified feature values.
   */
  @Override
  public Object getElement(List aFeatures, List aFeatureValues) {
    return model.getElement(aFeatures, aFeatureValues);
  }

  @Override
  public Object elementAt(int aIndex) {
    return model.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aElement) {
    return model.indexOf(aElement);
  }

  @Override
  public int size() {
    return model.size();
  }

  /**
   * Spatial queries bypass the index layer; they see the same elements because both layers share
   * featuredModel.
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aFitBoundsToMap,
                                     ILcdFunction aApplicable,
                                     double aProportionX, double aProportionY) {
    return featuredModel.applyOnInteract2DBounds( aBounds, aFitBoundsToMap,
                                                  aApplicable,
                                                  aProportionX, aProportionY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aFitBoundsToMap,
                                     ILcdFunction aApplicable,
                                     double aProportionXMin, double aProportionXMax,
                                     double aProportionYMin, double aProportionYMax,
                                     boolean aStrictlyInBounds) {
    return featuredModel.applyOnInteract2DBounds(aBounds, aFitBoundsToMap, aApplicable, aProportionXMin, aProportionXMax, aProportionYMin, aProportionYMax, aStrictlyInBounds);
  }

  @Override
  public ILcdBounds getBounds() {
    return featuredModel.getBounds();
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setTraceOn(boolean traceOn) {
    // Writes a static field, so it affects every FeaturedModel instance.
    FeaturedModel.traceOn = traceOn;
  }

}
