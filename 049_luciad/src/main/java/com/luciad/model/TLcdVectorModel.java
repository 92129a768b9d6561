package com.luciad.model;

import com.luciad.util.ILcdFilter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 *   This class is a memory model that stores its elements in a Java <code>Vector</code>.
 *   The order of the elements in this model is the order in which they were added.
 * </p>
 * <p>Also note that objects can be added multiple times in this model.
 * 
 */
public class TLcdVectorModel
    extends ALcdModel
    implements ILcdIntegerIndexedModel {

  /**
   * The storage used by the model.
   */
  protected Vector fVector = new Vector();

  //filters

  /**
   * Constructs a model with a default model reference and model descriptor.
   */
  public TLcdVectorModel() {
    // The model reference starts as null, and the descriptor is a fresh default one.
    this( null, new TLcdModelDescriptor() );
  }

  /**
   * Constructs a model with a specified model reference and a default model descriptor.
   * @param aModelReference the <code>ILcdModelReference</code> for this model.
   */
  public TLcdVectorModel( ILcdModelReference aModelReference ) {
    this( aModelReference, new TLcdModelDescriptor() );
  }

  /**
   * Constructs a model with a specified model reference and model descriptor.
   * @param aModelReference the <code>ILcdModelReference</code> for this model.
   * @param aModelDescriptor the <code>ILcdModelDescriptor</code> for this model.
   */
  public TLcdVectorModel( ILcdModelReference aModelReference,
                          ILcdModelDescriptor aModelDescriptor ) {
    setModelReference( aModelReference );
    setModelDescriptor( aModelDescriptor );
  }

  /**
   * Sets an <code>ILcdFilter</code> that elements should pass to be added to this model.
   * @param aFilter the filter that needs to be passed.
   */
  public void setAddElementFilter( ILcdFilter aFilter ) {
    fAddElementFilter = aFilter;
  }

  /**
   * Returns the <code>ILcdFilter</code> that only accepts elements that can be added to
   * this model.
   * @return the <code>ILcdFilter</code> that only accepts elements that can be added to
   * this model.
   */
  public ILcdFilter getAddElementFilter() {
    return fAddElementFilter;
  }

  /**
   * Sets an <code>ILcdFilter</code> that elements should pass in order to be removed
   * from this model.
   * @param aFilter the filter that needs to be passed.
   */
  public void setRemoveElementFilter( ILcdFilter aFilter ) {
    fRemoveElementFilter = aFilter;
  }

  /**
   * Returns the <code>ILcdFilter</code> that only accepts elements that can be
   * removed from this model.
   * @return the <code>ILcdFilter</code> that only accepts elements that can be
   * removed from this model.
   */
  public ILcdFilter getRemoveElementFilter() {
    return fRemoveElementFilter;
  }

  /**
   * A null filter means every non-null element passes the matching can-check.
   */
  private ILcdFilter fAddElementFilter;
  private ILcdFilter fRemoveElementFilter;

  // Implementations for interface ILcdIntegerIndexedModel.

  @Override
  public int size() {
    return fVector.size();
  }

  @Override
  public Object elementAt( int aIndex ) {
    return fVector.elementAt( aIndex );
  }

  @Override
  public int indexOf( Object aObject ) {
    return fVector.indexOf( aObject );
  }

  @Override
  public Enumeration elements() {
    return fVector.elements();
  }

  @Override
  public void addElement( Object aElement, int aFireEventMode ) {
    // Null never reaches the Vector, so elementAt never returns null. The same element may be
    // appended more than once.
    if ( aElement == null ) {
      throw new NullPointerException( "Cannot add [null]." );
    }
    fVector.addElement( aElement );
    // The event fires only after the element is stored, so listeners can already find it through
    // indexOf or elementAt.
    super.elementAdded( aElement, aFireEventMode );
  }

  @Override
  public boolean canAddElement( Object aElement ) {
    // This only reports. addElement itself rejects nothing but null, so callers check this first.
    return aElement != null && ( fAddElementFilter == null || fAddElementFilter.accept( aElement ) );
  }

  @Override
  public void removeElement( Object aElement, int aFireEventMode ) {
    if ( aElement == null ) {
      throw new NullPointerException( "Cannot remove [null]." );
    }
    // Vector removes only the first occurrence, so an element added twice needs two removals. No
    // event fires when the element was absent.
    if ( fVector.removeElement( aElement ) ) {
      super.elementRemoved( aElement, aFireEventMode );
    }
  }

  @Override
  public boolean canRemoveElement( Object aElement ) {
    return aElement != null && ( fRemoveElementFilter == null || fRemoveElementFilter.accept( aElement ) );
  }

  public boolean contains( Object aElement ) {
    return fVector.contains( aElement );
  }

  /**
   * When you remove all elements, make sure you also update related
   * resources (graphics, TLcdTreeNode references...), if any.
   *
   * @param aFireEventMode the event mode.
   */
  @Override
  public void removeAllElements( int aFireEventMode ) {
    // An empty model fires no event.
    if ( size() > 0 ) {
      fVector.removeAllElements();
      super.allElementsRemoved( aFireEventMode );
    }
  }

  @Override
  public String toString() {
    // This relies on a model descriptor having been set.
    return getModelDescriptor().getDisplayName();
  }

}
