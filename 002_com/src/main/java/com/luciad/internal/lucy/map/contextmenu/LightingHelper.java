package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.lightspeed.j.b.b;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Color;
import java.util.Calendar;
import java.util.Collection;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static java.lang.Math.PI;
import static java.lang.Math.asin;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public class LightingHelper {

  public static final String GRAPHICS_EFFECT_PREFIX = "TLcyLspMapAddOn.graphicsEffect.";
  public static final String LIGHTING_ENABLED_KEY = "lightingEnabled";
  public static final String LIGHTING_TYPE_KEY = "lightingType";
  public static final String LIGHTING_TIME_OF_DAY_KEY = "lightingTimeOfDay";
  public static final String LIGHTING_GMT_OFFSET_KEY = "lightingGMTOffset";

  public static final String AMBIENT_LIGHT_COLOR_KEY = "ambientLight.color";
  public static final String DIRECTIONAL_LIGHT_COLOR_KEY = "directionalLight.color";
  public static final String HEAD_LIGHT_COLOR_KEY = "headLight.color";

  /**
   * Calculates an approximate sun position, based on the given hour of the day (from 0-24) and the time zone offset from GMT.
   *
   * @param hourOfDay The specific hour of the day ( [0, 24[ )
   * @param tzOffset  Time zone offset from GMT, in hours
   *
   * @return The sun position
   */
  public static ILcdPoint computeSunPosition(double hourOfDay, double tzOffset) {
    // Only the date comes from the current calendar; its time fields are overwritten below.
    Calendar now = Calendar.getInstance();
    //shift from local to gmt time
    hourOfDay -= tzOffset;
    // Wraps the shifted hour back into one day: hour 1 with offset 2 gives -1, which becomes 23.
    if (hourOfDay > 24) hourOfDay -= 24;
    if (hourOfDay < 0) hourOfDay += 24;

    //today at noon
    now.set(Calendar.HOUR_OF_DAY, 12);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);

    long nowMillis = now.getTimeInMillis();

    //number of days since Jan 1 2000, noon
    now.set(2000, 0, 1, 12, 0); //Jan 1 2000, noon
    // Seconds and milliseconds are still zero from above, so the two instants differ only by date.
    // One day after the reference date gives deltaJd 1.0.
    double deltaJd = (double) (nowMillis - now.getTimeInMillis()) / TimeUnit.DAYS.toMillis(1);

    //calculate mean anomaly of the sun, ignore wobbling earth
    double g = (3557.529 + 0.98560028 * deltaJd) % 360;

    //calculate the ecliptic longitude, ignore light travel time & nutation
    double q = (280.459 + .98564736 * deltaJd) % 360;
    // Java % keeps the sign, so dates before 2000 give negative angles, which sin accepts. g * 2 *
    // PI / 180 is 2g in radians.
    double L = q + 1.915 * sin(toRadians(g)) + .020 * sin(g * 2 * PI / 180);

    //Calculate the angle between the ecliptic and Earth's equator
    double e = 23.439 - 0.00000036 * deltaJd;

    //Calculate the right ascension / declination
    double d = toDegrees(asin(sin(toRadians(e)) * sin(toRadians(L))));
    // Noon GMT maps to 0 degrees and each hour moves 15 degrees: 18:00 gives -90 and 06:00 gives
    // 90.
    double ra = (12 - hourOfDay) / 24 * 360;  //right ascension (equiv of meridian)

    TLcdLonLatPoint coordinates = new TLcdLonLatPoint(ra, d);
    aj sunPosition = new aj();
    com.luciad.geodesy.l.lLD.f(coordinates, sunPosition);

    return sunPosition;
  }

  /**
   * Makes sure the lighting effects are present in the given view, creating the missing ones. The effects are returned in a
   * LightingLayers object.
   *
   * @param aView the view to work on
   * @return the lighting effects
   */
  public static LightingLayers ensureLightingLayers(ILspView aView) {
    com.luciad.view.lightspeed.j.b.j environmentLayer = null;
    com.luciad.view.lightspeed.j.b.f lightLayer = null;
    com.luciad.view.lightspeed.j.b.d ambientLayer = null;

    // If several models share a type, the last one found is kept. The checks are independent, so
    // one model can fill more than one slot.
    Collection<b> modelList = aView.dfZ().gsu();
    for (b model : modelList) {
      if (model instanceof com.luciad.view.lightspeed.j.b.j) {
        environmentLayer = (com.luciad.view.lightspeed.j.b.j) model;
      }
      if (model instanceof com.luciad.view.lightspeed.j.b.f) {
        lightLayer = (com.luciad.view.lightspeed.j.b.f) model;
      }
      if (model instanceof com.luciad.view.lightspeed.j.b.d) {
        ambientLayer = (com.luciad.view.lightspeed.j.b.d) model;
      }
    }
    // Only missing effects are created and added to the view's collection; existing ones are
    // reused.
    if (environmentLayer == null) {
      environmentLayer = new com.luciad.view.lightspeed.j.b.j(aView);
      aView.dfZ().gsu().a(environmentLayer);
    }
    if (lightLayer == null) {
      lightLayer = new com.luciad.view.lightspeed.j.b.f();
      aView.dfZ().gsu().a(lightLayer);
    }
    if (ambientLayer == null) {
      ambientLayer = new com.luciad.view.lightspeed.j.b.d(new Color(0.2f, 0.2f, 0.2f));
      aView.dfZ().gsu().a(ambientLayer);
    }

    return new LightingLayers(environmentLayer, lightLayer, ambientLayer);
  }

  /**
   * Calculate the offset between the timezone and GMT.
   *
   * @return the offset in hours
   */
  public static int getTimeZoneOffsetHours() {
    final int millisToSeconds = 1000;
    final int secondsToHours = 3600;
    // The raw offset excludes daylight saving, and integer division truncates: +5:30 gives 5 and
    // -3:30 gives -3.
    return (TimeZone.getDefault().getRawOffset() / (millisToSeconds * secondsToHours));
  }

}
