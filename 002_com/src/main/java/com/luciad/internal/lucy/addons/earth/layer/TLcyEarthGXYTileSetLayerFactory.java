/*
 * Creates a non-editable, unlabeled, non-selectable TileSetGXYLayer for models whose descriptor is
 * a c, and equips it with one CompositeTileSetPainter. createGXYLayer builds the layer, sets a
 * default pen, asks createPainterProvider for the painter, applies the label, optionally wraps the
 * layer through the map manager, and finally fires LAYER_CREATED_EVENT with the result.
 * createPainterProvider registers one sub-painter per tile set. createCoveragePainter picks the
 * sub-painter type from the coverage's class, its coverage type and the formats the tile set
 * supports.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.format.raster.aQ;
import com.luciad.internal.lucy.util.aH;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * A simple layer factory creating an earth layer.
 */
public class TLcyEarthGXYTileSetLayerFactory implements ILcdGXYLayerFactory {

  protected final PropertyChangeSupport propertyChanges = new PropertyChangeSupport(this);

  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  /**
   * Defaults to false, so createGXYLayer returns the bare TileSetGXYLayer unless
   * setWrapInEnvironment(true) was called.
   */
  private boolean wrapInEnvironment;
  /**
   * Property name under which created layers are announced; subscribe through
   * addPropertyChangeListener(String, ...) to hear only these events.
   */
  public static final String LAYER_CREATED_EVENT = "my gxy layer created";
  private final String layerName;
  private final com.luciad.internal.earth.c.v coverageHelper;

  public TLcyEarthGXYTileSetLayerFactory(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String layerName) {
    this.fLucyEnv = aLucyEnv;
    this.layerName = layerName;
    this.coverageHelper = new com.luciad.internal.earth.c.v();
  }

  public boolean isWrapInEnvironment() {
    return wrapInEnvironment;
  }

  public void setWrapInEnvironment(boolean wrapInEnvironment) {
    this.wrapInEnvironment = wrapInEnvironment;
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel model) {
    // Other models yield null, and no event is fired for them.
    if (!(model.getModelDescriptor() instanceof com.luciad.earth.model.c)) {
      return null;
    }

    aS gxyLayer = new TileSetGXYLayer(model, layerName);
    gxyLayer.setEditable(false);
    gxyLayer.setLabeled(false);
    gxyLayer.setSelectable(false);

    // Set a default pen
    gxyLayer.setGXYPen(aH.a(model.getModelReference(), com.luciad.view.gxy.l.VpC));

    com.luciad.view.gxy.ILcdGXYPainterProvider painterProvider = createPainterProvider(gxyLayer);
    gxyLayer.setGXYPainterProvider(painterProvider);

    applyLayerLabel(gxyLayer);

    com.luciad.view.gxy.ILcdGXYLayer result = gxyLayer;

    // When wrapping, the layer returned and announced is the one from J, not gxyLayer itself;
    // painter and label were set before wrapping.
    if (isWrapInEnvironment()) {
      result = fLucyEnv.getMapManager().fKd().J(gxyLayer);
    }
    // The old value is null, so PropertyChangeSupport always delivers the event.
    propertyChanges.firePropertyChange(LAYER_CREATED_EVENT, null, result);

    return result;
  }

  /**
   * There are two cases. A v model contributes exactly one tile set, KU(0). Any other model
   * contributes every ILcdEarthTileSet among its elements, in enumeration order, and skips
   * elements that are not tile sets. The returned composite serves as the painter for all of them.
   */
  protected com.luciad.view.gxy.ILcdGXYPainterProvider createPainterProvider(aS gxyLayer) {
    CompositeTileSetPainter compositePainter = new CompositeTileSetPainter();

    com.luciad.model.ILcdModel modelContext = gxyLayer.getModel();
    if (modelContext instanceof com.luciad.internal.lucy.addons.earth.model.v) {
      com.luciad.internal.lucy.addons.earth.model.v model = (com.luciad.internal.lucy.addons.earth.model.v) modelContext;
      com.luciad.earth.tileset.ILcdEarthTileSet tileSet = model.KU(0);

      com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage;
      // For aQ descriptors the coverage comes from hf() of the tile set. Otherwise the nrD/GT
      // coverage is preferred, and the nrB/GR one is used only when the nrD/GT one is not found.
      if (model.getModelDescriptor() instanceof aQ) {
        coverage = ((com.luciad.earth.b.b.a) tileSet).hf();
      } else {
        com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage colorCoverage = com.luciad.internal.earth.c.t.b(tileSet, com.luciad.internal.earth.c.t.nrD, null, com.luciad.earth.b.j.GT);
        com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage elevationCoverage = com.luciad.internal.earth.c.t.b(tileSet, com.luciad.internal.earth.c.t.nrB, null, com.luciad.earth.b.j.GR);
        coverage = (colorCoverage != null ? colorCoverage : elevationCoverage);
      }
      compositePainter.add(tileSet, createCoveragePainter(tileSet, coverage));
    } else {
      for (Enumeration elements = modelContext.elements(); elements.hasMoreElements(); ) {
        Object object = elements.nextElement();
        if (object instanceof com.luciad.earth.tileset.ILcdEarthTileSet) {
          com.luciad.earth.tileset.ILcdEarthTileSet tileSet = (com.luciad.earth.tileset.ILcdEarthTileSet) object;
          // The BoundsPainter fallback gives every tile set an entry, so setObject on that tile
          // set still finds a painter.
          com.luciad.earth.c.a.a painter = findCoveragePainter(tileSet);
          if (painter == null) {
            // compositePainter does not support null painters, but if no supported coverage type is
            // found, fall back to bounds only painting
            painter = new BoundsPainter();
          }
          compositePainter.add(tileSet, painter);
        }
      }
    }
    // Set the painter properties
    compositePainter.setHighQuality(false);
    compositePainter.setQuality(.9);
    return compositePainter;
  }

