/*
 * Builds a complete service provider description from fixed literal values, nesting the objects
 * bottom-up: an address and a telephone go into a contact info, which goes into a responsible
 * party, which becomes the provider's service contact next to its name and site link.
 */
package com.luciad.internal.ogc.util;

import com.luciad.ogc.data.AddressObject;
import com.luciad.ogc.data.CodeName;
import com.luciad.ogc.data.ContactInfo;
import com.luciad.ogc.data.OnlineResourceObject;
import com.luciad.ogc.data.ResponsiblePartySubsetObject;
import com.luciad.ogc.data.ServiceProviderObject;
import com.luciad.ogc.data.TelephoneObject;

public class SampleContactFactory
{

  /**
   * Each call returns a new, independent object graph, so callers may modify the result freely.
   */
  public static ServiceProviderObject createSampleContact()
  {
    AddressObject address = new AddressObject();
    address.setCountry("Exampleland");
    address.setCity("Sampletown");
    address.setPostalCode("1000");
    // Delivery points, e-mail addresses and voice numbers are lists, so values are appended to
    // them instead of being set.
    address.getDeliveryPoints().add("1 Example Street");
    address.setAdministrativeArea("Example Region");
    address.getElectronicMailAddresses().add("support@company.example");
    TelephoneObject phone = new TelephoneObject();
    phone.getVoiceNumbers().add("+10000000000");
    ContactInfo info = new ContactInfo();
    info.setPhone(phone);
    info.setAddress(address);
    ResponsiblePartySubsetObject supplier = new ResponsiblePartySubsetObject();
    supplier.setContactInfo(info);
    supplier.setIndividualName("Example Support");
    supplier.setPositionName("helpdesk");
    // The role is given as a code name.
    supplier.setRole(new CodeName("pointOfContact"));
    OnlineResourceObject resource = new OnlineResourceObject();
    resource.setHref("http://www.company.example");
    ServiceProviderObject provider = new ServiceProviderObject();
    provider.setProviderName("Example Company");
    provider.setProviderSite(resource);
    provider.setServiceContact(supplier);
    return provider;
  }
}
