/*
 * Writes the control's angle into its property when the control changes; while the control is
 * adjusting, it writes only if updateWhileAdjusting is set.
 */
package com.luciad.internal.lucy.addons.tea;

class AngleChangeListener implements com.luciad.util.ILcdChangeListener {
  final PropertyAngleControl owner;

  AngleChangeListener( PropertyAngleControl aOwner ) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(com.luciad.util.TLcdChangeEvent event) {
    if ( !owner.isAdjusting() || owner.updateWhileAdjusting ) {
      // The property listener is detached around the write so the new value doesn't echo back into
      // setAngle.
      owner.properties.removePropertyChangeListener( owner.propertyKey, owner.propertyListener );
      owner.properties.setDouble( owner.propertyKey, owner.getAngle() );
      owner.properties.addPropertyChangeListener( owner.propertyKey, owner.propertyListener );
    }
  }
}
