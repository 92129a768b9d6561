package com.luciad.reference;

import com.luciad.io.FileOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.util.StringCase;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * <i><b>English description: </b>Default model reference encoder
 * that writes the model reference in the custom reference format.</i>
 *
 * <i><b>Description en français: </b>Il s'agit de l'encodeur de la référence de modèle par défaut
 * qui écrit la référence de modèle selon le format de référence personnalisée.
 * </i>
*/
@LcdService(service = ILcdModelReferenceEncoder.class, priority = 50000)
public class TLcdModelReferenceEncoder implements OutputStreamFactoryAware, ILcdModelReferenceEncoder {

  /**
   * <i><b>English description: </b>Factory used to create an output to store the reference.</i>
   * <i><b>Description en français: </b>Il s'agit de la fabrique utilisée pour la création
   * d'une output de stockage pour la référence.</i>
   */
  private OutputStreamFactory fOutputStreamFactory;

  /**
   * <i><b>English description: </b>The default constructor.</i>
   * <i><b>Description en français: </b>Constructeur par défaut.</i>
   */
  public TLcdModelReferenceEncoder() {
    fOutputStreamFactory = new FileOutputStreamFactory();
  }

  // Implementation of OutputStreamFactoryAware

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    this.fOutputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return this.fOutputStreamFactory;
  }

  // Implementation of ILcdModelReferenceEncoder

  @Override
  public void save(ILcdModelReference aReference, String aReferenceURI) throws IOException {
    try {
      Properties properties = new Properties();
      // Empty prefix, matching the decoder, which reads with an empty prefix.
      ModelReferenceIo.storeModelReference(aReference, "", properties);

      int index = aReferenceURI.lastIndexOf('.');
      // Replaces everything from the last dot with .ref, for example "map.shp" becomes "map.ref";
      // a URI without a dot has .ref appended. A dot in a directory name counts as well.
      String refName = StringCase.replaceSuffix(aReferenceURI, index < 0 ? 0 : aReferenceURI.length() - index, ".ref");
      try (OutputStream out = fOutputStreamFactory.createOutputStream(refName)) {
        // Properties are stored before the stream closes; a failure while writing propagates as
        // IOException.
        properties.store(out, null);
      }
    } catch (IllegalArgumentException e) {
      // Property errors from the reference are turned into IOException, like the decoder does.
      throw new IOException("Can't encode model reference (" + e.getMessage() + ")", e);
    }
  }
}
