/*
 * Gathers the XLink vocabulary used by the binding: the namespace URI, qualified names for XLink
 * attributes, attribute groups and types, the allowed string values of the type, show and actuate
 * attributes, and the three schema types built in XLinkSchemaTypes. Every nested class has a
 * private constructor and only static members, so nothing here is instantiated. The Type fields
 * are read from XLinkSchemaTypes when Type is first initialized. That runs XLinkSchemaTypes'
 * static setup, which in turn reads QNames from Name.
 */
package com.luciad.internal.format.xml.bind.xlink.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

import javax.xml.namespace.QName;

public final class TLinXLinkConstants {
  private TLinXLinkConstants() {
  }

  public final static class XLink {
    private XLink() {
    }

    public final static class Elem {
      private Elem() {
      }
    }

    public final static class Type {
      /**
       * Reading XLinkSchemaTypes here runs its static setup first, so this is the same HashSet
       * object, already holding the three types below.
       */
      public static final HashSet<TLcdXMLSchemaType> SchemaTypes = XLinkSchemaTypes.SchemaTypes;
      public static final TLcdXMLSchemaType typeType = XLinkSchemaTypes.typeSchemaType;
      public static final TLcdXMLSchemaType showType = XLinkSchemaTypes.showSchemaType;
      public static final TLcdXMLSchemaType actuateType = XLinkSchemaTypes.actuateSchemaType;

      private Type() {
      }
    }

    public final static class Name {
      /**
       * A compile-time constant, so it is inlined and already set when the QNames below are built.
       */
      public static final String XLINK_NS = TLinXLinkConstants.XLINK_NS;
      public static final QName emptyLink = new QName(XLINK_NS, "emptyLink");
      public static final QName to = new QName(XLINK_NS, "to");
      public static final QName resourceLink = new QName(XLINK_NS, "resourceLink");
      /**
       * QName turns a null namespace into the empty namespace URI, so this names a plain "type"
       * attribute and is not equal to type below, which carries the XLink namespace.
       */
      public static final QName type_unqual = new QName(null, "type");
      public static final QName arcLink = new QName(XLINK_NS, "arcLink");
      public static final QName locatorLink = new QName(XLINK_NS, "locatorLink");
      public static final QName locatorAttrs = new QName(XLINK_NS, "locatorAttrs");
      public static final QName label = new QName(XLINK_NS, "label");
      public static final QName arcrole = new QName(XLINK_NS, "arcrole");
      public static final QName simpleLink = new QName(XLINK_NS, "simpleLink");
      /**
       * typeType, showType and actuateType name the global schema types that XLinkSchemaTypes
       * creates.
       */
      public static final QName typeType = new QName(XLINK_NS, "typeType");
      public static final QName arcAttrs = new QName(XLINK_NS, "arcAttrs");
      public static final QName titleLink = new QName(XLINK_NS, "titleLink");
      public static final QName showType = new QName(XLINK_NS, "showType");
      public static final QName href = new QName(XLINK_NS, "href");
      public static final QName from = new QName(XLINK_NS, "from");
      public static final QName extendedAttrs = new QName(XLINK_NS, "extendedAttrs");
      public static final QName simpleAttrs = new QName(XLINK_NS, "simpleAttrs");
      public static final QName extendedLink = new QName(XLINK_NS, "extendedLink");
      public static final QName type = new QName(XLINK_NS, "type");
      public static final QName title = new QName(XLINK_NS, "title");
      public static final QName titleAttrs = new QName(XLINK_NS, "titleAttrs");
      public static final QName resourceAttrs = new QName(XLINK_NS, "resourceAttrs");
      public static final QName actuateType = new QName(XLINK_NS, "actuateType");
      public static final QName show = new QName(XLINK_NS, "show");
      public static final QName actuate = new QName(XLINK_NS, "actuate");
      public static final QName role = new QName(XLINK_NS, "role");

      private Name() {
      }
    }


    public final static class Enum {
      public static final String typeType_SIMPLE = "simple";
      public static final String typeType_EXTENDED = "extended";
      public static final String typeType_TITLE = "title";
      public static final String typeType_RESOURCE = "resource";
      public static final String typeType_LOCATOR = "locator";
      public static final String typeType_ARC = "arc";

      /**
       * showType_OTHER and actuateType_OTHER are both "other", and both NONE values are "none", so
       * the string alone does not tell which attribute it came from.
       */
      public static final String showType_NEW = "new";
      public static final String showType_REPLACE = "replace";
      public static final String showType_EMBED = "embed";
      public static final String showType_OTHER = "other";
      public static final String showType_NONE = "none";

      public static final String actuateType_ON_LOAD = "onLoad";
      public static final String actuateType_ON_REQUEST = "onRequest";
      public static final String actuateType_OTHER = "other";
      public static final String actuateType_NONE = "none";

      private Enum() {
      }
    }
  }

  public static final String XLINK_NS = "http://www.w3.org/1999/xlink";
}
