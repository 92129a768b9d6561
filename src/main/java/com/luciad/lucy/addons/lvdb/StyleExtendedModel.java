/*
 * Wraps a model whose descriptor holds exactly one element type and exposes its elements as data
 * objects of a derived type that adds a shape property and one string holding an encoded style.
 * The constructor builds the derived descriptor. When the original type is named Symbol, the
 * string is the _marshalled property with a JSON marshalling annotation; otherwise it is the
 * _style property with an LVDB style annotation, and isSymbolModel records which case applies.
 * elements() wraps each delegate element on the fly, asking the style factory for a style and
 * encoding it with the first applicable codec service from the Lucy environment. The wrappers
 * answer the added properties themselves and forward every other read to the wrapped element.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.sqlite.lvdb.TLcdLVDBMarshalledAnnotation;
import com.luciad.format.sqlite.lvdb.TLcdLVDBStyleAnnotation;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdHasGeometryAnnotation;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This model adds a {@code String _style} attribute to the data objects in an {@link com.luciad.model.ILcdDataModel}.
 * The style is encoded either as a string or as a marshalled property so that it can be stored in an .lvdb file.
 */
final class StyleExtendedModel extends ALcdModel {

  private static final String STYLE_PROPERTY = "_style";
  private static final String SHAPE_PROPERTY = "_shape";
  private static final String MARSHALLED_PROPERTY = "_marshalled";

  /**
   * Source of all elements and of the model reference; it is disposed together with this model.
   */
  private final ILcdModel delegateModel;
  private final com.luciad.internal.lucy.addons.lvdb.style.StyleFactory styleProvider;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Set as a side effect of createSymbolDescriptor during construction. It decides both which
   * style property the derived type has and which codec family encodeStyle uses.
   */
  private boolean isSymbolModel = false;

  /**
   * The descriptor is built first, so a delegate whose descriptor is not a data model descriptor,
   * or has other than one element type, fails here with an IllegalArgumentException.
   */
  StyleExtendedModel(ILcdModel aDelegate, com.luciad.internal.lucy.addons.lvdb.style.StyleFactory aStyleProvider, ILcyLucyEnv aLucyEnv) throws IllegalArgumentException {
    fLucyEnv = aLucyEnv;
    this.setModelDescriptor(createDescriptor(aDelegate.getModelDescriptor()));
    this.setModelReference(aDelegate.getModelReference());
    this.delegateModel = aDelegate;
    this.styleProvider = aStyleProvider;
  }

  /**
   * Tries the symbol layout first and falls back to the generic layout when the element type is
   * not named Symbol.
   */
  private ILcdModelDescriptor createDescriptor(ILcdModelDescriptor aModelDescriptor) throws IllegalArgumentException {
    if (aModelDescriptor instanceof ILcdDataModelDescriptor) {
      ILcdModelDescriptor result = createSymbolDescriptor(aModelDescriptor);
      return (result != null) ? result : createGenericDescriptor(aModelDescriptor);
    } else {
      throw new IllegalArgumentException("Model descriptor should either be an ILcdDataModelDescriptor");
    }
  }

  /**
   * Builds a new data model named after the original plus _extended, holding a Shape type for
   * ILcdShape values and a subtype of the original element type. For example, a model Roads with
   * element type Road yields model Roads_extended and type Road_extended. The subtype inherits all
   * original properties and adds _style and _shape.
   */
  private ILcdModelDescriptor createGenericDescriptor(ILcdModelDescriptor aModelDescriptor) throws IllegalArgumentException {
    ILcdDataModelDescriptor dataModelDescriptor = (ILcdDataModelDescriptor) aModelDescriptor;
    String extended = "_extended";
    Set<TLcdDataType> modelElementTypes = dataModelDescriptor.getModelElementTypes();
    if (modelElementTypes.size() != 1) {
      throw new IllegalArgumentException("Only supports ILcdDataModel instances with one model element type");
    }

    Iterator<TLcdDataType> modelElementsTypesIterator = modelElementTypes.iterator();
    TLcdDataType originalType = modelElementsTypesIterator.next();
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(dataModelDescriptor.getDataModel().getName() + extended);

    TLcdDataTypeBuilder shapeType = builder.typeBuilder("Shape")
                                           .instanceClass(ILcdShape.class)
                                           .superType(TLcdCoreDataTypes.OBJECT_TYPE);

    String typeName = originalType.getName() + extended;
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(typeName).instanceClass(ILcdDataObject.class);
    typeBuilder.superType(originalType);
    typeBuilder.addProperty(STYLE_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(SHAPE_PROPERTY, shapeType);

    TLcdDataModel dataModel = builder.createDataModel();
    TLcdDataType dataType = dataModel.getDeclaredType(typeName);
    // Annotations are added on the created type: _style is marked as the LVDB style property and
    // _shape as the object's geometry.
    TLcdDataProperty styleProperty = dataType.getProperty(STYLE_PROPERTY);
    styleProperty.addAnnotation(new TLcdLVDBStyleAnnotation());
    dataType.addAnnotation(new TLcdHasGeometryAnnotation(dataType.getProperty(SHAPE_PROPERTY)));

    // The descriptor lists only the derived type as model element type and declares no further
    // types. The source name is kept, while the type and display names get the _extended suffix.
    return new TLcdDataModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getTypeName() + extended,
                                       aModelDescriptor.getDisplayName() + extended, dataModel,
                                       Collections.singleton(dataType),
                                       Collections.emptySet());
  }

