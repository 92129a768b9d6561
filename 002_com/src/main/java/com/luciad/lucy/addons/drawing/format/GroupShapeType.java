/*
 * Describes the group shape type. New shapes of this type are empty ShapeSequence instances, only
 * ShapeSequence shapes are handled, and XML encoding and decoding use the drawing encoder and
 * decoder configurations. Painting, editing and the shape codec are handled elsewhere, so those
 * factory methods throw UnsupportedOperationException. Conversion goes through
 * GroupDomainConverter, which calls back into canConvertAll and modelConverter here to handle each
 * member.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.XmlSchemaDecoderLibrary;
import com.luciad.format.xml.bind.schema.XmlSchemaEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.ShapeStoreFilter;
import com.luciad.internal.lucy.addons.drawing.io.codec.DrawingCodec;
import com.luciad.lucy.gui.customizer.ShapeCustomizerPanelFactory;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.internal.lucy.addons.drawing.format.ShapeSequence;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

class GroupShapeType
    extends ShapeFormat {
  /**
   * Converter applied to each member shape; GroupDomainConverter reads this field directly.
   */
  final ModelAdapter modelConverter;

  GroupShapeType(ALcyProperties aProperties, ModelAdapter aGroupFilter) {
    super(GroupFormat.GROUP_TYPE_NAME, "Group", TransferMode.MODE_6, aProperties);
    modelConverter = aGroupFilter;
  }

  @Override
  public ILcdShape createShape(ILcdModel aModel) {
    return new ShapeSequence();
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    return aShape instanceof ShapeSequence;
  }

  @Override
  public XmlSchemaEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new DrawingEncoderConfiguration();
  }

  @Override
  public XmlSchemaDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new DrawingDecoderConfiguration();
  }

  @Override
  public ShapeCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // An empty array means no customizer panels are offered for groups.
    return new ShapeCustomizerPanelFactory[]{};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // GroupGraphicsProvider takes care of this
    throw new UnsupportedOperationException();
  }

  @Override
  public ShapeCodec createShapeCodec() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ModelAdapter createDomainObjectConverter() {
    DrawingCodec codec = new DrawingCodec();
    // This type is passed both as the group type and as the shape format.
    return new GroupDomainConverter(this, this, null, ShapeStoreFilter.forCodec(codec));
  }

  /**
   * Returns true for an empty group and stops at the first member the converter rejects; for
   * example, with three members where the second is rejected, it returns false after checking two.
   */
  final boolean canConvertAll(Object aShape, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    // aShape must be a shape list, or the cast throws ClassCastException.
    ILcdShapeList group = (ILcdShapeList) aShape;
    for (int i = 0; i < group.getShapeCount(); i++) {
      ILcdShape shape = group.getShape(i);
      if (!modelConverter.canConvert(shape, aSourceModel, aTargetModel)) {
        return false;
      }
    }

    return true;
  }
}
