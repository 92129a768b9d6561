package com.luciad.lucy.gui;

import com.luciad.internal.lucy.gui.ActionBarLookup;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Objects;

/**
 * Builder for creating mediations between action bars.
 * <p>
 * Exactly one source and one target bar must be specified using
 * the {@code sourceActionBar( .. )} and {@code targetActionBar( .. )}
 * methods. These methods come in two flavors:
 * </p>
 * <ul>
 * <li>Variants that take the actual action bar objects as an argument.</li>
 * <li>Variants that take the name of an action bar, and optionally an associated lookup object.
 * These methods can only be used if the builder instance was instantiated using a TLcyActionBarManager.
 * </li>
 * </ul>
 * <p>
 * By default, any action items that are already present in the target bar
 * are not copied to the source bar.
 * This can be changed using the {@code enableSyncTargetItems} method.
 * </p>
 * <p>
 * If the source bar is specified by name only ({@code sourceActionBarNamed}),
 * the mediation will be able to handle dynamically added action bars with the same name.
 * </p>
 *
 * @see ActionBarUtil#mediate( ILcyActionBar, ILcyActionBar )
 */
public final class ActionBarMediatorBuilder {

    /**
     * The logger is created under the ActionBarUtil class name, so these messages appear in that
     * logger's output.
     */
    private static final Logger LOG = LoggerFactory.getLogger( ActionBarUtil.class.getName() );

    private final TLcyActionBarManager actionBarManager;
    /**
     * Set only at the end of mediate2(). From then on every public method except the static
     * factories throws through checkNotMediated().
     */
    private boolean mediated = false;
    private com.luciad.lucy.gui.ILcyActionBar sourceActionBar;
    private String sourceActionBarName;
    private Object sourceObject;
    private com.luciad.lucy.gui.ILcyActionBar targetActionBar;
    private String targetActionBarName;
    private Object targetObject;
    /**
     * Only sourceActionBarNamed() sets this to true. Every other source setter clears it, so the
     * last source call decides whether a name listener is added.
     */
    private boolean sourceByName = false;
    private boolean syncTargetItems = false;

    /**
     * Creates a new mediator builder instance. The source and target action bar must still be set
     * using the various source and target methods before attempting to mediate.
     *
     * @param actionBarManager The action bar manager. Can be null, in which case only the methods
     *                         taking action bar objects can be used.
     */
    private ActionBarMediatorBuilder( TLcyActionBarManager actionBarManager ) {
        this.actionBarManager = actionBarManager;
    }

    /**
     * Specifies the source action bar.
     * <p>
     * Use this method if you want to mediate without relying on action bar names or on a TLcyActionBarManager instance.
     * Any later changes to the action bar hierarchy will not be reflected in the mediation.
     * </p>
     *
     * @see #sourceActionBarByName(String, Object)
     * @see #sourceActionBarNamed(String)
     * @see #targetActionBar(ILcyActionBar)
     * @see #mediate2()
     */
    public ActionBarMediatorBuilder sourceActionBar2( com.luciad.lucy.gui.ILcyActionBar actionBar ) {
        // Each setter checks for reuse first, so a finished builder fails even when the argument
        // is invalid.
        checkNotMediated();
        Objects.requireNonNull( actionBar, "Action bar must not be null" );
        if ( LOG.isTraceEnabled() ) {
            LOG.warn( "There will be no debug info available for the action bar. " +
                      "Use the TLcyActionBarMediatorBuilder#sourceActionBar( TLcyActionBarManager,String, Object ) method instead." );
        }
        this.sourceActionBar = actionBar;
        // The source setters clear each other's fields, so only the most recent source call takes
        // effect.
        this.sourceActionBarName = null;
        this.sourceObject = null;
        this.sourceByName = false;
        return this;
    }

