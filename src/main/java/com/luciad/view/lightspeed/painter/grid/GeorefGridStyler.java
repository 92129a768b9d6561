/*
 * Styles Georef grid lines by sorting them into levels and passing each group to one lon/lat grid
 * styler per level. Style change events from those stylers are passed on as events of this styler.
 * The constructor builds the per-level stylers from a TLspGeorefGridStyle and collects their
 * customizable styles. During styling, getLevel picks the coarsest level whose spacing divides a
 * line's degrees. Each level's formatter turns a line's position into the part of the Georef code
 * that level shows.
 */
package com.luciad.view.lightspeed.painter.grid;

import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.map.TLcdGeorefUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Styles the lines of a Georef grid, and labels them with their Georef letters and minutes: each
 * line gets the styles of the coarsest level it belongs to (a meridian at 30 degrees is a 15
 * degree line, one at 31 degrees a 1 degree line).
 */
class GeorefGridStyler extends ALspLabelStyler implements ILspCustomizableStyler {

  /**
   * The array is indexed by level, with 0 the coarsest. It is filled once in the constructor and
   * its entries are never replaced.
   */
  private final TLspLonLatGridStyler[] levelStylers = new TLspLonLatGridStyler[TLspGeorefGridStyle.LEVEL_COUNT];
  /**
   * The linked set keeps styles in the order they first appear, and it drops the same instances
   * when a shared array is added again for a later level.
   */
  private final Set<TLspCustomizableStyle> customizableStyles = new LinkedHashSet<>();

