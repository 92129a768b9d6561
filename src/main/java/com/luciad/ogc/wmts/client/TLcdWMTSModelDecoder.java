/*
 * Turns a WMTS service address into image models: a source string or TLcdWMTSDataSource is
 * resolved into a TLcdWMTSClient, and then either one named layer becomes a model or every layer
 * of the service is collected into a model list. For a single layer, the capabilities' tile matrix
 * sets are searched first for a quadtree structure and then for any structure the filter accepts.
 * The matching set supplies the model reference, and WmtsModelFactory builds the image from it.
 * The static initializer registers a bounds provider so WMTS models can report fit bounds.
 */
package com.luciad.ogc.wmts.client;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.ogc.wmts.WmtsUtil;
import com.luciad.internal.ogc.wmts.client.WmtsClientDefaults;
import com.luciad.internal.ogc.wmts.client.WmtsLayerModel;
import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.WMTSCapabilities;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.TLinCompositeModelFitBoundsRetriever;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelList;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Model decoder for WMTS models. Source names must contain a full URL to the WMTS service in the following format:
 * <i><b>URL?data=Layer</b></i>,
 * in which the keyword {@code data} is used to specify the layer to use. If a user wants to load a full service model,
 * the keyword can be omitted. Note that the WMTS can contain multiple layers.
 */
@com.luciad.util.service.LcdService(
    service = ILcdModelDecoder.class,
    priority = 20_000
)
public class TLcdWMTSModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder {

  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(TLcdWMTSModelDecoder.class);
  /**
   * Split point of a source name: in "S?data=Roads" the text before it, "S?", is the service URI
   * and the text after it, "Roads", is the layer.
   */
  private static final String DATA_SEPARATOR = "data=";

  /**
   * Transport handed to every TLcdWMTSClient this decoder creates; it may be null.
   */
  private final ILcdOWSTransport connectionFactory;

  static {
    // Runs once when the class loads, so any model whose descriptor is a TLcdWMTSModelDescriptor
    // can supply fit bounds through the shared composite retriever.
    TLinCompositeModelFitBoundsRetriever.getInstance().register(new ModelBoundsProvider());
  }

  /**
   * Passes a null transport, for which TLcdWMTSClient uses HTTP.
   */
  public TLcdWMTSModelDecoder() {
    this((ILcdOWSTransport) null);
  }

  public TLcdWMTSModelDecoder(ILcdOWSTransport aConnectionFactory) {
    connectionFactory = aConnectionFactory;
  }

