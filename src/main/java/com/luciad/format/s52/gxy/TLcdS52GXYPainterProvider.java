/*
 * Gives GXY layers S-52 painting of S-57 objects, as both a painter provider and a label painter
 * provider. It does this by holding one implementation object and forwarding every setting, query
 * and painter lookup to it. No state is kept here besides that reference, so every getter reports
 * whatever the impl currently holds and every setter takes effect there. The only logic of its own
 * is in clone, which stops a copy from sharing the impl reference with its source.
 */
package com.luciad.format.s52.gxy;

import com.luciad.format.s52.ILcdS52ConditionalSymbology;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57AttributeClassDescriptionMap;
import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.ILcdS57ObjectClassMap;
import com.luciad.internal.format.s52.gxy.TLinS52GXYPainterProviderImpl;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.List;

/**
 * Painter and label painter provider for S-57 objects, painted according to the
 * International Hydrographic Organization (IHO) (<a href="http://www.iho.int">www.iho.int</a>)
 * S-52 symbology.
 *
 * <p>
 * The provider needs to be initialized with an <code>ILcdS52Symbology</code> through the <code>setS52Symbology</code> method.
 * Optionally a conditional symbology can be set through the <code>setS52ConditionalSymbology</code> method.
 * </p>
 * <p>
 * Overscaling and underscaling indication are painted by <code>TLcdS52GXYLevelLayerList</code>.
 * </p>
 */
public class TLcdS52GXYPainterProvider implements ILcdGXYLabelPainterProvider, ILcdGXYPainterProvider {

  /**
   * Implementation instance all methods delegate to.
   */
  private TLinS52GXYPainterProviderImpl painterProviderImpl;

  /**
   * Constructs a new <code>TLcdS52GXYPainterProvider</code> with default settings.
   */
  public TLcdS52GXYPainterProvider() {
    // The impl starts with its own defaults; nothing else is configured here, so a symbology still
    // has to be supplied before painting.
    painterProviderImpl = new TLinS52GXYPainterProviderImpl();
  }

  /**
   * Constructs a new <code>TLcdS52GXYPainterProvider</code> that uses the given display settings.
   * @param aDisplaySettings The <code>TLcdS52DisplaySettings</code> instance used by this provider.
   */
  public TLcdS52GXYPainterProvider( TLcdS52DisplaySettings aDisplaySettings ) {
    // The settings object is handed to the impl as is; no null check or copy happens at this
    // level.
    painterProviderImpl = new TLinS52GXYPainterProviderImpl( aDisplaySettings );
  }

  /**
   * Reports the impl's display settings, whether they came from the constructor argument or from
   * the impl's own default.
   */
  public TLcdS52DisplaySettings getDisplaySettings() {
    return painterProviderImpl.getDisplaySettings();
  }

  /**
   * The S-57 class maps set here and below are stored by the impl only; this wrapper neither
   * validates nor caches them.
   */
  public void setS57ObjectClassMap( ILcdS57ObjectClassMap aS57ObjectClassMap ) {
    painterProviderImpl.setS57ObjectClassMap( aS57ObjectClassMap );
  }

  public ILcdS57ObjectClassMap getS57ObjectClassMap() {
    return painterProviderImpl.getS57ObjectClassMap();
  }

  public void setS57AttributeClassMap( ILcdS57AttributeClassMap aS57AttributeClassMap ) {
    painterProviderImpl.setS57AttributeClassMap( aS57AttributeClassMap );
  }

  public ILcdS57AttributeClassMap getS57AttributeClassMap() {
    return painterProviderImpl.getS57AttributeClassMap();
  }

  public void setS57AttributeClassDescriptionMap( ILcdS57AttributeClassDescriptionMap aMap ) {
    painterProviderImpl.setS57AttributeClassDescriptionMap( aMap );
  }

  public ILcdS57AttributeClassDescriptionMap getS57AttributeClassDescriptionMap() {
    return painterProviderImpl.getS57AttributeClassDescriptionMap();
  }

