/*
 * Saves and rebuilds one LosState for a workspace as a set of string properties. Its LOS
 * properties go under "properties." keys, and references to its view, model, layer and domain
 * object go under "domainObjectContext." keys, all behind the short prefix. Reading resolves those
 * references first. It then builds default properties through a LineOfSightConfig made from the
 * codec's configuration properties, and overrides them with stored values. The coverage matrix is
 * not stored.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.los.support.LosSupport;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Function;

/**
 * The domain object codec used to persist line of sight domain objects.
 */
class LosDomainObjectCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  /**
   * Appended to the short prefix to find the line-of-sight defaults inside the configuration
   * properties.
   */
  private static final String losDefaultsPrefix = "losDefaults.";

  private final String shortPrefix;
  private final String longPrefix;
  /**
   * Configuration used for defaults on load; in encodeObject and createObject a local variable of
   * the same name holds the LOS properties instead.
   */
  private final ALcyProperties properties;
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  /**
   * Handed unchanged to LineOfSightConfig.create when a state is rebuilt.
   */
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> altitudeContextFunction;

  LosDomainObjectCodec(String shortPrefix,
                       String prefix,
                       ALcyProperties properties,
                       com.luciad.lucy.ILcyLucyEnv lucyEnv,
                       Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> altitudeContextFunction) {
    this.shortPrefix = shortPrefix;
    this.longPrefix = prefix;
    this.properties = properties;
    this.lucyEnv = lucyEnv;
    this.altitudeContextFunction = altitudeContextFunction;
  }

  @Override
  public String getUID() {
    // The UID is the long prefix plus a fixed suffix, so it differs between formats with different
    // prefixes.
    return longPrefix + "LOSDomainObjectCodec";
  }

  public String getShortPrefix() {
    return shortPrefix;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aDomainObjectContext) {
    // Only a LosState stored in a model can be encoded, because the domain object reference
    // written below is resolved relative to that model.
    return aObject instanceof LosState && aDomainObjectContext instanceof ILcdModel;
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aDomainObjectContext, OutputStream aOutputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    LosState context = (LosState) aObject;
    TLspLOSProperties properties = context.getProperties();
    com.luciad.lucy.util.properties.TLcyStringProperties p = new com.luciad.lucy.util.properties.TLcyStringProperties();
    // The center point is stored as three separate coordinates, so the reader rebuilds it from x,
    // y and z in the LOS model's reference.
    p.putDouble(getShortPrefix() + "properties.center.x", properties.getCenterPoint().getX());
    p.putDouble(getShortPrefix() + "properties.center.y", properties.getCenterPoint().getY());
    p.putDouble(getShortPrefix() + "properties.center.z", properties.getCenterPoint().getZ());
    p.putDouble(getShortPrefix() + "properties.startAngle", properties.getAngleStart());
    p.putDouble(getShortPrefix() + "properties.arcAngle", properties.getAngleArc());
    p.putDouble(getShortPrefix() + "properties.angleStep", properties.getAngleStep());
    p.putDouble(getShortPrefix() + "properties.radiusStep", properties.getRadiusStep());
    p.putDouble(getShortPrefix() + "properties.minVerticalAngle", properties.getMinVerticalAngle());
    p.putDouble(getShortPrefix() + "properties.maxVerticalAngle", properties.getMaxVerticalAngle());
    p.putDouble(getShortPrefix() + "properties.radius", properties.getRadius());
    p.putDouble(getShortPrefix() + "properties.kFactor", properties.getKFactor());
    p.putDouble(getShortPrefix() + "properties.maxRadarTiltAngle", properties.getMaxRadarTiltAngle());
    p.putDouble(getShortPrefix() + "properties.maxRadarTiltAzimuth", properties.getMaxRadarTiltAzimuth());
    // The altitude mode is stored by name and turned back into a mode by
    // LosSupport.parseAltitudeMode on load.
    p.putString(getShortPrefix() + "properties.centerPointAltitudeMode", LosSupport.altitudeModeName(properties.getCenterPointAltitudeMode()));

    // The four references come from the workspace codec. The domain object is encoded relative to
    // its model, so it can be found again within that model.
    p.putString(getShortPrefix() + "domainObjectContext.view", aWorkspaceCodec.encodeReference(context.getDomainContext().getView()));
    p.putString(getShortPrefix() + "domainObjectContext.model", aWorkspaceCodec.encodeReference(context.getDomainContext().getModel()));
    p.putString(getShortPrefix() + "domainObjectContext.layer", aWorkspaceCodec.encodeReference(context.getDomainContext().getLayer()));
    p.putString(getShortPrefix() + "domainObjectContext.domainObject", aWorkspaceCodec.encodeReference(context.getDomainContext().getDomainObject(), context.getDomainContext().getModel()));

    new TLcyStringPropertiesCodec().encode(p, aOutputStream);
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aDomainObjectContext, InputStream aInputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    // Rebuilds a LosState from stored keys. It returns null, with a warning, when the linked
    // view, model, layer or domain object can no longer be resolved.
    ALcyProperties p = new TLcyStringPropertiesCodec().decode(aInputStream);

    // Missing keys pass null to decodeReference; a result of the wrong type is rejected by the
    // check below.
    Object view = aWorkspaceCodec.decodeReference(p.getString(getShortPrefix() + "domainObjectContext.view", null));
    Object model = aWorkspaceCodec.decodeReference(p.getString(getShortPrefix() + "domainObjectContext.model", null));
    Object layer = aWorkspaceCodec.decodeReference(p.getString(getShortPrefix() + "domainObjectContext.layer", null));
    Object domainObject = aWorkspaceCodec.decodeReference(p.getString(getShortPrefix() + "domainObjectContext.domainObject", null));
    // The LOS model is the context the workspace passes in, which canEncodeObject required to be a
    // model when saving.
    ILcdModel losModel = (ILcdModel) aDomainObjectContext;
    if (!(view instanceof ILspView) || !(layer instanceof ILcdLayer) || !(model instanceof ILcdModel) || domainObject == null) {
      aWorkspaceCodec.getLogListener().warn(this, "Could not load domain object linked to LOS domain object");
      return null;
    }

    // A fresh config is built for each decoded state from the stored defaults.
    LineOfSightConfig propertiesFactory = LineOfSightConfig.create(properties, getShortPrefix() + losDefaultsPrefix, altitudeContextFunction);

    TLcdDomainObjectContext context = new TLcdDomainObjectContext(domainObject, (ILcdModel) model, (ILcdLayer) layer, (ILspView) view);
    // createProperties supplies a complete default set. Each setter below keeps that default when
    // its key is missing; for example, without an arcAngle key the arc stays as createProperties
    // set it.
    TLspLOSProperties properties = propertiesFactory.createProperties(context, (com.luciad.reference.ILcdGeoReference) losModel.getModelReference());
    // The center point is made in the LOS model's reference; any missing coordinate becomes 0.0.
    com.luciad.shape.shape3D.ILcd3DEditablePoint point = losModel.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    point.move3D(p.getDouble(getShortPrefix() + "properties.center.x", 0.0),
                 p.getDouble(getShortPrefix() + "properties.center.y", 0.0),
                 p.getDouble(getShortPrefix() + "properties.center.z", 0.0));
    properties.setCenterPoint(point);
    properties.setAngleStart(p.getDouble(getShortPrefix() + "properties.startAngle", properties.getAngleStart()));
    properties.setAngleArc(p.getDouble(getShortPrefix() + "properties.arcAngle", properties.getAngleArc()));
    properties.setAngleStep(p.getDouble(getShortPrefix() + "properties.angleStep", properties.getAngleStep()));
    properties.setRadiusStep(p.getDouble(getShortPrefix() + "properties.radiusStep", properties.getRadiusStep()));
    properties.setMinVerticalAngle(p.getDouble(getShortPrefix() + "properties.minVerticalAngle", properties.getMinVerticalAngle()));
    properties.setMaxVerticalAngle(p.getDouble(getShortPrefix() + "properties.maxVerticalAngle", properties.getMaxVerticalAngle()));
    properties.setRadius(p.getDouble(getShortPrefix() + "properties.radius", properties.getRadius()));
    properties.setKFactor(p.getDouble(getShortPrefix() + "properties.kFactor", properties.getKFactor()));
    properties.setMaxRadarTiltAngle(p.getDouble(getShortPrefix() + "properties.maxRadarTiltAngle", properties.getMaxRadarTiltAngle()));
    properties.setMaxRadarTiltAzimuth(p.getDouble(getShortPrefix() + "properties.maxRadarTiltAzimuth", properties.getMaxRadarTiltAzimuth()));
    properties.setCenterPointAltitudeMode(LosSupport.parseAltitudeMode(p.getString(getShortPrefix() + "properties.centerPointAltitudeMode", LosSupport.altitudeModeName(properties.getCenterPointAltitudeMode()))));

    // Built like LosContextManager.createContextIn, with a null first argument, so the state has
    // no coverage matrix until one is attached.
    LosState losContext = new LosState(null, properties, new TLcdDomainObjectContext(domainObject, (ILcdModel) model, (ILcdLayer) layer, (ILspView) view));
    return losContext;
  }
}
