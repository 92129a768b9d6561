/*
 * Resets the async queues behind the view's layers. It scans every layer, collects the non-null
 * AsyncQueue of each AsyncLayer, then resets each collected queue.
 */
package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.async.AsyncLayer;
import com.luciad.view.gxy.async.AsyncQueue;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

class ResetLayersTask implements Runnable {

  final ILcdGXYView view;
  final WeakStatusListener owner;
  
  ResetLayersTask(WeakStatusListener owner, ILcdGXYView view) {
    this.owner = owner;
    this.view = view;
  }
  
  @Override
  public void run() {
    Enumeration layers = view.layers();
    // A set, so a queue shared by several layers is reset only once; for example, three layers on
    // two queues give two resets.
    Set locationHelpers = new HashSet();
    while(layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer)layers.nextElement();
      if(layer instanceof AsyncLayer){
        AsyncQueue locationHelper = ((AsyncLayer)layer).getAsyncQueue();
        if(locationHelper != null){
          locationHelpers.add(locationHelper);
        }
      }
    }
    for(Object locationHelper : locationHelpers) {
      try {
        ((AsyncQueue)locationHelper).reset();
      }catch(InterruptedException exceptions){
      }
    }
  }
  
}
