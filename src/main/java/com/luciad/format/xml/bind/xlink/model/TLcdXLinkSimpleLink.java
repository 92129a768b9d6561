package com.luciad.format.xml.bind.xlink.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.xlink.ILcdXLinkExpression;

/**
 * Data object for an XLink simple link. Also contains the
 * {@link TLcdDataProperty TLcdDataProperties} of its type.
 */
public class TLcdXLinkSimpleLink extends TLcdDataObject {

  /**
   * Package-private, so only code in this package can create a link with a type other than
   * SimpleLinkInfoType.
   */
  TLcdXLinkSimpleLink( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Creates a new uninitialized simple link.
   */
  public TLcdXLinkSimpleLink() {
    super( TLcdXLinkDataTypes.SimpleLinkInfoType );
  }

  /**
   * Creates a new link, and fills out the HREF attribute. The resolved expression is not initialized by default.
   *
   * @param aHref the href of the link.
   * @see #getExpression()
   */
  public TLcdXLinkSimpleLink( String aHref ) {
    // this() must run first, so the data type is set before setHref stores a value under
    // HREF_PROPERTY.
    this();
    setHref( aHref );
  }

  /**
   * These are read by position. Indices 0 to 5 follow the order in which SimpleLinkTypeSetup adds
   * the properties: actuate, arcrole, href, role, show, title. Reordering the properties there
   * silently rebinds every accessor below.
   */
  public static TLcdDataProperty ACTUATE_PROPERTY = TLcdXLinkDataTypes.SimpleLinkInfoType.getProperties().get( 0 );
  public static TLcdDataProperty ARCROLE_PROPERTY = TLcdXLinkDataTypes.SimpleLinkInfoType.getProperties().get( 1 );
  public static TLcdDataProperty HREF_PROPERTY = TLcdXLinkDataTypes.SimpleLinkInfoType.getProperties().get( 2 );
  public static TLcdDataProperty ROLE_PROPERTY = TLcdXLinkDataTypes.SimpleLinkInfoType.getProperties().get( 3 );
  public static TLcdDataProperty SHOW_PROPERTY = TLcdXLinkDataTypes.SimpleLinkInfoType.getProperties().get( 4 );
  public static TLcdDataProperty TITLE_PROPERTY = TLcdXLinkDataTypes.SimpleLinkInfoType.getProperties().get( 5 );

  /** Used to record what type of action must be taken when traversing the link. */
  public ELcdXLinkActuate getActuate() {
    return ( ELcdXLinkActuate ) getValue( ACTUATE_PROPERTY );
  }

  /** Used to record what type of action must be taken when traversing the link. */
  public void setActuate( ELcdXLinkActuate aValue ) {
    setValue( ACTUATE_PROPERTY, aValue );
  }

  /** Identifies the role of the remote resource. */
  public String getArcrole() {
    return ( String ) getValue( ARCROLE_PROPERTY );
  }

  /** Identifies the role of the remote resource. */
  public void setArcrole( String aValue ) {
    setValue( ARCROLE_PROPERTY, aValue );
  }

  /** Stores the URI which uniquely identifies the remote resource. */
  public String getHref() {
    return ( String ) getValue( HREF_PROPERTY );
  }

  /** Stores the URI which uniquely identifies the remote resource. */
  public void setHref( String aValue ) {
    setValue( HREF_PROPERTY, aValue );
  }

  /** Identifies the role of the link's content. */
  public String getRole() {
    return ( String ) getValue( ROLE_PROPERTY );
  }

  /** Identifies the role of the link's content. */
  public void setRole( String aValue ) {
    setValue( ROLE_PROPERTY, aValue );
  }

  /** Used to record how to open the remote resource. */
  public ELcdXLinkShow getShow() {
    return ( ELcdXLinkShow ) getValue( SHOW_PROPERTY );
  }

  /** Used to record how to open the remote resource. */
  public void setShow( ELcdXLinkShow aValue ) {
    setValue( SHOW_PROPERTY, aValue );
  }

  /** Provides a human readable description of the remote resource. */
  public String getTitle() {
    return ( String ) getValue( TITLE_PROPERTY );
  }

  /** Provides a human readable description of the remote resource. */
  public void setTitle( String aValue ) {
    setValue( TITLE_PROPERTY, aValue );
  }

  @Override
  public String toString() {
    return getHref();
  }

  /**
   * The expression is a plain field, not a data property, so it is not stored through setValue. It
   * stays null until setExpression is called.
   */
  private ILcdXLinkExpression expression;

  /**
   * Returns the expression that can be used to resolve the link.
   *
   * @return the expression used to resolve this link
   */
  public ILcdXLinkExpression getExpression() {
    return expression;
  }

  /**
   * Sets the expression that can be used to resolve this link.
   *
   * @param aExpression the new expression for the simple link.
   */
  public void setExpression( ILcdXLinkExpression aExpression ) {
    this.expression = aExpression;
  }
}
