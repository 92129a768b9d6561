package com.luciad.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Objects;

/**
 * <p>Builder that allows to connect two action bars together. The contents of the source action bar
 * are shown in the target action bar.</p>
 *
 * @see TLcyActionBarManager
 * @see TLcyActionBarUtil
 */
public final class TLcyActionBarMediatorBuilder {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyActionBarUtil.class.getName() );

  private final TLcyActionBarManager actionBarManager;

  private boolean mediated = false;

  private ILcyActionBar sourceActionBar;

  private String sourceActionBarName;
  private Object sourceActionBarContext;

  private ILcyActionBar targetActionBar;
  private String targetActionBarName;
  private Object targetActionBarContext;

  private boolean includeActiveContexts = false;
  private boolean bidirectional = false;

  /**
   * The manager may be null; then only the overloads that take an ILcyActionBar instance can be
   * used, and every name-based setter fails fast with a NullPointerException.
   */
  private TLcyActionBarMediatorBuilder( TLcyActionBarManager aActionBarManager ) {
    this.actionBarManager = aActionBarManager;
  }

  /**
   * Sets the given {@link ILcyActionBar action bar} as source action bar. Note that no debug
   * information will be available for the action bar.
   *
   * @param aSourceActionBar the source action bar.
   * @return The modified instance of this mediator builder.
   * @see #sourceActionBar(String, Object)
   */
  public TLcyActionBarMediatorBuilder sourceActionBar( ILcyActionBar aSourceActionBar ) {
    // Every setter first checks the mediated flag, so a builder can't be reconfigured once
    // mediate() has run.
    checkNotMediated();
    Objects.requireNonNull( aSourceActionBar, "Action bar must not be null" );

    // The warning is guarded by the trace level, so it only appears when tracing is on, even
    // though it is logged at warn level.
    if ( LOGGER.isTraceEnabled() ) {
      LOGGER.warn( "There will be no debug info available for the action bar. Use the " + TLcyActionBarMediatorBuilder.class.getSimpleName() + "#sourceActionBar( TLcyActionBarManager,String, Object ) method instead." );
    }

    // Setting an instance clears any earlier name, context and active-context choice, so exactly
    // one way of locating the source is ever kept.
    this.sourceActionBar = aSourceActionBar;
    this.sourceActionBarName = null;
    this.sourceActionBarContext = null;
    this.includeActiveContexts = false;
    return this;
  }

  /**
   * Sets the {@link ILcyActionBar action bar} (located by the given name and context) as source action bar.
   *
   * @param aSourceActionBarName the name of the action bar.
   * @param aSourceActionBarContext the context of the action bar, which should be used to get the source action bar.
   * @return The modified instance of this mediator builder.
   * @see #sourceActionBar(ILcyActionBar)
   * @see #sourceActionBarIncludingActiveContexts( String )
   * @see TLcyActionBarManager
   */
  public TLcyActionBarMediatorBuilder sourceActionBar( String aSourceActionBarName, Object aSourceActionBarContext ) {
    checkNotMediated();
    // The name-based lookup happens in mediate() through the manager, so a null manager is
    // rejected here rather than later.
    Objects.requireNonNull( actionBarManager, "The action bar manager passed to the " + TLcyActionBarMediatorBuilder.class.getSimpleName() + " cannot be null if you want to use this method" );
    Objects.requireNonNull( aSourceActionBarName, "The action bar name must not be null" );

    this.sourceActionBarName = aSourceActionBarName;
    this.sourceActionBarContext = aSourceActionBarContext;
    this.sourceActionBar = null;
    this.includeActiveContexts = false;
    return this;
  }

  /**
   * Sets the {@link ILcyActionBar action bar} (located by the given name) as source action bar and
   * also includes the active contexts of the TLcyActionBarManager.
   *
   * @param aSourceActionBarName the name of the action bar.
   * @return The modified instance of this mediator builder.
   * @see #sourceActionBar(ILcyActionBar)
   */
  public TLcyActionBarMediatorBuilder sourceActionBarIncludingActiveContexts( String aSourceActionBarName ) {
    checkNotMediated();
    Objects.requireNonNull( actionBarManager, "The action bar manager passed to the " + TLcyActionBarMediatorBuilder.class.getSimpleName() + " cannot be null if you want to use this method" );
    Objects.requireNonNull( aSourceActionBarName, "The action bar name must not be null" );

    // The context is reset to null here, and includeActiveContexts is set only after the delegate
    // call, because sourceActionBar(String, Object) resets the flag to false.
    sourceActionBar( aSourceActionBarName, null );
    this.includeActiveContexts = true;
    return this;
  }

  /**
   * Sets the given {@link ILcyActionBar action bar} as target action bar.
   * From the two action bars, which are associated with one another via this builder, this will be the
   * {@link ILcyActionBar action bar} which will show the items from the other action bar.
   *
   * @param aTargetActionBar the action bar.
   * @return The modified instance of this mediator builder.
   * @see #targetActionBar(String, Object)
   */
  public TLcyActionBarMediatorBuilder targetActionBar( ILcyActionBar aTargetActionBar ) {
    checkNotMediated();
    Objects.requireNonNull( aTargetActionBar, "Action bar must not be null" );

    // As with the source, setting an instance clears any name and context set earlier for the
    // target.
    this.targetActionBar = aTargetActionBar;
    this.targetActionBarName = null;
    this.targetActionBarContext = null;
    return this;
  }

  /**
   * Sets the {@link ILcyActionBar action bar} (located by the given name and context) as target action bar.
   * From the two action bars, which are associated with one another via this builder, this will be the
   * {@link ILcyActionBar action bar} which will show the items from the other action bar.
   *
   * @param aTargetActionBarName the name of the action bar.
   * @param aTargetActionBarContext the context of the action bar, which should be used to get the target action bar.
   * @return The modified instance of this mediator builder.
   * @see #targetActionBar(ILcyActionBar)
   */
  public TLcyActionBarMediatorBuilder targetActionBar( String aTargetActionBarName, Object aTargetActionBarContext ) {
    checkNotMediated();
    Objects.requireNonNull( actionBarManager, "The action bar manager passed to the " + TLcyActionBarMediatorBuilder.class.getSimpleName() + " cannot be null if you want to use this method" );
    Objects.requireNonNull( aTargetActionBarName, "The action bar name must not be null" );

    this.targetActionBarName = aTargetActionBarName;
    this.targetActionBarContext = aTargetActionBarContext;
    this.targetActionBar = null;
    return this;
  }

  /**
   * Makes the mediation bidirectional.
   *
   * @return The modified instance of this mediator builder.
   */
  public TLcyActionBarMediatorBuilder bidirectional() {
    checkNotMediated();
    bidirectional = true;
    return this;
  }

  /**
   * Actually performs the mediation, based on the current builder configuration.
   */
  public void mediate() {
    // The checks below only need one of name or instance to be set, because each setter clears the
    // other one.
    checkNotMediated();

    if ( sourceActionBarName == null && sourceActionBar == null ) {
      throw new UnsupportedOperationException( "Specify the source action bar before calling the mediate() method." );
    }
    if ( targetActionBarName == null && targetActionBar == null ) {
      throw new UnsupportedOperationException( "Specify the target action bar before calling the mediate() method." );
    }

    // When a name was given, the bar is looked up at mediate() time using the stored context,
    // which may be null.
    ILcyActionBar sourceActionBar = this.sourceActionBar != null ? this.sourceActionBar : actionBarManager.getActionBar( sourceActionBarName, sourceActionBarContext );
    ILcyActionBar targetActionBar = this.targetActionBar != null ? this.targetActionBar : actionBarManager.getActionBar( targetActionBarName, targetActionBarContext );

    // The guard is created before the listener is registered, so the listener receives it at
    // construction time.
    TLcyActionBarUtil.SharedGuard guard = TLcyActionBarUtil.mediateActionBars( sourceActionBar, targetActionBar, bidirectional );

    if ( includeActiveContexts ) {
      // Notice the usage of the targetActionBar variable, instead of the targetActionBar field.
      actionBarManager.addActiveContextListener( new TLcyActionBarUtil.ActiveContextMediator( actionBarManager, sourceActionBarName, targetActionBar, guard ) );
    }

    // Context mediation only applies to a source given by name; a source given as an instance has
    // no name to pass on.
    if ( sourceActionBarName != null ) {
      TLcyActionBarUtil.addDebugInfo( targetActionBar, sourceActionBarName, sourceActionBarContext, includeActiveContexts );
    }

    // Set last, so that if any step above throws, the builder can still be used.
    mediated = true;
  }

  private void checkNotMediated() {
    if ( mediated ) {
      throw new UnsupportedOperationException( "Once the mediate method has been called, it is no longer allowed to use the " + TLcyActionBarMediatorBuilder.class.getSimpleName() + " instance. Create a new one instead using the " + TLcyActionBarMediatorBuilder.class.getSimpleName() + "#newInstance method." );
    }
  }

  /**
   * Creates a new mediator builder.
   *
   * @param aActionBarManager the action bar manager to use, in case an action bar
   * is specified using the name-context approach.
   * @return the newly created builder.
   */
  public static TLcyActionBarMediatorBuilder newInstance( TLcyActionBarManager aActionBarManager ) {
    return new TLcyActionBarMediatorBuilder( aActionBarManager );
  }

  /**
   * Creates a new mediator builder.
   *
   * @return the newly created builder.
   */
  public static TLcyActionBarMediatorBuilder newInstance( ILcyLucyEnv aLucyEnv ) {
    // The manager comes from the environment's user interface manager, so aLucyEnv must not be
    // null.
    return newInstance( aLucyEnv.getUserInterfaceManager().getActionBarManager() );
  }
}
