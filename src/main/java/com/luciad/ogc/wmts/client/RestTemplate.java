package com.luciad.ogc.wmts.client;

import com.luciad.ogc.ows.model.TLcdOWSDecodingException;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Represents a REST resource template.
 * The base URI part of it is derived from the template.
 */
class RestTemplate {

  /**
   * The base URI is derived once, when the template is constructed.
   */
  private final String template;
  private final URI baseUri;

  RestTemplate(String aTemplate, String aResourceName) throws TLcdOWSDecodingException {
    template = aTemplate;
    baseUri = resolveBaseUri(aTemplate, aResourceName);
  }

  public URI getBaseUri() {
    return baseUri;
  }

  public String getTemplate() {
    return template;
  }

  @Override
  public String toString() {
    return template;
  }

  private static URI resolveBaseUri(String aTemplate, String aResourceName) throws TLcdOWSDecodingException {
    URI baseUri;

    // Need to derive the base URI from the template.

    // -> Remove the first variable and whatever follows it
    StringBuilder uriString = new StringBuilder(aTemplate);
    int index = uriString.indexOf("{");
    if (index != -1) {
      // Chop off the first variable together with the character before it.
      uriString.setLength(index - 1);
    }

    // -> Now remove the last instance of "/<resourcename>" from the base URI
    String removeString = "/" + aResourceName;
    index = uriString.lastIndexOf(removeString);
    if (index != -1) {
      uriString.delete(index, index + removeString.length());
    }

    try {
      // and convert the result to a URI.
      baseUri = new URI(uriString.toString());
    } catch (URISyntaxException e) {
      throw new TLcdOWSDecodingException("Invalid base URI: " + uriString + " from REST template: " + aTemplate, e);
    }

    return baseUri;
  }
}
