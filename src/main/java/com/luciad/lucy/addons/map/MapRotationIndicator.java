/*
 * Shows a compass in one corner of a map component's main GXY view while active and removes it
 * when deactivated. The corner icon reads the view's rotation on every paint and turns the compass
 * by the negated angle, so it counters the map rotation. Changes of the active state fire an
 * "active" property change only when the value really changes. The map component must be set
 * before setActive is called.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Shows a compass in a corner of the main view of a map component that indicates the rotation of the map.
 */
class MapRotationIndicator extends ALcyActiveSettable {

  private ILcyLucyEnv lucyEnv;
  private ILcyMapComponent mapComponent;
  /**
   * Becomes true only after a compass was actually placed, which requires a rotation-capable view.
   */
  private boolean active = false;
  private com.luciad.internal.lucy.gui.CompassIcon compassIcon;

  /**
   * The same corner slot is used for adding and for clearing the icon, so both calls address the
   * same icon.
   */
  private static final int CORNER_POSITION = 1;

  /**
   * The no-argument constructor leaves env and map component null; setMapComponent has to be
   * called before setActive, which dereferences it.
   */
  public MapRotationIndicator() {
    this( new com.luciad.internal.lucy.gui.CompassIcon(), null, null );
  }

  MapRotationIndicator( com.luciad.internal.lucy.gui.CompassIcon aCompassIcon, ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent ) {
    setName( TLcyLang.getString( "Map Rotation Indication" ) );
    setDisplayName( getName() );
    setLongDescription( TLcyLang.getString( "Displays a compass that indicates the rotation of the map." ) );
    this.compassIcon = aCompassIcon;

    setLucyEnv( aLucyEnv );
    setMapComponent( aMapComponent );
  }

  public MapRotationIndicator( ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent ) {
    this( new com.luciad.internal.lucy.gui.CompassIcon(), aLucyEnv, aMapComponent );
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setLucyEnv( ILcyLucyEnv aLucyEnv ) {
    this.lucyEnv = aLucyEnv;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent( ILcyMapComponent aMapComponent ) {
    this.mapComponent = aMapComponent;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive( boolean aActive ) {
    ILcdGXYView gxy_view = getMapComponent().getMainGXYView();
    if ( aActive ) {
      // For a view that cannot rotate, activation does nothing and isActive stays false.
      if ( gxy_view instanceof ILcdRotationCapableGXYView ) {
        gxy_view.putCornerIcon( new CompassCornerIcon( compassIcon, (ILcdRotationCapableGXYView) gxy_view ), CORNER_POSITION );
        updateActive( true );
      }
    }
    else {
      // Deactivation clears the corner slot even if no compass was placed there.
      gxy_view.putCornerIcon( null, CORNER_POSITION );
      updateActive( false );
    }
  }

  private void updateActive( boolean aActive ) {
    if ( aActive != active ) {
      active = aActive;
      // The old value is !active because this point is only reached when the value flipped.
      firePropertyChange( "active", !active, active );
    }
  }

  private class CompassCornerIcon implements ILcdIcon, Cloneable {

    private ILcdRotationCapableGXYView rotationView;
    private com.luciad.internal.lucy.gui.CompassIcon compassIcon;

    public CompassCornerIcon( com.luciad.internal.lucy.gui.CompassIcon aCompassIcon, ILcdRotationCapableGXYView aRotationCapable ) {
      this.compassIcon = aCompassIcon;
      this.rotationView = aRotationCapable;
    }

    @Override
    public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
      // The view's rotation is negated for both calls, so a view rotated by 30 gives the compass a
      // rotation of -30.
      compassIcon.setRotation( -rotationView.getRotation() );
      compassIcon.setCenterRotation( -rotationView.getRotation() );
      compassIcon.paintIcon( aComponent, aGraphics, aX, aY );
    }

    @Override
    public int getIconWidth() {
      return compassIcon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return compassIcon.getIconHeight();
    }

    @Override
    public Object clone() {
      try {
        CompassCornerIcon clone = (CompassCornerIcon) super.clone();
        // The compass icon is cloned so that rotation set while painting the clone does not change
        // the original's icon; the rotation view stays shared.
        clone.compassIcon = (com.luciad.internal.lucy.gui.CompassIcon) compassIcon.clone();
        return clone;
      }
      catch ( CloneNotSupportedException e ) {
        return null;
      }
    }

  }
}
