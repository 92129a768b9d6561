/*
 * Wraps a model so that its single element type gains a shape property and a style-text property,
 * and hands out its elements as StyledDataObject views. The constructor replaces the descriptor
 * with an extended one. A type named "Symbol" gets a JSON-annotated marshalled field and sets
 * symbolModel, while any other type gets a plain style field. The flag then steers both which
 * codec services styleTextFor consults and how each enumerated element exposes its text. Disposing
 * this model also disposes the wrapped one.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.sqlite.lvdb.a;
import com.luciad.format.sqlite.lvdb.c;
import com.luciad.internal.lucy.addons.symbol.MilitarySymbolResolver;
import com.luciad.internal.lucy.addons.symbol.StyleCodec;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.internal.lucy.addons.style.StyleFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.K;
import com.luciad.model.a_2;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdShape;
import com.luciad.util.az;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;

/**
 * Model wrapper that appends the fields used to encode the shapes and styles.
 */
final class StyledModel extends a_2 {
  private static final String STYLE_FIELD = "_style";
  private static final String SHAPE_FIELD = "_shape";
  private static final String MARSHALLED_FIELD = "_marshalled";

  private final ILcdModel model;
  /**
   * Read by StyledElementEnumeration to compute each element's style before it is encoded.
   */
  final StyleFactory styleResolver;
  private final ILcyLucyEnv context;
  /**
   * Assigned while the constructor builds the descriptor; it is true only when the sole element
   * type is named "Symbol".
   */
  boolean symbolModel = false;

  StyledModel(ILcdModel aModelContext, StyleFactory aStyleResolver, ILcyLucyEnv aContext) throws IllegalArgumentException {
    context = aContext;
    // Built from the argument, since the model field is still unset here. An unsupported
    // descriptor, or one without exactly one element type, throws before model and styleResolver
    // are assigned.
    setModelDescriptor(extendModelDescriptor(aModelContext.getModelDescriptor()));
    setModelReference(aModelContext.getModelReference());

    model = aModelContext;
    styleResolver = aStyleResolver;
  }

  /**
   * Create a model descriptor that has the style and shape fields
   *
   * @param aModelDescriptor Original model descriptor
   *
   * @return Extended model descriptor
   *
   * @throws IllegalArgumentException When called with an unsupported model descriptor type
   */
  private ILcdModelDescriptor extendModelDescriptor(ILcdModelDescriptor aModelDescriptor) throws IllegalArgumentException {
    if (aModelDescriptor instanceof e) {
      // Tried first; it returns null unless the element type is named exactly "Symbol", and it
      // sets symbolModel either way.
      ILcdModelDescriptor soloProps = buildMarshalledDescriptor(aModelDescriptor);
      if (soloProps != null) {
        return soloProps;
      }
      return buildExtendedDescriptor(aModelDescriptor);
    }
    throw new IllegalArgumentException("Model descriptor should either be an ILcdDataModelDescriptor");
  }

  private ILcdModelDescriptor buildExtendedDescriptor(ILcdModelDescriptor aModelDescriptor) throws IllegalArgumentException {
    e stylable = (e) aModelDescriptor;
    String postfix = "_extended";

    Set types = stylable.getModelElementTypes();
    if (types.size() != 1) {
      throw new IllegalArgumentException("Only supports ILcdDataModel instances with one model element type");
    }
    TLcdDataType elementType = (TLcdDataType) types.iterator().next();

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(stylable.getDataModel().getName() + postfix);
    TLcdDataTypeBuilder shapeTypeBuilder = builder.typeBuilder("Shape")
                                                  .instanceClass(L.class)
                                                  .superType(TLcdCoreDataTypes.OBJECT_TYPE);

    String extendedTypeName = elementType.getName() + postfix;
    TLcdDataTypeBuilder dataTypeBuilder = builder.typeBuilder(extendedTypeName)
                                                 .instanceClass(ILcdDataObject.class);
    // Making the original element type the supertype keeps all its properties on the extended
    // type. For example, an element type named "Road" yields "Road_extended" with those properties
    // plus "_style" and "_shape", in a data model whose name also ends in "_extended".
    dataTypeBuilder.superType(elementType);
    dataTypeBuilder.addProperty(STYLE_FIELD, TLcdCoreDataTypes.STRING_TYPE);
    dataTypeBuilder.addProperty(SHAPE_FIELD, shapeTypeBuilder);

    TLcdDataModel dataModel = builder.createDataModel();
    TLcdDataType declaredType = dataModel.getDeclaredType(extendedTypeName);

    // Add styling annotation
    final TLcdDataProperty property = declaredType.getProperty(STYLE_FIELD);
    property.addAnnotation(new c());
    declaredType.addAnnotation(new az(declaredType.getProperty(SHAPE_FIELD)));

    // The new descriptor keeps the source name, adds "_extended" to the type and display names,
    // and lists only the extended type as model element type, with an empty second set.
    return new K(aModelDescriptor.getSourceName(),
                                       aModelDescriptor.getTypeName() + postfix,
                                       aModelDescriptor.getDisplayName() + postfix,
                                       dataModel,
                                       Collections.singleton(declaredType),
                                       Collections.emptySet());
  }

