package com.luciad.model;

import com.luciad.internal.util.concurrent.debug.TLinModelLockFriend;
import com.luciad.util.ILcdFilter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>ILcdModel</code> implementation backed by a <code>Vector</code> object.
 */
public class TLcdVectorModel
    extends ALcdModel
    implements ILcdIntegerIndexedModel {

  //protected data storage
  protected Vector fVector;
  private ILcdFilter addFilter;
  private ILcdFilter removeFilter;

  /**
   * Creates an empty envelope for the model.
   */
  public TLcdVectorModel() {
    // A null model reference is accepted; only the descriptor defaults to a new one.
    this( null, new TLcdModelDescriptor() );
  }

  /**
   * Creates an empty envelope for the model with the provided model
   * reference.
   *
   * @param aModelReference the reference to the source of data.
   */
  public TLcdVectorModel( ILcdModelReference aModelReference ) {
    this( aModelReference, new TLcdModelDescriptor() );
  }

  /**
   * Instantiates the model with the model reference and model descriptor.
   *
   * @param aModelReference reference to the source of data.
   * @param aModelDescriptor the <code>ILcdModelDescriptor</code> for this model.
   */
  public TLcdVectorModel( ILcdModelReference aModelReference,
                          ILcdModelDescriptor aModelDescriptor ) {
    fVector = new Vector();
    setModelReference( aModelReference );
    setModelDescriptor( aModelDescriptor );
  }

  /**
   * This filter will be used to filter objects that should not be added via {@link com.luciad.model.TLcdVectorModel#addElement(Object, int)}.
   *
   * @param aFilter the <code>ILcdFilter</code> for the add operation
   */
  public void setAddElementFilter( ILcdFilter aFilter ) {
    addFilter = aFilter;
  }

  /**
   * @return the <code>ILcdFilter</code> for the add operation
   */
  public ILcdFilter getAddElementFilter() {
    return addFilter;
  }

  /**
   * This filter will be used to filter objects that should not be removed via {@link com.luciad.model.TLcdVectorModel#removeElement(Object, int)}.
   *
   * @param aFilter the <code>ILcdFilter</code> for the remove operation
   */
  public void setRemoveElementFilter( ILcdFilter aFilter ) {
    removeFilter = aFilter;
  }

  /**
   * @return the <code>ILcdFilter</code> for the remove operation
   */
  public ILcdFilter getRemoveElementFilter() {
    return removeFilter;
  }

  @Override
  public int size() {
    TLinModelLockFriend.reportReadOperation( this );

    return fVector.size();
  }

  public Object elementAt( int aIndex ) {
    TLinModelLockFriend.reportReadOperation( this );

    return fVector.elementAt( aIndex );
  }

  @Override
  public int indexOf( Object aObject ) {
    TLinModelLockFriend.reportReadOperation( this );

    return fVector.indexOf( aObject );
  }

  @Override
  public Enumeration elements() {
    TLinModelLockFriend.reportReadOperation( this );

    return fVector.elements();
  }

  @Override
  public void addElement( Object aElement, int aFireEventMode ) {
    // Neither the add filter nor canAddElement is consulted here; callers are expected to check
    // canAddElement first.
    if ( aElement == null ) {
      throw new NullPointerException( "Cannot add [null]." );
    } else {
      fVector.addElement( aElement );
      // Called after the element is stored, so listeners see it already present.
      super.elementAdded( aElement, aFireEventMode );
    }
  }

  /**
   * Return <code>true</code> if an element can be added to the model.
   * The <code>aElement</code> will not be added when it was rejected by the add filter.
   * When <code>aElement</code> is not <code>null</code> and when there is no filter to decide whether
   * the object can be added or not, then TRUE will be returned.
   *
   * @param aElement the object that has to be verified.
   *
   * @return <code>true</code> if element can be added, <code>false</code> otherwise.
   *
   * @see #addElement
   */
  @Override
  public boolean canAddElement( Object aElement ) {
    return aElement != null && ( addFilter == null || addFilter.accept( aElement ) );
  }

  @Override
  public void removeElement( Object aElement, int aFireEventMode ) {
    if ( aElement == null ) {
      throw new NullPointerException( "Cannot remove [null]." );
    }
    // An element that is absent causes no change and fires no event. Only the first equal
    // occurrence is removed.
    if ( fVector.removeElement( aElement ) ) {
      super.elementRemoved( aElement, aFireEventMode );
    }
  }

  /**
   * Returns whether the given object may be removed. True is returned if the <code>aObject</code>
   * is not <code>null</code> and there is no removeFilter or if the the removeFilter accepts
   * the object. If the object is accepted, it will be removed if <code>removeElement</code>
   * is called.
   *
   * @param aElement the object to be deleted
   *
   * @return true if the given object fits the filter, also if there is none.
   *
   * @see ILcdFilter
   * @see #removeElement
   */
  @Override
  public boolean canRemoveElement( Object aElement ) {
    return aElement != null && ( removeFilter == null || removeFilter.accept( aElement ) );
  }

  public boolean contains( Object aElement ) {
    TLinModelLockFriend.reportReadOperation( this );

    return fVector.contains( aElement );
  }

  @Override
  public void removeAllElements( int aFireEventMode ) {
    // Avoids firing a removal event when the model is already empty.
    if ( size() > 0 ) {
      fVector.removeAllElements();
      super.allElementsRemoved( aFireEventMode );
    }
  }

  @Override
  public String toString() {
    // Throws if the descriptor was set to null.
    return getModelDescriptor().getDisplayName();
  }
}
