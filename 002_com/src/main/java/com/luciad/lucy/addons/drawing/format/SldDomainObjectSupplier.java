package com.luciad.lucy.addons.drawing.format;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.drawing.datamodel.DataModelUtil;
import com.luciad.internal.lucy.addons.drawing.format.FormatFactory;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.DomainObjectCustomizerPanelFactory;
import com.luciad.internal.lucy.addons.drawing.shape.GeoShape;
import com.luciad.internal.lucy.addons.drawing.symbolizer.SymbolizerFactory;
import com.luciad.internal.lucy.addons.drawing.symbolizer.SymbolizerProvider;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.util.f;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.b.U;
import com.luciad.shape.ILcdShape;

import java.util.List;

/**
 * The domain object supplier for the XML based drawing format. It offers the creation of a domain object
 * with a geometrical representation and an SLD symbolizer for this geometry.
 */
public class SldDomainObjectSupplier extends AbstractDomainObjectSupplier {

  private final String displayName;
  private ShapeFormat shapeSupplier;
  private ShapeCodec shapeCodec;
  final boolean flag;
  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private SymbolizerProvider symbolizerFactory;

  /**
   * Creates a new drawing domainobject supplier with the given shape supplier.
   *
   * @param aShapeSupplier the shape supplier that will supply the shapes.
   * @param aContextProperties the context properties.
   * @param aIgnoreDrawingModel the flag stored by this supplier.
   * @param aLucyEnv the Lucy environment
   */
  public SldDomainObjectSupplier(ShapeFormat aShapeSupplier, com.luciad.lucy.util.properties.ALcyProperties aContextProperties, boolean aIgnoreDrawingModel, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // The shape supplier's ID is used as the properties key; this dereferences aShapeSupplier
    // before the null check in the other constructor.
    this(aShapeSupplier, aShapeSupplier.getShapeID(), aShapeSupplier.getDisplayName(), aContextProperties, aIgnoreDrawingModel, aLucyEnv);
  }

  private SldDomainObjectSupplier(ShapeFormat aShapeSupplier, String lPropertiesKey, String aDisplayName, com.luciad.lucy.util.properties.ALcyProperties aContextProperties, boolean aIgnoreDrawingModel,
                                  com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(lPropertiesKey, aContextProperties);
    f.x(aLucyEnv, "The Lucy backend for which this supplier is created must be specified");
    f.x(aShapeSupplier, "The shape supplier for this SLD domain object supplier must be specified");
    shapeSupplier = aShapeSupplier;
    displayName = aDisplayName;
    flag = aIgnoreDrawingModel;
    lucyEnv = aLucyEnv;
    // The default symbolizer source comes from the context properties.
    symbolizerFactory = SymbolizerProvider.forProperties(aContextProperties);
  }

  /*
   * Model to domain
   */

  @Override
  public boolean canCreateDomainObject(ILcdModel aModel) {
    return getShapeSupplier().canCreateShape(aModel);
  }

  @Override
  public ILcdShape createDomainObject(ILcdModel aModel) {
    ILcdShape lShape = shapeSupplier.createShape(aModel);
    // wrap the shape in a domain object when the model asks for it
    return decorateShape(aModel, lShape);
  }

  @Override
  public boolean canHandle(Object aObject) {
    if (aObject instanceof SldDomainObject) {
      // The buffered wrapper is removed first so the shape supplier sees the base shape it
      // created.
      ILcdShape lShape = extractShape((SldDomainObject) aObject);
      return shapeSupplier.canHandle(lShape);
    }

    return false;
  }

  /**
   * Extracts the shape from the given object, unwrapping it from its base shape wrapper if needed.
   *
   * @param aObject a domain object
   * @return the shape of the given domain object
   */
  static ILcdShape extractShape(SldDomainObject aObject) {
    ILcdShape lActualShape = aObject.getShape();
    if (lActualShape instanceof com.luciad.shape.b.L) {
      lActualShape = ((com.luciad.shape.b.L) lActualShape).getBaseShape();
    }
    return lActualShape;
  }


  /*
   * Domain object to model
   */

  ILcdShape createShapeFromDomainObject(ILcdShape aDomainObject, ILcdModel aSourceModel, ILcdModel aModel) throws IllegalArgumentException, com.luciad.util.TLcdOutOfBoundsException {
    SldDomainObject lSldDo = (SldDomainObject) aDomainObject;

    Object[] lFeatures = buildFeatureValues(aSourceModel, aModel, lSldDo);
    // The new object has no shape yet; only the symbolizer and feature values are carried over.
    return createSldObject(null, lSldDo.getSymbolizer(), lFeatures, DataModelUtil.getElementType(aModel.getModelDescriptor()));
  }

