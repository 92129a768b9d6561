/*
 * Builds OpenGL paintables for airspace objects. createPaintable first drops objects it cannot
 * draw. It then turns each remaining airspace into geometry with the factory's one geometry
 * builder and passes that geometry, with the airspace, to the inherited createExtrusionsPaintable.
 * Callers get null for anything that is not a generic airspace and for association-based airspaces
 * with no associations.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.airspace.ILcdAssociationBasedAirspace;
import com.luciad.ais.model.airspace.ILcdGenericAirspace;
import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;
import com.luciad.internal.ais.geometry.TLin3DAISAirspaceGeometryBuilder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;

class AirspacePaintableFactory extends AirspacePaintableFactory2 {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AirspacePaintableFactory.class.getName());

  /**
   * One builder per factory instance, reused for every airspace this factory turns into geometry.
   */
  private final TLin3DAISAirspaceGeometryBuilder geometryBuilder = new TLin3DAISAirspaceGeometryBuilder();

  public AirspacePaintableFactory(TLcdAirspaceModelDescriptor aModelDescriptor) {
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext) {
    if (!(aObject instanceof ILcdGenericAirspace)) {
      return null;
    }
    ILcdGenericAirspace airspace = (ILcdGenericAirspace) aObject;
    // An association-based airspace with zero associations is logged as a warning and yields null,
    // so no geometry is built for it.
    if (airspace instanceof ILcdAssociationBasedAirspace && 0 == ((ILcdAssociationBasedAirspace) airspace).getAirspaceAssociationCount()) {
      sLogger.warn("Association-based airspace " + airspace + " doesn't contain associations");
      return null;
    }

    return createExtrusionsPaintable(aGLDrawable, geometryBuilder.createGeometry(airspace), airspace, aGLPaintableFactoryMode, aGLContext);
  }
}
