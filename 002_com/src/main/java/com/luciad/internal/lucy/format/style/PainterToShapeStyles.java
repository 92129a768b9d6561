/*
 * Rewrites a layer property set in place so that the shared layer.shapePainter.* and
 * layer.labelPainter.* keys also appear under per-renderer prefixes for the polyline, polygon and
 * point painters and the polyline and polygon label painters. encode and decode run the same map
 * sequence, so both apply the same mapping. Some source prefixes are copied and others are handed
 * to LayerPropertiesUtil's rename helpers. map orders the steps so that each copy of a shared
 * source prefix runs before the rename step for that prefix. The label steps work on a scratch
 * copy, so the layer.labelPainter.* keys stay in place for the next label step.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;

import java.util.Iterator;

/**
 * Converter that moves the <code>shapePainter</code> and <code>labelPainter</code> properties
 * to the renderer specific painter namespaces.
 */
class PainterToShapeStyles implements PropertyConverter {

  private PainterToShapeStyles() {
  }

  /**
   * Same mapping as decode; this converter does not tell the two directions apart.
   */
  @Override
  public void encode(ALcyProperties aProperties) {
    map(aProperties);
  }

  @Override
  public void decode(ALcyProperties aProperties) {
    map(aProperties);
  }

  /**
   * Polyline, polygon and point all read from layer.shapePainter.. The shared lineStyle and
   * snapIcon keys are copied by the earlier steps, so every painter that reads them finds them.
   */
  private void map(ALcyProperties aProperties) {
    // The order matters. mapPolyline and mapPolygon only copy snapIcon, and mapPoint is the only
    // step that passes that prefix to a rename helper. mapPolyline copies lineStyle, and
    // mapPolygon later hands the same prefix to a rename helper. Moving mapPoint or mapPolygon
    // earlier would put a rename ahead of a copy of the same source.
    mapPolyline(aProperties);
    mapPolygon(aProperties);
    mapPoint(aProperties);
    mapPolylineLabel(aProperties);
    mapPolygonLabel(aProperties);
  }

  private void mapPolyline(ALcyProperties aProperties) {
    // Example: layer.shapePainter.lineStyle.color gains a twin,
    // layer.polylinePainter.lineStyle.color, with the same value, and the source key stays.
    copyPropertiesWithPrefix("layer.shapePainter.lineStyle.", "layer.polylinePainter.lineStyle.", aProperties);
    copyPropertiesWithPrefix("layer.shapePainter.snapIcon.", "layer.polylinePainter.snapIcon.", aProperties);
  }

  private void mapPolygon(ALcyProperties aProperties) {
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.shapePainter.lineStyle.", "layer.polygonPainter.lineStyle.", aProperties);
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.shapePainter.fillStyle.", "layer.polygonPainter.fillStyle.", aProperties);
    // A single key rather than a prefix, so only layer.shapePainter.filled itself is passed.
    LayerPropertiesUtil.renameProperty("layer.shapePainter.filled", "layer.polygonPainter.filled", aProperties);
    copyPropertiesWithPrefix("layer.shapePainter.snapIcon.", "layer.polygonPainter.snapIcon.", aProperties);
  }

  private void mapPoint(ALcyProperties aProperties) {
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.shapePainter.icon.", "layer.pointPainter.icon.", aProperties);
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.shapePainter.selectionIcon.", "layer.pointPainter.selectionIcon.", aProperties);
    // Runs after both earlier snapIcon copies, which makes point the last step to read the
    // layer.shapePainter.snapIcon. prefix.
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.shapePainter.snapIcon.", "layer.pointPainter.snapIcon.", aProperties);
  }

  private void mapPolylineLabel(ALcyProperties aProperties) {
    String oldPrefix = "layer.labelPainter.";
    String newPrefix = "layer.polylineLabelPainter.";

    // first copy all properties to a temporary map
    PropertyMap props = new PropertyMap();
    // Renames are done on this scratch map, so aProperties keeps every layer.labelPainter. key for
    // mapPolygonLabel.
    props.putAll(aProperties);

    LayerPropertiesUtil.renameProperty(oldPrefix + "background", newPrefix + "background", props);
    // font goes through the prefix helper, so every key that starts with layer.labelPainter.font
    // is included; each other entry names exactly one key.
    LayerPropertiesUtil.renamePropertiesWithPrefix(oldPrefix + "font", newPrefix + "font", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "foreground", newPrefix + "foreground", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "selectionColor", newPrefix + "selectionColor", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "frame", newPrefix + "frame", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "filled", newPrefix + "filled", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloEnabled", newPrefix + "haloEnabled", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloColor", newPrefix + "haloColor", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloThickness", newPrefix + "haloThickness", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "withPin", newPrefix + "withPin", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "expressions", newPrefix + "expressions", props);

    // move all renamed properties back
    Iterator it = props.keys();
    while (it.hasNext()) {
      String key = (String) it.next();
      // Only keys under the new prefix are written back. Everything else in the scratch map is
      // dropped with it, and any layer.polylineLabelPainter. key that was already in aProperties
      // is written again.
      if (key.startsWith(newPrefix)) {
        aProperties.put(key, props.get(key, null));
      }
    }
  }

  private void mapPolygonLabel(ALcyProperties aProperties) {
    String oldPrefix = "layer.labelPainter.";
    String newPrefix = "layer.polygonLabelPainter.";

    // first copy all properties to a temporary map
    PropertyMap props = new PropertyMap();
    // This fresh scratch copy is taken after mapPolylineLabel, so it also holds the
    // layer.polylineLabelPainter. keys just added; they are not under the polygon prefix and are
    // not written back.
    props.putAll(aProperties);

    LayerPropertiesUtil.renameProperty(oldPrefix + "background", newPrefix + "background", props);
    LayerPropertiesUtil.renamePropertiesWithPrefix(oldPrefix + "font", newPrefix + "font", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "foreground", newPrefix + "foreground", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "selectionColor", newPrefix + "selectionColor", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "frame", newPrefix + "frame", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "filled", newPrefix + "filled", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloEnabled", newPrefix + "haloEnabled", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloColor", newPrefix + "haloColor", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloThickness", newPrefix + "haloThickness", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "withPin", newPrefix + "withPin", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", props);
    LayerPropertiesUtil.renameProperty(oldPrefix + "expressions", newPrefix + "expressions", props);

    // move all renamed properties back
    Iterator it = props.keys();
    while (it.hasNext()) {
      String key = (String) it.next();
      if (key.startsWith(newPrefix)) {
        aProperties.put(key, props.get(key, null));
      }
    }
  }

  /**
   * Example: with aOldPrefix layer.shapePainter.snapIcon. and a key
   * layer.shapePainter.snapIcon.url, the loop appends each subset key to aNewPrefix, so url
   * becomes aNewPrefix + url. Source keys are never removed here.
   */
  private static void copyPropertiesWithPrefix(String aOldPrefix, String aNewPrefix, ALcyProperties aProperties) {
    PropertyMap props = new PropertyMap();
    // The subset is first put into a separate PropertyMap, so the loop below iterates that map
    // while it puts into aProperties.
    props.putAll(aProperties.subset(aOldPrefix));
    Iterator it = props.keys();
    while (it.hasNext()) {
      String key = (String) it.next();
      aProperties.put(aNewPrefix + key, props.get(key, null));
    }
  }
}
