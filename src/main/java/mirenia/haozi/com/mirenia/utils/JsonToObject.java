/*
 * Converts JSON text to objects: two methods use fastjson for a single object or a list, getObject
 * uses Gson after optionally unwrapping an envelope, and two helpers read the envelope's code and
 * msg fields with org.json. Null input gives null from the fastjson methods and from getObject.
 * Parse errors in the org.json steps are caught, so callers get defaults instead of exceptions.
 */
package mirenia.haozi.com.mirenia.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonToObject {

    /**
     * fastjson
     * @param jsonString  json字符串
     * @param cls         类的对象
     * @param <T>
     * @return
     */
    public static <T> T jsonToObject(String jsonString, Class<T> cls){
        if (jsonString == null) {
           return  null;
        }else{
            return JSON.parseObject(jsonString,cls);
        }
    }

    /**
     * fastjson 转化list
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls){
        if(json== null){
            return null;
        }else{
            return JSON.parseArray(json,cls);
        }
    }
    /**
     * 将json转化为实体POJO
     */
    public static <T> T getObject(String jsonString, Class<T> cls) {
        T t = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String dataJson = null;
                // An envelope is recognised by a top-level code key; its data object, or datas if
                // data is absent, is what gets mapped, e.g. {"code":0,"data":{"id":1}} maps only
                // {"id":1}.
                if(jsonObject.has("code")){
                    if(jsonObject.has("data")){
                        dataJson = jsonObject.getJSONObject("data").toString();
                    } else if(jsonObject.has("datas")){
                        dataJson = jsonObject.getJSONObject("datas").toString();
                    }
                    // With neither key present, dataJson stays null, and Gson returns null for a
                    // null string, so t stays null.
                    t = gson.fromJson(dataJson, cls);
                }else{
                    t = gson.fromJson(jsonString, cls);
                }
            } catch (JSONException e) {
            }
        }
        return t;
    }



    /**
     * 解析 返回的数据 状态
     */
    public static int getStatusCode(String jsonString) {
        int clientCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optInt falls back to -1 when code is missing, so {"msg":"x"} gives -1, as does text
            // that fails to parse.
            clientCode = jsonObject.optInt("code", -1);
        } catch (JSONException e) {

        }
        return clientCode;
    }

    /**
     * 解析 返回的数据 详情
     */
    public static String getMsg(String jsonString) {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing msg key or unparsable text leaves the empty-string default.
            msg = jsonObject.optString("msg", "");
        } catch (JSONException e) {

        }
        return msg;
    }

}
