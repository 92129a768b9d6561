package com.luciad.internal.view.gxy.painter;

import com.luciad.view.gxy.editor.RasterGXYPainter;

/**
 * <p/> Holds the (initially null) {@link ImagePainterAccessor} implementation.
 */
public final class ImagePainterSupport {

  public static final String TILE_SET_INIT_ERROR = "Could not initialize ILcdEarthTileSet support for TLcdGXYImagePainter";
  public static final String RASTER_PAINTER_LOAD_ERROR = "Could not load raster painter provider 'com.luciad.internal.earth.view.gxy.TLinRasterGXYPainterProvider'";

  private static ImagePainterAccessor accessor;

  private ImagePainterSupport() {
  }

  /**
   * Installs the given accessor. This method can be called only once.
   *
   * @param aImagePainterAccessor The {@link ImagePainterAccessor}.
   *
   * @throws IllegalStateException If the accessor was already set previously.
   */
  public static void setAccessor(ImagePainterAccessor aImagePainterAccessor) {
    // One-shot: a second call throws, even with the same accessor. A null argument leaves the slot
    // open.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aImagePainterAccessor;
  }

  /**
   * Returns the accessor.
   *
   * @return The accessor.
   */
  public static ImagePainterAccessor getAccessor() {
    if (accessor == null) {
      // This will trigger static initialization
      new RasterGXYPainter();
    }

    // Still null if creating the painter did not install an accessor.
    return accessor;
  }
}
