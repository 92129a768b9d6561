package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWaterProperties Class.
 * <br/><br/>
 *
 * Water properties useds to describe water supplies and environments within a project. Applicable
 * to underground and above ground resources.
 *
 * <pre>
 * ENTITY IfcWaterProperties
 * SUBTYPE OF (ALinIfcMaterialProperties);
 *   IsPotable: OPTIONAL BOOLEAN;
 *   Hardness: OPTIONAL IfcIonConcentrationMeasure;
 *   AlkalinityConcentration: OPTIONAL IfcIonConcentrationMeasure;
 *   AcidityConcentration: OPTIONAL IfcIonConcentrationMeasure;
 *   ImpuritiesContent: OPTIONAL IfcNormalisedRatioMeasure;
 *   PHLevel: OPTIONAL IfcPHMeasure;
 *   DissolvedSolidsContent: OPTIONAL IfcNormalisedRatioMeasure;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="IsPotable">IsPotable</a></b>: </p>
 *   <div class="description"><p>Indicates whether the water is potable, i.e. is safe for drinking water.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="Hardness">Hardness</a></b>: </p>
 *   <div class="description"><p>The concentration of Calcium (Ca2 +) &amp; Magnesium (Mg 2 +) ions in water.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="AlkalinityConcentration">AlkalinityConcentration</a></b>: </p>
 *   <div class="description"><p>The concentration of salts of carbonic, boric, silicic, phosphoric and other weak acids, and even bases they can render a solution alkaline in water (CO3 2 + , HCO3 + , OH -).</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="AcidityConcentration">AcidityConcentration</a></b>: </p>
 *   <div class="description"><p>The concentration of carbonic, boric, phosphoric, sulfurous, and other acids in water.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="ImpuritiesContent">ImpuritiesContent</a></b>: </p>
 *   <div class="description"><p>The residue or amount of residual left unchanged after evaporation, filtration or other separation processes.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="PHLevel">PHLevel</a></b>: </p>
 *   <div class="description"><p>The concentration of hydrogen ions (H +)</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="DissolvedSolidsContent">DissolvedSolidsContent</a></b>: </p>
 *   <div class="description"><p>The concentration of soluble salt content, usually expressed as total dissolved solids (TDS). Otherwise known as salinity.</p>
 *   </div></p></div>
 */
public class TLinIfcWaterProperties extends ALinIfcMaterialProperties
{

  /**
   * A boxed Boolean so that null can mean the optional value is absent, as distinct from false.
   */
  private Boolean isPotable;
  private TLinIfcIonConcentrationMeasure hardness;
  private TLinIfcIonConcentrationMeasure alkalinityConcentration;
  private TLinIfcIonConcentrationMeasure acidityConcentration;
  /**
   * Normalised ratio measures are expected to lie in the range zero to one, though nothing here
   * enforces it.
   */
  private TLinIfcNormalisedRatioMeasure impuritiesContent;
  /**
   * Null when absent; no bound on the pH value is applied here.
   */
  private TLinIfcPHMeasure pHLevel;
  private TLinIfcNormalisedRatioMeasure dissolvedSolidsContent;


  /**
   * May return null, so unboxing it straight into a boolean throws a NullPointerException when the
   * value is absent.
   */
  public Boolean isIsPotable()
  {
    return this.isPotable;
  }

  public void setIsPotable( Boolean pIsPotable )
  {
    this.isPotable = pIsPotable;
  }

  public TLinIfcIonConcentrationMeasure getHardness()
  {
    return this.hardness;
  }

  public void setHardness( TLinIfcIonConcentrationMeasure pHardness )
  {
    this.hardness = pHardness;
  }

  public TLinIfcIonConcentrationMeasure getAlkalinityConcentration()
  {
    return this.alkalinityConcentration;
  }

  public void setAlkalinityConcentration( TLinIfcIonConcentrationMeasure pAlkalinityConcentration )
  {
    this.alkalinityConcentration = pAlkalinityConcentration;
  }

  public TLinIfcIonConcentrationMeasure getAcidityConcentration()
  {
    return this.acidityConcentration;
  }

  public void setAcidityConcentration( TLinIfcIonConcentrationMeasure pAcidityConcentration )
  {
    this.acidityConcentration = pAcidityConcentration;
  }

  public TLinIfcNormalisedRatioMeasure getImpuritiesContent()
  {
    return this.impuritiesContent;
  }

  public void setImpuritiesContent( TLinIfcNormalisedRatioMeasure pImpuritiesContent )
  {
    this.impuritiesContent = pImpuritiesContent;
  }

  public TLinIfcPHMeasure getPHLevel()
  {
    return this.pHLevel;
  }

  public void setPHLevel( TLinIfcPHMeasure pPHLevel )
  {
    this.pHLevel = pPHLevel;
  }

  public TLinIfcNormalisedRatioMeasure getDissolvedSolidsContent()
  {
    return this.dissolvedSolidsContent;
  }

  public void setDissolvedSolidsContent( TLinIfcNormalisedRatioMeasure pDissolvedSolidsContent )
  {
    this.dissolvedSolidsContent = pDissolvedSolidsContent;
  }

  /**
   * Dispatches to the water properties visitor method; every optional field may be null there.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWaterProperties( this );
  }

}
