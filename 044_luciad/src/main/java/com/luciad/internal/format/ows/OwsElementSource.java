package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.ElementDeclaration;

/**
 * Holds the element declarations of the OWS syntax. The fields are not final: OwsBindingFactory
 * assigns them from the static block below. Class initialization runs that block once and makes
 * other threads wait for it, so every field is set before any reader sees this class.
 */
class OwsElementSource {
  static ElementDeclaration ACCESS_CONSTRAINTS_BINDING;

  static ElementDeclaration DCP_BINDING;

  static ElementDeclaration TELEPHONE_VOICE_BINDING;

  static ElementDeclaration ADDRESS_EMAIL_BINDING;

  static ElementDeclaration CONTACT_INFO_BINDING;

  /**
   * Declares ServiceContact inside ServiceProvider.
   */
  static ElementDeclaration SERVICE_PARTY_BINDING;

  static ElementDeclaration SECTIONS_BINDING;

  static ElementDeclaration OPERATIONS_METADATA_BINDING;

  static ElementDeclaration CONTACT_PHONE_BINDING;

  static ElementDeclaration ACCEPT_FORMATS_BINDING;

  static ElementDeclaration ADDRESS_AREA_BINDING;

  static ElementDeclaration CONTACT_ONLINE_BINDING;

  /**
   * Declares ServiceTypeVersion inside ServiceIdentification, not ServiceIdentification itself;
   * that one is SERVICE_IDENTIFICATION_ROOT_BINDING.
   */
  static ElementDeclaration SERVICE_IDENTIFICATION_BINDING;

  static ElementDeclaration EXCEPTION_TEXT_BINDING;

  static ElementDeclaration METADATA_BINDING;

  static ElementDeclaration EXTENDED_CAPABILITIES_BINDING;

  static ElementDeclaration EXCEPTION_BINDING;

  static ElementDeclaration BOUNDING_BOX_UPPER_BINDING;

  static ElementDeclaration GET_CAPABILITIES_BINDING;

  static ElementDeclaration BOUNDING_BOX_BINDING;

  static ElementDeclaration WGS84_BOUNDING_BOX_BINDING;

  static ElementDeclaration GET_CAPABILITIES_FORMATS_BINDING;

  static ElementDeclaration GET_CAPABILITIES_SECTIONS_BINDING;

  static ElementDeclaration TITLE_BINDING;

  static ElementDeclaration REQUEST_METHOD_CONSTRAINT_BINDING;

  static ElementDeclaration GET_CAPABILITIES_VERSIONS_BINDING;

  static ElementDeclaration LANGUAGE_BINDING;

  static ElementDeclaration PROVIDER_SITE_BINDING;

  static ElementDeclaration ACCEPT_VERSIONS_VERSION_BINDING;

  static ElementDeclaration OPERATIONS_CONSTRAINT_BINDING;

  static ElementDeclaration ORGANISATION_NAME_BINDING;

  static ElementDeclaration OPERATION_CONSTRAINT_BINDING;

  static ElementDeclaration INDIVIDUAL_NAME_BINDING;

  static ElementDeclaration KEYWORDS_BINDING;

  static ElementDeclaration HTTP_POST_BINDING;

  static ElementDeclaration SERVICE_IDENTIFICATION_ROOT_BINDING;

  static ElementDeclaration OUTPUT_FORMAT_BINDING;

  static ElementDeclaration DOMAIN_VALUE_BINDING;

  static ElementDeclaration OPERATIONS_PARAMETER_BINDING;

  static ElementDeclaration CONTACT_HOURS_BINDING;

  static ElementDeclaration PROVIDER_NAME_BINDING;

  static ElementDeclaration OPERATION_PARAMETER_BINDING;

  static ElementDeclaration ROLE_BINDING;

  static ElementDeclaration SERVICE_PROVIDER_BINDING;

  static ElementDeclaration POSITION_NAME_BINDING;

  static ElementDeclaration BOUNDING_BOX_LOWER_BINDING;

  static ElementDeclaration ADDRESS_CITY_BINDING;

  static ElementDeclaration POINT_OF_CONTACT_BINDING;

  static ElementDeclaration FACSIMILE_BINDING;

  static ElementDeclaration CONTACT_ADDRESS_BINDING;

  static ElementDeclaration FEES_BINDING;

  static ElementDeclaration ABSTRACT_BINDING;

  static ElementDeclaration AVAILABLE_CRS_BINDING;

  static ElementDeclaration HTTP_GET_BINDING;

  static ElementDeclaration HTTP_BINDING;

  static ElementDeclaration ADDRESS_COUNTRY_BINDING;

  /**
   * Declares the Type element inside KeywordsType, not KeywordsType itself.
   */
  static ElementDeclaration KEYWORDS_TYPE_BINDING;

  static ElementDeclaration SUPPORTED_CRS_BINDING;

  static ElementDeclaration WGS84_LOWER_BINDING;

  static ElementDeclaration KEYWORD_BINDING;

  static ElementDeclaration IDENTIFIER_BINDING;

  static ElementDeclaration WGS84_UPPER_BINDING;

  static ElementDeclaration ABSTRACT_META_DATA_BINDING;

  static ElementDeclaration CONTACT_INSTRUCTIONS_BINDING;

  static ElementDeclaration ADDRESS_POSTAL_BINDING;

  static ElementDeclaration EXCEPTION_REPORT_BINDING;

  static ElementDeclaration OPERATION_BINDING;

  static ElementDeclaration SERVICE_TYPE_BINDING;

  static ElementDeclaration ADDRESS_DELIVERY_BINDING;

  static {
    // The first use of any field runs this once. If OwsBindingFactory.initialize were entered
    // first instead, its first assignment would start this block inside it, and every declaration
    // would be built twice.
    OwsBindingFactory.initialize();
  }
}
