package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base model visitor: each visit method first visits the entity as its supertype and then
 * passes the visitor to every non-null attribute of the entity.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Visits the entity as an address first, so inherited attributes reach the visitor before the
   * telecom-specific ones. A null list is skipped. Each element must be a TLinIfcLabel, or the
   * cast fails.
   */
  @Override
  public void visitIfcTelecomAddress(TLinIfcTelecomAddress aIfcTelecomAddress) {
    visitIfcAddress(aIfcTelecomAddress);

    List ifcTelecomAddress_TelephoneNumbers = aIfcTelecomAddress.getTelephoneNumbers();
    if (ifcTelecomAddress_TelephoneNumbers != null) {
      for (Iterator i = ifcTelecomAddress_TelephoneNumbers.iterator(); i.hasNext(); ) {
        TLinIfcLabel one = (TLinIfcLabel) i.next();
        one.accept(this);
      }
    }
    List ifcTelecomAddress_FacsimileNumbers = aIfcTelecomAddress.getFacsimileNumbers();
    if (ifcTelecomAddress_FacsimileNumbers != null) {
      for (Iterator i = ifcTelecomAddress_FacsimileNumbers.iterator(); i.hasNext(); ) {
        TLinIfcLabel one = (TLinIfcLabel) i.next();
        one.accept(this);
      }
    }
    TLinIfcLabel ifcTelecomAddress_PagerNumber = aIfcTelecomAddress.getPagerNumber();
    if (ifcTelecomAddress_PagerNumber != null) {
      ifcTelecomAddress_PagerNumber.accept(this);
    }
    // Mail addresses are visited after the pager number, so a visitor that records order sees them
    // in declaration order, not grouped by type.
    List ifcTelecomAddress_ElectronicMailAddresses = aIfcTelecomAddress.getElectronicMailAddresses();
    if (ifcTelecomAddress_ElectronicMailAddresses != null) {
      for (Iterator i = ifcTelecomAddress_ElectronicMailAddresses.iterator(); i.hasNext(); ) {
        TLinIfcLabel one = (TLinIfcLabel) i.next();
        one.accept(this);
      }
    }
    TLinIfcURIReference ifcTelecomAddress_WWWHomePageURL = aIfcTelecomAddress.getWWWHomePageURL();
    if (ifcTelecomAddress_WWWHomePageURL != null) {
      ifcTelecomAddress_WWWHomePageURL.accept(this);
    }
    // Messaging IDs hold URI references, not labels. Casting them to TLinIfcLabel like the lists
    // above would fail.
    List ifcTelecomAddress_MessagingIDs = aIfcTelecomAddress.getMessagingIDs();
    if (ifcTelecomAddress_MessagingIDs != null) {
      for (Iterator i = ifcTelecomAddress_MessagingIDs.iterator(); i.hasNext(); ) {
        TLinIfcURIReference one = (TLinIfcURIReference) i.next();
        one.accept(this);
      }
    }
  }

  /**
   * Measure, enum and select callbacks have no attributes to traverse. Subclasses override them to
   * read the value.
   */
  @Override
  public void visitIfcTemperatureGradientMeasure(TLinIfcTemperatureGradientMeasure aIfcTemperatureGradientMeasure) {
  }

  @Override
  public void visitIfcTemperatureRateOfChangeMeasure(TLinIfcTemperatureRateOfChangeMeasure aIfcTemperatureRateOfChangeMeasure) {
  }

  /**
   * Every visit method first delegates to its supertype's visit method. For a tendon the
   * reinforcing-element attributes are visited, then the seven tendon values in this fixed order.
   */
  @Override
  public void visitIfcTendon(TLinIfcTendon aIfcTendon) {
    visitIfcReinforcingElement(aIfcTendon);

    TLinIfcPositiveLengthMeasure ifcTendon_NominalDiameter = aIfcTendon.getNominalDiameter();
    if (ifcTendon_NominalDiameter != null) {
      ifcTendon_NominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure ifcTendon_CrossSectionArea = aIfcTendon.getCrossSectionArea();
    if (ifcTendon_CrossSectionArea != null) {
      ifcTendon_CrossSectionArea.accept(this);
    }
    TLinIfcForceMeasure ifcTendon_TensionForce = aIfcTendon.getTensionForce();
    if (ifcTendon_TensionForce != null) {
      ifcTendon_TensionForce.accept(this);
    }
    TLinIfcPressureMeasure ifcTendon_PreStress = aIfcTendon.getPreStress();
    if (ifcTendon_PreStress != null) {
      ifcTendon_PreStress.accept(this);
    }
    TLinIfcNormalisedRatioMeasure ifcTendon_FrictionCoefficient = aIfcTendon.getFrictionCoefficient();
    if (ifcTendon_FrictionCoefficient != null) {
      ifcTendon_FrictionCoefficient.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTendon_AnchorageSlip = aIfcTendon.getAnchorageSlip();
    if (ifcTendon_AnchorageSlip != null) {
      ifcTendon_AnchorageSlip.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTendon_MinCurvatureRadius = aIfcTendon.getMinCurvatureRadius();
    if (ifcTendon_MinCurvatureRadius != null) {
      ifcTendon_MinCurvatureRadius.accept(this);
    }
  }

  /**
   * This type adds no attributes of its own, so the supertype call is the whole traversal.
   */
  @Override
  public void visitIfcTendonAnchor(TLinIfcTendonAnchor aIfcTendonAnchor) {
    visitIfcReinforcingElement(aIfcTendonAnchor);

  }

  @Override
  public void visitIfcTendonAnchorType(TLinIfcTendonAnchorType aIfcTendonAnchorType) {
    visitIfcReinforcingElementType(aIfcTendonAnchorType);

  }

  @Override
  public void visitIfcTendonAnchorTypeEnum(ELinIfcTendonAnchorTypeEnum aIfcTendonAnchorTypeEnum) {
  }

  @Override
  public void visitIfcTendonConduit(TLinIfcTendonConduit aIfcTendonConduit) {
    visitIfcReinforcingElement(aIfcTendonConduit);

  }

  @Override
  public void visitIfcTendonConduitType(TLinIfcTendonConduitType aIfcTendonConduitType) {
    visitIfcReinforcingElementType(aIfcTendonConduitType);

  }

  @Override
  public void visitIfcTendonConduitTypeEnum(ELinIfcTendonConduitTypeEnum aIfcTendonConduitTypeEnum) {
  }

  @Override
  public void visitIfcTendonType(TLinIfcTendonType aIfcTendonType) {
    visitIfcReinforcingElementType(aIfcTendonType);

    TLinIfcPositiveLengthMeasure ifcTendonType_NominalDiameter = aIfcTendonType.getNominalDiameter();
    if (ifcTendonType_NominalDiameter != null) {
      ifcTendonType_NominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure ifcTendonType_CrossSectionArea = aIfcTendonType.getCrossSectionArea();
    if (ifcTendonType_CrossSectionArea != null) {
      ifcTendonType_CrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTendonType_SheathDiameter = aIfcTendonType.getSheathDiameter();
    if (ifcTendonType_SheathDiameter != null) {
      ifcTendonType_SheathDiameter.accept(this);
    }
  }

  @Override
  public void visitIfcTendonTypeEnum(ELinIfcTendonTypeEnum aIfcTendonTypeEnum) {
  }

  /**
   * Abstract supertypes get their own visit method so concrete subtypes can chain through them.
   * For a triangulated face set the chain runs through tessellated face set, then tessellated
   * item, then geometric representation item, before any own attribute.
   */
  @Override
  public void visitIfcTessellatedFaceSet(ALinIfcTessellatedFaceSet aIfcTessellatedFaceSet) {
    visitIfcTessellatedItem(aIfcTessellatedFaceSet);

    TLinIfcCartesianPointList3D ifcTessellatedFaceSet_Coordinates = aIfcTessellatedFaceSet.getCoordinates();
    if (ifcTessellatedFaceSet_Coordinates != null) {
      ifcTessellatedFaceSet_Coordinates.accept(this);
    }
  }

  @Override
  public void visitIfcTessellatedItem(ALinIfcTessellatedItem aIfcTessellatedItem) {
    visitIfcGeometricRepresentationItem(aIfcTessellatedItem);

  }

  @Override
  public void visitIfcText(TLinIfcText aIfcText) {
  }

  @Override
  public void visitIfcTextAlignment(TLinIfcTextAlignment aIfcTextAlignment) {
  }

  @Override
  public void visitIfcTextDecoration(TLinIfcTextDecoration aIfcTextDecoration) {
  }

  @Override
  public void visitIfcTextFontName(TLinIfcTextFontName aIfcTextFontName) {
  }

  /**
   * A select value reaches the visitor through its own accept call. This callback therefore
   * receives nothing more to traverse here.
   */
  @Override
  public void visitIfcTextFontSelect(ILinIfcTextFontSelect aIfcTextFontSelect) {
  }

  @Override
  public void visitIfcTextLiteral(TLinIfcTextLiteral aIfcTextLiteral) {
    visitIfcGeometricRepresentationItem(aIfcTextLiteral);

    TLinIfcPresentableText ifcTextLiteral_Literal = aIfcTextLiteral.getLiteral();
    if (ifcTextLiteral_Literal != null) {
      ifcTextLiteral_Literal.accept(this);
    }
    ILinIfcAxis2Placement ifcTextLiteral_Placement = aIfcTextLiteral.getPlacement();
    if (ifcTextLiteral_Placement != null) {
      ifcTextLiteral_Placement.accept(this);
    }
  }

  @Override
  public void visitIfcTextLiteralWithExtent(TLinIfcTextLiteralWithExtent aIfcTextLiteralWithExtent) {
    // Chains to the plain text literal first, so Literal and Placement are visited before Extent
    // and BoxAlignment.
    visitIfcTextLiteral(aIfcTextLiteralWithExtent);

    TLinIfcPlanarExtent ifcTextLiteralWithExtent_Extent = aIfcTextLiteralWithExtent.getExtent();
    if (ifcTextLiteralWithExtent_Extent != null) {
      ifcTextLiteralWithExtent_Extent.accept(this);
    }
    TLinIfcBoxAlignment ifcTextLiteralWithExtent_BoxAlignment = aIfcTextLiteralWithExtent.getBoxAlignment();
    if (ifcTextLiteralWithExtent_BoxAlignment != null) {
      ifcTextLiteralWithExtent_BoxAlignment.accept(this);
    }
  }

  @Override
  public void visitIfcTextPath(ELinIfcTextPath aIfcTextPath) {
  }

  @Override
  public void visitIfcTextStyle(TLinIfcTextStyle aIfcTextStyle) {
    visitIfcPresentationStyle(aIfcTextStyle);

    TLinIfcTextStyleForDefinedFont ifcTextStyle_TextCharacterAppearance = aIfcTextStyle.getTextCharacterAppearance();
    if (ifcTextStyle_TextCharacterAppearance != null) {
      ifcTextStyle_TextCharacterAppearance.accept(this);
    }
    TLinIfcTextStyleTextModel ifcTextStyle_TextStyle = aIfcTextStyle.getTextStyle();
    if (ifcTextStyle_TextStyle != null) {
      ifcTextStyle_TextStyle.accept(this);
    }
    // The font style is typed as a select. Its accept picks the callback for whatever concrete
    // type it holds.
    ILinIfcTextFontSelect ifcTextStyle_TextFontStyle = aIfcTextStyle.getTextFontStyle();
    if (ifcTextStyle_TextFontStyle != null) {
      ifcTextStyle_TextFontStyle.accept(this);
    }
    TLinIfcBoolean ifcTextStyle_ModelOrDraughting = aIfcTextStyle.getModelOrDraughting();
    if (ifcTextStyle_ModelOrDraughting != null) {
      ifcTextStyle_ModelOrDraughting.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleFontModel(TLinIfcTextStyleFontModel aIfcTextStyleFontModel) {
    visitIfcPreDefinedTextFont(aIfcTextStyleFontModel);

    // Each font family entry must be a TLinIfcTextFontName. An empty list visits nothing.
    List ifcTextStyleFontModel_FontFamily = aIfcTextStyleFontModel.getFontFamily();
    if (ifcTextStyleFontModel_FontFamily != null) {
      for (Iterator i = ifcTextStyleFontModel_FontFamily.iterator(); i.hasNext(); ) {
        TLinIfcTextFontName one = (TLinIfcTextFontName) i.next();
        one.accept(this);
      }
    }
    TLinIfcFontStyle ifcTextStyleFontModel_FontStyle = aIfcTextStyleFontModel.getFontStyle();
    if (ifcTextStyleFontModel_FontStyle != null) {
      ifcTextStyleFontModel_FontStyle.accept(this);
    }
    TLinIfcFontVariant ifcTextStyleFontModel_FontVariant = aIfcTextStyleFontModel.getFontVariant();
    if (ifcTextStyleFontModel_FontVariant != null) {
      ifcTextStyleFontModel_FontVariant.accept(this);
    }
    TLinIfcFontWeight ifcTextStyleFontModel_FontWeight = aIfcTextStyleFontModel.getFontWeight();
    if (ifcTextStyleFontModel_FontWeight != null) {
      ifcTextStyleFontModel_FontWeight.accept(this);
    }
    ILinIfcSizeSelect ifcTextStyleFontModel_FontSize = aIfcTextStyleFontModel.getFontSize();
    if (ifcTextStyleFontModel_FontSize != null) {
      ifcTextStyleFontModel_FontSize.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleForDefinedFont(TLinIfcTextStyleForDefinedFont aIfcTextStyleForDefinedFont) {
    visitIfcPresentationItem(aIfcTextStyleForDefinedFont);

    ILinIfcColour ifcTextStyleForDefinedFont_Colour = aIfcTextStyleForDefinedFont.getColour();
    if (ifcTextStyleForDefinedFont_Colour != null) {
      ifcTextStyleForDefinedFont_Colour.accept(this);
    }
    ILinIfcColour ifcTextStyleForDefinedFont_BackgroundColour = aIfcTextStyleForDefinedFont.getBackgroundColour();
    if (ifcTextStyleForDefinedFont_BackgroundColour != null) {
      ifcTextStyleForDefinedFont_BackgroundColour.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleTextModel(TLinIfcTextStyleTextModel aIfcTextStyleTextModel) {
    visitIfcPresentationItem(aIfcTextStyleTextModel);

    ILinIfcSizeSelect ifcTextStyleTextModel_TextIndent = aIfcTextStyleTextModel.getTextIndent();
    if (ifcTextStyleTextModel_TextIndent != null) {
      ifcTextStyleTextModel_TextIndent.accept(this);
    }
    TLinIfcTextAlignment ifcTextStyleTextModel_TextAlign = aIfcTextStyleTextModel.getTextAlign();
    if (ifcTextStyleTextModel_TextAlign != null) {
      ifcTextStyleTextModel_TextAlign.accept(this);
    }
    TLinIfcTextDecoration ifcTextStyleTextModel_TextDecoration = aIfcTextStyleTextModel.getTextDecoration();
    if (ifcTextStyleTextModel_TextDecoration != null) {
      ifcTextStyleTextModel_TextDecoration.accept(this);
    }
    ILinIfcSizeSelect ifcTextStyleTextModel_LetterSpacing = aIfcTextStyleTextModel.getLetterSpacing();
    if (ifcTextStyleTextModel_LetterSpacing != null) {
      ifcTextStyleTextModel_LetterSpacing.accept(this);
    }
    ILinIfcSizeSelect ifcTextStyleTextModel_WordSpacing = aIfcTextStyleTextModel.getWordSpacing();
    if (ifcTextStyleTextModel_WordSpacing != null) {
      ifcTextStyleTextModel_WordSpacing.accept(this);
    }
    TLinIfcTextTransformation ifcTextStyleTextModel_TextTransform = aIfcTextStyleTextModel.getTextTransform();
    if (ifcTextStyleTextModel_TextTransform != null) {
      ifcTextStyleTextModel_TextTransform.accept(this);
    }
    ILinIfcSizeSelect ifcTextStyleTextModel_LineHeight = aIfcTextStyleTextModel.getLineHeight();
    if (ifcTextStyleTextModel_LineHeight != null) {
      ifcTextStyleTextModel_LineHeight.accept(this);
    }
  }

  @Override
  public void visitIfcTextTransformation(TLinIfcTextTransformation aIfcTextTransformation) {
  }

  /**
   * Surface textures in Maps are visited after the presentation-item supertype. Every element must
   * be an ALinIfcSurfaceTexture.
   */
  @Override
  public void visitIfcTextureCoordinate(ALinIfcTextureCoordinate aIfcTextureCoordinate) {
    visitIfcPresentationItem(aIfcTextureCoordinate);

    List ifcTextureCoordinate_Maps = aIfcTextureCoordinate.getMaps();
    if (ifcTextureCoordinate_Maps != null) {
      for (Iterator i = ifcTextureCoordinate_Maps.iterator(); i.hasNext(); ) {
        ALinIfcSurfaceTexture one = (ALinIfcSurfaceTexture) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTextureCoordinateGenerator(TLinIfcTextureCoordinateGenerator aIfcTextureCoordinateGenerator) {
    visitIfcTextureCoordinate(aIfcTextureCoordinateGenerator);

    TLinIfcLabel ifcTextureCoordinateGenerator_Mode = aIfcTextureCoordinateGenerator.getMode();
    if (ifcTextureCoordinateGenerator_Mode != null) {
      ifcTextureCoordinateGenerator_Mode.accept(this);
    }
    List ifcTextureCoordinateGenerator_Parameter = aIfcTextureCoordinateGenerator.getParameter();
    if (ifcTextureCoordinateGenerator_Parameter != null) {
      for (Iterator i = ifcTextureCoordinateGenerator_Parameter.iterator(); i.hasNext(); ) {
        TLinIfcReal one = (TLinIfcReal) i.next();
        one.accept(this);
      }
    }
  }

  /**
   * This method has no supertype call, so only its two own attributes are traversed.
   */
  @Override
  public void visitIfcTextureCoordinateIndices(TLinIfcTextureCoordinateIndices aIfcTextureCoordinateIndices) {
    List ifcTextureCoordinateIndices_TexCoordIndex = aIfcTextureCoordinateIndices.getTexCoordIndex();
    if (ifcTextureCoordinateIndices_TexCoordIndex != null) {
      for (Iterator i = ifcTextureCoordinateIndices_TexCoordIndex.iterator(); i.hasNext(); ) {
        TLinIfcPositiveInteger one = (TLinIfcPositiveInteger) i.next();
        one.accept(this);
      }
    }
    // The face referenced here is visited after all index values. A visitor that also follows
    // faces elsewhere may therefore meet the same face more than once.
    TLinIfcIndexedPolygonalFace ifcTextureCoordinateIndices_TexCoordsOf = aIfcTextureCoordinateIndices.getTexCoordsOf();
    if (ifcTextureCoordinateIndices_TexCoordsOf != null) {
      ifcTextureCoordinateIndices_TexCoordsOf.accept(this);
    }
  }

  /**
   * Chains to the plain indices first, so the outer TexCoordIndex and TexCoordsOf are visited
   * before the inner loops.
   */
  @Override
  public void visitIfcTextureCoordinateIndicesWithVoids(TLinIfcTextureCoordinateIndicesWithVoids aIfcTextureCoordinateIndicesWithVoids) {
    visitIfcTextureCoordinateIndices(aIfcTextureCoordinateIndicesWithVoids);

    List ifcTextureCoordinateIndicesWithVoids_InnerTexCoordIndices = aIfcTextureCoordinateIndicesWithVoids.getInnerTexCoordIndices();
    if (ifcTextureCoordinateIndicesWithVoids_InnerTexCoordIndices != null) {
      for (Iterator i = ifcTextureCoordinateIndicesWithVoids_InnerTexCoordIndices.iterator(); i.hasNext(); ) {
        // Each outer element is itself a List of positive integers, one list per inner loop. Each
        // element is cast to List, and the integers are visited in row order.
        for (Iterator j = ((List) i.next()).iterator(); j.hasNext(); ) {
          TLinIfcPositiveInteger one = (TLinIfcPositiveInteger) j.next();
          one.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTextureMap(TLinIfcTextureMap aIfcTextureMap) {
    visitIfcTextureCoordinate(aIfcTextureMap);

    // Vertices are visited before the face they are mapped to.
    List ifcTextureMap_Vertices = aIfcTextureMap.getVertices();
    if (ifcTextureMap_Vertices != null) {
      for (Iterator i = ifcTextureMap_Vertices.iterator(); i.hasNext(); ) {
        TLinIfcTextureVertex one = (TLinIfcTextureVertex) i.next();
        one.accept(this);
      }
    }
    TLinIfcFace ifcTextureMap_MappedTo = aIfcTextureMap.getMappedTo();
    if (ifcTextureMap_MappedTo != null) {
      ifcTextureMap_MappedTo.accept(this);
    }
  }

  @Override
  public void visitIfcTextureVertex(TLinIfcTextureVertex aIfcTextureVertex) {
    visitIfcPresentationItem(aIfcTextureVertex);

    List ifcTextureVertex_Coordinates = aIfcTextureVertex.getCoordinates();
    if (ifcTextureVertex_Coordinates != null) {
      for (Iterator i = ifcTextureVertex_Coordinates.iterator(); i.hasNext(); ) {
        TLinIfcParameterValue one = (TLinIfcParameterValue) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTextureVertexList(TLinIfcTextureVertexList aIfcTextureVertexList) {
    visitIfcPresentationItem(aIfcTextureVertexList);

    // A list of lists: each row is one texture coordinate tuple. For example [[0,0],[1,0]] yields
    // four parameter-value callbacks in the order 0,0,1,0.
    List ifcTextureVertexList_TexCoordsList = aIfcTextureVertexList.getTexCoordsList();
    if (ifcTextureVertexList_TexCoordsList != null) {
      for (Iterator i = ifcTextureVertexList_TexCoordsList.iterator(); i.hasNext(); ) {
        for (Iterator j = ((List) i.next()).iterator(); j.hasNext(); ) {
          TLinIfcParameterValue one = (TLinIfcParameterValue) j.next();
          one.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcThermalAdmittanceMeasure(TLinIfcThermalAdmittanceMeasure aIfcThermalAdmittanceMeasure) {
  }

  @Override
  public void visitIfcThermalConductivityMeasure(TLinIfcThermalConductivityMeasure aIfcThermalConductivityMeasure) {
  }

  @Override
  public void visitIfcThermalExpansionCoefficientMeasure(TLinIfcThermalExpansionCoefficientMeasure aIfcThermalExpansionCoefficientMeasure) {
  }

  @Override
  public void visitIfcThermalResistanceMeasure(TLinIfcThermalResistanceMeasure aIfcThermalResistanceMeasure) {
  }

  @Override
  public void visitIfcThermalTransmittanceMeasure(TLinIfcThermalTransmittanceMeasure aIfcThermalTransmittanceMeasure) {
  }

  @Override
  public void visitIfcThermodynamicTemperatureMeasure(TLinIfcThermodynamicTemperatureMeasure aIfcThermodynamicTemperatureMeasure) {
  }

  @Override
  public void visitIfcThirdOrderPolynomialSpiral(TLinIfcThirdOrderPolynomialSpiral aIfcThirdOrderPolynomialSpiral) {
    visitIfcSpiral(aIfcThirdOrderPolynomialSpiral);

    TLinIfcLengthMeasure ifcThirdOrderPolynomialSpiral_CubicTerm = aIfcThirdOrderPolynomialSpiral.getCubicTerm();
    if (ifcThirdOrderPolynomialSpiral_CubicTerm != null) {
      ifcThirdOrderPolynomialSpiral_CubicTerm.accept(this);
    }
    TLinIfcLengthMeasure ifcThirdOrderPolynomialSpiral_QuadraticTerm = aIfcThirdOrderPolynomialSpiral.getQuadraticTerm();
    if (ifcThirdOrderPolynomialSpiral_QuadraticTerm != null) {
      ifcThirdOrderPolynomialSpiral_QuadraticTerm.accept(this);
    }
    TLinIfcLengthMeasure ifcThirdOrderPolynomialSpiral_LinearTerm = aIfcThirdOrderPolynomialSpiral.getLinearTerm();
    if (ifcThirdOrderPolynomialSpiral_LinearTerm != null) {
      ifcThirdOrderPolynomialSpiral_LinearTerm.accept(this);
    }
    TLinIfcLengthMeasure ifcThirdOrderPolynomialSpiral_ConstantTerm = aIfcThirdOrderPolynomialSpiral.getConstantTerm();
    if (ifcThirdOrderPolynomialSpiral_ConstantTerm != null) {
      ifcThirdOrderPolynomialSpiral_ConstantTerm.accept(this);
    }
  }

  @Override
  public void visitIfcTime(TLinIfcTime aIfcTime) {
  }

  @Override
  public void visitIfcTimeMeasure(TLinIfcTimeMeasure aIfcTimeMeasure) {
  }

  @Override
  public void visitIfcTimeOrRatioSelect(ILinIfcTimeOrRatioSelect aIfcTimeOrRatioSelect) {
  }

  /**
   * This method has no supertype call. Start time is always visited before end time when both are
   * set.
   */
  @Override
  public void visitIfcTimePeriod(TLinIfcTimePeriod aIfcTimePeriod) {
    TLinIfcTime ifcTimePeriod_StartTime = aIfcTimePeriod.getStartTime();
    if (ifcTimePeriod_StartTime != null) {
      ifcTimePeriod_StartTime.accept(this);
    }
    TLinIfcTime ifcTimePeriod_EndTime = aIfcTimePeriod.getEndTime();
    if (ifcTimePeriod_EndTime != null) {
      ifcTimePeriod_EndTime.accept(this);
    }
  }

  /**
   * This method has no supertype call. Name, description, start, end, origin and unit are visited
   * in that order, each only when non-null.
   */
  @Override
  public void visitIfcTimeSeries(ALinIfcTimeSeries aIfcTimeSeries) {
    TLinIfcLabel ifcTimeSeries_Name = aIfcTimeSeries.getName();
    if (ifcTimeSeries_Name != null) {
      ifcTimeSeries_Name.accept(this);
    }
    TLinIfcText ifcTimeSeries_Description = aIfcTimeSeries.getDescription();
    if (ifcTimeSeries_Description != null) {
      ifcTimeSeries_Description.accept(this);
    }
    TLinIfcDateTime ifcTimeSeries_StartTime = aIfcTimeSeries.getStartTime();
    if (ifcTimeSeries_StartTime != null) {
      ifcTimeSeries_StartTime.accept(this);
    }
    TLinIfcDateTime ifcTimeSeries_EndTime = aIfcTimeSeries.getEndTime();
    if (ifcTimeSeries_EndTime != null) {
      ifcTimeSeries_EndTime.accept(this);
    }
    TLinIfcLabel ifcTimeSeries_UserDefinedDataOrigin = aIfcTimeSeries.getUserDefinedDataOrigin();
    if (ifcTimeSeries_UserDefinedDataOrigin != null) {
      ifcTimeSeries_UserDefinedDataOrigin.accept(this);
    }
    ILinIfcUnit ifcTimeSeries_Unit = aIfcTimeSeries.getUnit();
    if (ifcTimeSeries_Unit != null) {
      ifcTimeSeries_Unit.accept(this);
    }
  }

  @Override
  public void visitIfcTimeSeriesDataTypeEnum(ELinIfcTimeSeriesDataTypeEnum aIfcTimeSeriesDataTypeEnum) {
  }

  @Override
  public void visitIfcTimeSeriesValue(TLinIfcTimeSeriesValue aIfcTimeSeriesValue) {
    // Elements are typed only as ILinIfcValue. Each element's accept picks the concrete callback.
    List ifcTimeSeriesValue_ListValues = aIfcTimeSeriesValue.getListValues();
    if (ifcTimeSeriesValue_ListValues != null) {
      for (Iterator i = ifcTimeSeriesValue_ListValues.iterator(); i.hasNext(); ) {
        ILinIfcValue one = (ILinIfcValue) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTimeStamp(TLinIfcTimeStamp aIfcTimeStamp) {
  }

  @Override
  public void visitIfcTopologicalRepresentationItem(ALinIfcTopologicalRepresentationItem aIfcTopologicalRepresentationItem) {
    visitIfcRepresentationItem(aIfcTopologicalRepresentationItem);

  }

  @Override
  public void visitIfcTopologyRepresentation(TLinIfcTopologyRepresentation aIfcTopologyRepresentation) {
    visitIfcShapeModel(aIfcTopologyRepresentation);

  }

  @Override
  public void visitIfcToroidalSurface(TLinIfcToroidalSurface aIfcToroidalSurface) {
    visitIfcElementarySurface(aIfcToroidalSurface);

    TLinIfcPositiveLengthMeasure ifcToroidalSurface_MajorRadius = aIfcToroidalSurface.getMajorRadius();
    if (ifcToroidalSurface_MajorRadius != null) {
      ifcToroidalSurface_MajorRadius.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcToroidalSurface_MinorRadius = aIfcToroidalSurface.getMinorRadius();
    if (ifcToroidalSurface_MinorRadius != null) {
      ifcToroidalSurface_MinorRadius.accept(this);
    }
  }

  @Override
  public void visitIfcTorqueMeasure(TLinIfcTorqueMeasure aIfcTorqueMeasure) {
  }

  @Override
  public void visitIfcTrackElement(TLinIfcTrackElement aIfcTrackElement) {
    visitIfcBuiltElement(aIfcTrackElement);

  }

  @Override
  public void visitIfcTrackElementType(TLinIfcTrackElementType aIfcTrackElementType) {
    visitIfcBuiltElementType(aIfcTrackElementType);

  }

  @Override
  public void visitIfcTrackElementTypeEnum(ELinIfcTrackElementTypeEnum aIfcTrackElementTypeEnum) {
  }

  @Override
  public void visitIfcTransformer(TLinIfcTransformer aIfcTransformer) {
    visitIfcEnergyConversionDevice(aIfcTransformer);

  }

  @Override
  public void visitIfcTransformerType(TLinIfcTransformerType aIfcTransformerType) {
    visitIfcEnergyConversionDeviceType(aIfcTransformerType);

  }

  @Override
  public void visitIfcTransformerTypeEnum(ELinIfcTransformerTypeEnum aIfcTransformerTypeEnum) {
  }

  @Override
  public void visitIfcTransitionCode(ELinIfcTransitionCode aIfcTransitionCode) {
  }

  @Override
  public void visitIfcTranslationalStiffnessSelect(ILinIfcTranslationalStiffnessSelect aIfcTranslationalStiffnessSelect) {
  }

  @Override
  public void visitIfcTransportationDevice(ALinIfcTransportationDevice aIfcTransportationDevice) {
    visitIfcElement(aIfcTransportationDevice);

  }

  @Override
  public void visitIfcTransportationDeviceType(ALinIfcTransportationDeviceType aIfcTransportationDeviceType) {
    visitIfcElementType(aIfcTransportationDeviceType);

  }

  @Override
  public void visitIfcTransportElement(TLinIfcTransportElement aIfcTransportElement) {
    visitIfcTransportationDevice(aIfcTransportElement);

  }

  @Override
  public void visitIfcTransportElementType(TLinIfcTransportElementType aIfcTransportElementType) {
    visitIfcTransportationDeviceType(aIfcTransportElementType);

  }

  @Override
  public void visitIfcTransportElementTypeEnum(ELinIfcTransportElementTypeEnum aIfcTransportElementTypeEnum) {
  }

  @Override
  public void visitIfcTrapeziumProfileDef(TLinIfcTrapeziumProfileDef aIfcTrapeziumProfileDef) {
    visitIfcParameterizedProfileDef(aIfcTrapeziumProfileDef);

    TLinIfcPositiveLengthMeasure ifcTrapeziumProfileDef_BottomXDim = aIfcTrapeziumProfileDef.getBottomXDim();
    if (ifcTrapeziumProfileDef_BottomXDim != null) {
      ifcTrapeziumProfileDef_BottomXDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTrapeziumProfileDef_TopXDim = aIfcTrapeziumProfileDef.getTopXDim();
    if (ifcTrapeziumProfileDef_TopXDim != null) {
      ifcTrapeziumProfileDef_TopXDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTrapeziumProfileDef_YDim = aIfcTrapeziumProfileDef.getYDim();
    if (ifcTrapeziumProfileDef_YDim != null) {
      ifcTrapeziumProfileDef_YDim.accept(this);
    }
    TLinIfcLengthMeasure ifcTrapeziumProfileDef_TopXOffset = aIfcTrapeziumProfileDef.getTopXOffset();
    if (ifcTrapeziumProfileDef_TopXOffset != null) {
      ifcTrapeziumProfileDef_TopXOffset.accept(this);
    }
  }

  @Override
  public void visitIfcTriangulatedFaceSet(TLinIfcTriangulatedFaceSet aIfcTriangulatedFaceSet) {
    visitIfcTessellatedFaceSet(aIfcTriangulatedFaceSet);

    // Normals and CoordIndex are lists of rows. Each row is cast to List and its entries are
    // visited in order. The Closed flag sits between them in the callback sequence.
    List ifcTriangulatedFaceSet_Normals = aIfcTriangulatedFaceSet.getNormals();
    if (ifcTriangulatedFaceSet_Normals != null) {
      for (Iterator i = ifcTriangulatedFaceSet_Normals.iterator(); i.hasNext(); ) {
        for (Iterator j = ((List) i.next()).iterator(); j.hasNext(); ) {
          TLinIfcParameterValue one = (TLinIfcParameterValue) j.next();
          one.accept(this);
        }
      }
    }
    TLinIfcBoolean ifcTriangulatedFaceSet_Closed = aIfcTriangulatedFaceSet.getClosed();
    if (ifcTriangulatedFaceSet_Closed != null) {
      ifcTriangulatedFaceSet_Closed.accept(this);
    }
    List ifcTriangulatedFaceSet_CoordIndex = aIfcTriangulatedFaceSet.getCoordIndex();
    if (ifcTriangulatedFaceSet_CoordIndex != null) {
      for (Iterator i = ifcTriangulatedFaceSet_CoordIndex.iterator(); i.hasNext(); ) {
        for (Iterator j = ((List) i.next()).iterator(); j.hasNext(); ) {
          TLinIfcPositiveInteger one = (TLinIfcPositiveInteger) j.next();
          one.accept(this);
        }
      }
    }
    // PnIndex is a flat list, unlike the nested lists above.
    List ifcTriangulatedFaceSet_PnIndex = aIfcTriangulatedFaceSet.getPnIndex();
    if (ifcTriangulatedFaceSet_PnIndex != null) {
      for (Iterator i = ifcTriangulatedFaceSet_PnIndex.iterator(); i.hasNext(); ) {
        TLinIfcPositiveInteger one = (TLinIfcPositiveInteger) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTriangulatedIrregularNetwork(TLinIfcTriangulatedIrregularNetwork aIfcTriangulatedIrregularNetwork) {
    // This runs the whole triangulated face set traversal, including its supertype chain, before
    // the Flags.
    visitIfcTriangulatedFaceSet(aIfcTriangulatedIrregularNetwork);

    List ifcTriangulatedIrregularNetwork_Flags = aIfcTriangulatedIrregularNetwork.getFlags();
    if (ifcTriangulatedIrregularNetwork_Flags != null) {
      for (Iterator i = ifcTriangulatedIrregularNetwork_Flags.iterator(); i.hasNext(); ) {
        TLinIfcInteger one = (TLinIfcInteger) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTrimmedCurve(TLinIfcTrimmedCurve aIfcTrimmedCurve) {
    visitIfcBoundedCurve(aIfcTrimmedCurve);

    ALinIfcCurve ifcTrimmedCurve_BasisCurve = aIfcTrimmedCurve.getBasisCurve();
    if (ifcTrimmedCurve_BasisCurve != null) {
      ifcTrimmedCurve_BasisCurve.accept(this);
    }
    // Trim1 and Trim2 are Sets, so their elements are visited in the set's iteration order, not
    // any declared order.
    Set ifcTrimmedCurve_Trim1 = aIfcTrimmedCurve.getTrim1();
    if (ifcTrimmedCurve_Trim1 != null) {
      for (Iterator i = ifcTrimmedCurve_Trim1.iterator(); i.hasNext(); ) {
        ILinIfcTrimmingSelect one = (ILinIfcTrimmingSelect) i.next();
        one.accept(this);
      }
    }
    Set ifcTrimmedCurve_Trim2 = aIfcTrimmedCurve.getTrim2();
    if (ifcTrimmedCurve_Trim2 != null) {
      for (Iterator i = ifcTrimmedCurve_Trim2.iterator(); i.hasNext(); ) {
        ILinIfcTrimmingSelect one = (ILinIfcTrimmingSelect) i.next();
        one.accept(this);
      }
    }
    // The sense flag is visited last, after both trims.
    TLinIfcBoolean ifcTrimmedCurve_SenseAgreement = aIfcTrimmedCurve.getSenseAgreement();
    if (ifcTrimmedCurve_SenseAgreement != null) {
      ifcTrimmedCurve_SenseAgreement.accept(this);
    }
  }

  @Override
  public void visitIfcTrimmingPreference(ELinIfcTrimmingPreference aIfcTrimmingPreference) {
  }

  /**
   * The empty select callback means a trimming select reached directly adds nothing. Real values
   * are traversed through their own accept in the trim loops above.
   */
  @Override
  public void visitIfcTrimmingSelect(ILinIfcTrimmingSelect aIfcTrimmingSelect) {
  }

}
