/*
 * Holds a list of cars, each with an id, a brand image URL, a model, a colour and a licence plate.
 * There are no setters or constructors, so every field stays null until something writes the
 * private fields directly.
 */
package com.zalvivio.cooperation.function.driver.chosecar;

import java.util.List;

public class CarList {

    private List<CarItem> cars;

    public List<CarItem> getCars() {
        return cars;
    }

    /**
     * Read-only: each field is exposed only through a getter.
     */
    public static class CarItem {

        private String id;
        private String carBrandUrl;
        private String carModel;
        private String carColor;
        private String carLicense;

        public String getId() {
            return id;
        }

        public String getCarBrandUrl() {
            return carBrandUrl;
        }

        public String getCarModel() {
            return carModel;
        }

        public String getCarColor() {
            return carColor;
        }

        public String getCarLicense() {
            return carLicense;
        }
    }
}
