/*
 * One set of static helpers for symbols of both families, APP-6 (TLcdEditableAPP6AObject) and
 * MIL-STD 2525 (TLcdEditableMS2525bObject), so callers can hold symbols as plain Object. Each
 * helper tests or casts the symbol's type and forwards to the matching library call. Modifiers are
 * wrapped in Modifier objects that remember which family's TextModifier they hold, and
 * getModifierValue and setModifierValue use that to pick the right cast. Several methods exist
 * under two names that forward to one implementation.
 */
package com.luciad.internal.samples.symbology.common.util;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.app6.StyledEditableAPP6AObject;
import com.luciad.internal.samples.symbology.common.ms2525.StyledMS2525bObject;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6AEchelonNode;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonNode;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Symbol access for the symbology sample panels and customizers, the same for APP-6 and
 * MIL-STD-2525 symbols: their SIDC, display name and modifiers.
 */
public final class SymbolUtil {

  private SymbolUtil() {
  }

  /** The SIDC of the symbol. */
  public static String getSidc(Object aSymbol) {
    // The code is read by a shared painter utility that accepts symbols of both families.
    return TLinSymbologyPainterUtility.getCode(aSymbol);
  }

  /** The SIDC of the symbol. */
  public static String getSymbolCode(Object aSymbol) {
    return getSidc(aSymbol);
  }

  /** Gives the (editable) symbol another SIDC. */
  public static void setSidc(Object aSymbol, String aSIDC) {
    // Editable APP-6 is tested before editable MIL-STD 2525. Any other object, including null, is
    // rejected with an IllegalArgumentException.
    if (aSymbol instanceof ILcdEditableAPP6ACoded) {
      ((ILcdEditableAPP6ACoded) aSymbol).setAPP6ACode(aSIDC);
    } else if (aSymbol instanceof ILcdEditableMS2525bCoded) {
      ((ILcdEditableMS2525bCoded) aSymbol).setMS2525Code(aSIDC);
    } else {
      throw new IllegalArgumentException("Expected an editable APP-6 or MIL-STD-2525 symbol, but was: " + aSymbol);
    }
  }

  /** Gives the (editable) symbol another SIDC. */
  public static void setSIDC(Object aSymbol, String aSIDC) {
    setSidc(aSymbol, aSIDC);
  }

  /**
   * A new editable symbol of the symbology, with the symbology's default code: a styled one (as
   * the formats' decoders read them) when aStyled is true.
   */
  public static Object createSymbol(CommonSymbology aSymbology, boolean aStyled) {
    // The standard decides the family: an APP-6 standard builds an APP-6 object, and every other
    // standard is cast to ELcdMS2525Standard.
    Object standard = aSymbology.getStandard();
    if (standard instanceof ELcdAPP6Standard) {
      ELcdAPP6Standard app6Standard = (ELcdAPP6Standard) standard;
      // A plain object is built even in the styled case, only to read the default code that the
      // styled object is then created with.
      TLcdEditableAPP6AObject symbol = new TLcdEditableAPP6AObject(app6Standard);
      // Each styled symbol gets its own style from getNewInstance, so restyling one symbol leaves
      // the others unchanged.
      return aStyled ? new StyledEditableAPP6AObject(symbol.getAPP6ACode(), app6Standard, TLcdDefaultAPP6AStyle.getNewInstance()) : symbol;
    }
    ELcdMS2525Standard ms2525Standard = (ELcdMS2525Standard) standard;
    TLcdEditableMS2525bObject symbol = new TLcdEditableMS2525bObject(ms2525Standard);
    // The MIL-STD 2525 branch uses the same two steps, with the plain object supplying the default
    // code.
    return aStyled ? new StyledMS2525bObject(symbol.getMS2525Code(), ms2525Standard, TLcdDefaultMS2525bStyle.getNewInstance()) : symbol;
  }

