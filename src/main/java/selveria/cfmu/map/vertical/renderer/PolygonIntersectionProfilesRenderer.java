package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.ILcdVVGridCoordinates;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.PolygonIntersectionProfilesModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Base renderer for models of type PolygonIntersectionProfilesModel
 */
public abstract class PolygonIntersectionProfilesRenderer implements ProfilesRenderer {

  /**
   *  specify if the section have to be labeled
   */
  private boolean sectionLabeled = false;

  /**
   * Collects the section rectangles and labels during a pass; it is reset in the prologue and
   * painted in the epilogue.
   */
  private TVVGroupedRectangleBuilderPainter groupedRectangleBuilder;
  private Shape clip;
  private Rectangle viewBounds;
  /**
   * X of the last section start; it carries across steps until the matching end point.
   */
  private int beginX;

  public PolygonIntersectionProfilesRenderer(TVVStringDrawer aStringDrawer) {
    groupedRectangleBuilder = new TVVGroupedRectangleBuilderPainter(aStringDrawer);
  }

  /**
   * sets if the section will be labeled
   */
  public final void setSectionLabeled(boolean aLabeled){
    sectionLabeled = aLabeled;
  }

  @Override
  public void profilesPaintPrologue(Graphics aGraphics,
                                    VvLayeredJPanel aLayerVVJPanel,
                                    VvLayer aLayer) {
    // Per-pass state is cleared here, so the prologue must run before the steps of each pass.
    clip = null;
    groupedRectangleBuilder.reset();
    viewBounds = null;
  }

  @Override
  public void paintProfileStep(final Graphics aGraphics,
                               final VvLayeredJPanel aVVLayeredJPanel,
                               final VvLayer aVVLayer,
                               final boolean aSelected,
                               final int aRenderingMode,
                               final int aSubProfileStepIndex,
                               final int aSegmentIndex,
                               final int aSubProfileIndex,
                               final int[] aXArray,
                               final int[] aYArray) {

    // The view bounds are computed once per pass from the grid and are used only for label
    // placement.
    if (viewBounds == null) {
      ILcdVVGridCoordinates gridCoordinates = aVVLayeredJPanel.getVVGridCoordinates();
      viewBounds = new Rectangle(gridCoordinates.getLeftX(),
                                 gridCoordinates.getTopY(),
                                 gridCoordinates.getRightX() - gridCoordinates.getLeftX(),
                                 gridCoordinates.getBottomY() - gridCoordinates.getTopY());
    }

    PolygonIntersectionProfilesModel model = (PolygonIntersectionProfilesModel) aVVLayer.getProfilesModel();
    // point type 2 begins an intersection section, point type 3 ends it
    int type;
    // The first point of a sub profile is checked only on step 0; for later steps it is the
    // previous step's second point, so checking it again would handle an end twice.
    if (aSubProfileStepIndex==0) {
      type = model.getSubProfilePointType(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex);
      if (type == 2){
        beginX = aXArray[0];
      }
      if (type == 3) {
        // aYArray[1] and aYArray[2] are the top and bottom of the section rectangle.
        handleEndPoint(aGraphics, aSelected, model, aSubProfileIndex, beginX, aXArray[0], aYArray[1], aYArray[2]);
      }
    }

    type = model.getSubProfilePointType(aSubProfileStepIndex+1, aSegmentIndex, aSubProfileIndex);
    if (type == 2){
      beginX = aXArray[1];
    }

    if (type == 3) {
      handleEndPoint(aGraphics, aSelected, model, aSubProfileIndex, beginX, aXArray[1], aYArray[1], aYArray[2]);
    }

  }

  @Override
  public void profilesPaintEpilogue(Graphics aGraphics,
                                    VvLayeredJPanel aVVLayeredJPanel,
                                    VvLayer aLayer) {
    // Works on a copy of the graphics so the clip change and dispose leave the caller's context
    // untouched.
    Graphics2D graphics2D = (Graphics2D) aGraphics.create();
    // The clip is the one captured at the first section end; it is null if no section was added,
    // which clears the clip.
    graphics2D.setClip(clip);

    groupedRectangleBuilder.paintResult(graphics2D);

    if (sectionLabeled) {
      groupedRectangleBuilder.paintLabels(graphics2D, viewBounds, aVVLayeredJPanel.getLabelBoundsCollection());
    }

    graphics2D.dispose();
  }

  private void handleEndPoint(Graphics aGraphics,
                              boolean aSelected,
                              PolygonIntersectionProfilesModel aModel,
                              int aSubProfileIndex,
                              int aMinX,
                              int aMaxX,
                              int aMinY,
                              int aMaxY) {
    Object object = aModel.getObject(aSubProfileIndex);
    Object uid = aModel.getObjectUID(aSubProfileIndex);
    String label = aModel.getObjectLabel(aSubProfileIndex);

    Paint outlinePaint = retrieveSectionOutlinePaint(object, aSelected);
    Paint fillPaint = retrieveSectionFillPaint(object, aSelected);

    // A null paint from either method skips the section entirely, including its label.
    if (outlinePaint == null || fillPaint == null) {
      return;
    }

    // Rectangles with the same uid are joined, so a section split over several steps paints as one
    // group.
    groupedRectangleBuilder.joinRectangle(new Rectangle(aMinX, aMinY, aMaxX - aMinX, aMaxY - aMinY), uid, outlinePaint, fillPaint);
    if (clip == null) {
      clip = aGraphics.getClip();
    }

    if (sectionLabeled) {
      groupedRectangleBuilder.joinLabel(uid,
                                        label,
                                        retrieveLabelForegroundColor(object, aSelected),
                                        retrieveLabelBackgroundColor(object, aSelected));
    }
  }

  /**
   * Retrieve paint for the outline of an intersection section, from its associated intersected object. Null for no outline.
   * @param aIntersectedObj the intersected object
   * @param aSelected       if section is selected
   * @return the outline Paint. Null for no outline.
   */
  protected abstract Paint retrieveSectionOutlinePaint(Object aIntersectedObj, boolean aSelected);

  /**
   * Retrieve paint for the fill of an intersection section, from its associated intersected object. Null for no fill.
   * @param aIntersectedObj the intersected object
   * @param aSelected       if section is selected
   * @return the fill Paint. Null for no fill.
   */
  protected abstract Paint retrieveSectionFillPaint(Object aIntersectedObj, boolean aSelected);

  /**
   * Retrieve the Color for the label background of an intersection section, from its associated intersected object.
   * @param aIntersectedObj the intersected object
   * @param aSelected       if section is selected
   * @return the background Color.
   */
  protected Color retrieveLabelBackgroundColor(Object aIntersectedObj, boolean aSelected) {
    // White background unless a subclass overrides it.
    return Color.white;
  }

  /**
   * Retrieve the Color for the label foreground of an intersection section, from its associated intersected object.
   * @param aIntersectedObj the intersected object
   * @param aSelected       if section is selected
   * @return the foreground Color.
   */
  protected Color retrieveLabelForegroundColor(Object aIntersectedObj, boolean aSelected) {
    // Black text unless a subclass overrides it.
    return Color.black;
  }
}
