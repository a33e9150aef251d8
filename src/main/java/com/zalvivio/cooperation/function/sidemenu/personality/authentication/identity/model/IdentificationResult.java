/*
 * Read-only result holding an AccountInfo (surname, given name, int gender and id number) and a
 * starMember flag. Fields that were not filled stay null, 0 or false, and the gender codes are not
 * defined here.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.model;

public class IdentificationResult {

    private AccountInfo accountInfo;
    private boolean starMember;

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean isStarMember() {
        return starMember;
    }

    public static class AccountInfo {

        private String surname;
        private String givenName;
        private int gender;
        private String idNumber;

        public String getSurname() {
            return surname;
        }

        public String getGivenName() {
            return givenName;
        }

        public int getGender() {
            return gender;
        }

        public String getIdNumber() {
            return idNumber;
        }
    }
}
