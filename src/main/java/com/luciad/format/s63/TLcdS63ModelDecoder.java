/*
 * Extends the S-57 decoder to read encrypted cells. setInputStreamFactory keeps the raw factory
 * for permits, signatures and cell type checks, and gives the superclass a decrypting wrapper, so
 * the inherited decoding sees plain S-57. All permit and SA settings go to one S63Keys object
 * shared with clones. After decoding, the S-57 descriptor is replaced by an S-63 one carrying any
 * permit expiry warning, and a static hook adds that warning to descriptors restored from the
 * cache.
 */
package com.luciad.format.s63;

import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.format.s57.TLinS57Friendly;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.internal.format.s57.TLinS57Model;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * <p>Decodes S-63 cells: ENC cells encrypted with the cell keys of their permits, each with an
 * S-63 signature file next to it. The decoder reads the cell permits of its permit files with the
 * S-63 hardware id of the product licence, checks the signatures when Scheme Administrator keys are
 * set, decrypts the cell and its updates, and decodes them as S-57. The model descriptor is a
 * {@link TLcdS63ModelDescriptor}; an expired permit gives a warning on it.</p>
 *
 * <p>An object class map of the ENC product must be set, as for a {@link TLcdS57ModelDecoder}.</p>
 */
public class TLcdS63ModelDecoder extends TLcdS57ModelDecoder {

  public static final String DEFAULT_DISPLAY_NAME = "S-63";

  static {
    // The S-63 warnings (expired permits) of cells that are read back from the SENC cache.
    TLinS57Friendly.setS63ModelDecoderFriendly(new TLinS57Friendly.S63ModelDecoderFriendly() {
      @Override
      public void addWarnings(TLcdS57ModelDecoder aModelDecoder, TLcdS57ModelDescriptor aModelDescriptor) throws IOException {
        // Only S-63 decoders with a named source get a warning, and other decoders pass through
        // the hook untouched.
        if (aModelDecoder instanceof TLcdS63ModelDecoder && aModelDescriptor.getSourceName() != null) {
          ((TLcdS63ModelDecoder) aModelDecoder).addExpiryWarning(aModelDescriptor);
        }
      }
    });
  }

  // Shared with the clones that catalogues make of this decoder.
  private S63Keys keys = new S63Keys();
  /**
   * The factory last set, without the decryption wrapper.
   */
  private ILcdInputStreamFactory rawInputStreamFactory;

  public TLcdS63ModelDecoder() {
    // Goes through the override, so the default factory is wrapped too.
    setInputStreamFactory(new TLcdInputStreamFactory());
  }

  /**
   * Sets the input stream factory of the encrypted files, the permit files and the signature files.
   * The S-57 decoding reads the cells through a factory that decrypts them.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    rawInputStreamFactory = aInputStreamFactory;
    // The wrapper is bound to this decoder's keys object, which a clone shares.
    super.setInputStreamFactory(keys.createDecryptingInputStreamFactory(aInputStreamFactory));
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    // Returns the raw factory rather than the one the superclass uses, so callers never see the
    // wrapper.
    return rawInputStreamFactory;
  }

  /**
   * Sets the permit files (PERMIT.TXT or ENC.PMT) whose cell permits this decoder uses.
   */
  public void setBasicPermitSources(List<String> aPermitSources) {
    // Keeps the meta sources and replaces the basic ones, and either setter clears the cached
    // permits.
    keys.setPermitSources(aPermitSources, keys.getMetaPermitSources());
  }

  public List<String> getBasicPermitSources() {
    return Collections.unmodifiableList(keys.getBasicPermitSources());
  }

  /**
   * Sets the meta permit files: permit files in the same format that a data server gives for a
   * whole service, read after the basic permit files.
   */
  public void setMetaPermitSources(List<String> aPermitSources) {
    keys.setPermitSources(keys.getBasicPermitSources(), aPermitSources);
  }

  public List<String> getMetaPermitSources() {
    return Collections.unmodifiableList(keys.getMetaPermitSources());
  }

  /**
   * Sets the Scheme Administrator certificates (X.509) and public key files whose keys must sign the
   * data server keys of the signature files. Without any, signatures are not checked.
   */
  public void setSASources(List<String> aCertificateSources, List<String> aPublicKeySources) {
    keys.setSASources(aCertificateSources, aPublicKeySources);
  }

  public List<String> getSACertificateSources() {
    return Collections.unmodifiableList(keys.getSACertificateSources());
  }

  public List<String> getSAPublicKeySources() {
    return Collections.unmodifiableList(keys.getSAPublicKeySources());
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  /**
   * Accepts base cells of the ENC product that have an S-63 signature file.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Throws rather than returning false when no object class map or data model is set, before any
    // file is examined.
    if (getObjectClassMap() == null || getObjectClassMap().getDataModel() == null) {
      throw new IllegalStateException("Object class map or its data model is null");
    }
    // Cheap name and product checks run first. The cell type check gets the raw factory, so it
    // never triggers decryption.
    return TLinS57Util.isBaseCell(aSourceName)
           && getObjectClassMap().getProductType() == ELcdS57ProductType.ENC
           && TLinS57Util.getCellType(aSourceName, rawInputStreamFactory) == TLinS57Util.CellType.ENC_S63;
  }

  @Override
  public boolean canDecodeMetadata(String aSourceName) {
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Cells are read through the wrapped factory, so decryption and signature checks run during
    // this call.
    ILcdModel model = super.decode(aSourceName);
    ILcdModelDescriptor descriptor = model.getModelDescriptor();
    // A descriptor that is already S-63 is left as it is, and only a plain S-57 one is replaced.
    if (descriptor instanceof TLcdS57ModelDescriptor && !(descriptor instanceof TLcdS63ModelDescriptor)) {
      TLcdS63ModelDescriptor s63Descriptor = new TLcdS63ModelDescriptor((TLcdS57ModelDescriptor) descriptor);
      addExpiryWarning(s63Descriptor);
      // Only a TLinS57Model can take the new descriptor.
      if (model instanceof TLinS57Model) {
        ((TLinS57Model) model).setModelDescriptor(s63Descriptor);
      }
    }
    return model;
  }

  private void addExpiryWarning(TLcdS57ModelDescriptor aDescriptor) throws IOException {
    Exception warning = keys.getExpiryWarning(TLinS57Util.getCellName(aDescriptor.getSourceName()), rawInputStreamFactory);
    // Matching on the message means repeated calls add the expiry warning only once.
    if (warning != null && aDescriptor.getWarnings().stream().noneMatch(w -> warning.getMessage().equals(w.getMessage()))) {
      aDescriptor.addWarnings(Collections.singletonList(warning));
    }
  }

  @Override
  public TLcdS63ModelDecoder clone() {
    // The clone shares the permits and keys (and its stream factories) with this decoder.
    return (TLcdS63ModelDecoder) super.clone();
  }
}
