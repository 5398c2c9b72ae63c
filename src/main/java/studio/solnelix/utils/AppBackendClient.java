/*
 * Talks to the app's backend over multipart form posts and copies the replies into local storage:
 * category and collection rows go to the database, and settings, flags and counters go to the
 * preferences. Each network method builds a form, mostly from the package name and the stored user
 * ID, and runs the call synchronously. It throws IOException on a non-2xx status, then parses the
 * body as JSON, usually keyed on a boolean "success". The preference "app_update_date_time" is
 * shared state: storeAppData and fetchAppData write it from the reply's "app_data_date_time", and
 * the data, sort order, vote and new-content requests send it back. Callers get the shared
 * instance through getInstance, which refuses to hand it out without network.
 */
package studio.solnelix.utils;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.model.Category;
import studio.solnelix.db.model.Collection;

/**
 *
 * <b>JSON Sample of the app data</b><br/><br/>
 * <p>
 * <pre>
 *    {
 "Category":[
 {
 "id":"1",
 "parent_id":"0",
 "icon":"",
 "title":"On Laughter",
 "sort_weight":"0"
 }
 ],
 "Collection":[
 {
 "id":"5",
 "category_id":"1",
 "descr":"what is the imp of laughter",
 "total_up_vote":"0",
 "total_down_vote":"0",
 "answer":"laughter relaxes our nervous system which provides good health"
 }
 ],
 "success":true
 }
 * </pre>
 * </p>
 */
public class AppBackendClient {

    /**
     * Created lazily by getInstance and never reset, so it keeps the Context passed on the first
     * successful call.
     */
    private static AppBackendClient instance;
    /**
     * Each request derives a client from this one with newBuilder().build(). No setting is
     * changed, so the derived clients share its connection pool and behave like it.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Used for preferences, the database and the package name wherever a method does not take its
     * own Context parameter, and in some methods alongside one.
     */
    private Context context;

    private AppBackendClient(Context context) {
        this.context = context;
    }

    /**
     * The network check runs on every call before the null check, so even an existing instance is
     * withheld while offline. Creation is not synchronized, and a Context passed after the
     * instance exists is ignored.
     */
    public static AppBackendClient getInstance(Context context) throws Exception {
        if(!PromoHelper.isNetworkAvailable(context)) {
            throw new Exception("No network");
        }
        if (instance == null) {
            instance = new AppBackendClient(context);
        }
        return instance;
    }

    /**
     * Gives "" when the key is absent or JSON null, and swallows any other failure into "" as
     * well. org.json's getString converts numbers, so {"id":5} yields "5". Callers that pass the
     * result to Long.parseLong get a NumberFormatException on "", so a missing numeric field
     * aborts their parse.
     */
    public static String getStringOrEmpty(JSONObject object, String key) {
        String stringValue = "";
        if (!object.isNull(key)) {
            try {
                stringValue = object.getString(key);
            } catch (Exception ex) {

            }
        }
        return stringValue;
    }

    /**
     * Gives false when the key is absent, JSON null or not convertible. org.json's getBoolean also
     * accepts the strings "true" and "false" in any case, so {"success":"TRUE"} counts as true.
     */
    public static boolean getBooleanOrFalse(JSONObject object, String key) {
        boolean booleanValue = false;
        if (!object.isNull(key)) {
            try {
                booleanValue = object.getBoolean(key);
            } catch (Exception ex) {

            }
        }
        return booleanValue;
    }

