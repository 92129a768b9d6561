/*
 * Keeps, for each model, the list of source names added for it; models are weakly held keys, so an
 * entry can vanish once its model is no longer referenced elsewhere.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class ModelRegistry {

  private Map updatesByModel = new WeakHashMap();

  public void addSourceName( String sourceName, ILcdModel model ) {
    List updates = getUpdates( model );
    updates.add( sourceName );
  }

  /**
   * Creates and stores an empty list on first lookup, so it never returns null.
   */
  List getUpdates(ILcdModel model) {
    List updates = (List) updatesByModel.get( model );
    if ( updates == null ) {
      updates = new ArrayList();
      this.updatesByModel.put( model, updates );
    }
    return updates;
  }
}
