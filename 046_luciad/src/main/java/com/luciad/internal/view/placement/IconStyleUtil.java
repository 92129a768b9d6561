/*
 * Collects stateless helpers for icon rendering. It holds static vertex attribute descriptors and
 * unit-quad corner tables for building icon geometry, and uploads a shader uniform for geocentric
 * altitude. It reads orientation, pitch and roll from a shape or its model object with NaN mapped
 * to 0, and transforms points with a height offset. It also rasterises an ILcdIcon into a
 * BufferedImage, computes bounds for an icon under a TLspIconStyle, tests geocentric visibility
 * and converts an extent to a pixel rectangle. The methods are independent of one another; the
 * only shared values are the static constants.
 */
package com.luciad.internal.view.placement;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.earth.math.EllipsoidMath;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.internal.view.gxy.util.GraphicsUtil;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MovablePoint;
import com.luciad.shape.mutable.MutableBoundsShape;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.PointTransformation;
import com.luciad.util.Orientable;
import com.luciad.util.PitchRollProvider;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.elevation.HeightProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle.ScalingMode;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Utility to manage icons or symbols rendering.
 */
public class IconStyleUtil {

  private static final float DEPTH_OFFSET = 0.005f;

  /**
   * The descriptors are created once at class load and shared by every caller.
   */
  public static final ILspVertexAttribute POSITION_ATTRIBUTE = TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.POSITION, 3);
  public static final ILspVertexAttribute NORMAL_ATTRIBUTE = TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedDoubleVertexPositionAttribute(3);
  public static final ILspVertexAttribute CORNER_ATTRIBUTE = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("corner", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.BYTE, 1);
  public static final ILspVertexAttribute MAX_VIEW_DISPLACEMENT_ATTRIBUTE = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("maxViewDisplacement", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 2);
  public static final ILspVertexAttribute ROTATION_DIRECTION_ATTRIBUTE = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("rotationDirection", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 3);
  public static final ILspVertexAttribute ICON_ID_OFFSET_ATTRIBUTE = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("iconIdOffset", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 1);

  /**
   * Read once when the class loads: any property value other than "true" (ignoring case) leaves it
   * false, and later changes to the property have no effect.
   */
  public static final boolean USE_ANTI_ALIASING = Boolean.parseBoolean(System.getProperty("com.luciad.view.lightspeed.style.icon.useAntiAliasing", Boolean.toString(false)));

  /**
   * Defines the geocentric normal factor uniform, used to calculate the altitude in geocentric views, relative to the local normal of the globe.
   * For a 2D or Cartesian view, the factor is zero.
   */
  public static void applyGeocentricNormalFactor(ILspView view, ILcdGL context, ShaderProgram shaderProgram) {
    if (view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference reference = (ILcdGeocentricReference) view.getXYZWorldReference();
      // The factor depends only on the datum's ellipsoid, so views sharing an ellipsoid get the
      // same uniform.
      Point3D normalFactor = EllipsoidMath.getGeocentricNormalFactor(reference.getGeodeticDatum().getEllipsoid());
      shaderProgram.setUniform(context, "geocentricNormalFactor", (float) normalFactor.x, (float) normalFactor.y, (float) normalFactor.z);
    } else {
      shaderProgram.setUniform(context, "geocentricNormalFactor", 0f, 0f, 0f);
    }
  }

  public static double getOrientationOf(Object shape, Object model) {
    double orientation = 0;
    // The shape takes precedence: if it is Orientable its value is used even when NaN, the model
    // is then not consulted, and the NaN becomes 0.
    if (shape instanceof Orientable) {
      orientation = ((Orientable) shape).getOrientation();
    } else if (model instanceof Orientable) {
      orientation = ((Orientable) model).getOrientation();
    }
    return Double.isNaN(orientation) ? 0 : orientation;
  }

  public static double getPitchOf(Object shape, Object model) {
    double pitch = 0;
    // Same precedence as getOrientationOf: shape before model, NaN mapped to 0.
    if (shape instanceof PitchRollProvider) {
      pitch = ((PitchRollProvider) shape).getPitch();
    } else if (model instanceof PitchRollProvider) {
      pitch = ((PitchRollProvider) model).getPitch();
    }
    return Double.isNaN(pitch) ? 0 : pitch;
  }

  public static double getRollOf(Object shape, Object model) {
    double roll = 0;
    // Roll follows the same shape-before-model rule as pitch.
    if (shape instanceof PitchRollProvider) {
      roll = ((PitchRollProvider) shape).getRoll();
    } else if (model instanceof PitchRollProvider) {
      roll = ((PitchRollProvider) model).getRoll();
    }
    return Double.isNaN(roll) ? 0 : roll;
  }

  /**
   * Raises the given <code>inputPoint</code> by the height of the provider, if any, and transforms it.
   * If the provider returns not-a-number, an offset of 10 is used.
   *
   * @param inputPoint The input point.
   * @param reference  The transformation to apply.
   * @param provider   The height provider.
   * @return The resulting point, or <code>null</code> if the transformation fails.
   */
  public static ILcdPoint transformWithHeightOffset(ILcdPoint inputPoint, PointTransformation reference, HeightProvider provider) {
    try {
      TLcdXYZPoint result = new TLcdXYZPoint();
      if (provider != null) {
        double altitude = provider.getHeight(inputPoint);
        if (Double.isNaN(altitude)) {
          altitude = 10.0;
        }
        // The height is added to the input's own Z, and the sum is transformed in place, with
        // result serving as both source and destination.
        result.move3D(inputPoint.getX(), inputPoint.getY(), inputPoint.getZ() + altitude);
        reference.transform(result, result);
      } else {
        // Without a provider the point is transformed as given, with no offset.
        reference.transform(inputPoint, result);
      }
      return result;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Corners run (-1,-1), (1,-1), (1,1), (-1,1), the same order as UNIT_QUAD_CORNERS, so one corner
   * index picks matching entries in both tables; this variant spans -1..1 and the other spans
   * 0..1.
   */
  public static final float[][] UNIT_QUAD_CORNERS_CENTERED = new float[][]{
          {-1, -1},
          {1, -1},
          {1, 1},
          {-1, 1}
  };

  public static final float[][] UNIT_QUAD_CORNERS = new float[][]{
          {0, 0},
          {1, 0},
          {1, 1},
          {0, 1}
  };

  /**
   * One index per corner, in the order of the corner tables.
   */
  public static final byte QUAD_INDICES[] = new byte[]{0, 1, 2, 3};

  /**
   * Draws an icon into a bitmap
   */
  public static BufferedImage createIconImage(ILcdIcon aIcon, double aZoom, boolean aNoPadding, boolean aAntiAliased) {
    // The padding grows with zoom: zoom 2 gives round(0.75) = 1, so a 16-pixel icon becomes 32 + 1
    // = 33 pixels; zoom 4 gives 2; zoom 0.5 or less gives 0.
    int extraSpace = aNoPadding ? 0 : (int) Math.round((aZoom - 0.5) / 2);
    int imageWidth = (int) (aIcon.getIconWidth() * aZoom) + extraSpace;
    int imageHeight = (int) (aIcon.getIconHeight() * aZoom) + extraSpace;

    BufferedImage image;
    final int format = aAntiAliased ? BufferedImage.TYPE_4BYTE_ABGR_PRE : BufferedImage.TYPE_4BYTE_ABGR;
    // BufferedImage rejects a zero width or height, so a 1x1 image is made instead and nothing is
    // painted into it.
    if (imageWidth == 0 || imageHeight == 0) {
      image = new BufferedImage(1, 1, format);
    } else {
      image = new BufferedImage(imageWidth, imageHeight, format);
    }

    Graphics2D g = image.createGraphics();

    // Shifts by half the padding using integer division, so a padding of 1 shifts by 0 and leaves
    // the extra pixel at the right and bottom.
    g.translate(extraSpace / 2, extraSpace / 2);

    //Don't forget to scale the graphics context
    g.scale(aZoom, aZoom);
    g.setBackground(new Color(0.0f, 0.0f, 0.0f, 0.0f));
    g.clearRect(0, 0, image.getWidth(), image.getHeight());

    // The icon is painted at 0,0 in the translated and scaled space, with no component passed to
    // paintIcon.
    if (imageWidth > 0 && imageHeight > 0) {
      GraphicsUtil.setAntiAliasing(g, aAntiAliased);
      aIcon.paintIcon(null, g, 0, 0);
    }

    g.dispose();
    return image;
  }

  /**
   * Computes the bounds of the icon.
   *
   * @param location The world-space location of the icon.
   * @param iconStyle The icon style for which the bounds should be computed.
   * @param transformation The view to world transformation.
   */
  public static TLcdXYZBounds computeIconBounds(ILcdPoint location, TLspIconStyle iconStyle, ALspViewXYZWorldTransformation transformation) {
    // Stays null unless the world-scaled branch builds a box or the pixel-sized branch replaces
    // it.
    TLcdXYZBounds iconBoundsInWorld = null;
    TLcdXYZPoint locationInView = new TLcdXYZPoint();
    TLcdXYZBounds iconBoundsInView = new TLcdXYZBounds();

    // Determine whether the icon is world scaled.
    boolean worldSizeValid = iconStyle.getScaling() == ScalingMode.WORLD_SCALING;
    if (worldSizeValid || iconStyle.getScaling() == ScalingMode.WORLD_SCALING_CLAMPED) {
      // For a ViewProjections transformation the box is half as deep as it is wide: world size 100
      // at z 0 spans 100 across and z from -25 to 25. Otherwise it is a cube spanning z from -50
      // to 50.
      if (transformation instanceof ViewProjections) {
        iconBoundsInWorld = new TLcdXYZBounds(location.getX() - 0.5 * iconStyle.getWorldSize(),
                                                   location.getY() - 0.5 * iconStyle.getWorldSize(),
                                                   location.getZ() - 0.25 * iconStyle.getWorldSize(),
                                                   iconStyle.getWorldSize(),
                                                   iconStyle.getWorldSize(),
                                                   iconStyle.getWorldSize() / 2.0);
      } else {
        iconBoundsInWorld = new TLcdXYZBounds(location.getX() - 0.5 * iconStyle.getWorldSize(),
                                                   location.getY() - 0.5 * iconStyle.getWorldSize(),
                                                   location.getZ() - 0.5 * iconStyle.getWorldSize(),
                                                   iconStyle.getWorldSize(),
                                                   iconStyle.getWorldSize(),
                                                   iconStyle.getWorldSize());
      }
      // Projects the world box to view space, so its pixel size can be compared with the icon's
      // size in the clamp test.
      transformation.worldBounds2viewSFCT(iconBoundsInWorld, iconBoundsInView);
    }

    ILcdIcon icon = iconStyle.getIcon();
    assert icon != null;

    // Clamping?
    if (iconStyle.getScaling() == ScalingMode.WORLD_SCALING_CLAMPED) {
      if (iconBoundsInView.getWidth() > icon.getIconWidth() * iconStyle.getScale() ||
          iconBoundsInView.getHeight() > icon.getIconHeight() * iconStyle.getScale()) {
        worldSizeValid = false;
      }
    }

    // Transform the location to view space
    transformation.worldPoint2ViewSFCT(location, locationInView);

    // Build the view-space bounds
    double dx = icon.getIconWidth();
    double dy = icon.getIconHeight();
    double offsetX = iconStyle.getOffsetX();
    double offsetY = iconStyle.getOffsetY();
    // Pixel-sized bounds are centred on the projected location: a 32x16 icon at scale 2 at view
    // (100, 50) spans x 68..132 and y 34..66, with Z and depth taken from the location.
    if (!worldSizeValid) {
      iconBoundsInView = new TLcdXYZBounds(
              locationInView.getX() - 0.5 * dx * iconStyle.getScale(),
              locationInView.getY() - 0.5 * dy * iconStyle.getScale(),
              locationInView.getZ(),
              dx * iconStyle.getScale(),
              dy * iconStyle.getScale(),
              locationInView.getDepth()
      );

      // A fresh bounds object receives the converted result below.
      iconBoundsInWorld = new TLcdXYZBounds();
    }
    // The style offset is applied in view space after either branch, so it shifts world-scaled and
    // pixel-sized boxes alike.
    iconBoundsInView.translate2D(offsetX, offsetY);

    // Transform the view-space bounds to world space.
    transformation.viewBounds2worldSFCT(iconBoundsInView, iconBoundsInWorld);
    return iconBoundsInWorld;
  }

  /**
   * Returns <code>true</code> if the given layer is in a geocentric view, <code>false</code> otherwise.
   */
  public static boolean isGeocentricView(TLspContext layer) {
    // Both conditions must hold; a geocentric reference with a 2D transformation yields false.
    return layer.getXYZWorldReference() instanceof ILcdGeocentricReference
           && layer.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Checks if the given location is visible
   *
   * @param layer View in which to check for visibility
   * @param viewBounds View-bounds of the object
   * @return true if visible, false otherwise
   */
  public static boolean isLocationVisible(TLspContext layer, ILcdBounds viewBounds) {
    // Precondition: the context must pass isGeocentricView or the casts throw ClassCastException.
    // Only the bounds' location point is tested for occlusion, not the whole box.
    return !VisibilityTests.isPointOccluded((ILcdGeocentricReference) layer.getXYZWorldReference(),
                                            (TLspViewXYZWorldTransformation3D) layer.getViewXYZWorldTransformation(),
                                            viewBounds.getLocation());
  }

  /**
   * Converts the given {@link com.luciad.internal.view.geometry.Extent} to a {@link Rectangle}.
   *
   * @param viewBounds the extent
   * @return an equivalent Rectangle.
   */
  public static Rectangle toPixelRectangle(Extent viewBounds) {
    // CoordZ and CoordW serve as half sizes around X and Y: x 100 with coordZ 8 gives a rectangle
    // starting at 92 with width 16. A negative half size gives no shift and a size of 1.
    double rectX = viewBounds.getX() - (viewBounds.getCoordZ() >= 0 ? viewBounds.getCoordZ() : 0);
    double rectY = viewBounds.getY() - (viewBounds.getCoordW() >= 0 ? viewBounds.getCoordW() : 0);
    double rectXMax = viewBounds.getCoordZ() >= 0 ? 2 * viewBounds.getCoordZ() : 1;
    double rectYMax = viewBounds.getCoordW() >= 0 ? 2 * viewBounds.getCoordW() : 1;
    // The int casts truncate toward zero, so fractional positions and sizes lose their fraction.
    return new Rectangle((int) rectX, (int) rectY, (int) rectXMax, (int) rectYMax);
  }

}
