package com.luciad.format.xml.xlink;

/**
 * An XML element that may be an XLink simple link (its xlink:href, role, title, ... attributes)
 * to the content it stands for.
 */
public interface ILcdXMLSimpleLink {
}