  /**
   * Retrieves the default feature values for the given target model, and assigns the values from the given object to the matching features.
   * Other features keep the model defaults.
   * Please note that this method takes a String-based approach to determine which features are the same.
   *
   * @param aSourceModel the model/model descriptor from which the features originates
   * @param aTargetModel the model/model descriptor in which the features can potentially be set
   * @param aObject the object to copy the features from
   * @return an array containing the object features for the given model
   */
  Object[] buildFeatureValues(ILcdModel aSourceModel, ILcdModel aTargetModel, Object aObject) {
    // Starts from the target model's defaults, so unmatched features keep default values.
    Object[] lFeatures = DrawingAddOnUtils.getFeatureDefaults(aTargetModel);
    // Data-model matching is used only when both models have a single element type and the object
    // is a data object; otherwise feature matching applies.
    if (DataModelUtil.hasSingleElementType(aTargetModel.getModelDescriptor())
        && DataModelUtil.hasSingleElementType(aSourceModel.getModelDescriptor()) && aObject instanceof ILcdDataObject) {
      List lSourceProperties = ((ILcdDataObject) aObject).getDataType().getProperties();
      TLcdDataType lTargetType = (TLcdDataType) ((com.luciad.model.ILcdDataModelDescriptor) aTargetModel.getModelDescriptor()).getModelElementTypes
          ().iterator().next();
      List lTargetProperties = lTargetType.getProperties();
      // Match properties names first
      if (!lSourceProperties.isEmpty()) {
        for (Object lSourceProperty : lSourceProperties) {
          TLcdDataProperty lSourcePropertyCasted = (TLcdDataProperty) lSourceProperty;
          TLcdDataProperty lTargetProperty = lTargetType.getProperty(lSourcePropertyCasted.getName());
          if (lTargetProperty != null) {
            int lTargetPropertyIndex = lTargetProperties.indexOf(lTargetProperty);
            // Copied only when the target type accepts the source value, e.g. an Integer source
            // into a Number target, but not a String into an Integer.
            if (lTargetPropertyIndex != -1 && lTargetProperty.getType().getInstanceClass()
                .isAssignableFrom(lSourcePropertyCasted.getType().getInstanceClass())) {
              // Found a target property with the same name and matching data type.
              Object lSourceValue = ((ILcdDataObject) aObject).getValue(lSourcePropertyCasted);
              lFeatures[lTargetPropertyIndex] = lSourceValue;
            }

          }
        }
      }
    } else if (aObject instanceof com.luciad.util.ILcdFeatured) {
      com.luciad.util.ILcdFeaturedDescriptor lTarget;
      lTarget = aTargetModel.getModelDescriptor() instanceof com.luciad.util.ILcdFeaturedDescriptor ?
                (com.luciad.util.ILcdFeaturedDescriptor) aTargetModel.getModelDescriptor() :
                null;

      // The source descriptor is cast without a check, so it must be a feature descriptor whenever
      // the target is one.
      if (lTarget != null && ((com.luciad.util.ILcdFeatured) aObject).getFeatureCount() > 0) {
        com.luciad.util.ILcdFeaturedDescriptor lSource = (com.luciad.util.ILcdFeaturedDescriptor) aSourceModel.getModelDescriptor();
        // features are transferred by name.
        for (int i = 0; i < ((com.luciad.util.ILcdFeatured) aObject).getFeatureCount(); i++) {
          String lFeatureName = lSource.getFeatureName(i);
          int lFeatureIdx = lTarget.getFeatureIndex(lFeatureName);
          if (lFeatureIdx != -1) {
            // Types must be the exact same Class, unlike the assignable check used for data
            // properties.
            if (lTarget.getFeatureClass(lFeatureIdx) == lSource.getFeatureClass(i)) {
              lFeatures[lFeatureIdx] = ((com.luciad.util.ILcdFeatured) aObject).getFeature(i);
            }
          }
        }
      }
    }
    return lFeatures;
  }

  private static com.luciad.shape.b.L createBufferedShape(ILcdShape aSrc, double aLowerLimit, double aUpperLimit) {
    return new com.luciad.shape.b.L(aSrc, aLowerLimit, aUpperLimit);
  }

