package com.luciad.internal.view.gxy.painter;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

import java.awt.image.RGBImageFilter;

/**
 * Programmatic access to extra functionality of <code>TLcdGXYImagePainter</code>, consisting of the
 * {@link RGBImageFilter} support and the level computation.
 */
public final class TLinGXYImagePainterAccessor {

  /**
   * The string for when earth support for the <code>TLcdGXYImagePainter</code> could not be initialized.
   */
  public static final String EARTH_SUPPORT_INITIALIZATION_FAILED = "Could not initialize ILcdEarthTileSet support for TLcdGXYImagePainter";

  /**
   * Registered once and never replaced afterwards.
   */
  private static ILcdGXYImagePainterAccessor accessor;

  public static void setAccessor(ILcdGXYImagePainterAccessor aAccessor) {
    // A second registration throws, so the first accessor stays in place.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static ILcdGXYImagePainterAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    } else {
      // Instantiating the painter is expected to register the accessor
      new TLcdGXYImagePainter();
      // Still null if constructing the painter registered no accessor.
      return accessor;
    }
  }

  // Prevent instantiation
  private TLinGXYImagePainterAccessor() {
  }

  public interface ILcdGXYImagePainterAccessor {

    int getLevel(TLcdGXYImagePainter aTLcdGXYImagePainter, ILcdGXYContext aGXYContext);

    void setRGBImageFilter(TLcdGXYImagePainter aTLcdGXYImagePainter, RGBImageFilter aRGBImageFilter);

  }

}
