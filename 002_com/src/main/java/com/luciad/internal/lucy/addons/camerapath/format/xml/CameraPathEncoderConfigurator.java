/*
 * Prepares a schema based encoder for camera path files in the same order as the decoder
 * configurator. It hands over the root element first, then registers one marshaller per camera
 * path type. Finally it passes each of the three namespaces to l together with a short prefix.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModelProperty;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;

public class CameraPathEncoderConfigurator implements ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncodeSchema) {
    RootBindingRegistrar.configureRoot(aEncodeSchema.getMapping().bdL());
    registerBindings(aEncodeSchema);

    // The prefix lcp is the same string as the format's file extension. The last argument is null
    // for all three namespaces.
    aEncodeSchema.l(CameraPathNames.NAMESPACE, "lcp", null);
    aEncodeSchema.l("http://www.opengis.net/gml/3.2", "gml", null);
    aEncodeSchema.l("http://www.w3.org/1999/xlink", "xlink", null);
  }

  private void registerBindings(TLcdXMLSchemaBasedEncoder aEncodeSchema) {
    CameraPathModelListBinding cameraPathModelListBinding = new CameraPathModelListBinding(aEncodeSchema);
    // Uses the same identifiers and classes as CameraPathDecoderConfigurator, so what one side
    // writes the other reads into the same Java types.
    aEncodeSchema.getTypeMarshallerProvider().registerTypeMarshaller(CameraPathBindings.CAMERA_PATH_BINDING.getIdentifier(), CameraPathModel.class, cameraPathModelListBinding);

    CameraPathBinding cameraPathBinding = new CameraPathBinding(aEncodeSchema);
    aEncodeSchema.getTypeMarshallerProvider().registerTypeMarshaller(CameraPathBindings.VIEW_MODEL_PROPERTY_BINDING.getIdentifier(), CameraViewModelProperty.class, cameraPathBinding);

    WaypointListBinding waypointListBinding = new WaypointListBinding(aEncodeSchema);
    aEncodeSchema.getTypeMarshallerProvider().registerTypeMarshaller(CameraPathBindings.VIEW_MODEL_BINDING.getIdentifier(), CameraPathModelFactory.class, waypointListBinding);

    WaypointBinding waypointBinding = new WaypointBinding(aEncodeSchema);
    // Each binding instance is built with this encoder, so only its marshalling helpers are
    // usable.
    aEncodeSchema.getTypeMarshallerProvider().registerTypeMarshaller(CameraPathBindings.VIEW_BINDING.getIdentifier(), CameraView.class, waypointBinding);
  }

}
