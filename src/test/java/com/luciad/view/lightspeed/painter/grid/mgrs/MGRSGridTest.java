/*
 * Builds the MGRS grid's scale-based style support from level styles, then uses reflection to
 * construct the UTM zone 31 grid data provider of the hemisphere whose bounds contain Ghent, and
 * asks it for grid data at the fixed SCALE. The geometry provider must turn that data into 100 km
 * square types, styled with a line style, and no 10 km type. The label provider must give a square
 * sublabel with two capital letters and no line sublabel. Both small contexts below read the
 * shared SCALE, so the data provider, the styles and the labels all see one scale. A second test
 * checks the level that follows the UTM bands.
 */
package com.luciad.view.lightspeed.painter.grid.mgrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.samples.lightspeed.grid.GridStyleSupport;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.TLinMGRSUTMGridSupport;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.grid.ELinGridTarget;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridSquareSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil.GridType;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.map.TLcdUTMZone;
import java.awt.Point;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed MGRS grid, as the program's MGRS grid format styles it: at a scale where the
 * 100 km squares show but the 10 km ones do not yet, the grid data around Ghent holds 100 km lines,
 * drawn in the level's line look, and the 100 km squares are labelled in their middle with their
 * MGRS letters; no 10 km line gets a label.
 */
class MGRSGridTest {

  /**
   * Shared by both contexts. At 0.002 pixels per meter, a 100 km square spans 100000 × 0.002 = 200
   * pixels, while a 10 km square spans only 20.
   */
  private static final double SCALE = 0.002; // pixels per meter: between the 100 km and 10 km starts

  @Test
  @SuppressWarnings("unchecked")
  void hundredKilometreSquaresShowWithTheirLetters() throws Exception {
    // The flag and the three names go straight to GridStyleSupport.applyLevelStyles. The built
    // style is turned into the scale-based support that the data provider, the geometry provider
    // and the label provider all read.
    TLspMGRSGridStyle style = GridStyleSupport.applyLevelStyles(TLspMGRSGridStyle.newBuilder(), true, "Primary", "Secondary", "Tertiary").build();
    TLinScaleBasedStyleSupport<GridType, GridStyleInfo> support = TLspMGRSGridLayerBuilder.createStyleSupport(style);
    TLcdGridReference world = new TLcdGridReference();
    // The same grid reference is the world of both contexts; the view context returns it from
    // getWorldReference.
    ILinViewContext viewContext = new ViewContext(world);

    ILcdPoint ghent = new TLcdLonLatPoint(3.72, 51.05);
    // The grid data provider of UTM zone 31 north, as TLinMGRSGridLayerUtil makes it for each zone.
    TLcdUTMZone zone = new TLcdUTMZone(31, new TLcdGeodeticDatum());
    // The provider class is looked up by name, and setAccessible lets the test call its
    // constructor whatever its access.
    Constructor<?> constructor = Class.forName("com.luciad.internal.view.map.mgrs.UtmZoneGridGeometryProvider")
                                      .getDeclaredConstructor(TLinMGRSUTMGridSupport.class, TLinScaleBasedStyleSupport.class, boolean.class);
    constructor.setAccessible(true);
    ILinAdaptiveDataProvider<Object> provider = null;
    TLcdXYZPoint local = new TLcdXYZPoint();
    // Tries hemisphere 1 first, then 0, and stops at the first provider whose bounds contain
    // Ghent. Because the loop stops there, local keeps Ghent in the chosen provider's own
    // coordinates. If neither hemisphere contains Ghent, provider stays null and the next line
    // throws a NullPointerException.
    for (int hemisphere = 1; hemisphere >= 0 && provider == null; hemisphere--) {
      ILinAdaptiveDataProvider<Object> candidate = (ILinAdaptiveDataProvider<Object>) constructor.newInstance(
          new TLinMGRSUTMGridSupport(zone.getUTMGridReference(hemisphere)), support, false);
      // Transforms Ghent from geodetic lon/lat into the candidate's grid reference and writes the
      // result into local.
      new TLcdGeoReference2GeoReference(new TLcdGeodeticReference(), (ILcdGeoReference) candidate.getModelReference()).sourcePoint2destinationSFCT(ghent, local);
      if (candidate.getBounds().contains2D((ILcdPoint) local)) {
        provider = candidate;
      }
    }
    ILcdModelReference reference = provider.getModelReference();
    // A 60 km by 60 km query square centred on Ghent, whose corner lies 30 km left of and below
    // it.
    ILcdBounds area = new TLcdXYBounds(local.getX() - 30000, local.getY() - 30000, 60000, 60000);
    // The scale range identifier is taken from the view context's scale, and the same area is
    // passed as all four query areas. Exactly one data object must come back.
    Collection<Object> data = provider.calculateData(provider.getScaleRangeIdentifier(viewContext), Collections.nCopies(4, area), viewContext);
    assertEquals(1, data.size());

    // The map values are the grid types made for each style target. The absence of a 10 km type
    // means that level is not drawn at this scale.
    Map<ALspStyleTargetProvider, GridType> geometry = new MGRSGridGeometryProvider(support).getGeometry(data, reference, null);
    assertEquals(null, type(geometry, ELinMGRSLevel.SQUARES_10000M));
    TLspContext context = new Context(world);
    // Styles are asked in the 2D render context, whose view transformation uses the same SCALE.
    // The first style of the 100 km type must be a line style.
    List<?> hundredKmStyles = new MGRSGridGeometryProvider(support).getStyles(type(geometry, ELinMGRSLevel.SQUARES_100000M), context);
    assertTrue(hundredKmStyles.get(0) instanceof TLspLineStyle);

    MgrsGridLabelProvider labels = new MgrsGridLabelProvider(support, TLcdEllipsoid.DEFAULT);
    Collection<TLcdPair<ALspStyleTargetProvider, Object>> found = labels.getLabels(data, reference, context);
    // Picks the first square sublabel. get() throws if there is none, which also fails the test.
    Object square = found.stream().map(TLcdPair::getValue).filter(aID -> aID instanceof TLinMGRSGridSquareSublabelID).findFirst().get();
    // The text must be exactly two capital letters, as MGRS 100 km square identifiers are. The
    // text itself is passed as the failure message.
    assertTrue(text(labels, square, context).matches("[A-Z]{2}"), text(labels, square, context));
    // At this scale, no line sublabel may be produced at all.
    assertTrue(found.stream().noneMatch(aLabel -> aLabel.getValue() instanceof TLinMGRSGridLineSublabelID));
  }

