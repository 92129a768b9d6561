package com.luciad.symbology.milstd2525b.model;

import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodes;
import com.luciad.internal.symbology.app6a_ms2525b.TLinMS2525;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.HashMap;

/**
 * Maps MIL-STD-2525 symbol codes to hierarchy signatures and hierarchy signatures back to code masks,
 * with one shared instance per standard.
 */
public class TLcdMS2525bCode2HierarchyMap {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bCode2HierarchyMap.class.getName());
  /**
   * One map per standard, created lazily on first request; asking for the same standard again
   * always returns the same instance.
   */
  private static final HashMap<ELcdMS2525Standard, TLcdMS2525bCode2HierarchyMap> instancesByStandard = new HashMap<ELcdMS2525Standard, TLcdMS2525bCode2HierarchyMap>();
  private final ELcdMS2525Standard standard;

  private TLcdMS2525bCode2HierarchyMap(ELcdMS2525Standard aStandard) {
    standard = aStandard;
  }

  /**
   * Determines whether trace logging is on or not.
   *
   * @return true if logging at trace level is enabled, false otherwise.
   * @deprecated Use {@code ILcdLogger#isTraceEnabled()} instead
   */
  @Deprecated
  public static boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Turns trace logging on or off for this class.
   *
   * @deprecated
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the logger shared by the whole class, so this setting applies to every instance and
    // every standard.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public static TLcdMS2525bCode2HierarchyMap getInstance() {
    // The standard is read again on each call, so a different result from
    // getSystemPropertyStandard() leads to a different shared instance.
    return getInstance(TLinMS2525.getSystemPropertyStandard());
  }

  public static TLcdMS2525bCode2HierarchyMap getInstance(ELcdMS2525Standard aStandard) {
    // The instance is looked up first and created only when missing, so each standard gets exactly
    // one instance.
    TLcdMS2525bCode2HierarchyMap map = instancesByStandard.get(aStandard);
    if (map == null) {
      map = new TLcdMS2525bCode2HierarchyMap(aStandard);
      instancesByStandard.put(aStandard, map);
    }
    return map;
  }

  /**
   * This method returns a hierarchy signature that can be used to identify the symbol code in the hierarchy.
   *
   * @param aMS2525bCode the symbol code.
   *
   * @return the signature String.
   */
  public String getHierarchySignature(String aMS2525bCode) {
    // The code is resolved against this instance's standard, not the system-property standard.
    TLcdMS2525bNode node = TLcdMS2525bNode.get(aMS2525bCode, standard);
    return MS2525bNodes.getAccessor().toSignature(node);
  }

  /**
   * Returns the code mask of the node identified by the given hierarchy signature.
   *
   * @param aHierarchySignature hierarchy signature as returned by <code>getHierarchySignature()</code>
   *
   * @return the code mask of the matching node.
   */
  public String getMS2525bCodeMask(String aHierarchySignature) {
    // The signature is resolved within this instance's standard, so it should come from a map for
    // that same standard.
    TLcdMS2525bNode node = MS2525bNodes.getAccessor().findNode(aHierarchySignature, standard);
    return node.getCodeMask();
  }

  public static final char MASKCHARACTER = '*';
}
