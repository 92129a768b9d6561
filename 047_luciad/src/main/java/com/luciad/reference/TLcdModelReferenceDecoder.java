package com.luciad.reference;

import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.reference.ReferenceFileNames;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.util.KeyValuePair;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * <i><b>English description: </b>Default model reference decoder
 * that supports reference files ({@code <name>.ref}) in the custom reference format.</i>
 * <p>
 * <i><b>Description en français:  </b>Il s'agit du décodeur d'une référence de modèle par défaut
 * qui prend en charge les fichiers de référence ({@code <name>.ref}) au format de référence personnalisée.
 * </i></p>
 *
*/
@LcdService(service = ILcdModelReferenceDecoder.class, priority = 20000)
public class TLcdModelReferenceDecoder implements InputStreamFactoryAware, ILcdModelReferenceDecoder {

  /**
   * <i><b>English description: </b>Factory used to create an InputStream to the resource to load.</i>
   * <i><b>Description en français: </b>Il s'agit de la fabrique utilisée pour la création
   * d'une InputStream par rapport à la ressource à charger.</i>
   */
  private ILcdInputStreamFactory fInputStreamFactory;

  /**
   * <i><b>English description: </b>The default constructor.</i>
   * <i><b>Description en français: </b>Constructeur par défaut.</i>
   */
  public TLcdModelReferenceDecoder() {
    // The default factory is replaced in full by setInputStreamFactory; it is not layered with the
    // new factory.
    fInputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  }

  // Implementation of InputStreamFactoryAware

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  // ILcdModelReferenceDecoder implementation

  @Override
  public ILcdModelReference decodeModelReference(String aReferenceURI) throws IOException {
    return decodeReferenceChecked(aReferenceURI).getModelReference();
  }

  @Override
  public ModelReferenceHolder decodeReferenceChecked(String aReferenceURI) throws IOException {
    // Tries the name with both a lower-case and an upper-case .ref extension, so files on
    // case-sensitive file systems are still found.
    List<String> candidates = ReferenceFileNames.candidates(aReferenceURI, ".ref", ".REF");
    KeyValuePair<String, InputStream> result = StreamUtil.openFirstStreamWithName(fInputStreamFactory, candidates);
    // try-with-resources closes the stream even when parsing fails.
    try (InputStream in = result.getValue()) {
      // Records which candidate name was actually opened as the source, with a plain text MIME
      // type.
      return new ModelReferenceHolder(parseModelReference(in), new ModelSource(result.getKey(), "text/plain"));
    }
  }

  private static ILcdModelReference parseModelReference(InputStream aInputStream) throws IOException {
    Properties properties = new Properties();
    properties.load(aInputStream);
    try {
      // An empty prefix here matches the empty prefix the encoder uses to write.
      return ModelReferenceIo.loadModelReference("", properties);
    } catch (IllegalArgumentException e) {
      // Converts property errors to IOException so callers handle every decoding failure the same
      // way.
      throw new IOException("Can not create model reference from properties", e);
    }
  }
}
