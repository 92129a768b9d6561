/*
 * Places the ILS point at its localizer, or at its glide path while no localizer is set. Markers
 * and DME are never held, so they always read as absent.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * An instrument landing system with the features of its model descriptor, located at its localizer
 * (or at its glide path when it has no localizer).
 */
public class TLcdFeaturedILS extends TLcdAISPoint implements ILcdILS {

  private ILcdLocalizer fLocalizer;
  private ILcdGlidePath fGlidePath;

  public TLcdFeaturedILS(int aFeatureCount) {
    super(aFeatureCount);
  }

  @Override
  public ILcdLocalizer getLocalizer() {
    return fLocalizer;
  }

  public void setLocalizer(ILcdLocalizer aLocalizer) {
    fLocalizer = aLocalizer;
    // The localizer always moves the ILS, even when a glide path was set first. A null localizer
    // throws here.
    move3D(aLocalizer.getX(), aLocalizer.getY(), aLocalizer.getZ());
  }

  @Override
  public ILcdGlidePath getGlidePath() {
    return fGlidePath;
  }

  public void setGlidePath(ILcdGlidePath aGlidePath) {
    fGlidePath = aGlidePath;
    // The glide path moves the ILS only while no localizer is set, so the localizer's location
    // wins whichever is set first.
    if (fLocalizer == null) {
      move3D(aGlidePath.getX(), aGlidePath.getY(), aGlidePath.getZ());
    }
  }

  @Override
  public int getMarkerCount() {
    return 0;
  }

  @Override
  public ILcdMarker getMarker(int aIndex) {
    // Every index throws, in line with the marker count of zero.
    throw new IndexOutOfBoundsException("No marker " + aIndex + ": the markers of an ILS are a model of their own");
  }

  @Override
  public ILcdDME getDME() {
    return null;
  }
}
