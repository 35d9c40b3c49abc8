/*
 * Plain holder for a contact message: sender email, subject, comment text, key and id.
 */
package org.soldelin.traffic.models;

public class ContactUs {
    public String email;
    public String subject;
    public String comment;
    public String key;
    public String id;
}
