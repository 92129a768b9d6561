/*
 * Builds the Lightspeed icon style for one SLD point symbolizer per object. The constructor fixes
 * the icon provider, elevation mode, optional world unit and Z order. It also records whether the
 * graphic has a single element and whether that element is a function expression. getTargets takes
 * the object's icon and reads size, opacity, rotation and anchor from markerParams. It then either
 * scales the icon in pixels and adds a half-size displacement, or sizes it in world units through
 * scaleMeasure. Icons with one graphic element or an anchor are wrapped so that rotation and
 * anchor apply to the icon itself.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.ResizableIcon;
import com.luciad.gui.ScalableIcon;
import com.luciad.internal.ogc.sld.lightspeed.support.DirectionalIcon;
import com.luciad.internal.ogc.sld.lightspeed.support.GraphicParameters;
import com.luciad.internal.ogc.sld.lightspeed.support.ResizableTransformedIcon;
import com.luciad.internal.ogc.sld.lightspeed.support.TransformedIcon;
import com.luciad.ogc.filter.model.FunctionExpression;
import com.luciad.ogc.sld.model.SLDPointSymbolizer;
import com.luciad.ogc.sld.view.gxy.SLDContext;
import com.luciad.util.iso19103.UnitOfMeasure;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle.ScalingMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class PointSymbolizer extends StyleTargets {

  private final ILcdObjectIconProvider iconProvider;
  private final boolean topLevel;
  private final ElevationMode elevationMode;
  private final UnitOfMeasure scaleMeasure;
  private final int priority;
  private final boolean rotated;
  private final boolean singleGraphic;

  private final GraphicParameters markerParams; // Never null

  PointSymbolizer(ILcdObjectIconProvider aIconProvider,
                  SLDPointSymbolizer aSymbolizer, boolean aTopLevel,
                  ElevationMode aElevationMode,
                  UnitOfMeasure aScaleMeasure, int aPriority, SLDContext aWorkspace) {
    iconProvider = aIconProvider;
    topLevel = aTopLevel;
    scaleMeasure = aScaleMeasure;
    priority = aPriority;
    // A null elevation mode becomes OBJECT_DEPENDENT.
    elevationMode = aElevationMode != null ? aElevationMode : ElevationMode.OBJECT_DEPENDENT;

    // Both flags need a non-null graphic with exactly one element, and rotated also needs that
    // element to be a FunctionExpression.
    singleGraphic = aSymbolizer.getGraphic() != null && aSymbolizer.getGraphic().getElementCount() == 1;
    rotated = aSymbolizer.getGraphic() != null
              && aSymbolizer.getGraphic().getElementCount() == 1
              && aSymbolizer.getGraphic().getElement(0) instanceof FunctionExpression;

    markerParams = new GraphicParameters(aSymbolizer, aWorkspace);
  }

  @Override
  public List<? extends ALspStyle> getTargets(Object aObject, TLspContext aLayerViewRef) {
    // A null icon yields an empty list, so nothing is drawn for that object.
    Object icon = iconProvider.getIcon(aObject);
    if (icon != null) {
      TLspIconStyle.Builder builder = TLspIconStyle.newBuilder();
      float scale = markerParams.getSize(aObject);
      float opacity = markerParams.getOpacity(aObject);
      float rotation = markerParams.getRotation(aObject);
      Float[] anchorPoint = markerParams.getAnchorPoint(aObject);
      // A DirectionalIcon gets an extra 90 degrees, but only when the single graphic element is a
      // function expression.
      if (icon instanceof DirectionalIcon && rotated) {
        rotation += 90.0F;
      }

      // Pixel example: a size of 24.4 on an icon 16 pixels high rounds to 24 and gives scale 1.5.
      // A negative size leaves the builder's default scale.
      int iconHeight = ((ILcdIcon) icon).getIconHeight();
      if (scaleMeasure == null) {
        // Without a unit of measure, the size is applied as a pixel scale relative to the icon height.
        if (scale >= 0.0) {
          // Round the size to an integer value.
          builder.setScale(Math.round(scale) / (double) iconHeight);
        }
      } else {
        // With a unit of measure, the icon is sized in world units.
        builder.setScale(1.0);
        builder.setScalingMode(ScalingMode.WORLD_SCALING);
        // Scalable icons get a world size from their own proportions, using the rotated bounds for
        // a single graphic. Other icons get the size converted to standard units, and a negative
        // size sets no world size.
        if (icon instanceof ScalableIcon) {
          if (singleGraphic) {
            builder.setWorldSize(computeRotatedSize(((ScalableIcon) icon), rotation, scale));
          } else {
            builder.setWorldSize(computeSize(((ScalableIcon) icon), scale));
          }
        } else {
          if (scale >= 0.0) {
            builder.setWorldSize(scaleMeasure.convertToStandard(scale));
          }
        }
      }

      // Wrapping happens for a single graphic element or an explicit anchor point. Rotation and
      // the anchor, which may be null, are then set on the wrapper.
      if (singleGraphic || anchorPoint != null) {
        if (scaleMeasure == null) {
          // The icon is rotated and anchored before the size is applied.
          if (icon instanceof ResizableIcon) {
            icon = new ResizableTransformedIcon((ResizableIcon) icon);
          } else {
            icon = new TransformedIcon((ILcdIcon) icon);
          }
          // A positive size is moved onto the wrapper, and the builder scale is reset to 1.0,
          // replacing the pixel scale set above.
          if (scale > 0) {
            ((TransformedIcon) icon).setSize(scale);
            builder.setScale(1.0);
          }
        } else {
          // The size is already applied at this point, so the icon is only rotated and anchored.
          icon = new TransformedIcon((ILcdIcon) icon);
        }
        ((TransformedIcon) icon).setRotation(rotation);
        ((TransformedIcon) icon).setAnchorPoint(anchorPoint);
      }
      // Clipping follows the topLevel flag.
      TLspIconStyle style = builder
              .setOpacity(opacity)
              .assignElevationMode(elevationMode)
              .setZOrder(priority)
              .setClipped(topLevel)
              .setIcon((ILcdIcon) icon)
              .createIconStyle();
      // Pixel mode shifts the icon by half its size on both axes, truncated to int: size 25 gives
      // 12, and a negative size such as -1 gives 0.
      if (scaleMeasure == null) {
        int halfPixelSize = (int) (scale / 2d);
        return Arrays.asList(
                DisplacementStyle.builder().setDisplacement(halfPixelSize, halfPixelSize).build(),
                style
        );
      } else {
        return Collections.singletonList(style);
      }
    }
    return Collections.emptyList();
  }

  /**
   * Returns the width of the axis-aligned bounds of the icon rotated by angle degrees: scaled
   * width times |cos| plus scaled height times |sin|. The factor maps the converted size onto the
   * icon height. For example, an intrinsic 10 by 20 icon with a converted size of 40 gives factor
   * 2, so 20 at 0 degrees and 40 at 90. A negative size uses factor 1 for intrinsic sizes but 1
   * divided by the icon height otherwise.
   */
  private double computeRotatedSize(ScalableIcon aIcon, double angle, double scale) {
    double ux = Math.abs(Math.cos(Math.toRadians(angle)));
    double uy = Math.abs(Math.sin(Math.toRadians(angle)));

    if (aIcon.hasIntrinsicSize()) {
      double actualScale = scale >= 0d ? scaleMeasure.convertToStandard(scale) / aIcon.getIntrinsicHeight() : 1d;
      return actualScale * aIcon.getIntrinsicWidth() * ux + actualScale * aIcon.getIntrinsicHeight() * uy;
    } else {
      double actualScale = (scale >= 0d ? scaleMeasure.convertToStandard(scale) : 1d) / aIcon.getIconHeight();
      return actualScale * aIcon.getIconWidth() * ux + actualScale * aIcon.getIconHeight() * uy;
    }
  }

  /**
   * Uses the same factor as computeRotatedSize without rotation and returns only the scaled width.
   * For example, an intrinsic 10 by 20 icon with a converted size of 40 gives 20.
   */
  private double computeSize(ScalableIcon aIcon, double scale) {
    if (aIcon.hasIntrinsicSize()) {
      double actualScale = scale >= 0d ? scaleMeasure.convertToStandard(scale) / aIcon.getIntrinsicHeight() : 1d;
      return actualScale * aIcon.getIntrinsicWidth();
    } else {
      double actualScale = (scale >= 0d ? scaleMeasure.convertToStandard(scale) : 1d) / aIcon.getIconHeight();
      return actualScale * aIcon.getIconWidth();
    }
  }

  @Override
  public boolean isGeometryBased() {
    return false;
  }
}
