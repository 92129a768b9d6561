package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.AbstractLucyTask;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.internal.lucy.gui.SaveAsImageAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.lightspeed.ALspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * An action to export the currently displayed image of the given map.
 */
public class MapImageExportAction extends AbstractLucyTask {

  private final ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer> mapComponent;

  public MapImageExportAction(
      ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer> aMapComponent,
      ILcyLucyEnv aLucyEnv
  ) {
    // The parameters include the map name, so a change of map name must refresh the actions.
    super(new MapImageSource(aMapComponent, aLucyEnv));
    mapComponent = aMapComponent;

    mapComponent.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("mapName".equals(evt.getPropertyName())) {
          updateAllActions();
        }
      }
    });
  }

  @Override
  protected Object[] getParameters() {
    return new Object[]{mapComponent.getMapName()};
  }

  static class MapImageSource extends SaveAsImageAction {

    private final ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer> mapComponent;

    MapImageSource(
        ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer> aMapComponent,
        ILcyLucyEnv aLucyEnv
    ) {
      // No component is passed, because captureComponentImage is overridden to render from the map
      // component.
      super(null, aLucyEnv);
      mapComponent = aMapComponent;
      // Disabled unless the main view is an ALspAWTView, since renderOverlayImage casts to that
      // type.
      setEnabled(isEnabled() && mapComponent.getMainView() instanceof ALspAWTView);
    }

    @Override
    protected Image captureComponentImage() {
      return renderOverlayImage(mapComponent);
    }

  }

  /**
   * Helper method to render the view image with its overlays for the given map component.
   * @param aMapComponent a map component whose main view is an {@code ALspAWTView}
   * @return the view image with the map overlays painted on it, or {@code null} if the view has no image.
   */
  public static Image renderOverlayImage(final ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer> aMapComponent) {
    // The overlays are painted directly onto the view's own image, and that same image is
    // returned.
    final BufferedImage image = ((ALspAWTView) aMapComponent.getMainView()).getImage();
    if (image == null) {
      return null;
    }

    // Runs on the event dispatch thread and blocks until painting is done, so the returned image
    // already carries the overlays.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // paint the map overlays onto the view image
        TLinOverlayExporter.paintOverlays(aMapComponent.getMapOverlayPanel(), image, aMapComponent.getMapOverlayPanel());
      }
    });
    return image;
  }
}
