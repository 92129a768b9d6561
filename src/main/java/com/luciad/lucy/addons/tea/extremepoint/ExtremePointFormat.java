/*
 * Describes the extreme point format to the styled format base class. Models are recognized by
 * their ExtremePointModelDescriptor, read by a TLcyExtremePointModelDecoder and written by a
 * TLcyExtremePointModelEncoder, both tied to the same "tea.ept" file type descriptor, and shown
 * through a TLcyExtremePointLayerFactory. The base class calls the create methods and wires the
 * returned objects together. isModelOfFormat holds for decoded and saved models because the
 * decoder and the encoder both install that descriptor.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.DescriptorModelFactory;
import com.luciad.internal.lucy.addons.tea.ShapeTransferHandler;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModelDescriptor;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class ExtremePointFormat extends StyledFormatBase {
  private final TLcyExtremePointAddOn extremePointAddOn;

  public ExtremePointFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, String aShortTeaPrefix, TLcyPreferencesTool aPreferencesTool, TLcyExtremePointAddOn aExtremePointAddOn, WorkspacePropertyConverter aPropertyConverter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aShortTeaPrefix, aPreferencesTool.getCompositeWorkspacePreferences(), aPropertyConverter);
    extremePointAddOn = aExtremePointAddOn;
  }

  /**
   * Checks only the descriptor type, so any model whose descriptor is an
   * ExtremePointModelDescriptor counts, whatever its contents.
   */
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ExtremePointModelDescriptor;
  }

  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      public int getModelContentType(ILcdModel aModel) {
        // Returns the same content type for every model, without inspecting it.
        return 5;
      }
    };
  }

  protected ILcdModelFactory createModelFactory() {
    return new DescriptorModelFactory(ExtremePointModelDescriptor.class, false, getLucyEnv());
  }

  protected ILcdModelDecoder[] createModelDecoders() {
    TLcyExtremePointModelDecoder decoder = new TLcyExtremePointModelDecoder();
    // Replaces the decoder's own default input stream factory with the one from the base class;
    // the decoder passes it on to its SHP and reference decoders.
    decoder.setInputStreamFactory(createDefaultInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createFileTypeDescriptor()};
  }

  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[1][];// no groups
  }

  protected ILcdModelEncoder[] createModelEncoders() {
    TLcyExtremePointModelEncoder encoder = new TLcyExtremePointModelEncoder();
    // Setting the factory also updates the encoder's SHP and WKT reference encoders, so every file
    // of an export goes through it.
    encoder.setOutputStreamFactory(createFileOutputStreamFactory());
    return new ILcdModelEncoder[]{encoder};
  }

  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createFileTypeDescriptor()};
  }

  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Returns the same layer type for every layer, without inspecting it.
        return 2;
      }
    };
  }

  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyExtremePointLayerFactory(getLucyEnv(), getShortPrefix(), getProperties(), extremePointAddOn);
  }

  /**
   * Shared by decoding and encoding so both use one filter. For the extension "tea.ept" the
   * pattern is "*.tea.ept", and its properties are looked up under the short prefix followed by
   * "tea.extremepoint.".
   */
  private ALcyFileTypeDescriptor createFileTypeDescriptor() {
    String extension = TLcyExtremePointModelDecoder.getDefaultExtension();
    return ActionBarConfigs.createFileTypeDescriptor(
        getProperties(),
        getShortPrefix() + "tea.extremepoint.",
        "Extreme point files",
        new String[]{"*." + extension},
        extension);
  }

  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{new ShapeTransferHandler(new ILcdFilter<ILcdLayer>() {
      public boolean accept(ILcdLayer aObject) {
        // Only GXY layers that the base class recognizes as this format can have their selected
        // shapes transferred.
        return aObject instanceof ILcdGXYLayer &&
               isGXYLayerOfFormat((ILcdGXYLayer) aObject);
      }
    })};
  }
}
