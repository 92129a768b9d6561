package com.luciad.lucy.addons.previewer;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.view.ALcyPreviewAddOnCustomizerFactory;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.util.EventObject;

/**
 * This class represents the AddOn Application that the {@link TLcyPreviewAddOn TLcyPreviewAddOn}
 * will open. The standard behavior is to call {@link #setActive(boolean)} on this class in order
 * for the ApplicationPane to open up and become visible to the user.
 * <p>
 * The customizer shown in the pane is created by an
 * {@link ALcyPreviewAddOnCustomizerFactory ALcyPreviewAddOnCustomizerFactory}, which
 * can be set using the {@link #setPreviewAddOnCustomizerFactory(com.luciad.lucy.addons.previewer.view.ALcyPreviewAddOnCustomizerFactory)} method
 * </p>
 */
class ApplicationPane extends ALcyActiveSettable {

  /**
   * Not final because setTraceOn replaces the logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ApplicationPane.class.getName() );

  private ALcyPreviewAddOnCustomizerFactory customizerFactory;
  private ILcyApplicationPane applicationPane;
  private Customizer customizer;
  private ILcyLucyEnv fLucyEnv;
  /**
   * Passed unchanged to createApplicationPane when the pane is first created.
   */
  private int applicationPaneLocation = 2;
  private boolean applicationPaneVisible;

  /**
   * Creates a standard AddOn Application.
   */
  public ApplicationPane() {
    putValue( "Name", TLcyLang.getString( "Previewer" ) );
  }

