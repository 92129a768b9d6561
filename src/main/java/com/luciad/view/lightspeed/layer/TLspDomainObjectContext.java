package com.luciad.view.lightspeed.layer;

import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;

/**
 * This class contains context data related to a domain object: the view, the layer and its model,
 * and the paint representation state in which the domain object is considered.
 */
public class TLspDomainObjectContext extends TLcdDomainObjectContext {

  /**
   * Can be null when no paint representation state was given; equals and hashCode treat null as a
   * value of its own.
   */
  private TLspPaintRepresentationState paintRepresentationState;

  /**
   * Creates a new instance of this class with the given parameters.
   *
   * @param aDomainObject          the domain object to associate with this context.
   * @param aView                  the view to associate with this context.
   * @param aLayer                 the layer to associate with this context. Can be <code>null</code>.
   * @param aPaintRepresentationState the paint representation state of this context. Can be <code>null</code>.
   */
  public TLspDomainObjectContext(Object aDomainObject, ILspView aView, ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState) {
    // The model is taken from the layer, so a context without a layer also has no model.
    super(aDomainObject,
          aLayer != null ? aLayer.getModel() : null,
          aLayer,
          aView);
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
   * Returns the paint representation state associated with this context.
   *
   * @return the paint representation state associated with this context.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  @Override
  public boolean equals(Object o) {
    // Compares the inherited fields first, then the paint representation state, so two contexts
    // differing only in that state are not equal.
    if (super.equals(o) && o instanceof TLspDomainObjectContext) {
      TLspDomainObjectContext that = (TLspDomainObjectContext) o;

      if (paintRepresentationState != null ?
          !paintRepresentationState.equals(that.paintRepresentationState) :
          that.paintRepresentationState != null) return false;

      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A null state adds nothing, which keeps the hash equal to the inherited one and consistent
    // with equals.
    if (paintRepresentationState != null) {
      result += paintRepresentationState.hashCode();
    }
    return result;
  }

  /**
   * Returns the domain object associated with this context.
   *
   * @return the domain object associated with this context.
   */
  public Object getObject() {
    return super.getDomainObject();
  }
}
