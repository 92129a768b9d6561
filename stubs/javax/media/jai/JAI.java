/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

/**
 * Entry point: creates images of named operations, and holds the default tile cache and
 * rendering hints.
 */
public final class JAI {

  public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new Key("ImageLayout", ImageLayout.class);
  public static final RenderingHints.Key KEY_TILE_CACHE = new Key("TileCache", TileCache.class);
  public static final RenderingHints.Key KEY_TILE_CACHE_METRIC = new Key("TileCacheMetric", Object.class);
  public static final RenderingHints.Key KEY_BORDER_EXTENDER = new Key("BorderExtender", BorderExtender.class);
  public static final RenderingHints.Key KEY_REPLACE_INDEX_COLOR_MODEL = new Key("ReplaceIndexColorModel", Boolean.class);

  private static final long DEFAULT_TILE_CACHE_MEMORY = 64L * 1024 * 1024;
  private static final JAI DEFAULT_INSTANCE = new JAI();

  private TileCache tileCache = new MemoryTileCache(DEFAULT_TILE_CACHE_MEMORY);
  private RenderingHints renderingHints = new RenderingHints(null);

  private static final class Key extends RenderingHints.Key {
    private static int sNextKey = 1000;
    private final String name;
    private final Class<?> valueClass;

    private Key(String aName, Class<?> aValueClass) {
      super(nextKey());
      name = aName;
      valueClass = aValueClass;
    }

    private static synchronized int nextKey() {
      return sNextKey++;
    }

    @Override
    public boolean isCompatibleValue(Object aValue) {
      return aValue == null || valueClass.isInstance(aValue);
    }

    @Override
    public String toString() {
      return name;
    }
  }

  public JAI() {
    renderingHints.put(KEY_TILE_CACHE, tileCache);
  }

  public static JAI getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public TileCache getTileCache() {
    return tileCache;
  }

  public void setTileCache(TileCache aTileCache) {
    tileCache = aTileCache;
    renderingHints.put(KEY_TILE_CACHE, aTileCache);
  }

  public RenderingHints getRenderingHints() {
    return renderingHints;
  }

  public void setRenderingHints(RenderingHints aHints) {
    renderingHints = aHints;
  }

  public void setRenderingHint(RenderingHints.Key aKey, Object aValue) {
    renderingHints.put(aKey, aValue);
  }

  /**
   * This stub checks neither the operation name nor the parameters here, unlike JAI, whose create
   * throws IllegalArgumentException for an unregistered operation or arguments that fail
   * validation.
   */
  public static RenderedOp create(String aOperationName, ParameterBlock aParameters, RenderingHints aHints) {
    RenderingHints hints = new RenderingHints(null);
    hints.putAll(getDefaultInstance().getRenderingHints());
    if (aHints != null) {
      hints.putAll(aHints);
    }
    return new RenderedOp(aOperationName, aParameters, hints);
  }

  public static RenderedOp create(String aOperationName, ParameterBlock aParameters) {
    return create(aOperationName, aParameters, null);
  }

  public static RenderedOp create(String aOperationName, Object aParameter) {
    return create(aOperationName, new ParameterBlock().add(aParameter), null);
  }

  public static RenderedOp create(String aOperationName, RenderedImage aSource, Object aParameter) {
    return create(aOperationName, new ParameterBlock().addSource(aSource).add(aParameter), null);
  }

  public static RenderedOp create(String aOperationName, RenderedImage aSource, Object aParameter1, Object aParameter2,
                                  RenderingHints aHints) {
    return create(aOperationName, new ParameterBlock().addSource(aSource).add(aParameter1).add(aParameter2), aHints);
  }
}