  private ILcdModelDescriptor buildMarshalledDescriptor(ILcdModelDescriptor aModelDescriptor) throws IllegalArgumentException {
    e stylable = (e) aModelDescriptor;
    String postfix = "_extended";

    Set types = stylable.getModelElementTypes();
    // Exactly one element type is required; a descriptor listing two types throws before
    // symbolModel is touched.
    if (types.size() != 1) {
      throw new IllegalArgumentException("Only supports ILcdDataModel instances with one model element type");
    }
    TLcdDataType elementType = (TLcdDataType) types.iterator().next();

    symbolModel = "Symbol".equals(elementType.getName());
    if (!symbolModel) {
      return null;
    }

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(stylable.getDataModel().getName() + postfix);
    TLcdDataTypeBuilder shapeTypeBuilder = builder.typeBuilder("Shape")
                                                  .instanceClass(L.class)
                                                  .superType(TLcdCoreDataTypes.OBJECT_TYPE);

    String extendedTypeName = elementType.getName() + postfix;
    TLcdDataTypeBuilder dataTypeBuilder = builder.typeBuilder(extendedTypeName)
                                                 .instanceClass(ILcdDataObject.class);
    dataTypeBuilder.superType(elementType);
    dataTypeBuilder.addProperty(MARSHALLED_FIELD, TLcdCoreDataTypes.STRING_TYPE);
    dataTypeBuilder.addProperty(SHAPE_FIELD, shapeTypeBuilder);

    TLcdDataModel dataModel = builder.createDataModel();
    TLcdDataType declaredType = dataModel.getDeclaredType(extendedTypeName);

    // Add styling annotation
    final TLcdDataProperty property = declaredType.getProperty(MARSHALLED_FIELD);
    // Unlike the plain style field, the marshalled field's annotation carries the media type
    // "application/json" and the name "military_symbol_properties".
    property.addAnnotation(new a("application/json", "military_symbol_properties"));
    declaredType.addAnnotation(new az(declaredType.getProperty(SHAPE_FIELD)));

    return new K(aModelDescriptor.getSourceName(),
                                       aModelDescriptor.getTypeName() + postfix,
                                       aModelDescriptor.getDisplayName() + postfix,
                                       dataModel,
                                       Collections.singleton(declaredType),
                                       Collections.emptySet());
  }

  @Override
  public Enumeration elements() {
    Enumeration elements = model.elements();
    // The element type comes from this model's extended descriptor, so every wrapped element
    // reports the "_extended" type rather than its original one.
    TLcdDataType type = (TLcdDataType) ((e) getModelDescriptor()).getModelElementTypes().iterator().next();
    // A new enumeration is created per call, and styles are computed only as each element is read.
    return new StyledElementEnumeration(this, elements, type);
  }

  final String styleTextFor(Object aObject, Style aStyle) {
    // For a symbol model, the first MilitarySymbolResolver that matches encodes the style.
    // Otherwise the first matching StyleCodec that is not a MilitarySymbolResolver does, so the
    // two groups never mix.
    if (symbolModel) {
      for (MilitarySymbolResolver resolver : context.getServices(MilitarySymbolResolver.class)) {
        if (resolver.matches(aObject, aStyle)) {
          return resolver.encodeStyle(aObject, aStyle);
        }
      }
    } else {
      for (StyleCodec resolver : context.getServices(StyleCodec.class)) {
        if (!(resolver instanceof MilitarySymbolResolver) && resolver.matches(aObject, aStyle)) {
          return resolver.encodeStyle(aObject, aStyle);
        }
      }
    }

    // Returned when no service matches, so the element still exposes a style property, only with
    // empty text.
    return "";
  }

  @Override
  public void dispose() {
    // The wrapped model is disposed before this wrapper's own resources.
    model.dispose();
    super.dispose();
  }
}
