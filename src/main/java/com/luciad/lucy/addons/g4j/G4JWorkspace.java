/*
 * Workspace codec for the add-on's application pane. On save it picks the pane's split panel
 * layout as content. On restore it re-activates the add-on in that pane and hands the pane to the
 * 3D view activator, which is deactivated when the pane is disposed.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.workspace.ContentPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.Component;
import java.util.EventObject;

class G4JWorkspace extends ContentPaneCodec {

  private final TLcyG4JAddOn addOn;
  private final ThreeDViewActivator showActiveSettable;

  public G4JWorkspace( String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, int aDefaultApplicationPaneLocation,
                       TLcyG4JAddOn aAddOn, ThreeDViewActivator aShowActiveSettable ) {
    super( aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation );
    addOn = aAddOn;
    showActiveSettable = aShowActiveSettable;
  }

  @Override
  protected Object createContent( ILcyApplicationPane aPane ) {
    // Returns the first SplitPanelLayout among the pane's direct children, or null when there is
    // none.
    for ( int i = 0; i < aPane.getAppContentPane().getComponentCount(); i++ ) {
      Component c = aPane.getAppContentPane().getComponent( i );
      if ( c instanceof SplitPanelLayout ) {
        return (SplitPanelLayout) c;
      }
    }
    return null;
  }

  @Override
  protected void restoreContent( ILcyApplicationPane aPane, ILcyApplicationPaneOwner aOwner, Object aContent ) {
    SplitPanelLayout main_panel = (SplitPanelLayout) aContent;
    // The restored layout is passed back to the add-on so it is reused rather than rebuilt.
    addOn.activateAddOn( aPane, getLucyEnv(), true, main_panel, true );
    showActiveSettable.setApplicationPane( aPane );
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    return new ILcyApplicationPaneOwner() {
      @Override
      public void applicationPaneDisposing( EventObject aEvent ) {
        showActiveSettable.deactivate();
      }
    };
  }

}
