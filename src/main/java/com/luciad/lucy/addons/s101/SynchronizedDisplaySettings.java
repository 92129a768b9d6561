/*
 * Keeps a DisplaySettings copy and one target DisplaySettings in step. Each sync method first
 * applies a change to this object through the inherited setter, then passes the same value to the
 * target. The constructor seeds this copy from the target, so both start out equal. Changes made
 * through the plain inherited setters reach only this copy; only the sync methods write to both
 * objects.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplayMode;
import com.luciad.format.s101.display.DisplayMode2;
import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.format.s101.display.ViewingGroupLayer;

import java.awt.Color;
import java.util.Set;

/**
 * Applies changes made through this DisplaySettings to both itself and a single target DisplaySettings.
 */
class SynchronizedDisplaySettings extends DisplaySettings {

  /**
   * Receives every sync call after this object does. It is set once in the constructor and never
   * replaced.
   */
  private final DisplaySettings target;

  public SynchronizedDisplaySettings( DisplaySettings displaySettings ) {
    target = displaySettings;
    // Makes this object start equal to the target. They stay equal only while all changes go
    // through the sync methods and nothing changes the target directly.
    super.copyFrom( displaySettings );
  }

  public void syncAll( DisplaySettings aSource ) {
    // Copies aSource into each object separately rather than copying this object into the target,
    // so both take their values from aSource.
    super.copyFrom( aSource );
    target.copyFrom( aSource );
  }

  public void syncColorPalette( DisplayMode aColorPalette ) {
    // In every sync method this object is updated before the target, so if the target's setter
    // throws, the two objects are left out of step.
    super.setColorPalette( aColorPalette );
    target.setColorPalette( aColorPalette );
  }

  public void syncSimplifiedSymbols( boolean aSimplifiedSymbols ) {
    super.setSimplifiedSymbols( aSimplifiedSymbols );
    target.setSimplifiedSymbols( aSimplifiedSymbols );
  }

  public void syncPlainBoundaries( boolean aPlainBoundaries ) {
    super.setPlainBoundaries( aPlainBoundaries );
    target.setPlainBoundaries( aPlainBoundaries );
  }

  public void syncFullLightLines( boolean aFullLightLines ) {
    super.setFullLightLines( aFullLightLines );
    target.setFullLightLines( aFullLightLines );
  }

  public void syncDisplayMode( DisplayMode2 aMode ) {
    super.setDisplayMode( aMode );
    target.setDisplayMode( aMode );
  }

  public void syncViewingGroupLayers( Set<ViewingGroupLayer> aViewingGroupLayers ) {
    // Both objects get the same Set reference that the caller passed in.
    super.setViewingGroupLayers( aViewingGroupLayers );
    target.setViewingGroupLayers( aViewingGroupLayers );
  }

  public void syncAddViewingGroupLayer( ViewingGroupLayer aViewingGroupLayer ) {
    super.addViewingGroupLayer( aViewingGroupLayer );
    target.addViewingGroupLayer( aViewingGroupLayer );
  }

  public void syncRemoveViewingGroupLayer( ViewingGroupLayer aViewingGroupLayer ) {
    super.removeViewingGroupLayer( aViewingGroupLayer );
    target.removeViewingGroupLayer( aViewingGroupLayer );
  }

  public void syncRadarOverlay( boolean aRadarOverlay ) {
    super.setRadarOverlay( aRadarOverlay );
    target.setRadarOverlay( aRadarOverlay );
  }

  public void syncDisplayPlanes( DisplayPlane[] aDisplayPlanes ) {
    // The same array reference goes to both objects.
    super.setDisplayPlanes( aDisplayPlanes );
    target.setDisplayPlanes( aDisplayPlanes );
  }

  public void syncIgnoreScaleMinimum( boolean aIgnoreScaleMin ) {
    super.setIgnoreScaleMinimum( aIgnoreScaleMin );
    target.setIgnoreScaleMinimum( aIgnoreScaleMin );
  }

  public void syncLanguage( String aLanguage ) {
    super.setLanguage( aLanguage );
    target.setLanguage( aLanguage );
  }

  public void syncSafetyDepth( double aSafetyDepth ) {
    super.setSafetyDepth( aSafetyDepth );
    target.setSafetyDepth( aSafetyDepth );
  }

  public void syncShallowContour( double aShallowContour ) {
    super.setShallowContour( aShallowContour );
    target.setShallowContour( aShallowContour );
  }

  public void syncSafetyContour( double aSafetyContour ) {
    super.setSafetyContour( aSafetyContour );
    target.setSafetyContour( aSafetyContour );
  }

  public void syncDeepContour( double aDeepContour ) {
    super.setDeepContour( aDeepContour );
    target.setDeepContour( aDeepContour );
  }

  public void syncUseTwoShades( boolean aUseTwoShades ) {
    super.setUseTwoShades( aUseTwoShades );
    target.setUseTwoShades( aUseTwoShades );
  }

  public void syncShallowWaterDangers( boolean aShallowWaterDangers ) {
    // The sync method's name is shorter than the setter it calls on both objects.
    super.setDisplayIsolatedDangersInShallowWater( aShallowWaterDangers );
    target.setDisplayIsolatedDangersInShallowWater( aShallowWaterDangers );
  }

  public void syncDisplayOverscaleIndication( boolean aDisplayOverscaleIndication ) {
    super.setDisplayOverscaleIndication( aDisplayOverscaleIndication );
    target.setDisplayOverscaleIndication( aDisplayOverscaleIndication );
  }

  public void syncDisplayUnderscaleIndication( boolean aDisplayUnderscaleIndication ) {
    super.setDisplayUnderscaleIndication( aDisplayUnderscaleIndication );
    target.setDisplayUnderscaleIndication( aDisplayUnderscaleIndication );
  }

  public void syncUnderscaleIndicationColor( Color aUnderscaleIndicationColor ) {
    super.setUnderscaleIndicationColor( aUnderscaleIndicationColor );
    target.setUnderscaleIndicationColor( aUnderscaleIndicationColor );
  }
}
