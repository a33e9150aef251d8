/*
 * Groups a register flag, a token, account details and permission statuses, each readable through
 * getters only. No code here assigns any field, so an unfilled object returns false, null or 0,
 * and callers have to check accountInfo and permission for null before reading from them.
 */
package com.zalvivio.cooperation.function.login;

import java.util.List;

public class UserInfo {

    private boolean register;
    private String token;
    private AccountInfo accountInfo;
    private Permission permission;

    public boolean isRegister() {
        return register;
    }

    public String getToken() {
        return token;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public Permission getPermission() {
        return permission;
    }

    /**
     * Personal profile fields; gender is a plain int whose codes are not defined here, and hobbys
     * may be null rather than empty.
     */
    public static class AccountInfo {

        private String phoneNumber;
        private String photoUrl;
        private String surname;
        private String givenName;
        private int gender;
        private String nickname;
        private String idNumber;
        private List<String> hobbys;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getSurname() {
            return surname;
        }

        public String getGivenName() {
            return givenName;
        }

        public int getGender() {
            return gender;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public List<String> getHobbys() {
            return hobbys;
        }
    }

    /**
     * Three int statuses, one general and one each for driver and passenger; their codes are not
     * defined in this class.
     */
    public static class Permission {

        private int authStatus;
        private int driverAuthStatus;
        private int passengerAuthStatus;

        public int getAuthStatus() {
            return authStatus;
        }

        public int getDriverAuthStatus() {
            return driverAuthStatus;
        }

        public int getPassengerAuthStatus() {
            return passengerAuthStatus;
        }
    }
}
