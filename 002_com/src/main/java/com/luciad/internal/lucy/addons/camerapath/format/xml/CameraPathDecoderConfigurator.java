/*
 * Prepares a schema based decoder for camera path files. It hands over the root element
 * declaration first, then registers one unmarshaller per camera path type. Finally it passes the
 * camera path, GML 3.2 and XLink namespaces to sY.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModelProperty;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;

public class CameraPathDecoderConfigurator implements ILcdXMLSchemaBasedDecoderLibrary {

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecodeSchema) {
    // Runs before any type binding is registered, handing CameraPathRootBinding.ROOT_ELEMENT to
    // the object returned by the mapping's bdL.
    RootBindingRegistrar.configureRoot(aDecodeSchema.getMapping().bdL());
    registerBindings(aDecodeSchema);

    aDecodeSchema.sY(CameraPathNames.NAMESPACE);
    aDecodeSchema.sY("http://www.opengis.net/gml/3.2");
    aDecodeSchema.sY("http://www.w3.org/1999/xlink");
  }

  private void registerBindings(TLcdXMLSchemaBasedDecoder aDecodeSchema) {

    CameraPathModelListBinding cameraPathModelListBinding = new CameraPathModelListBinding(aDecodeSchema);
    // Each binding is keyed by a schema type identifier plus the Java class it produces. The same
    // four pairs appear in CameraPathEncoderConfigurator, and the two must be kept in step so a
    // written file reads back into the same classes.
    aDecodeSchema.getTypeUnmarshallerProvider().registerTypeUnmarshaller(CameraPathBindings.CAMERA_PATH_BINDING.getIdentifier(), CameraPathModel.class, cameraPathModelListBinding);

    CameraPathBinding cameraPathBinding = new CameraPathBinding(aDecodeSchema);
    aDecodeSchema.getTypeUnmarshallerProvider().registerTypeUnmarshaller(CameraPathBindings.VIEW_MODEL_PROPERTY_BINDING.getIdentifier(), CameraViewModelProperty.class, cameraPathBinding);

    WaypointListBinding waypointListBinding = new WaypointListBinding(aDecodeSchema);
    // The view model type is read into a CameraPathModelFactory rather than into a model.
    aDecodeSchema.getTypeUnmarshallerProvider().registerTypeUnmarshaller(CameraPathBindings.VIEW_MODEL_BINDING.getIdentifier(), CameraPathModelFactory.class, waypointListBinding);

    WaypointBinding waypointBinding = new WaypointBinding(aDecodeSchema);
    aDecodeSchema.getTypeUnmarshallerProvider().registerTypeUnmarshaller(CameraPathBindings.VIEW_BINDING.getIdentifier(), CameraView.class, waypointBinding);
  }

}
