/*
 * Builds two INSPIRE data models once, in the static initializer, and the getters hand out those
 * same instances. ModelInitializer runs first. A SchemaDataModelBuilder seeded with the XML
 * binding data model then reads common.xsd into a builder for the INSPIRE common namespace, and
 * reads inspire_ds.xsd into a second model.
 */
package com.luciad.internal.ogc.csw;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.format.xml.bind.schema.XmlSchemaTypes;
import com.luciad.format.xml.bind.schema.support.SchemaDataModelBuilder;
import com.luciad.internal.format.common.model.XmlBindingModels;
import com.luciad.internal.format.xml.XmlResources;
import com.luciad.internal.format.xml.bind.schema.impl.ExtendedCapabilitiesAnnotation;
import com.luciad.internal.ogc.csw2.ModelInitializer;

public class CswDataModels {

  private static final TLcdDataModel commonDataModel;
  private static final TLcdDataModel inspireDataModel;

  static {
    ModelInitializer.initialize();

    String inspireNamespace = "http://inspire.ec.europa.eu/schemas/common/1.0";
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(inspireNamespace);
    SchemaDataModelBuilder builder = new SchemaDataModelBuilder(new TLcdDataModel[]{XmlBindingModels.getDataModel()});
    builder.buildDataModel(modelBuilder, inspireNamespace,
                           XmlResources.getResource("inspire/common/1.0/common.xsd", CswDataModels.class));
    // The extra type property and its annotation go on the builder before createDataModel, so they
    // are part of the model that getCommonDataModel returns.
    modelBuilder.typeBuilder("ExtendedCapabilitiesType").addProperty("type", XmlSchemaTypes.TYPE_PROPERTY_TYPE).annotate(new ExtendedCapabilitiesAnnotation());
    commonDataModel = modelBuilder.createDataModel();

    inspireDataModel = builder.createDataModel(
        "http://inspire.ec.europa.eu/schemas/inspire_ds/1.0",
        XmlResources.getResource("inspire/inspire_ds/1.0/inspire_ds.xsd", CswDataModels.class));
  }

  public static TLcdDataModel getCommonDataModel() {
    return commonDataModel;
  }

  public static TLcdDataModel getInspireDataModel() {
    return inspireDataModel;
  }
}
