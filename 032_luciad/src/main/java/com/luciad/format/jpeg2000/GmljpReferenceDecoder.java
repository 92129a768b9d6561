/*
 * Finds GML coverage metadata stored in a JPEG2000 raster's association boxes and turns it into a
 * raster reference for the given pixel width and height. decodeReference walks the association
 * list for a box labelled gml.data. Inside it, it looks for a nested association box labelled
 * gml.root-instance and feeds that box's first XML contents to a GML model decoder. A GML 3.1 or
 * 3.2 coverage model is converted by the matching factory; any other result moves the search on to
 * the next association box. When nothing usable is found, the given model reference is wrapped
 * instead, and without one an IOException is thrown.
 */
package com.luciad.format.jpeg2000;

import com.luciad.format.gml31.model.CoverageModel;
import com.luciad.format.gmlcommon.xml.TLcdGMLModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Decodes the raster reference of GML/JPEG2000 - GMLJP2 for short - files.
 */
final class GmljpReferenceDecoder {

  /**
   * Label text that marks an outer association box as carrying GML data.
   */
  private static final String GML_DATA_KEY = "gml.data";
  /**
   * Label text that marks the nested association box whose XML box gets decoded.
   */
  private static final String GML_ROOT_INSTANCE_KEY = "gml.root-instance";

  static com.luciad.format.raster.reference.RasterReference decodeReference(Jpeg2000Raster raster, int width, int height, ILcdModelReference modelReference) throws IOException {
    List<AssociationBox> associationBoxes = raster.getAssociations();

    // Both schemas are registered before the resolver is handed to the decoder, so they are known
    // when decoding starts.
    com.luciad.format.xml.resolver.SchemaEntityResolver resolver = com.luciad.internal.format.gmlcommon.GMLEntityResolverFactory.createEntityResolver();
    resolver.registerSchema("http://www.opengis.net/gmlcov/1.0",
                com.luciad.internal.format.xml.TLinXMLEntityRepository.resolve("net/opengis/cis/1.0.2/gmlcovAll.xsd",
                                              com.luciad.format.xml.resolver.SchemaEntityResolver.class));
    resolver.registerSchema("http://www.opengis.net/gmlcov/gmlcovrgrid/1.0",
                com.luciad.internal.format.xml.TLinXMLEntityRepository.resolve("net/opengis/gmlcov/gmlcovgrid/1.0/gmlcovrgrid.xsd",
                                              com.luciad.format.xml.resolver.SchemaEntityResolver.class));
    // create a gml decoder
    TLcdGMLModelDecoder modelDecoder = new TLcdGMLModelDecoder();
    modelDecoder.setEntityResolver(resolver);
    // Captured before the factory is replaced below, so the replacement can pass other names to
    // the original factory without calling itself.
    final ILcdInputStreamFactory defaultInputStreamFactory = modelDecoder.getInputStreamFactory();

    // Only LABEL boxes with contents match. The bytes become text through the platform default
    // charset and are then trimmed and compared ignoring case, so contents " GML.DATA " match
    // gml.data.
    BiFunction<Box, String, Boolean> labelEqualsFunction = (box, labelValue) -> box.getType() == BoxType.LABEL &&
                                                                              box.getContents() != null &&
                                                                              labelValue.equalsIgnoreCase(new String(box.getContents()).trim());

    for (int i = 0; i < associationBoxes.size(); i++) {
      // Any sub-box labelled gml.data qualifies the association box, whatever its position among
      // the sub-boxes.
      if (associationBoxes.get(i).getSubBoxes()
                          .stream()
                          .filter(box -> labelEqualsFunction.apply(box, GML_DATA_KEY))
                          .findFirst().isPresent()) {
        // i.e. this is an association box that contains GML data
        Optional<AssociationBox> gmlTree = associationBoxes.get(i).getSubBoxes()
                                                           .stream()
                                                           .filter(box -> box.getType() == BoxType.ASSOC)
                                                           .map(AssociationBox.class::cast)
                                                           .filter(associationBox -> associationBox.getSubBoxes()
                                                                                                   .stream()
                                                                                                   .anyMatch(box -> labelEqualsFunction.apply(box, GML_ROOT_INSTANCE_KEY)))
                                                           .findFirst();

        if (gmlTree.isPresent()) {
          // Only the first XML box of the root-instance association is used, even when more are
          // present.
          Optional<Box> xmlBox = gmlTree.get().getSubBoxes()
                                        .stream()
                                        .filter(box -> box.getType() == BoxType.XML)
                                        .findFirst();
          if (xmlBox.isPresent() && xmlBox.get().getContents() != null) {
            // Each candidate installs its own factory. Only a request for exactly the raster's
            // source name returns these bytes; every other name goes to the decoder's earlier
            // factory.
            final byte[] xmlBytes = xmlBox.get().getContents();
            // use the xml bytes as input stream for the raster's source name
            modelDecoder.setInputStreamFactory(name -> {
              if (name.equals(raster.getSourceName())) {
                return new ByteArrayInputStream(xmlBytes);
              } else {
                return defaultInputStreamFactory.createInputStream(name);
              }
            });
            // decode model
            ILcdModel gmlModel = modelDecoder.decode(raster.getSourceName());
            // An IOException from decode is not caught and ends the whole search. A model of
            // neither coverage type leaves this null, so the loop goes on with the next
            // association box.
            com.luciad.format.raster.reference.RasterReference rasterReference = null;
            if (gmlModel instanceof CoverageModel) {
              rasterReference = com.luciad.internal.format.gml31.reference.GML31RasterReferenceFactory.createRasterReference((CoverageModel) gmlModel, width, height);
            } else if (gmlModel instanceof com.luciad.format.gml32.model.CoverageModel) {
              rasterReference = com.luciad.internal.format.gml32.reference.GML32RasterReferenceFactory.createRasterReference((com.luciad.format.gml32.model.CoverageModel) gmlModel, width, height);
            }
            if (rasterReference != null) {
              return rasterReference;
            }
          }
        }
      }
    }
    // Reached when no association box produced a reference, including when the association list is
    // empty.
    if (modelReference != null) {
      return new com.luciad.format.raster.reference.ModelRasterReference(modelReference, null);
    }

    // Reached only when no usable GML was found and the model reference is null.
    throw new IOException("Could not decode reference from gmljp2");
  }
}
