package carpool.backend;

import com.google.gson.JsonObject;

/**
 * For the me-menu tests: a finished shared trip booked as the trip module books it (a "record"
 * row, carbon mileage for both and the driver's credits), without driving it through the app.
 */
public final class TripFixture {
    private TripFixture() {
    }

    /** Returns the record's id. */
    public static long finished(Store store, String driverPhone, String passengerPhone, int mileage,
                                String startLocation, String endLocation) {
        synchronized (store) {
            JsonObject driver = AccountModule.byPhone(store, driverPhone);
            JsonObject passenger = AccountModule.byPhone(store, passengerPhone);
            long d = Json.lng(driver, "id", -1);
            long p = Json.lng(passenger, "id", -1);
            double emission = Geo.round2(mileage / 1000.0 * TripApi.EMISSION_PER_KM);
            JsonObject record = store.insert("record", Json.obj(
                    "driverId", d, "passengerId", p, "driverNumber", driverPhone, "passengerNumber", passengerPhone,
                    "startX", 114.0579, "startY", 22.5431, "endX", 114.0291, "endY", 22.6097,
                    "startLocation", startLocation, "endLocation", endLocation,
                    "takeOnTime", Json.now(), "takeOffTime", Json.now(),
                    "status", 1, "acquireCarbonMileage", mileage, "spendCarbonMileage", mileage,
                    "actualCarbonMileage", mileage, "reduceEmission", emission,
                    "saveGas", Geo.round2(mileage / 1000.0 * TripApi.GAS_PER_KM), "distance", mileage,
                    "isDriverComment", 0, "isDriverLike", 0, "isPassengerComment", 0, "isPassengerLike", 0));
            MeModule.addCarbon(store, d, mileage, 0, emission, "顺风车行程");
            MeModule.addCarbon(store, p, 0, mileage, emission, "顺风车行程");
            return Json.lng(record, "id", -1);
        }
    }

    /** What reviewerPhone said of reviewedPhone (in that trip's role) after the trip, as comments/comment keeps it. */
    public static void commented(Store store, long recordId, String reviewerPhone, String reviewedPhone, String role,
                                 String... contents) {
        synchronized (store) {
            long reviewer = Json.lng(AccountModule.byPhone(store, reviewerPhone), "id", -1);
            for (String c : contents) {
                store.insert("comment", Json.obj("recordId", recordId, "reviewerId", reviewer,
                        "reviewedNumber", reviewedPhone, "role", role, "content", c, "time", Json.now()));
            }
        }
    }
}
