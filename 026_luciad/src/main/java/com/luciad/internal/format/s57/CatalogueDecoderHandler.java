/*
 * Declares callbacks that each take a TLcdS57CatalogueModelDecoder as first argument: six push
 * collaborators or settings into it (resolver, validator, model descriptor factory, directory,
 * input stream factory, catalogue reader), one receives a StreamSource, and one creates a
 * CatalogueReader. DecoderHooks stores the single registered implementation in a static field.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.TLcdS57CatalogueModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.StreamSource;

/**
 * <p>Hooks behavior into the {@link com.luciad.format.s57.TLcdS57CatalogueModelDecoder} class.</p>
 */
public interface CatalogueDecoderHandler {

  void setResolver(TLcdS57CatalogueModelDecoder aDecoder, CatalogueResolver aResolver);

  void setValidator(TLcdS57CatalogueModelDecoder aDecoder, CatalogueValidator aValidator);

  void setModelDescriptorFactory(TLcdS57CatalogueModelDecoder aDecoder, ModelDescriptorFactory aModelDescrFactory);

  void setDirectory(TLcdS57CatalogueModelDecoder aDecoder, String aDirectory);

  void setInputStreamFactory(TLcdS57CatalogueModelDecoder aDecoder, ILcdInputStreamFactory aProvider);

  void onStream(TLcdS57CatalogueModelDecoder aDecoder, StreamSource aStream);

  CatalogueReader createCatalogue(TLcdS57CatalogueModelDecoder aDecoder);

  void setCatalogue(TLcdS57CatalogueModelDecoder aDecoder, CatalogueReader aCatalogue);

}
