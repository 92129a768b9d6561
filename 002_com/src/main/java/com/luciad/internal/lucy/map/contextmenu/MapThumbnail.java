package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.internal.lucy.gui.LocalizedRepresentationCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class MapThumbnail extends LocalizedRepresentationCustomizer {

  private final ILcyGenericMapComponent<? extends ILspView, ? extends com.luciad.view.lightspeed.layer.ILspLayer> mapLayer;

  /**
   * Creates a new thumbnail visual representation for a map.
   *
   * @param aMapComponent the map to represent
   * @param aLucyEnv a ILcyLucyEnv instance
   */
  public MapThumbnail(ILcyGenericMapComponent<? extends ILspView, ? extends com.luciad.view.lightspeed.layer.ILspLayer> aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(new ThumbnailImageProvider(aMapComponent, aLucyEnv));
    mapLayer = aMapComponent;
    // Renaming the map refreshes the representation, whose format arguments carry the map name.
    mapLayer.addPropertyChangeListener(new MapNameRefresher(this));
  }

  @Override
  protected Object[] getFormatArgs() {
    // Supplies the map name as argument {0}.
    return new Object[]{mapLayer.getMapName()};
  }

  /**
   * Captures a thumbnail from the given ILcyGenericMapComponent.
   *
   * @param aMapComponent ILcyGenericMapComponent
   *
   * @return Image thumbnail, or null if the view provides no image
   */
  public static Image captureThumbnail(ILcyGenericMapComponent<? extends ILspView, ? extends com.luciad.view.lightspeed.layer.ILspLayer> aMapComponent) {
      // The cast needs an a_2 view; ThumbnailImageProvider enables itself only for such views.
      BufferedImage img = ((com.luciad.view.lightspeed.a_2)aMapComponent.getMainView()).getImage();
      if (img == null) {
          return null;
      }
      ThumbnailPainter thumbnailPainter = new ThumbnailPainter(aMapComponent, img);
      // ThumbnailPainter draws the overlays into img, and that same img is returned.
      com.luciad.gui.TLcdAWTUtil.invokeAndWait(thumbnailPainter);
      return img;
  }

}