  /**
   * Forwards the symbology that the impl uses to resolve S-52 symbols and colours for painted
   * objects.
   */
  public void setS52Symbology( ILcdS52Symbology aS52Symbology ) {
    painterProviderImpl.setS52Symbology( aS52Symbology );
  }

  public ILcdS52Symbology getS52Symbology() {
    return painterProviderImpl.getS52Symbology();
  }

  /**
   * Optional, unlike setS52Symbology; the wrapper passes the value through without checking it.
   */
  public void setS52ConditionalSymbology( ILcdS52ConditionalSymbology aS52ConditionalSymbology ) {
    painterProviderImpl.setS52ConditionalSymbology( aS52ConditionalSymbology );
  }

  public ILcdS52ConditionalSymbology getS52ConditionalSymbology() {
    return painterProviderImpl.getS52ConditionalSymbology();
  }

  /**
   * Display category, point symbol type, boundary symbol type and colour type are plain int codes,
   * and any range check belongs to the impl.
   */
  public int getDisplayCategory() {
    return painterProviderImpl.getDisplayCategory();
  }

  public void setDisplayCategory( int aDisplayCategory ) {
    painterProviderImpl.setDisplayCategory( aDisplayCategory );
  }

  public int getPointSymbolType() {
    return painterProviderImpl.getPointSymbolType();
  }

  public void setPointSymbolType( int aPointSymbolType ) {
    painterProviderImpl.setPointSymbolType( aPointSymbolType );
  }

  public int getAreaBoundarySymbolType() {
    return painterProviderImpl.getAreaBoundarySymbolType();
  }

  public void setAreaBoundarySymbolType( int aAreaBoundarySymbolType ) {
    painterProviderImpl.setAreaBoundarySymbolType( aAreaBoundarySymbolType );
  }

  public int getColorType() {
    return painterProviderImpl.getColorType();
  }

  public void setColorType( int aColorType ) {
    painterProviderImpl.setColorType( aColorType );
  }

  /**
   * The depth thresholds from here to setDeepContour pass through unchecked, so no ordering
   * between shallow, safety and deep contours is enforced at this level.
   */
  public double getSafetyDepth() {
    return painterProviderImpl.getSafetyDepth();
  }

  public void setSafetyDepth( double aSafetyDepth ) {
    painterProviderImpl.setSafetyDepth( aSafetyDepth );
  }

  public double getSafetyContour() {
    return painterProviderImpl.getSafetyContour();
  }

  public void setSafetyContour( double aSafetyContour ) {
    painterProviderImpl.setSafetyContour( aSafetyContour );
  }

  public double getShallowContour() {
    return painterProviderImpl.getShallowContour();
  }

  public void setShallowContour( double aShallowContour ) {
    painterProviderImpl.setShallowContour( aShallowContour );
  }

  public double getDeepContour() {
    return painterProviderImpl.getDeepContour();
  }

  public void setDeepContour( double aDeepContour ) {
    painterProviderImpl.setDeepContour( aDeepContour );
  }

  /**
   * Each boolean display option from here on is a direct pass-through with no extra state in the
   * wrapper.
   */
  public boolean isTwoShades() {
    return painterProviderImpl.isTwoShades();
  }

  public void setTwoShades( boolean aTwoShades ) {
    painterProviderImpl.setTwoShades( aTwoShades );
  }

  public boolean isShallowPattern() {
    return painterProviderImpl.isShallowPattern();
  }

  public void setShallowPattern( boolean aShallowPattern ) {
    painterProviderImpl.setShallowPattern( aShallowPattern );
  }

  public boolean isShowIsolatedDangersInShallowWater() {
    return painterProviderImpl.isShowIsolatedDangersInShallowWater();
  }

  public void setShowIsolatedDangersInShallowWater( boolean aShowIsolatedDangers ) {
    painterProviderImpl.setShowIsolatedDangersInShallowWater( aShowIsolatedDangers );
  }

