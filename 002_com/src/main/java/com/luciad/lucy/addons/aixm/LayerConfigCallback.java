/*
 * Task run by the layer task executor that applies its AIXMLayerSettings to the layer it is given;
 * each callback built in one install shares the same settings object.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.AIXMLayerSettings;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class LayerConfigCallback
  implements ILcdGXYAsynchronousLayerRunnable
{
  final AIXMLayerSettings snapshotSink;
  final AIXMLayerConfigurer owner;
  
  LayerConfigCallback(AIXMLayerConfigurer owner, AIXMLayerSettings settings)
  {
    this.owner = owner;
    this.snapshotSink = settings;
  }
  

  @Override
  public void run(ILcdGXYLayer layer)
  {
    this.snapshotSink.apply(layer);
  }
}
