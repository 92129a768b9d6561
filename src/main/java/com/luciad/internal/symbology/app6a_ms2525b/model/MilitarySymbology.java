/*
 * Ties a CommonSymbology to the APP-6A or MS2525b node model. fromCommon resolves a
 * CommonSymbology to the instance that APP6AStandardSymbology or MS2525bStandardProvider returns
 * for its standard. getRootNode wraps that standard's root node as a SymbologyNode through the
 * matching node factory accessor. Both branch on whether the standard is an ELcdAPP6Standard.
 * Subclasses supply the symbol set name, the code setter, the SidcRepresentation used to validate
 * codes, and the resource provider.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AStandardSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6ANodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.Ms2525ResourceProvider;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;

import java.io.Serializable;

/**
 * Common base class for MS2525B and APP6A standard instance.
 */
public abstract class MilitarySymbology implements Serializable {
  /**
   * Set once by the constructor; getStandard and getRootNode read the standard from it on every
   * call.
   */
  private CommonSymbology symbology;

  protected MilitarySymbology(CommonSymbology aSymbology) {
    symbology = aSymbology;
  }

  public Object getStandard() {
    return symbology.getStandard();
  }

  /**
   * Any standard that is not an ELcdAPP6Standard is cast to ELcdMS2525Standard, so a standard of
   * neither type throws ClassCastException.
   */
  public static MilitarySymbology fromCommon(CommonSymbology symbology) {
    if (symbology.getStandard() instanceof ELcdAPP6Standard) {
      return APP6AStandardSymbology.getInstance((ELcdAPP6Standard) symbology.getStandard());
    } else {
      return MS2525bStandardProvider.getInstance((ELcdMS2525Standard) symbology.getStandard());
    }
  }

  public CommonSymbology getCommonSymbology() {
    return symbology;
  }

  /**
   * @return the root node of this symbol set.
   */
  public SymbologyNode getRootNode() {
    if (symbology.getStandard() instanceof ELcdAPP6Standard) {
      return APP6ANodeFactory.getAccessor().getNodeModel(TLcdAPP6ANode.getRoot((ELcdAPP6Standard) symbology.getStandard()));
    } else {
      return MS2525bNodeFactory.getAccessor().getNodeModel(TLcdMS2525bNode.getRoot((ELcdMS2525Standard) symbology.getStandard()));
    }
  }

  /**
   * @return the name of the current symbol set.
   */
  public abstract String getSymbolSetName();

  /**
   * @param aSymbolSet the symbol set to use
   */
  public abstract void setCode(String aSymbolSet);

  /**
   * @return the SIDC representation to use
   */
  public abstract SidcRepresentation getSidcRepresentation();

  public abstract Ms2525ResourceProvider getSymbologyRules();
}
