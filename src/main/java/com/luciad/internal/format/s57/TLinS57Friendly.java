package com.luciad.internal.format.s57;

import com.luciad.format.s57.TLcdS57CatalogueModelDecoder;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;

import java.io.IOException;

/**
 * Provides implicit access to some protected core classes.
 * <p/>
 * <p>This class is needed to break out of the s57 core implementation.</p>
 */
public class TLinS57Friendly {
  /**
   * Each friend is held in a static field, so it is shared across the whole JVM and a later set
   * call replaces it. The getters return null until the matching setter has run, so callers must
   * not use them before that.
   */
  private static S57CatalogueModelDecoderFriendly catalogueModelDecoderFriendly;
  private static S57ModelDecoderFriendly modelDecoderFriendly;
  private static S57ModelDescriptorFriendly modelDescriptorFriendly;
  private static S63ModelDecoderFriendly s63ModelDecoderFriendly;

  /**
   * Passing null clears the registration, and later getters will then return null.
   */
  public static void setS57CatalogueModelDecoderFriendly(S57CatalogueModelDecoderFriendly aFriendly) {
    catalogueModelDecoderFriendly = aFriendly;
  }

  public static S57CatalogueModelDecoderFriendly getS57CatalogueModelDecoderFriendly() {
    return catalogueModelDecoderFriendly;
  }

  public static void setS57ModelDecoderFriendly(S57ModelDecoderFriendly aFriendly) {
    modelDecoderFriendly = aFriendly;
  }

  public static void setS63ModelDecoderFriendly(S63ModelDecoderFriendly aFriendly) {
    s63ModelDecoderFriendly = aFriendly;
  }

  public static S57ModelDecoderFriendly getS57ModelDecoderFriendly() {
    return modelDecoderFriendly;
  }

  public static S57ModelDescriptorFriendly getS57ModelDescriptorFriendly() {
    return modelDescriptorFriendly;
  }

  public static S63ModelDecoderFriendly getS63ModelDecoderFriendly() {
    return s63ModelDecoderFriendly;
  }

  public static void setS57ModelDescriptorFriendly(S57ModelDescriptorFriendly aModelDescriptorFriendly) {
    modelDescriptorFriendly = aModelDescriptorFriendly;
  }

  /**
   * Provides friendly access for S-63 model decoding.
   */
  public interface S63ModelDecoderFriendly {
    /**
     * Adds warnings to the descriptor of an S-63 decode. It may throw IOException, so callers must
     * handle read failures.
     */
    void addWarnings(TLcdS57ModelDecoder aModelDecoder, TLcdS57ModelDescriptor aModelDescriptor) throws IOException;
  }

  /**
   * Provides implicit access for internal model descriptor functionality.
   */
  public interface S57ModelDescriptorFriendly {
    /**
     * Sets a delegate model.
     *
     * @param aModelDescriptor   the model descriptor.
     * @param aDelegateDecoder   the delegate model.
     */
    void setDelegateModel(TLcdS57ModelDescriptor aModelDescriptor, BaseS57Model aDelegateDecoder);

    /**
     * Sets a delegate model descriptor.
     *
     * @param aModelDescriptor   the model descriptor.
     * @param aDelegateDescriptor the delegate descriptor.
     */
    void setDelegateDescriptor(TLcdS57ModelDescriptor aModelDescriptor, TLcdS57ModelDescriptor aDelegateDescriptor);

  }

  /**
   * Provides implicit access to internal S-57 model decoder functionality.
   */
  public interface S57ModelDecoderFriendly {
    /**
     * Installs the resolver that finds update files for cells read by this decoder.
     */
    void setUpdateFileLocator(TLcdS57ModelDecoder aModelDecoder, CellResourceResolver aUpdateFileLocator);

    /**
     * Looks up the update resolver for one named cell. It may throw IOException.
     */
    CellResourceResolver getUpdateFileLocator(TLcdS57ModelDecoder aModelDecoder, String aCellName) throws IOException;

    ILcdInputStreamFactory getInternalInputStreamFactory(TLcdS57ModelDecoder aModelDecoder);
  }

  /**
   * Provides implicit access for setting input and output stream factories, a cell filter and a
   * model descriptor factory to an S-57 catalogue.
   */
  public interface S57CatalogueModelDecoderFriendly {
    void setSENCInputStreamFactory(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder,
                                   ILcdInputStreamFactory aInputStreamFactory);

    void setSENCOutputStreamFactory(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder,
                                    ILcdOutputStreamFactory aOutputStreamFactory);

    void setCellFilter(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder,
                       ILinS57CellFilter aCellFilter);

    void setModelDescriptorFactory(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder,
                                   ILinS57ModelDescriptorFactory aModelDescriptorFactory);

    /**
     * Gives access to the internal catalogue decoder behind the public catalogue model decoder.
     */
    TLinS57CatalogueDecoder getCatalogueDecoder(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder);
  }
}