  private com.luciad.earth.c.a.a findCoveragePainter(com.luciad.earth.tileset.ILcdEarthTileSet tileSet) {
    // The first coverage by index that yields a painter wins. For example, if coverage 0 gives
    // null and coverage 1 is a GT raster coverage with format nrD supported, a
    // RasterCoveragePainter for coverage 1 is returned.
    for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
      com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage = tileSet.getTileSetCoverage(i);
      com.luciad.earth.c.a.a coveragePainter = createCoveragePainter(tileSet, coverage);
      if (coveragePainter != null) {
        return coveragePainter;
      }
    }
    return null;
  }

  private com.luciad.earth.c.a.a createCoveragePainter(com.luciad.earth.tileset.ILcdEarthTileSet tileSet, com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage) {
    // Every painter made below is bound to this wrapper, so it sees only this coverage of the tile
    // set.
    SingleCoverageTileSet singleTileSet = new SingleCoverageTileSet(tileSet, coverage);
    // The branch is chosen by the coverage's class first. Once a branch is entered, a failed check
    // returns null without trying later branches, so a raster coverage whose type is neither GR
    // nor GT never gets a forwarding painter.
    if (coverage instanceof com.luciad.earth.b.e) {
      List tiles = ((com.luciad.earth.b.e) coverage).gC();

      // Try a coverage set painter
      CoverageSetPainter coverageSetPainter = new CoverageSetPainter(this, singleTileSet);
      // The set painter is tried first for the whole tile list; the single-area painter is an
      // alternative only when the list holds exactly one entry.
      if (coverageHelper.a(coverageSetPainter, tiles)) {
        return coverageSetPainter;
      }

      // Try a single coverage area painter
      if (tiles.size() == 1) {
        SingleCoveragePainter singleCoveragePainter = new SingleCoveragePainter(this, singleTileSet);
        if (coverageHelper.a(singleCoveragePainter, (com.luciad.earth.util.d) tiles.get(0))) {
          return singleCoveragePainter;
        }
      }
    } else if (coverage instanceof com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage) {
      // GR and GT are tested independently; a coverage of either type returns null when the tile
      // set does not support the matching format, nrB or nrD.
      if (Objects.equals(coverage.getCoverageType(), com.luciad.earth.b.j.GR)) {
        // Try a downsampling coverage painter
        if (tileSet.isFormatSupported(coverage, com.luciad.internal.earth.c.t.nrB)) {
          return new DownsampledCoveragePainter(this, singleTileSet);
        }
      }
      if (Objects.equals(coverage.getCoverageType(), com.luciad.earth.b.j.GT)) {
        // Try a raster coverage painter
        if (tileSet.isFormatSupported(coverage, com.luciad.internal.earth.c.t.nrD)) {
          return new RasterCoveragePainter(this, singleTileSet);
        }
      }
    } else if (Objects.equals(coverage.getCoverageType(), com.luciad.earth.b.j.GU) || tileSet.isFormatSupported(coverage, new com.luciad.earth.b.n(com.luciad.earth.b.a.b.class))) {
      // Try a coverage forwarding painter
      return new CoverageForwardingPainter(this, new com.luciad.earth.c.a.s(), singleTileSet);
    }
    return null;
  }

  /**
   * For k models, starts from the label of duP(). For aQ descriptors whose KH() holds, it then
   * appends the localized "elevation layer" text in parentheses. Models that are not v keep their
   * existing label.
   */
  protected void applyLayerLabel(aS layer) {
    com.luciad.model.ILcdModel modelContext = layer.getModel();
    if (modelContext instanceof com.luciad.internal.lucy.addons.earth.model.v) {
      com.luciad.internal.lucy.addons.earth.model.v model = (com.luciad.internal.lucy.addons.earth.model.v) modelContext;
      if (model instanceof com.luciad.internal.lucy.addons.earth.model.k) {
        layer.setLabel(((com.luciad.internal.lucy.addons.earth.model.k) model).duP().getLabel());
      }
      if (model.getModelDescriptor() instanceof aQ && ((aQ) model.getModelDescriptor()).KH()) {
        layer.setLabel(layer.getLabel() + " (" + com.luciad.lucy.util.language.TLcyLang.getString("elevation layer") + ")");
      }
    }
  }


  public void addPropertyChangeListener(PropertyChangeListener pListener) {
    propertyChanges.addPropertyChangeListener(pListener);
  }

  public void addPropertyChangeListener(String s, PropertyChangeListener pListener) {
    propertyChanges.addPropertyChangeListener(s, pListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener pListener) {
    propertyChanges.removePropertyChangeListener(pListener);
  }
}
