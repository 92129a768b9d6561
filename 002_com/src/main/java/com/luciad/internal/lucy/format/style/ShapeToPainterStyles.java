/*
 * Folds the per-renderer painter keys back into the shared layer.shapePainter.* and
 * layer.labelPainter.* namespaces, mirroring PainterToShapeStyles. Every step calls
 * LayerPropertiesUtil's rename helpers directly on aProperties, with no copies or scratch maps.
 * encode and decode run the same map sequence.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;

/**
 * Converter that moves the renderer specific painter properties to the <code>shapePainter</code>
 * and <code>labelPainter</code> namespaces.
 */
class ShapeToPainterStyles implements PropertyConverter {

  @Override
  public void encode(ALcyProperties aProperties) {
    map(aProperties);
  }

  @Override
  public void decode(ALcyProperties aProperties) {
    map(aProperties);
  }

  /**
   * Several steps share a target: the polyline and polygon lineStyle prefixes, the three snapIcon
   * prefixes, and both label painters land under the same shapePainter or labelPainter keys. When
   * more than one source is present, which value remains depends on this order and on how
   * LayerPropertiesUtil treats a target key that already exists.
   */
  private void map(ALcyProperties aProperties) {
    mapPolyline(aProperties);
    mapPolygon(aProperties);
    mapPoint(aProperties);
    mapPolylineLabel(aProperties);
    mapPolygonLabel(aProperties);
  }

  private void mapPolyline(ALcyProperties aProperties) {
    // Example: layer.polylinePainter.lineStyle.width is passed on as
    // layer.shapePainter.lineStyle.width.
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.polylinePainter.lineStyle.", "layer.shapePainter.lineStyle.", aProperties);
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.polylinePainter.snapIcon.", "layer.shapePainter.snapIcon.", aProperties);
  }

  private void mapPolygon(ALcyProperties aProperties) {
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.polygonPainter.lineStyle.", "layer.shapePainter.lineStyle.", aProperties);
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.polygonPainter.fillStyle.", "layer.shapePainter.fillStyle.", aProperties);
    // A single key, so only layer.polygonPainter.filled itself is handled.
    LayerPropertiesUtil.renameProperty("layer.polygonPainter.filled", "layer.shapePainter.filled", aProperties);
    // The second source mapped to layer.shapePainter.snapIcon., after polyline and before point.
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.polygonPainter.snapIcon.", "layer.shapePainter.snapIcon.", aProperties);
  }

  private void mapPoint(ALcyProperties aProperties) {
    // The point painter is the only source for the shapePainter icon and selectionIcon prefixes.
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.pointPainter.icon.", "layer.shapePainter.icon.", aProperties);
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.pointPainter.selectionIcon.", "layer.shapePainter.selectionIcon.", aProperties);
    LayerPropertiesUtil.renamePropertiesWithPrefix("layer.pointPainter.snapIcon.", "layer.shapePainter.snapIcon.", aProperties);
  }

  private void mapPolylineLabel(ALcyProperties aProperties) {
    // Unlike in PainterToShapeStyles, the label keys are renamed straight on aProperties, because
    // no later step reads the polyline label keys again.
    String oldPrefix = "layer.polylineLabelPainter.";
    String newPrefix = "layer.labelPainter.";
    LayerPropertiesUtil.renameProperty(oldPrefix + "background", newPrefix + "background", aProperties);
    // font uses the prefix helper and takes every key that starts with
    // layer.polylineLabelPainter.font; each other entry names one key.
    LayerPropertiesUtil.renamePropertiesWithPrefix(oldPrefix + "font", newPrefix + "font", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "foreground", newPrefix + "foreground", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "selectionColor", newPrefix + "selectionColor", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "frame", newPrefix + "frame", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "filled", newPrefix + "filled", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloEnabled", newPrefix + "haloEnabled", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloColor", newPrefix + "haloColor", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloThickness", newPrefix + "haloThickness", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "withPin", newPrefix + "withPin", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "expressions", newPrefix + "expressions", aProperties);
  }

  /**
   * Runs after mapPolylineLabel and targets the same layer.labelPainter. keys.
   */
  private void mapPolygonLabel(ALcyProperties aProperties) {
    String oldPrefix = "layer.polygonLabelPainter.";
    String newPrefix = "layer.labelPainter.";
    LayerPropertiesUtil.renameProperty(oldPrefix + "background", newPrefix + "background", aProperties);
    LayerPropertiesUtil.renamePropertiesWithPrefix(oldPrefix + "font", newPrefix + "font", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "foreground", newPrefix + "foreground", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "selectionColor", newPrefix + "selectionColor", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "frame", newPrefix + "frame", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "filled", newPrefix + "filled", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloEnabled", newPrefix + "haloEnabled", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloColor", newPrefix + "haloColor", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloThickness", newPrefix + "haloThickness", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "withPin", newPrefix + "withPin", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", aProperties);
    LayerPropertiesUtil.renameProperty(oldPrefix + "expressions", newPrefix + "expressions", aProperties);
  }
}
