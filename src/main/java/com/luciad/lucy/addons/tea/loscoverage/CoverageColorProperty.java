/*
 * A color widget whose bound property name follows the selected propagation and, except for
 * "fixedHeight", that propagation's altitude mode. The constructor passes a null name to the
 * superclass, then onPropagationChanged computes the real one and a listener on the
 * selected-propagation key keeps it current. Each propagation switch moves the altitude-mode
 * listener from the old propagation's key to the new one, whose changes rename the property
 * through onAltitudeModeChanged. Names take the form prefix + propagation + "." + mode + "." +
 * suffix, or prefix + propagation + "." + suffix for "fixedHeight": with prefix "p.", propagation
 * "x", mode string "m" and suffix "s" this gives "p.x.m.s". Both listeners hold the widget weakly
 * and remove themselves once it is collected.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeModeComboBox;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class CoverageColorProperty extends ColorPropertyWidget {

  private ALcyProperties properties;
  private String prefix;
  private String suffix;
  private PropagationListener propagationListener;
  private AltitudeModeListener altitudeModeListener;

  /**
   * The initial onPropagationChanged call sets the name before the propagation listener is added.
   */
  public CoverageColorProperty( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix, String aSuffix, Color aDefaultValue ) {
    super( aLucyEnv, aProperties, null, aDefaultValue );
    this.propagationListener = new PropagationListener( this );
    this.altitudeModeListener = new AltitudeModeListener( this );

    this.properties = aProperties;
    this.prefix = aPrefix;
    this.suffix = aSuffix;

    String propagation = PropagationProperties.getSelectedPropagation( properties, this.prefix );
    onPropagationChanged( null, propagation );
    properties.addPropertyChangeListener( PropagationProperties.getSelectedPropagationKey( this.prefix ), propagationListener );
  }

  /**
   * Old and new values are cast to String, so the selected-propagation property must hold strings
   * or null.
   */
  private void onPropagationChanged( Object aOldValue, Object aNewValue ) {
    if ( aOldValue != null ) {
      String propagation = (String)aOldValue;
      // "fixedHeight" never gets an altitude-mode listener, so none is removed for it.
      if ( !"fixedHeight".equals( propagation ) ) {
        String altitudeModeKey = PropagationProperties.getAltitudeModeKey( this.prefix, propagation );
        properties.removePropertyChangeListener( altitudeModeKey, altitudeModeListener );
      }
    }
    if ( aNewValue != null ) {
      String propagation = (String)aNewValue;
      if ( !"fixedHeight".equals( propagation ) ) {
        String altitudeModeKey = PropagationProperties.getAltitudeModeKey( this.prefix, propagation );
        // Removing before adding keeps the listener from being registered twice when the same
        // propagation is set again.
        properties.removePropertyChangeListener( altitudeModeKey, altitudeModeListener );
        properties.addPropertyChangeListener( altitudeModeKey, altitudeModeListener );
        TLcdCoverageAltitudeMode altitudeMode = PropagationProperties.getAltitudeMode( properties, this.prefix, propagation );
        String altitudeModeStr = AltitudeModeComboBox.toConfigurationValue( altitudeMode );
        setPropertyName( this.prefix + propagation + "." + altitudeModeStr + "." + suffix );
      }
      else {
        setPropertyName( this.prefix + propagation + "." + suffix );
      }
    }
  }

  /**
   * Uses the currently selected propagation rather than the event's key; a null new mode leaves
   * the property name unchanged.
   */
  private void onAltitudeModeChanged( Object aOldValue, Object aNewValue ) {
    if ( aNewValue != null ) {
      String propagation = PropagationProperties.getSelectedPropagation( properties, this.prefix );
      TLcdCoverageAltitudeMode altitudeMode = (TLcdCoverageAltitudeMode)aNewValue;
      String altitudeModeStr = AltitudeModeComboBox.toConfigurationValue( altitudeMode );
      setPropertyName( this.prefix + propagation + "." + altitudeModeStr + "." + suffix );
    }
  }

  /**
   * Weak reference lets the widget be collected while the properties object still holds this
   * listener.
   */
  private static class PropagationListener implements PropertyChangeListener {

    private WeakReference owner = null;

    public PropagationListener( CoverageColorProperty aObject ) {
      this.owner = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      CoverageColorProperty object = (CoverageColorProperty)owner.get();
      if ( object == null ) {
        ( (ALcyProperties)aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
      }
      else {
        object.onPropagationChanged( aEvent.getOldValue(), aEvent.getNewValue() );
      }
    }
  }

  /**
   * Same self-removing weak pattern as PropagationListener, attached to the altitude-mode key of
   * the selected propagation.
   */
  private static class AltitudeModeListener implements PropertyChangeListener {

    private WeakReference owner = null;

    public AltitudeModeListener( CoverageColorProperty aObject ) {
      this.owner = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      CoverageColorProperty object = (CoverageColorProperty)owner.get();
      if ( object == null ) {
        ( (ALcyProperties)aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
      }
      else {
        object.onAltitudeModeChanged( aEvent.getOldValue(), aEvent.getNewValue() );
      }
    }
  }
}
