/*
 * Reacts to workspace status changes. On status ID 0 it detaches the add-on's map manager
 * listener. On ID 1 it runs a MapRotationRunnable for each map component the codec did not record,
 * then clears that record and attaches the listener again.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

class AreaOfInterestWorkspaceListener
  implements WorkspaceStatusListener
{
  AreaOfInterestWorkspaceListener(TLcyGotoAreaOfInterestAddOn tlcygotoareaofinterestaddon, GotoAreaOfInterestCodec gotoareaofinterestcodec)
  {
    addOn = tlcygotoareaofinterestaddon;
    codec = gotoareaofinterestcodec;
  }
  
  public void workspaceStatusChanged(WorkspaceStatus workspacestatus)
  {
    // From here until a status with ID 1 arrives, fManagerListener gets no map manager events.
    if (workspacestatus.getID() == 0)
    {
      addOn.fLucyEnv.getMapManager().removeListener(addOn.fManagerListener);
    }
    else if (workspacestatus.getID() == 1)
    {
      ILcyMapManager maplayers = addOn.fLucyEnv.getMapManager();
      for (int i = 0; i < maplayers.getMapComponentCount(); i++)
      {
        ILcyMapComponent mapcomponent2 = maplayers.getMapComponent(i);
        // invokeAndWait blocks until each runnable has finished on the AWT event thread, so the
        // components are handled one after another.
        if (!codec.getMapComponents().contains(mapcomponent2))
              TLcdAWTUtil.invokeAndWait(new MapRotationRunnable(this, mapcomponent2));
      }
      // Clearing only after the loop keeps every recorded component visible to the contains check
      // above.
      codec.getMapComponents().clear();
      maplayers.addListener(addOn.fManagerListener);
    }
  }
  
  final TLcyGotoAreaOfInterestAddOn addOn;
  final GotoAreaOfInterestCodec codec;
}
