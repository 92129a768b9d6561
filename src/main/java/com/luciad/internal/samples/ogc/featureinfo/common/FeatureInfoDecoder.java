package com.luciad.internal.samples.ogc.featureinfo.common;

import com.luciad.format.geojson.TLcdGeoJsonModelDecoder;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDataModelDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility to decode a FeatureInfo response into an {@link ILcdModel}.
 * <p/>
 * The response is decoded with the GeoJSON decoder, after which the model descriptor is replaced by one
 * that marks the model as a FeatureInfo model.
 */
public final class FeatureInfoDecoder {

  // Type name that identifies models created from a GetFeatureInfo response.
  private static final String FEATURE_INFO_TYPE = "WMTSGetFeatureInfoType";

  /**
   * A model counts as a FeatureInfo model only when its descriptor type name equals the marker
   * that decodeFeatureInfo sets.
   */
  public static boolean isFeatureInfoModel(ILcdModel aModel) {
    return FEATURE_INFO_TYPE.equals(aModel.getModelDescriptor().getTypeName());
  }

  /**
   * Create a model from the given input stream.
   * @param aInputStream the stream to decode into a model.
   * @param aTitle title for the new layer
   * @return the decoded model, or <code>null</code> if the stream is <code>null</code> or empty
   */
  public static ILcdModel decodeFeatureInfo(InputStream aInputStream, String aTitle) throws IOException {
    // A null stream and a stream with no bytes both give null, so callers must handle a null
    // model.
    if (isEmptyStream(aInputStream)) {
      return null;
    }

    // Decode the stream with the GeoJSON decoder; the source name is only used to look up the stream,
    // which is always the given one. The model descriptor is then replaced so the model can be
    // recognized as a FeatureInfo model, keeping the decoded data model and element types.
    TLcdGeoJsonModelDecoder modelDecoder = new TLcdGeoJsonModelDecoder();
    modelDecoder.setInputStreamFactory(aSource -> aInputStream);
    ALcdModel model = (ALcdModel) modelDecoder.decode("getFeatureInfo.json");

    // The new descriptor copies the decoded data model and element types and replaces only the
    // type name and display title.
    ILcdDataModelDescriptor modelDescriptor = (ILcdDataModelDescriptor) model.getModelDescriptor();
    model.setModelDescriptor(
      new TLcdDataModelDescriptor(
        null,
        FEATURE_INFO_TYPE,
        aTitle,
        modelDescriptor.getDataModel(),
        modelDescriptor.getModelElementTypes(),
        null
      )
    );
    return model;
  }

  private static boolean isEmptyStream(InputStream aInputStream) throws IOException {
    if (aInputStream == null) {
      return true;
    }

    // Reads one byte ahead and rewinds so the decoder still sees the whole stream; the stream must
    // support mark/reset, otherwise reset throws an IOException.
    aInputStream.mark(1);
    if (aInputStream.read() == -1) {
      // An empty stream is left unrewound, because nothing will read it.
      return true;
    }

    aInputStream.reset();
    return false;
  }
}
