package com.luciad.format.s52;

import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57ObjectClassMap;

/**
 * ILcdS52ConditionalSymbology provides the functionality of the S-52 Conditional Symbology System.
 *
 * The Conditional Symbology System can either supply or overwrite attributes of a given
 * {@link com.luciad.format.s57.ILcdS57Object} for which this can be applied. The returned
 * {@link ILcdS52Style} is not attached to the given object.
 *
 */
public interface ILcdS52ConditionalSymbology extends ILcdS52StyleProvider {

  // Procedure type constants
  int CLRLIN01 = 1;
  /**
   * Procedure codes run from 1 to 26 with gaps: 8, 13, 14, 18, 19, 21 and 23 are unused. Each new
   * code must stay distinct from the others, because the object class constants below reuse these
   * values.
   */
  int DATCVR01 = 2;
  int DEPARE01 = 3;
  int DEPCNT02 = 4;
  int DEPVAL01 = 5;
  int LEGLIN02 = 6;
  int LIGHTS05 = 7;
  /**
   * This code skips 8, so code arithmetic such as "previous code plus one" does not hold here.
   */
  int OBSTRN04 = 9;
  int OWNSHP02 = 10;
  int PASTRK01 = 11;
  int QUAPOS01 = 12;
  int SLCONS03 = 15;
  int RESARE02 = 16;
  int RESTRN01 = 17;
  int SOUNDG02 = 20;
  int TOPMAR01 = 22;
  int VESSEL01 = 24;
  int VRMEBL01 = 25;
  int WRECKS02 = 26;

  // Object class type constants, each equal to the matching procedure type constant.
  int CLRLIN = CLRLIN01;
  /**
   * Each object class constant equals its procedure constant. The two sets therefore cannot both
   * appear as case labels in one switch, since duplicate labels do not compile. Renumbering a
   * procedure also renumbers its object class.
   */
  int DATCVR = DATCVR01;
  int DEPARE = DEPARE01;
  int DEPCNT = DEPCNT02;
  int DEPVAL = DEPVAL01;
  int LEGLIN = LEGLIN02;
  int LIGHTS = LIGHTS05;
  int OBSTRN = OBSTRN04;
  int OWNSHP = OWNSHP02;
  int PASTRK = PASTRK01;
  int QUAPOS = QUAPOS01;
  int SLCONS = SLCONS03;
  int RESARE = RESARE02;
  int RESTRN = RESTRN01;
  int SOUNDG = SOUNDG02;
  int TOPMAR = TOPMAR01;
  int VESSEL = VESSEL01;
  int VRMEBL = VRMEBL01;
  int WRECKS = WRECKS02;
  /**
   * SYMINS has no procedure counterpart. Its value 27 lies above every procedure code, so it
   * collides with none of them.
   */
  int SYMINS = 27;

  /**
   * Sets the appropriate {@link ILcdS57ObjectClassMap} that is used to determine the object class code 
   * from a {@link com.luciad.format.s57.ILcdS57Object}.
   * @param aObjectClassMap the appropriate {@link ILcdS57ObjectClassMap}.
   */
  void setS57ObjectClassMap(ILcdS57ObjectClassMap aObjectClassMap);

  /**
   * Returns the appropriate {@link ILcdS57ObjectClassMap}.
   * @return the {@link ILcdS57ObjectClassMap}.
   */
  ILcdS57ObjectClassMap getS57ObjectClassMap();

  /**
   * Sets the appropriate {@link ILcdS57AttributeClassMap}.
   * @param aAttributeClassMap the {@link ILcdS57AttributeClassMap}.
   */
  void setS57AttributeClassMap(ILcdS57AttributeClassMap aAttributeClassMap);

  /**
   * Returns the appropriate {@link ILcdS57AttributeClassMap}.
   * @return the {@link ILcdS57AttributeClassMap}.
   */
  ILcdS57AttributeClassMap getS57AttributeClassMap();

  /**
   * Sets the S52 symbology.
   * @param aS52Symbology The {@link ILcdS52Symbology} to use.
   */
  void setS52Symbology(ILcdS52Symbology aS52Symbology);

  /**
   * Returns the current S52 symbology.
   * @return the current {@link ILcdS52Symbology}.
   */
  ILcdS52Symbology getS52Symbology();

  /**
   * Sets the safety depth.
   * @param aSafetyDepth the safety depth to set
   */
  void setSafetyDepth(double aSafetyDepth);

  /**
   * Returns the safety depth.
   * @return the safety depth
   */
  double getSafetyDepth();

  /**
   * Sets the safety contour.
   * @param aSafetyContour the safety contour to set
   */
  void setSafetyContour(double aSafetyContour);

  /**
   * Returns the safety contour.
   * @return the safety contour
   */
  double getSafetyContour();

  /**
   * Returns the deep contour.
   * @return the deep contour
   */
  double getDeepContour();

  /**
   * Sets the deep contour.
   * @param aDeepContour the deep contour to set
   */
  void setDeepContour( double aDeepContour );

  /**
   * Returns the shallow contour.
   * @return the shallow contour
   */
  double getShallowContour();

  /**
   * Sets the shallow contour.
   * @param aShallowContour the shallow contour to set
   */
  void setShallowContour( double aShallowContour );

  /**
   * Tells whether or not a shallow pattern should be used. 
   * @return <code>true</code> if a shallow pattern should be used, <code>false</code> otherwise
   */
  boolean isShallowPattern();

  /**
   * Sets whether or not a shallow pattern should be used. 
   * @param aShallowPattern whether or not a shallow pattern should be used
   */
  void setShallowPattern(boolean aShallowPattern);

  /**
   * Tells whether or not isolated dangers should be shown in shallow water.
   * @return <code>true</code> if isolated dangers should be shown in shallow water,
   * <code>false</code> otherwise
   */
  boolean isShowIsolatedDangersInShallowWater();

  /**
   * Sets whether or not isolated dangers should be shown in shallow water.
   * @param aShowIsolatedDangersInShallowWater whether or not isolated dangers should be
   *                                           shown in shallow water
   */
  void setShowIsolatedDangersInShallowWater( boolean aShowIsolatedDangersInShallowWater );

  /**
   * Tells whether or not two shades should be used.
   * @return <code>true</code> if two shades should be used, <code>false</code> otherwise
   */
  boolean isTwoShades();

  /**
   * Sets whether or not two shades should be used.
   * @param aTwoShades tells whether or not two shades should be used
   */
  void setTwoShades(boolean aTwoShades);

}
