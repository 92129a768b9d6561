package com.luciad.view.map;

import com.luciad.internal.util.ReferenceAwareDelegate;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.LightweightGXYViewPanel;

/**
 * Lightweight view panel that handles a reference layer through a {@link ReferenceAwareDelegate}.
 */
public class ReferenceAwareLayer extends LightweightGXYViewPanel{

  private final ReferenceAwareDelegate delegate;
  /**
   * Defaults to true, so projected-to-projected switches adjust the view transform.
   */
  private boolean transformEnabled = true;

  public ReferenceAwareLayer() {
    // Uses the boolean constructor with true, matching the no-argument form of the heavyweight
    // view.
    this( true );
  }

  public ReferenceAwareLayer( boolean aTLcdSFRegistrationCapable ) {
    // The delegate is bound to this panel. All reference-layer and delegate-active calls forward
    // to it, so it must exist for every constructor path.
    delegate = new ReferenceAwareDelegate( this, true );
  }

  /**
   * Returns the GXYLayer serving as reference layer.
   *
   * @return the reference layer of the delegate
   */
  public ILcdGXYLayer getReferenceLayer() {
    return delegate.getReferenceLayer();
  }

  /**
   * Sets the reference layer on the delegate.
   *
   * @param aTLcdAWTView the reference layer
   */
  public void setReferenceLayer(ILcdGXYLayer aTLcdAWTView) {
    delegate.setReferenceLayer( aTLcdAWTView );
  }

  /**
   * @return true if the delegate is active
   */
  public boolean isDelegateActive() {
    return delegate.isDelegateActive();
  }

  /**
   * Sets whether or not the delegate is active.
   *
   * @param aDelegateActive true if the delegate should be active,
   *                        false otherwise
   */
  public void setDelegateActive( boolean aDelegateActive ) {
    delegate.setDelegateActive( aDelegateActive );
  }

  /**
   * By default, when setting a projected reference, if a previous reference
   * was set and it was a projected reference, this instance will transform
   * this instance's view transformation to match both reference's coordinates.
   * This can be disabled by calling this method with its parameter set to false.
   * This method has no effect when setting a reference layer via <code>setReferenceLayer()</code>.
   *
   * @param aTransformEnabled true to enable transformation of view
   *                          when reference is set, false otherwise. By default,
   *                          this is set to <code>true</code>.
   */
  public void setTransformEnabled( boolean aTransformEnabled ) {
    transformEnabled = aTransformEnabled;
  }

  /**
   * Returns whether or not the view's view transformation is transformed upon
   * setting a new reference: True if it will be transformed, false otherwise.
   *
   * @return true if the view is transformed when a new reference is set,
   *         false otherwise
   */
  public boolean isTransformEnabled() {
    return transformEnabled;
  }

  @Override
  public void setReference( ILcdXYZWorldReference aReference ) {
    // As in the heavyweight view, the adjustment must come before super.setReference. The old
    // reference and old view transform are still readable only at this point. It applies only when
    // both the old and new references are projected and the transform is enabled.
    if ( isTransformEnabled() && aReference instanceof ProjectedModelReference &&
         getReference() instanceof ProjectedModelReference ) {
      ReferenceSwitchSupport.adjustViewTransform( this, aReference, getViewTransform() );
    }
    super.setReference( aReference );
  }
}
