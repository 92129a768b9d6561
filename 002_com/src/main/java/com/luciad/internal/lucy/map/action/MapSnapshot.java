package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.gui.ExportUtil;
import com.luciad.internal.lucy.gui.LocalizedRepresentationCustomizer;
import com.luciad.internal.view.ScaleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * <p>
 * Customizer for a snapshot of a map component, formatted with the title of that map component.
 * </p>
 */
public final class MapSnapshot extends LocalizedRepresentationCustomizer {

  static final Logger LOGGER = LoggerFactory.getLogger(MapSnapshot.class.getName());

  private final ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> mapComponent;

  /**
   * Creates a new MapSnapshot customizer.
   *
   * @param mapComponent The parent map component
   * @param lucyEnv      The Lucy back-end
   */
  public MapSnapshot(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> mapComponent, ILcyLucyEnv lucyEnv) {
    super(new BalloonContentProviderMorpher(mapComponent, lucyEnv));
    this.mapComponent = mapComponent;
    // The listener holds this snapshot, which stays reachable as long as the map component keeps
    // the listener.
    this.mapComponent.addPropertyChangeListener(new MapNameListener(this));
  }

  @Override
  protected Object[] getFormatArgs() {
    // The map title fills placeholder {0} of the localized representation.
    return new Object[]{mapComponent.getMapName()};
  }

  /**
   * Create a snapshot with all decoration.
   *
   * @return The snap-shot of the current {@code mapComponent} with all decorations, or null when the view has no image.
   */
  public static Image createSnapshot(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> mapComponent) {
    // Without a view image, no snapshot image is created.
    Image buffer = mapComponent.getMainView().getImage();
    if (buffer == null) {
      return null;
    }

    // Copy the map image and paint the overlay components on top of it, scaled.
    Image image = mapComponent.getComponent().createImage(buffer.getWidth(null), buffer.getHeight(null));
    Graphics g = image.getGraphics();
    try {
      g.drawImage(buffer, 0, 0, null);
      // The scale is applied after the map image is drawn, so only the overlay components are
      // scaled.
      double scaling = ScaleUtil.getScaleFactor(mapComponent.getMapOverlayPanel());
      ((Graphics2D) g).scale(scaling, scaling);
      ExportUtil.paintExportComponents(mapComponent.getMapOverlayPanel(), g, mapComponent.getMapOverlayPanel());
    } finally {
      // The graphics are disposed even if painting throws.
      g.dispose();
    }

    // Return the image
    return image;
  }
}