  @Test
  void bandsAreFollowedByTheThousandKilometreSquares() {
    // The grid type of UTM bands for the label target; the next type after it must be the 1000 km
    // squares level.
    GridType bands = TLinMGRSGridStyleProviderUtil.getType(ELinMGRSType.UTM, ELinMGRSLevel.BANDS, ELinGridTarget.LABEL);
    assertEquals(ELinMGRSLevel.SQUARES_1000000M, TLinMGRSGridStyleProviderUtil.getNextType(bands).getLevel());
  }

  private static GridType type(Map<ALspStyleTargetProvider, GridType> aGeometry, ELinMGRSLevel aLevel) {
    // Returns the first grid type of the given level among the map values, or null if no value has
    // that level.
    return aGeometry.values().stream().filter(aType -> aType.getLevel() == aLevel).findFirst().orElse(null);
  }

  private static String text(MgrsGridLabelProvider aLabels, Object aSubLabelID, TLspContext aContext) {
    List<?> styles = aLabels.getStyles(aSubLabelID, aContext);
    // Takes the last style of the sublabel as its text provider style; the cast throws if that
    // style is of another kind. Only the first text line is returned.
    ALspLabelTextProviderStyle text = (ALspLabelTextProviderStyle) styles.get(styles.size() - 1);
    return text.getText(null, aSubLabelID, aContext)[0];
  }

  // The render context of a 2D view with the test scale.
  private static final class Context extends TLspContext {
    private final ILcdXYZWorldReference world;
    /**
     * lookAt puts the world origin at view point (400, 300), the middle of the 800 by 600 size
     * that the view context reports, at SCALE.
     */
    private final TLspViewXYZWorldTransformation2D v2w = new TLspViewXYZWorldTransformation2D(null);

    Context(ILcdXYZWorldReference aWorld) {
      world = aWorld;
      v2w.lookAt(new TLcdXYZPoint(), new Point(400, 300), SCALE, 0);
    }

    @Override
    public ILcdXYZWorldReference getXYZWorldReference() {
      return world;
    }

    @Override
    public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
      return v2w;
    }
  }

  // A view context with the test scale; the grid data providers only ask for the scale.
  private static final class ViewContext implements ILinViewContext {
    private final TLcdGridReference world;

    ViewContext(TLcdGridReference aWorld) {
      world = aWorld;
    }

    public double getScale() {
      return SCALE;
    }

    public int getWidth() {
      return 800;
    }

    public int getHeight() {
      return 600;
    }

    public void worldPoint2ViewSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPoint) {
      // Only scales, with no offset and no y flip: at SCALE 0.002, world (1000, 2000) becomes view
      // (2, 4).
      aViewPoint.move3D(aWorldPoint.getX() * SCALE, aWorldPoint.getY() * SCALE, 0);
    }

    public void viewPoint2WorldSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPoint) {
      // The exact inverse of the line above: view (2, 4) returns to world (1000, 2000).
      aWorldPoint.move3D(aViewPoint.getX() / SCALE, aViewPoint.getY() / SCALE, 0);
    }

    public void viewBounds2worldSFCT(ILcdBounds aViewBounds, ILcd3DEditableBounds aWorldBounds) {
      // Bounds follow the same rule, with location and size divided by SCALE; a view box 10 pixels
      // wide is 5000 m wide.
      aWorldBounds.move2D(aViewBounds.getLocation().getX() / SCALE, aViewBounds.getLocation().getY() / SCALE);
      aWorldBounds.setWidth(aViewBounds.getWidth() / SCALE);
      aWorldBounds.setHeight(aViewBounds.getHeight() / SCALE);
    }

    public void worldBounds2ViewSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aViewBounds) {
      aViewBounds.move2D(aWorldBounds.getLocation().getX() * SCALE, aWorldBounds.getLocation().getY() * SCALE);
      aViewBounds.setWidth(aWorldBounds.getWidth() * SCALE);
      aViewBounds.setHeight(aWorldBounds.getHeight() * SCALE);
    }

    public ILcdGeoReference getWorldReference() {
      return world;
    }
  }
}
