package com.luciad.internal.format.vpf.feature;

import com.luciad.format.vpf.D;
import com.luciad.internal.format.vpf.model.geometry.IndexedElement;
import com.luciad.shape.L;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>A composite feature whose children are sorted by their index once it is fully initialized.</p>
 */
public class SortedRecordFeature extends CompositeFeature {

  /**
   * The set of pending node indices. When feature is initialized this attribute is set to null
   * to minimize memory consumption.
   */
  private Set<Integer> pendingIndices;

  /**
   * Same model as passed to the superclass, kept in a separate field.
   */
  private final com.luciad.model.ILcdModel model2;

  /**
   * <p>Constructs new instance for specified properties.</p>
   *
   * @param aDataDescriptor data descriptor to access the feature attributes.
   * @param aFeatureId      feature ID in the space of the defining element.
   * @param aModel          the model where this feature belongs to
   */
  public SortedRecordFeature( D aDataDescriptor,
                              int aFeatureId,
                              com.luciad.model.ILcdModel aModel ) {
    super( aDataDescriptor, aFeatureId, aModel );
    // A non-null set means initialization is not finished; finishInitialization sets it to null.
    pendingIndices = new HashSet<Integer>();
    model2 = aModel;
  }

  /**
   * @return true if this feature is fully initialized or if the given index was added.
   */
  public boolean isIndexIncluded( int aIndex ) {
    // After initialization every index counts as included, since the set is gone.
    return pendingIndices == null || pendingIndices.contains( aIndex );
  }

  /**
   * @param aIndex index to add.
   */
  public void addIndex( int aIndex ) {
    // Throws NullPointerException after finishInitialization, since the set is then null.
    pendingIndices.add( aIndex );
  }

  /**
   * @param aElement element to add.
   */
  @Override
  public void addChild( IndexedElement aElement ) {
    // Children are added unsorted; sorting happens once in finishInitialization.
    children.add( aElement );
  }

  public void finishInitialization() {
    // The check outside the lock lets initialized features skip locking; if two threads both get
    // past it, sorting runs twice, which gives the same order.
    if ( pendingIndices != null ) {
      synchronized ( this ) {
        initialize();
      }
    }
  }

  /**
   * <p>Sorts the children by their index and marks this feature as initialized.</p>
   */
  private void initialize() {
    // Children must be sorted before the set is cleared, since clearing it is what lets aB and ac
    // read them.
    Collections.sort( children, new ElementOrderComparator( this ) );
    pendingIndices = null;
  }

  /**
   * @throws IllegalStateException when initialization is not finished yet.
   */
  private void checkInitialized() {
    if ( pendingIndices != null ) {
      throw new IllegalStateException( "Feature has not been fully initialized yet." );
    }
  }

  /**
   * Gets the number of elements in this feature.
   *
   * @return number of elements in this feature.
   * @throws IllegalStateException when initialization is not finished yet.
   */
  @Override
  public int aB() {
    // Counting before initialization would expose an unsorted, still-growing child list.
    checkInitialized();
    return super.aB();
  }

  /**
   * Gets the element with the specified index.
   *
   * @param aIndex index (in this feature) of the element to return; it must be in the
   *               range [0, aB()-1].
   * @return the element with the specified index.
   * @throws IllegalStateException     when initialization is not finished yet.
   * @throws IndexOutOfBoundsException if this feature does not contain node with specified index
   */
  @Override
  public L ac( int aIndex )
      throws IndexOutOfBoundsException {
    checkInitialized();
    return super.ac( aIndex );
  }
}
