/*
 * Migrates style property keys between per-geometry painter names (polylinePainter,
 * polygonPainter, pointPainter and the polyline and polygon label painters) and shared
 * shapePainter and labelPainter names. Two converters with no fields, one per direction, run the
 * same migration on both encode and decode. They edit the given properties in place through
 * renameKey, renamePrefix and copyPrefix. Merging into shared names lets the painter converted
 * last win on clashing keys. Splitting back copies shared keys that a later step still needs and
 * only renames them at their last use, so the order of steps in each convertAll matters.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;

import java.util.Iterator;

/**
 * Utility class for applying small conversions to style properties.
 */
public final class StylePropertyMigrations {
  /**
   * Used only by the label steps to build the labelPainter prefixes.
   */
  private static final String LAYER_PREFIX = "layer.";

  private StylePropertyMigrations() {
    // Avoid instantiation.
  }


  /**
   * Returns a new converter on each call; the converter holds no state of its own.
   */
  public static ILcyPropertyConverter toShapePainterConverter() {
    return new PainterToShapeConverter();
  }

  /**
   * The returned converter works the other way, turning shapePainter and labelPainter keys back
   * into per-painter keys.
   */
  public static ILcyPropertyConverter fromShapePainterConverter() {
    return new ShapeToPainterConverter();
  }

  private static class PainterToShapeConverter implements ILcyPropertyConverter {

    /**
     * Encoding and decoding both apply the merge, so properties end up with shared names whichever
     * way they pass through the codec.
     */
    @Override
    public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
      convertAll(aPropertiesSFCT);
    }

