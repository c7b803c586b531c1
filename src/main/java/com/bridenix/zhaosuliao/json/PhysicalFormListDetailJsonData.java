/*
 * Fetches one material's detail record over HTTP and turns its JSON reply into a
 * PhysicalFormListDetailDomain. getPageOneDomains sends a GET with the given token in a "token"
 * header and reads the whole body as UTF-8 text. It then passes that text to getDatas, which walks
 * data.propertyPara into a list of type names, a map from each type to its item names, and a map
 * from each item name to its test values. Any failure in either step yields null.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.PhysicalFormListDetailDomain;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhysicalFormListDetailJsonData {
    /**
     * Connects with a 3-second connect timeout and a 5-second read timeout. A timeout, a network
     * error or a parse failure is printed and turned into a null return, so callers only need to
     * check for null.
     */
    public static PhysicalFormListDetailDomain getPageOneDomains(String url, String token) throws Exception {
        PhysicalFormListDetailDomain lmpd = null;
        StringBuilder sb = new StringBuilder();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();

            // 设置连接超时和读取超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);

            HttpGet httpGet = new HttpGet(url);
            // The token travels as a custom "token" request header, not as a query parameter.
            httpGet.addHeader("token", token);
            HttpResponse httpResponse = httpClient.execute(httpGet);

            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent(), "UTF-8"), 8192);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are re-joined with "\n", so the JSON text keeps its line breaks but
                    // drops any original "\r".
                    sb.append(line + "\n");
                }
                reader.close();
            }
            if (!"".equals(sb) && sb != null) {
                lmpd = getDatas(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return lmpd;
    }

    /**
     * Every key is read with getString, getJSONObject or getJSONArray, which throw when the key is
     * missing. One missing field therefore discards the whole record and returns null.
     */
    public static PhysicalFormListDetailDomain getDatas(String json) {
        PhysicalFormListDetailDomain lptd = null;
        try {
            JSONObject jb = new JSONObject(json);
            JSONObject data = jb.getJSONObject("data");
            JSONArray propertyPara = data.getJSONArray("propertyPara");
            JSONObject property = data.getJSONObject("property");
            JSONObject favorite = data.getJSONObject("favorite");
            JSONObject user = data.getJSONObject("user");
            String shareUrl = data.getString("shareUrl");

            // type keeps the order of propertyPara. item maps each type to its item names in that
            // order, and test maps each item name to three strings: status, method, and data
            // followed by its unit in full-width brackets.
            List<String> type = new ArrayList<String>();
            Map<String, List<String>> item = new HashMap<String, List<String>>();
            Map<String, List<String>> test = new HashMap<String, List<String>>();

            for (int i = 0; i < propertyPara.length(); i++) {
                JSONObject jo = propertyPara.getJSONObject(i);
                type.add(jo.getString("type"));
                JSONArray jop = jo.getJSONArray("item");
                List<String> itemNames = new ArrayList<String>();
                for (int j = 0; j < jop.length(); j++) {
                    List<String> testValues = new ArrayList<String>();
                    JSONObject joe = jop.getJSONObject(j);
                    testValues.add(joe.getString("test_status"));
                    testValues.add(joe.getString("test_method"));
                    testValues.add(joe.getString("test_data") + "（" + joe.getString("unit") + "）");

                    // The test map is shared across all types, so a name already used gets the
                    // inner index appended. For example, if "Density" was already stored and
                    // appears again at j = 1, it is stored as "Density1", and item lists that
                    // suffixed name.
                    if(test.containsKey(joe.getString("item"))) {
                        itemNames.add(joe.getString("item") + j);
                        test.put(joe.getString("item") + j, testValues);
                    } else {
                        itemNames.add(joe.getString("item"));
                        test.put(joe.getString("item"), testValues);
                    }
                }
                item.put(jo.getString("type"), itemNames);
            }
            lptd = new PhysicalFormListDetailDomain(
                    property.getString("name"), property.getString("material"),
                    property.getString("manufacturer"), property.getString("remark"),
                    property.getString("procCdt"), property.getString("appearance"),
                    property.getString("specGrade"), property.getString("specUse"),
                    property.getString("specProc"), property.getString("fullName"),
                    property.getString("purpose"), property.getString("procCdt"),
                    property.getString("manuUrl"), property.getString("hits"),
                    shareUrl,
                    favorite.getString("status"), favorite.getString("id"),
                    type, item, test,
                    user.getString("linkman"), user.getString("mobile"));
        } catch (Exception e) {
            // The constructor call is the last step that can throw, so lptd is still null here and
            // callers get null.
            e.printStackTrace();
            return lptd;
        }
        return lptd;
    }
}
