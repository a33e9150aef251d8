/*
 * Serializable holder for one page of credit records, as received by CreditDetailActivity's
 * requests; each CreditItem carries a date string, a signed credit amount and a description.
 * CreditItem is a non-static inner class, so every instance needs an enclosing CreditList, which
 * is why the adapter creates one before making a header item.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import java.io.Serializable;
import java.util.List;

public class CreditList implements Serializable{

    private List<CreditItem> list;

    public List<CreditItem> getList() {
        return list;
    }

    public void setList(List<CreditItem> list) {
        this.list = list;
    }

    public class CreditItem implements Serializable{
        /**
         * Read by the adapter as "yyyy-MM-dd" and then overwritten in place with a month-day
         * label, or with a bare year on header items.
         */
        private String belongTime;
        private int earnCredits;
        private String content;

        public String getBelongTime() {
            return belongTime;
        }

        public void setBelongTime(String mileage) {
            this.belongTime = mileage;
        }

        public int getEarnCredits() {
            return earnCredits;
        }

        public void setEarnCredits(int mileage) {
            this.earnCredits = mileage;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String time) {
            this.content = time;
        }
    }

}