    /**
     * Reports a new install with the stored user ID and the package name of the application.
     * @throws Exception corresponding exception in case of error
     */
    public void sendFirstRunReport() throws Exception {
        // The report is sent only while FIRST_RUN reads false.
        boolean isFirstRun = PrefsManager.getInstance(context).getBoolean("FIRST_RUN");

        // install not reported yet
        if (!isFirstRun) {
            // Concatenating with "" turns a null stored ID into the text "null" rather than
            // passing null to the form builder.
            RequestBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("user_id", PrefsManager.getInstance(context).getString("USER_UNIQUE_ID") + "")
                    .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                    .build();

            Request request = new Request.Builder()
                    .url("http://backend.example/api/new_install")
                    .post(formBody)
                    .build();


            OkHttpClient client = httpClient.newBuilder().build();
            // execute() blocks, so every caller of these synchronous methods must be off the main
            // thread, where Android rejects network calls.
            Response response = client.newCall(request).execute();

            // A non-2xx status closes the response and throws before the flag is touched, so a
            // later call sends the report again.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            // string() reads the whole body and closes it. A body that is not a JSON object makes
            // the constructor throw JSONException to the caller.
            JSONObject jsonObject = new JSONObject(response.body().string());
            if (jsonObject != null) {
                // This branch is reached only when FIRST_RUN was false, so negating the value just
                // read always stores true. False becomes true, and later calls skip the request.
                if (getBooleanOrFalse(jsonObject, "success")) {
                    // success
                    PrefsManager.getInstance(context).setBoolean("FIRST_RUN", !PrefsManager.getInstance(context).getBoolean("FIRST_RUN"));
                }
            }
        }
    }

    /**
     * Sends the stored install referrer.
     * @param context context
     * @throws Exception to handle the exception occurred.
     */
    public void sendReferrer(Context context) throws Exception {
		// All lookups here use the Context parameter, not the stored one. Missing stored values
		// are sent as the text "null" through the concatenation.
		RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name", "" + context.getApplicationContext().getPackageName())
                .addFormDataPart("user_id", "" + PrefsManager.getInstance(context).getString("USER_UNIQUE_ID"))
                .addFormDataPart("install_referrer", "" + PrefsManager.getInstance(context).getString("INSTALL_REFERREDBY"))
                .build();

        Request request = new Request.Builder()
                .url("http://backend.example/api/referrer_from_user")
                .post(formBody)
                .build();

        OkHttpClient client = httpClient.newBuilder().build();
        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        JSONObject jsonObject = new JSONObject(response.body().string());
        if (jsonObject != null) {
            // INSTALL_TRACKED is set only when the server reports success. Nothing in this method
            // reads it, so each call sends the referrer again.
            if (getBooleanOrFalse(jsonObject, "success")) {
                // success
                PrefsManager.getInstance(context).setBoolean("INSTALL_TRACKED", true);
            }
        }
    }

