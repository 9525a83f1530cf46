/*
 * Holds one contact's phone number, name and email for display, and its getters substitute
 * fallbacks so views never get a null number or name.
 */
package com.sollefen.smscheeked.model;

public class SavePhoneNumber {
    private String phoneNumber;
    private String userName;
    private String email;

    public SavePhoneNumber(String phoneNumber, String userName, String email) {
        this.phoneNumber = phoneNumber;
        this.userName = userName;
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public String getUserName() {
        return userName == null ? "Unknown" : userName;
    }

    public String getEmail() {
        return  email;
    }

    /**
     * Gives the avatar letter as the first character upper-cased, so "kim" gives "K", and "U" when
     * the name is null or empty.
     */
    public String getUserIcon() {
        if (userName == null || userName.isEmpty()) {
            return "U";
        } else {
            return userName.substring(0, 1).toUpperCase();
        }
    }
}
