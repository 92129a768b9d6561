/*
 * Merges a list of shape paintables into one paintable that reports the last member's z-order, a
 * combined peeling key, and opacity only when every member is opaque. When a paint pass is not
 * draping, the members simply paint themselves in list order. While draping, they are handed as
 * peelables to a depth peeler cached per view, which runs repeated peeling passes; each member is
 * configured with the pass index and peeling textures before it paints. If peeling throws, the
 * members paint directly instead.
 */
package com.luciad.internal.view.lightspeed.painter.shape.peeling;

import com.luciad.internal.lightspeed.view.layer.terrain.TLinPaintProgressAccumulator;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.painter.shape.ShapePaintable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Combines several paintables into one, and depth peels them together while draping.
 */
public class DepthPeelingPaintable extends ShapePaintable {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DepthPeelingPaintable.class);

  /**
   * One wrapper per member, in constructor order; this order is both the direct paint order and
   * the order given to the peeler.
   */
  private final ArrayList<PeelingDelegate> delegates;
  /**
   * Set once any member reports not opaque, which makes the whole combination translucent.
   */
  private boolean hasTranslucentDelegate;
  // Z-order of the last delegate
  private int zOrder;
  private int combinedKey;

  /**
   * Opacity, z-order and peeling key of each member are read once here, so later changes to the
   * members are not reflected.
   */
  public DepthPeelingPaintable(List<ShapePaintable> aDelegates) {
    delegates = new ArrayList<>(aDelegates.size());

    hasTranslucentDelegate = false;

    for (int i = 0; i < aDelegates.size(); ++i) {
      ShapePaintable delegate = aDelegates.get(i);
      delegates.add(new PeelingDelegate(delegate));
      if (!delegate.isOpaque()) {
        hasTranslucentDelegate = true;
      }
      // Overwritten on every iteration, so the last member wins; an empty list leaves 0.
      zOrder = delegate.getZOrder();
      // Packs the keys in base 1000: keys 1, 2 and 3 give ((0*1000+1)*1000+2)*1000+3 = 1002003.
      combinedKey = combinedKey * 1000 + delegate.getPeelingKey();
    }
  }

  @Override
  public int getZOrder() {
    return zOrder;
  }

  @Override
  public int getPeelingKey() {
    return combinedKey;
  }

  @Override
  public boolean isOpaque() {
    return !hasTranslucentDelegate;
  }

  @Override
  public String toString() {
    String result = "NICEST quality paintable for: \n";
    for (PeelingDelegate delegate : delegates) {
      result += "" + delegate.delegate.toString() + "\n";
    }
    return result;
  }

  @Override
  public boolean isCompatible(TLspPaintPass aPaintPass) {
    return true;
  }

  @Override
  public TLspPaintProgress paint(ILspVertexArrayRenderer renderer,
                                 TLspPaintPass aPaintPass,
                                 boolean aWithAltitudeExaggeration,
                                 TLspContext aContext,
                                 ILcdGLDrawable aGLDrawable) {

    List<TLspPaintProgress> progresses = new ArrayList<>();
    // Outside draping, the members paint one after another with no peeling of their own here.
    if (aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING) {
      for (int i = 0; i < delegates.size(); ++i) {
        progresses.add(delegates.get(i).delegate.paint(renderer, aPaintPass, aWithAltitudeExaggeration, aContext, aGLDrawable));
      }
    } else {
      // Already draping: do the depth peel ourselves.
      try {
        // The peeler is shared by all instances painting in the same view, so its peelables are
        // set just before use.
        DefaultTransformingModel depthPeeler = getDepthPeeler(aContext);
        depthPeeler.setPeelables(delegates);
        depthPeeler.paintPeeled(renderer, aPaintPass, aWithAltitudeExaggeration, aContext, aGLDrawable);
        // Clears the shared peeler so it does not keep this paintable's members after the pass.
        depthPeeler.setPeelables(null);
      } catch (Exception e) {
        if (sLogger.isWarnEnabled()) {
          sLogger.warn("Could not allocate depth peeling buffers, not using depth peeling.", e);
        }
        for (int i = 0; i < delegates.size(); ++i) {
          progresses.add(delegates.get(i).delegate.paint(renderer, aPaintPass, aWithAltitudeExaggeration, aContext, aGLDrawable));
        }
      }
    }

    // On the successful peeled path no progress was added, so only the direct paints contribute
    // here.
    return TLinPaintProgressAccumulator.accumulate(progresses);
  }

  private static final Object DEPTH_PEELER_KEY = new TLinIdentityString("Depth peeler");

  private DefaultTransformingModel getDepthPeeler(TLspContext aContext) {
    // The key pairs the view with a fixed identity string, giving one cached peeler per view.
    Object[] key = new Object[]{aContext.getView(), DEPTH_PEELER_KEY};
    DefaultTransformingModel peeler = (DefaultTransformingModel) aContext.getView().getServices().getMultiKeyCache().get(key);
    if (peeler == null) {
      peeler = new DefaultTransformingModel();
      aContext.getView().getServices().getMultiKeyCache().put(key, peeler);
    }
    return peeler;
  }

  @Override
  protected Collection<ALspStyle> getStyles() {
    throw new IllegalStateException("getStyles() should never be called");
  }

  /**
   * Adapts a member to the peeler's interface, forwarding opacity and painting.
   */
  private static class PeelingDelegate implements DefaultTransformingModel.Peelable {
    private final ShapePaintable delegate;

    public PeelingDelegate(ShapePaintable aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public boolean isOpaque() {
      return delegate.isOpaque();
    }

    @Override
    public void paintPeelingPass(ILspVertexArrayRenderer aRenderer,
                                 TLspPaintPass aPaintPass,
                                 boolean aWithAltitudeExaggeration, TLspContext aContext,
                                 ILcdGLDrawable aGLDrawable,
                                 int aPeelingPass, int aPeelingDepthTexture,
                                 int aPeelingColorTexture,
                                 Dimension aFBODimension) {
      // Must run before paint so that the member draws against this pass's depth and color
      // textures at the FBO size.
      delegate.configureDepthPeeling(true, aPeelingPass, aPeelingDepthTexture, aPeelingColorTexture, aFBODimension);
      delegate.paint(aRenderer, aPaintPass, aWithAltitudeExaggeration, aContext, aGLDrawable);
    }
  }
}