  @Override
  public String getDisplayName() {
    return "WMTS";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Only http and https URIs pass, and then only if a client can be constructed. Any exception,
    // including a malformed URI rejected by URI.create, yields false.
    try {
      URI uri = URI.create(aSourceName);
      if ((!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme()))) {
        return false;
      }

      new TLcdWMTSClient(uri, connectionFactory);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  @Override
  public boolean canDecodeSource(com.luciad.model.ILcdDataSource aDataSource) {
    // Other data source types fall back to the interface's default check.
    return aDataSource instanceof TLcdWMTSDataSource || ILcdDataSourceModelDecoder.super.canDecodeSource(aDataSource);
  }

  @Override
  public com.luciad.model.ILcdModel decode(String aSourceName) throws IOException {
    // Without "data=", the whole name goes to fromUri, which picks up a Layer or Data query
    // parameter. With one occurrence, the text after it is the layer, and more occurrences are
    // rejected. The split is case-sensitive, so "S?Data=Roads" takes the first branch and gets its
    // layer from the Data query parameter instead.
    String[] pieces = aSourceName.split(DATA_SEPARATOR);
    if (pieces.length == 1) {
      return decodeSource(TLcdWMTSDataSource.newBuilder()
          .fromUriString(aSourceName)
          .build());
    } else if (pieces.length == 2) {
      return decodeSource(TLcdWMTSDataSource.newBuilder()
          .fromUriString(pieces[0])
          .setLayer(pieces[1])
          .build());
    } else {
      throw new IOException(aSourceName + " does not appear to a valid sourceName. " +
                            "Format is URI?data=LayerName");
    }
  }

  @Override
  public com.luciad.model.ILcdModel decodeSource(com.luciad.model.ILcdDataSource aDataSource) throws IOException {
    // A null layer means the whole service, so every layer is decoded into a model list.
    if (aDataSource instanceof TLcdWMTSDataSource) {
      try {
        TLcdWMTSDataSource dataSource = (TLcdWMTSDataSource) aDataSource;
        TLcdWMTSClient client = new TLcdWMTSClient(dataSource.getURI(), connectionFactory);
        if (dataSource.getLayer() == null) {
          return createCompositeModel(dataSource, client);
        } else {
          return createLayerModel(dataSource, client);
        }
      } catch (TLcdOWSDecodingException e) {
        // Document, server and version failures become unchecked exceptions; only request
        // failures surface as IOException.
        throw new IllegalStateException(e);
      } catch (TLcdOWSTransportException e) {
        throw new IOException(e);
      } catch (TLcdOWSServerException e) {
        throw new IllegalStateException(e);
      } catch (TLcdOWSUnsupportedVersionException e) {
        throw new IllegalStateException(e);
      }
    }
    // Any other data source is handled by the interface's default decodeSource.
    return ILcdDataSourceModelDecoder.super.decodeSource(aDataSource);
  }

  /**
   * Returns one data source per layer of the service, each a copy of the parsed source with its
   * layer replaced. A layer named in the query therefore limits only the validation decode, not
   * the listing.
   */
  public List<TLcdWMTSDataSource> listLayers(String aSource) throws IOException {
    TLcdWMTSDataSource dsTemplate = TLcdWMTSDataSource.newBuilder()
        .fromUriString(aSource)
        .build();
    decodeSource(dsTemplate); // check that we have a valid URI and that model decoding works

    // A separate client is created for the listing; the one used inside decodeSource is not kept.
    TLcdWMTSClient client = new TLcdWMTSClient(dsTemplate.getURI(), connectionFactory);
    Collection<com.luciad.ogc.wmts.WMTSLayer> layers = client.getLayers();
    List<TLcdWMTSDataSource> dataSources = new ArrayList<TLcdWMTSDataSource>(layers.size());
    for (com.luciad.ogc.wmts.WMTSLayer layer : layers) {
      dataSources.add(dsTemplate.asBuilder()
          .setLayer(layer.getId())
          .build());
    }
    return dataSources;
  }

  private com.luciad.model.ILcdModel createCompositeModel(TLcdWMTSDataSource aDataSource, TLcdWMTSClient aClient) throws IOException {
    // Create a model list with a geodetic reference for the model
    TLcdModelList comp = new TLcdModelList(TLcdWMTSModelDescriptor.create(aDataSource, aDataSource.getDescription(), true));
    comp.setModelReference(new TLcdGeodeticReference());

    // Each layer gets a copy of the data source with its own layer set. Layers for which no model
    // can be built return null and are left out, so a service with no usable layer yields an empty
    // list.
    Collection<com.luciad.ogc.wmts.WMTSLayer> layers = aClient.getLayers();
    for (com.luciad.ogc.wmts.WMTSLayer layer : layers) {
      aDataSource = aDataSource.asBuilder().setLayer(layer.getId()).build();
      com.luciad.model.ILcdModel model = createLayerModel(aDataSource, aClient);
      if (model != null) {
        comp.addModel(model);
      }
    }

    // If only one result is there, return it directly.
    return comp.getModelCount() == 1 ? comp.getModel(0) : comp;
  }

  /**
   * For a geodetic reference, unions the bounds of every tile matrix in the set. If the union is
   * wider than 360 or higher than 180, the beyond-range case, it returns an equidistant
   * cylindrical grid reference instead. For example, a union 400 wide gets the grid reference,
   * while one of 360 by 180 keeps the original. Any non-geodetic reference is returned unchanged.
   */
  private static ILcdModelReference adjustReference(TileMatrixSet
                                                        tileMatrixSet, ILcdModelReference modelReference, boolean scaleToMeter) {
    // decide to adjust reference if it is geodetic
    if (!TLinReferenceUtil.isGeodeticReference(modelReference)) return modelReference;
    // compute bounds of all tile matrices
    final List<TileMatrix> tileMatrices = tileMatrixSet.getTileMatrices();
    ILcd2DEditableBounds bounds2D = null;
    final double scale = WmtsUtil.getScale(modelReference);
    for (TileMatrix tileMatrix : tileMatrices) {
      // The first matrix provides an editable copy of its bounds, and each later matrix is merged
      // into it.
      if (bounds2D == null) {
        bounds2D = WmtsUtil.getTileMatrixBounds(tileMatrix, modelReference, scale, scaleToMeter).cloneAs2DEditableBounds();
      } else {
        bounds2D.setTo2DUnion(WmtsUtil.getTileMatrixBounds(tileMatrix, modelReference, scale, scaleToMeter));
      }
    }
    //check if the bounds are outside original reference bounds
    if ((bounds2D.getWidth() > 360) || (bounds2D.getHeight() > 180)) {
      //allocate a new grid reference to cover the enclosing area
      TLcdGridReference gxyReference =
          new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
      return gxyReference;
    } else {
      return modelReference;
    }
  }

  /**
   * Returns null when no tile matrix set fits the layer or no image can be built;
   * createCompositeModel skips such layers.
   */
  private com.luciad.model.ILcdModel createLayerModel(TLcdWMTSDataSource aDataSource, TLcdWMTSClient aClient) {
    Layer layer = aClient.getLayerDefinition(aDataSource.getLayer());
    WMTSCapabilities caps = (WMTSCapabilities) aClient.getCapabilities();

    List<TileMatrixSet> matrixSets = caps.getContents().getTileMatrixSets();
    TLcdPair<TileMatrixSet, OperationMetadata> pair =
        WmtsUtil.findTileMatrixSet(layer, matrixSets, true, WmtsClientDefaults.TILE_STRUCTURE_FILTER);
    ILcdModelReference ref;
    ALcdImage model;
    // A quadtree set is preferred. The flag degree, true for a geodetic reference, is passed to
    // adjustReference as the scale-to-meter flag.
    if (pair != null) {
      ref = resolveReference(pair.getKey());
      boolean degree = ref instanceof ILcdGeodeticReference;

      ref = adjustReference(pair.getKey(), ref, degree);
      model = WmtsModelFactory.createQuadtreeModel(aClient, aDataSource, pair, ref);
    } else {
      LOG.debug(() -> "No quadtree tile structure found for WMTS layer " + aDataSource.getLayer());
      // This second search drops the quadtree requirement.
      pair = WmtsUtil.findTileMatrixSet(layer, matrixSets, false, WmtsClientDefaults.TILE_STRUCTURE_FILTER);

      if (pair == null) {
        LOG.warn(() -> "No suitable tile structure found for WMTS layer " + aDataSource.getLayer());
        return null;
      }
      // Non-quadtree structures keep the reference of the tile matrix set as is
      ref = resolveReference(pair.getKey());
      model = WmtsModelFactory.createNonQuadtreeModel(aClient, aDataSource, pair, ref);
    }

    if (model != null) {
      // Bounds come from the layer's own extent in the chosen reference, falling back to the
      // image's bounds when the layer gives none.
      com.luciad.shape.ILcdBounds bounds = WmtsUtil.getLayerBounds(layer, (ILcdGeoReference) ref);
      if (bounds == null) {
        bounds = model.getBounds();
      }
      // The image, the client and the chosen matrix set are wrapped together and handed to
      // WmtsImageModel along with the data source and the reference.
      WmtsLayerModel<ALcdImage> layerModel = new WmtsLayerModel<>(model, aClient, pair);
      return new WmtsImageModel(aDataSource, aClient, ref, bounds, layerModel);
    }

    return null;
  }

  private ILcdModelReference resolveReference(TileMatrixSet
                                                  aMatrixSet) {
    // A set whose reference can't be created is logged as an error, and null is returned to the
    // caller.
    ILcdModelReference reference = WmtsUtil.createModelReference(aMatrixSet);
    if(reference == null){
       LOG.error("Could not parse " + aMatrixSet);
    }
    return reference;
  }

}
