/*
 * Opens a dialog holding a LightingSettingsPanel for a Lightspeed map component. The action is
 * hidden while the view is 2D and shown for any other view type. A property listener registered on
 * the view re-runs that check whenever the view's XYZ world transformation property changes, and
 * the constructor runs it once for the starting state.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.map.lightspeed.customizers.LightingSettingsPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

public class LightingSettingsAction extends AbstractDialogAction {

  /**
   * Shared by every instance, and returned by getDefaultIcon.
   */
  private static final Icon sunIcon = new TLcdSWIcon( TLcdIconFactory.create( "sun" ) );

  public LightingSettingsAction( String aName, ILcdIcon aIcon, TLcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv, ILspView aViewSFCT, String aToolTipText ) {
    super( aName, aIcon, aMapComponent, aLucyEnv, aViewSFCT, aToolTipText );
    // Update the visibility when the view transformation changes
    aViewSFCT.addPropertyChangeListener( new ViewTransformationListener( aViewSFCT, this ) );
    // Sets the starting state, because the listener only reacts to later changes.
    updateVisibility( aViewSFCT );
  }

  private void updateVisibility( ILspView aViewSFCT ) {
    // VIEW_2D hides the action; every other view type shows it.
    if ( aViewSFCT.getViewType() == ILspView.ViewType.VIEW_2D ) {
      putValue( "Visible", false );
    }
    else {
      putValue( "Visible", true );
    }
  }

  @Override
  protected Icon getDefaultIcon() {
    return sunIcon;
  }

  @Override
  protected Container getContainer() {
    // A new panel is built on each call, bound to the map component given to the constructor.
    return new LightingSettingsPanel( super.getMapComponent() );
  }

  /**
   * A static nested class, so the listener holds only the view and the action it updates rather
   * than an implicit outer reference.
   */
  private static class ViewTransformationListener implements PropertyChangeListener {
    private final ILspView view;
    private final LightingSettingsAction lightingSettingsAction;

    public ViewTransformationListener( ILspView aViewSFCT, LightingSettingsAction aLightingSettingsAction ) {
      view = aViewSFCT;
      lightingSettingsAction = aLightingSettingsAction;
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Property changes other than the world transformation are ignored.
      if ( evt.getPropertyName().equals( "viewXYZWorldTransformation" ) ) {
        lightingSettingsAction.updateVisibility( view );
      }
    }
  }
}
