package com.luciad.format.object3d.obj;

import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.AbstractModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelReferenceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the {@link ILcdModelDecoder} interface for the OBJ data model format.
 */
@com.luciad.util.service.ServiceProvider(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdOBJModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  private ILcdModelReferenceDecoder referenceDecoder = ModelReferenceDecoders.createDecoder();
  private ILcdModelReference modelReference;
  private final ObjParser objParser = new ObjParser();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    objParser.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return objParser.getInputStreamFactory();
  }

  public void setReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    referenceDecoder = aModelReferenceDecoder;
  }

  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return referenceDecoder;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public String getDisplayName() {
    return ObjModel.FORMAT_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return aSource.toLowerCase().endsWith(".obj");
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    DecodingMonitor decodingMonitor = new DecodingMonitor(this);
    ModelReferenceHolder referenceHolder = ModelUtils.decodeModelReference(aSource, getReferenceDecoder(), modelReference, objParser.getInputStreamFactory(), null);

    AbstractModel objModel = new BoundsIndexedModel(referenceHolder.getModelReference(), new ObjModel(aSource));
    ObjData parsed = (ObjData) objParser.parse(aSource);
    objModel.addElement(parsed, 2);
    List metadatas = new ArrayList<>();
    referenceHolder.getInfo().ifPresent(metadatas::add);
    metadatas.addAll(parsed.getMaterialReferences());
    objModel.setModelMetadataFunction(ModelUtils.createModelFunctionFromList("text/plain", ModelKind.MESH, metadatas));
    return decodingMonitor.logDecodingTime(objModel);
  }
}
