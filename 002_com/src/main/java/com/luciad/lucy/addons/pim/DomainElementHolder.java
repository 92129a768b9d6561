package com.luciad.lucy.addons.pim;

/**
 * Implements a model that can hold a single element.
 */
class DomainElementHolder extends com.luciad.internal.lucy.g.j {
    /**
     * Set only by the constructor, since there is no setter.
     */
    private com.luciad.k.e element;

    public DomainElementHolder(com.luciad.k.e aElement) {
        this.element = aElement;
    }

    public com.luciad.k.e getElement() {
        return element;
    }

}
