/*
 * Wraps a shape supplier so that shapes created for a drawing model become SLD-styled domain
 * objects that carry a style, feature values, a data type and this supplier's display name.
 * Shape-specific work, such as creation checks, geometry conversion, XML libraries, the codec and
 * customizer panels, is delegated to the wrapped supplier. applyDrawingStyle wraps a shape only
 * when the target model has a TLcyDrawingModelDescriptor; otherwise the bare shape is returned.
 * The inner converter moves objects between models: it strips an extrusion, lets the wrapped
 * supplier's converter transform the base geometry, then re-extrudes, restyles and copies feature
 * values by name.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.internal.lucy.addons.drawing.format.DomainObjectFactory;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingSchemaConstants;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlIdUtil;
import com.luciad.internal.lucy.addons.drawing.format.xml.PolygonXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.DrawingCustomizerPanelFactory;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.lucy.drawing.SampleDomainObjectConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.model.TLcyCompositeDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.List;

/**
 * A domain object supplier that wraps a shape supplier and adds SLD styling. These supplied domain objects are of type
 * {@link TLcySLDDomainObject}.
 */
public class TLcySLDDomainObjectSupplier extends ALcyDomainObjectSupplier {

  /**
   * Not final: setShapeSupplier replaces it, and most delegating methods read it at call time. The
   * cached codec and converters that were already created keep the supplier they were built from.
   */
  private ALcyShapeSupplier shapeSupplier;

  /**
   * Passed into every domain object built by createSldDomainObject.
   */
  private final String displayName;
  /**
   * Gates every conversion path that involves extrusion: canConvertSldObject,
   * canConvertExtrudedShape and canConvertToExtruded.
   */
  private final boolean extrusionSupported;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Built from the same properties passed to the base class, and used here only to produce the
   * compass style for NorthArrowPoint shapes.
   */
  private SldSettings styleProvider;

  /**
   * Null until getShapeCodec is first called by a painter or editor provider request, then reused
   * for the lifetime of this supplier.
   */
  private ALcyShapeCodec shapeCodec;

  /**
   * Creates a domain object supplier that wraps the given shape supplier.
   *
   * @param aShapeSupplier The shape supplier to wrap.
   * @param aProperties    The properties object for this supplier.
   * @param aExtrusionSupported Indicate whether extruded shapes are supported by this supplier.
   * @param aLucyEnv       The Lucy domain in which this supplier will work
   */
  public TLcySLDDomainObjectSupplier(ALcyShapeSupplier aShapeSupplier,
                                     ALcyProperties aProperties, boolean aExtrusionSupported, ILcyLucyEnv aLucyEnv) {
    // The ID and display name are read from the shape supplier, so a null supplier fails here,
    // before the private constructor's own not-null check can run.
    this(aShapeSupplier,
         aShapeSupplier.getShapeID(),
         aShapeSupplier.getDisplayName(),
         aProperties, aExtrusionSupported, aLucyEnv);
  }

  /**
   * Creates a domain object supplier that wraps the given shape supplier.
   *
   * @param aShapeSupplier The shape supplier to wrap.
   * @param aDomainObjectID The domain object ID for this supplier.
   * @param aDisplayName The display name for this supplier.
   * @param aProperties    The properties object for this supplier.
   * @param aExtrusionSupported Indicate whether extruded shapes are supported by this supplier.
   * @param aLucyEnv       The Lucy domain in which this supplier will work
   */
  private TLcySLDDomainObjectSupplier(ALcyShapeSupplier aShapeSupplier,
                                      String aDomainObjectID,
                                      String aDisplayName,
                                      ALcyProperties aProperties, boolean aExtrusionSupported, ILcyLucyEnv aLucyEnv) {
    super(aDomainObjectID, aProperties);
    // These checks run after super, so the base class already holds the ID and properties when a
    // check throws.
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy backend for which this supplier is created must be specified");
    TLinCheck.checkNotNull(aShapeSupplier, "The shape supplier for this SLD domain object supplier must be specified");
    shapeSupplier = aShapeSupplier;
    displayName = aDisplayName;
    extrusionSupported = aExtrusionSupported;
    fLucyEnv = aLucyEnv;
    styleProvider = SldSettings.getInstance(aProperties);
  }


