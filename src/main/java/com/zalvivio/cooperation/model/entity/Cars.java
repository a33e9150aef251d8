/*
 * Flattens a four-level JSON catalogue into three lookup maps and carries them between components
 * as a Parcelable. json2Cars walks top-level entries, their "brands", each brand's "models" and
 * each model's "displacements", and keys every map by the parent's "tag". Because all three maps
 * are keyed by plain tags, callers can go from one level to the next without walking the tree
 * again. The maps are LinkedHashMaps, so iteration follows the JSON order.
 */
package com.zalvivio.cooperation.model.entity;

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

    /**
     * Top-level tag to the tags of its "brands" entries, in JSON order.
     */
    private Map<String, List<String>> brandMap;
    /**
     * Brand tag to the tags of its "models" entries.
     */
    private Map<String, List<String>> typeMap;
    /**
     * Model tag to a list of single-entry maps, each pairing a displacement tag with its id.
     */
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
        // The three maps are written in a fixed order that the Parcel constructor reads back in
        // the same order; reordering either side mixes up the maps.
        dest.writeMap(brandMap);
        dest.writeMap(typeMap);
        dest.writeMap(emissionMap);
    }

    private Cars(Parcel in) {
        brandMap = new LinkedHashMap<>();
        // readMap fills the fresh LinkedHashMap in the order the entries were written, keeping the
        // JSON order across the parcel.
        in.readMap(brandMap, LinkedHashMap.class.getClassLoader());
        typeMap = new LinkedHashMap<>();
        in.readMap(typeMap, LinkedHashMap.class.getClassLoader());
        emissionMap = new LinkedHashMap<>();
        in.readMap(emissionMap, LinkedHashMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<Cars> CREATOR
            = new Parcelable.Creator<Cars>() {
        @Override
        public Cars createFromParcel(Parcel in) {
            return new Cars(in);
        }

        @Override
        public Cars[] newArray(int size) {
            return new Cars[size];
        }
    };

    public Cars() {
    }

    /**
     * Example:
     * [{"tag":"A","brands":[{"tag":"B","models":[{"tag":"M","displacements":[{"tag":"d1","id":"7"}]}]}]}]
     * gives brandMap {A=[B]}, typeMap {B=[M]} and emissionMap {M=[{d1=7}]}. Every level must carry
     * its array: optJSONArray returns null when the key is missing, and the following loop would
     * then throw.
     */
    public static Cars json2Cars(JSONArray jsonArray) {
        Map<String, List<String>> brandMap = new LinkedHashMap<>();
        Map<String, List<String>> typeMap = new LinkedHashMap<>();
        Map<String, List<Map<String, String>>> emissionMap = new LinkedHashMap<>();
        Cars cars = new Cars();
        List<String> brandTags = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject brandJson = jsonArray.optJSONObject(i);
            brandTags.add(brandJson.optString("tag"));
            JSONArray brandArray = brandJson.optJSONArray("brands");
            List<String> typeTags = new ArrayList<>();
            for (int j = 0; j < brandArray.length(); j++) {
                JSONObject typeJson = brandArray.optJSONObject(j);
                typeTags.add(typeJson.optString("tag"));
                JSONArray typeArray = typeJson.optJSONArray("models");
                List<String> emissionTags = new ArrayList<>();
                for (int m = 0; m < typeArray.length(); m++) {
                    JSONObject emissionJson = typeArray.optJSONObject(m);
                    emissionTags.add(emissionJson.optString("tag"));
                    JSONArray emissionArray = emissionJson.optJSONArray("displacements");
                    List<Map<String, String>> emissionMapValue = new ArrayList<>();
                    for (int n = 0; n < emissionArray.length(); n++) {
                        JSONObject tagIdJson = emissionArray.optJSONObject(n);
                        Map<String, String> maps = new HashMap<>();
                        maps.put(tagIdJson.optString("tag"), tagIdJson.optString("id"));
                        emissionMapValue.add(maps);
                    }
                    // A model tag seen under two brands overwrites the earlier entry here, so the
                    // last one in the JSON wins. The same holds for brand tags in typeMap.
                    emissionMap.put(emissionJson.optString("tag"), emissionMapValue);
                }
                typeMap.put(typeJson.optString("tag"), emissionTags);
            }
            brandMap.put(brandJson.optString("tag"), typeTags);
        }
        cars.setBrandMap(brandMap);
        cars.setTypeMap(typeMap);
        cars.setEmissionMap(emissionMap);
        return cars;
    }
}
