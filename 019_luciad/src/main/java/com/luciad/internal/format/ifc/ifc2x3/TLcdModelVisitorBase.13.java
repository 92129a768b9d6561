package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

/**
 * Base visitor that walks an IFC model depth first: each visit method hands every non-null
 * attribute to its accept method, so subclasses override only the methods they care about.
 * Overriding a method without calling super stops the walk below that node.
 */
public class TLcdModelVisitorBase
  implements ILcdModelVisitor
{

  //----------------------------------------------------------
  // Interface ILcdModelVisitor


  public void visitIfcSurfaceStyleElementSelect(ILinIfcSurfaceStyleElementSelect iLinIfcSurfaceStyleElementSelect) {
    // do nothing
  }

  /**
   * This class has no supertype call, so only the four colours are visited, in the order shown.
   */
  public void visitIfcSurfaceStyleLighting(TLinIfcSurfaceStyleLighting iLinIfcSurfaceStyleLighting) {

    // DiffuseTransmissionColour
    TLinIfcColourRgb diffuseTransmissionColour = iLinIfcSurfaceStyleLighting.getDiffuseTransmissionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }

    // DiffuseReflectionColour
    TLinIfcColourRgb diffuseReflectionColour = iLinIfcSurfaceStyleLighting.getDiffuseReflectionColour();
    if (diffuseReflectionColour != null) {
      diffuseReflectionColour.accept(this);
    }

    // TransmissionColour
    TLinIfcColourRgb transmissionColour = iLinIfcSurfaceStyleLighting.getTransmissionColour();
    if (transmissionColour != null) {
      transmissionColour.accept(this);
    }

    // ReflectanceColour
    TLinIfcColourRgb reflectanceColour = iLinIfcSurfaceStyleLighting.getReflectanceColour();
    if (reflectanceColour != null) {
      reflectanceColour.accept(this);
    }
  }

  /**
   * Both values are optional, and a null one is skipped.
   */
  public void visitIfcSurfaceStyleRefraction(TLinIfcSurfaceStyleRefraction iLinIfcSurfaceStyleRefraction) {

    // RefractionIndex
    TLinIfcReal refractionIndex = iLinIfcSurfaceStyleRefraction.getRefractionIndex();
    if (refractionIndex != null) {
      refractionIndex.accept(this);
    }

    // DispersionFactor
    TLinIfcReal dispersionFactor = iLinIfcSurfaceStyleRefraction.getDispersionFactor();
    if (dispersionFactor != null) {
      dispersionFactor.accept(this);
    }
  }

  /**
   * The shading attributes are visited before the rendering ones, so SurfaceColour always comes
   * first. An override of visitIfcSurfaceStyleShading also runs for every rendering style reached
   * here.
   */
  public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering iLinIfcSurfaceStyleRendering) {

    // Super type
    visitIfcSurfaceStyleShading(iLinIfcSurfaceStyleRendering);

    // Transparency
    TLinIfcNormalisedRatioMeasure transparency = iLinIfcSurfaceStyleRendering.getTransparency();
    if (transparency != null) {
      transparency.accept(this);
    }

    // DiffuseColour
    ILinIfcColourOrFactor diffuseColour = iLinIfcSurfaceStyleRendering.getDiffuseColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }

    // TransmissionColour
    ILinIfcColourOrFactor transmissionColour = iLinIfcSurfaceStyleRendering.getTransmissionColour();
    if (transmissionColour != null) {
      transmissionColour.accept(this);
    }

    // DiffuseTransmissionColour
    ILinIfcColourOrFactor diffuseTransmissionColour = iLinIfcSurfaceStyleRendering.getDiffuseTransmissionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }

    // ReflectionColour
    ILinIfcColourOrFactor reflectionColour = iLinIfcSurfaceStyleRendering.getReflectionColour();
    if (reflectionColour != null) {
      reflectionColour.accept(this);
    }

    // SpecularColour
    ILinIfcColourOrFactor specularColour = iLinIfcSurfaceStyleRendering.getSpecularColour();
    if (specularColour != null) {
      specularColour.accept(this);
    }

    // SpecularHighlight
    ILinIfcSpecularHighlightSelect specularHighlight = iLinIfcSurfaceStyleRendering.getSpecularHighlight();
    if (specularHighlight != null) {
      specularHighlight.accept(this);
    }
  }

  public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading iLinIfcSurfaceStyleShading) {

    // SurfaceColour
    TLinIfcColourRgb surfaceColour = iLinIfcSurfaceStyleShading.getSurfaceColour();
    if (surfaceColour != null) {
      surfaceColour.accept(this);
    }
  }

  /**
   * The list is raw, so each element is cast. An element that is not an ALinIfcSurfaceTexture
   * fails with a ClassCastException partway through the walk, after the earlier textures were
   * already visited.
   */
  public void visitIfcSurfaceStyleWithTextures(TLinIfcSurfaceStyleWithTextures iLinIfcSurfaceStyleWithTextures) {

    // Textures
    List textures = iLinIfcSurfaceStyleWithTextures.getTextures();
    if (textures != null) {
      for (Object texture : textures) {
        ((ALinIfcSurfaceTexture)texture).accept(this);
      }
    }
  }

  public void visitIfcSurfaceTexture(ALinIfcSurfaceTexture iLinIfcSurfaceTexture) {

    // Texture transformation properties
    TLinIfcCartesianTransformationOperator2D cartesianTransformationOperator2D = iLinIfcSurfaceTexture.getTextureTransform();
    if (cartesianTransformationOperator2D != null) {
      cartesianTransformationOperator2D.accept(this);
    }
  }

  public void visitIfcSurfaceTextureEnum(ELinIfcSurfaceTextureEnum iLinIfcSurfaceTextureEnum) {
    // do nothing
  }

  /**
   * The solid-model part of the node is visited before SweptArea and Position. Subclasses that
   * override visitIfcSolidModel see swept solids through this call as well.
   */
  public void visitIfcSweptAreaSolid(ALinIfcSweptAreaSolid iLinIfcSweptAreaSolid) {

    // Super type
    visitIfcSolidModel(iLinIfcSweptAreaSolid);

    // SweptArea
    ALinIfcProfileDef profileDef = iLinIfcSweptAreaSolid.getSweptArea();
    if (profileDef != null) {
      profileDef.accept(this);
    }

    // Position
    TLinIfcAxis2Placement3D position = iLinIfcSweptAreaSolid.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  /**
   * The solid-model part is visited first. The directrix is then walked before the numeric radius
   * and parameter values.
   */
  public void visitIfcSweptDiskSolid(TLinIfcSweptDiskSolid iLinIfcSweptDiskSolid) {

    // Super type
    visitIfcSolidModel(iLinIfcSweptDiskSolid);

    // Directrix
    ALinIfcCurve directrix = iLinIfcSweptDiskSolid.getDirectrix();
    if (directrix != null) {
      directrix.accept(this);
    }

    // Radius
    TLinIfcPositiveLengthMeasure radius = iLinIfcSweptDiskSolid.getRadius();
    if (radius != null) {
      radius.accept(this);
    }

    // InnerRadius
    TLinIfcPositiveLengthMeasure innerRadius = iLinIfcSweptDiskSolid.getInnerRadius();
    if (innerRadius != null) {
      innerRadius.accept(this);
    }

    // StartParam
    TLinIfcParameterValue startParam = iLinIfcSweptDiskSolid.getStartParam();
    if (startParam != null) {
      startParam.accept(this);
    }

    // EndParam
    TLinIfcParameterValue endParam = iLinIfcSweptDiskSolid.getEndParam();
    if (endParam != null) {
      endParam.accept(this);
    }
  }

  /**
   * The surface supertype is visited first, then SweptCurve and Position, mirroring
   * visitIfcSweptAreaSolid.
   */
  public void visitIfcSweptSurface(ALinIfcSweptSurface iLinIfcSweptSurface) {

    // Super type
    visitIfcSurface(iLinIfcSweptSurface);

    // SweptCurve
    ALinIfcProfileDef profileDef = iLinIfcSweptSurface.getSweptCurve();
    if (profileDef != null) {
      profileDef.accept(this);
    }

    // Position
    TLinIfcAxis2Placement3D position = iLinIfcSweptSurface.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  public void visitIfcSwitchingDeviceType(TLinIfcSwitchingDeviceType iLinIfcSwitchingDeviceType) {

    // Super type
    visitIfcFlowControllerType(iLinIfcSwitchingDeviceType);
  }

  public void visitIfcSwitchingDeviceTypeEnum(ELinIfcSwitchingDeviceTypeEnum iLinIfcSwitchingDeviceTypeEnum) {
    // do nothing
  }

  /**
   * The presentation style part is visited first. StyleOfSymbol is then dispatched through accept,
   * so the concrete type of the select value decides which visit method runs.
   */
  public void visitIfcSymbolStyle(TLinIfcSymbolStyle iLinIfcSymbolStyle) {

    // Super type
    visitIfcPresentationStyle(iLinIfcSymbolStyle);

    // StyleOfSymbol
    ILinIfcSymbolStyleSelect styleOfSymbol = iLinIfcSymbolStyle.getStyleOfSymbol();
    if (styleOfSymbol != null) {
      styleOfSymbol.accept(this);
    }
  }

  public void visitIfcSymbolStyleSelect(ILinIfcSymbolStyleSelect iLinIfcSymbolStyleSelect) {
    // do nothing
  }

  public void visitIfcSystem(TLinIfcSystem iLinIfcSystem) {

    // Super type
    visitIfcGroup(iLinIfcSystem);
  }

  public void visitIfcSystemFurnitureElementType(TLinIfcSystemFurnitureElementType iLinIfcSystemFurnitureElementType) {

    // Super type
    visitIfcFurnishingElementType(iLinIfcSystemFurnitureElementType);
  }

  /**
   * Rows are visited in list order, and each row then visits its cells in list order. This gives a
   * row-major traversal of the table.
   */
  public void visitIfcTable(TLinIfcTable iLinIfcTable) {

    // Rows
    List rows = iLinIfcTable.getRows();
    if (rows != null) {
      for (Object row : rows) {
        ((TLinIfcTableRow)row).accept(this);
      }
    }
  }

  /**
   * Each cell is cast to ILinIfcValue, so a row holding any other type throws a
   * ClassCastException. A null list skips the row silently, while a null element inside the list
   * fails when accept is called on it.
   */
  public void visitIfcTableRow(TLinIfcTableRow iLinIfcTableRow) {

    // RowCells
    List rowCells = iLinIfcTableRow.getRowCells();
    if (rowCells != null) {
      for (Object rowCell : rowCells) {
        ((ILinIfcValue)rowCell).accept(this);
      }
    }
  }

  public void visitIfcTankType(TLinIfcTankType iLinIfcTankType) {

    // Super type
    visitIfcFlowStorageDeviceType(iLinIfcTankType);
  }

  public void visitIfcTankTypeEnum(ELinIfcTankTypeEnum iLinIfcTankTypeEnum) {
    // do nothing
  }

  /**
   * The process supertype is visited first. TaskId, Status and WorkMethod follow, each skipped
   * when null.
   */
  public void visitIfcTask(TLinIfcTask iLinIfcTask) {

    // Super type
    visitIfcProcess(iLinIfcTask);

    // TaskId
    TLinIfcIdentifier taskId = iLinIfcTask.getTaskId();
    if (taskId != null) {
      taskId.accept(this);
    }

    // Status
    TLinIfcLabel status = iLinIfcTask.getStatus();
    if (status != null) {
      status.accept(this);
    }

    // WorkMethod
    TLinIfcLabel workMethod = iLinIfcTask.getWorkMethod();
    if (workMethod != null) {
      workMethod.accept(this);
    }
  }

  /**
   * The address supertype is visited first. The four label groups then follow in a fixed order:
   * telephone numbers, facsimile numbers, the pager number, e-mail addresses and finally the home
   * page. Visitors that collect labels without checking their origin receive them in this order.
   */
  public void visitIfcTelecomAddress(TLinIfcTelecomAddress iLinIfcTelecomAddress) {

    // Super type
    visitIfcAddress(iLinIfcTelecomAddress);

    // TelephoneNumbers
    List telephoneNumbers = iLinIfcTelecomAddress.getTelephoneNumbers();
    if (telephoneNumbers != null) {
      for (Object telephoneNumber : telephoneNumbers) {
        ((TLinIfcLabel)telephoneNumber).accept(this);
      }
    }

    // FacsimileNumbers
    List facsimileNumbers = iLinIfcTelecomAddress.getFacsimileNumbers();
    if (facsimileNumbers != null) {
      for (Object facsimileNumber : facsimileNumbers) {
        ((TLinIfcLabel)facsimileNumber).accept(this);
      }
    }

    // PagerNumber
    TLinIfcLabel pagerNumber = iLinIfcTelecomAddress.getPagerNumber();
    if (pagerNumber != null) {
      pagerNumber.accept(this);
    }

    // ElectronicMailAddresses
    List electronicMailAddresses = iLinIfcTelecomAddress.getElectronicMailAddresses();
    if (electronicMailAddresses != null) {
      for (Object electronicMailAddress : electronicMailAddresses) {
        ((TLinIfcLabel)electronicMailAddress).accept(this);
      }
    }

    // WWWHomePageURL
    TLinIfcLabel wwwHomePageURL = iLinIfcTelecomAddress.getWWWHomePageURL();
    if (wwwHomePageURL != null) {
      wwwHomePageURL.accept(this);
    }
  }

  public void visitIfcTemperatureGradientMeasure(TLinIfcTemperatureGradientMeasure iLinIfcTemperatureGradientMeasure) {
    // do nothing
  }

  /**
   * The reinforcing element part is visited first. The seven optional tendon measures follow in a
   * fixed order, and each null one is skipped.
   */
  public void visitIfcTendon(TLinIfcTendon iLinIfcTendon) {

    // Super type
    visitIfcReinforcingElement(iLinIfcTendon);

    // NominalDiameter
    TLinIfcPositiveLengthMeasure nominalDiameter = iLinIfcTendon.getNominalDiameter();
    if (nominalDiameter != null) {
      nominalDiameter.accept(this);
    }

    // CrossSectionArea
    TLinIfcAreaMeasure crossSectionArea = iLinIfcTendon.getCrossSectionArea();
    if (crossSectionArea != null) {
      crossSectionArea.accept(this);
    }

    // TensionForce
    TLinIfcForceMeasure tensionForce = iLinIfcTendon.getTensionForce();
    if (tensionForce != null) {
      tensionForce.accept(this);
    }

    // PreStress
    TLinIfcPressureMeasure preStress = iLinIfcTendon.getPreStress();
    if (preStress != null) {
      preStress.accept(this);
    }

    // FrictionCoefficient
    TLinIfcNormalisedRatioMeasure frictionCoefficient = iLinIfcTendon.getFrictionCoefficient();
    if (frictionCoefficient != null) {
      frictionCoefficient.accept(this);
    }

    // AnchorageSlip
    TLinIfcPositiveLengthMeasure anchorageSlip = iLinIfcTendon.getAnchorageSlip();
    if (anchorageSlip != null) {
      anchorageSlip.accept(this);
    }

    // MinCurvatureRadius
    TLinIfcPositiveLengthMeasure minCurvatureRadius = iLinIfcTendon.getMinCurvatureRadius();
    if (minCurvatureRadius != null) {
      minCurvatureRadius.accept(this);
    }
  }

  public void visitIfcTendonAnchor(TLinIfcTendonAnchor iLinIfcTendonAnchor) {

    // Super type
    visitIfcReinforcingElement(iLinIfcTendonAnchor);
  }

  public void visitIfcTendonTypeEnum(ELinIfcTendonTypeEnum iLinIfcTendonTypeEnum) {
    // do nothing
  }

  /**
   * The annotation symbol occurrence part is visited first, then the annotated curve occurrence.
   */
  public void visitIfcTerminatorSymbol(TLinIfcTerminatorSymbol iLinIfcTerminatorSymbol) {

    // Super type
    visitIfcAnnotationSymbolOccurrence(iLinIfcTerminatorSymbol);

    // AnnotatedCurve
    TLinIfcAnnotationCurveOccurrence annotationCurveOccurrence = iLinIfcTerminatorSymbol.getAnnotatedCurve();
    if (annotationCurveOccurrence != null) {
      annotationCurveOccurrence.accept(this);
    }
  }

  public void visitIfcText(TLinIfcText iLinIfcText) {
    // do nothing
  }

  public void visitIfcTextAlignment(TLinIfcTextAlignment iLinIfcTextAlignment) {
    // do nothing
  }

  public void visitIfcTextDecoration(TLinIfcTextDecoration iLinIfcTextDecoration) {
    // do nothing
  }

  public void visitIfcTextFontName(TLinIfcTextFontName iLinIfcTextFontName) {
    // do nothing
  }

  public void visitIfcTextFontSelect(ILinIfcTextFontSelect iLinIfcTextFontSelect) {
    // do nothing
  }

  /**
   * Placement is a select type, so accept dispatches to the 2D or 3D placement visit.
   */
  public void visitIfcTextLiteral(TLinIfcTextLiteral iLinIfcTextLiteral) {

    // Super type
    visitIfcGeometricRepresentationItem(iLinIfcTextLiteral);

    // Literal
    TLinIfcPresentableText literal = iLinIfcTextLiteral.getLiteral();
    if (literal != null) {
      literal.accept(this);
    }

    // Placement
    ILinIfcAxis2Placement axis2Placement = iLinIfcTextLiteral.getPlacement();
    if (axis2Placement != null) {
      axis2Placement.accept(this);
    }
  }

  /**
   * This delegates to visitIfcTextLiteral, which in turn visits the geometric representation item.
   * As a result, Literal and Placement are visited before Extent and BoxAlignment.
   */
  public void visitIfcTextLiteralWithExtent(TLinIfcTextLiteralWithExtent iLinIfcTextLiteralWithExtent) {

    // Super type
    visitIfcTextLiteral(iLinIfcTextLiteralWithExtent);

    // Extent
    TLinIfcPlanarExtent extent = iLinIfcTextLiteralWithExtent.getExtent();
    if (extent != null) {
      extent.accept(this);
    }

    // BoxAlignment
    TLinIfcBoxAlignment boxAlignment = iLinIfcTextLiteralWithExtent.getBoxAlignment();
    if (boxAlignment != null) {
      boxAlignment.accept(this);
    }
  }

  public void visitIfcTextPath(ELinIfcTextPath iLinIfcTextPath) {
    // do nothing
  }

  /**
   * The presentation style part is visited first. The three select-typed attributes are then
   * dispatched through accept.
   */
  public void visitIfcTextStyle(TLinIfcTextStyle iLinIfcTextStyle) {

    // Super type
    visitIfcPresentationStyle(iLinIfcTextStyle);

    // TextCharacterAppearance
    ILinIfcCharacterStyleSelect textCharacterAppearance = iLinIfcTextStyle.getTextCharacterAppearance();
    if (textCharacterAppearance != null) {
      textCharacterAppearance.accept(this);
    }

    // TextStyle
    ILinIfcTextStyleSelect textStyle = iLinIfcTextStyle.getTextStyle();
    if (textStyle != null) {
      textStyle.accept(this);
    }

    // TextFontStyle
    ILinIfcTextFontSelect textFontStyle = iLinIfcTextStyle.getTextFontStyle();
    if (textFontStyle != null) {
      textFontStyle.accept(this);
    }
  }

  /**
   * The predefined text font part is visited first. The font family names follow in list order,
   * and each one must be a TLinIfcTextFontName or the cast fails.
   */
  public void visitIfcTextStyleFontModel(TLinIfcTextStyleFontModel iLinIfcTextStyleFontModel) {

    // Super type
    visitIfcPreDefinedTextFont(iLinIfcTextStyleFontModel);

    // FontFamily
    List fontFamily = iLinIfcTextStyleFontModel.getFontFamily();
    if (fontFamily != null) {
      for (Object fontFamilyElement : fontFamily) {
        ((TLinIfcTextFontName)fontFamilyElement).accept(this);
      }
    }

    // FontStyle
    TLinIfcFontStyle fontStyle = iLinIfcTextStyleFontModel.getFontStyle();
    if (fontStyle != null) {
      fontStyle.accept(this);
    }

    // FontVariant
    TLinIfcFontVariant fontVariant = iLinIfcTextStyleFontModel.getFontVariant();
    if (fontVariant != null) {
      fontVariant.accept(this);
    }

    // FontWeight
    TLinIfcFontWeight fontWeight = iLinIfcTextStyleFontModel.getFontWeight();
    if (fontWeight != null) {
      fontWeight.accept(this);
    }

    // FontSize
    ILinIfcSizeSelect fontSize = iLinIfcTextStyleFontModel.getFontSize();
    if (fontSize != null) {
      fontSize.accept(this);
    }
  }

  /**
   * Both colours are select types, and each is skipped when null.
   */
  public void visitIfcTextStyleForDefinedFont(TLinIfcTextStyleForDefinedFont iLinIfcTextStyleForDefinedFont) {

    // Colour
    ILinIfcColour colour = iLinIfcTextStyleForDefinedFont.getColour();
    if (colour != null) {
      colour.accept(this);
    }

    // BackgroundColour
    ILinIfcColour backgroundColour = iLinIfcTextStyleForDefinedFont.getBackgroundColour();
    if (backgroundColour != null) {
      backgroundColour.accept(this);
    }
  }

  public void visitIfcTextStyleSelect(ILinIfcTextStyleSelect iLinIfcTextStyleSelect) {
    // do nothing
  }

  /**
   * This class has no supertype call. The seven optional attributes are visited in the order
   * shown.
   */
  public void visitIfcTextStyleTextModel(TLinIfcTextStyleTextModel iLinIfcTextStyleTextModel) {

    // TextIndent
    ILinIfcSizeSelect textIndent = iLinIfcTextStyleTextModel.getTextIndent();
    if (textIndent != null) {
      textIndent.accept(this);
    }

    // TextAlign
    TLinIfcTextAlignment textAlign = iLinIfcTextStyleTextModel.getTextAlign();
    if (textAlign != null) {
      textAlign.accept(this);
    }

    // TextDecoration
    TLinIfcTextDecoration textDecoration = iLinIfcTextStyleTextModel.getTextDecoration();
    if (textDecoration != null) {
      textDecoration.accept(this);
    }

    // LetterSpacing
    ILinIfcSizeSelect letterSpacing = iLinIfcTextStyleTextModel.getLetterSpacing();
    if (letterSpacing != null) {
      letterSpacing.accept(this);
    }

    // WordSpacing
    ILinIfcSizeSelect wordSpacing = iLinIfcTextStyleTextModel.getWordSpacing();
    if (wordSpacing != null) {
      wordSpacing.accept(this);
    }

    // TextTransform
    TLinIfcTextTransformation textTransform = iLinIfcTextStyleTextModel.getTextTransform();
    if (textTransform != null) {
      textTransform.accept(this);
    }

    // LineHeight
    ILinIfcSizeSelect lineHeight = iLinIfcTextStyleTextModel.getLineHeight();
    if (lineHeight != null) {
      lineHeight.accept(this);
    }
  }

  /**
   * This class has no supertype call. All five attributes are optional.
   */
  public void visitIfcTextStyleWithBoxCharacteristics(TLinIfcTextStyleWithBoxCharacteristics iLinIfcTextStyleWithBoxCharacteristics) {

    // BoxHeight
    TLinIfcPositiveLengthMeasure boxHeight = iLinIfcTextStyleWithBoxCharacteristics.getBoxHeight();
    if (boxHeight != null) {
      boxHeight.accept(this);
    }

    // BoxWidth
    TLinIfcPositiveLengthMeasure boxWidth = iLinIfcTextStyleWithBoxCharacteristics.getBoxWidth();
    if (boxWidth != null) {
      boxWidth.accept(this);
    }

    // BoxSlantAngle
    TLinIfcPlaneAngleMeasure boxSlantAngle = iLinIfcTextStyleWithBoxCharacteristics.getBoxSlantAngle();
    if (boxSlantAngle != null) {
      boxSlantAngle.accept(this);
    }

    // BoxRotateAngle
    TLinIfcPlaneAngleMeasure boxRotateAngle = iLinIfcTextStyleWithBoxCharacteristics.getBoxRotateAngle();
    if (boxRotateAngle != null) {
      boxRotateAngle.accept(this);
    }

    // CharacterSpacing
    ILinIfcSizeSelect characterSpacing = iLinIfcTextStyleWithBoxCharacteristics.getCharacterSpacing();
    if (characterSpacing != null) {
      characterSpacing.accept(this);
    }
  }

  public void visitIfcTextTransformation(TLinIfcTextTransformation iLinIfcTextTransformation) {
    // do nothing
  }

  public void visitIfcTextureCoordinate(ALinIfcTextureCoordinate iLinIfcTextureCoordinate) {
    // do nothing
  }

  /**
   * Mode is visited before the parameters. The parameters keep their list order, and each must be
   * an ILinIfcSimpleValue.
   */
  public void visitIfcTextureCoordinateGenerator(TLinIfcTextureCoordinateGenerator iLinIfcTextureCoordinateGenerator) {

    // Super type
    visitIfcTextureCoordinate(iLinIfcTextureCoordinateGenerator);

    // Mode
    TLinIfcLabel mode = iLinIfcTextureCoordinateGenerator.getMode();
    if (mode != null) {
      mode.accept(this);
    }

    // Parameter
    List parameter = iLinIfcTextureCoordinateGenerator.getParameter();
    if (parameter != null) {
      for (Object parameterElement : parameter) {
        ((ILinIfcSimpleValue)parameterElement).accept(this);
      }
    }
  }

  /**
   * Texture maps come from a Set, so they are visited in the order of that set's iterator, which
   * need not match the order in the file. Each element must be a TLinIfcVertexBasedTextureMap.
   */
  public void visitIfcTextureMap(TLinIfcTextureMap iLinIfcTextureMap) {

    // Super type
    visitIfcTextureCoordinate(iLinIfcTextureMap);

    // TextureMaps
    Set textureMaps = iLinIfcTextureMap.getTextureMaps();
    if (textureMaps != null) {
      for (Object textureMap : textureMaps) {
        ((TLinIfcVertexBasedTextureMap)textureMap).accept(this);
      }
    }
  }

  /**
   * Coordinates are visited in list order, and each element must be a TLinIfcParameterValue.
   */
  public void visitIfcTextureVertex(TLinIfcTextureVertex iLinIfcTextureVertex) {

    // Coordinates
    List coordinates = iLinIfcTextureVertex.getCoordinates();
    if (coordinates != null) {
      for (Object coordinate : coordinates) {
        ((TLinIfcParameterValue)coordinate).accept(this);
      }
    }
  }

  public void visitIfcThermalAdmittanceMeasure(TLinIfcThermalAdmittanceMeasure iLinIfcThermalAdmittanceMeasure) {
    // do nothing
  }

  public void visitIfcThermalConductivityMeasure(TLinIfcThermalConductivityMeasure iLinIfcThermalConductivityMeasure) {
    // do nothing
  }

  public void visitIfcThermalExpansionCoefficientMeasure(TLinIfcThermalExpansionCoefficientMeasure iLinIfcThermalExpansionCoefficientMeasure) {
    // do nothing
  }

  public void visitIfcThermalLoadSourceEnum(ELinIfcThermalLoadSourceEnum iLinIfcThermalLoadSourceEnum) {
    // do nothing
  }

  public void visitIfcThermalLoadTypeEnum(ELinIfcThermalLoadTypeEnum iLinIfcThermalLoadTypeEnum) {
    // do nothing
  }

  /**
   * The material properties part is visited first, then the four thermal values.
   */
  public void visitIfcThermalMaterialProperties(TLinIfcThermalMaterialProperties iLinIfcThermalMaterialProperties) {

    // Super type
    visitIfcMaterialProperties(iLinIfcThermalMaterialProperties);

    // SpecificHeatCapacity
    TLinIfcSpecificHeatCapacityMeasure specificHeatCapacity = iLinIfcThermalMaterialProperties.getSpecificHeatCapacity();
    if (specificHeatCapacity != null) {
      specificHeatCapacity.accept(this);
    }

    // BoilingPoint
    TLinIfcThermodynamicTemperatureMeasure boilingPoint = iLinIfcThermalMaterialProperties.getBoilingPoint();
    if (boilingPoint != null) {
      boilingPoint.accept(this);
    }

    // FreezingPoint
    TLinIfcThermodynamicTemperatureMeasure freezingPoint = iLinIfcThermalMaterialProperties.getFreezingPoint();
    if (freezingPoint != null) {
      freezingPoint.accept(this);
    }

    // ThermalConductivity
    TLinIfcThermalConductivityMeasure thermalConductivity = iLinIfcThermalMaterialProperties.getThermalConductivity();
    if (thermalConductivity != null) {
      thermalConductivity.accept(this);
    }
  }

  public void visitIfcThermalResistanceMeasure(TLinIfcThermalResistanceMeasure iLinIfcThermalResistanceMeasure) {
    // do nothing
  }

  public void visitIfcThermalTransmittanceMeasure(TLinIfcThermalTransmittanceMeasure iLinIfcThermalTransmittanceMeasure) {
    // do nothing
  }

  public void visitIfcThermodynamicTemperatureMeasure(TLinIfcThermodynamicTemperatureMeasure iLinIfcThermodynamicTemperatureMeasure) {
    // do nothing
  }

  public void visitIfcTimeMeasure(TLinIfcTimeMeasure iLinIfcTimeMeasure) {
    // do nothing
  }

  /**
   * This class has no supertype call. Unit comes last, after both times and the data origin.
   */
  public void visitIfcTimeSeries(ALinIfcTimeSeries iLinIfcTimeSeries) {

    // Name
    TLinIfcLabel name = iLinIfcTimeSeries.getName();
    if (name != null) {
      name.accept(this);
    }

    // Description
    TLinIfcText description = iLinIfcTimeSeries.getDescription();
    if (description != null) {
      description.accept(this);
    }

    // StartTime
    ILinIfcDateTimeSelect startTime = iLinIfcTimeSeries.getStartTime();
    if (startTime != null) {
      startTime.accept(this);
    }

    // EndTime
    ILinIfcDateTimeSelect endTime = iLinIfcTimeSeries.getEndTime();
    if (endTime != null) {
      endTime.accept(this);
    }

    // UserDefinedDataOrigin
    TLinIfcLabel userDefinedDataOrigin = iLinIfcTimeSeries.getUserDefinedDataOrigin();
    if (userDefinedDataOrigin != null) {
      userDefinedDataOrigin.accept(this);
    }

    // Unit
    ILinIfcUnit unit = iLinIfcTimeSeries.getUnit();
    if (unit != null) {
      unit.accept(this);
    }
  }

  public void visitIfcTimeSeriesDataTypeEnum(ELinIfcTimeSeriesDataTypeEnum iLinIfcTimeSeriesDataTypeEnum) {
    // do nothing
  }

  /**
   * The referenced time series is walked in full, including its unit and times. Each reference is
   * then visited in the iteration order of the set, and every element must be an
   * ILinIfcDocumentSelect.
   */
  public void visitIfcTimeSeriesReferenceRelationship(TLinIfcTimeSeriesReferenceRelationship iLinIfcTimeSeriesReferenceRelationship) {

    // ReferencedTimeSeries
    ALinIfcTimeSeries ifcTimeSeries = iLinIfcTimeSeriesReferenceRelationship.getReferencedTimeSeries();
    if (ifcTimeSeries != null) {
      ifcTimeSeries.accept(this);
    }

    // TimeSeriesReferences
    Set timeSeriesReferences = iLinIfcTimeSeriesReferenceRelationship.getTimeSeriesReferences();
    if (timeSeriesReferences != null) {
      for (Object timeSeriesReference : timeSeriesReferences) {
        ((ILinIfcDocumentSelect)timeSeriesReference).accept(this);
      }
    }
  }

  /**
   * The same series can also be reached through a TLinIfcTimeSeriesReferenceRelationship, and this
   * base class keeps no record of visited nodes. A visitor that must see each node only once has
   * to track that itself.
   */
  public void visitIfcTimeSeriesSchedule(TLinIfcTimeSeriesSchedule iLinIfcTimeSeriesSchedule) {

    // Super type
    visitIfcControl(iLinIfcTimeSeriesSchedule);

    // ApplicableDates
    List applicableDates = iLinIfcTimeSeriesSchedule.getApplicableDates();
    // Each applicable date is cast to ILinIfcDateTimeSelect before it is visited, and the list
    // order is kept.
    if (applicableDates != null) {
      for (Object applicableDate : applicableDates) {
        ((ILinIfcDateTimeSelect)applicableDate).accept(this);
      }
    }

    // TimeSeries
    ALinIfcTimeSeries ifcTimeSeries = iLinIfcTimeSeriesSchedule.getTimeSeries();
    if (ifcTimeSeries != null) {
      ifcTimeSeries.accept(this);
    }
  }

  public void visitIfcTimeSeriesScheduleTypeEnum(ELinIfcTimeSeriesScheduleTypeEnum iLinIfcTimeSeriesScheduleTypeEnum) {
    // do nothing
  }
}