  @Override
  public boolean canCreateDomainObject(ILcdModel aForModel) {
    // Reads through the getter, so a supplier set later with setShapeSupplier is the one
    // consulted.
    return getShapeSupplier().canCreateShape(aForModel);
  }

  @Override
  public ILcdShape createDomainObject(ILcdModel aForModel) {
    // The return type is ILcdShape because applyDrawingStyle returns the plain shape when the
    // model is not a drawing model.
    return applyDrawingStyle(aForModel, shapeSupplier.createShape(aForModel));
  }

  @Override
  public boolean canHandle(Object aDomainObject) {
    // Only styled wrappers are accepted; a plain shape is rejected here even when the wrapped
    // supplier could handle it.
    if (aDomainObject instanceof TLcySLDDomainObject) {
      ILcdShape shape = unwrapExtrudedShape((TLcySLDDomainObject) aDomainObject);
      return shapeSupplier.canHandle(shape);
    } else {
      return false;
    }
  }

  /**
   * Strips exactly one layer, and only of the concrete TLcdExtrudedShape class. Any other
   * ILcdExtrudedShape implementation is returned unchanged, so the wrapped supplier sees the flat
   * base geometry of extruded objects made by this class.
   */
  static ILcdShape unwrapExtrudedShape(TLcySLDDomainObject aDomainObject) {
    ILcdShape geometry = aDomainObject.getDelegateShape();
    if (geometry instanceof TLcdExtrudedShape) {
      TLcdExtrudedShape extrudedShape = (TLcdExtrudedShape) geometry;
      geometry = extrudedShape.getBaseShape();
    }
    return geometry;
  }

  /**
   * Builds a fresh styled object with a null shape, the original's style, the target's data type
   * and feature values remapped to the target's layout. The caller must set the geometry
   * afterwards, as convert does with setShape. A non-TLcySLDDomainObject argument causes a
   * ClassCastException.
   */
  ILcdShape convertToTargetModel(ILcdShape aOriginalDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel)
      throws IllegalArgumentException, TLcdOutOfBoundsException {
    TLcySLDDomainObject originalDomainObject = (TLcySLDDomainObject) aOriginalDomainObject;
    Object[] features = copyFeatureValues(aSourceModel, aTargetModel, originalDomainObject);

    // The style is handed on as retrieved; no copy is made in this method.
    TLcdSLDFeatureTypeStyle style = originalDomainObject.getStyle();
    return createSldDomainObject(null, style, features, DrawingModelDescriptorBuilder.getDataType2(aTargetModel.getModelDescriptor()));
  }