  GeorefGridStyler(TLspGeorefGridStyle aStyle) {
    // Levels that share their styles share their customizable styles too, so the user sees and
    // toggles each style once.
    Map<List<ALspStyle>, TLspCustomizableStyle[]> shared = new IdentityHashMap<>();
    for (int level = 0; level < levelStylers.length; level++) {
      final int styleLevel = level;
      // The map compares keys by identity. Two levels share customizable styles only when
      // getStyles returns the very same list instance, not just an equal list.
      TLspCustomizableStyle[] styles = shared.computeIfAbsent(aStyle.getStyles(level), aStyles -> {
        TLspCustomizableStyle[] result = new TLspCustomizableStyle[aStyles.size()];
        for (int i = 0; i < result.length; i++) {
          // The identifier and display name come from the first level that produces this list;
          // later levels that share it keep those values.
          result[i] = new TLspCustomizableStyle(aStyles.get(i), true, "GeorefLevel" + styleLevel, aStyle.getName(styleLevel));
        }
        return result;
      });
      TLspLonLatGridStyler styler = new TLspLonLatGridStyler(null, null, null, null, null);
      styler.setDefaultStyles(styles);
      GeorefFormatter formatter = new GeorefFormatter(level);
      // The same formatter is registered for 0, 1 and 2 decimals, so the label text is the same
      // whichever decimal count the lon/lat styler picks.
      for (int decimals = 0; decimals <= 2; decimals++) {
        styler.setCoordinateFormatter(decimals, formatter);
      }
      // A change in any level styler is announced again as a change of this styler.
      styler.addStyleChangeListener(aEvent -> fireStyleChangeEvent());
      levelStylers[level] = styler;
      customizableStyles.addAll(List.of(styles));
    }
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // This returns a copy, so callers cannot change the set this styler keeps.
    return new ArrayList<>(customizableStyles);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Java picks an overload at compile time, so a label collector that arrives through this
    // signature has to be forwarded to the label overload explicitly.
    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      style(aObjects, (ALspLabelStyleCollector) aStyleCollector, aContext);
      return;
    }
    List<List<Object>> byLevel = splitByLevel(aObjects);
    for (int level = 0; level < levelStylers.length; level++) {
      // Empty levels are skipped, so a level styler is never called with no objects.
      if (!byLevel.get(level).isEmpty()) {
        levelStylers[level].style(byLevel.get(level), aStyleCollector, aContext);
      }
    }
  }

  @Override
  public void style(Collection<?> aObjects, ALspLabelStyleCollector aStyleCollector, TLspContext aContext) {
    List<List<Object>> byLevel = splitByLevel(aObjects);
    for (int level = 0; level < levelStylers.length; level++) {
      if (!byLevel.get(level).isEmpty()) {
        levelStylers[level].style(byLevel.get(level), aStyleCollector, aContext);
      }
    }
  }

  private static List<List<Object>> splitByLevel(Collection<?> aObjects) {
    List<List<Object>> byLevel = new ArrayList<>();
    for (int level = 0; level < TLspGeorefGridStyle.LEVEL_COUNT; level++) {
      byLevel.add(new ArrayList<>());
    }
    for (Object object : aObjects) {
      // Every object must be an ILspLonLatGridLine; any other object makes the cast throw
      // ClassCastException.
      byLevel.get(getLevel(((ILspLonLatGridLine) object).getDegrees())).add(object);
    }
    return byLevel;
  }

  /**
   * Returns the coarsest level whose lines include a line at the given degrees.
   */
  static int getLevel(double aDegrees) {
    // Example, with the 15 and 1 degree spacings of levels 0 and 1: 30 / 15 = 2 gives level 0,
    // while 31 / 15 ≈ 2.07 fails and 31 / 1 = 31 gives level 1. The last level is never tested: it
    // is the result for every value that no coarser spacing divides.
    for (int level = 0; level < TLspGeorefGridStyle.LEVEL_COUNT - 1; level++) {
      double squares = aDegrees / TLspGeorefGridStyle.getLevelSpacing(level);
      // The 1e-6 tolerance on the square count absorbs rounding error when a spacing such as a
      // fraction of a degree is not exact in binary.
      if (Math.abs(squares - Math.rint(squares)) < 1e-6) {
        return level;
      }
    }
    return TLspGeorefGridStyle.LEVEL_COUNT - 1;
  }

  /**
   * Formats a grid line of a level as the part of the Georef code it starts: the 15 degree
   * letter, then the 1 degree letter, then the minutes.
   */
  private static class GeorefFormatter implements ILcdLonLatFormatter {

    // Lines lie on square borders; the code is the one of the square that starts there.
    private static final double EPSILON = 1e-9;

    private final int level;

    GeorefFormatter(int aLevel) {
      level = aLevel;
    }

    @Override
    public String formatLon(double aLon) {
      // Wraps any longitude into [-180, 180). Java's remainder keeps the sign of the dividend, so
      // 360 is added before the second remainder. Example: 190 gives (370 % 360 + 360) % 360 - 180
      // = -170.
      double lon = ((aLon + 180) % 360 + 360) % 360 - 180;
      // Only the longitude characters of the code are kept, so latitude 0 here has no effect.
      return part(TLcdGeorefUtil.lonLat2Georef(lon + EPSILON, 0, 0), 0);
    }

    @Override
    public String formatLat(double aLat) {
      // Math.min stops the epsilon from pushing a line at 90 past the pole; longitude 0 has no
      // effect because only latitude characters are kept.
      return part(TLcdGeorefUtil.lonLat2Georef(0, Math.min(aLat + EPSILON, 90), 0), 1);
    }

    @Override
    public String format(double aLon, double aLat) {
      return formatLon(aLon) + " " + formatLat(aLat);
    }

    // aAxis 0 takes the longitude letters and minutes of the code, 1 the latitude ones: a code
    // reads lon15 lat15 lon1 lat1, then the longitude minutes and the latitude minutes.
    private String part(String aGeoref, int aAxis) {
      // Example: for axis 1 at level 2, characters 1 and 3 are kept, then characters 6 and 7, so a
      // code ABCD1234 becomes "BD 34". Level 3 produces the same form.
      String result = aGeoref.substring(aAxis, aAxis + 1);
      if (level >= 1) {
        result += aGeoref.charAt(2 + aAxis);
      }
      if (level >= 2) {
        result += " " + aGeoref.substring(4 + 2 * aAxis, 6 + 2 * aAxis);
      }
      return result;
    }
  }
}
