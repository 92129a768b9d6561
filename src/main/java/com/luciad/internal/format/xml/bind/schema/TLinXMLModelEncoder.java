/*
 * Encoder tied to one TLcdDataModel. Each call to createEncoderLibraries builds a new one-element
 * list whose library configures the encoder with getDataModel(). canSave accepts any model with an
 * ILcdDataModelDescriptor and does not compare that descriptor's data model with this one.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ext.EntityResolver2;

public class TLinXMLModelEncoder extends ALinXMLModelEncoder {

  private TLcdDataModel dataModel;

  public TLinXMLModelEncoder(TLcdDataModel aDataModel, String aDisplayName) {
    super(aDisplayName);
    dataModel = aDataModel;
  }

  public TLinXMLModelEncoder(TLcdDataModel aDataModel, String aDisplayName, EntityResolver2 aEntityResolver2) {
    super(aDisplayName, aEntityResolver2);
    dataModel = aDataModel;
  }

  @Override
  protected List<ILcdXMLSchemaBasedEncoderLibrary> createEncoderLibraries() {
    List<ILcdXMLSchemaBasedEncoderLibrary> result = new ArrayList<>();
    result.add(new ILcdXMLSchemaBasedEncoderLibrary() {
      @Override
      public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
        // The model is read through getDataModel at configuration time, so an override of that
        // method in a subclass decides which model the encoder gets.
        aEncoder.configure(TLinXMLModelEncoder.this.getDataModel());
      }
    });
    return result;
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor;
  }

  protected TLcdDataModel getDataModel() {
    return dataModel;
  }
}
