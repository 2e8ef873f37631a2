/*
 * Collects the parts of one service call (params, file uploads or a Gson JSON body) and turns them
 * into an OkHttp RequestBody whose shape is chosen by the DataType fixed at construction. BODY
 * wraps the JSON text of jsonBody, or else of params, together with serviceId in an outer JSON
 * object. MULTIPAR sends params as form fields and file streams as parts, and any other type
 * form-encodes params. equals treats two requests as the same call while ignoring a "_t" param on
 * either side.
 */
package com.torderel.openplatform.network.okhttp;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torderel.openplatform.util.ContentType;
import com.torderel.openplatform.util.Util;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequest {

    protected ConcurrentHashMap<String, Object> params;

    protected ConcurrentHashMap<String, FileEntry> files;

    protected JsonObject jsonBody;

    private String serviceId;

    private DataType dataType;

    public ServiceRequest(DataType dataType) {
        this.dataType = dataType;
        params = new ConcurrentHashMap<>();
        files = new ConcurrentHashMap<>();
    }

    /**
     * The inner body is nested as a string, not an object: params {a="x"} with serviceId "s" give
     * {"serviceId":"s","requestBody":"{\"a\":\"x\"}"}. A JSONException is only printed, and the
     * possibly partial object is still returned.
     */
    private String buildJsonBody() {

        String bodyString = getBodyString();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceId", getServiceId());
            jsonObject.put("requestBody", bodyString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public DataType getDataType() {
        return dataType;
    }

    public void setJsonBody(JsonObject jsonObject) {
        jsonBody = jsonObject;
    }

    public void setServiceId(String id) {
        serviceId = id;
    }

    /**
     * Any file added without a type is labelled PNG.
     */
    public void addFile(String name, UploadFile file) {
        addFile(name, file, ContentType.PNG);
    }

    public void addFile(String name, UploadFile file, ContentType type) {
        // Calls whose name fails Util.checkString, or whose file is null, are dropped without
        // error; reusing a name replaces the earlier file.
        if (Util.checkString(name) && file != null) {
            this.files.put(name, new FileEntry(file.getStream(), file.getFileName(), type, file.getLength()));
        }
    }

    /**
     * String.valueOf turns a null Integer into the text "null" before the String check, and the
     * value is stored as a String, not an Integer.
     */
    public void addParam(String key, Integer value) {
        this.addParam(key, String.valueOf(value));
    }

    /**
     * Unlike the other overloads, the value stays a Long and the key is not checked, so a null key
     * makes ConcurrentHashMap.put throw NullPointerException.
     */
    public void addParam(String key, Long value) {
        if (value != null) {
            this.params.put(key, value);
        }
    }

    public void addParam(String key, String value) {
        if (Util.checkString(key) && Util.checkString(value)) {
            this.params.put(key, value);
        }
    }

    /**
     * When jsonBody is set, params are ignored entirely; otherwise Long values appear as JSON
     * numbers and String values as quoted text.
     */
    public String getBodyString() {
        if (jsonBody != null) {
            return jsonBody.toString();

        } else {
            JSONObject jsonObject = new JSONObject(params);
            return jsonObject.toString();
        }

    }


    /**
     * The live map is returned, so changes made by a caller alter this request.
     */
    public Map<String, Object> getParams() {
        return this.params;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    /**
     * Returns null when the MULTIPAR type has no params and no file with a stream, or the form
     * type has no params, so callers must allow a request with no body.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;

        if (dataType == DataType.BODY) {
            MediaType type = MediaType.parse("application/json; charset=UTF-8");
            requestBody = RequestBody.create(type, buildJsonBody());

        } else if (dataType == DataType.MULTIPAR) {
            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);

            // flag records whether any part was added, because MultipartBuilder.build throws when
            // the body has no parts.
            boolean flag = false;
            for (ConcurrentHashMap.Entry<String, Object> entry : this.params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                flag = true;
            }

            for (ConcurrentHashMap.Entry<String, FileEntry> entry : this.files.entrySet()) {
                FileEntry fileEntry = entry.getValue();
                // Files with a null stream are skipped and do not count toward flag.
                if (fileEntry.stream != null) {
                    builder.addFormDataPart(entry.getKey(), fileEntry.getFileName(), new StreamRequestBody(fileEntry.type, fileEntry.length, fileEntry.stream));
                    flag = true;
                }
            }

            if (flag) {
                requestBody = builder.build();
            }


        } else {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            boolean flag = this.params.size() > 0;
            if (flag) {
                for (ConcurrentHashMap.Entry<String, Object> entry : this.params.entrySet()) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }

                requestBody = builder.build();
            }
        }

        return requestBody;
    }

    @Override
    public boolean equals(Object o) {
        boolean retValue = false;


        if (o != null && o instanceof ServiceRequest) {
            ServiceRequest other = (ServiceRequest) o;
            boolean typeeq = other.getDataType().equals(this.dataType);
            boolean serviceIdEq = TextUtils.equals(other.getServiceId(), this.serviceId);

            boolean paramsEq = false;
            Map<String, Object> otherParams = other.getParams();

            if (otherParams != null && this.params != null) {
                int size1 = 0;
                int size2 = 0;
                // "_t" is left out of each size: {a=1,_t=5} and {a=1} both count 1 and go on to
                // the value check.
                if (params.containsKey("_t")) {
                    size1 = params.size() - 1;
                } else {
                    size1 = params.size();
                }
                if (otherParams.containsKey("_t")) {
                    size2 = otherParams.size() - 1;
                } else {
                    size2 = otherParams.size();
                }
                paramsEq = size1 == size2;
                if (paramsEq) {
                    // A key of the other request missing here gives get() null, so the values
                    // differ and the loop stops.
                    for (Map.Entry entry : otherParams.entrySet()) {
                        if ("_t".equals(entry.getKey())) {
                            continue;
                        } else {
                            Object tmpObj = this.params.get(entry.getKey());
                            boolean valueeq = entry.getValue().equals(tmpObj);
                            if (!valueeq) {
                                paramsEq = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                paramsEq = true;
            }

            // True only when both maps are null.
            boolean isNull = otherParams == null && otherParams == this.params;
            // JSON请求体和上传的文件也相同才算同一个请求
            boolean bodyEq = jsonBody == null ? other.jsonBody == null : jsonBody.equals(other.jsonBody);

            retValue = typeeq && serviceIdEq && (paramsEq || isNull) && bodyEq && files.equals(other.files);
        }
        return retValue;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("serviceId:").append(serviceId).append("\n ");

        for (ConcurrentHashMap.Entry<String, Object> entry : this.params.entrySet()) {
            // The "serviceId:" prefix and "\n " already make the text longer than 10, so "&" comes
            // before every entry, the first included: serviceId "s" with a=1 gives "serviceId:s\n
            // &a=1".
            if (builder.length() > 10) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }

        for (ConcurrentHashMap.Entry<String, FileEntry> entry : this.files.entrySet()) {
            if (builder.length() > 10) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append("FILE");
        }


        // The JSON text follows the last entry directly, with no separator.
        if (jsonBody != null) {
            builder.append("JsonBody:").append(jsonBody);
        }
        return builder.toString();
    }

}
