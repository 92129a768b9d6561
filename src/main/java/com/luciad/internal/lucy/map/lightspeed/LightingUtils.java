/*
 * Helpers for Lightspeed view lighting. computeSunPosition turns a local hour and GMT offset into
 * a geocentric point toward the sun. ensureLights makes sure a view has a head, directional and
 * ambient light and hands them back in a LightingEffects holder. getLocalUtcOffsetHours supplies
 * the whole-hour offset of the default time zone.
 */
package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.effects.ALspGraphicsEffect;
import com.luciad.view.lightspeed.services.effects.TLspAmbientLight;
import com.luciad.view.lightspeed.services.effects.TLspDirectionalLight;
import com.luciad.view.lightspeed.services.effects.TLspHeadLight;

import java.awt.Color;
import java.util.Calendar;
import java.util.Collection;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Util class for lighting.
 */
public class LightingUtils {

  public static final String GRAPHIC_EFFECT_KEY_PREFIX = "TLcyLspMapAddOn.graphicsEffect.";
  public static final String LIGHTING_ENABLED_KEY = "lightingEnabled";
  public static final String LIGHTING_TYPE_KEY = "lightingType";
  public static final String LIGHTING_TIME_OF_DAY_KEY = "lightingTimeOfDay";
  public static final String LIGHTING_GMT_OFFSET_KEY = "lightingGMTOffset";

  public static final String AMBIENT_LIGHT_COLOR_KEY = "ambientLight.color";
  public static final String DIRECTIONAL_LIGHT_COLOR_KEY = "directionalLight.color";
  public static final String HEAD_LIGHT_COLOR_KEY = "headLight.color";

  /**
   * The hour is shifted to GMT and wrapped once by 24; e.g. hour 1 with offset 3 gives -2, then
   * 22. The date terms come from today's noon in the default time zone, so only the current date,
   * not the given hour, affects the declination.
   */
  public static ILcdPoint computeSunPosition(double aHourOfDay, double aGMTOffset) {
    Calendar calendar = Calendar.getInstance();
    aHourOfDay -= aGMTOffset;
    if (aHourOfDay > 24) {
      aHourOfDay -= 24;
    }
    if (aHourOfDay < 0) {
      aHourOfDay += 24;
    }

    // Compute the date argument, i.e. the number of days since January 1, 2000 12:00
    calendar.set(Calendar.HOUR_OF_DAY, 12);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    long noon = calendar.getTimeInMillis();
    calendar.set(2000, 0, 1, 12, 0);
    long greenwichNoon = calendar.getTimeInMillis();
    // Both instants are taken at 12:00:00.000 local time, so D is a day count relative to the
    // reference instant set just above.
    double D = (noon - greenwichNoon) / (double) TimeUnit.DAYS.toMillis(1L);

    // Compute the orbit parameters
    final double g = (3557.529d + 0.98560028d * D) % 360;
    final double q = (280.459d + 0.98564736d * D) % 360;
    double L = q + 1.915d * Math.sin(Math.toRadians(g)) + 0.020d * Math.sin(2 * Math.toRadians(g));
    double epsilon = 23.439d - 0.00000036 * D;

    // Calculate the right ascension and declination, in degrees
    double delta = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(epsilon)) * Math.sin(Math.toRadians(L))));
    // The hour sets the sun's longitude: at 12 GMT it is 0 degrees, and each later hour moves it
    // 15 degrees west; e.g. 18 GMT gives (12-18)/24*360 = -90.
    double alpha = (12 - aHourOfDay) / 24 * 360;

    // Convert to a geocentric point in the direction of the sun
    TLcdLonLatPoint llPt = new TLcdLonLatPoint(alpha, delta);
    TLcdXYZPoint geocentricPt = new TLcdXYZPoint();
    // The longitude/latitude pair is converted to geocentric XYZ on the default ellipsoid, giving
    // a point whose direction from the earth's centre points at the sun.
    TLcdEllipsoid.DEFAULT.llh2geocSFCT(llPt, geocentricPt);

    return geocentricPt;
  }

  public static LightingEffects ensureLights(ILspView aView) {
    Collection<ALspGraphicsEffect> effects = aView.getServices().getGraphicsEffects();
    TLspHeadLight headLight = null;
    TLspDirectionalLight directionalLight = null;
    TLspAmbientLight ambientLight = null;
    // If the view holds several effects of one type, the last one found is used.
    for (ALspGraphicsEffect effect : effects) {
      if (effect instanceof TLspHeadLight) {
        headLight = (TLspHeadLight) effect;
      }
      if (effect instanceof TLspDirectionalLight) {
        directionalLight = (TLspDirectionalLight) effect;
      }
      if (effect instanceof TLspAmbientLight) {
        ambientLight = (TLspAmbientLight) effect;
      }
    }
    // Add lighting if not available yet.
    if (headLight == null) {
      // Only missing lights are created and added, so repeated calls reuse the view's existing
      // lights instead of stacking duplicates.
      headLight = new TLspHeadLight(aView);
      aView.getServices().getGraphicsEffects().add(headLight);
    }
    if (directionalLight == null) {
      directionalLight = new TLspDirectionalLight();
      aView.getServices().getGraphicsEffects().add(directionalLight);
    }
    if (ambientLight == null) {
      // A new ambient light defaults to a dark grey of 0.2 in each channel.
      ambientLight = new TLspAmbientLight(new Color(0.2f, 0.2f, 0.2f));
      aView.getServices().getGraphicsEffects().add(ambientLight);
    }
    return new LightingEffects(headLight, directionalLight, ambientLight);
  }

  public static int getLocalUtcOffsetHours() {
    TimeZone timeZone = TimeZone.getDefault();
    int rawOffset = timeZone.getRawOffset();
    // Integer division truncates toward zero, and the raw offset leaves out daylight saving; e.g.
    // +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
    return rawOffset / (1000 * 60 * 60);
  }

  /**
   * Value object for the different light objects.
   */
  public static class LightingEffects {
    private final TLspHeadLight headLight;
    private final TLspDirectionalLight directionalLight;
    private final TLspAmbientLight ambientLight;

    private LightingEffects(TLspHeadLight aHeadLight, TLspDirectionalLight aDirectionalLight, TLspAmbientLight aAmbientLight) {
      headLight = aHeadLight;
      directionalLight = aDirectionalLight;
      ambientLight = aAmbientLight;
    }

    public TLspHeadLight getHeadLight() {
      return headLight;
    }

    public TLspDirectionalLight getDirectionalLight() {
      return directionalLight;
    }

    public TLspAmbientLight getAmbientLight() {
      return ambientLight;
    }
  }
}
