/*
 * Places a lazily positioned label of a LabelStyle at paint time. It takes the location produced
 * by a new k instance and changes the object stored in that location. Icon labels are shifted
 * beside the icon. LP0062 labels are rotated along the first line found in the geometry. Other
 * labels with text flags are pushed past the corner of the geometry's bounds. Label sizes come
 * from the label context's label painter, and geometry sizes from the layer and view
 * transformations.
 */
package com.luciad.internal.symbology.label.style.placement;

import com.luciad.internal.samples.lightspeed.LabelAngleUtil;
import com.luciad.internal.samples.lightspeed.common.label.LabelPainterUtil;
import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.label.text.LabelCountMode;
import com.luciad.internal.symbology.style.GeometryType;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.shape.b.ab;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.v;
import com.luciad.shape.s;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.f.a.a_2;
import com.luciad.view.lightspeed.f.a.f;
import com.luciad.view.lightspeed.f.a.k;
import com.luciad.view.lightspeed.f.i;
import com.luciad.view.lightspeed.g.c.b_2;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Contains the implementation of the {@link a_2} extension to be used with
 * {@link LabelStyle}.
 */
class LabelLocationProvider extends a_2 {
  final LabelStyle labelStyle;
  private final ShapeContext<String, L> geometrySource;
  private final LabelCountMode labelPart;

  public LabelLocationProvider(LabelStyle labelStyle, ShapeContext<String, L> geometrySource, LabelCountMode labelPart) {
    this.labelStyle = labelStyle;
    this.geometrySource = geometrySource;
    this.labelPart = labelPart;
  }

  @Override
  public i getLocation(b_2 labelContext, int anchor,
                                                com.luciad.view.lightspeed.f.b.b graphicsContext, T layer, f labelBatch, ILspView viewContext) {
    //the label offset is half the label height
    double labelOffsetx = 0.5 * SymbologyScale
            .getLabelHeight();
    i location = new k().getLocation(labelContext, anchor, graphicsContext, layer, labelBatch, viewContext);
    com.luciad.view.lightspeed.g.c.a.f lookupObj = (com.luciad.view.lightspeed.g.c.a.f) location.eYh();
    TLspContext props = labelBatch.c(labelContext.getLayer(), viewContext);
    // The icon branch is skipped only when the text style is POLYGON and text flags are set; those
    // labels fall through to the LP0062 or text-flag branches.
    if (labelStyle.getIcon() != null
            && (!labelStyle.getTextStyle().equals(GeometryType.POLYGON)
            || !labelStyle.hasTextFlags())) {
      //places the label beside the icon
      v labelSize = computeLabelSize(labelContext, graphicsContext, layer, props);
      if (labelStyle.hasFlagLP0073()) {
        // With LP0073 the style submits two parts. Part ONE gets the offset negated in both x and
        // y, so the parts sit on opposite sides of the icon.
        if (labelPart == LabelCountMode.ONE) {
          // Example: a label of 40 by 12, an icon width of 20 and a label height of 10 give x =
          // -(20 + 10 + 5) = -35 and y = -6.
          lookupObj.dr(-(labelSize.getWidth() / 2.0 + labelStyle.getIcon().getIconWidth() / 2.0 + labelOffsetx),
                            -(labelSize.getHeight() / 2.0));
        } else {
          lookupObj.dr(labelSize.getWidth() / 2.0 + labelStyle.getIcon()
                                                       .getIconWidth() / 2.0 + labelOffsetx,
                            labelSize.getHeight() / 2.0);
        }

      } else {
        // The single label uses the same x as part ZERO but the opposite y sign.
        lookupObj.dr(labelSize.getWidth() / 2.0 + labelStyle.getIcon()
                                                     .getIconWidth() / 2.0 + labelOffsetx,
                          -(labelSize.getHeight() / 2.0));
      }
      return location;
    } else if (labelStyle.hasFlagLP0062()) {
      //rotates the label along the line
      double angle = computeAngle(0.25, props);
      // The rotation is 0 when no line is found or the angle computation fails.
      lookupObj.setRotation(angle);
      return location;
    } else if (labelStyle.hasTextFlags()) {
      //offsets the label beside the geometry bounds
      v labelSize = computeLabelSize(labelContext, graphicsContext, layer, props);
      ab geomBounds = computeGeometryBounds(labelContext, viewContext, geometrySource);
      // Example: geometry bounds of 100 by 60, a label of 40 by 12 and an offset of 5 give x = 50
      // + 20 + 5 = 75 and y = -(30 + 6 + 5) = -41.
      lookupObj.dr(geomBounds.getWidth() / 2.0 + labelSize.getWidth() / 2.0 + labelOffsetx,
                        -(geomBounds.getHeight() / 2.0 + labelSize.getHeight() / 2.0 + labelOffsetx));
      return location;
    }
    return location;
  }

