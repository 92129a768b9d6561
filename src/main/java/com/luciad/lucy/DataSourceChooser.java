package com.luciad.lucy;

import com.luciad.lucy.TLcyDataFormatManager.ALcyHandlerChooser;
import com.luciad.lucy.TLcyDataFormatManager.ALcyMapComponentChooser;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.TLcyUserCancelledException;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.io.IOException;
import java.util.List;

/**
 * Loader that lets the user choose a model decoder to read an arbitrary <code>ILcdDataSource</code>.
 *
 */
final class DataSourceChooser extends AbstractDataSourceLoader {

  private final ILcdDataSource dataSource;
  private final ILcdModelDecoder[] modelDecoders;
  private final ALcyHandlerChooser handlerChooser;
  private final ALcyMapComponentChooser mapComponentChooser;
  private final Component parentComponent;

  /**
   * Creates a new <code>DataSourceChooser</code>.
   *
   * @param aDataSource                 the data source to open.
   * @param aModelDecoders              all known model decoders.
   * @param aHandlerChooser             the handler chooser instance
   * @param aMapComponentChooser        the map component chooser instance
   * @param aParentComponent            the container component
   */
  DataSourceChooser(ILcdDataSource aDataSource, ILcdModelDecoder[] aModelDecoders,
                    ALcyHandlerChooser aHandlerChooser,
                    ALcyMapComponentChooser aMapComponentChooser, Component aParentComponent,
                    ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    dataSource = aDataSource;
    modelDecoders = aModelDecoders;
    handlerChooser = aHandlerChooser;
    mapComponentChooser = aMapComponentChooser;
    parentComponent = aParentComponent;
  }

  /**
   * Asks the map component chooser for the map components to which the model(s) will be added.
   *
   * @param aOtherMaps list of all other maps available at the moment of request
   * @param aCurrentMap the current map to which models should be appended
   * @return the maps chosen by the map component chooser
   */
  @Override
  public List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> appendMapComponent(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aOtherMaps, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aCurrentMap) throws ModelLoadException {
    try {
      return mapComponentChooser.chooseMapComponent(dataSource, aCurrentMap, aOtherMaps, modelDecoders, parentComponent);
    } catch (TLcyUserCancelledException aE) {
      // A user cancel is rethrown as a causeless ModelLoadException for this loader and map, so
      // callers see cancellation as a failed load with no underlying error.
      throw ModelLoadException.createCauseless(this, aCurrentMap);
    }
  }

  /**
   * Try to choose an appropriate model decoder for this data source.
   *
   * @param aMapComponent The map component to which the source will be added.
   * @return An appropriate model decoder, or <code>null</code> if none could be selected.
   */
  @Override
  protected Object createHandler(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) throws ModelLoadException {
    try {
      // The returned decoder is later passed to readModel and getHandlerDescription as the
      // handler, which cast it to ILcdModelDecoder.
      return handlerChooser.chooseDataSourceDecoder(dataSource, aMapComponent, modelDecoders, parentComponent);
    } catch (TLcyUserCancelledException aE) {
      throw ModelLoadException.createCauseless(this, aMapComponent);
    }
  }

  @Override
  protected String getHandlerDescription(Object aHandler) {
    return ((ILcdModelDecoder) aHandler).getDisplayName();
  }

  @Override
  protected boolean canDecode(Object aHandler) {
    // No filtering happens here: whatever createHandler returned is treated as able to decode the
    // data source.
    return true;
  }

  @Override
  protected ILcdModel readModel(Object aHandler) throws IOException {
    // Casts the handler back to ILcdDataSourceModelDecoder, so any other handler type fails with a
    // ClassCastException. The decoder reads this loader's own data source.
    return ((ILcdDataSourceModelDecoder) aHandler).decodeSource(dataSource);
  }

  @Override
  protected void applyHandler(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap, Object aHandler) throws ModelLoadException {
    // applyHandler is not supported by this loader, and every call throws.
    throw new UnsupportedOperationException("Method is not supported");
  }

  @Override
  public String getDescription() {
    return dataSource.getDescription();
  }

  @Override
  public Object getHandler() {
    // Returns the data source itself, not the decoder chosen by createHandler.
    return dataSource;
  }
}
