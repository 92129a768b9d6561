/*
 * Loads a COLLADA document into one Object3D. The binder unmarshals the stream into a SceneLoader,
 * and its visual scene is walked by a TransformingVisitor that flattens it into entries. Those
 * entries become a single CombinedObject3D, which Object3DBuilder wraps. The input stream factory
 * lives in the binder, so the factory set here is also the one loadFile opens files with. XML and
 * argument errors reach callers as IOException.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.document.SceneLoader;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class ColladaLoader implements InputStreamFactoryCapable {

  /**
   * One binder per loader, given the COLLADA data model in the constructor; the cast in load
   * assumes that model makes unmarshal return a SceneLoader.
   */
  private final SchemaContext binder = new SchemaContext();

  private static final Logger logger = LoggerFactory.getLogger(ColladaLoader.class.getName());

  public ColladaLoader() {
    binder.setDataModel(ColladaDataModelHolder.getDataModel());
  }

  public com.luciad.format.object3d.Object3D loadFile(String aFileName) throws IOException {
    // try-with-resources closes the stream once load returns or throws, so the stream is closed
    // here rather than in load.
    try (InputStream stream = getInputStreamFactory().createInputStream(aFileName)) {
      return load(aFileName, stream);
    }
  }

  public com.luciad.format.object3d.Object3D load(String aURI, InputStream aInputStream) throws IOException {
    try {
      // Parse the collada file
      SceneLoader loader = (SceneLoader) binder.unmarshal(aURI, aInputStream);

      //Collect the visual scene
      com.luciad.format.object3d.Object3D scene = loader.loadVisualScene();

      //Flatten the collected geometrie
      TransformingVisitor visitor = new TransformingVisitor();
      visitor.visit(scene);

      List entries = visitor.getEntries();

      CombinedObject3D combinedObject3D = new CombinedObject3D(entries);

      return com.luciad.internal.format.object3d.Object3DBuilder.create()
          .withObject(combinedObject3D)
          .build();
    } catch (XMLStreamException e) {
      // Both handlers log only the message and rethrow as IOException with the original as cause,
      // so callers handle one exception type for malformed input.
      logger.error(e.getMessage());
      throw new IOException("Loading Collada file " + aURI + " failed." +
          " This typically means the data is malformed or contains unsupported elements." +
          " Refer to the documentation for more information.", e);
    } catch (IllegalArgumentException e) {
      logger.error(e.getMessage());
      throw new IOException("Loading Collada file " + aURI + " failed." +
          " This typically means the data is malformed or contains unsupported elements." +
          " Refer to the documentation for more information.", e);
    }

  }

  /**
   * Delegates to the binder so that loadFile and unmarshal share one factory.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aILcdInputStreamFactory) {
    binder.setInputStreamFactory(aILcdInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return binder.getInputStreamFactory();
  }
}
