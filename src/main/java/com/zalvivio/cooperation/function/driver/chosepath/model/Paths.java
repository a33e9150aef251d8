/*
 * Holds a list of saved paths as read-only data. Each Path carries an id, a tag, start and end
 * location texts, its route as a list of x/y points, and a list of nearby points known only by id.
 */
package com.zalvivio.cooperation.function.driver.chosepath.model;

import java.io.Serializable;
import java.util.List;

public class Paths {

    private List<Path> paths;

    public List<Path> getPaths() {
        return paths;
    }

    /**
     * Path and both nested point types implement Serializable while the outer Paths does not, so
     * Java serialization can write a single Path but not the wrapper.
     */
    public static class Path implements Serializable {

        private String id;
        private String tag;
        private String startLocation;
        private String endLocation;
        private List<Point> points;
        private List<NearByPoint> nearByPoints;

        public String getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public String getStartLocation() {
            return startLocation;
        }

        public String getEndLocation() {
            return endLocation;
        }

        public List<Point> getPoints() {
            return points;
        }

        public List<NearByPoint> getNearByPoints() {
            return nearByPoints;
        }

        public static class Point implements Serializable {

            private double x;
            private double y;

            public double getX() {
                return x;
            }

            public double getY() {
                return y;
            }
        }

        public static class NearByPoint implements Serializable {

            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