    /**
     * Seeds the database from the JSON bundled with the package, in the layout of the class
     * comment, using the same field mapping as fetchAppData. It needs no instance and no network.
     * A missing "Category" or "Collection" array, or a numeric field that is absent or not an
     * integer, throws out of the method. Rows already saved stay saved, and the callback is not
     * called.
     */
    public static void storeAppData(Context context, Callback<JSONObject> jsonObjectCallback) throws Exception {
        JSONObject jsonObject = null;
        jsonObject = new JSONObject(PromoHelper.readPackageJson(context));

        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("Category");
            int length = jsonArray.length();
            if (length > 0) {
                for (int index = 0; index < length; ++index) {
                    JSONObject categoryJsonObject = jsonArray.getJSONObject(index);
                    Category item = new Category();
                    // Numeric fields arrive as strings, such as "1" in the sample, and are parsed
                    // with Long.parseLong. A value like "1.0" or "" throws.
                    item.id = Long.parseLong(getStringOrEmpty(categoryJsonObject, "id"));
                    item.parentId = Long.parseLong(getStringOrEmpty(categoryJsonObject, "parent_id"));
                    item.icon = getStringOrEmpty(categoryJsonObject, "icon");
                    item.title = getStringOrEmpty(categoryJsonObject, "title");
                    item.sortWeight = Long.parseLong(getStringOrEmpty(categoryJsonObject, "sort_weight"));
                    DatabaseHelper.getInstance(context).saveCategory(item);
                }
            }

            jsonArray = jsonObject.getJSONArray("Collection");
            length = jsonArray.length();
            if (length > 0) {
                for (int index = 0; index < length; ++index) {
                    JSONObject collectionJsonObject = jsonArray.getJSONObject(index);
                    Collection collectionItem = new Collection();
                    collectionItem.id = Long.parseLong(getStringOrEmpty(collectionJsonObject, "id"));
                    collectionItem.categoryId = Long.parseLong(getStringOrEmpty(collectionJsonObject, "category_id"));
                    collectionItem.description = getStringOrEmpty(collectionJsonObject, "descr");
                    collectionItem.answer = getStringOrEmpty(collectionJsonObject, "answer");
                    collectionItem.totalUpVote = Long.parseLong(getStringOrEmpty(collectionJsonObject, "total_up_vote"));
                    collectionItem.totalDownVote = Long.parseLong(getStringOrEmpty(collectionJsonObject, "total_down_vote"));
                    // Every row saved here starts with vote and favourite state as the string
                    // "false".
                    collectionItem.userVoted = "false";
                    collectionItem.userFav = "false";
                    DatabaseHelper.getInstance(context).saveCollection(collectionItem);
                }
            }

            // optString returns "" for an absent key, so the stored timestamp is replaced only
            // when the data carries a non-empty one.
            if (jsonObject.optString("app_data_date_time").length() > 0) {
                PrefsManager.getInstance(context).setString("app_update_date_time", jsonObject.optString("app_data_date_time"));
            }

            // The callback runs synchronously on the caller's thread and receives the parsed root
            // object.
            if (jsonObjectCallback != null) {
                jsonObjectCallback.onResult(jsonObject);
            }
        } else {
            if (jsonObjectCallback != null) {
                jsonObjectCallback.onResult(null);
            }
        }
    }

    /**
     * Sends the stored app_update_date_time, saves the returned category and collection rows, then
     * stores the reply's timestamp. The callback gets the root object on success, or null when
     * "success" is not true. A bad row or a missing array throws instead, so neither the callback
     * nor the body close below runs.
     */
    public void fetchAppData(Callback<JSONObject> jsonObjectCallback) throws Exception {
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                .addFormDataPart("user_id", "" + PrefsManager.getInstance(context).getString("USER_UNIQUE_ID"))
                .addFormDataPart("app_data_date_time", "" + PrefsManager.getInstance(context).getString("app_update_date_time"))
                .build();

        Request request = new Request.Builder()
                .url("http://backend.example/api/get_app_data")
                .post(formBody)
                .build();


        OkHttpClient client = httpClient.newBuilder().build();
        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        JSONObject jsonObject = new JSONObject(response.body().string());
        if (jsonObject != null) {
            // Without a true "success" nothing is written and the timestamp stays as it was, so
            // the next call sends the same one.
            if (getBooleanOrFalse(jsonObject, "success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Category");
                int length = jsonArray.length();
                if (length > 0) {
                    for (int index = 0; index < length; ++index) {
                        JSONObject categoryJsonObject = jsonArray.getJSONObject(index);
                        Category item = new Category();
                        item.id = Long.parseLong(getStringOrEmpty(categoryJsonObject, "id"));
                        item.parentId = Long.parseLong(getStringOrEmpty(categoryJsonObject, "parent_id"));
                        item.icon = getStringOrEmpty(categoryJsonObject, "icon");
                        item.title = getStringOrEmpty(categoryJsonObject, "title");
                        item.sortWeight = Long.parseLong(getStringOrEmpty(categoryJsonObject, "sort_weight"));
                        DatabaseHelper.getInstance(this.context).saveCategory(item);
                    }
                }

                jsonArray = jsonObject.getJSONArray("Collection");
                length = jsonArray.length();
                if (length > 0) {
                    for (int index = 0; index < length; ++index) {
                        JSONObject collectionJsonObject = jsonArray.getJSONObject(index);
                        Collection collectionItem = new Collection();
                        collectionItem.id = Long.parseLong(getStringOrEmpty(collectionJsonObject, "id"));
                        collectionItem.categoryId = Long.parseLong(getStringOrEmpty(collectionJsonObject, "category_id"));
                        collectionItem.description = getStringOrEmpty(collectionJsonObject, "descr");
                        collectionItem.answer = getStringOrEmpty(collectionJsonObject, "answer");
                        collectionItem.totalUpVote = Long.parseLong(getStringOrEmpty(collectionJsonObject, "total_up_vote"));
                        collectionItem.totalDownVote = Long.parseLong(getStringOrEmpty(collectionJsonObject, "total_down_vote"));
                        collectionItem.userVoted = "false";
                        collectionItem.userFav = "false";
                        DatabaseHelper.getInstance(this.context).saveCollection(collectionItem);
                    }
                }

                // The timestamp is advanced only after both arrays are saved. A failure partway
                // through therefore leaves the old value for the next request.
                if (jsonObject.optString("app_data_date_time").length() > 0) {
                    PrefsManager.getInstance(this.context).setString("app_update_date_time", jsonObject.optString("app_data_date_time"));
                }

                if (jsonObjectCallback != null) {
                    jsonObjectCallback.onResult(jsonObject);
                }
            } else {
                if (jsonObjectCallback != null) {
                    jsonObjectCallback.onResult(null);
                }
            }
        } else {
            if (jsonObjectCallback != null) {
                jsonObjectCallback.onResult(null);
            }
        }

        // string() has normally closed the body already, and any failure here is ignored.
        if (response != null) {
            try {
                response.body().close();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Fetches the settings from the server and stores them in the preferences.
     * Sends message 1 to the handler on success and 0 on failure, if a handler is given.
     * @param handler handler to send message
     * @param settingsCallback callback to invoke with the result, may be null
     */
    public void fetchAppSettings(Callback<Boolean> settingsCallback, Handler handler) throws Exception {
        // The package name travels in the query string here, while the other requests send it as a
        // form field.
        String appUrl = "http://backend.example/api/get_app_settings?package_name=" + context.getApplicationContext().getPackageName();

        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", "" + PrefsManager.getInstance(context).getString("USER_UNIQUE_ID"))
                .build();

        Request request = new Request.Builder()
                .url(appUrl)
                .post(formBody)
                .build();


        OkHttpClient client = httpClient.newBuilder().build();
        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        // Everything after a successful status runs in this try. A parse error reports failure
        // through the handler and callback instead of throwing.
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // The "message" array is optional: when it is absent, length is 0 and the loop does
            // nothing.
            JSONArray messageArray = jsonObject.optJSONArray("message");
            JSONArray resultArray = messageArray;
            int length = resultArray == null ? 0 : resultArray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject object1 = null;
                // An element that is not an object is skipped by this catch. Keys already copied
                // from an element stay stored, and the loop moves on to the next index.
                try {
                    object1 = resultArray.getJSONObject(index);

                    // Each key is copied into preferences under the same name, with the setter
                    // chosen by the value's runtime type. Nested objects, arrays and JSON null are
                    // skipped. For example, {"ads_on":true,"interval":30} stores a boolean and an
                    // int.
                    Iterator<String> items = object1.keys();
                    while (items.hasNext()) {
                        String key = items.next();
                        Object value = object1.get(key);

                        if (value instanceof Integer) {
                            PrefsManager.getInstance(context).setInt(key, object1.getInt(key));
                        } else if (value instanceof String) {
                            PrefsManager.getInstance(context).setString(key, object1.getString(key));
                        } else if (value instanceof Boolean) {
                            PrefsManager.getInstance(context).setBoolean(key, object1.getBoolean(key));
                        } else if (value instanceof Long) {
                            PrefsManager.getInstance(context).setLong(key, object1.getLong(key));
                        } else if (value instanceof Double) {
                            PrefsManager.getInstance(context).setDouble(key, object1.getDouble(key));
                        }
                    }
                } catch (Exception ex) {

                }
            }

            // Unlike "message", "app_settings" is required. optJSONArray returns null when it is
            // absent, length() then throws, and the outer catch reports failure, although any
            // "message" values are already stored.
            resultArray = jsonObject.optJSONArray("app_settings");
            length = resultArray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject object1 = null;
                try {
                    object1 = resultArray.getJSONObject(index);

                    Iterator<String> items = object1.keys();
                    while (items.hasNext()) {
                        String key = items.next();
                        Object value = object1.get(key);

                        if (value instanceof Integer) {
                            PrefsManager.getInstance(context).setInt(key, object1.getInt(key));
                        } else if (value instanceof String) {
                            PrefsManager.getInstance(context).setString(key, object1.getString(key));
                        } else if (value instanceof Boolean) {
                            PrefsManager.getInstance(context).setBoolean(key, object1.getBoolean(key));
                        } else if (value instanceof Long) {
                            PrefsManager.getInstance(context).setLong(key, object1.getLong(key));
                        } else if (value instanceof Double) {
                            PrefsManager.getInstance(context).setDouble(key, object1.getDouble(key));
                        }
                    }
                } catch (Exception ex) {

                }
            }

            // 1 means success and 0, sent from the catch below, means failure. Messages are
            // delivered on the thread that owns the handler's Looper.
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            if (settingsCallback != null) {
                settingsCallback.onResult(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            if (settingsCallback != null) {
                settingsCallback.onResult(false);
            }
        }

        // Closing after string() is a no-op, and any exception here is ignored.
        if (response != null) {
            try {
                response.body().close();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Posts user-submitted content on a new thread and returns at once, so the result arrives only
     * through the handler. The handler gets 1 when the server answers success, and 0 when it
     * answers otherwise or the body cannot be parsed. It gets 2 when building or sending the
     * request fails or the status is not 2xx. Without a handler the outcome cannot be observed.
     */
    public void sendContent(final Context context, final String descr, final String answer,
                            final String phoneNo,
                            final String email,
                            final Handler handler
    ) throws Exception {
        new Thread() {
            @Override
            public void run() {
                Response response = null;
                try {
                    // package_name and device_key come from the Context parameter, while user_id
                    // comes from the stored Context.
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                            .addFormDataPart("descr", descr)
                            .addFormDataPart("answer",answer)
                            .addFormDataPart("device_key", "" + InstallationStore.getInstallationId(context))
                            .addFormDataPart("market_place", "GooglePlay")
                            .addFormDataPart("user_id", "" + PrefsManager.getInstance(AppBackendClient.this.context).getString("USER_UNIQUE_ID"));
                    builder.addFormDataPart("phone_no", phoneNo);
                    builder.addFormDataPart("email", email);

                    RequestBody formBody = builder.build();

                    Request request = new Request.Builder()
                            .url("http://backend.example/api/content_from_user")
                            .post(formBody)
                            .build();

                    OkHttpClient client = httpClient.newBuilder().build();
                    response = client.newCall(request).execute();

                    // The IOException thrown here reaches the outer catch, so a non-2xx status is
                    // reported as 2, not 0.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }

                    // This inner try separates reply problems, reported as 0, from transport
                    // problems, which fall through to the outer catch as 2.
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject != null) {
                            if (getBooleanOrFalse(jsonObject, "success")) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                if (handler != null) {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    // string() has normally closed the body already, and failures here are
                    // ignored.
                    if(response != null)
                        try { response.body().close(); } catch (Exception ignore) { }
                } catch (Exception ex) {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * Reads new sort weights and applies them by id to existing category rows; no other category
     * field is touched. The package name and timestamp come from the Context parameter, but
     * user_id and the database use the stored Context.
     */
    public void updateCategorySortOrder(Context context, final Callback<Boolean> booleanCallback) throws Exception {
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                .addFormDataPart("app_data_date_time", "" + PrefsManager.getInstance(context).getString("app_update_date_time"))
                .addFormDataPart("user_id", "" + PrefsManager.getInstance(this.context).getString("USER_UNIQUE_ID"))
                .build();

        Request request = new Request.Builder()
                .url("http://backend.example/api/get_category_sort_order")
                .post(formBody)
                .build();

        OkHttpClient client = httpClient.newBuilder().build();
        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        // After a 2xx status every outcome ends in a callback call rather than an exception: true
        // when the server reports success, otherwise false.
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            if (jsonObject != null) {
                if (getBooleanOrFalse(jsonObject, "success")) {
                    // This inner catch stops the loop at the first bad row but still reports true.
                    // Earlier rows are updated and later ones are not. With three rows where the
                    // second lacks sort_weight, only the first changes.
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("Category");
                        int length = jsonArray.length();
                        if (length > 0) {
                            for (int index = 0; index < length; ++index) {
                                JSONObject categoryJsonObject = jsonArray.getJSONObject(index);
                                long id = Long.parseLong(getStringOrEmpty(categoryJsonObject, "id"));
                                long sortOrder = Long.parseLong(getStringOrEmpty(categoryJsonObject, "sort_weight"));
                                DatabaseHelper.getInstance(this.context).updateCategorySortWeight(id, sortOrder);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (booleanCallback != null) {
                        booleanCallback.onResult(true);
                    }
                } else {
                    if (booleanCallback != null) {
                        booleanCallback.onResult(false);
                    }
                }
            } else {
                if (booleanCallback != null) {
                    booleanCallback.onResult(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (booleanCallback != null) {
                booleanCallback.onResult(false);
            }
        }

        // string() has normally closed the body already, and failures here are ignored.
        if (response != null) {
            try {
                response.body().close();
            } catch (Exception ignore) { }
        }
    }

    /**
     * Follows the same flow as updateCategorySortOrder, but overwrites the up and down vote totals
     * of collection rows by id. The user's own vote flags are not sent or changed here.
     */
    public void updateUpvoteDownvoteCounts(Context context, final Callback<Boolean> booleanCallback) throws Exception {
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                .addFormDataPart("app_data_date_time", "" + PrefsManager.getInstance(context).getString("app_update_date_time"))
                .addFormDataPart("user_id", "" + PrefsManager.getInstance(this.context).getString("USER_UNIQUE_ID"))
                .build();

        Request request = new Request.Builder()
                .url("http://backend.example/api/get_upvote_downvote_count")
                .post(formBody)
                .build();

        OkHttpClient client = httpClient.newBuilder().build();
        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            if (jsonObject != null) {
                if (getBooleanOrFalse(jsonObject, "success")) {
                    // As in updateCategorySortOrder, a bad row ends the loop but the callback
                    // still gets true. A missing "Collection" array likewise updates nothing and
                    // still reports true.
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("Collection");
                        int length = jsonArray.length();
                        if (length > 0) {
                            for (int index = 0; index < length; ++index) {
                                JSONObject collectionJsonObject = jsonArray.getJSONObject(index);
                                long id = Long.parseLong(getStringOrEmpty(collectionJsonObject, "id"));
                                long totalUpVote = Long.parseLong(getStringOrEmpty(collectionJsonObject, "total_up_vote"));
                                long totalDownVote = Long.parseLong(getStringOrEmpty(collectionJsonObject, "total_down_vote"));

                                DatabaseHelper.getInstance(this.context).updateCollectionVotes(id, totalUpVote, totalDownVote);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (booleanCallback != null) {
                        booleanCallback.onResult(true);
                    }
                } else {
                    if (booleanCallback != null) {
                        booleanCallback.onResult(false);
                    }
                }
            } else {
                if (booleanCallback != null) {
                    booleanCallback.onResult(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (booleanCallback != null) {
                booleanCallback.onResult(false);
            }
        }

        // string() has normally closed the body already, and failures here are ignored.
        if (response != null) {
            try {
                response.body().close();
            } catch (Exception ignore) { }
        }
    }



    /**
     * Stores the server's count of new contents under new_content_count, and every outcome other
     * than a positive count stores 0. A non-2xx status throws before anything is stored, which
     * leaves the previous count.
     */
    public void updateNewContentCount() throws Exception {
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                .addFormDataPart("app_data_date_time", "" + PrefsManager.getInstance(context).getString("app_update_date_time"))
                .addFormDataPart("user_id", "" + PrefsManager.getInstance(context).getString("USER_UNIQUE_ID"))
                .build();

        Request request = new Request.Builder()
                .url("http://backend.example/api/total_new_contents")
                .post(formBody)
                .build();

        OkHttpClient client = httpClient.newBuilder().build();
        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            if (jsonObject != null) {
                if (getBooleanOrFalse(jsonObject, "success")) {
                    // The count is read from "message" as a number or numeric string. "12" stores
                    // 12, and "-3" or "0" stores 0. An absent message gives "", Long.parseLong
                    // throws, and the catch stores 0.
                    Long newContentCount = Long.parseLong(getStringOrEmpty(jsonObject, "message"));
                    if (newContentCount > 0) {
                        PrefsManager.getInstance(context).setLong("new_content_count", newContentCount);
                    } else {
                        PrefsManager.getInstance(context).setLong("new_content_count", 0L);
                    }
                } else {
                    PrefsManager.getInstance(context).setLong("new_content_count", 0L);
                }
            } else {
                PrefsManager.getInstance(context).setLong("new_content_count", 0L);
            }
        } catch (Exception ex) {
            PrefsManager.getInstance(context).setLong("new_content_count", 0L);
        }

        if (response != null) {
            try {
                response.body().close();
            } catch (Exception ignore) { }
        }
    }

}
