/* Reads the backend's JSON answers. */
package com.selrifen.v5.commons;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrifen.v5.model.PackagesModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class JsonUtil {

    /** The body as JSON, or null when there is no body or it is not JSON. */
    public static JSONObject getResponseData(Response<ResponseBody> response) {
        // On an HTTP error the error body is read, so the backend's error JSON reaches callers
        // too; they have to check errorCode themselves.
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            // string() reads the whole body; a read error or text that is not a JSON object gives
            // null.
            return new JSONObject(body.string());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Logs the HTTP status of each call under the API's name.
     */
    public static void getResponseHTTPStatus(Response<ResponseBody> response, FirebaseAnalytics analytics, String api) {
        Bundle params = new Bundle();
        params.putString("api", api);
        params.putInt("http_status", response.code());
        analytics.logEvent("api_http_status", params);
    }

    /** The packages of the payment config; with a package id, only that package when it is there. */
    public static List<PackagesModel> parsePackages(JSONObject data, String packageID) throws JSONException {
        // A missing packages array or a package without package_id, name or price throws and fails
        // the whole parse; image is optional and "" when absent.
        JSONArray packages = data.getJSONArray("packages");
        List<PackagesModel> all = new ArrayList<>();
        List<PackagesModel> chosen = new ArrayList<>();
        for (int i = 0; i < packages.length(); i++) {
            JSONObject item = packages.getJSONObject(i);
            PackagesModel model = new PackagesModel();
            model.setPackageId(item.getString("package_id"));
            model.setName(item.getString("name"));
            model.setPrice(item.getString("price"));
            model.setImage(item.optString("image"));
            all.add(model);
            if (model.getPackageId().equals(packageID)) {
                chosen.add(model);
            }
        }
        // With packages A, B and C, "B" gives [B], "X" gives all three, and null or "" gives all
        // three.
        return TextUtils.isEmpty(packageID) || chosen.isEmpty() ? all : chosen;
    }
}
