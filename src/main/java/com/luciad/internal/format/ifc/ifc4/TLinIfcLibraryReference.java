package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * ENTITY
 * Reference to a library,
 * 
 * that is typically external,
 * to an information resource. This is a generic reference that may be to Internet or Extranet resources such as project 
 * or product websites or to BIM Libraries such as buildingSMART Libraries or other libraries 
 * including OmniClass or Uniclass2015. Use in the subtype of 
 * |IfcExternalReferenceRelationship when the object has only a library reference.
 * <blockquote class="Note">
* NOTE 1 The |IfcLibraryReference has similar attributes to the |IfcDocumentInformation entity, which can also be used to 
* reference to either resources on the internet or libraries.
* </blockquote>
*
* @see TLinIfcRelAssociatesLibrary
* @see TLinIfcLanguageId
* @see ILinIfcLibrarySelect
* @see TLinIfcText
*/
public   class TLinIfcLibraryReference
  extends ALinIfcExternalReference
  implements ILinIfcLibrarySelect
{






  /**
   * ATTRIBUTE
   * Description of the referenced library.
   *
   * @optional
   * @see #setDescription(com.luciad.internal.format.ifc.ifc4.TLinIfcText)
   */  private TLinIfcText description;
   

  /**
   * ATTRIBUTE
   * Language identifier of the referenced library. The possible values are defined by ISO 639.  This values
   *  are currently: , af, am, ar, as, az, ba, be, bg, bh, bn, bo, br, bs, ca, ce, co, cs, cy, da, de, dz, el, en, eo, es, 
   * et, eu, fa, fi, fj, fo, fr, fy, ga, gd, gl, gn, gu, he, hi, hr, hu, hy, ia, id, ie, ik, is, it, iu, ja, jv, ka, kk, kl,
   *  km, kn, ko, ks, ku, ky, la, ln, lo, lt, lv, mg, mh, mi, mk, ml, mn, mo, mr, ms, mt, my, na, ne, nl, no, oc, om, or, 
   * pa, pl, ps, pt, rm, rn, ro, ru, rw, sa, sd, sg, sh, si, sk, sl, sm, sn, so, sq, sr, ss, st, su, sv, sw, ta, te, tg, th, t
   * i, tk, tl, tn, to, tr, ts, tt,  tw, ug, uk, ur, uz, vi, vo, wo, xh, zh and  zu.
   *
   * @optional
   * @see #setLanguage(com.luciad.internal.format.ifc.ifc4.TLinIfcLanguageId)
   */  private TLinIfcLanguageId language;
   

  /**
   * INVERSE ATTRIBUTE
   * Reference to |IfcLibraryInformation describing the external reference library.
   *
   *
   * @see #setReferencedLibrary(com.luciad.internal.format.ifc.ifc4.TLinIfcLibraryInformation)
   */  private TLinIfcLibraryInformation referencedLibrary;
   

  /**
   * INVERSE ATTRIBUTE
   * Relationships associating this library reference with objects.
   *
   *
   * @see #setLibraryRefForObjects(java.util.Set)
   */  private Set<TLinIfcRelAssociatesLibrary> libraryRefForObjects;
   



  /**
   * Creates a reference with every attribute null; the description, language and both inverse
   * links are filled in later through the setters. Because it implements ILinIfcLibrarySelect, it
   * can stand wherever that select type is accepted.
   */
  public   TLinIfcLibraryReference()
  {
  }







  /** 
   *
   * Description of the referenced library.
   *
   */
  public TLinIfcText getDescription()
  {
    return description;
  }

  /**
   * Sets the value of the {@link #getDescription()} attribute.
   *
   * @param description New value for the attribute.
   * @see #getDescription()
   */
  public void setDescription(TLinIfcText description)
  {
    // Keeps the given object itself; null clears the optional description.
    this.description = description;
  }
  

  /** 
   *
   * Language identifier of the referenced library. The possible values are defined by ISO 639.  This values
   *  are currently: , af, am, ar, as, az, ba, be, bg, bh, bn, bo, br, bs, ca, ce, co, cs, cy, da, de, dz, el, en, eo, es, 
   * et, eu, fa, fi, fj, fo, fr, fy, ga, gd, gl, gn, gu, he, hi, hr, hu, hy, ia, id, ie, ik, is, it, iu, ja, jv, ka, kk, kl,
   *  km, kn, ko, ks, ku, ky, la, ln, lo, lt, lv, mg, mh, mi, mk, ml, mn, mo, mr, ms, mt, my, na, ne, nl, no, oc, om, or, 
   * pa, pl, ps, pt, rm, rn, ro, ru, rw, sa, sd, sg, sh, si, sk, sl, sm, sn, so, sq, sr, ss, st, su, sv, sw, ta, te, tg, th, t
   * i, tk, tl, tn, to, tr, ts, tt,  tw, ug, uk, ur, uz, vi, vo, wo, xh, zh and  zu.
   *
   */
  public TLinIfcLanguageId getLanguage()
  {
    return language;
  }

  /**
   * Sets the value of the {@link #getLanguage()} attribute.
   *
   * @param language New value for the attribute.
   * @see #getLanguage()
   */
  public void setLanguage(TLinIfcLanguageId language)
  {
    // Whatever is passed is stored; no check is made here that it is one of the ISO 639 codes
    // listed above.
    this.language = language;
  }
  

  /** 
   *
   * Reference to |IfcLibraryInformation describing the external reference library.
   *
   */
  public TLinIfcLibraryInformation getReferencedLibrary()
  {
    return referencedLibrary;
  }

  /**
   * Sets the value of the {@link #getReferencedLibrary()} attribute.
   *
   * @param referencedLibrary New value for the attribute.
   * @see #getReferencedLibrary()
   */
  public void setReferencedLibrary(TLinIfcLibraryInformation referencedLibrary)
  {
    // Inverse side only: this does not register the reference with the given library, so the
    // caller keeps both ends consistent.
    this.referencedLibrary = referencedLibrary;
  }
  

  /** 
   *
   * Relationships associating this library reference with objects.
   *
   */
  public Set<TLinIfcRelAssociatesLibrary> getLibraryRefForObjects()
  {
    return libraryRefForObjects;
  }

  /**
   * Sets the value of the {@link #getLibraryRefForObjects()} attribute.
   *
   * @param libraryRefForObjects New value for the attribute.
   * @see #getLibraryRefForObjects()
   */
  public void setLibraryRefForObjects(Set<TLinIfcRelAssociatesLibrary> libraryRefForObjects)
  {
    // Stores the caller's set itself, not a copy, so later additions or removals through that set
    // show up here. Null and an empty set are both accepted as given.
    this.libraryRefForObjects = libraryRefForObjects;
  }
  






  /**
   * Double dispatch: the visitor receives this object through its library reference method.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLibraryReference(this);
  }
}
