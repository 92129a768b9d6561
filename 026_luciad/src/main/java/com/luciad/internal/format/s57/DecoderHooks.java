/*
 * Static registry holding one handler of each of four kinds (catalogue, model, update and data
 * set) for the decoders to fetch. Each setter replaces the previous handler, and each getter
 * returns null until its setter has been called.
 */
package com.luciad.internal.format.s57;

public class DecoderHooks {

  /**
   * Shared by every caller in the process, because it is a static field rather than per decoder.
   */
  private static CatalogueDecoderHandler catalogueHandler;

  private static ModelDecoderHandler modelHandler;

  private static UpdateHandler updateHandler;

  private static DataSetHandler dataSetHandler;

  public static void setCatalogueHandler(CatalogueDecoderHandler aDecoder) {
    catalogueHandler = aDecoder;
  }

  public static CatalogueDecoderHandler getCatalogueHandler() {
    return catalogueHandler;
  }

  public static void setModelHandler(ModelDecoderHandler aDecoder) {
    modelHandler = aDecoder;
  }

  public static void setDataSetHandler(DataSetHandler aDecoder) {
    dataSetHandler = aDecoder;
  }

  public static ModelDecoderHandler getModelHandler() {
    return modelHandler;
  }

  public static UpdateHandler getUpdateHandler() {
    return updateHandler;
  }

  public static DataSetHandler getDataSetHandler() {
    return dataSetHandler;
  }

  public static void setUpdateHandler(UpdateHandler aValidator) {
    updateHandler = aValidator;
  }

}
