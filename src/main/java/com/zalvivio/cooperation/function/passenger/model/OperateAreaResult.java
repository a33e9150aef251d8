/*
 * Holds a list of operating areas, each a box given by four double edges: top, left, bottom and
 * right. Everything is read-only here, and operateArea is null until filled, so iterating it
 * without a check can throw NullPointerException.
 */
package com.zalvivio.cooperation.function.passenger.model;

import java.util.List;

public class OperateAreaResult {

    private List<OperateAreaItem> operateArea;

    public List<OperateAreaItem> getOperateArea() {
        return operateArea;
    }

    public static class OperateAreaItem {

        private double top;
        private double left;
        private double bottom;
        private double right;

        public double getTop() {
            return top;
        }

        public double getLeft() {
            return left;
        }

        public double getBottom() {
            return bottom;
        }

        public double getRight() {
            return right;
        }
    }
}
