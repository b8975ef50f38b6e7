package com.dalnono.pronto.model;

/**
 * Request concerning a contact, identified by its peer
 */
public class ContactRequest {
    public String peer;

    /**
     * Static constructor for ContactRequest
     *
     * @param peer peer of the contact
     * @return a fully initialised ContactRequest object
     */
    public static ContactRequest create(final String peer) {
        // No validation is done; a null peer is stored as given.
        ContactRequest cr = new ContactRequest();
        cr.peer = peer;

        return cr;
    }
}