  /**
   * Returns an array laid out for the target model. It is filled from the source object through
   * either data-model properties or ILcdFeatured indices, and only one of the two paths runs.
   */
  Object[] copyFeatureValues(ILcdModel aSourceModel, ILcdModel aTargetModel, Object originalDomainObject) {
    // copy feature values to target model
    Object[] features = DrawingUtil.createFeatureObjects(aTargetModel);
    // The data-model path needs both model descriptors to be data model descriptors and the object
    // to be an ILcdDataObject; otherwise the featured path is tried.
    if (DrawingModelDescriptorBuilder.isDataModelDescriptor(aTargetModel.getModelDescriptor()) && DrawingModelDescriptorBuilder.isDataModelDescriptor(aSourceModel.getModelDescriptor()) && originalDomainObject instanceof ILcdDataObject) {
      List<TLcdDataProperty> sourceProperties = ((ILcdDataObject) originalDomainObject).getDataType().getProperties();
      // Only the first model element type of the target descriptor is considered.
      TLcdDataType targetDataType = ((ILcdDataModelDescriptor) aTargetModel.getModelDescriptor()).getModelElementTypes().iterator().next();
      List<TLcdDataProperty> targetProperties = targetDataType.getProperties();
      if (!sourceProperties.isEmpty()) {
        for (TLcdDataProperty originalProperty : sourceProperties) {
          // Values are matched by property name, and the target list position picks the slot. For
          // example, source [name, height] and target [label, name] put name's value in slot 1,
          // drop height, and leave slot 0 at its default.
          TLcdDataProperty targetProperty = targetDataType.getProperty(originalProperty.getName());
          if (targetProperty != null) {
            int index = targetProperties.indexOf(targetProperty);
            // The target property class must be assignable from the source class: an Integer value
            // goes into a Number property, but a Number value does not go into an Integer
            // property.
            if (index != -1 && targetProperty.getType().getInstanceClass().isAssignableFrom(originalProperty.getType().getInstanceClass())) {
              features[index] = ((ILcdDataObject) originalDomainObject).getValue(originalProperty);
            }
          }
        }
      }
    } else if (originalDomainObject instanceof ILcdFeatured) {
      ILcdFeaturedDescriptor targetDescriptor = aTargetModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor ? (ILcdFeaturedDescriptor) aTargetModel.getModelDescriptor() : null;
      if (targetDescriptor != null && ((ILcdFeatured) originalDomainObject).getFeatureCount() > 0) {
        // The source descriptor is cast without a type check, so a source model with a
        // non-featured descriptor throws ClassCastException here.
        ILcdFeaturedDescriptor sourceDescriptor = (ILcdFeaturedDescriptor) aSourceModel.getModelDescriptor();
        for (int i = 0; i < ((ILcdFeatured) originalDomainObject).getFeatureCount(); i++) {
          int targetIndex = targetDescriptor.getFeatureIndex(sourceDescriptor.getFeatureName(i));
          // Here the feature classes must be identical, which is stricter than the assignability
          // test used on the data-model path.
          if (targetIndex != -1 && targetDescriptor.getFeatureClass(targetIndex) == sourceDescriptor.getFeatureClass(i)) {
            features[targetIndex] = ((ILcdFeatured) originalDomainObject).getFeature(i);
          }
        }
      }
    }
    return features;
  }

  private static TLcdExtrudedShape createExtrudedShape(ILcdShape aShape, double aMinimumHeight, double aMaximumHeight) {
    return new TLcdExtrudedShape(aShape, aMinimumHeight, aMaximumHeight);
  }

  /**
   * Uses the single-argument constructor, so the heights are TLcdExtrudedShape's own defaults;
   * this overload serves the convert-to-extruded path.
   */
  private static TLcdExtrudedShape createExtrudedShape(ILcdShape aShape) {
    return new TLcdExtrudedShape(aShape);
  }

  @Override
  public ILcdGXYPainterProvider createGXYPainterProvider() {
    // Creates a new provider on each call; all of them share the single lazily created codec.
    return new SldShapePainterProvider(shapeSupplier, getShapeCodec(), fLucyEnv);
  }

  @Override
  public ILcdGXYEditorProvider createGXYEditorProvider() {
    // The same provider class serves for editing as for painting, built with the same three
    // arguments.
    return new SldShapePainterProvider(shapeSupplier, getShapeCodec(), fLucyEnv);
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // The sample converter is inserted at index 0, ahead of the SLD converter at index 1.
    TLcyCompositeDomainObjectConverter composite = new TLcyCompositeDomainObjectConverter();
    composite.addDomainObjectConverter(new SampleDomainObjectConverter(), 0);
    composite.addDomainObjectConverter(new SldDomainObjectConverter(shapeSupplier.createDomainObjectConverter()), 1);
    return composite;
  }

  /**
   * ALcyDomainObjectConverter implementation that adds SLD style support to
   * the domain object converter of the wrapped shape supplier.
   */
  private class SldDomainObjectConverter extends ALcyDomainObjectConverter {
    /**
     * Captured from the shape supplier when the composite converter was created.
     */
    private final ALcyDomainObjectConverter shapeConverter;

    public SldDomainObjectConverter(ALcyDomainObjectConverter aShapeConverter) {
      shapeConverter = aShapeConverter;
    }

