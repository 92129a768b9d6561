package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * Intermediate Format Object - IFC Model - IfcTypeProduct Class.
 * <br/><br/>
 *
 * A type declaration of the product object class. The life cycle of the declared type is eternal,
 * i.e. the IfcTypeProduct is not related to any froozen time period.<br/><br/>
 *
 * <b>NOTE</b> An IfcTypeProduct specifies a particular style for which <a href="#IfcProduct">IfcProduct</a>
 * occurrences can exist and share. Occurrences of the IfcProduct always belong to a particular
 * spatial context. The type itself is not part of a spatial context. It can be shared and
 * re-used among multiple spatial context.
 *
 * <pre>
 * ENTITY IfcTypeProduct
 * SUBTYPE OF (IfcTypeObject);
 *   RepresentationMaps: OPTIONAL LIST [1:?] OF IfcRepresentationMap;
 *   Tag: OPTIONAL IfcLabel;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="RepresentationMaps">RepresentationMaps</a></b>: </p>
 *   <div class="description"><p>Optional list of alternate representations, being representations of the same product but in a different style or original size. The attribute needs to be used when a range of different representations for this type of product shall be kept. <br/><br/> Definition from IAI: <div CLASS="frame"> Optional list of alternate representations, being representations of the same product but in a different style or original size, i.e. scale factor of 1.0. The attribute needs to be used when a range of different representations for this type of product shall be kept.<br/><br/> A formal propositions limits valid data to: <div CLASS="xsmallfont">FWR4: FWR3: HasRepresentationSubContext: The SubContextIdentifier attribute of associated IfcGeometricRepresentationSubContext must be 'Alternate', 'Annotation', or 'Unknown'.End: </div> 
 *       </div></p></div>
 * <div class="description"><p><b><a name="Tag">Tag</a></b>: </p>
 *   <div class="description"><p>Tag (or label) identifier at the particular type product, mainly used as the identifier at paper documents, to provide the link between the symbolic label and the properties related to that element. In many cases tag numbers are human readable and therefore shorter than the GlobalId as identifier attribute of this type. The tag number identifier is not necessarily unique since in some cases depending on the labelling system multiple instances of the type <a href="#IfcTypeProduct">IfcTypeProduct</a> may bear the same tag number. For example multiple ducting segments as part of the same run are often marked with the same tag number.</p><br/><i>Pset_ElementTypeCommon.Tag&#160;:&#160;  The element type tag number, identifies a set of elements that belong together. For example, HVAC ducts being part of the same run, pipes being branches of the same pipe.</i></div>
 * </p></div>
 */
public class TLinIfcTypeProduct extends TLinIfcTypeObject
{

  /**
   * The list is stored and returned as given, with no copy and no size check, so null stands for
   * the absent OPTIONAL attribute and the schema's minimum of one entry is not enforced here.
   */
  private List<TLinIfcRepresentationMap> representationMaps;
  /**
   * Null when the optional tag is absent; tags are not unique, so this field must not be used as a
   * lookup key.
   */
  private TLinIfcLabel tag;


  public List<TLinIfcRepresentationMap> getRepresentationMaps()
  {
    return this.representationMaps;
  }

  public void setRepresentationMaps( List<TLinIfcRepresentationMap> pRepresentationMaps )
  {
    this.representationMaps = pRepresentationMaps;
  }

  public TLinIfcLabel getTag()
  {
    return this.tag;
  }

  public void setTag( TLinIfcLabel pTag )
  {
    this.tag = pTag;
  }

  /**
   * Dispatches to the visitor method for this exact type; subclasses override this so a visitor
   * never sees a window style as a plain type product.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcTypeProduct( this );
  }

}