  /**
   * Creates a standard AddOn Application without opening the application.
   *
   * @param aLucyEnv the main LucyEnv object
   * @param aPreviewAddOnCustomizerFactory the factory used to create {@link Customizer Customizer} objects
   */
  public ApplicationPane( ILcyLucyEnv aLucyEnv, ALcyPreviewAddOnCustomizerFactory aPreviewAddOnCustomizerFactory ) {
    this();
    customizerFactory = aPreviewAddOnCustomizerFactory;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the {@link ALcyPreviewAddOnCustomizerFactory ALcyPreviewAddOnCustomizerFactory} that is used
   * to create {@link Customizer Customizer} objects.
   *
   * @return the factory used to create {@link Customizer Customizer} objects
   */
  public ALcyPreviewAddOnCustomizerFactory getPreviewAddOnCustomizerFactory() {
    return customizerFactory;
  }

  /**
   * Sets the {@link ALcyPreviewAddOnCustomizerFactory ALcyPreviewAddOnCustomizerFactory} that is used
   * to create {@link Customizer Customizer} objects.
   *
   * @param aPreviewAddOnCustomizerFactory the factory used to create {@link Customizer Customizer} objects
   */
  public void setPreviewAddOnCustomizerFactory( ALcyPreviewAddOnCustomizerFactory aPreviewAddOnCustomizerFactory ) {
    customizerFactory = aPreviewAddOnCustomizerFactory;
  }

  /**
   * Returns the LucyEnv object that is used by this AddOn.
   *
   * @return the LucyEnv object that is used by this AddOn.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Sets the LucyEnv object to be used. Generally, there is no need to edit this value.
   *
   * @param aLucyEnv The LucyEnv object to be used by this AddOn
   */
  public void setLucyEnv( ILcyLucyEnv aLucyEnv ) {
    this.fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the currently used {@link ILcyApplicationPane#getPaneLocation() pane location}.
   *
   * @return the currently used {@link ILcyApplicationPane#getPaneLocation() pane location}.
   */
  public int getApplicationPaneLocation() {
    return applicationPaneLocation;
  }

  /**
   * Sets the {@link ILcyApplicationPane#getPaneLocation() pane location} to use when
   * launching the ApplicationPane.
   *
   * @param aApplicationPaneLocation the {@link ILcyApplicationPane#getPaneLocation() pane location} to use
   */
  public void setApplicationPaneLocation( int aApplicationPaneLocation ) {
    this.applicationPaneLocation = aApplicationPaneLocation;
  }

  /**
   * Set whether the {@link ILcyApplicationPane ApplicationPane} should be visible. If this is set to
   * <code>true</code>, the application pane will be made visible. If this is set to <code>false</code>,
   * the ApplicationPane will not become visible.
   *
   * @param aApplicationPaneVisible the visibility of the pane
   */
  public void setApplicationPaneVisible( boolean aApplicationPaneVisible ) {
    applicationPaneVisible = aApplicationPaneVisible;
  }

  /**
   * Returns true if trace is on.
   *
   * @return true if trace is on.
   * @deprecated please use {@link TLcdLoggerFactory} instead
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the trace on/off for this AddOn.
   *
   * @param aTraceOn true if trace has to be set on.
   * @deprecated please use {@link TLcdLoggerFactory} instead
   */
  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  // Implementations for ALcyActiveSettable.

  /**
   * Activates or deactivates this AddOn.
   */
  @Override
  public void setActive( boolean aActive ) {
    // Acts only on a change of state. Deactivation goes through disposeApp. The owner callback
    // then clears applicationPane and fires the "active" change.
    if ( aActive && !isActive() ) {
      activate();
    } else if ( !aActive && isActive() ) {
      applicationPane.disposeApp();
    }
  }

  /**
   * Returns whether the AddOn is currently active or not.
   *
   * @return true if the AddOn is active.
   */
  @Override
  public boolean isActive() {
    // Active exactly while a pane exists; setApplicationPane changes this without firing an event.
    return applicationPane != null;
  }

  private void activate() {
    // Both the env and the factory are required. After the no-arg constructor they are null, so
    // activation does nothing until the setters are called.
    if ( fLucyEnv != null && customizerFactory != null ) {
      if ( applicationPane == null ) {
        applicationPane = fLucyEnv.getApplicationPaneFactory().createApplicationPane( applicationPaneLocation, new ApplicationPaneOwner() );
        applicationPane.setAppTitle( getName() );

        customizer = customizerFactory.createPreviewAddOnCustomizer();

        applicationPane.getAppContentPane().setLayout( new BorderLayout() );
        // The customizer must also be a Component, or this cast throws ClassCastException.
        applicationPane.getAppContentPane().add( "Center", (Component) customizer );

        if ( applicationPane.canPackApp() ) {
          applicationPane.packApp();
        }
      }

      // The visibility flag is read on every activation, so setApplicationPaneVisible takes effect
      // the next time the pane is activated.
      if ( applicationPaneVisible ) {
        if ( !applicationPane.isAppVisible() ) {
          applicationPane.setAppVisible( true );
        } else {
          applicationPane.bringAppToFront();
        }
      } else {
        applicationPane.setAppVisible( false );
      }

      firePropertyChange( "active", Boolean.FALSE, Boolean.TRUE );
    } else {
      // Logged only when trace is enabled, so a failed activation is otherwise silent.
      if ( sLogger.isTraceEnabled() ) {
        sLogger.error( "The PreviewAddOnCustomizer could not be started because no PreviewAddOn has been set" );
      }
    }
  }

  private class ApplicationPaneOwner implements ILcyApplicationPaneOwner {

    @Override
    public void applicationPaneDisposing( EventObject aEvent ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Received event " + aEvent );
      }
      if ( customizer != null ) {
        customizer.setObject( null );
      }
      customizer = null;
      applicationPane = null;
      firePropertyChange( "active", Boolean.TRUE, Boolean.FALSE );
    }

  }

  ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  void setApplicationPane( ILcyApplicationPane aApplicationPane ) {
    this.applicationPane = aApplicationPane;
  }

  /**
   * Lets callers that set the pane directly fire the matching "active" change themselves.
   */
  void fireActiveChange( boolean aActive ) {
    firePropertyChange( "active", aActive ? Boolean.FALSE : Boolean.TRUE, aActive ? Boolean.TRUE : Boolean.FALSE );
  }

  ILcyApplicationPaneOwner createApplicationPaneOwner() {
    return new ApplicationPaneOwner();
  }

  void setCustomizer( Customizer aCustomizer ) {
    customizer = aCustomizer;
  }
}