  /** Gives a new symbol the SIDC chosen in a symbol chooser. */
  public static void applySIDC(Object aSymbol, String aSIDC) {
    // Forwards to setSidc, so a symbol that is not editable throws the same
    // IllegalArgumentException.
    setSidc(aSymbol, aSIDC);
  }

  /** Gives a new symbol the SIDC of a favorite: the favorites lists hold plain SIDCs. */
  public static void applyFavoriteSIDC(Object aSymbol, String aFavorite) {
    // A favorite is used as a SIDC exactly as stored.
    applySIDC(aSymbol, aFavorite);
  }

  /** The number of points the symbol holds now. */
  public static int getPointCount(Object aSymbol) {
    // The symbol is cast to ILcdPointList, so any other object throws a ClassCastException.
    return ((ILcdPointList) aSymbol).getPointCount();
  }

  /**
   * The minimum number of points of the symbol's shape; negative when more points than its
   * absolute value may follow (see {@link ILcdRestrictedLengthPointList#getMinPointCount}).
   */
  public static int getMinimumPointCount(Object aSymbol) {
    // Anything that is not an APP-6 object is taken to be a MIL-STD 2525 object. The point list
    // read here is the one the symbol edits.
    ILcd2DEditablePointList pointList = aSymbol instanceof TLcdEditableAPP6AObject ?
                                        ((TLcdEditableAPP6AObject) aSymbol).get2DEditablePointList() :
                                        ((TLcdEditableMS2525bObject) aSymbol).get2DEditablePointList();
    // A point list without a length restriction counts as needing one point. A restricted list
    // reporting -2 means at least two points, with more allowed.
    return pointList instanceof ILcdRestrictedLengthPointList ? ((ILcdRestrictedLengthPointList) pointList).getMinPointCount() : 1;
  }

  /**
   * The display name followed by the name of a parent node, to tell apart symbols of the same
   * name: "Infantry" and "Armour" give "Infantry (Armour)".
   */
  public static String appendParentName(String aDisplayName, String aParentName) {
    // Neither name is escaped, so any parentheses already in them are kept as they are.
    return aDisplayName + " (" + aParentName + ")";
  }

  /** Whether the symbol is a tactical graphic drawn along its points, not an icon. */
  public static boolean isLine(Object aSymbol) {
    // The node is looked up from the coded symbol, which works the same way for both families.
    return SymbologyNode.fromCoded(aSymbol).isLine();
  }

  /** The setting that decides the symbol's colour: its affiliation value. */
  public static String getColorSetting(Object aSymbol) {
    // The same type split as getMinimumPointCount: any object that is not APP-6 is cast to the
    // MIL-STD 2525 class.
    return aSymbol instanceof TLcdEditableAPP6AObject ?
           ((TLcdEditableAPP6AObject) aSymbol).getAffiliationValue() :
           ((TLcdEditableMS2525bObject) aSymbol).getAffiliationValue();
  }

  /** The colour of the default style for the symbol with the given affiliation value. */
  public static Color getColor(Object aSymbol, String aAffiliationValue) {
    // Only the symbol's type and standard are read from the symbol, and the affiliation comes from
    // the argument, so a colour can be looked up for a value the symbol does not hold yet. The
    // colour comes from the shared default style instance, not from a symbol's own style.
    return aSymbol instanceof TLcdEditableAPP6AObject ?
           TLcdDefaultAPP6AStyle.getInstance().getAffiliationColor(((TLcdEditableAPP6AObject) aSymbol).getAPP6Standard(), aAffiliationValue) :
           TLcdDefaultMS2525bStyle.getInstance().getAffiliationColor(((TLcdEditableMS2525bObject) aSymbol).getMS2525Standard(), aAffiliationValue);
  }

  /** Icons of the given size for MIL-STD 2525 symbols. */
  public static ILcdObjectIconProvider createIconProvider(int aSize) {
    // A new provider on every call, so the size set on one provider does not affect others.
    TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
    iconProvider.setIconSize(aSize);
    return iconProvider;
  }