    /**
     * Specifies the source action bar by its name and an optional lookup object.
     * The action bar is looked up in the action bar manager when the mediation is created.
     * <p>
     * Calling this method requires that a TLcyActionBarManager object has been passed
     * into the builder instance.
     * </p>
     *
     * @param actionBarName Name of the action bar
     * @param object        Optional lookup object. Can be null.
     * @see #sourceActionBar2(ILcyActionBar)
     * @see #targetActionBarByName(String, Object)
     * @see #mediate2()
     */
    public ActionBarMediatorBuilder sourceActionBarByName( String actionBarName, Object object ) {
        checkNotMediated();
        // The manager is checked here at call time, not in mediate2(). This guarantees it is
        // non-null whenever a name is used there.
        Objects.requireNonNull( actionBarManager, "The action bar manager passed to the TLcyActionBarMediatorBuilder cannot be null if you want to use this method" );
        Objects.requireNonNull( actionBarName, "The action bar name must not be null" );
        this.sourceActionBarName = actionBarName;
        this.sourceObject = object;
        this.sourceActionBar = null;
        // This resets the name-following flag. sourceActionBarNamed() relies on that and sets it
        // back afterwards.
        this.sourceByName = false;
        return this;
    }

    /**
     * Specifies the source action bar. The source can be dynamically added or replaced after the mediation has been created,
     * as the action bar manager is listened to. This method can be used in combination with applicable
     * target action bars and specifies that the following mediation will be made:
     * <p>
     * root action bar with name "example-bar"  <-- is mediated with --> target action bar specified using a {@code targetActionBarXXX( .. )} method.
     * </p>
     * <p>
     * Exactly one source and one target bar must be specified using the {@code sourceXXX( .. )} and {@code targetXXX( .. )}
     * methods.
     * </p>
     * <p>
     * Calling this method requires that a TLcyActionBarManager object has been passed
     * into the builder instance.
     * </p>
     *
     * @param actionBarName Name of the action bar
     * @see #sourceActionBar2(ILcyActionBar)
     * @see #targetActionBarByName(String, Object)
     * @see #mediate2()
     */
    public ActionBarMediatorBuilder sourceActionBarNamed( String actionBarName ) {
        checkNotMediated();
        Objects.requireNonNull( actionBarManager, "The action bar manager passed to the TLcyActionBarMediatorBuilder cannot be null if you want to use this method" );
        Objects.requireNonNull( actionBarName, "The action bar name must not be null" );
        // This delegates with a null lookup object, so only the bar registered under the name
        // alone is used as source.
        sourceActionBarByName( actionBarName, null );
        // This must come after the delegate call, because sourceActionBarByName() resets the flag
        // to false.
        this.sourceByName = true;
        return this;
    }

    /**
     * Specifies the target action bar. No automatic updates are made if the target action bar
     * is added later. This method can be used in combination with applicable
     * source action bars and specifies that the following mediation will be made:
     * <p>
     * specified root action bar --> is mediated with --> specified target action bar
     * </p>
     * <p>
     * Exactly one source and one target bar must be specified using the {@code sourceXXX( .. )} and {@code targetXXX( .. )}
     * methods.
     * </p>
     *
     * @param actionBar The action bar that is the target the mediation.
     * @see #sourceActionBar2(ILcyActionBar)
     * @see #sourceActionBarByName(String, Object)
     * @see #targetActionBarByName(String, Object)
     * @see #mediate2()
     */
    public ActionBarMediatorBuilder targetActionBar( com.luciad.lucy.gui.ILcyActionBar actionBar ) {
        checkNotMediated();
        Objects.requireNonNull( actionBar, "Action bar must not be null" );
        this.targetActionBar = actionBar;
        // The name and lookup object are cleared so that the explicit bar wins in mediate2().
        this.targetActionBarName = null;
        this.targetObject = null;
        return this;
    }