    @Override
    public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
      convertAll(aPropertiesSFCT);
    }

    /**
     * Order decides clashes because put overwrites: for lineStyle the polygon values replace the
     * polyline ones, and for snapIcon the point values win. Example:
     * polylinePainter.lineStyle.color red and polygonPainter.lineStyle.color blue leave
     * shapePainter.lineStyle.color blue, while a key only the polyline painter has is kept.
     * Likewise polygon label values overwrite polyline label values.
     */
    private void convertAll(ALcyProperties aPropertiesSFCT) {
      convertPolylinePainter(aPropertiesSFCT);
      convertPolygonPainter(aPropertiesSFCT);
      convertPointPainter(aPropertiesSFCT);
      convertPolylineLabelPainter(aPropertiesSFCT);
      convertPolygonLabelPainter(aPropertiesSFCT);
    }

    /**
     * Polylines and polygons both map onto the same shapePainter.lineStyle and
     * shapePainter.snapIcon prefixes, which is where the clashes resolved by the order in
     * convertAll come from.
     */
    private void convertPolylinePainter(ALcyProperties aStylePropertiesSFCT) {
      String oldLinePrefix = "layer.polylinePainter.lineStyle.";
      String newLinePrefix = "layer.shapePainter.lineStyle.";
      renamePrefix(oldLinePrefix, newLinePrefix, aStylePropertiesSFCT);

      String oldSnapIconPrefix = "layer.polylinePainter.snapIcon.";
      String newSnapIconPrefix = "layer.shapePainter.snapIcon.";
      renamePrefix(oldSnapIconPrefix, newSnapIconPrefix, aStylePropertiesSFCT);

    }

    private void convertPolygonPainter(ALcyProperties aStylePropertiesSFCT) {
      String oldLinePrefix = "layer.polygonPainter.lineStyle.";
      String newLinePrefix = "layer.shapePainter.lineStyle.";
      renamePrefix(oldLinePrefix, newLinePrefix, aStylePropertiesSFCT);

      String oldFillPrefix = "layer.polygonPainter.fillStyle.";
      String newFillPrefix = "layer.shapePainter.fillStyle.";
      renamePrefix(oldFillPrefix, newFillPrefix, aStylePropertiesSFCT);

      // filled is a single key, not a prefix, so renameKey is used instead of renamePrefix.
      renameKey("layer.polygonPainter.filled", "layer.shapePainter.filled", aStylePropertiesSFCT);

      String oldSnapIconPrefix = "layer.polygonPainter.snapIcon.";
      String newSnapIconPrefix = "layer.shapePainter.snapIcon.";
      renamePrefix(oldSnapIconPrefix, newSnapIconPrefix, aStylePropertiesSFCT);
    }

    private void convertPointPainter(ALcyProperties aStylePropertiesSFCT) {
      String oldIconPrefix = "layer.pointPainter.icon.";
      String newIconPrefix = "layer.shapePainter.icon.";
      renamePrefix(oldIconPrefix, newIconPrefix, aStylePropertiesSFCT);

      String oldSelectedIconPrefix = "layer.pointPainter.selectionIcon.";
      String newSelectedIconPrefix = "layer.shapePainter.selectionIcon.";
      renamePrefix(oldSelectedIconPrefix, newSelectedIconPrefix, aStylePropertiesSFCT);

      String oldSnapIconPrefix = "layer.pointPainter.snapIcon.";
      String newSnapIconPrefix = "layer.shapePainter.snapIcon.";
      renamePrefix(oldSnapIconPrefix, newSnapIconPrefix, aStylePropertiesSFCT);

    }

    /**
     * Only the listed keys move; any other key under polylineLabelPainter keeps its old name.
     */
    private void convertPolylineLabelPainter(ALcyProperties aStylePropertiesSFCT) {
      String oldPrefix = "layer.polylineLabelPainter.";
      String newPrefix = LAYER_PREFIX + "labelPainter.";

      renameKey(oldPrefix + "background", newPrefix + "background", aStylePropertiesSFCT);
      // font is renamed as a prefix with no trailing dot, so every key whose name after the label
      // prefix starts with font moves, not only keys under font.
      renamePrefix(oldPrefix + "font", newPrefix + "font", aStylePropertiesSFCT);
      renameKey(oldPrefix + "foreground", newPrefix + "foreground", aStylePropertiesSFCT);
      renameKey(oldPrefix + "selectionColor", newPrefix + "selectionColor", aStylePropertiesSFCT);
      renameKey(oldPrefix + "frame", newPrefix + "frame", aStylePropertiesSFCT);
      renameKey(oldPrefix + "filled", newPrefix + "filled", aStylePropertiesSFCT);
      renameKey(oldPrefix + "haloEnabled", newPrefix + "haloEnabled", aStylePropertiesSFCT);
      renameKey(oldPrefix + "haloColor", newPrefix + "haloColor", aStylePropertiesSFCT);
      renameKey(oldPrefix + "haloThickness", newPrefix + "haloThickness", aStylePropertiesSFCT);
      renameKey(oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", aStylePropertiesSFCT);
      renameKey(oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", aStylePropertiesSFCT);
      renameKey(oldPrefix + "withPin", newPrefix + "withPin", aStylePropertiesSFCT);
      renameKey(oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", aStylePropertiesSFCT);
      renameKey(oldPrefix + "expressions", newPrefix + "expressions", aStylePropertiesSFCT);
    }

    /**
     * Runs after the polyline labels, so where both set the same key the polygon label value is
     * the one left under labelPainter.
     */
    private void convertPolygonLabelPainter(ALcyProperties aStylePropertiesSFCT) {
      String oldPrefix = "layer.polygonLabelPainter.";
      String newPrefix = LAYER_PREFIX + "labelPainter.";

      renameKey(oldPrefix + "background", newPrefix + "background", aStylePropertiesSFCT);
      renamePrefix(oldPrefix + "font", newPrefix + "font", aStylePropertiesSFCT);
      renameKey(oldPrefix + "foreground", newPrefix + "foreground", aStylePropertiesSFCT);
      renameKey(oldPrefix + "selectionColor", newPrefix + "selectionColor", aStylePropertiesSFCT);
      renameKey(oldPrefix + "frame", newPrefix + "frame", aStylePropertiesSFCT);
      renameKey(oldPrefix + "filled", newPrefix + "filled", aStylePropertiesSFCT);
      renameKey(oldPrefix + "haloEnabled", newPrefix + "haloEnabled", aStylePropertiesSFCT);
      renameKey(oldPrefix + "haloColor", newPrefix + "haloColor", aStylePropertiesSFCT);
      renameKey(oldPrefix + "haloThickness", newPrefix + "haloThickness", aStylePropertiesSFCT);
      renameKey(oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", aStylePropertiesSFCT);
      renameKey(oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", aStylePropertiesSFCT);
      renameKey(oldPrefix + "withPin", newPrefix + "withPin", aStylePropertiesSFCT);
      renameKey(oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", aStylePropertiesSFCT);
      renameKey(oldPrefix + "expressions", newPrefix + "expressions", aStylePropertiesSFCT);
    }
  }

  private static class ShapeToPainterConverter implements ILcyPropertyConverter {

    @Override
    public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
      convertAll(aPropertiesSFCT);
    }

    @Override
    public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
      convertAll(aPropertiesSFCT);
    }

    /**
     * Order is required: the polyline and polygon steps copy the shared snapIcon keys before the
     * point step renames them, and the polyline step copies lineStyle before the polygon step
     * renames it. Example: layer.shapePainter.snapIcon.x is written under polylinePainter, then
     * polygonPainter, then pointPainter; lineStyle keys reach only the polyline and polygon
     * painters.
     */
    private void convertAll(ALcyProperties aPropertiesSFCT) {
      convertToPolylinePainter(aPropertiesSFCT);
      convertToPolygonPainter(aPropertiesSFCT);
      convertToPointPainter(aPropertiesSFCT);
      convertToPolylineLabelPainter(aPropertiesSFCT);
      convertToPolygonLabelPainter(aPropertiesSFCT);
    }

    /**
     * The shared line and snap icon keys are copied here, so convertToPolygonPainter and
     * convertToPointPainter still find the "shapePainter" keys for lines and snap icons.
     */
    private void convertToPolylinePainter(ALcyProperties aStylePropertiesSFCT) {
      String oldLinePrefix = "layer.shapePainter.lineStyle.";
      String newLinePrefix = "layer.polylinePainter.lineStyle.";
      copyPrefix(oldLinePrefix, newLinePrefix, aStylePropertiesSFCT);

      String oldSnapIconPrefix = "layer.shapePainter.snapIcon.";
      String newSnapIconPrefix = "layer.polylinePainter.snapIcon.";
      copyPrefix(oldSnapIconPrefix, newSnapIconPrefix, aStylePropertiesSFCT);

    }

    private void convertToPolygonPainter(ALcyProperties aStylePropertiesSFCT) {
      String oldLinePrefix = "layer.shapePainter.lineStyle.";
      String newLinePrefix = "layer.polygonPainter.lineStyle.";
      // Renamed rather than copied because no later step reads shapePainter.lineStyle keys.
      renamePrefix(oldLinePrefix, newLinePrefix, aStylePropertiesSFCT);

      String oldFillPrefix = "layer.shapePainter.fillStyle.";
      String newFillPrefix = "layer.polygonPainter.fillStyle.";
      renamePrefix(oldFillPrefix, newFillPrefix, aStylePropertiesSFCT);

      renameKey("layer.shapePainter.filled", "layer.polygonPainter.filled", aStylePropertiesSFCT);

      String oldSnapIconPrefix = "layer.shapePainter.snapIcon.";
      String newSnapIconPrefix = "layer.polygonPainter.snapIcon.";
      // Copied, not renamed, because convertToPointPainter still reads these snapIcon keys.
      copyPrefix(oldSnapIconPrefix, newSnapIconPrefix, aStylePropertiesSFCT);
    }

    private void convertToPointPainter(ALcyProperties aStylePropertiesSFCT) {
      String oldIconPrefix = "layer.shapePainter.icon.";
      String newIconPrefix = "layer.pointPainter.icon.";
      renamePrefix(oldIconPrefix, newIconPrefix, aStylePropertiesSFCT);

      String oldSelectedIconPrefix = "layer.shapePainter.selectionIcon.";
      String newSelectedIconPrefix = "layer.pointPainter.selectionIcon.";
      renamePrefix(oldSelectedIconPrefix, newSelectedIconPrefix, aStylePropertiesSFCT);

      String oldSnapIconPrefix = "layer.shapePainter.snapIcon.";
      String newSnapIconPrefix = "layer.pointPainter.snapIcon.";
      // This is the last step that reads the shared snapIcon keys, so it renames them.
      renamePrefix(oldSnapIconPrefix, newSnapIconPrefix, aStylePropertiesSFCT);

    }

    private void convertToPolylineLabelPainter(ALcyProperties aStylePropertiesSFCT) {
      String oldPrefix = LAYER_PREFIX + "labelPainter.";
      String newPrefix = "layer.polylineLabelPainter.";

      // Renaming happens on this copy, so removals of labelPainter keys never reach
      // aStylePropertiesSFCT and convertToPolygonLabelPainter can still read the same keys.
      TLcyProperties temp = new TLcyProperties();
      temp.putAll(aStylePropertiesSFCT);

      renameKey(oldPrefix + "background", newPrefix + "background", temp);
      renamePrefix(oldPrefix + "font", newPrefix + "font", temp);
      renameKey(oldPrefix + "foreground", newPrefix + "foreground", temp);
      renameKey(oldPrefix + "selectionColor", newPrefix + "selectionColor", temp);
      renameKey(oldPrefix + "frame", newPrefix + "frame", temp);
      renameKey(oldPrefix + "filled", newPrefix + "filled", temp);
      renameKey(oldPrefix + "haloEnabled", newPrefix + "haloEnabled", temp);
      renameKey(oldPrefix + "haloColor", newPrefix + "haloColor", temp);
      renameKey(oldPrefix + "haloThickness", newPrefix + "haloThickness", temp);
      renameKey(oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", temp);
      renameKey(oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", temp);
      renameKey(oldPrefix + "withPin", newPrefix + "withPin", temp);
      renameKey(oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", temp);
      renameKey(oldPrefix + "expressions", newPrefix + "expressions", temp);

      // Using new renamed properties
      for (Iterator<String> keys = temp.keys(); keys.hasNext(); ) {
        String key = keys.next();
        // newPrefix ends with a dot, so only polylineLabelPainter keys are written back;
        // everything else in the copy, including its removals, is dropped.
        if (key.startsWith(newPrefix)) {
          aStylePropertiesSFCT.put(key, temp.get(key, null));
        }
      }
    }

    /**
     * Uses the same copy-and-write-back approach as the polyline labels; since neither step
     * removes keys from aStylePropertiesSFCT, the labelPainter keys stay in the result next to
     * both per-painter copies.
     */
    private void convertToPolygonLabelPainter(ALcyProperties aStylePropertiesSFCT) {
      String oldPrefix = LAYER_PREFIX + "labelPainter.";
      String newPrefix = "layer.polygonLabelPainter.";

      TLcyProperties temp = new TLcyProperties();
      temp.putAll(aStylePropertiesSFCT);

      renameKey(oldPrefix + "background", newPrefix + "background", temp);
      renamePrefix(oldPrefix + "font", newPrefix + "font", temp);
      renameKey(oldPrefix + "foreground", newPrefix + "foreground", temp);
      renameKey(oldPrefix + "selectionColor", newPrefix + "selectionColor", temp);
      renameKey(oldPrefix + "frame", newPrefix + "frame", temp);
      renameKey(oldPrefix + "filled", newPrefix + "filled", temp);
      renameKey(oldPrefix + "haloEnabled", newPrefix + "haloEnabled", temp);
      renameKey(oldPrefix + "haloColor", newPrefix + "haloColor", temp);
      renameKey(oldPrefix + "haloThickness", newPrefix + "haloThickness", temp);
      renameKey(oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", temp);
      renameKey(oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", temp);
      renameKey(oldPrefix + "withPin", newPrefix + "withPin", temp);
      renameKey(oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", temp);
      renameKey(oldPrefix + "expressions", newPrefix + "expressions", temp);

      // Using new renamed properties
      for (Iterator<String> keys = temp.keys(); keys.hasNext(); ) {
        String key = keys.next();
        if (key.startsWith(newPrefix)) {
          aStylePropertiesSFCT.put(key, temp.get(key, null));
        }
      }
    }

  }

  private static String prefixIfNotNull(String aPrefix, String aMightBeNullString) {
    return aMightBeNullString == null ? null : aPrefix + aMightBeNullString;
  }

  /**
   * Changes the key for an old property into the property for a new key.
   *
   * @param aOldKey      the old key.
   * @param aNewKey      the new key.
   * @param aPropertiesSFCT the properties to change.
   */
  private static void renameKey(String aOldKey, String aNewKey, ALcyProperties aPropertiesSFCT) {
    // Without this check a missing key would be written under aNewKey with a null value; an
    // existing value under aNewKey is overwritten.
    if (aPropertiesSFCT.containsKey(aOldKey)) {
      aPropertiesSFCT.put(aNewKey, aPropertiesSFCT.get(aOldKey, null));
      aPropertiesSFCT.remove(aOldKey);
    }
  }

  /**
   * Changes all keys with an old prefix into keys with a new prefix.
   *
   * @param aOldPrefix   the old prefix part of the keys to migrate.
   * @param aNewPrefix   the new prefix to replace the part with.
   * @param aPropertiesSFCT the properties to change.
   */
  private static void renamePrefix(String aOldPrefix, String aNewPrefix, ALcyProperties aPropertiesSFCT) {
    // Each subset key k is written as aNewPrefix + k; for example, with prefixes
    // layer.pointPainter.icon. and layer.shapePainter.icon., a subset key size is written as
    // layer.shapePainter.icon.size.
    ALcyProperties old = aPropertiesSFCT.subset(aOldPrefix);
    // Each pass takes a fresh first key and removes it from the subset, so no iterator stays open
    // while entries are removed, and the loop ends once the subset is empty.
    while (old.size() > 0) {
      String oldKey = old.keys().next();
      aPropertiesSFCT.put(aNewPrefix + oldKey, old.get(oldKey, null));
      old.remove(oldKey);
    }
  }

  /**
   * Copies all keys with an old prefix to keys with a new prefix, keeping the old keys.
   */
  private static void copyPrefix(String aOldPrefix, String aNewPrefix, ALcyProperties aPropertiesSFCT) {
    // The subset is copied into a separate TLcyProperties, so iteration runs over that copy while
    // new keys are written into aPropertiesSFCT; the old keys are left in place.
    TLcyProperties old = new TLcyProperties();
    old.putAll(aPropertiesSFCT.subset(aOldPrefix));
    for (Iterator<String> keys = old.keys(); keys.hasNext(); ) {
      String key = keys.next();
      aPropertiesSFCT.put(aNewPrefix + key, old.get(key, null));
    }
  }
}
