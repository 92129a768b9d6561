package com.luciad.symbology.milstd2525b.model;

import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodeFactory;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.HashMap;

/**
 * Class mapping MIL-STD-2525b coded objects to their hierarchy and vice versa.
 */
public class TLcdMS2525bCode2HierarchyMap {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bCode2HierarchyMap.class.getName());

  /**
   * Holds one map per standard. It is filled lazily and without synchronization, so concurrent
   * first calls for the same standard may each build a map, and the last put wins.
   */
  private static final HashMap<ELcdMS2525Standard, TLcdMS2525bCode2HierarchyMap> instances = new HashMap<ELcdMS2525Standard, TLcdMS2525bCode2HierarchyMap>();
  private final ELcdMS2525Standard standard;
  /**
   * Character used to mask a whole MS-2525b layer.
   */
  public static final char MASKCHARACTER = '*';

  /**
   * Private so that instances come only from getInstance. Each standard then has one shared map.
   */
  private TLcdMS2525bCode2HierarchyMap(ELcdMS2525Standard aStandard) {
    standard = aStandard;
  }

  public static boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Indicates if debug traces should be shown for this class.
   *
   * @param aClassTraceOn the indicator whether to show traces for this class.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared logger with a filtered one. This affects every instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Returns the instance of this class for the default standard.
   *
   * @return the instance of this class for the default standard.
   */
  public static TLcdMS2525bCode2HierarchyMap getInstance() {
    // The default is read on each call, so a changed default standard picks up a different cached
    // map.
    return getInstance(MS2525bStandardProvider.getDefaultStandard());
  }

  /**
   * Returns the instance of this class for the given standard.
   *
   * @param aStandard the wanted MS 2525 standard
   * @return the instance of this class for the given standard.
   */
  public static TLcdMS2525bCode2HierarchyMap getInstance(ELcdMS2525Standard aStandard) {
    TLcdMS2525bCode2HierarchyMap map = instances.get(aStandard);
    if (map == null) {
      map = new TLcdMS2525bCode2HierarchyMap(aStandard);
      instances.put(aStandard, map);
    }
    return map;
  }

  /**
   * Returns the hierarchy for the given MS2525 code.
   *
   * @param aMS2525bCode the MS2525 code.
   * @return the hierarchy corresponding to the <code>aMS2525bCode</code>
   */
  public String getHierarchySignature(String aMS2525bCode) {

    // The node is looked up for this map's standard, so the same code may give different
    // signatures under different standards.
    TLcdMS2525bNode node = TLcdMS2525bNode.get(aMS2525bCode, standard);
    return MS2525bNodeFactory.getAccessor().getNodeCode(node);
  }

  /**
   * Returns the MS2525 code mask for the given hierarchy.
   *
   * @param aHierarchySignature the hierarchy signature as it is returned by {@link #getHierarchySignature(String)}
   * @return the MS2525 code mask
   */
  public String getMS2525bCodeMask(String aHierarchySignature) {

    // This expects a signature produced by getHierarchySignature for the same standard.
    TLcdMS2525bNode node = MS2525bNodeFactory.getAccessor().findNode(aHierarchySignature, standard);
    return node.getCodeMask();
  }
}
