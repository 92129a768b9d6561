/*
 * Paints text domain objects in OpenGL, using a texture font chosen per SLD feature type style.
 * TextPainter unwraps each TLcySLDDomainObject to its ILcdText delegate, then sets that style's
 * font on one shared TextPainterBase before painting. Fonts are cached by style. A
 * StyleChangeListener, registered on the layer's model during each paint, drops a cached font once
 * a changed object's style yields a different font or color, so the next paint builds a new one.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.sld.FontSpec;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.opengl.TextPainterBase;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLTextureFont;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.WeakHashMap;

/**
 * Supplies painters for painting text shapes in OpenGL.
 *
 * @see TextPainter
 */
class TextPainterSupplier extends ALcyGLDomainObjectSupplier {

  public TextPainterSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    super(aDomainObjectSupplier);
  }

  @Override
  public ILcdGLPainter createGLPainter() {
    return new TextPainter();
  }

  /**
   * One instance serves every object of the layer. State shared across paint calls is the base
   * painter, the font cache and the model listener.
   */
  private static class TextPainter implements ILcdGLPainter {
    private final TextPainterBase textPainter;
    /**
     * Keys are held weakly, so entries can be collected once a style is no longer referenced
     * elsewhere. Lookups use the style's equals and hashCode.
     */
    private final WeakHashMap<TLcdSLDFeatureTypeStyle, TLcdGLTextureFont> fontCache;
    /**
     * A single listener instance per painter lets the remove-then-add in paint find and replace
     * the earlier registration.
     */
    private final StyleChangeListener modelListener;

    public TextPainter() {
      fontCache = new WeakHashMap<TLcdSLDFeatureTypeStyle, TLcdGLTextureFont>();
      modelListener = new StyleChangeListener(this);
      textPainter = new TextPainterBase();
      // Sets a background color with alpha 0, that is, fully transparent.
      textPainter.setBackgroundColor(new Color(0, 0, 0, 0));
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
      // Remove the model listener if it is already installed, and add it again,
      // so that it is registered on the layer's model exactly once.
      aGLContext.getLayer().getModel().removeModelListener(modelListener);
      aGLContext.getLayer().getModel().addModelListener(modelListener);

      // Unpack the domain object to get to some readable data structures.
      TLcySLDDomainObject domainObject = (TLcySLDDomainObject) aObject;
      // Get the style and text from the domain object.
      TLcdSLDFeatureTypeStyle style = domainObject.getStyle();
      // This cast throws ClassCastException if the delegate shape is not an ILcdText.
      ILcdText text = (ILcdText) domainObject.getDelegateShape();
      // Get the font for the given style. If a font for this style has not yet been
      // requested, a new font is created, and cached temporarily.
      textPainter.setTextureFont(getTextureFont(style));
      // Finally, paint the text.
      textPainter.paint(aGLDrawable, text, aGLPaintMode, aGLContext);
    }

    /**
     * Builds a font only on a cache miss. Two objects sharing one style therefore reuse a single
     * TLcdGLTextureFont. Halo is switched off on each newly built font.
     */
    private TLcdGLTextureFont getTextureFont(TLcdSLDFeatureTypeStyle aStyle) {
      TLcdGLTextureFont ret = fontCache.get(aStyle);
      if (ret == null) {
        FontSpec fontInfo = getFontInfo(aStyle);
        ret = new TLcdGLTextureFont(fontInfo.getFont(), fontInfo.getColor());
        ret.setHaloEnabled(false);
        fontCache.put(aStyle, ret);
      }
      return ret;
    }

    private FontSpec getFontInfo(TLcdSLDFeatureTypeStyle aStyle) {

      FontSpec fontInfo = TLinSLDStyleUtil.getFontAll(aStyle);
      // Every font is resized to 26 points, whatever size the style gives. Because invalidateStyle
      // also goes through this method, its comparison uses the same 26-point font.
      fontInfo.setFont(fontInfo.getFont().deriveFont(26.0f));
      return fontInfo;
    }

    /**
     * Called by the listener for each changed object. A style with no cached font is ignored.
     * Otherwise the font and color are recomputed, and the entry is removed only if either differs
     * from the cached texture font; an unchanged style keeps its font.
     */
    public void invalidateStyle(TLcdSLDFeatureTypeStyle aStyle) {
      TLcdGLTextureFont textureFont = fontCache.get(aStyle);
      if (textureFont != null) {
        FontSpec fontInfo = getFontInfo(aStyle);
        if (!fontInfo.getFont().equals(textureFont.getFont()) || !fontInfo.getColor().equals(textureFont.getTextColor())) {
          fontCache.remove(aStyle);
        }
      }
    }

    /**
     * Unwraps the object as paint does, so the anchor point belongs to the painted text. The casts
     * fail for other object types.
     */
    @Override
    public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
      TLcySLDDomainObject domainObject = (TLcySLDDomainObject) aObject;
      ILcdText text = (ILcdText) domainObject.getDelegateShape();
      textPainter.anchorPointSFCT(aGLDrawable, text, aGLPaintMode, aGLContext, aPointSFCT);
    }

    /**
     * Same unwrapping as paint, so the bounds cover the text that is painted.
     */
    @Override
    public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds aBounds) throws TLcdNoBoundsException {
      TLcySLDDomainObject domainObject = (TLcySLDDomainObject) aObject;
      ILcdText text = (ILcdText) domainObject.getDelegateShape();
      textPainter.boundsSFCT(aGLDrawable, text, aGLPaintMode, aGLContext, aBounds);
    }

    /**
     * Property change listeners are neither stored nor notified.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    }
  }

  /**
   * Bound to one TextPainter at construction. On a model change, it asks that painter to recheck
   * the style of each changed object.
   */
  private static class StyleChangeListener extends ALcdWeakModelListener<TextPainter> {
    private StyleChangeListener(TextPainter aPainter) {
      super(aPainter);
    }

    protected void invalidateChangedStyles(TextPainter aToModify, TLcdModelChangedEvent aModelChangedEvent) {
      Enumeration changedObjects = aModelChangedEvent.elements();
      while(changedObjects.hasMoreElements()) {
        // Every changed element is cast to TLcySLDDomainObject, so a model holding other objects
        // raises ClassCastException here. A style shared by several changed objects is rechecked
        // once per object.
        TLcySLDDomainObject domainObject = (TLcySLDDomainObject) changedObjects.nextElement();
        aToModify.invalidateStyle(domainObject.getStyle());
      }
    }

    /**
     * Model change handling consists only of the style invalidation pass.
     */
    protected void modelChangedImpl(TextPainter o, TLcdModelChangedEvent aEvent) {
      invalidateChangedStyles(o, aEvent);
    }
  }
}
