/*
 * Adds convenience accessors on top of the title, abstract and item lists held by ElementBase. The
 * setters edit the first list entry in place or create one, and the item methods forward by index
 * to the item list.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

/**
 * Element with a title, an abstract and a list of items.  Title and abstract
 * are the first entries of their lists; "" when those lists are empty.
 */
public class NamedElement extends ElementBase {

    public NamedElement() {
    }

    public NamedElement(TLcdDataType dataType) {
        super(dataType);
    }

    public String getTitle() {
        if (getTitles().size() > 0) {
            return (getTitles().get(0)).getName();
        } else {
            return "";
        }
    }

    /**
     * On an empty list this adds a LanguageStringObject, and later calls rename it:
     * setTitle("Roads") followed by setTitle("Rivers") leaves one entry, named Rivers. Entries
     * after the first are never touched.
     */
    public void setTitle(String name) {
        if (getTitles().size()>0) {
            getTitles().get(0).setName(name);
        } else {
            LanguageStringObject localizedText = new LanguageStringObject();
            localizedText.setName(name);
            getTitles().add(localizedText);
        }
    }


    public String getAbstract() {
        if (getAbstracts().size() > 0) {
            return getAbstracts().get(0).getName();
        } else {
            return "";
        }
    }

    /**
     * Follows the same rule as setTitle, applied to the abstracts list.
     */
    public void setAbstract(String name) {
        if (getAbstracts().size()>0) {
            getAbstracts().get(0).setName(name);
        } else {
            LanguageStringObject localizedText = new LanguageStringObject();
            localizedText.setName(name);
            getAbstracts().add(localizedText);
        }
    }

    public void addItem(KeywordsObject item) {
        getItems().add(item);
    }

    public int getItemCount() {
        return getItems().size();
    }

    public void removeItem(int i) {
        getItems().remove(i);
    }

    public KeywordsObject getItem(int i) {
        return getItems().get(i);
    }
}
