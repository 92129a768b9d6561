/*
 * Defines the sphere drawing shape: how a new sphere is created for a model, which shapes belong
 * to this format, and how spheres are customized, painted, edited, converted and encoded. Painting
 * and editing reuse circle painters; after certain edits the editor lifts the sphere's center to a
 * height equal to its radius. The domain object converter extends the base converter so plain
 * circles can become spheres in a geodetic target model. The codec and the XML encoder and decoder
 * libraries all work on TLcdLonLatHeightSphere.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.CenterAltitudeCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.LonLatHeightSphereCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;

import java.awt.Graphics;

class SphereDrawingFormat extends BaseShapeSupplier {

  /**
   * Key shared by the format itself and by its XML encoder and decoder libraries.
   */
  static final String ID = "sphere";

  private ILcyLucyEnv fLucyEnv;

  public SphereDrawingFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Sphere",
          TLcyDrawingSymbolizerType.POLYGON,
          aProperties
    );

    fLucyEnv = aLucyEnv;
  }

  /**
   * Casts the model reference to ILcdGeodeticReference, so a non-geodetic model throws
   * ClassCastException; the result is a sphere at 0,0 with radius 0 and height 0 on the model's
   * ellipsoid.
   */
  @Override
  protected ILcdShape createShapeFromModel(ILcdModel aForModel) {
    // Note: This shape is always expected to be geodetic (LonLatHeight). The
    // reference of the model is only considered to get the ellipsoid.
    TLcdLonLatCircle circle = new TLcdLonLatCircle(0.0, 0.0, 0.0,
                                                   ((ILcdGeodeticReference) aForModel.getModelReference())
                                                       .getGeodeticDatum().getEllipsoid());
    return new TLcdLonLatHeightSphere(circle, 0.0);
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only TLcdLonLatHeightSphere instances are claimed; plain circles can still become spheres
    // through the domain object converter.
    return aGeometry instanceof TLcdLonLatHeightSphere;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // Every panel wraps a center-and-altitude customizer in a toolbar panel, whatever object it is
    // created for.
    ShapeCustomizerPanelFactory spherefactory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        return new ToolBarCustomizerPanel(
            new CenterAltitudeCustomizerPanel(SphereDrawingFormat.this, getCustomizerContext(), SphereDrawingFormat.this.fLucyEnv), SphereDrawingFormat.this.fLucyEnv);
      }
    };
    return new ILcyCustomizerPanelFactory[]{spherefactory};
  }


  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // The first circle painter only paints; the anonymous subclass is used for editing.
    return TLcyShapePainterProviderContainer.ofAreaPainter(
        new TLcdGXYCirclePainter(),
        new TLcdGXYCirclePainter() {
          @Override
          public boolean edit(Graphics aGraphics,
                              int aMode, ILcdGXYContext aGXYContext) {
            // The superclass edit runs first, and its changed flag is returned as is even when the
            // sphere is moved below.
            boolean changed = super.edit(aGraphics, aMode, aGXYContext);
            // Keep the sphere resting on the surface by lifting its center to its radius.
            if ((aMode & 0x100) != 0 &&
                getObject() instanceof TLcdLonLatHeightSphere) {
              // Applies when the mode has bit 0x100 set; for example, a sphere left with radius
              // 500 after the edit keeps its longitude and latitude and gets center height 500.
              TLcdLonLatHeightSphere sphere = (TLcdLonLatHeightSphere) getObject();
              ILcdPoint location = sphere.getFocusPoint();
              sphere.move3D(location.getX(), location.getY(), sphere.getRadius());
            }
            return changed;
          }
        },
        getProperties()
    );
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // One codec instance feeds both the converter and the codec filter built from it.
    final ALcyShapeCodec shapeCodec = createShapeCodec();
    return new DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // Besides what the base accepts, any ILcdCircle converts when the target model is geodetic
        // and the requested class is exactly TLcdLonLatHeightSphere.
        return super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)
               || (aDomainObject instanceof ILcdCircle &&
                   TLinReferenceUtil.isGeodeticReference(aTargetModel.getModelReference()) &&
                   aCanAdaptToClass == TLcdLonLatHeightSphere.class);
      }

      @Override
      public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) throws IllegalArgumentException, TLcdOutOfBoundsException {
        // Spheres are excluded so they fall through to the base conversion; the target reference
        // is cast to ILcdGeoReference to get its ellipsoid.
        if (aDomainObject instanceof ILcdCircle && !(aDomainObject instanceof TLcdLonLatHeightSphere)) {
          // Conversion from ILcdCircle -> TLcdLonLatHeightSphere
          ILcdCircle circle = (ILcdCircle) aDomainObject;
          // The new sphere keeps the circle's center (in the target reference) and radius, uses
          // the target model's ellipsoid, and starts with a height of 0.
          return new TLcdLonLatHeightSphere(
              new TLcdLonLatCircle(
                  centerInTarget(circle.getCenter(), aSourceModel, aTargetModel),
                  circle.getRadius(),
                  ((ILcdGeoReference) aTargetModel.getModelReference()).getGeodeticDatum().getEllipsoid()), 0.0);
        }
        // Everything not handled above, spheres included, goes through the base conversion.
        return super.convert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass);
      }
    };
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    return new LonLatHeightSphereCodec("TLcySLDDomainObject.sphere");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Encodes TLcdLonLatHeightSphere objects under the sphere ID using the sphere marshaller
    // factory.
    return new ShapeEncoderLibrary<TLcdLonLatHeightSphere>(SphereDrawingFormat.ID,
                                                           TLcdLonLatHeightSphere.class,
                                                           ShapeMarshallers.SphereMarshaller.factory);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder receives this supplier in addition to the sphere ID and the sphere unmarshaller
    // factory.
    return new ShapeDecoderLibrary<TLcdLonLatHeightSphere>(SphereDrawingFormat.ID,
                                                           TLcdLonLatHeightSphere.class,
                                                           DrawingXmlUnmarshallers.SphereUnmarshaller.FACTORY,
                                                           this);
  }
}
