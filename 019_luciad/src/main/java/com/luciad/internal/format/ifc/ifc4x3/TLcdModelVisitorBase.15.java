package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Base visitor that walks an IFC 4x3 model depth-first. Each visit method first calls the visit
 * method of the supertype, so inherited attributes are walked before the attributes the type
 * itself adds. Subclasses override a single method to act on one type and still get the full
 * traversal of everything else.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcStructuralLoadSingleForceWarping(TLinIfcStructuralLoadSingleForceWarping aIfcStructuralLoadSingleForceWarping) {
    // Delegating to the supertype first means a subclass overriding
    // visitIfcStructuralLoadSingleForce also sees warping loads; removing this call would skip
    // every force and moment attribute inherited from the parent.
    visitIfcStructuralLoadSingleForce(aIfcStructuralLoadSingleForceWarping);
    // Optional attributes come back as null when absent, so every child is null-checked before
    // accept; a missing attribute is simply skipped rather than visited.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcWarpingMomentMeasure warpingMoment = aIfcStructuralLoadSingleForceWarping.getWarpingMoment();
    if (warpingMoment != null) {
      warpingMoment.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadStatic(ALinIfcStructuralLoadStatic aIfcStructuralLoadStatic) {
    visitIfcStructuralLoadOrResult(aIfcStructuralLoadStatic);
  }

  @Override
  public void visitIfcStructuralLoadTemperature(TLinIfcStructuralLoadTemperature aIfcStructuralLoadTemperature) {
    visitIfcStructuralLoadStatic(aIfcStructuralLoadTemperature);
    // Walk order is DeltaTConstant, DeltaTY, DeltaTZ. The same local is reused for all three
    // because they share one measure type; subclasses that count or collect values see them in
    // this order.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcThermodynamicTemperatureMeasure deltaTConstant = aIfcStructuralLoadTemperature.getDeltaTConstant();
    if (deltaTConstant != null) {
      deltaTConstant.accept(this);
    }
    deltaTConstant = aIfcStructuralLoadTemperature.getDeltaTY();
    if (deltaTConstant != null) {
      deltaTConstant.accept(this);
    }
    deltaTConstant = aIfcStructuralLoadTemperature.getDeltaTZ();
    if (deltaTConstant != null) {
      deltaTConstant.accept(this);
    }
  }

  /**
   * Abstract supertypes without attributes of their own only forward up the hierarchy. Keeping
   * that forwarding is what lets an override here catch every concrete member subtype.
   */
  @Override
  public void visitIfcStructuralMember(ALinIfcStructuralMember aIfcStructuralMember) {
    visitIfcStructuralItem(aIfcStructuralMember);
  }

  @Override
  public void visitIfcStructuralPlanarAction(TLinIfcStructuralPlanarAction aIfcStructuralPlanarAction) {
    visitIfcStructuralSurfaceAction(aIfcStructuralPlanarAction);
  }

  @Override
  public void visitIfcStructuralPointAction(TLinIfcStructuralPointAction aIfcStructuralPointAction) {
    visitIfcStructuralAction(aIfcStructuralPointAction);
  }

  @Override
  public void visitIfcStructuralPointConnection(TLinIfcStructuralPointConnection aIfcStructuralPointConnection) {
    visitIfcStructuralConnection(aIfcStructuralPointConnection);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcAxis2Placement3D conditionCoordinateSystem = aIfcStructuralPointConnection.getConditionCoordinateSystem();
    if (conditionCoordinateSystem != null) {
      conditionCoordinateSystem.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralPointReaction(TLinIfcStructuralPointReaction aIfcStructuralPointReaction) {
    visitIfcStructuralReaction(aIfcStructuralPointReaction);
  }

  @Override
  public void visitIfcStructuralReaction(ALinIfcStructuralReaction aIfcStructuralReaction) {
    visitIfcStructuralActivity(aIfcStructuralReaction);
  }

  @Override
  public void visitIfcStructuralResultGroup(TLinIfcStructuralResultGroup aIfcStructuralResultGroup) {
    visitIfcGroup(aIfcStructuralResultGroup);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcStructuralLoadGroup resultForLoadGroup = aIfcStructuralResultGroup.getResultForLoadGroup();
    if (resultForLoadGroup != null) {
      resultForLoadGroup.accept(this);
    }
    TLinIfcBoolean isLinear = aIfcStructuralResultGroup.getIsLinear();
    if (isLinear != null) {
      isLinear.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceAction(TLinIfcStructuralSurfaceAction aIfcStructuralSurfaceAction) {
    visitIfcStructuralAction(aIfcStructuralSurfaceAction);
  }

  /**
   * Enumeration values have no child nodes, so enum visits are leaves and do nothing by default.
   */
  @Override
  public void visitIfcStructuralSurfaceActivityTypeEnum(ELinIfcStructuralSurfaceActivityTypeEnum aELinIfcStructuralSurfaceActivityTypeEnum) {
  }

  @Override
  public void visitIfcStructuralSurfaceConnection(TLinIfcStructuralSurfaceConnection aIfcStructuralSurfaceConnection) {
    visitIfcStructuralConnection(aIfcStructuralSurfaceConnection);
  }

  @Override
  public void visitIfcStructuralSurfaceMember(TLinIfcStructuralSurfaceMember aIfcStructuralSurfaceMember) {
    visitIfcStructuralMember(aIfcStructuralSurfaceMember);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcPositiveLengthMeasure thickness = aIfcStructuralSurfaceMember.getThickness();
    if (thickness != null) {
      thickness.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceMemberTypeEnum(ELinIfcStructuralSurfaceMemberTypeEnum aELinIfcStructuralSurfaceMemberTypeEnum) {
  }

  /**
   * The varying surface member adds no attributes walked here, so it is handled exactly like a
   * plain surface member, thickness included.
   */
  @Override
  public void visitIfcStructuralSurfaceMemberVarying(TLinIfcStructuralSurfaceMemberVarying aIfcStructuralSurfaceMemberVarying) {
    visitIfcStructuralSurfaceMember(aIfcStructuralSurfaceMemberVarying);
  }

  @Override
  public void visitIfcStructuralSurfaceReaction(TLinIfcStructuralSurfaceReaction aIfcStructuralSurfaceReaction) {
    visitIfcStructuralReaction(aIfcStructuralSurfaceReaction);
  }

  @Override
  public void visitIfcStyledItem(TLinIfcStyledItem aIfcStyledItem) {
    visitIfcRepresentationItem(aIfcStyledItem);
    // The styled item's target item is visited as a child. If that item is itself part of a
    // representation elsewhere, the walk reaches it once through each path; this base class keeps
    // no record of visited nodes.
    ALinIfcRepresentationItem item = aIfcStyledItem.getItem();
    if (item != null) {
      item.accept(this);
    }
    // Styles is an unordered set, so the order in which styles are visited depends on the set's
    // iteration order and must not be relied on. Each element is cast to the presentation style
    // type; any other element type would throw ClassCastException.
    java.util.Set styles = aIfcStyledItem.getStyles();
    if (styles != null) {
      for (java.util.Iterator it = styles.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.ALinIfcPresentationStyle curValue = (com.luciad.internal.format.ifc.ifc4x3.ALinIfcPresentationStyle) it.next();
        // Elements of the set are not null-checked; a null element would throw
        // NullPointerException here.
        curValue.accept(this);
      }
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel name = aIfcStyledItem.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcStyledRepresentation(TLinIfcStyledRepresentation aIfcStyledRepresentation) {
    visitIfcStyleModel(aIfcStyledRepresentation);
  }

  @Override
  public void visitIfcStyleModel(ALinIfcStyleModel aIfcStyleModel) {
    visitIfcRepresentation(aIfcStyleModel);
  }

  @Override
  public void visitIfcSubContractResource(TLinIfcSubContractResource aIfcSubContractResource) {
    visitIfcConstructionResource(aIfcSubContractResource);
  }

  @Override
  public void visitIfcSubContractResourceType(TLinIfcSubContractResourceType aIfcSubContractResourceType) {
    visitIfcConstructionResourceType(aIfcSubContractResourceType);
  }

  @Override
  public void visitIfcSubContractResourceTypeEnum(ELinIfcSubContractResourceTypeEnum aELinIfcSubContractResourceTypeEnum) {
  }

  @Override
  public void visitIfcSubedge(TLinIfcSubedge aIfcSubedge) {
    visitIfcEdge(aIfcSubedge);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcEdge parentEdge = aIfcSubedge.getParentEdge();
    if (parentEdge != null) {
      parentEdge.accept(this);
    }
  }

  @Override
  public void visitIfcSurface(ALinIfcSurface aIfcSurface) {
    visitIfcGeometricRepresentationItem(aIfcSurface);
  }

  @Override
  public void visitIfcSurfaceCurve(TLinIfcSurfaceCurve aIfcSurfaceCurve) {
    visitIfcCurve(aIfcSurfaceCurve);
    com.luciad.internal.format.ifc.ifc4x3.ALinIfcCurve curve3D = aIfcSurfaceCurve.getCurve3D();
    if (curve3D != null) {
      curve3D.accept(this);
    }
    // AssociatedGeometry is a list, so pcurves are visited in stored order, unlike the set-based
    // collections in this class.
    java.util.List associatedGeometry = aIfcSurfaceCurve.getAssociatedGeometry();
    if (associatedGeometry != null) {
      for (java.util.Iterator it = associatedGeometry.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcPcurve curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcPcurve) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSurfaceCurveSweptAreaSolid(TLinIfcSurfaceCurveSweptAreaSolid aIfcSurfaceCurveSweptAreaSolid) {
    visitIfcDirectrixCurveSweptAreaSolid(aIfcSurfaceCurveSweptAreaSolid);
    com.luciad.internal.format.ifc.ifc4x3.ALinIfcSurface referenceSurface = aIfcSurfaceCurveSweptAreaSolid.getReferenceSurface();
    if (referenceSurface != null) {
      referenceSurface.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceFeature(TLinIfcSurfaceFeature aIfcSurfaceFeature) {
    visitIfcFeatureElement(aIfcSurfaceFeature);
  }

  @Override
  public void visitIfcSurfaceFeatureTypeEnum(ELinIfcSurfaceFeatureTypeEnum aELinIfcSurfaceFeatureTypeEnum) {
  }

  @Override
  public void visitIfcSurfaceOfLinearExtrusion(TLinIfcSurfaceOfLinearExtrusion aIfcSurfaceOfLinearExtrusion) {
    visitIfcSweptSurface(aIfcSurfaceOfLinearExtrusion);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcDirection extrudedDirection = aIfcSurfaceOfLinearExtrusion.getExtrudedDirection();
    if (extrudedDirection != null) {
      extrudedDirection.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure depth = aIfcSurfaceOfLinearExtrusion.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOfRevolution(TLinIfcSurfaceOfRevolution aIfcSurfaceOfRevolution) {
    visitIfcSweptSurface(aIfcSurfaceOfRevolution);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcAxis1Placement axisPosition = aIfcSurfaceOfRevolution.getAxisPosition();
    if (axisPosition != null) {
      axisPosition.accept(this);
    }
  }

  /**
   * Select types are interfaces with no traversable content at this level; the concrete value
   * reached through a select dispatches to its own visit method via accept.
   */
  @Override
  public void visitIfcSurfaceOrFaceSurface(ILinIfcSurfaceOrFaceSurface aILinIfcSurfaceOrFaceSurface) {
  }

  @Override
  public void visitIfcSurfaceReinforcementArea(TLinIfcSurfaceReinforcementArea aIfcSurfaceReinforcementArea) {
    visitIfcStructuralLoadOrResult(aIfcSurfaceReinforcementArea);
    // Both reinforcement lists share the measure element type, so one local is reused: first
    // SurfaceReinforcement1 and then SurfaceReinforcement2, each in list order.
    java.util.List surfaceReinforcement1 = aIfcSurfaceReinforcementArea.getSurfaceReinforcement1();
    if (surfaceReinforcement1 != null) {
      for (java.util.Iterator it = surfaceReinforcement1.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure) it.next();
        curValue.accept(this);
      }
    }
    surfaceReinforcement1 = aIfcSurfaceReinforcementArea.getSurfaceReinforcement2();
    if (surfaceReinforcement1 != null) {
      for (java.util.Iterator it = surfaceReinforcement1.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure) it.next();
        curValue.accept(this);
      }
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcRatioMeasure shearReinforcement = aIfcSurfaceReinforcementArea.getShearReinforcement();
    if (shearReinforcement != null) {
      shearReinforcement.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceSide(ELinIfcSurfaceSide aELinIfcSurfaceSide) {
  }

  @Override
  public void visitIfcSurfaceStyle(TLinIfcSurfaceStyle aIfcSurfaceStyle) {
    visitIfcPresentationStyle(aIfcSurfaceStyle);
    // Surface style elements are visited through the select interface, so each element's own
    // accept decides which concrete visit method runs.
    java.util.Set styles = aIfcSurfaceStyle.getStyles();
    if (styles != null) {
      for (java.util.Iterator it = styles.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.ILinIfcSurfaceStyleElementSelect curValue = (com.luciad.internal.format.ifc.ifc4x3.ILinIfcSurfaceStyleElementSelect) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSurfaceStyleElementSelect(ILinIfcSurfaceStyleElementSelect aILinIfcSurfaceStyleElementSelect) {
  }

  @Override
  public void visitIfcSurfaceStyleLighting(TLinIfcSurfaceStyleLighting aIfcSurfaceStyleLighting) {
    visitIfcPresentationItem(aIfcSurfaceStyleLighting);
    // The four lighting colours share one type and one local; they are visited in the order
    // diffuse transmission, diffuse reflection, transmission, reflectance.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcColourRgb diffuseTransmissionColour = aIfcSurfaceStyleLighting.getDiffuseTransmissionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }
    diffuseTransmissionColour = aIfcSurfaceStyleLighting.getDiffuseReflectionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }
    diffuseTransmissionColour = aIfcSurfaceStyleLighting.getTransmissionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }
    diffuseTransmissionColour = aIfcSurfaceStyleLighting.getReflectanceColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleRefraction(TLinIfcSurfaceStyleRefraction aIfcSurfaceStyleRefraction) {
    visitIfcPresentationItem(aIfcSurfaceStyleRefraction);
    // DispersionFactor reuses the refraction index local because both are plain reals; refraction
    // index is visited first.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcReal refractionIndex = aIfcSurfaceStyleRefraction.getRefractionIndex();
    if (refractionIndex != null) {
      refractionIndex.accept(this);
    }
    refractionIndex = aIfcSurfaceStyleRefraction.getDispersionFactor();
    if (refractionIndex != null) {
      refractionIndex.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aIfcSurfaceStyleRendering) {
    // Rendering extends shading, so surface colour and transparency are visited by the supertype
    // call before the rendering-specific colours below.
    visitIfcSurfaceStyleShading(aIfcSurfaceStyleRendering);
    // These five attributes are colour-or-factor selects, so each may resolve to either a colour
    // or a numeric factor; accept dispatches accordingly.
    com.luciad.internal.format.ifc.ifc4x3.ILinIfcColourOrFactor diffuseColour = aIfcSurfaceStyleRendering.getDiffuseColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    diffuseColour = aIfcSurfaceStyleRendering.getTransmissionColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    diffuseColour = aIfcSurfaceStyleRendering.getDiffuseTransmissionColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    diffuseColour = aIfcSurfaceStyleRendering.getReflectionColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    diffuseColour = aIfcSurfaceStyleRendering.getSpecularColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.ILinIfcSpecularHighlightSelect specularHighlight = aIfcSurfaceStyleRendering.getSpecularHighlight();
    if (specularHighlight != null) {
      specularHighlight.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aIfcSurfaceStyleShading) {
    visitIfcPresentationItem(aIfcSurfaceStyleShading);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcColourRgb surfaceColour = aIfcSurfaceStyleShading.getSurfaceColour();
    if (surfaceColour != null) {
      surfaceColour.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcNormalisedRatioMeasure transparency = aIfcSurfaceStyleShading.getTransparency();
    if (transparency != null) {
      transparency.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleWithTextures(TLinIfcSurfaceStyleWithTextures aIfcSurfaceStyleWithTextures) {
    visitIfcPresentationItem(aIfcSurfaceStyleWithTextures);
    java.util.List textures = aIfcSurfaceStyleWithTextures.getTextures();
    if (textures != null) {
      for (java.util.Iterator it = textures.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.ALinIfcSurfaceTexture curValue = (com.luciad.internal.format.ifc.ifc4x3.ALinIfcSurfaceTexture) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSurfaceTexture(ALinIfcSurfaceTexture aIfcSurfaceTexture) {
    visitIfcPresentationItem(aIfcSurfaceTexture);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcBoolean repeatS = aIfcSurfaceTexture.getRepeatS();
    if (repeatS != null) {
      repeatS.accept(this);
    }
    repeatS = aIfcSurfaceTexture.getRepeatT();
    if (repeatS != null) {
      repeatS.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcIdentifier mode = aIfcSurfaceTexture.getMode();
    if (mode != null) {
      mode.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcCartesianTransformationOperator2D textureTransform = aIfcSurfaceTexture.getTextureTransform();
    if (textureTransform != null) {
      textureTransform.accept(this);
    }
    // Texture parameters are a list of identifiers visited in stored order, after the repeat
    // flags, mode and transform.
    java.util.List parameter = aIfcSurfaceTexture.getParameter();
    if (parameter != null) {
      for (java.util.Iterator it = parameter.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcIdentifier curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcIdentifier) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSweptAreaSolid(ALinIfcSweptAreaSolid aIfcSweptAreaSolid) {
    visitIfcSolidModel(aIfcSweptAreaSolid);
    // The swept profile is visited before the placement. Overrides that depend on having seen the
    // profile first rely on this order.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcProfileDef sweptArea = aIfcSweptAreaSolid.getSweptArea();
    if (sweptArea != null) {
      sweptArea.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcAxis2Placement3D position = aIfcSweptAreaSolid.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  @Override
  public void visitIfcSweptDiskSolid(TLinIfcSweptDiskSolid aIfcSweptDiskSolid) {
    visitIfcSolidModel(aIfcSweptDiskSolid);
    com.luciad.internal.format.ifc.ifc4x3.ALinIfcCurve directrix = aIfcSweptDiskSolid.getDirectrix();
    if (directrix != null) {
      directrix.accept(this);
    }
    // Radius and InnerRadius share the positive length type; the inner radius is optional and
    // skipped when null. StartParam and EndParam likewise share a local below.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcPositiveLengthMeasure radius = aIfcSweptDiskSolid.getRadius();
    if (radius != null) {
      radius.accept(this);
    }
    radius = aIfcSweptDiskSolid.getInnerRadius();
    if (radius != null) {
      radius.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcParameterValue startParam = aIfcSweptDiskSolid.getStartParam();
    if (startParam != null) {
      startParam.accept(this);
    }
    startParam = aIfcSweptDiskSolid.getEndParam();
    if (startParam != null) {
      startParam.accept(this);
    }
  }

  @Override
  public void visitIfcSweptDiskSolidPolygonal(TLinIfcSweptDiskSolidPolygonal aIfcSweptDiskSolidPolygonal) {
    // Polygonal swept disks reuse the full disk traversal, so directrix, radii and parameters are
    // visited before the fillet radius.
    visitIfcSweptDiskSolid(aIfcSweptDiskSolidPolygonal);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcNonNegativeLengthMeasure fillRadius = aIfcSweptDiskSolidPolygonal.getFilletRadius();
    if (fillRadius != null) {
      fillRadius.accept(this);
    }
  }

  @Override
  public void visitIfcSweptSurface(ALinIfcSweptSurface aIfcSweptSurface) {
    visitIfcSurface(aIfcSweptSurface);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcProfileDef sweptCurve = aIfcSweptSurface.getSweptCurve();
    if (sweptCurve != null) {
      sweptCurve.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcAxis2Placement3D position = aIfcSweptSurface.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  @Override
  public void visitIfcSwitchingDevice(TLinIfcSwitchingDevice aIfcSwitchingDevice) {
    visitIfcFlowController(aIfcSwitchingDevice);
  }

  @Override
  public void visitIfcSwitchingDeviceType(TLinIfcSwitchingDeviceType aIfcSwitchingDeviceType) {
    visitIfcFlowControllerType(aIfcSwitchingDeviceType);
  }

  @Override
  public void visitIfcSwitchingDeviceTypeEnum(ELinIfcSwitchingDeviceTypeEnum aELinIfcSwitchingDeviceTypeEnum) {
  }

  @Override
  public void visitIfcSystem(TLinIfcSystem aIfcSystem) {
    visitIfcGroup(aIfcSystem);
  }

  @Override
  public void visitIfcSystemFurnitureElement(TLinIfcSystemFurnitureElement aIfcSystemFurnitureElement) {
    visitIfcFurnishingElement(aIfcSystemFurnitureElement);
  }

  @Override
  public void visitIfcSystemFurnitureElementType(TLinIfcSystemFurnitureElementType aIfcSystemFurnitureElementType) {
    visitIfcFurnishingElementType(aIfcSystemFurnitureElementType);
  }

  @Override
  public void visitIfcSystemFurnitureElementTypeEnum(ELinIfcSystemFurnitureElementTypeEnum aELinIfcSystemFurnitureElementTypeEnum) {
  }

  /**
   * Tables have no supertype visit call, so nothing inherited is walked; only name, rows and
   * columns are. Rows are all visited before any column.
   */
  @Override
  public void visitIfcTable(TLinIfcTable aIfcTable) {
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel name = aIfcTable.getName();
    if (name != null) {
      name.accept(this);
    }
    java.util.List rows = aIfcTable.getRows();
    if (rows != null) {
      for (java.util.Iterator it = rows.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcTableRow curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcTableRow) it.next();
        curValue.accept(this);
      }
    }
    java.util.List columns = aIfcTable.getColumns();
    if (columns != null) {
      for (java.util.Iterator it = columns.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcTableColumn curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcTableColumn) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTableColumn(TLinIfcTableColumn aIfcTableColumn) {
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcIdentifier identifier = aIfcTableColumn.getIdentifier();
    if (identifier != null) {
      identifier.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel name = aIfcTableColumn.getName();
    if (name != null) {
      name.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcText description = aIfcTableColumn.getDescription();
    if (description != null) {
      description.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.ILinIfcUnit unit = aIfcTableColumn.getUnit();
    if (unit != null) {
      unit.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcReference referencePath = aIfcTableColumn.getReferencePath();
    if (referencePath != null) {
      referencePath.accept(this);
    }
  }

  @Override
  public void visitIfcTableRow(TLinIfcTableRow aIfcTableRow) {
    // Row cells are heterogeneous values visited through the value interface in column order; a
    // null cell in the list would throw NullPointerException.
    java.util.List rowCells = aIfcTableRow.getRowCells();
    if (rowCells != null) {
      for (java.util.Iterator it = rowCells.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.ILinIfcValue curValue = (com.luciad.internal.format.ifc.ifc4x3.ILinIfcValue) it.next();
        curValue.accept(this);
      }
    }
    TLinIfcBoolean isHeading = aIfcTableRow.getIsHeading();
    if (isHeading != null) {
      isHeading.accept(this);
    }
  }

  @Override
  public void visitIfcTank(TLinIfcTank aIfcTank) {
    visitIfcFlowStorageDevice(aIfcTank);
  }

  @Override
  public void visitIfcTankType(TLinIfcTankType aIfcTankType) {
    visitIfcFlowStorageDeviceType(aIfcTankType);
  }

  @Override
  public void visitIfcTankTypeEnum(ELinIfcTankTypeEnum aELinIfcTankTypeEnum) {
  }

  /**
   * Status and WorkMethod share the label local; status is visited first, then work method,
   * milestone flag, priority and task time.
   */
  @Override
  public void visitIfcTask(TLinIfcTask aIfcTask) {
    visitIfcProcess(aIfcTask);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel status = aIfcTask.getStatus();
    if (status != null) {
      status.accept(this);
    }
    status = aIfcTask.getWorkMethod();
    if (status != null) {
      status.accept(this);
    }
    TLinIfcBoolean isMilestone = aIfcTask.getIsMilestone();
    if (isMilestone != null) {
      isMilestone.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcInteger priority = aIfcTask.getPriority();
    if (priority != null) {
      priority.accept(this);
    }
    // The nested task time is visited inside the task's walk, so a visitor overriding
    // visitIfcTaskTime is also reached from here, including for the recurring subtype.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcTaskTime taskTime = aIfcTask.getTaskTime();
    if (taskTime != null) {
      taskTime.accept(this);
    }
  }

  @Override
  public void visitIfcTaskDurationEnum(ELinIfcTaskDurationEnum aELinIfcTaskDurationEnum) {
  }

  /**
   * Date-time and duration attributes reuse two locals across many getters. The visiting order is
   * fixed: schedule duration, schedule start and finish, early, late, free and total float,
   * critical flag, status time, actual duration, actual start and finish, remaining time,
   * completion. A visitor that gathers these positionally depends on this sequence.
   */
  @Override
  public void visitIfcTaskTime(TLinIfcTaskTime aIfcTaskTime) {
    visitIfcSchedulingTime(aIfcTaskTime);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcDuration scheduleDuration = aIfcTaskTime.getScheduleDuration();
    if (scheduleDuration != null) {
      scheduleDuration.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcDateTime scheduleStart = aIfcTaskTime.getScheduleStart();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getScheduleFinish();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getEarlyStart();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getEarlyFinish();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getLateStart();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getLateFinish();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcDuration freeFloat = aIfcTaskTime.getFreeFloat();
    if (freeFloat != null) {
      freeFloat.accept(this);
    }
    freeFloat = aIfcTaskTime.getTotalFloat();
    if (freeFloat != null) {
      freeFloat.accept(this);
    }
    TLinIfcBoolean isCritical = aIfcTaskTime.getIsCritical();
    if (isCritical != null) {
      isCritical.accept(this);
    }
    // StatusTime comes after IsCritical and before ActualDuration, even though it shares the
    // date-time local with the schedule fields above.
    scheduleStart = aIfcTaskTime.getStatusTime();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    freeFloat = aIfcTaskTime.getActualDuration();
    if (freeFloat != null) {
      freeFloat.accept(this);
    }
    scheduleStart = aIfcTaskTime.getActualStart();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getActualFinish();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    freeFloat = aIfcTaskTime.getRemainingTime();
    if (freeFloat != null) {
      freeFloat.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcPositiveRatioMeasure completion = aIfcTaskTime.getCompletion();
    if (completion != null) {
      completion.accept(this);
    }
  }

  @Override
  public void visitIfcTaskTimeRecurring(TLinIfcTaskTimeRecurring aIfcTaskTimeRecurring) {
    // The recurring variant visits every plain task time attribute first, then the recurrence
    // pattern.
    visitIfcTaskTime(aIfcTaskTimeRecurring);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcRecurrencePattern recurrence = aIfcTaskTimeRecurring.getRecurrence();
    if (recurrence != null) {
      recurrence.accept(this);
    }
  }

  @Override
  public void visitIfcTaskType(TLinIfcTaskType aIfcTaskType) {
    visitIfcTypeProcess(aIfcTaskType);
    // Task types visit only their own work method after the type-process walk; unlike tasks, they
    // have no status, priority or time attributes here.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel workMethod = aIfcTaskType.getWorkMethod();
    if (workMethod != null) {
      workMethod.accept(this);
    }
  }

  @Override
  public void visitIfcTaskTypeEnum(ELinIfcTaskTypeEnum aELinIfcTaskTypeEnum) {
  }
}
