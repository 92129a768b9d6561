/*
 * Runs the box's action when a relevant property really changes. Once the box has been collected,
 * it unregisters itself from the event's source instead.
 */
package com.luciad.internal.lucy.addons.tea;

// makes sure abandoned listeners can be garbage collected
class WeakAutoUpdateListener implements java.beans.PropertyChangeListener {
  private java.lang.ref.WeakReference<AutoUpdateCheckBox> owner = null;
  private boolean adjusting = false;

  public WeakAutoUpdateListener( AutoUpdateCheckBox aOwner ) {
    this.owner = new java.lang.ref.WeakReference<AutoUpdateCheckBox>( aOwner );
  }

  @Override
  public void propertyChange( java.beans.PropertyChangeEvent aPce ) {
    AutoUpdateCheckBox box = owner.get();
    if ( box == null ) {
      ( (com.luciad.lucy.util.properties.ALcyProperties) aPce.getSource() ).removePropertyChangeListener( this );
    } else {
      boolean adj = ( aPce instanceof com.luciad.a.v ) && ( (com.luciad.a.v) aPce ).isAdjusting();
      // Fires only for a non-adjusting event whose old and new values differ, and only if it
      // concerns another property than the box's own or directly follows an adjusting run. For
      // example, the adjusting events of a drag are skipped, and the final event then fires even
      // for the box's own property.
      if ( ( !adj ) && ( this.adjusting || !( box.propertyName.equals( aPce.getPropertyName() ) ) ) &&
           !TeaUtil.arraysEqual( aPce.getNewValue(), aPce.getOldValue() ) && box.action != null ) {
        box.action.actionPerformed( null );
      }
      this.adjusting = adj;
    }
  }
}
