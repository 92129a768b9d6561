/*
 * Builds three S52 related data models once, when the class is initialized. Each comes from an XSD
 * on the class loader of CoverageUtils, using a shared entity resolver. s52Model has no
 * dependencies. s52SldModel is built on s52Model and an SLD data model. s52SldSuperModel is built
 * on a separate model. CoverageUtils uses them when the optional ECDIS component is absent.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.TLcdDataModel;

final class SchemaModels {
  static final TLcdDataModel s52Model;
  static final TLcdDataModel s52SldModel;
  static final TLcdDataModel s52SldSuperModel;

  private SchemaModels() {}

  static {
    // One resolver serves all three builders, so schema imports are resolved the same way for each
    // model.
    com.luciad.format.xml.c.a resolver = com.luciad.internal.ogc.sld.e.B.bGR();

    com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder composer = new com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder(new TLcdDataModel[0]);
    com.luciad.internal.format.xml.bind.schema.a.i.cHN().setAddToSchemaPool(composer, true);
    // getResource returns null for a missing XSD. The toString call below would then throw, and
    // class initialization would fail with ExceptionInInitializerError.
    ClassLoader classLoader = CoverageUtils.class.getClassLoader();
    composer.setEntityResolver(resolver);
    s52Model = composer
        .createDataModel("http://www.luciad.com/ecdis/s52/1.0", classLoader.getResource("com/luciad/format/s52/s52.xsd").toString());

    TLcdDataModel sldModel = com.luciad.internal.ogc.i.a.a.getDataModel();
    // Needs s52Model already built, because s52-sld is composed on top of it and the SLD model.
    composer = new com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder(new TLcdDataModel[]{s52Model, sldModel});
    com.luciad.internal.format.xml.bind.schema.a.i.cHN().setAddToSchemaPool(composer, true);
    composer.setEntityResolver(resolver);
    s52SldModel = composer
        .createDataModel("http://www.luciad.com/ecdis/s52-sld/1.0", classLoader.getResource("com/luciad/format/s52/s52-sld.xsd").toString());

    // A new builder again, so this model depends only on the model listed here and not on the S52
    // ones.
    composer = new com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder(new TLcdDataModel[]{com.luciad.ogc.sld.b.J.getDataModel()});
    com.luciad.internal.format.xml.bind.schema.a.i.cHN().setAddToSchemaPool(composer, true);
    composer.setEntityResolver(resolver);
    s52SldSuperModel = composer
        .createDataModel("http://www.luciad.com/ecdis/s52-sld/super/1.0",
            classLoader.getResource("com/luciad/internal/format/s52/s52-sld-super.xsd").toString());
  }
}
