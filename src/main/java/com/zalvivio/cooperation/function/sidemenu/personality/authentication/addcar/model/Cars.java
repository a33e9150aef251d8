/*
 * Turns a four-level JSON catalogue into three flat lookup maps, each keyed by a "tag" string, and
 * carries them across a Parcel. json2Cars walks the nested arrays: each top-level tag maps to the
 * tags in its "brands" array (brandMap), each of those maps to the tags in its "models" array
 * (typeMap), and each model tag maps to a list of displacement tag-to-id pairs (emissionMap).
 * Chained lookups through brandMap, typeMap and emissionMap lead from a top-level tag down to
 * displacement ids. Since the lower two maps are keyed by tag alone, a tag repeated under
 * different parents keeps only the last list.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cars implements Parcelable {

    private Map<String, List<String>> brandMap;
    private Map<String, List<String>> typeMap;
    private Map<String, List<Map<String, String>>> emissionMap;

    public Map<String, List<String>> getBrandMap() {
        return brandMap;
    }

    public void setBrandMap(Map<String, List<String>> brandMap) {
        this.brandMap = brandMap;
    }

    public Map<String, List<String>> getTypeMap() {
        return typeMap;
    }

    public void setTypeMap(Map<String, List<String>> typeMap) {
        this.typeMap = typeMap;
    }

    public Map<String, List<Map<String, String>>> getEmissionMap() {
        return emissionMap;
    }

    public void setEmissionMap(Map<String, List<Map<String, String>>> emissionMap) {
        this.emissionMap = emissionMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three maps go out in a fixed order that the Parcel constructor reads back; writeMap
        // handles the nested Lists and Maps as standard value types.
        dest.writeMap(this.brandMap);
        dest.writeMap(this.typeMap);
        dest.writeMap(this.emissionMap);
    }

    /**
     * The maps are read into LinkedHashMaps, so the insertion order that json2Cars keeps
     * survives a Parcel round trip.
     */
    private Cars(Parcel in) {
        // Each map is created before readMap because readMap fills an existing map rather than
        // returning a new one.
        this.brandMap = new LinkedHashMap<>();
        in.readMap(this.brandMap, LinkedHashMap.class.getClassLoader());
        this.typeMap = new LinkedHashMap<>();
        in.readMap(this.typeMap, LinkedHashMap.class.getClassLoader());
        this.emissionMap = new LinkedHashMap<>();
        in.readMap(this.emissionMap, LinkedHashMap.class.getClassLoader());
    }

    public Cars() {
    }

    public static final Parcelable.Creator<Cars> CREATOR = new Parcelable.Creator<Cars>() {
        public Cars createFromParcel(Parcel source) {
            return new Cars(source);
        }

        public Cars[] newArray(int size) {
            return new Cars[size];
        }
    };

    /**
     * Expects a non-null array whose every element is an object with a "brands" array, each brand
     * an object with a "models" array, and each model an object with a "displacements" array;
     * optJSONArray yields null for an absent key, and calling length() on that throws. Missing
     * "tag" or "id" values become empty strings.
     */
    public static Cars json2Cars(JSONArray jsonArray) {
        Map<String, List<String>> brandMap = new LinkedHashMap<>();
        Map<String, List<String>> typeMap = new LinkedHashMap<>();
        Map<String, List<Map<String, String>>> emissionMap = new LinkedHashMap<>();
        Cars cars = new Cars();
        List<String> brands = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject brandObject = jsonArray.optJSONObject(i);
            brands.add(brandObject.optString("tag"));
            JSONArray brandArray = brandObject.optJSONArray("brands");
            List<String> types = new ArrayList<>();
            for (int j = 0; j < brandArray.length(); j++) {
                JSONObject typesObj = brandArray.optJSONObject(j);
                types.add(typesObj.optString("tag"));
                JSONArray typesArr = typesObj.optJSONArray("models");
                List<String> emissions = new ArrayList<>();
                for (int k = 0; k < typesArr.length(); k++) {
                    JSONObject emissionObj = typesArr.optJSONObject(k);
                    emissions.add(emissionObj.optString("tag"));
                    JSONArray emissionArr = emissionObj.optJSONArray("displacements");
                    List<Map<String, String>> ids = new ArrayList<>();
                    for (int l = 0; l < emissionArr.length(); l++) {
                        JSONObject idObj = emissionArr.optJSONObject(l);
                        // Each displacement becomes its own one-entry map, so {"tag":"A","id":"7"}
                        // turns into {A=7}; the list keeps the array's order.
                        Map<String, String> maps = new HashMap<>();
                        maps.put(idObj.optString("tag"), idObj.optString("id"));
                        ids.add(maps);
                    }
                    // put replaces any earlier list under the same model tag, while LinkedHashMap
                    // keeps the key at its first insertion position.
                    emissionMap.put(emissionObj.optString("tag"), ids);
                }
                typeMap.put(typesObj.optString("tag"), emissions);
            }
            brandMap.put(brandObject.optString("tag"), types);
        }
        cars.setBrandMap(brandMap);
        cars.setTypeMap(typeMap);
        cars.setEmissionMap(emissionMap);
        return cars;
    }

}
