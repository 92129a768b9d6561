package com.luciad.view.lightspeed.services.effects;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;

import java.lang.ref.WeakReference;

/**
 * A light that represent {@code a head light} as commonly found on vehicles.
 * The light shines from a specific position towards a specified target object.
 */
public class TLspHeadLight extends ALspDirectionalLight {

  private WeakReference<ILspView> viewRef;

  /**
   * Unit vector along +Z, used as the reference direction.
   */
  private static final TLcdXYZPoint DEFAULT_DIRECTION = new TLcdXYZPoint(0, 0, 1);
  private TLinVector3d direction = new TLinVector3d();
  private double intensity = 0;
  /**
   * The default elevation angle is -45, so the light points downward.
   */
  private double elevation = -45;
  private Object target = null;
  /**
   * The position of the light.
   */
  private ILcd3DEditablePoint position = new TLcdXYZPoint();

  public TLspHeadLight(ILspView aView) {
    // Weak so that the light does not keep its view alive.
    viewRef = new WeakReference<ILspView>(aView);
  }
}
