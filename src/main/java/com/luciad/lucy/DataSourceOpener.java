/*
 * Opens one named source by filling in the hooks of AbstractDataSourceLoader. The two choosers
 * passed in pick the handler and the target maps. The handler they pick is either a model decoder,
 * which reads a model from the source name, or a data source handler, which handles the source on
 * a map itself. Both chooser calls get the same decoder and handler arrays, their matching file
 * type descriptors and the selected descriptor, all kept in final fields that the constructor sets
 * once. A user cancelling either chooser becomes a ModelLoadException made by createCauseless.
 */
package com.luciad.lucy;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.TLcyUserCancelledException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.io.IOException;
import java.util.List;

/**
 * Utility class used to "open" data sources in Lucy by delegating the handling to the appropriate decoders and data source handlers.
 */
final class DataSourceOpener extends AbstractDataSourceLoader {

  /**
   * Source path or name; it goes to the choosers, the decoder and the handler, and getHandler also
   * returns it.
   */
  private final String sourceName;
  private final ILcdModelDecoder[] modelDecoders;
  private final ALcyFileTypeDescriptor[] modelDecoderFileTypeDescriptors;
  private final ALcyDataSourceHandler[] dataSourceHandlers;
  private final ALcyFileTypeDescriptor[] dataSourceHandlerFileTypeDescriptors;
  private final ALcyFileTypeDescriptor selectedFileTypeDescriptor;
  private final TLcyDataFormatManager.ALcyHandlerChooser handlerChooser;
  private final TLcyDataFormatManager.ALcyMapComponentChooser mapComponentChooser;
  private final Component parentComponent;

  DataSourceOpener(ILcyLucyEnv aLucyEnv,
                   String aSourceName,
                   ILcdModelDecoder[] aModelDecoders,
                   ALcyFileTypeDescriptor[] aModelDecoderFileTypeDescriptors,
                   ALcyDataSourceHandler[] aDataSourceHandlers,
                   ALcyFileTypeDescriptor[] aDataSourceHandlerFileTypeDescriptors,
                   ALcyFileTypeDescriptor aSelectedFileTypeDescriptor,
                   TLcyDataFormatManager.ALcyHandlerChooser aHandlerChooser,
                   TLcyDataFormatManager.ALcyMapComponentChooser aMapComponentChooser,
                   Component aParentComponent) {
    super(aLucyEnv);
    sourceName = aSourceName;
    modelDecoders = aModelDecoders;
    modelDecoderFileTypeDescriptors = aModelDecoderFileTypeDescriptors;
    dataSourceHandlers = aDataSourceHandlers;
    dataSourceHandlerFileTypeDescriptors = aDataSourceHandlerFileTypeDescriptors;
    selectedFileTypeDescriptor = aSelectedFileTypeDescriptor;
    handlerChooser = aHandlerChooser;
    mapComponentChooser = aMapComponentChooser;
    parentComponent = aParentComponent;
  }

  @Override
  protected Object createHandler(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) throws ModelLoadException {
    try {
      // The chooser gets the map that needs a handler plus all candidate decoders and handlers.
      // The object it returns is what canDecode, readModel or applyHandler receive as aHandler.
      return handlerChooser.chooseHandler(sourceName,
                                          aMap,
                                          modelDecoders,
                                          modelDecoderFileTypeDescriptors,
                                          dataSourceHandlers,
                                          dataSourceHandlerFileTypeDescriptors,
                                          selectedFileTypeDescriptor,
                                          parentComponent);
    } catch (TLcyUserCancelledException aE) {
      // Cancelling is reported without a cause, tied to this opener and the map being processed.
      throw ModelLoadException.createCauseless(this, aMap);
    }
  }

  @Override
  public List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> appendMapComponent(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aOtherMaps,
                                                                                                   ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aCurrentMap) throws ModelLoadException {
    try {
      // The current map and the other maps go to the chooser, and its list is returned unchanged.
      return mapComponentChooser.chooseMapComponent(sourceName,
                                                    aCurrentMap,
                                                    aOtherMaps,
                                                    modelDecoders,
                                                    modelDecoderFileTypeDescriptors,
                                                    dataSourceHandlers,
                                                    dataSourceHandlerFileTypeDescriptors,
                                                    selectedFileTypeDescriptor,
                                                    parentComponent);
    } catch (TLcyUserCancelledException aE) {
      throw ModelLoadException.createCauseless(this, aCurrentMap);
    }
  }

  @Override
  protected String getHandlerDescription(Object aHandler) {
    if (aHandler instanceof ILcdModelDecoder) {
      return ((ILcdModelDecoder) aHandler).getDisplayName();
    } else if (aHandler instanceof ALcyDataSourceHandler) {
      return ((ALcyDataSourceHandler) aHandler).getDisplayName();
    } else {
      // Only the two handler kinds the choosers work with are accepted; any other object,
      // including null, fails here.
      throw new IllegalArgumentException("The handler should be an instance of ILcdModelDecoder or ALcyDataSourceHandler");
    }
  }

  @Override
  protected boolean canDecode(Object aHandler) {
    // Decoders are read into a model through readModel; any other handler goes through
    // applyHandler instead.
    return aHandler instanceof ILcdModelDecoder;
  }

  @Override
  protected ILcdModel readModel(Object aHandler) throws IOException {
    // The cast assumes canDecode accepted this handler; a data source handler passed here would
    // throw ClassCastException.
    ILcdModelDecoder decoder = (ILcdModelDecoder) aHandler;
    // A decoder that rejects the source yields null rather than an exception.
    if (decoder.canDecodeSource(sourceName)) {
      return decoder.decode(sourceName);
    }
    return null;
  }

  @Override
  protected void applyHandler(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap,
                              Object aHandler) throws ModelLoadException {
    // The raw handleDataSource call is unchecked because the map's view and layer type parameters
    // are wildcards here. The handler processes the source for the given map itself, so nothing is
    // returned.
    try {
      //noinspection unchecked
      ((ALcyDataSourceHandler) aHandler).handleDataSource(sourceName, aMap);
    } catch (IOException e) {
      // An IOException from the handler is wrapped together with its cause and the flag set to
      // true, unlike the causeless exception used on cancel.
      throw new ModelLoadException(e, true, this, aMap);
    }
  }

  @Override
  public String getDescription() {
    // The description is only the file name part of the source name, as extracted by
    // DataSourceUtil.
    return DataSourceUtil.getFileName(sourceName);
  }

  @Override
  public Object getHandler() {
    // Returns the source name string itself rather than a decoder or data source handler object.
    return sourceName;
  }
}
