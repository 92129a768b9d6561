/*
 * Static factory for the two kinds of data source loader. A file or source name becomes a
 * DataSourceOpener, and an ILcdDataSource object becomes a DataSourceChooser. Each argument passes
 * through unchanged to the matching constructor.
 */
package com.luciad.lucy;

import com.luciad.lucy.TLcyDataFormatManager.ALcyHandlerChooser;
import com.luciad.lucy.TLcyDataFormatManager.ALcyMapComponentChooser;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;

import java.awt.Component;

final class ChoiceFactory {
  /**
   * The class holds only static methods, so it cannot be instantiated.
   */
  private ChoiceFactory() {
  }

  static DataSource createNamedSourceChoice(String aSourceName,
                                            ILcdModelDecoder[] aModelDecoders, ALcyFileTypeDescriptor[] aModelDecoderFileTypeDescriptors,
                                            ALcyDataSourceHandler[] aDataSourceHandlers, ALcyFileTypeDescriptor[] aDataSourceHandlerFileTypeDescriptors,
                                            ALcyFileTypeDescriptor aSelectedFileTypeDescriptor,
                                            ALcyHandlerChooser aHandlerChooser, ALcyMapComponentChooser aMapComponentChooser,
                                            Component aParentComponent, ILcyLucyEnv aLucyEnv) {
    // The environment moves to the first constructor argument here. The caller passes it last.
    return new DataSourceOpener(aLucyEnv, aSourceName, aModelDecoders, aModelDecoderFileTypeDescriptors,
                                aDataSourceHandlers, aDataSourceHandlerFileTypeDescriptors, aSelectedFileTypeDescriptor,
                                aHandlerChooser, aMapComponentChooser, aParentComponent);
  }

  static DataSource createDataSourceChoice(ILcdDataSource aDataSource, ILcdModelDecoder[] aModelDecoders,
                                           ALcyHandlerChooser aHandlerChooser,
                                           ALcyMapComponentChooser aMapComponentChooser,
                                           Component aParentComponent, ILcyLucyEnv aLucyEnv) {
    // The resulting loader asks aHandlerChooser to pick a decoder for the data source, and asks
    // aMapComponentChooser to pick the target maps.
    return new DataSourceChooser(aDataSource, aModelDecoders, aHandlerChooser,
                                 aMapComponentChooser, aParentComponent, aLucyEnv);
  }
}
