/*
 * Paints one replaced glyph of a label and records it in the owner's per-label state. paint builds
 * the glyph's four texture corners, draws the character through the entry's render target using
 * the text stored for that label, then writes the glyph into the label's glyph array and stores a
 * rebuilt painting info under the same label.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.lightspeed.label.placement.painting.LabelPaintCallback;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.List;

class GlyphPaintCallback implements LabelPaintCallback {
  final Glyph glyph;
  final RenderContext entry;
  final GlyphUpdateListener listener;

  GlyphPaintCallback(GlyphUpdateListener listener, Glyph glyph, RenderContext entry) {
    this.listener = listener;
    this.glyph = glyph;
    this.entry = entry;
  }

  @Override
  public void paint(TLspLabelID label, int lineIndex, int characterIndex, ILcdPoint labelLoc, double angle, List<? extends ILcdPoint> geometrySpacePath, List<? extends ILcdPoint> pathSegmentOffsets, ILcdPoint pathProxyPoint, float[] outputLabelLoc) {
    ArrayList glyphUVs = new ArrayList<>(4);
    float u = glyph.getMinU();
    float v = glyph.getMinV();
    float width = glyph.getMaxU();
    float height = glyph.getMaxV();
    glyphUVs.add(new TLcdXYPoint(u, v));
    glyphUVs.add(new TLcdXYPoint(u + width, v));
    glyphUVs.add(new TLcdXYPoint(u + width, v + height));
    glyphUVs.add(new TLcdXYPoint(u, v + height));

    // We retrieve most of the state from the old painting infos
    LabelPaintingInfo oldInfos = listener.owner.labelInfos.get(label);
    // Without stored info for the label nothing is drawn and an IllegalStateException is thrown; a
    // null glyph array also throws, but only after the draw.
    if (oldInfos != null) {

      String text = oldInfos.text;
      entry.renderTarget.drawLabel(label, text, lineIndex, characterIndex,
                                   labelLoc, angle, geometrySpacePath, glyphUVs, pathProxyPoint, outputLabelLoc);

      Glyph[] oldGlyphs = oldInfos.glyphs;
      if (oldGlyphs == null) {
        throw new IllegalStateException("Glyph painting infos should not be null");
      }
      // The existing array is changed in place, so the rebuilt info below shares it with only this
      // character's slot replaced.
      oldGlyphs[characterIndex] = glyph;

      // Every other field is carried over unchanged from the old info.
      LabelPaintingInfo painting = new LabelPaintingInfo(oldInfos.layoutAnchor, oldInfos.shapeStyle, oldInfos.text,
                                                oldInfos.color, oldGlyphs, oldInfos.glyphOffsets, oldInfos.spacing, oldInfos.mirrored);

      listener.owner.labelInfos.put(label, painting);
    } else {
      throw new IllegalStateException("Old label info should not be null");
    }
  }
}
