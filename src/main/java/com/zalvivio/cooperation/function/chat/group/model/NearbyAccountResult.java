/*
 * Holds a list of nearby accounts with full getters and setters. Unlike the other item types here,
 * NearbyAccount is not Parcelable, so it cannot be put into a Bundle or Intent as a Parcelable.
 */
package com.zalvivio.cooperation.function.chat.group.model;

import java.util.List;

public class NearbyAccountResult {

    /**
     * Never assigned here, so getAccounts returns null until the field is set from outside.
     */
    private List<NearbyAccount> accounts;

    public List<NearbyAccount> getAccounts() {
        return accounts;
    }

    public static class NearbyAccount {

        private String account;
        private String nickname;
        private int gender;
        private String photoUrl;
        private String phoneNumber;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
