/*
 * Supplies the drawing add-on's group shape: a domain object that wraps an EditableShapeList whose
 * members are other drawn shapes. Painting and editing hand each member to the providers built
 * from the other domain object suppliers given to the constructor. Moving a group to another model
 * converts each member through the shared composite converter and copies the feature values. XML
 * encoding writes a gml id, then one element per member, then the feature properties, and decoding
 * reads them back in that same order. A group that decodes with no members is dropped.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.internal.lucy.addons.drawing.PainterEditorProviders;
import com.luciad.internal.lucy.addons.drawing.format.EditableShapeList;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingSchemaConstants;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlIdUtil;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.PolygonXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlElements;
import com.luciad.internal.lucy.addons.drawing.format.xml.TLcyXMLSchemaTypeMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.TLcyXMLSchemaTypeUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.gxy.PooledGXYPainterEditor;
import com.luciad.internal.lucy.addons.drawing.gxy.DelegatingPainterEditor;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.shape.codec.ShapeListCodec;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.xml.TLcyDrawingXMLUtil;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * The composite converter passed to the constructor is shared by the GroupShapeSupplier and by
 * convertToTargetModel, so both routes convert group members the same way.
 */
class TLcyGroupSLDDomainObjectSupplier extends TLcySLDDomainObjectSupplier {

  /**
   * Used as the identifier of the GroupShapeSupplier created in the constructor.
   */
  public static final String ID = "group";
  private static final String GROUP_DISPLAY_NAME = "Group";
  private final ALcyDomainObjectConverter domainObjectConverter;
  /**
   * Built from the other domain object suppliers, and passed to each GroupGXYProvider as both its
   * painter provider and its editor provider.
   */
  private final PainterEditorProviders supplierRegistry;

  public TLcyGroupSLDDomainObjectSupplier(ALcyProperties aProperties, ALcyDomainObjectConverter aDomainObjectConverter, Collection aDomainObjectSuppliers, ILcyLucyEnv aLucyEnv) {
    super(new GroupShapeSupplier(aProperties, aDomainObjectConverter), aProperties, false, aLucyEnv);
    supplierRegistry = new PainterEditorProviders(aDomainObjectSuppliers);
    domainObjectConverter = aDomainObjectConverter;
  }

  @Override
  public ILcdGXYPainterProvider createGXYPainterProvider() {
    // Each call creates a new provider with its own painter-editor, so the painter provider and
    // the editor provider never share the object set through setObject.
    return new GroupGXYProvider(supplierRegistry, supplierRegistry);
  }

  @Override
  public ILcdGXYEditorProvider createGXYEditorProvider() {
    return new GroupGXYProvider(supplierRegistry, supplierRegistry);
  }

  @Override
  TLcySLDDomainObject createSldDomainObject(ILcdShape aShape, TLcdSLDFeatureTypeStyle aStyle, Object[] aFeatures, TLcdDataType aDataType) {
    // The cast assumes the shape came from GroupShapeSupplier, which only creates and accepts
    // EditableShapeList; any other shape throws ClassCastException here.
    return new GroupDomainObject((EditableShapeList) aShape, aStyle, aFeatures, GROUP_DISPLAY_NAME, aDataType);
  }

  @Override
  ILcdShape convertToTargetModel(ILcdShape aOidOriginal, ILcdModel aOidOriginModel, ILcdModel aOidTargetModel) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Builds a new list with the members in their original order, each converted into the target
    // model. The result takes its data type from the target model's descriptor and reuses the
    // original style instance, since getStyle returns the field and the constructor stores it as
    // given.
    GroupDomainObject drawingShape = (GroupDomainObject) aOidOriginal;

    EditableShapeList clonedGroup = new EditableShapeList();
    EditableShapeList group = (EditableShapeList) drawingShape.getDelegateShape();
    for (int i = 0; i < group.getShapeCount(); i++) {
      ILcdShape shape = group.getShape(i);
      // If converting any member throws, the exception propagates and no partial group is
      // returned.
      clonedGroup.addShape(convertSubShape(shape, aOidOriginModel, aOidTargetModel));
    }

