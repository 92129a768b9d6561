package com.luciad.view.map;

import com.luciad.internal.util.ReferenceAwareDelegate;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYViewPanel;

/**
 * A view that handles a reference layer through a {@link ReferenceAwareDelegate}.
 *
 * <p>
 * The delegate can be enabled and disabled using {@link #setDelegateActive(boolean)}.
 * </p>
 *
 * <p>
 * When a projected reference replaces another projected reference, the view
 * transformation is adjusted, unless this is disabled using
 * {@link #setTransformEnabled(boolean)}.
 * </p>
 *
 * <pre>
 *   ReferenceAwareView view = new ReferenceAwareView();
 *   <b>view.setDelegateActive( true ); // enable delegate</b>
 *   view.setReferenceLayer( referenceLayer );
 * </pre>
 *
 * <p>
 * The no-argument constructor and the <code>boolean</code> constructor with <code>true</code>
 * register the new instance immediately:
 * </p>
 * <pre>
 *   ReferenceAwareView view = new ReferenceAwareView( false );
 * </pre>
 */
public class ReferenceAwareView extends GXYViewPanel {

  private static Logger sLogger = LoggerFactory.getLogger( ReferenceAwareView.class.getName() );

  private final ReferenceAwareDelegate delegate;
  /**
   * Defaults to true, so projected-to-projected reference switches adjust the view transform
   * unless turned off.
   */
  private boolean transformEnabled = true;

  /**
   * Creates a new reference aware view and registers it.
   */
  public ReferenceAwareView() {
    this( true );
  }

  /**
   * Creates a new reference aware view, based on the given view.
   *
   * @param aTLcdGXYView view passed to the super constructor
   */
  public ReferenceAwareView( ILcdView aTLcdGXYView ) {
    super( aTLcdGXYView );
    // The delegate is created after super returns and is bound to this view. Every reference-layer
    // and delegate-active call below depends on it, so it is final and never null.
    delegate = new ReferenceAwareDelegate( this, true );
  }

  /**
   * Constructor for the ReferenceAwareView. By passing true as an
   * argument a new ReferenceAwareView is created and immediately registered.
   *
   * @param aTLcdSFRegistrationCapable if this instance should be registered
   */
  public ReferenceAwareView( boolean aTLcdSFRegistrationCapable ) {
    // Delegates to the View constructor with a null view. The delegate therefore exists before
    // registerInstance runs, so registration sees a fully built instance.
    this( null );
    if ( aTLcdSFRegistrationCapable ) {
      registerInstance();
    }
  }

  /**
   * Switches tracing on for this class.
   *
   * @param aOn on or off
   */
  @Override
  public void setTraceOn( boolean aOn ) {
    // sLogger is static, so the logger returned here replaces the one used by every instance of
    // this class, not only by this view.
    sLogger = LogConfig.traceForInstance( sLogger, this, aOn );
  }

  /**
   * Returns whether tracing is switched on or off for this class.
   *
   * @return true if tracing is switched on for this class, false otherwise.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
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
  public void setReferenceLayer( ILcdGXYLayer aTLcdAWTView ) {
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
    // The adjustment runs before super.setReference on purpose. getReference() and
    // getViewTransform() must still return the old reference and transform, so the new transform
    // can be worked out from both references. Reversing the order would compare the new reference
    // with itself.
    if ( isTransformEnabled() && aReference instanceof ProjectedModelReference &&
         getReference() instanceof ProjectedModelReference ) {
      // This only applies when the transform is enabled and both the old and new references are
      // projected. A geodetic reference, a null reference or a first-time reference skips the
      // adjustment and keeps the current transform.
      ReferenceSwitchSupport.adjustViewTransform( this, aReference, getViewTransform() );
    }
    super.setReference( aReference );
  }

}
