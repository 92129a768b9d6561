/*
 * Runnable that, when run, hands a fixed set of model contexts and the customizer map component
 * back to its manager through setContexts, which stores them and notifies the subclass.
 */
package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.ModelContext;

class ContextUpdater implements Runnable {

  final CustomizerManager owner;
  final ModelContext[] contexts;
  final ILcyGenericMapComponent customizerLayer;

  ContextUpdater( CustomizerManager aOwner, ModelContext[] aContexts, ILcyGenericMapComponent aCustomizerLayer ) {
    owner = aOwner;
    contexts = aContexts;
    customizerLayer = aCustomizerLayer;
  }

  @Override
  public void run() {
    owner.setContexts( contexts, customizerLayer );
  }

}