    Object[] features = copyFeatureValues(aOidOriginModel, aOidTargetModel, drawingShape);
    return new GroupDomainObject(clonedGroup, drawingShape.getStyle(), features, GROUP_DISPLAY_NAME, DrawingModelDescriptorBuilder.getDataType2(aOidTargetModel.getModelDescriptor()));
  }

  private ILcdShape convertSubShape(ILcdShape aSubShape, ILcdModel aOidOriginModel, ILcdModel aOidTargetModel) throws TLcdOutOfBoundsException {
    // Object.class lets the composite converter choose the result type; the cast then requires
    // that result to be a shape.
    return (ILcdShape) domainObjectConverter.convert(aSubShape, aOidOriginModel, aOidTargetModel, Object.class);
  }


  /**
   * Describes the group itself to the drawing framework: it creates empty EditableShapeLists,
   * accepts only that type, offers no customizer panels and uses the NO_STYLE symbolizer type.
   * Callers must not ask it for a painter-provider container or a shape codec, because those
   * methods throw.
   */
  private static class GroupShapeSupplier extends ALcyShapeSupplier {
    private final ALcyDomainObjectConverter compositeConverter;

    private GroupShapeSupplier(ALcyProperties aProperties, ALcyDomainObjectConverter aCompositeConverter) {
      super(ID, GROUP_DISPLAY_NAME, TLcyDrawingSymbolizerType.NO_STYLE, aProperties);
      compositeConverter = aCompositeConverter;
    }

    @Override
    public ILcdShape createShape(ILcdModel aForModel) {
      return new EditableShapeList();
    }

    @Override
    public boolean canHandle(ILcdShape aGeometry) {
      return aGeometry instanceof EditableShapeList;
    }

    @Override
    public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
      return new GroupEncoderLibrary();
    }

    @Override
    public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
      return new GroupDecoderLibrary();
    }

    @Override
    public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
      return new ILcyCustomizerPanelFactory[0];
    }

    @Override
    public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ALcyShapeCodec createShapeCodec() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ALcyDomainObjectConverter createDomainObjectConverter() {
      ALcyShapeCodec shapeCodec = new ShapeListCodec();
      // The converter encodes the list with a ShapeListCodec through the codec filter, but it
      // copies the members itself in convertShape.
      return new DomainObjectConverterBase(this, null, TLinShapeCodecFilter.get(shapeCodec)) {

        @Override
        public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aTargetClass) {
          boolean okay = super.canConvert(aDomainObject, aSourceModel, aTargetModel, aTargetClass);
          // The members are only checked when the base converter already accepts the group, and
          // one member the composite converter rejects makes the whole group unconvertible.
          return okay && canConvertAll(aDomainObject, aSourceModel, aTargetModel);
        }

        @Override
        protected Object convertShape(ILcdShape aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) throws TLcdOutOfBoundsException {
          ILcdShapeList group = (ILcdShapeList) aDomainObject;
          EditableShapeList clone = new EditableShapeList();
          for (int i = 0; i < group.getShapeCount(); i++) {
            ILcdShape shape = group.getShape(i);
            // Each member goes through the full composite converter, so nested groups are
            // converted recursively by this same kind of converter.
            Object copy = compositeConverter.convert(shape, aSourceModel, aTargetModel);
            clone.addShape((ILcdShape) copy);
          }

          return clone;
        }
      };
    }

    /**
     * Stops at the first member the composite converter rejects; an empty group yields true.
     */
    private boolean canConvertAll(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) {
      ILcdShapeList group = (ILcdShapeList) aDomainObject;
      for (int i = 0; i < group.getShapeCount(); i++) {
        ILcdShape shape = group.getShape(i);
        if (!compositeConverter.canConvert(shape, aSourceModel, aTargetModel)) {
          return false;
        }
      }
      return true;
    }
  }

  private static class GroupEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

    @Override
    public void configureEncoder(TLcdXMLSchemaBasedEncoder marshallerContext) {
      TLcdXMLTypeMarshallerProvider provider = marshallerContext.getTypeMarshallerProvider();
      // Registered under the abstractFeature2 type identifier for the GroupDomainObject class, so
      // the encoder picks this marshaller only for group objects.
      provider.registerTypeMarshaller(PolygonXmlTypes.abstractFeature2.getIdentifier(), GroupDomainObject.class, new GroupXMLSchemaTypeMarshaller(marshallerContext));
    }

  }

  private static class GroupDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

    @Override
    public void configureDecoder(TLcdXMLSchemaBasedDecoder unmarshallerContext) {
      TLcdXMLTypeUnmarshallerProvider provider = unmarshallerContext.getTypeUnmarshallerProvider();
      provider.registerTypeUnmarshaller(PolygonXmlTypes.abstractFeature2.getIdentifier(), GroupDomainObject.class, new GroupXMLSchemaTypeUnmarshaller(unmarshallerContext));
    }

  }

  public static class GroupXMLSchemaTypeMarshaller extends TLcyXMLSchemaTypeMarshaller<GroupDomainObject> {
    /**
     * The identifier holds only the MEMBER_TYPE name, with null for the other two arguments;
     * initialize uses it to look up the marshaller used for each member.
     */
    static TLcdXMLSchemaTypeIdentifier typeIdentifier = TLcdXMLSchemaTypeIdentifier.newInstance(DrawingSchemaConstants.MEMBER_TYPE, null, null);
    /**
     * Created on the first marshalType call and reused for every later group this marshaller
     * writes.
     */
    private ILcdXMLMarshaller subShapeMarshaller;

    public GroupXMLSchemaTypeMarshaller(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
      super(aMarshallerContext, DrawingSchemaConstants.GROUP);
    }

    @Override
    public void marshalType(GroupDomainObject aSupplierContext, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
      // Must run before the member loop, because subShapeMarshaller is null until the first call.
      initialize();
      ILcdShapeList group = (ILcdShapeList) aSupplierContext.getDelegateShape();

      // The id attribute has to be written first: an XMLStreamWriter only accepts attributes
      // before any child content. The members and then the features follow in the order the
      // unmarshaller reads them.
      marshalAttribute_0_1(aStreamWriter, GmlNames.id, GmlIdUtil.nextId(aDocumentContext));
      for (int i = 0; i < group.getShapeCount(); i++) {
        ILcdShape subElement = group.getShape(i);
        // The adapter wraps each member in a MEMBER element and encodes its content with the
        // member-type marshaller.
        subShapeMarshaller.marshal(subElement, aStreamWriter, aDocumentContext);
      }

      for (int i = 0; i < aSupplierContext.getFeatureCount(); i++) {
        // Each feature value becomes one FEATURE_PROPERTY element, in index order.
        marshal_1(aSupplierContext.getFeature(i), DrawingSchemaConstants.FEATURE_PROPERTY, aStreamWriter, aDocumentContext);
      }
    }

    private void initialize() {
      if (subShapeMarshaller == null) {
        subShapeMarshaller = (ILcdXMLMarshaller) new TLcdXMLMarshallerAdapter(
            DrawingSchemaConstants.MEMBER,
            getTypeMarshaller(typeIdentifier, Object.class)
        );
      }
    }
  }

  public static class GroupXMLSchemaTypeUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

    private ILcdXMLUnmarshaller subShapeUnmarshaller;

    public GroupXMLSchemaTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aUnmarshallerContext) {
      super(aUnmarshallerContext);
    }

    @Override
    public Object unmarshalType(Object aContext, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
      initialize();

      EditableShapeList group = new EditableShapeList();
      // Moves to the first child element. The loop then consumes consecutive MEMBER elements and
      // stops at the first element with a different name.
      aXMLStreamReader.nextTag();
      while (aXMLStreamReader.getName().equals(DrawingSchemaConstants.MEMBER)) {
        ILcdShape subShape = (ILcdShape) subShapeUnmarshaller.unmarshal(aXMLStreamReader, aDocumentContext);
        // Advances to the element after the member. A member that decodes to null is skipped, so
        // for example three member elements with one undecodable yield a group of two.
        aXMLStreamReader.nextTag();
        if (subShape != null) {
          group.addShape(subShape);
        }
      }

      List features = new ArrayList();
      // The features follow the members. Any element whose name can be substituted for
      // FEATURE_PROPERTY is read as one feature value.
      while (isSubstitutableBy(DrawingSchemaConstants.FEATURE_PROPERTY, aXMLStreamReader.getName())) {
        features.add(unmarshal_1(aXMLStreamReader.getName(), Object.class, aXMLStreamReader, aDocumentContext));
      }
      // Sized exactly, so toArray fills this array instead of allocating another.
      Object[] features_array = new Object[features.size()];

      // A group without any decodable member is dropped
      return group.getShapeCount() == 0
             ? null
             : new GroupDomainObject(group, null, features.toArray(features_array), GROUP_DISPLAY_NAME, TLcyDrawingXMLUtil.getDataType(aDocumentContext));
    }

    private void initialize() {
      if (subShapeUnmarshaller == null) {
        // Looked up once under DrawingXmlElements.circleBy3PointsAlias and reused for every later
        // member.
        subShapeUnmarshaller = getTypeUnmarshaller(DrawingXmlElements.circleBy3PointsAlias, Object.class);
      }
    }
  }

  /**
   * Adds nothing beyond narrowing the shape to EditableShapeList; the encoder and decoder
   * libraries register against this class.
   */
  private static class GroupDomainObject extends TLcySLDDomainObject {
    private GroupDomainObject(EditableShapeList aShape, TLcdSLDFeatureTypeStyle aStyle, Object[] aFeatures, String aDisplayName, TLcdDataType aDataType) {
      super(aShape, aStyle, aFeatures, aDisplayName, aDataType);
    }
  }

  /**
   * Holds a single DelegatingPainterEditor for all objects. Both getters set the object on it and
   * return that same instance, so a returned painter or editor only applies to the object from the
   * latest call. clone builds a new provider with a new painter-editor, so clones share no state.
   */
  private static class GroupGXYProvider implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {
    private final ILcdGXYPainterProvider painterProvider;
    private final ILcdGXYEditorProvider editorProvider;
    private final DelegatingPainterEditor painterEditor;

    GroupGXYProvider(ILcdGXYPainterProvider aPainterProvider, ILcdGXYEditorProvider aEditorProvider) {
      painterProvider = aPainterProvider;
      editorProvider = aEditorProvider;
      painterEditor = createPainterEditor();
    }

    @Override
    public Object clone() {
      return new GroupGXYProvider(painterProvider, editorProvider);
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      painterEditor.setObject(aObject);
      return painterEditor;
    }

    @Override
    public ILcdGXYEditor getGXYEditor(Object aObject) {
      painterEditor.setObject(aObject);
      return painterEditor;
    }

    private DelegatingPainterEditor createPainterEditor() {
      // The list painter paints and edits each member with the painter and editor that the
      // registry returns for that member.
      UndoableShapeListPainter groupPainter = new UndoableShapeListPainter();
      groupPainter.setShapeGXYPainterProvider(painterProvider);
      groupPainter.setShapeGXYEditorProvider(editorProvider);

      // The same group painter is wrapped twice, once as painter and once as editor, and both
      // wrappers are combined under the painter's display name.
      ILcdGXYPainter recursivePainter = new PooledGXYPainterEditor((ILcdGXYPainter) groupPainter);
      ILcdGXYEditor recursiveEditor = new PooledGXYPainterEditor((ILcdGXYEditor) groupPainter);
      return new DelegatingPainterEditor(recursivePainter, recursiveEditor, groupPainter.getDisplayName());
    }
  }
}
