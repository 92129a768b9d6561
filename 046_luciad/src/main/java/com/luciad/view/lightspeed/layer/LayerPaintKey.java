package com.luciad.view.lightspeed.layer;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ViewObjectKey;
import com.luciad.view.lightspeed.ILspView;

/**
 * <p>A LayerPaintKey is an identifier for a {@link ILspInteractivePaintableLayer}'s representation.
 * In addition to a {@link ViewObjectKey}, it holds a {@link TLspPaintRepresentationState}.
 * </p>
 * <p>An {@code LayerPaintKey} is comprised of the domain object, the {@link ILspView}, the {@code ILspInteractivePaintableLayer}
 * and the {@link TLspPaintRepresentationState}.
 */
public class LayerPaintKey extends ViewObjectKey {

  /**
   * May be null; equals and hashCode treat a null state as a valid value that only matches another
   * null state.
   */
  private TLspPaintRepresentationState paintRepresentationState;

  /**
   * Creates a {@code LayerPaintKey} from the given domain object, {@link ILspView}, {@code ILspInteractivePaintableLayer} and {@link TLspPaintRepresentationState}.
   *
   * @param domainObject the domain object
   * @param view the view
   * @param layer the layer
   * @param paintRepresentationState the state
   */
  public LayerPaintKey( Object domainObject, ILspView view, ILspInteractivePaintableLayer layer, TLspPaintRepresentationState paintRepresentationState ) {
    // A null layer is allowed and gives a null model, so a key can exist without a layer.
    super(domainObject, layer != null ?  layer.getModel() : null, layer, view);
    this.paintRepresentationState = paintRepresentationState;
  }

  @Override
  public ILspView getView() {
    // The cast holds because the constructor only accepts a ILspView as the view.
    return (ILspView) super.getView();
  }

  /**
   * Returns the {@link ILspInteractivePaintableLayer} associated with this {@code LayerPaintKey}.
   *
   * @return the ILspInteractivePaintableLayer
   */
  public ILspInteractivePaintableLayer getPaintLayer() {
    // The cast holds because the constructor only accepts a ILspInteractivePaintableLayer as the layer.
    return (ILspInteractivePaintableLayer) super.getLayer();
  }

  /**
   * Returns the {@link TLspPaintRepresentationState} associated with this {@code LayerPaintKey}.
   *
   * @return the TLspPaintRepresentationState.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  @Override
  public boolean equals( Object o ) {
    // Two keys with equal base parts but different states are unequal, so each state is a separate
    // map entry.
    if ( super.equals( o ) && o instanceof LayerPaintKey ) {
      LayerPaintKey other = (LayerPaintKey) o;
      if ( paintRepresentationState != null ? !paintRepresentationState.equals( other.paintRepresentationState )
                                            : other.paintRepresentationState != null ) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Adding the state hash is consistent with equals: equal keys have equal base hashes and equal
    // or both-null states.
    int result = super.hashCode();
    if ( paintRepresentationState != null ) {
      result += paintRepresentationState.hashCode();
    }
    return result;
  }

  /**
   * Returns the domain object of this key.
   * @return the domain object
   * @see #getDomainObject()
   */
  public Object getObject(){
    return super.getDomainObject();
  }

  @Override
  public ILcdLayer getLayer(){
    return getPaintLayer();
  }
}
