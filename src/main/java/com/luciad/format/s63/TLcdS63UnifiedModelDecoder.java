/*
 * Decodes S-63 data through a composite of a catalogue decoder and a cell decoder, both resting on
 * one S-63 cell decoder configured for the ENC product. Permit, certificate and public key sources
 * go to that cell decoder, and the invalid-cell handler goes to the catalogue decoder. Every
 * decode call first checks the static customer system id against the registered matcher. So when
 * the licence needs an id, setS63CustomerSystemID must be called before decoding.
 */
package com.luciad.format.s63;

import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57CatalogueModelDecoder;
import com.luciad.format.s57.TLcdS57ProductConfiguration;
import com.luciad.internal.format.s57.TLinS57Friendly;
import com.luciad.internal.format.s57.TLinS57UnifiedModelDecoder;
import com.luciad.internal.util.CustomerSystemIdMatcher;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * <p>Decodes S-63 exchange sets (their CATALOG.031) and S-63 cells of the ENC product, with the
 * permits, Scheme Administrator certificates and public keys set on it. The cells of a catalogue
 * get {@link TLcdS63ModelDescriptor}s.</p>
 *
 * <p>Decoding requires the S-63 hardware id of the product licence, and, when the licence holds an
 * S-63 customer system id, the same id set through {@link #setS63CustomerSystemID}.</p>
 */
public class TLcdS63UnifiedModelDecoder implements ILcdInputStreamFactoryCapable, ILcdDataSourceModelDecoder, ILcdModelDecoder {

  /**
   * Static and volatile: one value serves every instance, and a value set on one thread is seen by
   * decodes running on others.
   */
  private static volatile String sCustomerSystemID;

  /**
   * Holds the permits and Scheme Administrator sources; the catalogue decoder and the composite
   * both use this same instance.
   */
  private final TLcdS63ModelDecoder cellDecoder;
  private final TLcdS57CatalogueModelDecoder catalogueDecoder;
  private final TLinS57UnifiedModelDecoder.CompositeModelDecoder compositeDecoder;

  public TLcdS63UnifiedModelDecoder() {
    // The cell decoder takes the object and attribute class maps of the ENC product configuration,
    // so S-63 cells are read as ENC cells.
    TLcdS57ProductConfiguration enc = TLcdS57ProductConfiguration.getInstance(ELcdS57ProductType.ENC);
    cellDecoder = new TLcdS63ModelDecoder();
    cellDecoder.setObjectClassMap(enc.getObjectClassMap());
    cellDecoder.setAttributeClassMap(enc.getAttributeClassMap());
    // The catalogue decodes its cells with clones of the cell decoder, which share its permits.
    catalogueDecoder = new TLcdS57CatalogueModelDecoder(cellDecoder);
    catalogueDecoder.setLoadingPolicy(TLcdS57CatalogueModelDecoder.LoadingPolicy.SOFT_REFERENCED);
    // The factory wraps each catalogue cell's S-57 descriptor through the copying constructor of
    // TLcdS63ModelDescriptor, so catalogue cells report the S-63 type name.
    TLinS57Friendly.getS57CatalogueModelDecoderFriendly().setModelDescriptorFactory(catalogueDecoder, TLcdS63ModelDescriptor::new);
    compositeDecoder = new TLinS57UnifiedModelDecoder.CompositeModelDecoder(catalogueDecoder, cellDecoder);
    compositeDecoder.setDisplayName(TLcdS63ModelDecoder.DEFAULT_DISPLAY_NAME);
    // The composite starts out with the input stream factory that the cell decoder already has.
    compositeDecoder.setInputStreamFactory(cellDecoder.getInputStreamFactory());
  }

  /**
   * Sets the S-63 customer system id of this system (for all S-63 decoders). When the product
   * licence holds one, decoding requires this id to match it.
   */
  public static void setS63CustomerSystemID(String aS63CustomerSystemID) {
    sCustomerSystemID = aS63CustomerSystemID;
  }

  @Override
  public String getDisplayName() {
    return compositeDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return compositeDecoder.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // The check runs before every decode, so a missing or wrong customer system id fails with an
    // IOException before the composite is asked to decode.
    checkCustomerSystemID();
    return compositeDecoder.decode(aSourceName);
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    return compositeDecoder.canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    checkCustomerSystemID();
    return compositeDecoder.decodeSource(aDataSource);
  }

  /**
   * The licence check of the customer system id: the licence class registers the matcher when it
   * loads.
   */
  private static void checkCustomerSystemID() throws IOException {
    TLcdOutOfBoundsException.internal(424);
    CustomerSystemIdMatcher matcher = CustomerSystemIdMatcher.instance;
    try {
      // A matcher that was never registered counts as a mismatch, so decoding also fails when the
      // licence class has not loaded. A null id is passed to the matcher unchanged.
      if (matcher == null || !matcher.matches(sCustomerSystemID)) {
        throw new IOException("The S-63 customer system id does not match the one of the product licence");
      }
    } catch (NoSuchAlgorithmException e) {
      // A NoSuchAlgorithmException from the matcher is turned into an IOException, the only
      // checked exception the decode methods declare.
      throw new IOException("Cannot check the S-63 customer system id", e);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // The factory goes both to the composite and to the catalogue decoder, so the two hold the
    // same factory afterwards.
    compositeDecoder.setInputStreamFactory(aInputStreamFactory);
    catalogueDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return compositeDecoder.getInputStreamFactory();
  }

  public void setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler aHandler) {
    catalogueDecoder.setInvalidCellExceptionHandler(aHandler);
  }

  public ILcdS57InvalidCellExceptionHandler getInvalidCellExceptionHandler() {
    return catalogueDecoder.getInvalidCellExceptionHandler();
  }

  /**
   * Sets the permit files (PERMIT.TXT or ENC.PMT) of the cells.
   */
  public void setBasicPermitSources(List<String> aPermitSources) {
    cellDecoder.setBasicPermitSources(aPermitSources);
  }

  public void setMetaPermitSources(List<String> aPermitSources) {
    cellDecoder.setMetaPermitSources(aPermitSources);
  }

  /**
   * Sets the Scheme Administrator certificates (X.509) that sign the data server keys.
   */
  public void setSACertificateSources(List<String> aCertificateSources) {
    // The current public key sources are read back and passed again, because setSASources takes
    // both lists; the two setters can therefore be called in either order without undoing each
    // other.
    cellDecoder.setSASources(aCertificateSources, cellDecoder.getSAPublicKeySources());
  }

  /**
   * Sets the Scheme Administrator public key files (IHO.PUB) that sign the data server keys.
   */
  public void setSAPublicKeySources(List<String> aPublicKeySources) {
    // Mirror of setSACertificateSources: the certificate sources already set are kept.
    cellDecoder.setSASources(cellDecoder.getSACertificateSources(), aPublicKeySources);
  }
}
