/*
 * Describes a classification system by its source, edition, edition date and name, and keeps the
 * set of items it contains; items point back through their own itemOf field, and nothing in this
 * type keeps the two directions in step. accept dispatches to the classification visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcClassification extends ALinIfc {
  private TLinIfcLabel source;
  private TLinIfcLabel edition;
  private TLinIfcCalendarDate editionDate;
  private TLinIfcLabel name;
  private Set<TLinIfcClassificationItem> contains;

  public TLinIfcLabel getSource() {
    return source;
  }

  public void setSource( TLinIfcLabel source ) {
    this.source = source;
  }

  public TLinIfcLabel getEdition() {
    return edition;
  }

  public void setEdition( TLinIfcLabel edition ) {
    this.edition = edition;
  }

  public TLinIfcCalendarDate getEditionDate() {
    return editionDate;
  }

  public void setEditionDate( TLinIfcCalendarDate editionDate ) {
    this.editionDate = editionDate;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel name ) {
    this.name = name;
  }

  public Set<TLinIfcClassificationItem> getContains() {
    return contains;
  }

  /**
   * The set is stored by reference and not copied, so the caller and this object share the same
   * instance.
   */
  public void setContains( Set<TLinIfcClassificationItem> contains ) {
    this.contains = contains;
  }

  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcClassification( this );
  }
}
