/*
 * Decodes a Collada XML source into a single 3D mesh node. The schema-based decoder is configured
 * with the Collada data model at construction and parses the stream into a ColladaDocument. A
 * MeshTransformCollector walks that document's root node and yields mesh/matrix pairs, which are
 * merged into one CompositeMesh and wrapped in a newly built mesh node. The input stream factory
 * lives only in the schema decoder. XML stream and illegal-argument failures are logged and
 * rethrown as IOException.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.ColladaDocument;
import com.luciad.internal.format.object3d.TLin3DMeshNode;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.hiranabe.vecmath.Matrix4d;

public class TLinColladaDecoder implements ILcdInputStreamFactoryCapable {

  private final TLcdXMLSchemaBasedDecoder schemaDecoder = new TLcdXMLSchemaBasedDecoder();

  public TLinColladaDecoder() {
    // The data model must be set before any decode, since the result is cast to ColladaDocument.
    schemaDecoder.configure(ColladaDataModel.getDataModel());
  }

  public ILcd3DMeshNode decode(String aSource) throws IOException {
    // The stream opened here is closed by try-with-resources once decoding returns or throws.
    try (InputStream inputStream = getInputStreamFactory().createInputStream(aSource)) {
      return decode(aSource, inputStream);
    }
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinColladaDecoder.class.getName());

  /**
   * The caller owns aInputStream; it is not closed here.
   */
  public ILcd3DMeshNode decode(String aSource, InputStream aInputStream) throws IOException {
    try {
      ColladaDocument colladaModel =
          (ColladaDocument) schemaDecoder.decode(aSource, aInputStream);

      ILcd3DMeshNode rootNode = colladaModel.getRootNode();

      // traversing the Collada scene graph to collect meshes and their associated transforms
      MeshTransformCollector traverser = new MeshTransformCollector();
      // The traversal fills the collector, so it runs before getCollectedMeshes is read.
      traverser.traverseSceneGraph(rootNode);

      List<TLcdPair<ILcdStyled3DMesh, Matrix4d>> meshTransformationPairs = traverser.getCollectedMeshes();

      CompositeMesh compositeMesh = new CompositeMesh(meshTransformationPairs);

      // build a single mesh node holding the composite mesh
      ILcd3DMeshNode node = TLin3DMeshNode.newBuilder()
                                          .addMesh(compositeMesh)
                                          .build();
      return node;

    } catch (XMLStreamException e) {
      // Both catch blocks log the message and wrap the cause with the source name, so callers only
      // ever see IOException.
      sLogger.error(e.getMessage());
      throw new IOException("Loading Collada file " + aSource + " failed. " +
                            "This typically means the data is malformed or contains unsupported elements. " +
                            "Refer to the documentation for more information.", e);
    } catch (IllegalArgumentException e) {
      sLogger.error(e.getMessage());
      throw new IOException("Loading Collada file " + aSource + " failed. " +
                            "This typically means the data is malformed or contains unsupported elements. " +
                            "Refer to the documentation for more information.", e);
    }
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Delegating keeps one factory, which decode(String) reads back through getInputStreamFactory.
    schemaDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return schemaDecoder.getInputStreamFactory();
  }
}