  /**
   * Records isSymbolModel, then returns null when the single element type is not named Symbol.
   * Otherwise it mirrors createGenericDescriptor but adds _marshalled instead of _style.
   */
  private ILcdModelDescriptor createSymbolDescriptor(ILcdModelDescriptor aModelDescriptor) throws IllegalArgumentException {
    ILcdDataModelDescriptor dataModelDescriptor = (ILcdDataModelDescriptor) aModelDescriptor;
    String extended = "_extended";
    Set<TLcdDataType> modelElementTypes = dataModelDescriptor.getModelElementTypes();
    if (modelElementTypes.size() != 1) {
      throw new IllegalArgumentException("Only supports ILcdDataModel instances with one model element type");
    }

    Iterator<TLcdDataType> modelElementsTypesIterator = modelElementTypes.iterator();
    TLcdDataType originalType = modelElementsTypesIterator.next();
    isSymbolModel = ("Symbol".equals(originalType.getName()));
    if (!isSymbolModel) {
      return null;
    }
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(dataModelDescriptor.getDataModel().getName() + extended);

    TLcdDataTypeBuilder shapeType = builder.typeBuilder("Shape")
                                           .instanceClass(ILcdShape.class)
                                           .superType(TLcdCoreDataTypes.OBJECT_TYPE);

    String typeName = originalType.getName() + extended;
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(typeName).instanceClass(ILcdDataObject.class);
    typeBuilder.superType(originalType);
    typeBuilder.addProperty(MARSHALLED_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(SHAPE_PROPERTY, shapeType);

    TLcdDataModel dataModel = builder.createDataModel();
    TLcdDataType dataType = dataModel.getDeclaredType(typeName);
    // Marks _marshalled as holding application/json content, so the encoded string is stored as a
    // marshalled value rather than as a style.
    TLcdDataProperty styleProperty = dataType.getProperty(MARSHALLED_PROPERTY);
    styleProperty.addAnnotation(new TLcdLVDBMarshalledAnnotation("application/json",
                                                                 "military_symbol_properties")
    );
    dataType.addAnnotation(new TLcdHasGeometryAnnotation(dataType.getProperty(SHAPE_PROPERTY)));

    return new TLcdDataModelDescriptor(aModelDescriptor.getSourceName(),
                                       aModelDescriptor.getTypeName() + extended,
                                       aModelDescriptor.getDisplayName() + extended,
                                       dataModel,
                                       Collections.singleton(dataType),
                                       Collections.emptySet());
  }

  /**
   * Returns a lazy view in which nothing is copied. Each nextElement creates and encodes the style
   * again, so repeated enumerations recompute styles and yield new wrapper objects.
   */
  @Override
  public Enumeration elements() {
    Enumeration elements = delegateModel.elements();
    ILcdDataModelDescriptor dataModelDescriptor = (ILcdDataModelDescriptor) getModelDescriptor();
    // The derived type is the only model element type of this model's descriptor, so taking the
    // first entry picks it.
    final TLcdDataType dataType = dataModelDescriptor.getModelElementTypes().iterator().next();
    return new Enumeration() {
      @Override
      public boolean hasMoreElements() {
        return elements.hasMoreElements();
      }

      @Override
      public Object nextElement() {
        Object nextElement = elements.nextElement();
        com.luciad.internal.lucy.addons.lvdb.style.Style style = styleProvider.create(nextElement);
        String styleAsString = encodeStyle(nextElement, style);
        // The cast requires every delegate element to be an ILcdDataObject; isSymbolModel tells
        // the wrapper which style property to serve.
        return new ExtendedDataObject((ILcdDataObject) nextElement, styleAsString, dataType, isSymbolModel);
      }
    };
  }

  /**
   * Returns the key from the first codec, in service order, whose isStyleApplicable accepts the
   * object and style, or an empty string when none does. Symbol models consult only
   * MilitarySymbolCodec services; other models consult StyleCodec services but skip any that are
   * military symbol codecs.
   */
  private String encodeStyle(Object aDomainObject, com.luciad.internal.lucy.addons.lvdb.style.Style aStyle) {
    if (this.isSymbolModel) {
      List<com.luciad.internal.lucy.addons.lvdb.MilitarySymbolCodec> codecs = fLucyEnv.getServices(com.luciad.internal.lucy.addons.lvdb.MilitarySymbolCodec.class);
      for (com.luciad.internal.lucy.addons.lvdb.MilitarySymbolCodec codec : codecs) {
        if (codec.isStyleApplicable(aDomainObject, aStyle)) {
          return codec.encodeStyleKey(aDomainObject, aStyle);
        }
      }
      return "";
    } else {
      List<com.luciad.internal.lucy.addons.lvdb.StyleCodec> codecs = fLucyEnv.getServices(com.luciad.internal.lucy.addons.lvdb.StyleCodec.class);
      for (com.luciad.internal.lucy.addons.lvdb.StyleCodec codec : codecs) {
        if (codec instanceof com.luciad.internal.lucy.addons.lvdb.MilitarySymbolCodec) {
          continue;
        }
        if (codec.isStyleApplicable(aDomainObject, aStyle)) {
          return codec.encodeStyleKey(aDomainObject, aStyle);
        }
      }
      return "";
    }
  }

  /**
   * Disposes the wrapped model before releasing this model's own resources.
   */
  @Override
  public void dispose() {
    this.delegateModel.dispose();
    super.dispose();
  }

  /**
   * Wrapper that presents a delegate element as an instance of the derived type, with the encoded
   * style attached.
   */
  private static class ExtendedDataObject implements ILcdDataObject, ILcdBounded {

    private final ILcdDataObject delegateObject;
    private final String styleAsString;
    private final TLcdDataType dataType;
    private final boolean isMarshalled;

    private ExtendedDataObject(ILcdDataObject aDelegate, String aStyleAsString, TLcdDataType aDataType, boolean aIsMarshalled) {
      this.delegateObject = aDelegate;
      this.styleAsString = aStyleAsString;
      this.dataType = aDataType;
      this.isMarshalled = aIsMarshalled;
    }

    @Override
    public TLcdDataType getDataType() {
      return dataType;
    }

    /**
     * The delegate itself is the _shape value, which the geometry annotation then exposes as
     * geometry. A style property only answers when it matches the model layout; for example, in a
     * symbol model a request for _style is not intercepted and goes to the delegate.
     */
    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      if (SHAPE_PROPERTY.equals(aProperty.getName())) {
        return delegateObject;
      } else if (STYLE_PROPERTY.equals(aProperty.getName()) && !isMarshalled) {
        return styleAsString;
      } else if (MARSHALLED_PROPERTY.equals(aProperty.getName()) && isMarshalled) {
        return styleAsString;
      } else {
        return delegateObject.getValue(aProperty);
      }
    }

    /**
     * Same rules as the property-based overload, matched by property name.
     */
    @Override
    public Object getValue(String aPropertyName) {
      if (SHAPE_PROPERTY.equals(aPropertyName)) {
        return delegateObject;
      } else if (STYLE_PROPERTY.equals(aPropertyName) && !isMarshalled) {
        return styleAsString;
      } else if (MARSHALLED_PROPERTY.equals(aPropertyName) && isMarshalled) {
        return styleAsString;
      } else {
        return delegateObject.getValue(aPropertyName);
      }
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
    }

    /**
     * True for _shape, for the style property of the active layout, and for whatever the delegate
     * itself reports.
     */
    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return SHAPE_PROPERTY.equals(aProperty.getName()) ||
             (isMarshalled ? MARSHALLED_PROPERTY.equals(aProperty.getName()) : STYLE_PROPERTY.equals(aProperty.getName())) ||
             delegateObject.hasValue(aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return SHAPE_PROPERTY.equals(aPropertyName) ||
             (isMarshalled ? MARSHALLED_PROPERTY.equals(aPropertyName) : STYLE_PROPERTY.equals(aPropertyName)) ||
             delegateObject.hasValue(aPropertyName);
    }

    /**
     * Returns the delegate's bounds when it is bounded; otherwise a fresh TLcdXYBounds, so callers
     * never receive null.
     */
    @Override
    public ILcdBounds getBounds() {
      if (delegateObject instanceof ILcdBounded) {
        return ((ILcdBounded) delegateObject).getBounds();
      } else {
        return new TLcdXYBounds();
      }
    }
  }
}
