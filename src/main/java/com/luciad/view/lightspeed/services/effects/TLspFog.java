package com.luciad.view.lightspeed.services.effects;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Color;
import java.lang.ref.WeakReference;

/**
 * {@link TLspFog} creates a volumetric fog in the scene. It has a color that blends with colors at further distances to
 * the camera.
 */
public class TLspFog extends ALspGraphicsEffect {

  /**
   * Weak reference so that this fog effect does not keep its view alive.
   */
  private WeakReference<ILspView> viewRef;
  private Color fogColor;

  /**
   * The distance at which fog is invisible.
   * Below this value, it is constant.
   */
  private double nearDistance;

  /**
   * The distance starting at which fog is opaque.
   * Above this value, it is constant.
   */
  private double farDistance;
  private double maxDistance;

  /**
   * Position where the fog should start. This point is used to compute the distance to the camera.
   */
  private TLcdXYZPoint position = new TLcdXYZPoint();

  public TLspFog(final ILspView aView) {
    viewRef = new WeakReference<ILspView>(aView);
    // Defaults: fog starts at 100, is opaque from 20000, and 100000 is the maximum distance.
    this.nearDistance = 100;
    this.farDistance = 20000;
    this.maxDistance = 100000;
    this.fogColor = new Color(117, 186, 255);
  }

  /**
   * @return the color of the fog
   */
  public Color getFogColor() {
    return fogColor;
  }

  /**
   * @return the distance below which there is no fog
   */
  public double getNearDistance() {
    return nearDistance;
  }

  /**
   * @return the distance from which the fog is opaque
   */
  public double getFarDistance() {
    return farDistance;
  }
}
