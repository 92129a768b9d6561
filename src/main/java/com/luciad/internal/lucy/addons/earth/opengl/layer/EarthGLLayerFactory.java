/*
 * Builds OpenGL layers for earth models in which every element is a tile set with a coverage it
 * can show. createLayer first runs isValidModel and returns null when the model fails it. A model
 * fails when it is null, has no earth model descriptor, holds an element that is not a tile set,
 * or holds a tile set without a displayable coverage. An accepted model gets a styled layer with a
 * path factory for its model reference and a terrain painter. The painter's quality comes from the
 * view manager when one was given. Each finished layer is then announced to the registered
 * property change listeners.
 */
package com.luciad.internal.lucy.addons.earth.opengl.layer;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.view.opengl.terrain.TLcdEarthGLTerrainPainter;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.lucy.addons.earth.model.TileSetModel;
import com.luciad.internal.lucy.addons.earth.opengl.EarthGLViewManager;
import com.luciad.internal.lucy.addons.g4j.G4JPathFactories;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**
 * Lucy OpenGL layer factory for earth tilesets and elevation tilesets.
 */
public class EarthGLLayerFactory implements ILcdGLLayerFactory {

  /**
   * Shared by the listener methods and createLayer. Each created layer is sent as the new value
   * with an old value of null, so the event always fires.
   */
  protected final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Property change listeners will be notified on the creation of a layer. The layer will be communicated in the new value of the firePropertyChange
   * method.
   */
  public static final String LAYER_CREATED_PROPERTY = "my layer created";

  /**
   * Identifier handed to every StyledModelLayer this factory creates.
   */
  private final String layerId;
  /**
   * May be null, in which case createLayer leaves the painter's quality untouched.
   */
  private final EarthGLViewManager addOnModel;

  public EarthGLLayerFactory(String aID, EarthGLViewManager aAddOnModel) {
    layerId = aID;
    addOnModel = aAddOnModel;
  }

  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
    // A model that fails validation yields null rather than a layer.
    if (!isValidModel(aModel, aGLView)) {
      return null;
    }

    TLcdGLLayer layer = new StyledModelLayer(aModel, layerId);
    // The path factory is derived from the model's own reference.
    layer.setPathFactory(G4JPathFactories.createPathFactory(aModel.getModelReference()));

    TLcdEarthGLTerrainPainter painter = new TLcdEarthGLTerrainPainter();
    // The quality is copied from the view manager once, when the layer is created.
    if (addOnModel != null) {
      painter.setQuality(addOnModel.getQuality());
    }
    layer.setPainter(painter);

    // Only a tile set model whose descriptor is a multilevel raster descriptor flagged as
    // elevation gets a label suffix. For example, a label "Terrain" becomes "Terrain (" followed
    // by the localized "elevation layer" text and ")".
    if (aModel instanceof TileSetModel) {
      ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
      if (modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) {
        TLcdMultilevelRasterModelDescriptor multilevelRasterModelDescriptor = (TLcdMultilevelRasterModelDescriptor) modelDescriptor;
        if (multilevelRasterModelDescriptor.isElevation()) {
          layer.setLabel(layer.getLabel() + " (" + TLcyLang.getString("elevation layer") + ")");
        }
      }
    }

    // Fired only after the label and painter are set, so listeners receive the fully configured
    // layer.
    fPropertyChangeSupport.firePropertyChange(LAYER_CREATED_PROPERTY, null, layer);

    return layer;
  }

  public boolean isValidModel(ILcdModel aModel, ILcdGLView aILcdGLView) {
    if (aModel == null || !(aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor)) {
      return false;
    }
    // An empty model passes this loop and is accepted, because the loop only rejects on an element
    // it examines.
    Enumeration tileSets = aModel.elements();
    while (tileSets.hasMoreElements()) {
      Object object = tileSets.nextElement();
      if (object instanceof ILcdEarthTileSet) {
        ILcdEarthTileSet ts = (ILcdEarthTileSet) object;
        if (!hasDisplayableCoverage(ts)) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  protected boolean hasDisplayableCoverage(ILcdEarthTileSet aTileSet) {
    // A textured terrain geometry coverage is enough on its own. Otherwise an image coverage
    // (raster image format or texture format) or a raster elevation coverage will do.
    if (TLinEarthTileSetUtil.findCoverage(aTileSet, TLinEarthTileSetUtil.TEXTURED_TERRAIN_GEOMETRY_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.GEOMETRY) != null) {
      return true;
    }
    boolean imageCoverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.IMAGE_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.IMAGE) != null ||
                            TLinEarthTileSetUtil.findCoverage(aTileSet, TLinEarthTileSetUtil.TEXTURE_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.IMAGE) != null;
    boolean elevationCoverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.ELEVATION) != null;
    return imageCoverage || elevationCoverage;
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Lets a listener hear only one property, such as LAYER_CREATED_PROPERTY.
   */
  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyName, aListener);
  }

  /**
   * Removes a listener registered through the one-argument add method.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
