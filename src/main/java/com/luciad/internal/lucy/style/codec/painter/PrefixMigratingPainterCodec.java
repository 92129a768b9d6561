/*
 * Decodes style properties written under older per-painter key prefixes by renaming those keys to
 * the delegate's codec prefix before a ShapePainterCodec reads them, while encoding goes straight
 * to the delegate so output always uses the new prefix. Up to three old prefixes (polyline,
 * polygon, icon) can be set, and each one left null skips its migration step. decode2 runs
 * migrateStyleProperties, which chains the three steps. Each active step copies the properties
 * into a new TLcyProperties before renaming, so the caller's set is never rewritten.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * This class allows to decode old file stylebooks. For each type of painter, a prefix can be defined, that will be replaced
 * by the prefix provided through the delegate.getCodecPrefix().
 */
public final class PrefixMigratingPainterCodec implements PainterStyleCodec {

  private final ShapePainterCodec delegate;
  /**
   * Old prefixes sit between the prefix passed to decode2 and the key suffix; null, the default,
   * leaves keys of that painter type unmigrated until a setter supplies a value.
   */
  private String polylinePrefix = null;
  private String polygonPrefix = null;
  private String iconPrefix = null;

  public PrefixMigratingPainterCodec(ShapePainterCodec delegate) {
    this.delegate = delegate;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
    delegate.encode2(aLayer, aPainter, aPrefix, aStylePropertiesSFCT);
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    // The delegate reads the migrated copy, so old-style keys reach it under the same names it
    // would have written itself.
    ALcyProperties props = migrateStyleProperties(aPrefix, aStyleProperties);
    delegate.decode2(aLayer, aPainter, aPrefix, props);
  }

  /**
   * Order matters: the polyline and polygon steps both write lineStyle. and snapIcon. keys under
   * the new prefix, and the icon step also writes snapIcon. keys, so where old keys collide the
   * later step's value overwrites the earlier one.
   */
  ALcyProperties migrateStyleProperties(String aPrefix, ALcyProperties aStyleProperties) {
    // First migrate the polyline properties
    ALcyProperties props = migratePolylineKeys(aPrefix, aStyleProperties);
    // Then migrate the polygon properties
    props = migratePolygonKeys(aPrefix, props);
    // Then migrate the icon properties.
    props = migrateIconKeys(aPrefix, props);

    return props;
  }

  private ALcyProperties migratePolylineKeys(String aPrefix, ALcyProperties aStyleProperties) {
    // With no old prefix configured the input object itself is returned, not a copy.
    if (polylinePrefix == null) {
      return aStyleProperties;
    }

    TLcyProperties result = new TLcyProperties();
    result.putAll(aStyleProperties);

    // For example, with aPrefix "layer.", polylinePrefix "polyline." and codec prefix "shape.",
    // the key "layer.polyline.lineStyle.width" becomes "layer.shape.lineStyle.width".
    String oldLinePrefix = aPrefix + polylinePrefix + "lineStyle.";
    String newLinePrefix = aPrefix + delegate.getCodecPrefix() + "lineStyle.";
    renamePrefix(oldLinePrefix, newLinePrefix, result);

    String oldSnapIconPrefix = aPrefix + polylinePrefix + "snapIcon.";
    String newSnapIconPrefix = aPrefix + delegate.getCodecPrefix() + "snapIcon.";
    renamePrefix(oldSnapIconPrefix, newSnapIconPrefix, result);

    return result;
  }

  private ALcyProperties migratePolygonKeys(String aPrefix, ALcyProperties aStyleProperties) {
    if (polygonPrefix == null) {
      return aStyleProperties;
    }

    TLcyProperties result = new TLcyProperties();
    result.putAll(aStyleProperties);

    String oldLinePrefix = aPrefix + polygonPrefix + "lineStyle.";
    String newLinePrefix = aPrefix + delegate.getCodecPrefix() + "lineStyle.";
    renamePrefix(oldLinePrefix, newLinePrefix, result);

    String oldFillPrefix = aPrefix + polygonPrefix + "fillStyle.";
    String newFillPrefix = aPrefix + delegate.getCodecPrefix() + "fillStyle.";
    renamePrefix(oldFillPrefix, newFillPrefix, result);

    // filled is a single key rather than a group, so it is moved with renameKey instead of
    // renamePrefix.
    renameKey(aPrefix + polygonPrefix + "filled", aPrefix + delegate.getCodecPrefix() + "filled", result);

    String oldSnapIconPrefix = aPrefix + polygonPrefix + "snapIcon.";
    String newSnapIconPrefix = aPrefix + delegate.getCodecPrefix() + "snapIcon.";
    renamePrefix(oldSnapIconPrefix, newSnapIconPrefix, result);

    return result;
  }

  private ALcyProperties migrateIconKeys(String aPrefix, ALcyProperties aStyleProperties) {
    if (iconPrefix == null) {
      return aStyleProperties;
    }

    TLcyProperties result = new TLcyProperties();
    result.putAll(aStyleProperties);

    String oldIconPrefix = aPrefix + iconPrefix + "icon.";
    String newIconPrefix = aPrefix + delegate.getCodecPrefix() + "icon.";
    renamePrefix(oldIconPrefix, newIconPrefix, result);

    String oldSelectedIconPrefix = aPrefix + iconPrefix + "selectionIcon.";
    String newSelectedIconPrefix = aPrefix + delegate.getCodecPrefix() + "selectionIcon.";
    renamePrefix(oldSelectedIconPrefix, newSelectedIconPrefix, result);

    String oldSnapIconPrefix = aPrefix + iconPrefix + "snapIcon.";
    String newSnapIconPrefix = aPrefix + delegate.getCodecPrefix() + "snapIcon.";
    renamePrefix(oldSnapIconPrefix, newSnapIconPrefix, result);

    return result;
  }

  /**
   * Does nothing when the old key is absent, so an existing new key is overwritten only when an
   * old value exists; the old key is removed after its value is copied.
   */
  private void renameKey(String aOldKey, String aNewKey, ALcyProperties aProperties) {
    if (aProperties.containsKey(aOldKey)) {
      aProperties.put(aNewKey, aProperties.get(aOldKey, null));
      aProperties.remove(aOldKey);
    }
  }

  private void renamePrefix(String aOldPrefix, String aNewPrefix, ALcyProperties aProperties) {
    // The subset's keys are the remainders after the old prefix, which is why each one is
    // reattached to the new prefix below.
    ALcyProperties old = aProperties.subset(aOldPrefix);

    // Each pass takes the first remaining key and removes it from the subset, so the loop ends
    // once the subset is empty and never iterates over keys while removing them.
    while (old.size() > 0) {
      String oldKey = old.keys().next();
      aProperties.put(aNewPrefix + oldKey, old.get(oldKey, null));
      old.remove(oldKey);
    }
  }

  public void setPolylinePrefix(String aPolylinePainterStylePropertiesCodecPrefix) {
    polylinePrefix = aPolylinePainterStylePropertiesCodecPrefix;
  }

  public void setPolygonPrefix(String aPolygonPainterStylePropertiesCodecPrefix) {
    polygonPrefix = aPolygonPainterStylePropertiesCodecPrefix;
  }

  public void setIconPrefix(String aIconPainterStylePropertiesCodecPrefix) {
    iconPrefix = aIconPainterStylePropertiesCodecPrefix;
  }
}
