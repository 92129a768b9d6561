/*
 * Maps bit flags in a model change event's code onto the owner: bits 8 and 4 detach the bound
 * context, and bits 0x10 and 1 store it again. Bits 4 and 1 act only when rA on the bound domain
 * object returns 3 or 1 respectively.
 */
package com.luciad.lucy.addons.tea.viewshed;

class ModelChangeListener implements com.luciad.model.ILcdModelListener {
  final ViewshedLayerBinding owner;

  ModelChangeListener( ViewshedLayerBinding owner ) {
    this.owner = owner;
  }

  public void modelChanged( com.luciad.model.TLcdModelChangedEvent aModelEvent ) {
    com.luciad.lucy.util.context.TLcyDomainObjectContext oldSelection = owner.findBoundLayer();
    if ( oldSelection == null ) {
      return;
    }
    // The tests are independent, and the context is fetched once before them. A code of 0x18
    // therefore calls detachFrom and then storeSelection with the same context.
    if ( ( aModelEvent.getCode() & 8 ) != 0 ) {
      owner.detachFrom( oldSelection );
    }
    if ( ( aModelEvent.getCode() & 4 ) != 0
      && aModelEvent.rA( oldSelection.getDomainObject() ) == 3 )
     {
      owner.detachFrom( oldSelection );
    }
    if ( (aModelEvent.getCode() & 0x10 ) != 0) {
      owner.storeSelection( oldSelection );
    }
    if ( (aModelEvent.getCode() & 1 ) != 0
      && aModelEvent.rA( oldSelection.getDomainObject() ) == 1 ) {
      owner.storeSelection( oldSelection );
    }
  }
}