    /**
     * Same as {@link #targetActionBar(ILcyActionBar)}, except that the action bar is looked up
     * using the given name and object. No automatic updates are made if the target action bar
     * is added later.
     * <p>
     * Calling this method requires that a TLcyActionBarManager object has been passed
     * into the builder instance.
     * </p>
     *
     * @param actionBarName Name of the action bar
     * @param object        Optional lookup object. Can be null.
     * @see #targetActionBar(ILcyActionBar)
     * @see #sourceActionBar2(ILcyActionBar)
     * @see #mediate2()
     */
    public ActionBarMediatorBuilder targetActionBarByName( String actionBarName, Object object ) {
        checkNotMediated();
        Objects.requireNonNull( actionBarManager, "The action bar manager passed to the TLcyActionBarMediatorBuilder cannot be null if you want to use this method" );
        Objects.requireNonNull( actionBarName, "The action bar name must not be null" );
        this.targetActionBarName = actionBarName;
        this.targetObject = object;
        this.targetActionBar = null;
        return this;
    }

    /**
     * Makes the mediation also copy the items that are already present in the target bar to the source bar.
     *
     * @see #mediate2()
     */
    public ActionBarMediatorBuilder enableSyncTargetItems() {
        checkNotMediated();
        // This cannot be undone on the same builder; a new builder is needed to mediate without
        // it.
        this.syncTargetItems = true;
        return this;
    }

    /**
     * Ends the mediation builder logic and creates the actual mediation.
     * The ActionBarMediatorBuilder instance is unusable after this method finishes.
     *
     * @throws java.lang.UnsupportedOperationException If not both a source and a target action bar were defined,
     *                                                 or if this method was already called.
     * @see #enableSyncTargetItems()
     */
    public void mediate2() {
        checkNotMediated();
        // The setters keep at most one of name and bar non-null, so these checks only detect a
        // side that was never set.
        if ( sourceActionBarName == null && sourceActionBar == null ) {
            throw new UnsupportedOperationException( "Specify the source action bar before calling the mediate() method." );
        }
        if ( targetActionBarName == null && targetActionBar == null ) {
            throw new UnsupportedOperationException( "Specify the target action bar before calling the mediate() method." );
        }
        // The source is resolved once, here. Later replacements are followed only through the
        // listener added when sourceByName is set.
        ILcyActionBar sourceBar = sourceActionBar != null ? sourceActionBar : actionBarManager.getActionBar( sourceActionBarName, sourceObject );
        ILcyActionBar targetBar = targetActionBar != null ? targetActionBar : actionBarManager.getActionBar( targetActionBarName, targetObject );
        // The guard returned here is shared with the name listener, so both use one re-entry flag.
        ReentryGuard reentryGuard = ActionBarUtil.createMediation( sourceBar, targetBar, syncTargetItems );
        if ( sourceByName ) {
            actionBarManager.addActionBarListener( new ActionBarNameSyncListener( actionBarManager, sourceActionBarName, targetBar, reentryGuard ) );
        }

        // Debug info is recorded only when the source was given by name; the sourceActionBar2()
        // variant leaves none.
        if ( this.sourceActionBarName != null ) {
            ActionBarLookup.addDebugInfo( targetBar, sourceActionBarName, sourceObject, false );
        }
        // This is set last, so if an earlier check or lookup throws, the builder stays usable for
        // another attempt.
        mediated = true;
    }

    private void checkNotMediated() {
        if ( mediated ) {
            throw new UnsupportedOperationException( "Once the mediate method has been called, it is no longer allowed to use " +
                                                     "the TLcyActionBarMediatorBuilder instance. Create a new one instead " +
                                                     "using the TLcyActionBarMediatorBuilder#newInstance method." );
        }
    }

    /**
     * Convenience method for getting a fresh builder instance using an action bar manager.
     */
    public static ActionBarMediatorBuilder newInstance( TLcyActionBarManager actionBarManager ) {
        return new ActionBarMediatorBuilder( actionBarManager );
    }

    /**
     * Convenience method for getting a fresh builder instance that is using the action bar manager
     * of the given Lucy environment.
     */
    public static ActionBarMediatorBuilder fromView( ILcyLucyEnv lucyEnv ) {
        // lucyEnv must be non-null; its GUI manager supplies the action bar manager.
        return newInstance( lucyEnv.getUserInterfaceManager().getActionBarManager() );
    }
}
