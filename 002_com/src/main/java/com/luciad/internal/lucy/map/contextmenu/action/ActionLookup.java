/*
 * Looks up actions of a Lightspeed map component by numeric id. Each public getter passes one
 * fixed code to findActionByCode, which scans the component's actions in index order and returns
 * the first action with that id, or null.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.lucy.map.lightspeed.ActionMapComponent;
import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.view.lightspeed.c.e_2;

public final class ActionLookup {

  public static e_2 getSelectAction(LightspeedMapComponent aMapComponent) {
    return findActionByCode(aMapComponent, 401);
  }

  public static e_2 getDrawAction(LightspeedMapComponent aMapComponent) {
    return findActionByCode(aMapComponent, 404);
  }

  public static e_2 getEditAction(LightspeedMapComponent aMapComponent) {
    return findActionByCode(aMapComponent, 402);
  }

  public static e_2 getMeasureAction(LightspeedMapComponent aMapComponent) {
    return findActionByCode(aMapComponent, 405);
  }

  private static e_2 findActionByCode(LightspeedMapComponent aMapComponent, int aActionCode) {
    // Only ActionMapComponent exposes indexed actions, so any other map component, and null,
    // yields null here.
    if (!(aMapComponent instanceof ActionMapComponent)) {
      return null;
    }
    ActionMapComponent lightspeedMap = (ActionMapComponent) aMapComponent;
    int actionCount = lightspeedMap.getActionCount();
    for (int i = 0; i < actionCount; i++) {
      if (lightspeedMap.getActionId(i) == aActionCode) {
        return lightspeedMap.getAction(i);
      }
    }
    return null;
  }
}
