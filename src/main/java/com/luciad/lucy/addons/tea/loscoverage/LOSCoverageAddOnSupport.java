/*
 * Ties the line-of-sight coverage handler to the application pane tool. The handler is plugged in
 * with the tool and starts inactive. It becomes active whenever the applicationPane property gets
 * a non-null value, and inactive when that value becomes null.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.internal.lucy.addons.tea.TeaApplicationPaneTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LOSCoverageAddOnSupport extends TeaApplicationPaneTool {

  private final LOSCoverageHandler coverageHandler;
  private final TLcyLOSCoverageAddOn addOn;

  public LOSCoverageAddOnSupport( final TLcyPreferencesTool aPreferencesTool, final String aLongPrefix, final String aShortPrefix,
                                  TLcyLOSCoverageAddOn aLOSCoverageAddOn ) {
    // The add-on's format and GUI factory go to the base tool, and the add-on itself is kept for
    // building the linked layer action.
    super( aPreferencesTool, aLongPrefix, aShortPrefix, aLOSCoverageAddOn.getFormat(), aLOSCoverageAddOn.getGUIFactory() );
    addOn = aLOSCoverageAddOn;

    coverageHandler = new LOSCoverageHandler( aLOSCoverageAddOn );

    addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aEvent ) {
        if ( "applicationPane".equals( aEvent.getPropertyName() ) ) {
          coverageHandler.setActive( aEvent.getNewValue() != null);
        }
      }
    } );

  }

  void setCoverageActive( boolean aEnable ) {
    if ( coverageHandler != null) {
      coverageHandler.setActive( aEnable );
    }
  }

  @Override
  protected AbstractNewTeaLayerAction createLinkedLayerAction() {
    return LosCoverageAction.create( getLucyEnv(), getPreferencesTool().getCompositeWorkspacePreferences(), addOn );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // super.plugInto runs first so that getLucyEnv returns the environment handed to the handler.
    super.plugInto( aLucyEnv );
    coverageHandler.plugInto( getLucyEnv() );
    coverageHandler.setActive( false );
  }

}
