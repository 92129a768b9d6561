package com.luciad.internal.view.lightspeed.painter.density;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps track, per view and layer, of whether the density plot painted by a shape painter is up to
 * date, and makes the icon that paints one density point.
 */
public class TLinDensityPaintingSupport {

  private final Map<ILspView, Map<ILspLayer, Boolean>> validPlots = new WeakHashMap<ILspView, Map<ILspLayer, Boolean>>();

  /**
   * Creates the round icon used to paint one density point: full intensity up to the hardness
   * fraction of its radius, fading out to the edge.
   */
  public static ILcdIcon createIcon(int aPixelSize, double aHardness) {
    return new DotIcon(aPixelSize, aHardness);
  }

  /**
   * The density plot of the layer in the view must be computed again on its next paint.
   */
  public void invalidate(ILspView aView, ILspLayer aLayer) {
    synchronized (validPlots) {
      Map<ILspLayer, Boolean> layers = validPlots.get(aView);
      if (layers != null) {
        layers.remove(aLayer);
      }
    }
  }

  /**
   * Returns whether the density plot of the layer in the view is up to date.
   */
  public boolean isValid(ILspView aView, ILspLayer aLayer) {
    synchronized (validPlots) {
      Map<ILspLayer, Boolean> layers = validPlots.get(aView);
      return layers != null && Boolean.TRUE.equals(layers.get(aLayer));
    }
  }

  /**
   * Marks the density plot of the layer in the view up to date (after it was painted).
   */
  public void validate(ILspView aView, ILspLayer aLayer) {
    synchronized (validPlots) {
      Map<ILspLayer, Boolean> layers = validPlots.get(aView);
      if (layers == null) {
        layers = new WeakHashMap<ILspLayer, Boolean>();
        validPlots.put(aView, layers);
      }
      layers.put(aLayer, Boolean.TRUE);
    }
  }

  /**
   * A round icon of the given size: white at full intensity up to the hardness fraction of its
   * radius, then fading linearly to black at the edge; transparent outside the circle.
   */
  private static final class DotIcon implements ILcdIcon {
    private final int pixelSize;
    private final double hardness;

    private DotIcon(int aPixelSize, double aHardness) {
      pixelSize = aPixelSize;
      hardness = aHardness;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      float mid = pixelSize * 0.5f;
      for (int j = 0; j < pixelSize; j++) {
        for (int i = 0; i < pixelSize; i++) {
          double xOffset = .5 + i - mid;
          double yOffset = .5 + j - mid;
          double distance = Math.sqrt(xOffset * xOffset + yOffset * yOffset);
          if (distance < mid) {
            double relative = distance / mid;
            float value = (float) (relative < hardness ? 1 : (1 - relative) / (1 - hardness));
            aGraphics.setColor(new Color(value, value, value, 1f));
          } else {
            aGraphics.setColor(new Color(0f, 0f, 0f, 0f));
          }
          aGraphics.fillRect(aX + i, aY + j, 1, 1);
        }
      }
    }

    @Override
    public int getIconWidth() {
      return pixelSize;
    }

    @Override
    public int getIconHeight() {
      return pixelSize;
    }

    @Override
    public Object clone() {
      return new DotIcon(pixelSize, hardness);
    }

    @Override
    public boolean equals(Object aObject) {
      if (!(aObject instanceof DotIcon)) {
        return false;
      }
      DotIcon other = (DotIcon) aObject;
      return pixelSize == other.pixelSize && Double.compare(hardness, other.hardness) == 0;
    }

    @Override
    public int hashCode() {
      return 31 * pixelSize + Double.hashCode(hardness);
    }
  }
}