  /**
   * Computes the label size for specific properties. This takes the labelgenerator from the {@link b_2 label context}.
   */
  private v computeLabelSize(b_2 context, com.luciad.view.lightspeed.f.b.b graphics, T layer, TLspContext props) {
    com.luciad.view.lightspeed.g.c.a.f anchorPointSFCT = new com.luciad.view.lightspeed.g.c.a.f();
    ab bounds = new ab();
    com.luciad.view.lightspeed.g.c.a.d labelpainter = LabelPainterUtil.getLabelPainter(context);
    // If the painter throws aL, a warning is logged and the newly constructed bounds are returned
    // as they are.
    try {
      labelpainter
              .a(context, anchorPointSFCT, graphics, layer, props, bounds);
    } catch (aL e) {
      LabelStyle.LOG.warn(
                      "Label is not on a layer yet, cannot calculate the correct bounds.");
    }
    return bounds;
  }

  private ab computeGeometryBounds(b_2 labelCtx, ILspView view, ShapeContext<String, L> geomSource) {
    ab geomBounds = new ab();
    com.luciad.shape.i geometryBounds = ((L) geomSource.getGeometry()).getBounds();
    try {
      // If this throws aL, the untransformed new bounds still go through the view conversion
      // below.
      labelCtx.getLayer().getModelXYZWorldTransformation(view)
              .a(geometryBounds, geomBounds);
    } catch (aL e) {
      LabelStyle.LOG.warn(
              "Geometry is not on a layer yet, cannot calculate the correct bounds.");
    }
    view.dge().g(geomBounds, geomBounds);
    return geomBounds;
  }


  /**
   * Returns 0 when the geometry has no line part or when LabelAngleUtil throws aM.
   */
  private double computeAngle(double alfa, TLspContext props) {
    double angle = 0.0;
    s line = findLine();
    if (line != null) {
      aj xyz = new aj();
      line.computePointSFCT(alfa, xyz);
      double viewangle = line.getTangent2D(alfa);
      com.luciad.transformation.c toViewCS = props.eNP();
      com.luciad.view.lightspeed.b.b mapTransformations = props.dge();
      try {
        double labelAngle = new LabelAngleUtil().
                computeLabelAngle(xyz, 90.0 - viewangle, toViewCS, mapTransformations);
        // Example: a label angle of 270 gives -180 degrees, which is -π. Negation gives π, which
        // normalizeAngle turns into 0.
        angle = Math.toRadians(90.0 - labelAngle);
        angle = normalizeAngle(-angle);
      } catch (aM exp) {
        LabelStyle.LOG.warn(
                "Geometry is not on a layer yet, cannot calculate the correct bounds.");
      }
    }
    return angle;
  }

  /**
   * Returns the geometry itself when it is an s, otherwise the first s part of an M, and null for
   * anything else, including an M without an s part.
   */
  private s findLine() {
    L geometry = geometrySource.getGeometry();
    if (geometry instanceof s) {
      return (s) geometry;
    }
    if (geometry instanceof M) {
      M multi = (M) geometry;
      for (int i = 0; i < multi.aB(); i++) {
        L part = multi.ac(i);
        if (part instanceof s) {
          return (s) part;
        }
      }
    }
    return null;
  }

  // turns angles between 90 and 270 degrees by half a circle
  private double normalizeAngle(double angle) {
    // Both bounds are exclusive, so exactly π/2 and 3π/2 are kept, and negative angles are never
    // changed.
    boolean flipped = angle > Math.PI * 1 / 2 && angle < Math.PI * 3 / 2;
    if (flipped) {
      angle -= Math.PI;
    }
    return angle;
  }

  @Override
  public String toString() {
    return "TLspMGCPLabelStyleProvider:CustomLabelLocationProvider";
  }
}
