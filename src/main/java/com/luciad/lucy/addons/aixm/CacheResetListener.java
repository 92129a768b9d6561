/*
 * Empties every cached model list in the shared map when the workspace status id is 1. The map
 * entries remain, so a later takeModel finds an empty list and decodes again if its flag allows.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CacheResetListener
  implements WorkspaceStatusListener
{
  private Map maps;
  
  public CacheResetListener(Map map)
  {
    this.maps = map;
  }
  

  @Override
  public void workspaceStatusChanged(WorkspaceStatus status)
  {
    if (status.getID() == 1) {
      for (Iterator lists = this.maps.values().iterator(); lists.hasNext();) {
        List list = (List)lists.next();
        list.clear();
      }
    }
  }
}
