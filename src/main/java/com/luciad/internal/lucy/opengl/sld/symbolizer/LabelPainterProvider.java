/*
 * Hands out OpenGL texture-font label painters for SLD text symbolizers, one per distinct
 * combination of font, text colour and halo colour evaluated for an object. createPainter reads
 * these three values from the properties provider and looks up a soft reference in a map keyed by
 * them. It builds a new painter only when there is no reference or its referent has been cleared.
 * The painters it builds accept a LabelRequest, whose toString is the label text, and compute the
 * anchor point from the wrapped object rather than from the request.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.ogc.sld.view.gxy.TLinSLDTextSymbolizerPropertiesProvider;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

import java.awt.Color;
import java.awt.Font;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class LabelPainterProvider {

  /**
   * Entries are never removed. A cleared soft reference stays in the map until the same key is
   * requested again, which replaces it.
   */
  private Map<LabelStyleKey, SoftReference<ILcdGLLabelPainter>> labelPainters = new HashMap<LabelStyleKey, SoftReference<ILcdGLLabelPainter>>();

  public ILcdGLLabelPainter createPainter(Object aObject, TLinSLDTextSymbolizerPropertiesProvider aPropertiesProvider) {
    Font font = aPropertiesProvider.getFont(aObject);
    // Color.black and Color.white are passed to the provider as the defaults for the halo and the
    // text.
    Color haloColor = aPropertiesProvider.getHaloColor(aObject, Color.black);
    Color color = aPropertiesProvider.getColor(aObject, Color.white);

    LabelStyleKey config = new LabelStyleKey(font, color, haloColor);

    SoftReference<ILcdGLLabelPainter> ref = labelPainters.get(config);
    TLcdGLTextureFontLabelPainter painter = null;
    if (ref != null) {
      // The cast holds because only LabelObjectPainter instances are ever stored in this map.
      painter = (TLcdGLTextureFontLabelPainter) ref.get();
    }
    // Covers both the first request for a key and a painter that the garbage collector has
    // reclaimed.
    if (painter == null) {
      painter = new LabelObjectPainter(font, color, haloColor);
      labelPainters.put(config, new SoftReference<ILcdGLLabelPainter>(painter));
    }
    return painter;
  }

  /**
   * Differs from its superclass only in where the label is anchored.
   */
  private static final class LabelObjectPainter extends TLcdGLTextureFontLabelPainter {
    private LabelObjectPainter(Font aFont, Color aTextColor, Color aHaloColor) {
      super(aFont, aTextColor, aHaloColor);
    }

    @Override
    protected void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aAnchorPointSFCT) throws TLcdNoBoundsException {
      // Only the anchor point is computed from the wrapped domain object. Other inherited
      // behaviour still receives the LabelRequest itself.
      if (aObject instanceof LabelRequest) {
        aObject = ((LabelRequest) aObject).getObject();
      }
      super.anchorPointSFCT(aGLDrawable, aObject, aMode, aContext, aAnchorPointSFCT);
    }
  }

  public static class LabelRequest {

    private Object object;
    private String label;

    public LabelRequest(Object aObject, String aLabel) {
      object = aObject;
      label = aLabel;
    }

    /**
     * Returns the label text given at construction, or null if none was given.
     */
    @Override
    public String toString() {
      return label;
    }

    public Object getObject() {
      return object;
    }

  }

  /**
   * Null-tolerant equality over all three values. Two keys match only when font, text colour and
   * halo colour are all equal.
   */
  private static class LabelStyleKey {

    private final Font font;
    private final Color haloColor;
    private final Color color;

    public LabelStyleKey(Font aFont, Color aColor, Color aHaloColor) {
      font = aFont;
      color = aColor;
      haloColor = aHaloColor;

    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((color == null) ? 0 : color.hashCode());
      result = prime * result + ((font == null) ? 0 : font.hashCode());
      result = prime * result + ((haloColor == null) ? 0 : haloColor.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      LabelStyleKey other = (LabelStyleKey) obj;
      if (color == null) {
        if (other.color != null) {
          return false;
        }
      } else if (!color.equals(other.color)) {
        return false;
      }
      if (font == null) {
        if (other.font != null) {
          return false;
        }
      } else if (!font.equals(other.font)) {
        return false;
      }
      if (haloColor == null) {
        if (other.haloColor != null) {
          return false;
        }
      } else if (!haloColor.equals(other.haloColor)) {
        return false;
      }
      return true;
    }

  }

}