  /** Icons of the given size for the symbols {@link #createIconProvider} has none for: APP-6 ones. */
  public static ILcdObjectIconProvider createFallbackIconProvider(int aSize) {
    TLcdAPP6AObjectIconProvider iconProvider = new TLcdAPP6AObjectIconProvider();
    iconProvider.setIconSize(aSize);
    return iconProvider;
  }

  /** The name of the symbol's node in its symbology, e.g. "Infantry". */
  public static String getDisplayName(Object aSymbol) {
    return SymbologyNode.fromCoded(aSymbol).getName();
  }

  /** The modifiers the symbol can carry. */
  public static Collection<Modifier> getModifiers(Object aSymbol) {
    // A new list on every call, in the order the symbol's getPossibleModifiers gives.
    List<Modifier> result = new ArrayList<Modifier>();
    if (aSymbol instanceof TLcdEditableAPP6AObject) {
      // Each library TextModifier is wrapped so that callers need not know the family.
      for (TLcdEditableAPP6AObject.TextModifier modifier : ((TLcdEditableAPP6AObject) aSymbol).getPossibleModifiers()) {
        result.add(new Modifier(modifier));
      }
    } else if (aSymbol instanceof TLcdEditableMS2525bObject) {
      for (TLcdEditableMS2525bObject.TextModifier modifier : ((TLcdEditableMS2525bObject) aSymbol).getPossibleModifiers()) {
        result.add(new Modifier(modifier));
      }
    } else {
      // Null and other types are rejected with an IllegalArgumentException rather than given an
      // empty list.
      throw new IllegalArgumentException("Expected an editable APP-6 or MIL-STD-2525 object, but was: " + aSymbol);
    }
    return result;
  }

  /** The symbol's value of the modifier, null when it holds none. */
  public static String getModifierValue(Object aSymbol, Modifier aModifier) {
    // The modifier's family decides how the symbol is cast, so a modifier of one family used with
    // a symbol of the other throws a ClassCastException.
    if (aModifier.fDelegate instanceof TLcdEditableAPP6AObject.TextModifier) {
      return ((TLcdEditableAPP6AObject) aSymbol).getTextModifierValue((TLcdEditableAPP6AObject.TextModifier) aModifier.fDelegate);
    }
    return ((TLcdEditableMS2525bObject) aSymbol).getTextModifierValue((TLcdEditableMS2525bObject.TextModifier) aModifier.fDelegate);
  }

  /** Sets the symbol's value of the modifier. */
  public static void setModifierValue(Object aSymbol, Modifier aModifier, String aValue) {
    // Branches on the wrapped modifier's family as getModifierValue does, and stores the value
    // with putTextModifier.
    if (aModifier.fDelegate instanceof TLcdEditableAPP6AObject.TextModifier) {
      ((TLcdEditableAPP6AObject) aSymbol).putTextModifier((TLcdEditableAPP6AObject.TextModifier) aModifier.fDelegate, aValue);
    } else {
      ((TLcdEditableMS2525bObject) aSymbol).putTextModifier((TLcdEditableMS2525bObject.TextModifier) aModifier.fDelegate, aValue);
    }
  }

  /**
   * Adds every echelon node of the symbology (below the root, depth first) to aEchelonsSFCT, and
   * its code mask to aSIDCsSFCT at the same index.
   */
  public static void collectEchelons(CommonSymbology aSymbology, List<Object> aEchelonsSFCT, List<String> aSIDCsSFCT) {
    // The output lists are appended to, not cleared, so they keep any entries they already had.
    // Each call adds the same number of entries to both, so a node and its code mask land at the
    // same index.
    Object standard = aSymbology.getStandard();
    if (standard instanceof ELcdMS2525Standard) {
      collectMS2525bEchelons(TLcdMS2525bEchelonNode.getRoot((ELcdMS2525Standard) standard), aEchelonsSFCT, aSIDCsSFCT);
    } else if (standard instanceof ELcdAPP6Standard) {
      collectAPP6AEchelons(TLcdAPP6AEchelonNode.getRoot((ELcdAPP6Standard) standard), aEchelonsSFCT, aSIDCsSFCT);
    } else {
      throw new IllegalArgumentException("Unknown standard: " + standard);
    }
  }

