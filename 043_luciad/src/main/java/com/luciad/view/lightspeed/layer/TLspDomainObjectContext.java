package com.luciad.view.lightspeed.layer;

import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;

/**
 * The domain object context implementation for a {@link ILspView}, an {@link ILspInteractivePaintableLayer}, the domain object and the {@link TLspPaintRepresentationState}.
 */
public class TLspDomainObjectContext extends TLcdDomainObjectContext {

  private TLspPaintRepresentationState paintRepresentationState;

  /**
   * Creates a domain object context for a given domain object, view, layer and paint representation state.
   * @param aDomainObject the domain object
   * @param aView the LuciadLightspeed view
   * @param aLspLayer the LuciadLightspeed layer
   * @param aPaintRepresentationState the paint representation state
   */
  public TLspDomainObjectContext( Object aDomainObject, ILspView aView, ILspInteractivePaintableLayer aLspLayer, TLspPaintRepresentationState aPaintRepresentationState) {
    // A null layer gives a null model instead of a NullPointerException.
    super( aDomainObject, aLspLayer != null ? aLspLayer.getModel() : null, aLspLayer, aView );
    paintRepresentationState = aPaintRepresentationState;
  }

  @Override
  public ILspView getView() {
    return (ILspView) super.getView();
  }

  @Override
  public ILspInteractivePaintableLayer getLayer() {
    return (ILspInteractivePaintableLayer) super.getLayer();
  }

  /**
   * Returns the paint representation state for which the request for the given domain object was done.
   * @return the paint representation state for which the request for the given domain object was done.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  @Override
  public boolean equals( Object o ) {
    // A TLspDomainObjectContext and a plain TLcdDomainObjectContext for the same object are never
    // equal, even when the parent's equality would accept them.
    if ( !super.equals( o ) || !(o instanceof TLspDomainObjectContext) ) {
      return false;
    }
    TLspDomainObjectContext that = (TLspDomainObjectContext) o;
    if ( paintRepresentationState != null ? !paintRepresentationState.equals( that.paintRepresentationState ) : that.paintRepresentationState != null ) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Adding the state's hash keeps equal contexts hashing equally; a null state adds nothing.
    int result = super.hashCode();
    if ( paintRepresentationState != null ) {
      result += paintRepresentationState.hashCode();
    }
    return result;
  }

  /**
   * Alternative to {@link #getDomainObject()}
   * @return the domain object
   */
  public Object getObject() {
    return super.getDomainObject();
  }

}
