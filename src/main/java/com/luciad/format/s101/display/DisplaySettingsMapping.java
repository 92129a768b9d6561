/*
 * A mapping library that applies the base configuration and then adds a DisplaySettingsTypeMapper
 * to the mapping's name provider. The decoder and encoder add the same kind of mapper to their own
 * mappings.
 */
package com.luciad.format.s101.display;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectMappingLibrary;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;

/**
 * Mapping configuration for the S-101 display settings schema.
 */
class DisplaySettingsMapping extends TLinXMLDataObjectMappingLibrary {

  final DisplaySettingsSchema schema;

  DisplaySettingsMapping(DisplaySettingsSchema schema, TLcdDataModel model) {
    super(model);
    this.schema = schema;
  }

  @Override
  public void configureMapping(TLcdXMLSchemaBasedMapping context) {
    // The base mapping must be configured before its name provider is extended.
    super.configureMapping(context);

    TLinXMLNameProvider.fromMapping(context).add(new DisplaySettingsTypeMapper());
  }
}
