/*
 * Registers the add-on's internal observer, observation-result and observation-node models as one
 * format, so the application can tell them apart from ordinary data. It opens no files and
 * provides no GXY layers. It does provide three workspace codecs for its models and one customizer
 * factory for the objects in them.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * The ShapeVisibilityFormat distinguishes the internal models used for the storage of information related to the
 * shape visibility feature from ordinary data models. Additionally, it provides the customizers and workspace codecs
 * that support the persistence and the usage of the shape observer/coverage data.
 *
 */
final class ShapeVisibilityFormat extends ALcyFileFormat {
  ShapeVisibilityFormat(ILcyLucyEnv env, String longPrefix, String shortPrefix, ALcyProperties properties) {
    super(env, longPrefix, shortPrefix, properties);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel model) {
    // A model belongs to this format when it is any of the three internal kinds.
    return ShapeVisibilityModels.isObserversModel(model) || ShapeVisibilityModels.isObservationResultsModel(model) || ShapeVisibilityModels.isObservationNode(model);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Observer models get 5, observation result models get 0, and every other model of this
    // format, such as an observation node, gets 2.
    return model -> {
      if (ShapeVisibilityModels.isObserversModel(model)) {
        return 5;
      }
      if (ShapeVisibilityModels.isObservationResultsModel(model)) {
        return 0;
      }
      return 2;
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The format decodes nothing from files, so its decoder and file type lists are empty.
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // No GXY layer type provider or layer factory is supplied.
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Each codec's id is the long prefix plus its own suffix, and all three share the short
    // prefix.
    return new ALcyWorkspaceObjectCodec[]{
        new ShapeVisibilityTreeNodeCodec(getLongPrefix() + "modelTreeNodeCodec", getShortPrefix()),
        new ObservedModelCodec(getLongPrefix() + "shapeObserverModelCodec", getShortPrefix()),
        new HiddenModelCodec(getLongPrefix() + "shapeObservationResultModelCodec", getShortPrefix())
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    // The factory is given this format instance.
    return new ILcyCustomizerPanelFactory[]{new ShapeVisibilityCustomizerPanelFactory(this)};
  }
}