  private static void collectMS2525bEchelons(TLcdMS2525bEchelonNode aParent, List<Object> aEchelonsSFCT, List<String> aSIDCsSFCT) {
    // A pre-order walk that adds each node before its children and never adds the root itself. For
    // a root with children A (which has child A1) and B, the order is A, A1, B.
    for (TLcdMS2525bEchelonNode child : aParent.getChildren()) {
      aEchelonsSFCT.add(child);
      aSIDCsSFCT.add(child.getCodeMask());
      collectMS2525bEchelons(child, aEchelonsSFCT, aSIDCsSFCT);
    }
  }

  private static void collectAPP6AEchelons(TLcdAPP6AEchelonNode aParent, List<Object> aEchelonsSFCT, List<String> aSIDCsSFCT) {
    // The same walk over the APP-6 echelon tree.
    for (TLcdAPP6AEchelonNode child : aParent.getChildren()) {
      aEchelonsSFCT.add(child);
      aSIDCsSFCT.add(child.getCodeMask());
      collectAPP6AEchelons(child, aEchelonsSFCT, aSIDCsSFCT);
    }
  }

  /**
   * A modifier of an APP-6 or MIL-STD-2525 symbol: its name, display names and possible values.
   */
  public static final class Modifier {

    /**
     * Holds a TextModifier of either family. Each private constructor fixes which one, and every
     * getter branches on that type.
     */
    private final Object fDelegate;

    /**
     * Private, so Modifiers are made only by getModifiers.
     */
    private Modifier(TLcdEditableAPP6AObject.TextModifier aDelegate) {
      fDelegate = aDelegate;
    }

    private Modifier(TLcdEditableMS2525bObject.TextModifier aDelegate) {
      fDelegate = aDelegate;
    }

    public String getName() {
      // Anything that is not an APP-6 TextModifier is treated as a MIL-STD 2525 one, which the two
      // constructors guarantee.
      return fDelegate instanceof TLcdEditableAPP6AObject.TextModifier ?
             ((TLcdEditableAPP6AObject.TextModifier) fDelegate).getName() :
             ((TLcdEditableMS2525bObject.TextModifier) fDelegate).getName();
    }

    public String getDisplayName() {
      return fDelegate instanceof TLcdEditableAPP6AObject.TextModifier ?
             ((TLcdEditableAPP6AObject.TextModifier) fDelegate).getDisplayName() :
             ((TLcdEditableMS2525bObject.TextModifier) fDelegate).getDisplayName();
    }

    /** The display name of one of the modifier's values. */
    public String getDisplayName(String aValue) {
      return fDelegate instanceof TLcdEditableAPP6AObject.TextModifier ?
             ((TLcdEditableAPP6AObject.TextModifier) fDelegate).getDisplayName(aValue) :
             ((TLcdEditableMS2525bObject.TextModifier) fDelegate).getDisplayName(aValue);
    }

    /** The valid values of the modifier, null when they are not known. */
    public Collection<String> getPossibleValues() {
      return fDelegate instanceof TLcdEditableAPP6AObject.TextModifier ?
             ((TLcdEditableAPP6AObject.TextModifier) fDelegate).getPossibleValues() :
             ((TLcdEditableMS2525bObject.TextModifier) fDelegate).getPossibleValues();
    }

    @Override
    public boolean equals(Object aObject) {
      // Equality and hash come from the wrapped TextModifier. Wrappers made by separate
      // getModifiers calls therefore compare equal when the wrapped modifiers do, and can serve as
      // map keys.
      return aObject instanceof Modifier && fDelegate.equals(((Modifier) aObject).fDelegate);
    }

    @Override
    public int hashCode() {
      return fDelegate.hashCode();
    }

    @Override
    public String toString() {
      // Printing a Modifier shows its name, not its display name.
      return getName();
    }
  }
}