  public boolean isDisplaySoundings() {
    return painterProviderImpl.isDisplaySoundings();
  }

  public void setDisplaySoundings( boolean aDisplaySoundings ) {
    painterProviderImpl.setDisplaySoundings( aDisplaySoundings );
  }

  public boolean isDisplayFullLengthLightSectorLines() {
    return painterProviderImpl.isDisplayFullLengthLightSectorLines();
  }

  public void setDisplayFullLengthLightSectorLines( boolean aDisplayFullLengthLightSectorLines ) {
    painterProviderImpl.setDisplayFullLengthLightSectorLines( aDisplayFullLengthLightSectorLines );
  }

  public boolean isDisplayText() {
    return painterProviderImpl.isDisplayText();
  }

  public void setDisplayText( boolean aDisplayText ) {
    painterProviderImpl.setDisplayText( aDisplayText );
  }

  /**
   * Text groups are addressed by int number; the wrapper does not bound the group index.
   */
  public boolean isDisplayTextGroup( int aTextGroup ) {
    return painterProviderImpl.isDisplayTextGroup( aTextGroup );
  }

  public void setDisplayTextGroup( int aTextGroup, boolean aDisplayTextGroup ) {
    painterProviderImpl.setDisplayTextGroup( aTextGroup, aDisplayTextGroup );
  }

  public boolean isDisplayMetaData() {
    return painterProviderImpl.isDisplayMetaData();
  }

  public void setDisplayMetaData( boolean aDisplayMetaData ) {
    painterProviderImpl.setDisplayMetaData( aDisplayMetaData );
  }

  public boolean isUseAbbreviations() {
    return painterProviderImpl.isUseAbbreviations();
  }

  public void setUseAbbreviations( boolean aUseAbbreviations ) {
    painterProviderImpl.setUseAbbreviations( aUseAbbreviations );
  }

  /**
   * Package-private, so only code in com.luciad.format.s52.gxy can set these objects; the list
   * reference is passed on without being copied here.
   */
  void setEdgePriorityObjects( List<ILcdS57Object> aEdgePriorityObjects ) {
    painterProviderImpl.setEdgePriorityObjects( aEdgePriorityObjects );
  }

  /**
   * The cache flag is held by the impl, so toggling it affects only painters this provider's impl
   * hands out.
   */
  public void setUsePaintCache( boolean aPaintCache ) {
    painterProviderImpl.setUsePaintCache( aPaintCache );
  }

  public boolean isUsePaintCache() {
    return painterProviderImpl.isUsePaintCache();
  }

  public boolean isUseNationalLanguage() {
    return painterProviderImpl.isUseNationalLanguage();
  }

  public void setUseNationalLanguage( boolean aUseNationalLanguage ) {
    painterProviderImpl.setUseNationalLanguage( aUseNationalLanguage );
  }

  /**
   * Lookup is per object, so each call may yield a different painter depending on how the impl
   * classifies the given S-57 object.
   */
  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    return painterProviderImpl.getGXYPainter( aObject );
  }

  /**
   * Same delegation as getGXYPainter but for labels; what comes back for an object the impl cannot
   * label is decided by the impl.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    return painterProviderImpl.getGXYLabelPainter( aObject );
  }

  /**
   * Overridden because the inherited field-by-field copy would leave the clone and the original
   * pointing at one impl, so a setter on either would change both.
   */
  @Override
  public Object clone() {
    try {
      // This copy still holds the original's painterProviderImpl reference at this point.
      TLcdS52GXYPainterProvider clone = (TLcdS52GXYPainterProvider) super.clone();
      // Swaps in the impl's own clone, so later settings changes through the new provider go to a
      // separate impl object.
      clone.painterProviderImpl = (TLinS52GXYPainterProviderImpl) painterProviderImpl.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // The checked exception is wrapped in an unchecked one, letting clone declare no exceptions
      // to callers.
      throw new RuntimeException( e );
    }
  }

}
