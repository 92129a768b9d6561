/*
 * Shows the fog settings of a GL view as an enable checkbox panel on top and a FogSettingsPanel
 * below. The settings panel sits in a MorphingCustomizerPanel that turns the view into its fog, so
 * edits act on the fog. The settings panel's enabled state follows both the checkbox and the fog's
 * own "enabled" property. setObject moves a single property listener from the previous fog to the
 * new one.
 */
package com.luciad.internal.lucy.map.opengl.customizers;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.opengl.ILcdGLFog;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FogCustomizerPanel extends TLcyCompositeCustomizerPanel {

  /**
   * Kept only so getLucyEnv can return it.
   */
  private ILcyLucyEnv fLucyEnv;

  private FogSettingsPanel mFogPanel;
  private FogCustomizerPanel2 mEnablePanel;
  /**
   * One instance is kept so setObject can remove it from the fog it was added to.
   */
  private PropertyChangeListener mFogListener;

  public FogCustomizerPanel( ILcyLucyEnv aLucyEnv ) {
    super( TLcyLang.getString( "Fog properties" ), new BorderLayout() );
    fLucyEnv = aLucyEnv;

    mFogPanel = new FogSettingsPanel( aLucyEnv );
    // Matches the property name ignoring case and casts the new value to Boolean.
    mFogListener = new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( evt.getPropertyName().equalsIgnoreCase( "enabled" ) ) {
          // fog has changed this property, we perform the needed action in the GUI...
          mFogPanel.setEnabled( ( Boolean ) evt.getNewValue() );
        }
      }
    };

    // morph returns the view's fog, so the inner settings panel receives an ILcdGLFog rather than
    // the view.
    ILcdMorphingFunction<ILcdGLView, ILcdGLFog> morphingFunction = new ILcdMorphingFunction<ILcdGLView, ILcdGLFog>() {
      public ILcdGLFog getFog( ILcdGLView aObject ) {
        return aObject.getFog();
      }

      public ILcdGLFog morph( ILcdGLView o ) {
        return getFog( o );
      }
    };
    MorphingCustomizerPanel morphingPanel = new MorphingCustomizerPanel( null, mFogPanel, morphingFunction );
    addCustomizerPanel( morphingPanel, BorderLayout.SOUTH );

    mEnablePanel = new FogCustomizerPanel2();
    // The checkbox only enables or disables the settings panel; this listener writes nothing to
    // the fog.
    mEnablePanel.getCheckBox().addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        if ( e.getSource() == mEnablePanel.getCheckBox() ) {
          boolean selected = mEnablePanel.getCheckBox().isSelected();
          mFogPanel.setEnabled( selected );
        }
      }
    } );
    addCustomizerPanel( mEnablePanel, BorderLayout.NORTH );
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * The listener must leave the old fog before super.setObject replaces the inner object, or the
   * old fog would keep updating this panel. It is then added to the new fog.
   */
  @Override
  public void setObject( Object aObject ) {
    // remove the listener from the fog
    if ( mFogPanel != null && mFogPanel.getObject() instanceof ILcdGLFog ) {
      ( ( ILcdGLFog ) mFogPanel.getObject() ).removePropertyChangeListener( mFogListener );
    }

    super.setObject( aObject );

    if ( mFogPanel != null && mFogPanel.getObject() instanceof ILcdGLFog ) {
      // Syncs with the fog's current flag, because the listener only reports later changes.
      mFogPanel.setEnabled( ( ( ILcdGLFog ) mFogPanel.getObject() ).isEnabled() );
      // add a listener so we can respond to the fog enabled attribute being changed
      ( ( ILcdGLFog ) mFogPanel.getObject() ).addPropertyChangeListener( mFogListener );
    }
  }

}