  static com.luciad.shape.b.L wrapShape(ILcdShape aBaseShape) {
    return new com.luciad.shape.b.L(aBaseShape);
  }


  /*
   * GXY Stuff
   */

  @Override
  public com.luciad.view.gxy.ILcdGXYPainterProvider createGXYPainterProvider() {
    return new ShapeGXYProvider(shapeSupplier, getShapeCodec(), lucyEnv);
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYEditorProvider createGXYEditorProvider() {
    return new ShapeGXYProvider(shapeSupplier, getShapeCodec(), lucyEnv);
  }


  /*
   * Drawing related
   */

  /**
   * Creates a composite converter that first applies a generic converter and then performs the conversion
   * using the converter of the shape supplier wrapped in an {@link SldDomainObjectConverter}.
   *
   * @return a domain object converter that performs the actual conversion for the ShapeFormat
   */
  @Override
  public com.luciad.lucy.model.ALcyDomainObjectConverter createDomainObjectConverter() {
    com.luciad.lucy.model.j lConverter = new com.luciad.lucy.model.j();
    // Generic converter at position 0, then the shape-specific one at position 1.
    lConverter.a(new com.luciad.internal.samples.lucy.a.a(), 0);
    lConverter.a(new SldDomainObjectConverter(this, shapeSupplier.createDomainObjectConverter()), 1);
    return lConverter;
  }


  /**
   * Decorate the given raw shape using a symbolizer matching the given shape and model.
   * Only shapes for a {@link DrawingModelDescriptor} are decorated; other shapes are returned as-is.
   *
   * @param aKey the model for which the shape is to be decorated
   * @param aShape the shape to decorate
   * @return the decorated shape
   */
  final ILcdShape decorateShape(ILcdModel aKey, ILcdShape aShape) {
    if (aKey.getModelDescriptor() instanceof DrawingModelDescriptor) {
      U lSymbolizer;
      // GeoShape instances skip the model symbolizer and always get the configured default.
      if (aShape instanceof GeoShape) {
        // these shapes get the default symbolizer
        lSymbolizer = symbolizerFactory.getDefaultSymbolizer();
      } else {
        lSymbolizer = SymbolizerFactory.forModel(aKey).createSymbolizer(getDrawingSymbolizerType());
      }
      return createSldObject(aShape, lSymbolizer, DrawingAddOnUtils.getFeatureDefaults(aKey), DataModelUtil.getElementType(aKey.getModelDescriptor()));
    } else {
      // Shapes for non-drawing models are not wrapped, so callers may get a raw L.
      return aShape;
    }
  }

  SldDomainObject createSldObject(ILcdShape aDomainObject, U aSymbolizer, Object[] aFeatures, TLcdDataType aDataType) {
    return FormatFactory.create(aDomainObject, aSymbolizer, aFeatures, displayName, aDataType);
  }

  public DrawingSymbolizerType getDrawingSymbolizerType() {
    return shapeSupplier.getDrawingSymbolizerType();
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public ShapeFormat getShapeSupplier() {
    return shapeSupplier;
  }

  public void setShapeSupplier(ShapeFormat aShapeSupplier) {
    shapeSupplier = aShapeSupplier;
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary[] createXMLSchemaBasedEncoderLibraries() {
    return new com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary[]{
        new SldEncoderLibrary(),
        shapeSupplier.createXMLSchemaBasedEncoderLibrary()
    };
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary[] createXMLSchemaBasedDecoderLibraries() {
    return new com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary[]{
        new SldDecoderLibrary(this),
        shapeSupplier.createXMLSchemaBasedDecoderLibrary()
    };
  }

  private ShapeCodec getShapeCodec() {
    // Created once and reused by the painter and editor providers.
    if (shapeCodec == null) {
      shapeCodec = shapeSupplier.createShapeCodec();
    }

    // Checked after creation, so a null codec from the supplier fails here on every call.
    f.x(shapeCodec, "The shape codec created by the shape supplier must not be null");
    return shapeCodec;
  }

  static final com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier SCHEMA_TYPE = com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.SLD_DOMAIN_OBJECT);

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory createDomainObjectCustomizerPanelFactory() {
    // The factories are created twice: once to test for null and once to use.
    if (shapeSupplier.createShapeCustomizerPanelFactories() != null) {
      return new DomainObjectCustomizerPanelFactory(this, shapeSupplier.createShapeCustomizerPanelFactories(), lucyEnv);
    }
    // Null means this supplier offers no customizer panel.
    return null;
  }
}