    @Override
    public boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
      // True when the object's extruded delegate can be returned directly, or when the wrapped
      // converter can adapt the unwrapped base shape.
      if (aDomainObject instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject sldDomainObject = (TLcySLDDomainObject) aDomainObject;
        return isExtrudedAdaptable(aDesiredClass, sldDomainObject)
               || shapeConverter.canAdapt(unwrapExtrudedShape(sldDomainObject), aSourceModel, aDesiredClass);
      } else {
        return false;
      }
    }

    @Override
    public Object adapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
      // The cast is unchecked, so callers must have had canAdapt return true first.
      TLcySLDDomainObject sldDomainObject = (TLcySLDDomainObject) aDomainObject;
      if (isExtrudedAdaptable(aDesiredClass, sldDomainObject)) {
        // Returns the delegate instance itself, not a copy.
        return sldDomainObject.getDelegateShape();
      } else {
        return shapeConverter.adapt(unwrapExtrudedShape(sldDomainObject), aSourceModel, aDesiredClass);
      }
    }

    private boolean isExtrudedAdaptable(Class aDesiredClass, TLcySLDDomainObject aSldDomainObject) {
      return aSldDomainObject.getDelegateShape() instanceof TLcdExtrudedShape && ILcdExtrudedShape.class.isAssignableFrom(aDesiredClass);
    }

    @Override
    public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
      // Each of the three checks corresponds to a branch in convert, which re-evaluates them in a
      // fixed order to pick its path.
      return canConvertSldObject(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)
             || canConvertExtrudedShape(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)
             || canConvertToExtruded(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass);
    }

    private boolean canConvertSldObject(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
      boolean result = aDomainObject instanceof TLcySLDDomainObject;

      // An extruded delegate is accepted only when this supplier supports extrusion. A flat
      // delegate skips this check.
      if (result && ((TLcySLDDomainObject) aDomainObject).getDelegateShape() instanceof ILcdExtrudedShape) {
        result = extrusionSupported && result;
      }

      // The target must accept newly created objects, and the wrapped converter must accept the
      // flat base shape.
      return result && TLcySLDDomainObjectSupplier.this.canCreateDomainObject(aTargetModel) && shapeConverter.canConvert(unwrapExtrudedShape((TLcySLDDomainObject) aDomainObject), aSourceModel, aTargetModel, aCanAdaptToClass);
    }

    private boolean canConvertExtrudedShape(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
      // This path covers unstyled shapes coming from other models. An extruded one is accepted
      // only with extrusion support and is judged on its base shape.
      if (aDomainObject instanceof ILcdExtrudedShape) {
        if (!extrusionSupported) {
          return false;
        }
        ILcdExtrudedShape extrudedShape = (ILcdExtrudedShape) aDomainObject;
        aDomainObject = extrudedShape.getBaseShape();
      }
      // The target must be a drawing model, so that the converted shape ends up styled.
      return isDrawingModel(aTargetModel) && shapeConverter.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) && TLcySLDDomainObjectSupplier.this.canCreateDomainObject(aTargetModel);
    }

    private boolean isDrawingModel(ILcdModel aTargetModel) {
      return aTargetModel.getModelDescriptor() instanceof TLcyDrawingModelDescriptor;
    }

    private boolean canConvertToExtruded(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
      // Adds extrusion to a flat styled object moved between two drawing models. It applies only
      // when the requested class is exactly one of the three extruded types.
      return isExtrudedClass(aCanAdaptToClass) &&
             extrusionSupported &&
             TLcySLDDomainObjectSupplier.this.canHandle(aDomainObject) &&
             !(((TLcySLDDomainObject) aDomainObject).getDelegateShape() instanceof TLcdExtrudedShape) &&
             isDrawingModel(aSourceModel) && isDrawingModel(aTargetModel);

    }

    private boolean isExtrudedClass(Class aCanAdaptToClass) {
      // Uses equals, not assignability, so requesting ILcdShape or Object never selects the
      // extrusion path.
      return ILcdExtrudedShape.class.equals(aCanAdaptToClass) || ILcdEditableExtrudedShape.class.equals(aCanAdaptToClass) || TLcdExtrudedShape.class.equals(aCanAdaptToClass);
    }

    @Override
    public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass)
        throws IllegalArgumentException, TLcdOutOfBoundsException {
      // Styled object into a drawing model: the wrapper is rebuilt with remapped features, the
      // base geometry is converted, and an extrusion is restored with the original minimum and
      // maximum Z when the requested class can hold a TLcdExtrudedShape.
      if (canConvertSldObject(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) && isDrawingModel(aTargetModel)) {
        TLcySLDDomainObject domobj = (TLcySLDDomainObject) convertToTargetModel((ILcdShape) aDomainObject, aSourceModel, aTargetModel);
        ILcdShape shape = ((TLcySLDDomainObject) aDomainObject).getDelegateShape();
        TLcdExtrudedShape extruded = null;
        if (shape instanceof TLcdExtrudedShape) {
          extruded = (TLcdExtrudedShape) shape;
          shape = extruded.getBaseShape();
        }
        shape = (ILcdShape) shapeConverter.convert(shape, aSourceModel, aTargetModel, aCanAdaptToClass);
        // For example, a requested class of ILcdShape or Object keeps the extrusion, while a class
        // that TLcdExtrudedShape does not implement leaves the shape flat.
        if (extruded != null && aCanAdaptToClass.isAssignableFrom(TLcdExtrudedShape.class)) {
          shape = createExtrudedShape(shape, extruded.getMinimumZ(), extruded.getMaximumZ());
        }
        domobj.setShape(shape);

        return domobj;
      } else if (canConvertSldObject(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)) {
        ILcdShape shape = ((TLcySLDDomainObject) aDomainObject).getDelegateShape();
        return convertShape(aSourceModel, aTargetModel, aCanAdaptToClass, shape);
      } else if (canConvertExtrudedShape(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)) {
        return convertShape(aSourceModel, aTargetModel, aCanAdaptToClass, aDomainObject);
      } else if (canConvertToExtruded(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)) {
        TLcySLDDomainObject sld = (TLcySLDDomainObject) convertToTargetModel((ILcdShape) aDomainObject, aSourceModel, aTargetModel);
        // This call uses the converter's three-argument form without a class. The delegate needs
        // no unwrapping because canConvertToExtruded already excluded extruded delegates.
        ILcdShape clonedShape = (ILcdShape) shapeConverter.convert(((TLcySLDDomainObject) aDomainObject).getDelegateShape(), aSourceModel, aTargetModel);
        sld.setShape(createExtrudedShape(clonedShape));
        return sld;
      } else {
        // Reached only when all three checks fail, so convert applies the same rules as
        // canConvert.
        throw new IllegalArgumentException("Cannot convert [" + aDomainObject + "]. Call canConvert before calling convert");
      }
    }

    /**
     * Strips any ILcdExtrudedShape implementation, not only TLcdExtrudedShape, converts the base
     * shape, rebuilds the extrusion with the same Z bounds, and then styles the result for the
     * target model.
     */
    private Object convertShape(ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass, Object aShape) throws TLcdOutOfBoundsException {
      ILcdExtrudedShape extrudedShape = null;
      if (aShape instanceof ILcdExtrudedShape) {
        extrudedShape = (ILcdExtrudedShape) aShape;
        aShape = extrudedShape.getBaseShape();
      }
      ILcdShape converted = (ILcdShape) shapeConverter.convert(aShape, aSourceModel, aTargetModel, aCanAdaptToClass);

      if (extrudedShape != null) {
        converted = new TLcdExtrudedShape(converted, extrudedShape.getMinimumZ(), extrudedShape.getMaximumZ());
      }

      ILcdShape targetDomainObject = applyDrawingStyle(aTargetModel, converted);

      if (targetDomainObject instanceof TLcySLDDomainObject) {
        // copy feature values to target domain object
        Object[] featureValues = copyFeatureValues(aSourceModel, aTargetModel, aShape);
        // The array length comes from the target model's feature layout, so every slot is written,
        // including slots left at their defaults.
        for (int i = 0; i < featureValues.length; i++) {
          Object featureValue = featureValues[i];
          ((TLcySLDDomainObject) targetDomainObject).setFeature(i, featureValue);
        }
      }

      return targetDomainObject;
    }
  }

  /**
   * Only drawing models get styled objects. NorthArrowPoint shapes get the compass style; every
   * other shape gets the model's style for this supplier's symbolizer type, plus freshly created
   * feature values.
   */
  private ILcdShape applyDrawingStyle(ILcdModel aTargetModel, ILcdShape aShape) {
    if (aTargetModel.getModelDescriptor() instanceof TLcyDrawingModelDescriptor) {
      TLcdSLDFeatureTypeStyle style;
      if (aShape instanceof NorthArrowPoint) {
        style = styleProvider.createCompassStyle();
      } else {
        style = ModelSldStyles.getForModel(aTargetModel).getStyle(getDrawingSymbolizerType());
      }
      return createSldDomainObject(aShape, style, DrawingUtil.createFeatureObjects(aTargetModel), DrawingModelDescriptorBuilder.getDataType2(aTargetModel.getModelDescriptor()));
    } else {
      return aShape;
    }
  }

  /**
   * Package-visible factory shared by creation and conversion; it attaches this supplier's display
   * name to every object it builds.
   */
  TLcySLDDomainObject createSldDomainObject(ILcdShape aShape, TLcdSLDFeatureTypeStyle aStyle, Object[] aFeatures, TLcdDataType aDataType) {
    return DomainObjectFactory.create(aShape, aStyle, aFeatures, displayName, aDataType);
  }

  public TLcyDrawingSymbolizerType getDrawingSymbolizerType() {
    return shapeSupplier.getDrawingSymbolizerType();
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public ALcyShapeSupplier getShapeSupplier() {
    return shapeSupplier;
  }

  /**
   * Does not reset the cached codec or any converter or provider created earlier.
   */
  public void setShapeSupplier(ALcyShapeSupplier aShapeSupplier) {
    shapeSupplier = aShapeSupplier;
  }

  /**
   * Creates a list of encoder libraries to be used by this
   * domain object supplier. This method returns the shape supplier's
   * XML encoder library as well as a SLD-specific encoder library.
   * @return an array of encoder libraries.
   */
  @Override
  public ILcdXMLSchemaBasedEncoderLibrary[] createXMLSchemaBasedEncoderLibraries() {
    // The SLD library is listed first, followed by the wrapped supplier's library.
    return new ILcdXMLSchemaBasedEncoderLibrary[]{
        new SldEncoderLibrary(),
        shapeSupplier.createXMLSchemaBasedEncoderLibrary()
    };
  }

  /**
   * Creates a list of decoder libraries to be used by this
   * domain object supplier. This method returns the shape supplier's
   * XML decoder library as well as a SLD-specific decoder library.
   * @return an array of decoder libraries.
   */
  @Override
  public ILcdXMLSchemaBasedDecoderLibrary[] createXMLSchemaBasedDecoderLibraries() {
    return new ILcdXMLSchemaBasedDecoderLibrary[]{
        new SldDecoderLibrary(),
        shapeSupplier.createXMLSchemaBasedDecoderLibrary()
    };
  }

  /**
   * Returns the shape codec for this domain object supplier.
   * @return the shape codec for this domain object supplier.
   */
  private ALcyShapeCodec getShapeCodec() {
    // The codec is created once and cached. If the supplier returns null, nothing is cached, so
    // creation is retried and the null check fails on every call.
    if (shapeCodec == null) {
      shapeCodec = shapeSupplier.createShapeCodec();
    }
    TLinCheck.checkNotNull(shapeCodec, "The shape codec created by the shape supplier must not be null");
    return shapeCodec;
  }

  /**
   * Used only by the decoder library to register the styled-object unmarshaller.
   */
  private static final TLcdXMLSchemaTypeIdentifier DOMAIN_OBJECT_TYPE_ID = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingSchemaConstants.SLD_DOMAIN_OBJECT_TYPE);

  /**
   * Encoder library for shapes wrapped by SLD styles.
   */
  private static class SldEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {
    public SldEncoderLibrary() {
    }

    @Override
    public void configureEncoder(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
      // Registers the styled-object marshaller first, then the extruded-shape marshaller, on the
      // same provider.
      TLcdXMLTypeMarshallerProvider provider = aMarshallerContext.getTypeMarshallerProvider();
      registerMarshaller(aMarshallerContext, provider);
      registerExtrudedMarshaller(aMarshallerContext, provider);
    }

    private void registerExtrudedMarshaller(TLcdXMLSchemaBasedEncoder aMarshallerContext, TLcdXMLTypeMarshallerProvider provider) {
      Class extrudedClass = TLcdExtrudedShape.class;

      // Extruded shapes are written under the geometry property identifier, which the decoder
      // library registers in the same way.
      provider.registerTypeMarshaller(
          PolygonXmlTypes.geometryProperty11.getIdentifier(),
          extrudedClass,
          new ShapeMarshallers.ExtrudedShapeMarshaller(aMarshallerContext)
      );
    }

    private void registerMarshaller(TLcdXMLSchemaBasedEncoder aMarshallerContext, TLcdXMLTypeMarshallerProvider provider) {
      // The loop registers each listed class; at present the list holds only the styled domain
      // object class.
      Class[] classes = new Class[]{
          TLcySLDDomainObject.class,
      };

      for (int i = 0; i < classes.length; i++) {
        Class type = classes[i];
        // Each class is encoded under the abstract feature identifier through the GmlIdUtil domain
        // object marshaller.
        provider.registerTypeMarshaller(
            PolygonXmlTypes.abstractFeature3.getIdentifier(),
            type,
            new GmlIdUtil.DomainObjectMarshaller(aMarshallerContext)
        );
      }
    }
  }

  /**
   * Decoder library for shapes wrapped by SLD styles.
   */
  private class SldDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {
    /**
     * This class is non-static, unlike the encoder library, because its unmarshaller needs the
     * enclosing supplier's Lucy environment.
     */
    public SldDecoderLibrary() {
    }

    @Override
    public void configureDecoder(TLcdXMLSchemaBasedDecoder aUnmarshallerContext) {
      TLcdXMLTypeUnmarshallerProvider provider = aUnmarshallerContext.getTypeUnmarshallerProvider();

      // TLcySLDDomainObject is decoded through the global SLD domain object type. The encoder uses
      // PolygonXmlTypes.abstractFeature3 instead, so the two identifiers have to denote the same
      // schema type for objects to round-trip.
      provider.registerTypeUnmarshaller(DOMAIN_OBJECT_TYPE_ID,
                                        TLcySLDDomainObject.class,
                                        new DrawingXmlTypes.ShapeStyleUnmarshaller(aUnmarshallerContext, fLucyEnv));

      // Mirrors the encoder's extruded registration, with the same identifier and class, so
      // extruded shapes can be read back.
      provider.registerTypeUnmarshaller(
          PolygonXmlTypes.geometryProperty11.getIdentifier(),
          TLcdExtrudedShape.class,
          new DrawingXmlUnmarshallers.ExtrudedShapeUnmarshaller(aUnmarshallerContext)
      );
    }
  }

  @Override
  public ILcyCustomizerPanelFactory createDomainObjectCustomizerPanelFactory() {
    // When the wrapped supplier returns null, no customizer is offered. The panel factory receives
    // the result of a second call to createShapeCustomizerPanelFactories, not the array checked
    // here.
    ILcyCustomizerPanelFactory factory[] = shapeSupplier.createShapeCustomizerPanelFactories();
    if (factory != null) {
      return new DrawingCustomizerPanelFactory(this, shapeSupplier.createShapeCustomizerPanelFactories(), fLucyEnv);
    } else {
      return null;
    }
  }
}
