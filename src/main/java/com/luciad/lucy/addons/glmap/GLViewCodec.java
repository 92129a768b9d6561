package com.luciad.lucy.addons.glmap;

import com.luciad.internal.lucy.addons.lspmap.AbstractMapComponentCodec;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

/**
 * This workspace codec allows to save the contents of an ILcdGLView as properties
 */
class GLViewCodec extends AbstractMapComponentCodec {

  private final TLcyGLMapAddOn addOn;

  /**
   * Creates a new GL view codec.
   *
   * @param aUID            the unique key identifying this codec.
   * @param aPrefix         The codec prefix, applied to the state properties of this
   *                        object.
   * @param aGLMapAddOn     the Lucy GL map add on.
   */
  public GLViewCodec(String aUID, String aPrefix, TLcyGLMapAddOn aGLMapAddOn) {
    // Registers this codec for ILcdGLView objects. The casts below rely on that.
    super(aUID, aPrefix, ILcdGLView.class);
    addOn = aGLMapAddOn;
  }

  protected ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> findGLMapComponent(ILcdGLView aView) {
    // The view is looked up through the combined map manager, not only among GL map components.
    return addOn.getLucyEnv().getCombinedMapManager().findMapComponent(aView);
  }

  @Override
  protected String getKeySuffix() {
    // Suffix that tells this codec's keys apart from those of other map component codecs.
    return "GLMapComponent";
  }

  @Override
  protected ILcyGenericMapComponent findMapComponent(ILcdView view) {
    // The cast holds because only ILcdGLView objects are handled.
    return findGLMapComponent((ILcdGLView) view);
  }
}
