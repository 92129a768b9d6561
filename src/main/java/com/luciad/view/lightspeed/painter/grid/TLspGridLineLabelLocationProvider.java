/*
 * Places each grid line label in view coordinates on its line. getLocation finds the line shape
 * behind a label and measures the label. It discretizes the line into a world-space mesh with one
 * reused TLspShapeDiscretizer, and hands mesh and size to a LineLabelPlacer, which returns a view
 * position and angle. That result is shifted by the label painter's anchor offset, rotated with
 * the label, and stored as a stamp label location. setLabelSettings builds the placer and must run
 * before any placement; the constructor does so, and a later call replaces settings and placer
 * together.
 */
package com.luciad.view.lightspeed.painter.grid;

import com.luciad.internal.lightspeed.view.geometry.discretization.PrimitiveMesh;
import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.internal.view.lightspeed.painter.grid.LineLabelPlacer;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinLabelSettings;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationMode;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ALspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.TLspStampLabelLocation;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Label location provider for grid lines: a label is placed on its grid line where the line
 * enters the view (or along it), as the label settings say. The placement is computed in view
 * coordinates, so the labels follow the view.
 */
public class TLspGridLineLabelLocationProvider extends ALspLabelLocationProvider {

  private final TLspShapeDiscretizer discretizer = new TLspShapeDiscretizer();

  /**
   * Kept as given, for the label position passed to isReversedLabelPosition and for toString; the
   * placer gets a copy with a reduced line offset.
   */
  private TLinLabelSettings labelSettings;
  private LineLabelPlacer placer;

  /**
   * Creates the provider, for the default font.
   *
   * @param aLabelSettings              the type and position of the labels
   * @param aShiftInViewLabelsOutwards whether labels that do not start on the view border are moved
   *                                    backwards along their line instead of forwards
   */
  public TLspGridLineLabelLocationProvider(TLinLabelSettings aLabelSettings, boolean aShiftInViewLabelsOutwards) {
    // Font.decode with only a name gives that font plain at size 12, so the default descent is
    // that of 12 point Dialog.
    setLabelSettings(Font.decode("Dialog"), aLabelSettings, aShiftInViewLabelsOutwards);
  }

  /**
   * Sets the label settings. The line offset is reduced by the descent of the given font, so the
   * characters of a label stay within the offset.
   */
  public void setLabelSettings(Font aFont, TLinLabelSettings aLabelSettings, boolean aShiftInViewLabelsOutwards) {
    labelSettings = aLabelSettings;
    // A 1 by 1 image gives a Graphics whose font metrics can be read without any visible
    // component. With a line offset of 5 and a descent of 3, the placer works with an offset of 2.
    double descent = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).getGraphics().getFontMetrics(aFont).getDescent();
    TLinLabelSettings placerSettings = new TLinLabelSettings(aLabelSettings.getLabelOrientation(), aLabelSettings.getLabelPosition(),
                                                             aLabelSettings.getLabelLinePosition(), aLabelSettings.getLineOffset() - descent,
                                                             aLabelSettings.getLeftInset(), aLabelSettings.getRightInset(),
                                                             aLabelSettings.getTopInset(), aLabelSettings.getBottomInset());
    placer = new LineLabelPlacer(placerSettings, aShiftInViewLabelsOutwards);
  }

  /**
   * Returns whether a label at the given position is placed walking the line from its end to its
   * start. By default no label is.
   */
  public boolean isReversedLabelPosition(ELinGridLabelPosition aLabelPosition, ILcdShape aShape, ILcdModelReference aShapeReference) {
    // Subclasses override this to flip the direction per label position or shape; getLocation
    // calls it once for every label it places.
    return false;
  }

  @Override
  public TLspLabelPlacement getLocation(TLspLabelID aLabel, int aIndex, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState,
                                        ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    try {
      TLspContext context = aLabelContext.getContext(aLabel.getLayer(), aView);
      ILspStampLocationLabelPainter labelPainter = LabelPlacementUtil.getLabelPainter(aLabel);
      // The line is the label's geometry when a styler gave one (adaptive grids label lines that
      // are no model elements), else the labeled object itself.
      Object anchor = labelPainter.getAnchorObject(aLabel, aPaintState, context);
      List<Object> targets = new ArrayList<>();
      // When the anchor provides style targets, only the first of them is labeled; an empty list,
      // or a first target that is no shape, gives no location.
      if (anchor instanceof ALspStyleTargetProvider) {
        ((ALspStyleTargetProvider) anchor).getStyleTargetsSFCT(aLabel.getDomainObject(), context, targets);
      } else {
        targets.add(aLabel.getDomainObject());
      }
      if (targets.isEmpty() || !(targets.get(0) instanceof ILcdShape)) {
        return null;
      }
      ILcdShape shape = (ILcdShape) targets.get(0);

      // The size of the label is needed to fit it in the view.
      Dimension2D labelSize = new Dimension();
      labelPainter.labelDimensionSFCT(aLabel, aPaintState, context, labelSize);

      // The line in world coordinates.
      PrimitiveMesh line = new PrimitiveMesh();
      TLspShapeDiscretizationParameters parameters = new TLspShapeDiscretizationParameters.Builder()
          .modes(TLspShapeDiscretizationMode.OUTLINE)
          .modelXYZWorldTransformation(context.getModelXYZWorldTransformation())
          .build();
      discretizer.discretizeSFCT(shape, parameters, context, line);

      // On a globe, only places where the line leaves the view are used.
      boolean onGlobe = context.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
                        context.getXYZWorldReference() instanceof ILcdGeocentricReference;
      boolean reversed = isReversedLabelPosition(labelSettings.getLabelPosition(), shape, context.getModelReference());
      // The label size is cut to whole pixels, so a width of 40.7 is handled as 40.
      LineLabelPlacer.LabelLocation placement = placer.findLabelLocation(context, (int) labelSize.getWidth(), (int) labelSize.getHeight(), line, onGlobe, reversed);
      // No spot along the line in the view fits the label, so the label gets no location.
      if (placement == null) {
        return null;
      }

      // The placement gives the upper left corner of the rotated label; the label painter places
      // the anchor point of the label there, so the anchor offset is added, rotated with the label.
      double angle = placement.getLabelOrientation();
      TLcdXYPoint offset = new TLcdXYPoint();
      labelPainter.labelAnchorPointOffsetSFCT(aLabel, labelSize, aPaintState, context, offset);
      double cos = Math.cos(angle);
      double sin = Math.sin(angle);

      TLspStampLabelLocation location = new TLspStampLabelLocation();
      // The placer's result is already a view position, so it is stored as an absolute view
      // location.
      location.setAbsoluteViewLocation(true);
      // The offset (ox, oy) is rotated by the label angle: for an angle of pi/2 and an offset of
      // (10, 0), cos is 0 and sin is 1, so the view position moves by (0, 10).
      location.setViewOffset(placement.getX() + cos * offset.getX() - sin * offset.getY(),
                             placement.getY() + sin * offset.getX() + cos * offset.getY());
      location.setRotation(angle);
      location.setEditedByPlacer(true);
      return LabelPlacementUtil.placeLabel(aLabel, location, aCurrentLabelLocations, aPaintState, context);
    } catch (TLcdNoBoundsException | TLspDiscretizationException e) {
      return null;
    }
  }

  @Override
  public String toString() {
    return "TLspGridLineLabelLocationProvider[" + labelSettings + ']';
  }
}
