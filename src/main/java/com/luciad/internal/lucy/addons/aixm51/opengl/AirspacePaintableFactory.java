/*
 * Builds 3D extrusion paintables for AIXM 5.1 airspace time slices. createPaintable turns the time
 * slice into geometry with the 3D airspace geometry builder and passes that geometry to the
 * inherited extrusion method. While building, the superclass asks getPaintableFactory for each
 * shape: surfaces go to the injected surface factory, and all other shapes go to the inherited
 * choice. The airspace name serves as the airspace id.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.format.aixm51.model.features.airspace.TLcdAIXM51AirspaceTimeSlice;
import com.luciad.format.gml32.model.TLcdGML32Surface;
import com.luciad.internal.ais.geometry.jts.TLinJTSCartesianGeometryConstructor;
import com.luciad.internal.ais.symbology.icao.TLinICAOAirspaceDetailedLabelStamp;
import com.luciad.internal.format.aixm51.model.TLinAIXM5x3DAirspaceGeometryBuilder;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.lucy.addons.ais.AirspacePaintableFactory2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;

/**
 * This class creates 3D paintables for AIXM 5.1 airspace time slices.
 */
class AirspacePaintableFactory extends AirspacePaintableFactory2 {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AirspacePaintableFactory.class.getName());

  /**
   * Handles every surface shape met while building extrusions.
   */
  protected final AixmPaintableFactory surfacePaintableFactory;

  private TLinAIXM5x3DAirspaceGeometryBuilder geometryBuilder;

  public AirspacePaintableFactory() {
    // The default surface factory is an AixmPaintableFactory built with a null argument.
    this(new AixmPaintableFactory(null));
  }

  public AirspacePaintableFactory(AixmPaintableFactory aSurfacePaintableFactory) {
    // Gives the superclass a JTS Cartesian geometry constructor.
    super(new TLinJTSCartesianGeometryConstructor());

    this.surfacePaintableFactory = aSurfacePaintableFactory;

    this.geometryBuilder = new TLinAIXM5x3DAirspaceGeometryBuilder();
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable,
                                         Object aObject,
                                         TLcdGLPaintableFactoryMode aGLPaintableFactoryMode,
                                         ILcdGLContext aGLContext) {
    // Any object that is not an airspace time slice is logged as a warning and gets no paintable,
    // so callers receive null.
    if (!(aObject instanceof TLcdAIXM51AirspaceTimeSlice)) {
      sLogger.warn("Airspace paintable factory can only create paintables for airspaces but got: " + aObject);
      return null;
    }
    return createExtrusionsPaintable(aGLDrawable, geometryBuilder.createGeometry(aObject), aObject, aGLPaintableFactoryMode, aGLContext);
  }

  @Override
  protected ILcdGLPaintableFactory getPaintableFactory(ILcdShape aShape) {
    // Both GML 3.2 surfaces and any other ILcdSurface are sent to the surface factory.
    if (aShape instanceof TLcdGML32Surface || aShape instanceof ILcdSurface) {
      return surfacePaintableFactory;
    }

    return super.getPaintableFactory(aShape);
  }

  @Override
  protected String getAirspaceId(Object aAirspace) {
    // Uses the first value, index 0, of the airspace's NAME property, converted to text.
    return TLinAIXM51Util.getAirspaceProperty(TLinICAOAirspaceDetailedLabelStamp.AirspaceLabelProperties.NAME, aAirspace, 0).toString();
  }
}
